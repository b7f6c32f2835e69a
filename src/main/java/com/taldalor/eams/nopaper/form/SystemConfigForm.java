/*
 * Carries system configuration values between request and view: default level, exam node and
 * classroom, remote server address and port, and the operating user. All values are plain strings
 * except the user, which the constructor creates so that nested user properties have a target. No
 * method checks or converts anything.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.sys.model.User;

/**
 * 描述：系统配置FORM
 * </p>
 * <p>
 * </p>
 */
public class SystemConfigForm extends BaseActionForm {

	/**
	 * Fixed serialization identifier; changing it breaks reading older serialized instances.
	 */
	private static final long serialVersionUID = -1222918752405361054L;
	//默认层次
	private String defaultLevelId;
	//默认项目
	private String defaultExamNode;
	//默认考点
	private String defaultClassRoom;
	//远程服务器IP
	private String remoteServerIp;
	//远程服务器接口端口号
	private String remoteInterfacePort;
	
	//操作人员
	private User user ;
	
	public SystemConfigForm(){
		//默认实体
		super();
		// The user exists from construction onward, so user.x property paths resolve unless
		// setUser(null) is called.
		this.user = new User();
	}

	public String getDefaultLevelId() {
		return defaultLevelId;
	}

	public void setDefaultLevelId(String defaultLevelId) {
		this.defaultLevelId = defaultLevelId;
	}

	public String getDefaultExamNode() {
		return defaultExamNode;
	}

	public void setDefaultExamNode(String defaultExamNode) {
		this.defaultExamNode = defaultExamNode;
	}

	public String getDefaultClassRoom() {
		return defaultClassRoom;
	}

	public void setDefaultClassRoom(String defaultClassRoom) {
		this.defaultClassRoom = defaultClassRoom;
	}

	/**
	 * The IP is held as text; no address format is checked here.
	 */
	public String getRemoteServerIp() {
		return remoteServerIp;
	}

	public void setRemoteServerIp(String remoteServerIp) {
		this.remoteServerIp = remoteServerIp;
	}

	/**
	 * The port is a String, not a number, so range checks and parsing happen elsewhere.
	 */
	public String getRemoteInterfacePort() {
		return remoteInterfacePort;
	}

	public void setRemoteInterfacePort(String remoteInterfacePort) {
		this.remoteInterfacePort = remoteInterfacePort;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Passing null here removes the user created in the constructor.
	 */
	public void setUser(User user) {
		this.user = user;
	}
	
}
