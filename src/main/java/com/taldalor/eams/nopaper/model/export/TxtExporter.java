/*
 * Writes one examinee's answer paper as a plain text report, one file per examinee in the
 * directory given to the constructor. exportExamAnswerPaper walks the paper's ExamAnswers in order
 * and collects every line before a single write at the end.
 */
package com.taldalor.eams.nopaper.model.export;

import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamFillQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.util.DesEncrypter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class TxtExporter implements Exporter {

	private final File exportDir;

	public TxtExporter(File exportDir) {
		super();
		this.exportDir = exportDir;
	}

	@Override
	public void exportExamPaper(ExamPaper examPaper) throws Exception {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void exportExamAnswerPaper(ExamAnswerPaper ansPaper) throws Exception {
		// Question counter shown in brackets; it starts at 0, so the first question reads (0).
		int i = 0;
		List<String> lines = new ArrayList<>();
		DesEncrypter des = new DesEncrypter();
		lines.add("考试科目：" + ansPaper.getExamPaper().getSubjectName());
		lines.add("");
		for (ExamAnswer ans : ansPaper.getExamAnswers()) {
			ExamQuestion eq = ans.getExamQuestion();
			// Fill questions print a fixed placeholder (comprehensive question, content omitted)
			// instead of their title; other titles pass through des.decrypt.
			if(eq instanceof ExamFillQuestion){
				lines.add("(" + i + ")" + "." + "综合题，内容省略." + " (" + eq.getQuestionPoint() + "分)");
			}else{
				lines.add("(" + i + ")" + "." + des.decrypt(eq.getQuestionTitle()) + " (" + eq.getQuestionPoint() + "分)");
			}
			StringBuffer options = new StringBuffer();
			StringBuffer rightAns = new StringBuffer("正确答案:");
			// All options share one line, each followed by four spaces; letters of options marked
			// as answers are appended with no separator, so A and C give 正确答案:AC.
			for(ExamSelectOption op : eq.getOptions()){
				options.append(op.getOptionLetter() + "." + des.decrypt(op.getOptionContent()) + "    ");
				if(op.getIsAnswer()){
					rightAns.append(op.getOptionLetter());
				}
			}
			lines.add(options.toString());
			lines.add(rightAns.toString());
			StringBuffer rightOp = new StringBuffer();
			List<Answer> answers = ans.getOptions();
			// A null or empty answer list prints 未答题 (not answered).
			if(answers == null || answers.size() == 0){
				lines.add("考生答案：" + "未答题");
			}else {
				// Fill answers print each letter.value followed by a semicolon; other types print
				// only the first Answer's letter.
				if(eq instanceof ExamFillQuestion){
					for(Answer answer : answers){
						rightOp.append(answer.getOptionLetter() + "."
								+ answer.getOptionValue() + ";");
					}
					lines.add("考生答案：" + rightOp.toString());
				}else{
					Answer answer = answers.get(0);
					lines.add("考生答案：" + answer.getOptionLetter());
				}
			}
			lines.add("");
			i++;
		}
		// FileUtils.writeLines overwrites any existing AnswerPaper<examineeId>.txt and writes in
		// the default charset.
		FileUtils.writeLines(new File(exportDir.getAbsolutePath() + "/AnswerPaper" + ansPaper.getExamineeId() + ".txt"),
				lines);

	}

}
