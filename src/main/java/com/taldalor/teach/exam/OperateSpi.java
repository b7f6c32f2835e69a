/*
 * A named operation with a navigation URI that handles requests for an examinee.
 */
package com.taldalor.teach.exam;

import java.util.Map;

/**
 * 
 * 需要自行处理相关逻辑
 */
public interface OperateSpi {

	String getName();

	String getNavUri();

	Map<String, Object> process(String opUri, Examinee examinee);
}
