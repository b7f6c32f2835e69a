/*
 * Builds, stores, finds and downloads exam-paper distribution packages. Generating a package picks
 * random papers per subject from the paper repository and writes them, with their questions,
 * sub-questions and options, to an XML file under basePath. It then saves a distribution record
 * that holds the returned file name. Importing reads such a file back into new papers, resolving
 * each paper's subject and group template by id. Long-running calls report percentages through
 * BarProcess under the caller's progressId. Downloading copies chosen package files into a
 * temporary folder and zips it.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.exampaper.ExamAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperDistribute;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.model.location.ExamPaperDistributeRepository;
import com.taldalor.eams.nopaper.model.location.ExamPaperRepository;
import com.taldalor.eams.nopaper.model.location.ExamSubjectRepository;
import com.taldalor.eams.nopaper.model.location.PaperGroupTempRepository;
import com.taldalor.eams.nopaper.service.ExamPaperDistributeService;
import com.taldalor.exceptions.CatchableException;
import com.taldalor.util.CollectionRandomUtil;
import com.taldalor.util.DateUtil;
import com.taldalor.util.StringUtil;
import com.taldalor.util.Zipper;
import com.taldalor.util.export.XMLExportor;
import com.taldalor.util.export.XMLImportor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Service
public class ExamPaperDistributeServiceImp implements ExamPaperDistributeService {

	@Autowired
	private ExamPaperDistributeRepository distributeRepository;

	@Autowired
	private ExamPaperRepository examPaperRepository;
	
	/**
	 * Used only by the import, to turn a paper's subjectId text into a subject.
	 */
	@Autowired
	private ExamSubjectRepository examSubjectRepository;
	
	/**
	 * Used only by the import, to turn a paper's groupTempId text into a group template.
	 */
	@Autowired
	private PaperGroupTempRepository paperGroupTempRepository;

	@Override
	public void add(ExamPaperDistribute distribute) {
		distributeRepository.add(distribute);
	}

	@Override
	public void delete(ExamPaperDistribute distribute) {
		distributeRepository.delete(distribute);
	}

	@Override
	public List<ExamPaperDistribute> findAll(ExamPaperDistribute distribute) {
		// An empty condition is passed through unchanged, so a blank subjectType returns every
		// record findAll(String) yields.
		String condition = "";
		if (!StringUtil.isNullOrBlank(distribute.getSubjectType())) {
			condition += " and subjectType = "
					+ DbUtil.fieldValue(distribute.getSubjectType());
		}
		return distributeRepository.findAll(condition);
	}

	@Override
	public ExamPaperDistribute findById(long id) {
		return distributeRepository.findById(id);
	}

	@Override
	public void update(ExamPaperDistribute distribute) {
		distributeRepository.update(distribute);
	}

	@Override
	public boolean hasExist(String id) {
		// Long.parseLong throws NumberFormatException on a null or non-numeric id rather than
		// returning false.
		if (this.findById(Long.parseLong(id)) != null) {
			return true;
		}
		return false;
	}

	@Override
	public List<ExamPaperDistribute> findAll(String condition) {
		return distributeRepository.findAll(condition);
	}

	@Override
	public void addAll(List<ExamPaperDistribute> distributes) {
		distributeRepository.addAll(distributes);
	}

	@Override
	public int generateExamPaperDistributes(
			ExamPaperDistribute distribute, String basePath, String progressId) throws Exception {
		String distributeCount = distribute.getDistributeCount();
		String paperCount = distribute.getPaperCount();
		// Both counts arrive as strings; a non-numeric value makes parseInt throw before anything
		// is fetched or written.
		int distributeNum = Integer.parseInt(distributeCount);
		int paperNum = Integer.parseInt(paperCount);
		//生成试卷有效期
		String currDateStr = DateUtil.getCurrDateStr("yyyy-MM-dd");
		// Keeps papers whose endDate is today or later, compared against the yyyy-MM-dd text of
		// the current day.
		String dateCondition = " and endDate >= '" + currDateStr + "'";
		List<ExamPaperDistribute> distributes = new ArrayList<ExamPaperDistribute>();
		// Each package reports three progress steps, so with distributeNum = 2 the step is 6 and
		// the first package reports round(1/6*100) = 17, then 33, then 50.
		int step = distributeNum * 3;
		for (int i = 0; i < distributeNum; i++) {
			ExamPaperDistribute temp = new ExamPaperDistribute();
			temp.setPaperCount(paperCount);
			temp.setOperTime(distribute.getOperTime());
			temp.setOperUserName(distribute.getOperUserName());
			temp.setSubjectType(distribute.getSubjectType());
			List<ExamPaper> allExamPapers = new ArrayList<ExamPaper>();
			// Every package fetches its own random set of subject 2 papers; fewer than paperNum
			// aborts the whole run with an exception.
			List<ExamPaper> majorExamPapers = examPaperRepository.findExamPapers(
					dateCondition + " and examSubject.subjectId = 2 order by rand()", paperNum);
			if(majorExamPapers == null || majorExamPapers.size() < paperNum){
				throw new Exception("财经法规及会计职业道德的试卷总数不足" + paperCount + "，无法产生试卷分发包！");
			}
			allExamPapers.addAll(majorExamPapers);
			BarProcess.setProgress(progressId, (int)Math.round((double)(i*3+1) / step * 100.0));
			// Only the "all" subject type adds subject 1 papers, so an "all" package holds 2 *
			// paperNum papers.
			if ("all".equals(distribute.getSubjectType())) {
				List<ExamPaper> baseExamPapers = examPaperRepository.findExamPapers(
						dateCondition + " and examSubject.subjectId = 1 order by rand()", paperNum);
				if(baseExamPapers == null || baseExamPapers.size() < paperNum){
					throw new Exception("会计基础的试卷总数不足" + paperCount + "，无法产生试卷分发包！");
				}
				allExamPapers.addAll(baseExamPapers);
			}
			BarProcess.setProgress(progressId, (int)Math.round((double)(i*3+2) / step * 100.0));
			temp.setFileName(exportExamPapers(basePath,
					distribute.getSubjectType(), allExamPapers, paperNum));
			BarProcess.setProgress(progressId, (int)Math.round((double)(i*3+3) / step * 100.0));
			distributes.add(temp);
		}
		// Records are saved together only after the loop, so a shortage in any iteration saves
		// none, though files exported by earlier iterations stay written.
		this.addAll(distributes);
		return distributeNum;
	}

	@Override
	public int generateDistribute(ExamPaperDistribute distribute, String basePath)
			throws CatchableException, Exception {
		String paperCount = distribute.getPaperCount();
		int paperNum = Integer.parseInt(paperCount);
		// Unlike the batch method above, papers must match the requested expiry date exactly
		// rather than be still valid today.
		String dateCondition = " and endDate = " + DbUtil.fieldValue(distribute.getPaperExpireDate());
		ExamPaperDistribute temp = new ExamPaperDistribute();
		temp.setPaperCount(paperCount);
		temp.setOperTime(distribute.getOperTime());
		temp.setOperUserName(distribute.getOperUserName());
		temp.setSubjectType(distribute.getSubjectType());
		temp.setPaperExpireDate(distribute.getPaperExpireDate());
		List<ExamPaper> allExamPapers = new ArrayList<ExamPaper>();
		List<ExamPaper> majorExamPapers = examPaperRepository.findExamPapers(
				dateCondition + " and examSubject.subjectId = 2 order by rand()", paperNum);
		if(majorExamPapers == null || majorExamPapers.size() < paperNum){
			throw new CatchableException("财经法规及会计职业道德(截止日期:" + 
					distribute.getPaperExpireDate() + ")的试卷总数不足，无法产生试卷分发包！");
		}
		allExamPapers.addAll(majorExamPapers);
		// Subject types use codes here: "2" adds subject 1 papers, "3" adds subjects 1 and 3, and
		// any other value keeps only subject 2.
		if ("2".equals(distribute.getSubjectType()) || "3".equals(distribute.getSubjectType())) {
			List<ExamPaper> baseExamPapers = examPaperRepository.findExamPapers(
					dateCondition + " and examSubject.subjectId = 1 order by rand()", paperNum);
			if(baseExamPapers == null || baseExamPapers.size() < paperNum){
				throw new CatchableException("会计基础(截止日期:" + 
						distribute.getPaperExpireDate() + ")的试卷总数不足，无法产生试卷分发包！");
			}
			allExamPapers.addAll(baseExamPapers);
			if("3".equals(distribute.getSubjectType())){
				List<ExamPaper> baseExamPapers3 = examPaperRepository.findExamPapers(
						dateCondition + " and examSubject.subjectId = 3 order by rand()", paperNum);
				if(baseExamPapers3 == null || baseExamPapers3.size() < paperNum){
					throw new CatchableException("初级电算化(截止日期:" + 
							distribute.getPaperExpireDate() + ")的试卷总数不足，无法产生试卷分发包！");
				}
				allExamPapers.addAll(baseExamPapers3);
			}
		}
		// These codes are not "all", so exportExamPapers labels such files "single".
		String fileName = exportExamPapers(basePath,distribute.getSubjectType(), allExamPapers, paperNum);
		temp.setFileName(fileName);
		// The name is also written back onto the caller's object so the caller can read it, since
		// the method returns only 0.
		distribute.setFileName(fileName);
		
		distributeRepository.add(temp);
		return 0;
	}

	public String exportExamPapers(String basePath, String subjectType,
			List<ExamPaper> allExamPapers, int paperCount) throws Exception {
		String dirPrefix = "";
		String tempStr = "";
		// Only the literal "all" yields "all" in the file name; every other value, including null,
		// yields "single".
		if ("all".equals(subjectType)) {
			tempStr = "all";
		} else {
			tempStr = "single";
		}
		String currDateStr = DateUtil.getCurrDateStr("yyyyMMdd");
		String currTimeStr = DateUtil.getCurrDateStr("yyyyMMddHHmmssSSS");
		// The millisecond timestamp keeps names apart between calls, e.g.
		// "/examPaper_single_50_<timestamp>.dbf" for 50 papers.
		String dbName = "/examPaper_" + tempStr + "_" + paperCount + "_" + currTimeStr + ".dbf";
		String filePath = basePath + dbName;
		// The document is written to basePath plus the name, while the returned path puts a
		// "/yyyyMMdd" day segment before the same name.
		Document doc = builderExamPaper(allExamPapers, paperCount);
		if (doc != null) {
			XMLExportor.writeXML(filePath, doc);
		}
		doc = null;
		return "/" + currDateStr + dbName;
	}
	
	// Questions are kept in the given order
	public List<ExamQuestion> reSetQuestions(List<ExamQuestion> questions){
		return questions;
	}

	public Document builderExamPaper(List<ExamPaper> allExamPapers, int paperCount) throws Exception{
		// The caller's list is passed to CollectionRandomUtil.randomList first, so the XML order
		// follows whatever order that call leaves.
		CollectionRandomUtil.randomList(allExamPapers);
		Element tempEle = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dombuilder = factory.newDocumentBuilder();
		Document doc = dombuilder.newDocument();
		// Layout: ROOT holds examPaper elements, each holding paper fields and then examQuestion
		// elements. Child element names equal the bean property names the import sets through
		// BeanUtils, so renaming one breaks the import.
		Element root = doc.createElement("ROOT");
		doc.appendChild(root);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < allExamPapers.size(); i++) {
			ExamPaper paper = allExamPapers.get(i);
			Element paperEle = doc.createElement("examPaper");
			paperEle.setAttribute("paperId", String.valueOf(paper.getPaperId()));
			tempEle = doc.createElement("endDate");
			// A missing endDate gives an empty element, which the import skips because the element
			// has no child.
			if(paper.getEndDate() != null){
				tempEle.appendChild(
						doc.createTextNode(dateFormat.format(paper.getEndDate())));
			}
			paperEle.appendChild(tempEle);
			tempEle = doc.createElement("operTime");
			// operTime is formatted without a null check, so every exported paper needs one.
			tempEle.appendChild(
					doc.createTextNode(timestampFormat.format(paper.getOperTime())));
			paperEle.appendChild(tempEle);
			tempEle = doc.createElement("operUserName");
			tempEle.appendChild(
					doc.createTextNode(paper.getOperUserName()));
			paperEle.appendChild(tempEle);
			tempEle = doc.createElement("paperGrade");
			tempEle.appendChild(
					doc.createTextNode(String.valueOf(paper.getPaperGrade())));
			paperEle.appendChild(tempEle);
			tempEle = doc.createElement("paperMinute");
			tempEle.appendChild(
					doc.createTextNode(String.valueOf(paper.getPaperMinute())));
			paperEle.appendChild(tempEle);
			tempEle = doc.createElement("subjectId");
			tempEle.appendChild(
					doc.createTextNode(String.valueOf(paper.getSubjectId())));
			paperEle.appendChild(tempEle);
			tempEle = doc.createElement("groupTempId");
			tempEle.appendChild(
					doc.createTextNode(String.valueOf(paper.getGroupTempId())));
			paperEle.appendChild(tempEle);
			
			List<ExamQuestion> questions = reSetQuestions(paper.getExamQuestions());
			for (int j = 0; j < questions.size(); j++) {
				ExamQuestion examQuestion = questions.get(j);
				Element questionEle = doc.createElement("examQuestion");
				// The import reads only the questionType attribute back; this id attribute and
				// paperId are not restored.
				questionEle.setAttribute("examQuestion", String.valueOf(examQuestion.getExamQuestId()));
				questionEle.setAttribute("questionType", 
						Common.ExamQuestionTypeOf(examQuestion));
				tempEle = doc.createElement("difficultQuot");
				tempEle.appendChild(doc.createTextNode(String.valueOf(examQuestion
						.getDifficultQuot())));
				questionEle.appendChild(tempEle);
				tempEle = doc.createElement("questionPoint");
				tempEle.appendChild(doc.createTextNode(String.valueOf(examQuestion
						.getQuestionPoint())));
				questionEle.appendChild(tempEle);
				tempEle = doc.createElement("questionTitle");
				tempEle.appendChild(doc.createTextNode(String.valueOf(examQuestion
						.getQuestionTitle())));
				questionEle.appendChild(tempEle);
				tempEle = doc.createElement("refNo");
				tempEle.appendChild(doc.createTextNode(String.valueOf(
						examQuestion.getRefNo() == null ? ""
								: examQuestion.getRefNo())));
				questionEle.appendChild(tempEle);
				tempEle = doc.createElement("section");
				tempEle.appendChild(doc.createTextNode(String.valueOf(examQuestion
						.getSection())));
				questionEle.appendChild(tempEle);
				tempEle = doc.createElement("subjectId");
				tempEle.appendChild(doc.createTextNode(String.valueOf(examQuestion
						.getSubjectId())));
				questionEle.appendChild(tempEle);
				tempEle = doc.createElement("questionId");
				tempEle.appendChild(doc.createTextNode(String.valueOf(examQuestion
						.getQuestionId())));
				questionEle.appendChild(tempEle);
				
				List<ExamQuestion> questionList = examQuestion.getExamQuestionList();
				// A question with sub-questions writes those instead of its own options; a
				// question without them writes its options directly.
				if(questionList != null && questionList.size() > 0) {
					for(int m = 0; m < questionList.size(); m++) {
						ExamQuestion mxQuestion = questionList.get(m);
						Element subQuestionEle = doc.createElement("subExamQuestion");
						subQuestionEle.setAttribute("subExamQuestion", String.valueOf(mxQuestion.getExamQuestId()));
						subQuestionEle.setAttribute("questionType", 
								Common.ExamQuestionTypeOf(mxQuestion));
						tempEle = doc.createElement("difficultQuot");
						tempEle.appendChild(doc.createTextNode(String.valueOf(mxQuestion
								.getDifficultQuot())));
						subQuestionEle.appendChild(tempEle);
						tempEle = doc.createElement("questionPoint");
						tempEle.appendChild(doc.createTextNode(String.valueOf(mxQuestion
								.getQuestionPoint())));
						subQuestionEle.appendChild(tempEle);
						tempEle = doc.createElement("questionTitle");
						tempEle.appendChild(doc.createTextNode(String.valueOf(mxQuestion
								.getQuestionTitle())));
						subQuestionEle.appendChild(tempEle);
						tempEle = doc.createElement("refNo");
						tempEle.appendChild(doc.createTextNode(String.valueOf(
								mxQuestion.getRefNo() == null ? ""
										: mxQuestion.getRefNo())));
						subQuestionEle.appendChild(tempEle);
						tempEle = doc.createElement("section");
						tempEle.appendChild(doc.createTextNode(String.valueOf(mxQuestion
								.getSection())));
						subQuestionEle.appendChild(tempEle);
						tempEle = doc.createElement("subjectId");
						tempEle.appendChild(doc.createTextNode(String.valueOf(mxQuestion
								.getSubjectId())));
						subQuestionEle.appendChild(tempEle);
						tempEle = doc.createElement("questionId");
						tempEle.appendChild(doc.createTextNode(String.valueOf(mxQuestion
								.getQuestionId())));
						subQuestionEle.appendChild(tempEle);
						
						// Each sub-question's options are nested inside its subExamQuestion
						// element, and the import mirrors that nesting.
						List<ExamSelectOption> xxList = mxQuestion.getOptions();
						for (int k = 0; k < xxList.size(); k++) {
							ExamSelectOption option = xxList.get(k);
							Element optionEle = doc.createElement("option");
							optionEle.setAttribute("optionId", String.valueOf(option.getOptionId()));
							tempEle = doc.createElement("optionType");
							tempEle.appendChild(doc.createTextNode(String.valueOf(option
									.getOptionType())));
							optionEle.appendChild(tempEle);
							tempEle = doc.createElement("examOptionOrder");
							tempEle.appendChild(doc.createTextNode(String.valueOf(option
									.getExamOptionOrder())));
							optionEle.appendChild(tempEle);
							tempEle = doc.createElement("isAnswer");
							tempEle.appendChild(doc.createTextNode(String.valueOf(option
									.getIsAnswer())));
							optionEle.appendChild(tempEle);
							tempEle = doc.createElement("optionContent");
							tempEle.appendChild(doc.createTextNode(String.valueOf(option
									.getOptionContent())));
							optionEle.appendChild(tempEle);
							tempEle = doc.createElement("optionLetter");
							tempEle.appendChild(doc.createTextNode(String.valueOf(option
									.getOptionLetter())));
							optionEle.appendChild(tempEle);
							subQuestionEle.appendChild(optionEle);
						}
						questionEle.appendChild(subQuestionEle);
					}
				}else {
					List<ExamSelectOption> options = examQuestion.getOptions();
					for (int k = 0; k < options.size(); k++) {
						ExamSelectOption option = options.get(k);
						Element optionEle = doc.createElement("option");
						optionEle.setAttribute("optionId", String.valueOf(option.getOptionId()));
						tempEle = doc.createElement("optionType");
						tempEle.appendChild(doc.createTextNode(String.valueOf(option
								.getOptionType())));
						optionEle.appendChild(tempEle);
						tempEle = doc.createElement("examOptionOrder");
						tempEle.appendChild(doc.createTextNode(String.valueOf(option
								.getExamOptionOrder())));
						optionEle.appendChild(tempEle);
						tempEle = doc.createElement("isAnswer");
						tempEle.appendChild(doc.createTextNode(String.valueOf(option
								.getIsAnswer())));
						optionEle.appendChild(tempEle);
						tempEle = doc.createElement("optionContent");
						tempEle.appendChild(doc.createTextNode(String.valueOf(option
								.getOptionContent())));
						optionEle.appendChild(tempEle);
						tempEle = doc.createElement("optionLetter");
						tempEle.appendChild(doc.createTextNode(String.valueOf(option
								.getOptionLetter())));
						optionEle.appendChild(tempEle);
						questionEle.appendChild(optionEle);
					}
				}
				paperEle.appendChild(questionEle);
			}
			root.appendChild(paperEle);
		}
		return doc;
	}

	@Override
	public int importExamPaperDistribute(String filePath, String progressId,
			boolean progressStatus, int beginPr, int totalPr) throws Exception {
		Document doc = XMLImportor.readXML(filePath);
		Element root = doc.getDocumentElement();
		int numRet = 0;
		if (root != null) {
			// Child nodes can include whitespace text between elements; rowCount counts them too,
			// so progress is a share of all child nodes.
			NodeList rows = root.getChildNodes();
			int rowCount = rows.getLength();
			for (int i = 0; i < rowCount; i++) {
				Node row = rows.item(i);
				ExamPaper paper = new ExamPaper();
				
				NodeList cols = row.getChildNodes();
				for(int j = 0; j < cols.getLength(); j++){
					Node node = cols.item(j);
					String name = node.getNodeName();
					// Questions are built recursively by addQuestion; the null arguments mark a
					// top-level question that belongs to the paper itself.
					if("examQuestion".equals(name)){
						addQuestion(paper,node,null,null);
					}else if("subjectId".equals(name)){
						Node cd = node.getFirstChild();
						// Paper-level subjectId is resolved through the repository so the subject
						// name is filled too; a missing subject causes a NullPointerException on
						// the next line.
						ExamSubject examSubject = examSubjectRepository.findById(cd.getNodeValue());
						paper.setSubjectId(examSubject.getSubjectId());
						paper.setSubjectName(examSubject.getSubjectName());
					}else if("groupTempId".equals(name)){
						Node cd = node.getFirstChild();
						PaperGroupTemplate paperGroupTemplate = this.paperGroupTempRepository.findById(
								Long.parseLong(cd.getNodeValue()));
						paper.setGroupTempId(paperGroupTemplate.getGroupTempId());
						paper.setGroupTempName(paperGroupTemplate.getGroupTempName());
					}else {
						Node cd = node.getFirstChild();
						if (cd != null) {
							// Other elements are set by name through BeanUtils, which converts the
							// text to the property's type; empty elements are skipped.
							BeanUtils.setProperty(paper, name, cd.getNodeValue());
						}
					}
				}
				
				// Text nodes have no children, so this skips whitespace rows and saves only
				// examPaper elements with content.
				if (row.getFirstChild() != null) {
					this.examPaperRepository.addExamPaper(paper);
					if(!progressStatus){
						BarProcess.setProgress(progressId, (int)Math.round((double)(i+1) / rowCount * 100.0));
					}else{
						// With progressStatus the percentage is scaled into a sub-range; e.g.
						// beginPr 50, totalPr 40, 5 rows, i = 1 gives round(2/5*40)+50 = 66.
						BarProcess.setProgress(progressId, (int)Math.round((double)(i+1) / rowCount * totalPr)+beginPr);
						
					}
					// Counts only saved papers, not every child node visited.
					numRet++;
				}
			}
		}
		return numRet;
	}
	
	// 读取一道试题（examQuestion或subExamQuestion元素）及其选项和小题，大题加入试卷，小题加入其大题
	private void addQuestion(ExamPaper paper, Node node, Long pPaperId, ExamQuestion lastQuestion) throws Exception {
		// The questionType attribute picks the concrete question class, and the instance is linked
		// to the paper before its fields are read.
		ExamQuestion question = Common.converExamquestionType(((Element) node).getAttribute("questionType"));
		question.setExamPaper(paper);
		NodeList cols = node.getChildNodes();
		for (int j = 0; j < cols.getLength(); j++) {
			Node col = cols.item(j);
			String name = col.getNodeName();
			if ("subExamQuestion".equals(name)) {
				// A sub-question recurses with this question as parent, so it ends up in this
				// question's sub-question list rather than the paper's.
				addQuestion(paper, col, pPaperId, question);
			} else if ("option".equals(name)) {
				ExamSelectOption option = new ExamSelectOption();
				NodeList optionCols = col.getChildNodes();
				for (int k = 0; k < optionCols.getLength(); k++) {
					// Each child element of an option names the option property to set; an element
					// without content leaves that property unset.
					Node cd = optionCols.item(k).getFirstChild();
					if (cd != null) {
						BeanUtils.setProperty(option, optionCols.item(k).getNodeName(), cd.getNodeValue());
					}
				}
				option.setExamQuestion(question);
				// The add relies on getOptions returning a list rather than null.
				question.getOptions().add(option);
			} else if (col.getFirstChild() != null) {
				BeanUtils.setProperty(question, name, col.getFirstChild().getNodeValue());
			}
		}
		// A parent that is not an ExamAnalysisQuestion does not take the sub-question, so such a
		// sub-question is not attached anywhere.
		if (lastQuestion == null) {
			paper.getExamQuestions().add(question);
		} else if (lastQuestion instanceof ExamAnalysisQuestion) {
			((ExamAnalysisQuestion) lastQuestion).getSubQuestions().add(question);
		}
	}


	/**
	 * Copies every package file into a per-call "Dist" folder under basePath, then zips that
	 * folder. The folder is removed afterwards, also when a missing file throws before zipping.
	 */
	@Override
	public String downloadFiles(List<ExamPaperDistribute> objs, String basePath)
			throws Exception {
		String currDateStr = DateUtil.getCurrDateStr("yyyyMMdd");
		// The folder is named by day plus a per-call suffix, so concurrent calls do not share it.
		String srcFolder = basePath + "/" + "Dist" + currDateStr + "_" + UUID.randomUUID().toString();
		// The count and a millisecond timestamp go into the zip name, e.g.
		// "packed_examPaper_3_<timestamp>.zip" for three packages.
		int distros = objs.size();
		String currTimeStr = DateUtil.getCurrDateStr("yyyyMMddHHmmssSSS");
		String fileName = "packed_examPaper_" + distros + "_" + currTimeStr + ".zip";
		String zipPath = basePath + "/" + fileName;
		try {
			for(int i = 0; i < distros; i++){
				ExamPaperDistribute obj = objs.get(i);
				// Stored file names begin with "/", so they are joined straight onto basePath.
				String filePath = basePath + obj.getFileName();
				File file = new File(filePath);
				if(file.exists()){
					// Only the bare file name is kept in the folder, so two packages with the same
					// base name copy to one target and the later copy overwrites the earlier.
					String descFolder = srcFolder + "/" + file.getName();
					FileUtils.copyFile(file, new File(descFolder));
				}else{
					// One missing file stops the whole download with an exception naming its
					// distribution id, and no zip is produced.
					throw new Exception("试卷分发包编号为:" + obj.getDistributeId() + "的文件" + obj.getFileName() + "已被删除或改名！");
				}
			}
			Zipper zip = new Zipper();
			zip.Zip(srcFolder, zipPath);
		} finally {
			FileUtils.deleteDirectory(new File(srcFolder));
		}
		// Only the name is returned; the zip itself sits directly in basePath.
		return fileName;
	}

	@Override
	public List<ExamPaperDistribute> findByQuery(ExamPaperDistribute obj,
			String startExportTime, String endExportTime) {
		String condition = "";
		// Each filter is added only when its value is non-blank, and every fragment starts with "
		// and ", the same form findAll receives elsewhere in this class.
		if (!StringUtil.isNullOrBlank(obj.getSubjectType())) {
			condition += " and subjectType = "
					+ DbUtil.fieldValue(obj.getSubjectType());
		}
		if (!StringUtil.isNullOrBlank(obj.getPaperCount())) {
			condition += " and paperCount = "
					+ DbUtil.fieldValue(obj.getPaperCount());
		}
		// Times are extended to whole days, so the start and end days are both fully included; a
		// start day D becomes "D 00:00:00" and an end day becomes "D 23:59:59".
		if (!StringUtil.isNullOrBlank(startExportTime)) {
			condition += " and operTime >= "
					+ DbUtil.fieldValue(startExportTime + " 00:00:00");
		}
		if (!StringUtil.isNullOrBlank(endExportTime)) {
			condition += " and operTime <= "
					+ DbUtil.fieldValue(endExportTime + " 23:59:59");
		}
		// Expiry matches exactly, as in generateDistribute, so records can be found by the date
		// their papers were selected with.
		if (!StringUtil.isNullOrBlank(obj.getPaperExpireDate())) {
			condition += " and paperExpireDate = "
					+ DbUtil.fieldValue(obj.getPaperExpireDate());
		}
		return distributeRepository.findAll(condition);
	}
}
