package com.taldalor.uuid;

/**
 * 数字型标识<br/>
 * 支持数字自动增长标识的生成
 * 
 */
public interface NumberIdentifier extends Identifier{

	/**
	 * <pre>
	 * 生成标识符
	 * startValue 起始标识号
	 * cache 缓存个数
	 * </pre>
	 */
	Number generateNumber();
	
}
