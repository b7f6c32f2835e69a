/*
 * Builds the exam-process state options. Each call returns a new list of eight OptionBean entries
 * in a fixed order, each pairing a state code with its Chinese label, so callers may change their
 * copy freely.
 */
package com.taldalor.eams.nopaper.util;

import com.taldalor.util.web.OptionBean;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

public class NoPaperHtmlSelectOptionUtil {
	public static Logger logger = Logger.getLogger(NoPaperHtmlSelectOptionUtil.class);
	/**
	 * 获取考试过程的状态
	 */
	public static  Collection<OptionBean> getNopaperExamStateList(){
		// The initial capacity of 8 matches the eight entries added below.
		Collection<OptionBean> ret =new ArrayList<OptionBean>(8);		
		ret.add(new OptionBean("IngearLogin", "正常登陆"));
		ret.add(new OptionBean("LackExam", "考生缺考"));
		ret.add(new OptionBean("ForceRefer", "强制交卷"));
		ret.add(new OptionBean("IngearRefer", "正常交卷"));
		ret.add(new OptionBean("ContinueExam", "继续考试"));
		ret.add(new OptionBean("NewExam", "重新考试"));
		ret.add(new OptionBean("IngearAnswer", "正常答题"));
        ret.add(new OptionBean("Cheat", "考试作弊"));
		return ret;
	}
}
