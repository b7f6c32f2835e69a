/*
 * Exports an exam paper as plain text: exportPaperToTxt loads the paper by id, turns each question
 * that is not a fill-in question into a numbered header line, a line of options and a blank line,
 * and writes the lines to a file. The header holds the type label, section name, points, an
 * optional difficulty mark and the title. The decrypted title has its tags and a few HTML entities
 * removed. writeExamPaperToFile repeats the same line building for a paper object it is given. The
 * range overload loads each paper id in turn.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.exampaper.ExamFillQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamJudgeQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamMultiSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.model.exampaper.ExamSingleSQuestion;
import com.taldalor.eams.nopaper.model.location.ExamPaperRepository;
import com.taldalor.eams.nopaper.model.location.SectionRepository;
import com.taldalor.eams.nopaper.service.ExamPaperExportService;
import com.taldalor.util.DesEncrypter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExamPaperExportServiceImp implements ExamPaperExportService{
	
	@Autowired
	private ExamPaperRepository examPaperRepository;	
	@Autowired
	private SectionRepository sectionRepository;
	
	@Override
	public void exportToTxt(String location,long paperId){
		
	}
	
	@Override
	public void exportPaperToTxt(long paperId) throws Exception{
		ExamPaper ep = examPaperRepository.findById(paperId);	
		
		// matches HTML tags
		Pattern p1 = Pattern.compile("<[^<|^>]*>");
		
		DesEncrypter de = new DesEncrypter();
		// n numbers only the questions that are exported, so the numbers stay contiguous even when
		// fill-in questions sit between them.
		int n = 0;
		List<String> contents = new ArrayList<String>();
		contents.add(new StringBuilder("考试科目：").append(ep.getSubjectName()).toString());
		for(ExamQuestion eq:ep.getSortExamQuestions()){
			
			// Fill-in questions produce no lines at all and do not take a number.
			if(eq instanceof ExamFillQuestion) continue;
			
			n++;
			
		    // When the question is none of the three handled types, the header carries only its
		    // number. Example: question 3, single choice, section "Ch1", 5 points, difficulty 2
		    // gives "[3][单选题][Ch1][5分][*]" followed by the title.
		    String questionType = new StringBuilder("[").append(n).append("]").toString();
			
			if(eq instanceof ExamSingleSQuestion){
				questionType = new StringBuilder(questionType).append("[单选题]").toString();
			}
			if(eq instanceof ExamMultiSQuestion){
				questionType = new StringBuilder(questionType).append("[多选题]").toString();
			}
			if(eq instanceof ExamJudgeQuestion){
				questionType = new StringBuilder(questionType).append("[判断题]").toString();
			}
			
			// The question stores its section id as a string, so a value that is not numeric
			// throws NumberFormatException here and aborts the whole export.
			Section section = sectionRepository.findById(Long.parseLong(eq.getSection()));
			
			
			String sectionName = new StringBuilder(questionType)
					.append("[").append(section.getSectionName()).append("]").toString();
			
			String qustionPoint = new StringBuilder(sectionName)
					.append("[").append(eq.getQuestionPoint()).append("分]").toString();
			
			if(eq.getDifficultQuot() == 2){
				qustionPoint = new StringBuilder(qustionPoint).append("[*]").toString();
			}
			
			String content = de.decrypt(eq.getQuestionTitle());
			// The pattern removes each run from '<' to the next '>' that has no '<', '|' or '^'
			// inside it. For example "<p>abc</p>" becomes "abc".
			Matcher matcher = p1.matcher(content);
			StringBuffer sb = new StringBuffer();
			while(matcher.find()){
				matcher.group();
				matcher.appendReplacement(sb, "");
			}
			matcher.appendTail(sb);
			// A title made only of tags, such as "<br/>", strips down to nothing, so the raw
			// decrypted text is kept instead of an empty title.
			if(sb.length() == 0) sb.append(content);
			
			// The entities are deleted rather than turned into characters, so "&nbsp;" leaves no
			// space behind.
			contents.add(new StringBuilder(qustionPoint).append(sb.toString().replaceAll("&nbsp;", "").replaceAll("&ldquo;", "").replaceAll("&rdquo;", "")).toString());

			StringBuffer sb2 = new StringBuffer();
			
			// All options go on one line, each followed by four spaces, for example "A. x    B. y
			// ". A question without options gets an empty line here.
			for(ExamSelectOption option:eq.getQuestionOptions()){
				sb2.append(new StringBuilder(option.getOptionLetter()+"").append(". ").append(de.decrypt(option.getOptionContent())).append("    ").toString());
			}
			contents.add(sb2.toString());
			
			contents.add("");
			
		}
		// Each list entry becomes one line in the file. With only the subject line and no
		// questions, the file holds just that line.
		FileUtils.writeLines(new File("c:/paper.txt"), contents);
		
		
		
	}

	@Override
	public void exportPaperToTxt(File location, long startId, long endId) throws Exception {
		// The bounds are inclusive. When startId is greater than endId, the loop does not run.
		for(long i = startId;i<=endId;i++) {
			examPaperRepository.findById(i,true);
		}
		
	}

	/**
	 * Builds the same list of lines as exportPaperToTxt, with the same numbering, tag stripping
	 * and options line, for a paper that has already been loaded.
	 */
	public void writeExamPaperToFile(ExamPaper ep,File file) {
		
		// matches HTML tags
		Pattern p1 = Pattern.compile("<[^<|^>]*>");
		
		DesEncrypter de = new DesEncrypter();
		int n = 0;
		List<String> contents = new ArrayList<String>();
		contents.add(new StringBuilder("考试科目：").append(ep.getSubjectName()).toString());
		for(ExamQuestion eq:ep.getSortExamQuestions()){
			
			if(eq instanceof ExamFillQuestion) continue;
			
			n++;
			
		    String questionType = new StringBuilder("[").append(n).append("]").toString();
			
			if(eq instanceof ExamSingleSQuestion){
				questionType = new StringBuilder(questionType).append("[单选题]").toString();
			}
			if(eq instanceof ExamMultiSQuestion){
				questionType = new StringBuilder(questionType).append("[多选题]").toString();
			}
			if(eq instanceof ExamJudgeQuestion){
				questionType = new StringBuilder(questionType).append("[判断题]").toString();
			}
			
			Section section = sectionRepository.findById(Long.parseLong(eq.getSection()));
			
			
			String sectionName = new StringBuilder(questionType).append("[").append(section.getSectionName()).append("]").toString();
			
			String qustionPoint = new StringBuilder(sectionName).append("[").append(eq.getQuestionPoint()).append("分]").toString();
			
			if(eq.getDifficultQuot() == 2) {
				qustionPoint = new StringBuilder(qustionPoint).append("[*]").toString();
			}
			
			String content = de.decrypt(eq.getQuestionTitle());
			Matcher matcher = p1.matcher(content);
			StringBuffer sb = new StringBuffer();
			while(matcher.find()) {
				matcher.group();
				matcher.appendReplacement(sb, "");
			}
			matcher.appendTail(sb);
			if(sb.length() == 0) sb.append(content);
			
			contents.add(new StringBuilder(qustionPoint).append(sb.toString().replaceAll("&nbsp;", "").replaceAll("&ldquo;", "").replaceAll("&rdquo;", "")).toString());

			StringBuffer sb2 = new StringBuffer();
			
			for(ExamSelectOption option:eq.getQuestionOptions()){
				sb2.append(new StringBuilder(option.getOptionLetter()+"").append(". ").append(de.decrypt(option.getOptionContent())).append("    ").toString());
			}
			contents.add(sb2.toString());
			
			contents.add("");
			
		}
		
	}

}
