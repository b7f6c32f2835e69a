/*
 * Imports questions from an encrypted .dbf file. doImport decrypts the text, builds subject and
 * section lookup maps from the services, and registers Digester rules so that each question
 * element becomes a typed Question on the stack. Call-method and option rules fill that Question
 * in, and ChildQuestRule attaches nested subquestions to it. When each question element closes,
 * QuestionrRule pops the Question and saves it, reporting counts and errors to the callback. A
 * failure either rethrows or is reported, depending on whether the callback asks to stop on error.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.OperateQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.eams.nopaper.service.QuestionService;
import com.taldalor.eams.nopaper.service.SectionService;
import com.taldalor.eams.nopaper.util.QuestionImpExpDesEncrypter;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.QuestionType;
import com.taldalor.teach.TeachLogger;
import com.taldalor.util.FileReaderWriterUtil;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.springframework.beans.factory.annotation.Autowired;
import org.xml.sax.Attributes;

/**
 * <pre>
 * dbf文件格式:
 * <questionList>
 * 	<question type="..." subject="0" section="2" difficulty="0">
 * 			<refNo></refNo>
 * 			<title>&lt;![CDATA[ ]]></title>
 * 			<subQuestionList>
 * 				<subQuestion type="">
 * 					<title>&lt;![CDATA[ ]]></title>
 * 					<selectOptionList>
 * 						<selectOption>&lt;![CDATA[ ]]></selectOption>
 * 						...
 * 					</selectOptionList>
 * 				</subQuestion>
 * 				...
 * 			</subQuestionList>
 * 			<selectOptionList>
 * 			</selectOptionList>
 * 			<desc></desc>
 * 	</question>
 * </questionList>
 *
 */
public class DbfQuestionImporter implements QuestionImporter {

	/**
	 * Injected by Spring, and used by QuestionrRule.end to save each parsed question.
	 */
	@Autowired
	private QuestionService questSvr;
	@Autowired
	private ExamSubjectService examSubjectSvr;
	@Autowired
	private SectionService sectionSvr;
	public void doImport(File dbfFile, QuestionImportCallback qic) {
		// The extension check ignores case, so "A.DBF" is accepted; other files return at once
		// without any callback calls.
		if(!dbfFile.getName().toLowerCase().endsWith(".dbf")){
			return;
		}
		Digester digester = new Digester();
		StringReader sr = null;
		try{
			//1.解密文件
			QuestionImpExpDesEncrypter qieDes = new QuestionImpExpDesEncrypter();
			// The whole file is read into one string and decrypted before parsing; the result is
			// the XML shown in the class comment.
			String decString = qieDes.decrypt(FileReaderWriterUtil.readStringFromFile(dbfFile));
			//2.解析dbf文件内容
			digester.setValidating(false);
			// 禁止解析外部实体
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			List<ExamSubject> subjects = examSubjectSvr.getAllExamSubject();
			int size = subjects.size();
			// Keyed by subject id so that QuestionrRule can resolve the subject attribute without
			// a query per question; if two subjects share an id, the later one in the list wins.
			HashMap<Long, ExamSubject> hmSubject = new HashMap<Long, ExamSubject>(size);
			for(int i = 0; i < size; i++){
				ExamSubject subject = subjects.get(i);
				hmSubject.put(subject.getSubjectId(), subject);
			}
			List<Section> sections = sectionSvr.findAll(null);
			size = sections.size();
			HashMap<String, Section> hmSection = new HashMap<String, Section>(size);
			for(int i = 0; i < size; i++){
				Section section = sections.get(i);
				// Keyed as subject id, "$", section name, as QuestionrRule looks it up; for example,
				// subject 7 and name "1.2" give "7$1.2".
				hmSection.put(section.getSubjectId() + "$" + section.getSectionName(), section);
			}
			
			// Rules must be registered before parse. The question rule pushes the Question, and
			// the call-method rules that follow call its setters with the element's body text,
			// since zero parameters means the body is passed.
			digester.addRule("questionList/question", new QuestionrRule(qic, hmSubject, hmSection));
			digester.addCallMethod("questionList/question/refNo", "setRefNo", 0);
			digester.addCallMethod("questionList/question/title", "setQuestionTitle", 0);
			digester.addCallMethod("questionList/question/desc", "setQuestionDesc", 0);
			digester.addRuleSet(new OptionRuleSet("questionList/question/selectOptionList/selectOption"));
			
			// Because this pattern is nested under question, the question pushed by QuestionrRule
			// sits directly beneath each subquestion, and the subquestion's title and options go
			// to the subquestion on top.
			digester.addRule("questionList/question/subQuestionList/subQuestion", new ChildQuestRule());
			digester.addCallMethod("questionList/question/subQuestionList/subQuestion/title", "setQuestionTitle", 0);
			digester.addRuleSet(new OptionRuleSet("questionList/question/subQuestionList/subQuestion/selectOptionList/selectOption"));
			
			sr = new StringReader(decString);
			digester.parse(sr);
		}catch(Throwable t){
			// On failure the reader is closed and the digester's rules and stack are cleared
			// before deciding whether to rethrow.
			if(sr != null){
				try{
				sr.close();
				}catch(Throwable tt){}
			}
			//清除缓存数据
			digester.getRules().clear();
			digester.clear();
			// Questions saved in earlier end calls stay saved either way, and parsing does not
			// resume after the failure.
			if(qic.isStopOnError())
				throw new RuntimeException(t);
			else{
				qic.importError(t.getMessage());
				TeachLogger.DEBUG.error("导入dbf文件试题发生异常", t);
			}
			
		}
	}
	/**
	 * Rule for each top-level question element; it holds the lookup maps built in doImport and the
	 * callback that supplies the importing user and receives counts.
	 */
	private class QuestionrRule extends Rule{
		private HashMap<Long, ExamSubject> subjects;
		private HashMap<String, Section> sections;
		private QuestionImportCallback qic;
		public QuestionrRule(QuestionImportCallback qic, HashMap<Long, ExamSubject> hm, HashMap<String, Section> hmSection){
			this.qic = qic;
			this.subjects = hm;
			this.sections = hmSection;
		}
		public void begin(String namespace, String name, Attributes attributes) throws Exception {
			// The type attribute is required: a missing or non-numeric value makes Integer.valueOf
			// throw NumberFormatException.
			int type = Integer.valueOf(attributes.getValue("type"));
			Question question = null;
			if(QuestionType.SINGLE_SELECT.isQuestionType(type)){
				question = new SingleSelectQuestion(); 
			}else if(QuestionType.MULTI_SELECT.isQuestionType(type)){
				question = new MultiSelectQuestion(); 
			}else if(QuestionType.JUDGE.isQuestionType(type)){
				question = new JudgeSelectQuestion(); 
			}else if(QuestionType.CALC_ANALYSIS.isQuestionType(type)){
				question = new CalcAnalysisQuestion(); 
			}else if(QuestionType.CASE_ANALYSIS.isQuestionType(type)){
				question = new CaseAnalysisQuestion();
			}else if(QuestionType.C_OPERATE.isQuestionType(type)){
				question = new OperateQuestion();
			}
			//其它类型题目未实现
			if(question == null)
				throw new RuntimeException("未知的试题类型:" + type);
			// Difficulty is optional, and when it is absent the Question keeps its default value.
			String difficulty = attributes.getValue("difficulty");
			if(difficulty != null)
				question.setDifficulty(Integer.valueOf(difficulty));
			String temp = attributes.getValue("subject");
			// The section is read only when a subject is given, because the section key needs the
			// subject id.
			if(temp != null){
				long subjectId = Long.valueOf(temp);
				ExamSubject subject = subjects.get(subjectId);
				// An unknown subject id falls back to id 0 and a placeholder name, and the section
				// lookup then uses that 0; for example, subject 99 missing from the map with
				// section="2" looks up "0$2".
				if(subject == null){
					question.setSubjectId(0L);
					question.setSubjectName("未知科目");
				}else{
					question.setSubjectId(subjectId);
					question.setSubjectName(subject.getSubjectName());
				}
				temp = attributes.getValue("section");
				if(temp != null){
					Section section = sections.get(question.getSubjectId() + "$" + temp);
					// An unmatched section falls back to id 0 and a fixed placeholder section
					// name.
					if(section == null){
						question.setSectionId(0L);
						question.setSectionName("0.0.0");
					}else{
						question.setSectionId(section.getSectionId());
						question.setSectionName(section.getSectionName());
					}
				}
			}
			
			// Each imported question is recorded as owned by the callback's import user.
			User user = qic.getImportUser();
			question.setUserId(user.getUserId());
			question.setCreator(user.getUserName());
			// Pushed so that the nested call-method, option and subquestion rules act on this
			// question until end pops it.
			getDigester().push(question);
		}

		@Override
		public void end(String namespace, String name) throws Exception {
			try{
				Question question = (Question)getDigester().pop();
				// Save errors stop the import when the callback asks to stop on error; otherwise they
				// are reported and logged so the rest continue. The count rises only when
				// saveQuestion returns true.
				if(questSvr.saveQuestion(question))
					qic.importedSize(1);
			}catch(Exception ee){
				// Rethrowing leaves parse and reaches doImport's catch, which checks stopOnError
				// again and wraps the exception in a RuntimeException.
				if(qic.isStopOnError())
					throw ee;
				qic.importError(ee.getMessage());
				ExamLogger.DEBUG.error("保存试题数据发生异常", ee);
			}
		}
		
	}

	
}
