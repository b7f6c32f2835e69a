/*
 * Imports questions from .xls workbooks, reading every sheet from its third row. Each row with a
 * type cell is built into a Question: its subject and section are resolved against maps built from
 * ExamMetaDao, its text is encrypted, and the ExcelQuestOptionParser registered for its type fills
 * its options. A row with a blank parent cell becomes the pending top-level question, and rows
 * with a parent cell join it. The pending question is inserted through QuestionDao when the next
 * top-level row arrives, when a duplicate top-level row is skipped, or when the sheet ends.
 * setQuestOptionParser must be called before doImport.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.question.AnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.eams.t2.dao.QuestionDao;
import com.taldalor.exam.Difficulty;
import com.taldalor.exam.dao.ExamMetaDao;
import com.taldalor.poi.CellValueExtractor;
import com.taldalor.teach.TeachLogger;
import com.taldalor.util.DesEncrypter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;

public class ExcelQuestionImporter implements QuestionImporter {

    @Autowired 
    private QuestionDao questionDao;
    
    @Autowired 
    private ExamMetaDao examMetaDao;
    
    /**
     * Keyed by Question.returnQuestionType(); a type with no entry gets no options here.
     */
    private Map<String, ExcelQuestOptionParser> questOptionParser;

	public void setQuestOptionParser(Map<String, ExcelQuestOptionParser> questOptionParser) {
		this.questOptionParser = questOptionParser;
	}

	@Override
	public void doImport(File source, QuestionImportCallback callback) {
        // A file not ending in .xls, in any letter case, is returned from at once without touching
        // the callback.
        if (source.getName().toLowerCase().endsWith(".xls") == false) {
            return;
        }

        InputStream is = null;
        // One-based sheet and row positions, declared outside the try so the error log can report
        // where the import stopped.
        int sheetIdx = 1;
        int rowIdx = 1;
        try {

            is = new FileInputStream(source);
            Workbook wb = new HSSFWorkbook(is);
            int sheetSize = wb.getNumberOfSheets();
            Question parentQuestion = null;
            CellValueExtractor extractor = CellValueExtractor.getCellValueExtractor();
            
            HashMap<String, ExamSubject> examSubjectMap = new HashMap<String, ExamSubject>();
            List<ExamSubject> examSubjects = examMetaDao.getAllExamSubject();
            if(examSubjects != null && examSubjects.size()>0){
            	for(int i =0, len=examSubjects.size(); i<len; i++){
            		ExamSubject subject = examSubjects.get(i);
            		examSubjectMap.put(subject.getSubjectName(), subject);
            	}
            }
            
            HashMap<String, Section> sections = new HashMap<String, Section>();
            List<Section> allSections = examMetaDao.getAllSection();
            HashMap<String, Section> defaultSections = new HashMap<String, Section>();
            DesEncrypter desEncrypter = new DesEncrypter();
            if(allSections != null && allSections.size()>0){
            	for(int i =0, len=allSections.size(); i<len; i++){
            		Section section = allSections.get(i);
            		
        			// The first section met for each subject id becomes that subject's default.
        			// Rows use it when their section name has no match.
        			if(defaultSections.containsKey(String.valueOf(section.getSubjectId())) == false){
        				defaultSections.put(String.valueOf(section.getSubjectId()), section);
        			}
            		// Keys look like 3$Intro for subject 3 and section Intro; a duplicate key
            		// keeps the later section.
            		sections.put(section.getSubjectId()+"$"+section.getSectionName(), section);
            	}
            	
            
            }
            Date operDate = new Date();
            
            
            
            for (int sheetNo = 0; sheetNo < sheetSize; sheetNo++) {
                sheetIdx = sheetNo + 1;
                rowIdx = 1;

                Sheet sheet = wb.getSheetAt(sheetNo);
                // 前两行为列名
                int lastRowNum = sheet.getLastRowNum();
                // getLastRowNum is zero-based, so a value of 1 or less means the sheet holds at
                // most the two heading rows.
                if (lastRowNum <= 1) {
                    continue;
                }
                for (int i = 2; i <= lastRowNum; i++) {
                    Row row = sheet.getRow(i);
                    rowIdx = i + 1;
                    if(row == null){
                    	continue;
                    }
                    
                    String impType =extractor.getStringValue(row.getCell(4)).trim();
                    // A blank type cell skips the row. Unmatched type text makes createQuestion
                    // throw, which ends the whole import.
                    if(impType.equals("")){
                    	continue;
                    }
                    
                    Question question = createQuestion(impType);
                    question.setOperDate(operDate);
                    question.setCreator(callback.getImportUser().getUserName());
                    question.setActive(true);
                    
                    String subjectName = extractor.getStringValue(row.getCell(0)).trim();
                    ExamSubject examSubject = examSubjectMap.get(subjectName);
                    // An unknown subject aborts the import through the outer catch instead of
                    // skipping the row.
                    if(examSubject == null){//系统中不存在该项目
                    	throw new RuntimeException("系统不存在考试科目:"+subjectName);
                    }
                    question.setSubjectId(examSubject.getSubjectId());
                    question.setSubjectName(examSubject.getSubjectName());
                    String sectionName = extractor.getStringValue(row.getCell(3)).trim();
                    Section section = sections.get(examSubject.getSubjectId()+"$"+sectionName);
                    // An unmatched section name falls back to the subject's default section. A
                    // subject with no sections leaves section null, and the next line then fails.
                    if(section == null){
                    	section = defaultSections.get(String.valueOf(examSubject.getSubjectId()));
                    }
                    question.setSectionId(section.getSectionId());
                    question.setSectionName(section.getSectionName());
                    
                    // The duplicate check comes after the subject lookup, so a duplicate row with
                    // an unknown subject still aborts the import.
                    String refNo = extractor.getStringValue(row.getCell(1)).trim();
                    if(refNo.length()>0){
                    	// A reference number that is already stored skips the row. If the skipped
                    	// row is top-level (blank parent cell), the pending question is inserted
                    	// and cleared first, so sub-question rows after it find no parent and are
                    	// dropped.
                    	if(questionDao.hasRefNoQuest(refNo)){
                    		if(extractor.getStringValue(row.getCell(2)).trim().length()==0 && parentQuestion != null){
                    			questionDao.insert(parentQuestion);
                    			callback.importedSize(1);
                    			parentQuestion = null;
                    		}
                    		continue;
                    	}
                    }
                    question.setRefNo(refNo);
                    question.setSubCode(refNo);

                    //难度
                    question.setDifficulty(getQuestDifficulty(extractor.getStringValue(row.getCell(5)).trim()));
                    //内容
                    String content = extractor.getStringValue(row.getCell(6)).trim();
                    // Title and description are stored encrypted; a blank description leaves
                    // questionDesc unset.
                    question.setQuestionTitle(desEncrypter.encrypt(content));
                    //描述
                    String questDesc = extractor.getStringValue(row.getCell(12)).trim();
                    if(questDesc.length()>0){
                        question.setQuestionDesc(desEncrypter.encrypt(questDesc));
                    }
                    
                    question.setUserId(callback.getImportUser().getUserId());
                    
                    // Options are parsed before the parent check, so sub-questions get options
                    // from their own type's parser.
                    ExcelQuestOptionParser questOptionPas = questOptionParser.get(question.returnQuestionType());
                    if(questOptionPas!= null){
                    	questOptionPas.parse(question, row);
                    }
                    
                    String parentNo = extractor.getStringValue(row.getCell(2)).trim();
                    
                    // The parent cell is only tested for being non-blank and is never compared
                    // with a reference number. The row joins whatever question is pending, and it
                    // is discarded when none is pending or the pending one is not an
                    // AnalysisQuestion.
                    if(parentNo.length()>0){
                        //表示是子题干
                        if (parentQuestion != null && parentQuestion instanceof AnalysisQuestion) {
                            AnalysisQuestion analysisQuestion = (AnalysisQuestion)parentQuestion; 
                            List<Question> list = analysisQuestion.getSubQuestions();
                            
                            if(list == null){
                                list = new ArrayList<Question>(5);
                                analysisQuestion.setSubQuestions(list);
                            }
                            question.setSectionId(section.getSectionId());
                            question.setSectionName(section.getSectionName());
                            list.add(question);
                        }
                    }else{
                        // Only top-level questions are inserted and counted through
                        // importedSize(1). Sub-questions reach the DAO only inside their parent's
                        // list.
                        if(parentQuestion != null){
                            questionDao.insert(parentQuestion);
                            callback.importedSize(1);
                        }
                        parentQuestion = question;
                    }
                }
                // Flushing here means a group never spans sheets: a sub-question row at the top of
                // the next sheet finds no parent.
                if(parentQuestion != null){
                    questionDao.insert(parentQuestion);
                    callback.importedSize(1);
                    parentQuestion = null;
                }
            }
        } catch (Throwable e) {
        	// Any failure ends the import of all remaining rows and sheets, and a pending question
        	// is not inserted. The error is rethrown when the callback asks to stop on error;
        	// otherwise its message goes to importError.
        	TeachLogger.DEBUG.error("导入Excel文件试题第"+sheetIdx+"页第"+rowIdx+"行出现问题", e);
            if(callback.isStopOnError()){
            	throw new RuntimeException(e);
            }else{
            	callback.importError(e.getMessage());
            }
            TeachLogger.DEBUG.error("导入Excel文件试题发生异常", e);
        }finally{
            if(is != null){
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        
    }
	
	/**
	 * The two recognised labels map to TOP_DIFF and MID_DIFF; any other text, including a blank
	 * cell, gives NONE_DIFF.
	 */
	private int getQuestDifficulty(String text){
		if("难".equals(text)){
			return Difficulty.TOP_DIFF.getCode();
		}else if("中".equals(text)){
			return Difficulty.MID_DIFF.getCode();
		}else{
			return Difficulty.NONE_DIFF.getCode();
		}
	}
	/**
	 * Labels must match exactly. The first three kinds also accept the form ending in 题, and
	 * 不定项选择题 gives the same MultiSelectQuestion as 多选.
	 */
	private Question createQuestion(String type){
		if("单选".equals(type) || "单选题".equals(type)){
			return new SingleSelectQuestion();
		}else if("多选".equals(type) || "多选题".equals(type)){
			return new MultiSelectQuestion();
		}else if("判断".equals(type) || "判断题".equals(type)){
			return new JudgeSelectQuestion();
		}else if("不定项资料".equals(type)){
			return new CalcAnalysisQuestion();
		}else if("不定项选择题".equals(type)){
			return new MultiSelectQuestion();
		}else{
			throw new RuntimeException("未知的题目类型:"+type);
		}
	}
}
