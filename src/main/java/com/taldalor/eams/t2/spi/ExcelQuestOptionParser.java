/*
 * Contract for adding a question's options from one spreadsheet row.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.eams.nopaper.model.question.Question;

import org.apache.poi.ss.usermodel.Row;

public interface ExcelQuestOptionParser {

	void parse(Question question, Row row);
}
