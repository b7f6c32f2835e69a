/*
 * Ant task that fails the build unless the installed version in the LbsAppVersion project
 * reference satisfies limitVersion under limitRule; on failure it also passes the message to the
 * AntNotice reference if one is registered.
 */
package com.taldalor.teach.update.ant;

import com.taldalor.teach.update.vo.AppVersion;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AppVersionCheckTask extends Task {
	
	/**最历史版本*/
	private String limitVersion;
	/**限定规则，eq-限定版本，gt-高于指定版本，ge-不低于指定版本*/
	private String limitRule = "eq";

	/**
	 * @param limitVersion the limitVersion to set
	 */
	public void setLimitVersion(String limitVersion) {
		this.limitVersion = limitVersion;
	}

	/**
	 * @param limitRule the limitRule to set
	 */
	public void setLimitRule(String limitRule) {
		this.limitRule = limitRule;
	}

	@Override
	public void execute() throws BuildException {
		// With no limit set, or no installed version registered, the check is skipped.
		if(limitVersion == null)return;
		try{
			AppVersion appVersion = (AppVersion)getProject().getReference("LbsAppVersion");
			if(appVersion == null)return;
			else{
				AppVersion limitObj = new AppVersion();
				limitObj.setVersion(limitVersion);
				// Passes on a zero comparison for eq or ge and on a positive one for gt or ge; any
				// other result, or an unrecognised rule, falls through to the failure below.
				int result = limitObj.compareTo(appVersion);
				if(result == 0){
					if(limitRule.equals("eq") || "ge".equals(limitRule)) return;
				}
				else if(result > 0 && ("gt".equals(limitRule) || "ge".equals(limitRule)))return;
			}
		}
		catch(Throwable throwable){
			throw new BuildException(throwable);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("当前更新升级包只可在");
		if("gt".equals(limitRule))sb.append("高于");
		else if("ge".equals(limitRule))sb.append("不低于");
		sb.append(limitVersion);
		sb.append("版本教学系统安装");
		AntNotice notice = (AntNotice)getProject().getReference("AntNotice");
		if(notice != null) notice.setMessage(sb.toString());
		throw new LbsBuildException(sb.toString());
	}

}
