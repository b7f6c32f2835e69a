/*
 * Ant BuildException subtype that adds no state of its own. Each constructor passes its arguments
 * straight to the matching BuildException constructor, and the Location variants tie a failure to
 * a place in the build file.
 */
package com.taldalor.teach.update.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Location;

public class LbsBuildException extends BuildException {

	private static final long serialVersionUID = 1L;

	public LbsBuildException() {
		super();
	}

	public LbsBuildException(String message, Location location) {
		super(message, location);
	}

	public LbsBuildException(String message, Throwable cause, Location location) {
		super(message, cause, location);
	}

	public LbsBuildException(String message, Throwable cause) {
		super(message, cause);
	}

	public LbsBuildException(String message) {
		super(message);
	}

	public LbsBuildException(Throwable cause, Location location) {
		super(cause, location);
	}

	public LbsBuildException(Throwable cause) {
		super(cause);
	}

}
