/*
 * Ant task that runs the targets named in a comma-separated attribute, in the listed order,
 * through the current project; an unset or empty value does nothing.
 */
package com.taldalor.ant.task;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class TargetGroup extends Task {
	
	private String targets;
	
	public void setTargets(String targets) {
		this.targets = targets;
	}
	
	@Override
	public void execute() throws BuildException {
		
		if(targets == null || targets.length() == 0) return;
		
		// Names are not trimmed, so "a, b" asks for a target named " b".
		String[] ts = targets.split(",");
		Project p = getProject();
		
		for (String t : ts) {
			p.executeTarget(t);
		}
	}

}
