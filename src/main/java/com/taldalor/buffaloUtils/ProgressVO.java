/*
 * Holds one progress entry: an id, an int value that the class doc gives as 0 to 100, and the time
 * the object was created.
 */
package com.taldalor.buffaloUtils;

import java.sql.Timestamp;

/**
 * 进度条的进度（0-100），记录创建时间以便清理过期的进度.
 */
public class ProgressVO {

	private String id;

	private int value;

	/**
	 * Set when the object is built and has no setter, so it always records creation time.
	 */
	private Timestamp createTime = new Timestamp(System.currentTimeMillis());

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}
}
