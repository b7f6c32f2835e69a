/*
 * Passes the same file and callback to each configured importer in list order. A null or empty
 * list does nothing, and an exception from one importer stops the rest.
 */
package com.taldalor.eams.t2.spi;

import java.io.File;
import java.util.List;

public class MasterQuestionImporter implements QuestionImporter {
	
	private List<QuestionImporter> questionImporters;
	
	public void setQuestionImporters(List<QuestionImporter> questionImporters) {
		this.questionImporters = questionImporters;
	}

	@Override
	public void doImport(File source, QuestionImportCallback callback){
		if(this.questionImporters != null && !this.questionImporters.isEmpty()){
			int size = this.questionImporters.size();
			for(int i =0; i < size; i++){
				this.questionImporters.get(i).doImport(source, callback);
			}
		}
	}
}
