package com.taldalor.spring.props;

/**
 * 属性读取接口<br/>
 * 获取属性值
 * 
 */
public interface LanbasePropertiesReader {

	/**
	 * 返回属性
	 * @param key
	 *        属性键
	 * @return String
	 * 		属性值
	 */
	String getProperty(String key);
	
}
