/*
 * Carries one local version entity and a version id query filter between request and view. The
 * constructor creates the entity so that its nested properties can be bound.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.version.VersionLocal;

/**
 * 本地版本FORM
 * </p>
 * <p>
 * </p>
 */
public class VersionLocalForm extends BaseActionForm {

	private static final long serialVersionUID = 658307362871658351L;

	//本地版本实体
	private VersionLocal versionLocal;
	//查询参数：版本ID
	private String queryVersionId;
	
	public VersionLocalForm(){
		super();
		// The entity is created here so versionLocal.x property paths resolve from the start.
		this.versionLocal = new VersionLocal();
	}

	public VersionLocal getVersionLocal() {
		return versionLocal;
	}

	public void setVersionLocal(VersionLocal versionLocal) {
		this.versionLocal = versionLocal;
	}

	/**
	 * The filter is raw text, separate from any id inside versionLocal.
	 */
	public String getQueryVersionId() {
		return queryVersionId;
	}

	public void setQueryVersionId(String queryVersionId) {
		this.queryVersionId = queryVersionId;
	}
	
}
