/*
 * Checked exception that only wraps a cause; its message is taken from that cause.
 */
package com.taldalor.exceptions;

/**
 * DBF 文件导入、导出过程中出现的异常（受检异常），包装原始异常。
 */
public class JavaDBFException extends Exception {

	private static final long serialVersionUID = 5419368112587623046L;

	public JavaDBFException(Throwable cause) {
		super(cause);
	}
}
