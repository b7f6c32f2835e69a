package com.taldalor.teach.acc369.rep;

/**
 * Result of client.reg: the device id 369 gives this installation.
 */
public class RegApp {
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
