/*
 * Imports questions from a file, reporting progress and errors through the given callback.
 */
package com.taldalor.eams.t2.spi;

import java.io.File;

public interface QuestionImporter {

	public void doImport(File file,QuestionImportCallback qicb);
	
}
