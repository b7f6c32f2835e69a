package com.taldalor.teach.exam;

/**
 * 操作SPI管理器
 */
public interface OperateManager {

	/**
	 * Returns the operation SPI registered for the given name.
	 */
	OperateSpi getOperateSpi(String name);
}
