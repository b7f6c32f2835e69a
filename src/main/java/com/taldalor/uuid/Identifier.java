package com.taldalor.uuid;

/**
 * 标识生成<br/>
 * 明确的初始值及用法, 初始化顺序为：<br/>
 * 1.setXXX();2. init(XXX);3. generate().<br/>
 * 实现支持字符和数字类型的标识生成器.
 * 
 */
public interface Identifier {
	
	/**
	 * <pre>
	 * 生成标识符
	 * 字符标识：IDENTIFIER_TYPE=1
	 *  配置参数  IDENTIFIER_CONF
	 *  			完整参数如：size:16;cache:10;seq:0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
	 * 				size 标识的位数
	 * 				seq 每一位当前字符的位置序号，从左向右编号
	 * 				cache 缓存个数，默认10个
	 * 	配置参数  IDENTIFIER_CHARACTER
	 * 				默认值为 default:9X1I2e3Q4I5J6I70n8
	 * 				定义第5位和第14位的字符：
	 * 				5:一丶;14:一二三
	 * 数字标识：IDENTIFIER_TYPE=0
	 * 	配置参数  IDENTIFIER_CONF:
	 * 				完整参数如： startValue:1;cache:10
	 * 				startValue 起始标识号
	 * 				cache 缓存个数 
	 * </pre>
	 * @return 标识符
	 */
	String generate();
	
}
