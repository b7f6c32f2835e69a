/*
 * Lets an importer report errors and imported counts, check whether to stop on error, and get the
 * importing user.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.eams.sys.model.User;

public interface QuestionImportCallback {

	public void importError(String message);
	
	public void importedSize(int size);
	
	public boolean isStopOnError();
	
	public User getImportUser();
	
}
