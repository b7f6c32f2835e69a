package com.taldalor.uuid;

/**
 * 标识生成器门面<br/>
 * 按标识生成代码生成字符或数字标识
 * 
 */
public interface IdentifierFacade {

	/**
	 * 生成字符标识
	 * @param identifierCode
	 * @return 字符标识
	 */
	String genStringIdentifier(String identifierCode);

	/**
	 * 生成数字标识
	 * @param identifierCode
	 * @return 数字标识
	 */
	Number genNumberIdentifier(String identifierCode);
	
}
