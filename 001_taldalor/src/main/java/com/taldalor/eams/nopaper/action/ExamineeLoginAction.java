package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;

/**
 * Declares no actions of its own; all behaviour comes from BaseDispatchAction.
 */
public class ExamineeLoginAction extends BaseDispatchAction {

}
