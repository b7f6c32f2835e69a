/*
 * Ant task that reflectively invokes closeJARs(boolean) with forceClose on the thread's context
 * class loader when that loader is a URLClassLoader.
 */
package com.taldalor.teach.update.ant;

import java.lang.reflect.Method;
import java.net.URLClassLoader;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class DeleteJarTask extends Task {

	private boolean forceClose = true;
	
	public void setForceClose(boolean isForce){
		this.forceClose = isForce;
	}

	@Override
	public void execute() throws BuildException {
		try{
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			// A loader of any other type is left alone and the task succeeds.
			if( null != cl && cl instanceof URLClassLoader){
				Method method = cl.getClass().getDeclaredMethod("closeJARs" , boolean.class);
				method.invoke(cl, forceClose);
			}
		}
		catch(NoSuchMethodException ex){
			throw new BuildException("关闭jar文件失败");
		}
		catch(Throwable throwable){
			// Failures raised inside the invoked method are wrapped in a BuildException.
			throw new BuildException(throwable);
		}
	}

}
