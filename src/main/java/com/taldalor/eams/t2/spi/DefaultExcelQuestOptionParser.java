/*
 * Builds the options of a choice question from one spreadsheet row. Each of optionSize consecutive
 * cells starting at beginCellIdx becomes an encrypted option, lettered from A. An option is an
 * answer when its letter appears in cell 11.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.poi.CellValueExtractor;
import com.taldalor.util.DesEncrypter;

import org.apache.poi.ss.usermodel.Row;

public class DefaultExcelQuestOptionParser implements ExcelQuestOptionParser{
	
    private int optionSize = 4;
    private String optionType;
    private int beginCellIdx = 7;
    
    
	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	public void setOptionSize(int optionSize) {
		this.optionSize = optionSize;
	}

	public void setBeginCellIdx(int beginCellIdx) {
		this.beginCellIdx = beginCellIdx;
	}

	@Override
	public void parse(Question question, Row row) {
        DesEncrypter desEncrypter = new DesEncrypter();
        CellValueExtractor extractor = CellValueExtractor.getCellValueExtractor();
        // Cell 11 holds the answer letters, and the match is a case-sensitive substring test. With
        // "AC" and the default size of 4, A and C are answers while B and D are not; with "ac"
        // none are.
        String answer = extractor.getStringValue(row.getCell(11)).trim();
        
        char optiChar = 'A';
        for (int i = 0; i < optionSize; i++) {
            SelectOption option = new SelectOption();
            String souceOptionValue = String.valueOf(optiChar);
            optiChar++;
            option.setIsAnswer(answer.contains(souceOptionValue));
            option.setOptionContent(desEncrypter.encrypt(extractor.getStringValue(row.getCell(beginCellIdx + i)).trim()));
            option.setOptionLetter(souceOptionValue);
            option.setOptionType(optionType);
            
            question.getOptions().add(option);
        }
	}
	
}
