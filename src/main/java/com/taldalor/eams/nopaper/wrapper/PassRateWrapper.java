/*
 * Adds nothing to the base table decorator, so rows render through its inherited behaviour alone.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;

public class PassRateWrapper extends BaseTableDecorator {
}
