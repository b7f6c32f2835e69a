/*
 * Table decorator that adds nothing to BaseTableDecorator, so its rows render with only the
 * inherited behaviour.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;

public class ExamPaperRefNoWrapper extends BaseTableDecorator {

}
