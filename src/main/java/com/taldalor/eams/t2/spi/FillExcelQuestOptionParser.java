/*
 * Builds fill-in options from the single cell at beginCellIdx. The text is split on ';' into
 * blanks and each blank on ',' into parts. Every resulting option is an answer with encrypted
 * content, typed FILL or DOWN_SELECT from QuestionType.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.exam.QuestionType;
import com.taldalor.poi.CellValueExtractor;
import com.taldalor.util.DesEncrypter;

import org.apache.poi.ss.usermodel.Row;

public class FillExcelQuestOptionParser implements ExcelQuestOptionParser{

    private int beginCellIdx = 7;
    public void setBeginCellIdx(int beginCellIdx) {
        this.beginCellIdx = beginCellIdx;
    }
    
	@Override
	public void parse(Question question, Row row) {
        DesEncrypter desEncrypter = new DesEncrypter();
        CellValueExtractor extractor = CellValueExtractor.getCellValueExtractor();
        
        String options = extractor.getStringValue(row.getCell(beginCellIdx)).trim();
        // String.split drops trailing empty pieces, so "x;" gives one blank. An empty cell still
        // gives one blank whose content is empty text.
        String[] optionStr = options.split(";");
        char optiChar = 'A';
        for(String eachOption: optionStr){
        	
        	// Letters restart at A for each blank. For example, "x;a,b,c" yields x as A (FILL),
        	// then a as A and b as B (DOWN_SELECT), and c as C (FILL).
        	optiChar = 'A';
            String[] fi = eachOption.trim().split(",");
            
            if(fi.length == 1){
                SelectOption option = new SelectOption();
                option.setIsAnswer(true);
                option.setOptionContent(desEncrypter.encrypt(fi[0].trim()));
                option.setOptionLetter(String.valueOf(optiChar));
                optiChar++;
                option.setOptionType(QuestionType.FILL.getCode());
                question.getOptions().add(option);
                continue;
            }else if(fi.length==3){
                SelectOption option = new SelectOption();
                option.setIsAnswer(true);
                option.setOptionContent(desEncrypter.encrypt(fi[0].trim()));
                option.setOptionLetter(String.valueOf(optiChar));
                optiChar++;
                option.setOptionType(QuestionType.DOWN_SELECT.getCode());
                question.getOptions().add(option);
                
                option = new SelectOption();
                option.setIsAnswer(true);
                option.setOptionContent(desEncrypter.encrypt(fi[1].trim()));
                option.setOptionLetter(String.valueOf(optiChar));
                optiChar++;
                option.setOptionType(QuestionType.DOWN_SELECT.getCode());
                question.getOptions().add(option);
                
                option = new SelectOption();
                option.setIsAnswer(true);
                option.setOptionContent(desEncrypter.encrypt(fi[2].trim()));
                option.setOptionLetter(String.valueOf(optiChar));
                optiChar++;
                option.setOptionType(QuestionType.FILL.getCode());
                question.getOptions().add(option);
                
            }
        }
        
	}
}
