/*
 * Dispatch action with no members of its own, so all of its behaviour comes from
 * BaseDispatchAction.
 */
package com.taldalor.eams.nopaper.exercise;

import com.taldalor.basic.struts.BaseDispatchAction;

public class ExerciseAction extends BaseDispatchAction {

}
