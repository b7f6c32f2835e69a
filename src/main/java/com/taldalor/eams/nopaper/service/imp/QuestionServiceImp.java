/*
 * Spring service that creates, edits, looks up, pages, imports and exports exam questions, storing
 * them through QuestionRepository, ChangedQuestionRepository and QuestionDao. Case-analysis and
 * calculation-analysis questions are a parent row plus child rows linked by parentId, so the add
 * and save paths persist the parent first and then attach each child to the parent's questionId.
 * Question text and option contents are DES-encrypted before storage, by QuestionFactory or
 * encryptQ, and decrypted again when building the export XML. The export file is that XML under a
 * second encryption layer from QuestionImpExpDesEncrypter, which both importQuestion overloads
 * remove before parsing. Updating an existing question through saveQuestion(Question) first copies
 * the stored version into the change-history repository, which getHisQuestion and selectHisPage
 * read back. Several finders call getOptions().iterator() only to make the option collection load
 * before the entity is returned.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.SysConstants;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.action.cond.QuestionCond;
import com.taldalor.eams.nopaper.action.cond.QuestionHisCond;
import com.taldalor.eams.nopaper.factory.QuestionFactory;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.QuestionDifficulty;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.location.ChangedQuestionRepository;
import com.taldalor.eams.nopaper.model.location.ExamQuestionRepository;
import com.taldalor.eams.nopaper.model.location.ExamSubjectRepository;
import com.taldalor.eams.nopaper.model.location.QuestionRepository;
import com.taldalor.eams.nopaper.model.location.SectionRepository;
import com.taldalor.eams.nopaper.model.question.AnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.ChangedQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.QuestionUtil;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.eams.nopaper.service.QuestionDifficultyService;
import com.taldalor.eams.nopaper.service.QuestionService;
import com.taldalor.eams.nopaper.service.SectionService;
import com.taldalor.eams.nopaper.util.QuestionImpExpDesEncrypter;
import com.taldalor.eams.nopaper.vo.ExamQuestionVO;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.t2.dao.QuestionDao;
import com.taldalor.eams.t2.spi.QuestionExportCallback;
import com.taldalor.eams.t2.spi.QuestionImportCallback;
import com.taldalor.exam.Difficulty;
import com.taldalor.exam.QuestionType;
import com.taldalor.exceptions.DAOException;
import com.taldalor.util.DateUtil;
import com.taldalor.util.DesEncrypter;
import com.taldalor.util.FileReaderWriterUtil;
import com.taldalor.util.StringUtil;
import com.taldalor.util.export.XMLImportor;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Service
public class QuestionServiceImp implements QuestionService{
	/**
	 * No method in this class queries this repository; it is only handed out by
	 * getExamQuestionRepository.
	 */
	@Autowired
	private ExamQuestionRepository examQuestionRepository;
	@Autowired
	private QuestionRepository questionRepository;
	@Autowired
	private SectionService sectionService;
	@Autowired
	private SectionRepository sectionRep;
	@Autowired
	private ChangedQuestionRepository changedQuestionRep;
	@Autowired
	private QuestionDifficultyService questionDifficultyService;
	@Autowired
	private ExamSubjectService examSubjectService;
	@Autowired
	private ExamSubjectRepository examSubjectRep;
	/**
	 * Used by saveQuestion(Question) to insert and update rows and to delete child options
	 * directly, next to the repository-based paths.
	 */
	@Autowired
	private QuestionDao questionDao;
	
	/**
	 * Builds the encrypted top-level question with QuestionFactory, gives it a random UUID as
	 * questionPid and inserts it. For case-analysis and calculation-analysis types it then reads
	 * that row back by the UUID to learn its generated questionId and inserts one child per entry
	 * in subQuestionNames. Case-analysis children are FILL questions and calculation-analysis
	 * children are MULTI_SELECT questions, each with the parent's subject, difficulty, number and
	 * section.
	 */
	@Override
	public void addQuestion(ExamQuestionVO vo,String strQuestionPid,User user,String []options,String[] subQuestionNames,String[] subQuestionItem,String[] answerStates) {
		Section section = this.sectionService.findById(vo.getSection());
		//获取加密对象
		QuestionFactory factory = new QuestionFactory();
		Question q = null;
		// A null options array becomes an empty one, so the factory always gets an array.
		if(options == null){
			options = new String[0];
		}
		// The factory is passed a null question, so it builds a new one rather than filling an
		// existing one.
		q = factory.getQuestionEncrypter(vo, strQuestionPid, user, options, section, q);
		// The subject name is copied onto the row by looking up the subject id the factory set.
		q.setSubjectName(this.examSubjectService.findById(q.getSubjectId()).getSubjectName());
		q.setActive(true);
		q.setCreator(user.getUserName());
		//添加数据
		UUID uuid = UUID.randomUUID();
		// addQuestion returns nothing here, so this random pid is the only key the code has for
		// reading back the inserted row and its generated questionId.
		q.setQuestionPid(uuid.toString());
		this.questionRepository.addQuestion(q);
		//如果编写的是案例分析，需要更新或插入小题
		if(QuestionType.CASE_ANALYSIS.isQuestionType(vo.getQuestionTypeId())){
			// Case analysis: subQuestionItem is a flat list in which a "@" entry closes each
			// child's group of answers.
			List<Question> questions = new ArrayList<Question>();
			Question question = null;
			//根据pid查询试题id
			List<Question> qd = this.questionRepository.findAllQuestion(" and q.questionPid = '" + uuid.toString() + "' ");
			// If the read-back finds nothing, question stays null, and the child loop below then
			// needs its questionId.
			if(qd != null&&qd.size()>0){
				question = qd.get(0);
			}			
			// Every item is followed by a comma, so a group closed by "@" ends in "@,".
			String subContents = "";
			for(int i=0;i<subQuestionItem.length;i++){
				subContents += subQuestionItem[i]+",";
			}
			// Dropping the last two characters removes the final "@," before splitting on "@".
			// Example: items x, y, @, z, @ give "x,y,@,z,@,", then "x,y,@,z," and the groups
			// "x,y," and ",z,".
			String[] itemContent = subContents.substring(0,subContents.length()-2).split("@");
			ExamQuestionVO vo1 = null;
			//循环插入关联的子问题
			for(int i=0,m=0;i<subQuestionNames.length;i++){
				vo1 = new ExamQuestionVO();
				// Below, at most one leading comma and one trailing comma are stripped, so ",z,"
				// becomes "z" and "x,y," becomes "x,y".
				String item = itemContent[i];
				m+=2;
				//删除子问题中,前后可能存在的,
				if(item.substring(0,1).equals(",")){
					item = item.replaceFirst(",", "");
				}
				// Same trim at the end of the group, which leaves comma-separated answers ready
				// for split.
				if(item.substring(item.length()-1, item.length()).equals(",")){
					item = item.substring(0, item.length()-1);
				}
				//设置子问题
				vo1.setQuestionName(subQuestionNames[i]);
				// The same comma split is used as both the VO's item contents and the factory's
				// option array.
				vo1.setQuestionItemContents(item.split(","));
				vo1.setSubjectPid(vo.getSubjectPid());
				vo1.setDifficultyId(vo.getDifficultyId());
				vo1.setQuestionNo(vo.getQuestionNo());
				// Each case-analysis child is created as a FILL question whose options are its
				// group of answers.
				Question subQuestion = factory.getQuestionEncrypter(vo1, QuestionType.FILL.getCode(), user, item.split(","), section, null);
				// The child is linked through the parent's database id, not through its UUID pid.
				subQuestion.setParentId(question.getQuestionId());//设置父id
				subQuestion.setActive(true);
				subQuestion.setCreator("示例单位");
				this.questionRepository.addQuestion(subQuestion);
			}
		}
		//如果是计算分析题
		if(QuestionType.CALC_ANALYSIS.isQuestionType(vo.getQuestionTypeId())){
			// Calculation analysis: items and answer states come in two parallel flat lists that
			// use the same "@" group markers.
			List<Question> questions = new ArrayList<Question>();
			Question question = null;
			//根据pid查询试题id
			List<Question> qd = this.questionRepository.findAllQuestion(" and q.questionPid = '" + uuid.toString() + "' ");
			if(qd != null&&qd.size()>0){
				question = qd.get(0);
			}			
			// Both joined strings are split on "@", so group i of contents lines up with group i
			// of states.
			String con = "@";
			String subContents = "";
			String subAnswerStates = "";
			for(int i=0;i<subQuestionItem.length;i++){
				subContents += subQuestionItem[i]+",";
				// answerStates is indexed with the same i as subQuestionItem, so it must be at
				// least as long.
				subAnswerStates += answerStates[i]+",";
			}
			//例:m@e,s@r,r@j,j@j,j@j,
			//分割出单个问题选项
			String[] itemContent = subContents.split(con);
			//分割出单个问题状态
			String[] states = subAnswerStates.split(con);
			ExamQuestionVO vo1 = null;
			// getArry strips one leading and one trailing comma from each group and splits it. A
			// group of just "," or a blank group gives an empty array.
			for(int i=0;i<subQuestionNames.length;i++){
				vo1 = new ExamQuestionVO();
				//单个问题选项
				String[] item = getArry(itemContent[i]);
				//状态
				String[] state =  getArry(states[i]);
				//设置子问题
				vo1.setQuestionItemContents(item);
				vo1.setAnswerStates(state);
				vo1.setQuestionName(subQuestionNames[i]);
				vo1.setSubjectPid(vo.getSubjectPid());
				vo1.setDifficultyId(vo.getDifficultyId());
				vo1.setQuestionNo(vo.getQuestionNo());
				// Calculation-analysis children are stored as MULTI_SELECT questions carrying
				// their own answer states.
				Question subQuestion = factory.getQuestionEncrypter(vo1, QuestionType.MULTI_SELECT.getCode(), user, item, section, null);
				// The parentId comes from the row read back by UUID above.
				subQuestion.setParentId(question.getQuestionId());//设置父id
				subQuestion.setActive(true);
				subQuestion.setCreator("示例单位");

				this.questionRepository.addQuestion(subQuestion);
			}
		}
	}
	/**
	 * Deletes by id only; the user argument is not read.
	 */
	@Override
	public void delQuestion(long id,User user) {
		this.questionRepository.delQuestion(id);
	}
	@Override
	public List<Question> findAllQuestion() {
	    return this.questionRepository.findAllQuestion();
	}
	/**
	 * Decrypts the stored question into a VO. For the two analysis types it also adds each child
	 * as a decrypted VO, loaded by findSubQuestions without forcing its options.
	 */
	@Override
	public ExamQuestionVO findByPK(String questionPid) throws DAOException {
		Question question = this.questionRepository.findQuestionById(questionPid);
		QuestionFactory factory = new QuestionFactory();
		ExamQuestionVO quesitonVO = factory.getExamQuestionVODecrypter(question);
		// Both branches return the same VO; only analysis questions get a filled sub-question
		// list.
		if(QuestionType.CASE_ANALYSIS.isQuestionType(quesitonVO.getQuestionTypeId()) || QuestionType.CALC_ANALYSIS.isQuestionType(quesitonVO.getQuestionTypeId())){
			List<Question> questions = this.findSubQuestions(questionPid, false);
			for(Question q : questions){
				ExamQuestionVO vo = factory.getExamQuestionVODecrypter(q);
				quesitonVO.getSubQuestionList().add(vo);
			}
			return quesitonVO;
		}else{
			return quesitonVO;
		}		
	}
	/**
	 * 根据问题id找到Question对象
	 * @param strQuestionId
	 * @return
	 */
	@Override
	public Question findQuestionById(String strQuestionId) {
		//根据id找到问题
		Question question = this.questionRepository.findQuestionById(strQuestionId);
		// For any AnalysisQuestion the children are loaded with a parentId filter built from the
		// same id string, so the id must parse as a long after trimming.
		if (question instanceof AnalysisQuestion) {
			List<Question> analysisQuestion = this.questionRepository
					.findAllQuestion(" and q.parentId = " + Long.parseLong(strQuestionId.trim()));
			((AnalysisQuestion) question).setSubQuestions(analysisQuestion);
		}
		return question;
	}
	
	/**
	 * The pid is trimmed and parsed as a long before it goes into the HQL fragment, so a
	 * non-numeric pid throws NumberFormatException instead of reaching the query.
	 */
	@Override
	public List<Question> findSubQuestions(String pid, boolean loadOption) {
		return findAll(" and q.parentId = " + Long.parseLong(pid.trim()),loadOption);
	}
	/**
	 * 返回题库数据对象
	 * @return 返回题库数据对象
	 */
	public ExamQuestionRepository getExamQuestionRepository() {
		return this.examQuestionRepository;
	}
	/**
	 * True exactly when the repository returns a non-null question for this id.
	 */
	@Override
	public boolean ifExist(String strQuestionId) throws DAOException {
		Question question = this.questionRepository.findQuestionById(strQuestionId);	
		if(question == null){
			return false;
		}
		return true;
	}
	/**
	 * Returns the repository's current highest id within the optional subject and question-type
	 * filters, plus one. Example: a highest matching id of 41 gives 42.
	 */
	@Override
	public long maxQuestionId(ExamQuestionVO vo) {
		StringBuffer strSql = new StringBuffer(100);
		// Each filter is added only when its VO field is not blank, so an empty VO asks for the
		// highest id over all rows.
		if (!StringUtil.isNullOrBlank(vo.getSubjectPid())) {
			strSql.append(" AND subjectId = ").append(
					DbUtil.fieldValue(vo.getSubjectPid()));
		}
		if (!StringUtil.isNullOrBlank(vo.getQuestionTypeId())) {
			strSql.append(" AND questionType = ").append(
					DbUtil.fieldValue(vo.getQuestionTypeId()));
		}
		
		return questionRepository.maxQuestionId(strSql.toString()) + 1;
	}
	/**
	 * Edits an existing question. Case analysis rebuilds or detaches children from the submitted
	 * options and ids; calculation analysis compares old and new child lists; every other type is
	 * a single commonSaveQuestion. The question is loaded with findQuestionById, so analysis
	 * parents arrive with their current children attached.
	 */
	@Override
	public void saveQuestion(ExamQuestionVO vo,User user,String[] options,String[] subQuestionIds,String[] subQuestionNames,String[] subQuestionItem) {
		//分析问题类型
		String strQuestionTypeId = vo.getQuestionTypeId();		
		//小问题
		List<ExamQuestionVO> qList = null;
		ExamQuestionVO vo1 = null;
		int m = 0;
		int n = 0;		
		//根据问题id找到问题
		Question q = this.findQuestionById(String.valueOf(vo.getQuestionPid()));
		//判断问题类型,区别处理
		if (QuestionType.CASE_ANALYSIS.isQuestionType(strQuestionTypeId)) {
			//如果修改后只保存了主问题
			if(subQuestionIds == null){
				// Branch taken when the form submitted no child ids: the parent is saved without
				// children and every former child is detached.
				vo.setSubQuestionList(null);
				//保存主问题
				commonSaveQuestion(vo,q,user,new String[0]);
				//查询以前的子问题列表
				Question qq = null;
				// Former children are found by the parent's database id, not by the pid used to
				// load the parent.
				List<Question> qs = this.questionRepository.findQuestionsByParentId(String.valueOf(q.getQuestionId()));
				//将子问题列表中所有子问题父id置空
				if(qs!=null&&qs.size()>0){
					for(int i=0;i<qs.size();i++){
						qq = qs.get(i);
						qq.setParentId(null);
						// This changes the shared vo's type to FILL, so each detached child is
						// saved as a FILL question with the parent's VO fields and no options.
						vo.setQuestionTypeId(QuestionType.FILL.getCode());
						commonSaveQuestion(vo,qq,user,new String[0]);
					}
				}
				
			}else{//如果修改了主问题和子问题
				//保存主问题
				commonSaveQuestion(vo,q,user,new String[0]);
				// j is the next free slot in strOptions; h and i are reused as loop counters
				// further down.
				int j = 0,h = 0;
				int i = 0;
				
				// xh counts options that will be removed because they were merged, which sets the
				// size of strOptions.
				int xh = 0;
				//主问题选项是否要合并
				String mh = "*";
				// An option ending in "*" says the one option before it belongs to the child whose
				// number precedes the marker. An option ending in "#" says the same for the three
				// options before it.
				String mJxl = "#";
				// moveIndex collects positions in options that are dropped, the markers and the
				// options they claimed.
				List<Integer> moveIndex = new ArrayList<Integer>();
				//存放有哪几个主问题合包
				Map<Integer,String> mergeIndex = new HashMap<Integer,String>();
				//循环用来获取保存主问题选项时候,要合并的主问题，那几个要删除
				for(i=0;i<options.length;i++){
					String strMerge = "";
					if(options[i].contains(mh) || options[i].contains(mJxl)){
						//获取数字
						int jj = options[i].length();
						// Everything before the last character is the child number, so numbers
						// with more than one digit also parse, for example "12*" gives 12.
						String str = options[i].substring(0, jj-1);
						String unMethod = options[i].substring(jj-1,jj);
						int key = Integer.parseInt(str);
						// The marker must come after enough options: index i-1 for "*" and i-3 for
						// "#" are read without bounds checks.
						if(unMethod.equals(mh)){
							strMerge = options[i-1];
							if(!StringUtil.isNullOrBlank(mergeIndex.get(key))){
								mergeIndex.put(key, mergeIndex.get(key)+","+strMerge);
							}else{
								mergeIndex.put(key, strMerge);
							}
							moveIndex.add(i);
							moveIndex.add(i-1);
							xh += 2;
						}							
						if(unMethod.equals(mJxl)){
							// When one child number gets several markers, its strings are joined
							// with commas into the same mergeIndex entry.
							strMerge = options[i-3] +","+options[i-2] +","+options[i-1];
							if(!StringUtil.isNullOrBlank(mergeIndex.get(key))){
								mergeIndex.put(key, mergeIndex.get(key)+","+strMerge);
							}else{
								mergeIndex.put(key, strMerge);
							}
							moveIndex.add(i-3);
							moveIndex.add(i-2);
							moveIndex.add(i-1);
							moveIndex.add(i);
							xh += 4;
						}
					}
				}
				//存放删除，执行合并之后的选项
				String [] strOptions = new String[options.length - xh];//保存主问题选项数组，去掉被合并干掉的选项，最后统一根据主问题顺序记录合并起来的选项
				// In the example above only "x" survives, so strOptions has 7 - 6 = 1 slot.
				boolean isMove = false;
				//重新组合新的options数组,方便主问题id与选项保存
				for(int g=0,t=0;g<options.length;g++){
					// Marker entries are skipped outright, and any other option is copied only if
					// its position is not in moveIndex, which keeps the original order.
					if(!options[g].contains(mh) && !options[g].contains(mJxl)){
						for(Integer in : moveIndex){
							if(g == in){
								isMove = true;
								break;
							}
						}
						if(isMove == false){
							strOptions[j] = options[g];
							j+=1;
						}
						isMove = false;
					}
				}
				//记录每个子问题合并的选项组
				Map<String,String[]> groupOptions = new HashMap<String,String[]>();		
				// qo holds the options that one "@" entry groups for one child position.
				String[] qo = null;
				//存放已经使用的选项
				String filterItem[] = null;
				// A surviving option containing "@" reads as child@position@value; the one or
				// three options right before it are its group.
				String content = "";
				String con = "@";
				//提取合包主问题中,每个要保存的子问题分组所合并的问题选项,到map里,map里的key,相当于1@1
				for(i=0;i<strOptions.length;i++){
					//如果选项被合包了,说明,以下有标记的@,这个就是以1开头,数字代表子问题的简称,以1@1开头的就表示1子问题的选项
					if(strOptions[i].contains(con)){
						// Example: strOptions a, b, c, 1@2@z. Since "z" differs from "c" and index
						// 2 is not 0, qo becomes a, b, c and is stored under "1@2".
						String[] strs = strOptions[i].split(con);					
						// One preceding option is taken when the entry is at index 1 behind a
						// numeric option, or when its third part equals the option before it;
						// otherwise three are taken.
						if((i-1)==0&&StringUtil.isNumber(strOptions[i-1])){
							qo = new String[1];						
						}else if(strs[2].equals(strOptions[i-1])){								
							qo = new String[1];
						}else{
							qo = new String[3];
						}
						int x = 1;
						// qo is filled from its end backwards, so the options keep the order they
						// had in strOptions.
						for(h = qo.length-1;h>=0;h--){
							qo[h] = strOptions[i-x];
							x++;
						}
						// Only the first two parts form the key, so a later entry with the same
						// child and position replaces an earlier one.
						groupOptions.put(strs[0]+con+strs[1], qo);					
					}					
				}
				//提取问题
				qList = vo.getSubQuestionList();
				// Each submitted child VO is handled in list order, and its index i + 1 is the
				// child number used in the option keys.
				if(qList!=null&&qList.size()>0){
					for(i=0;i<qList.size();i++){
						vo1 = qList.get(i);
						//根据id找到问题
						Question sq = this.findQuestionById(String.valueOf(vo1.getQuestionPid()));
						// status records whether this child's pid is still among the submitted
						// subQuestionIds.
						boolean status = false;
						//判断子问题是否还与主问题有关联,是于前端提交的参数做判断
						if(subQuestionIds != null && options!=null){
							// n walks subQuestionIds in step with this loop and is reset to 0
							// after each child.
							for(String id:subQuestionIds){
								// A match keeps the child attached; without one, the child is
								// detached below by clearing its parentId.
								if(subQuestionIds[n].equals(vo1.getQuestionPid())){
									status = true;
									break;
								}
								n++;
							}
							if(status){
								// x is the position read from a key, and mk lists the positions
								// found for this child so they can be sorted.
								int x = 0;
								int r = 0;
								List<Integer> mk = new ArrayList<Integer>();
								Map<Integer,String[]> gp = new HashMap<Integer,String[]>();
								//将保存子问题的选项提取出来
								for(Map.Entry<String, String[]> entry : groupOptions.entrySet()){
									// Only the first character of the key is compared with i + 1,
									// and only the third is read as the position, so both are
									// single digits.
									if(Integer.parseInt(entry.getKey().substring(0, 1)) == i+1){
										//获取选项代表位
										x = Integer.parseInt(entry.getKey().substring(2, 3));
										// gp maps position to option group, so sorting mk puts the
										// groups in position order.
										gp.put(x, entry.getValue());
										mk.add(x);
									}
								}
								//重新将替换过的复杂合并项加入filterItem,包括简单合并项
								//通过传回数字顺序整理合并项
								Collections.sort(mk);
								// Example: groups {1: d, 2: a,b,c} and mergeIndex entry "e" for
								// child 1 give "d,a,b,c,e," and then the items d, a, b, c, e.
								String filterItems = "";		
								for(int v=0;v<mk.size();v++){
									String[] strs = gp.get(mk.get(v));
									for(int u=0;u<strs.length;u++){
										filterItems += strs[u]+",";
									}
								}
								// Options merged with "*" or "#" markers always come after the
								// "@"-grouped ones.
								if(mergeIndex != null && mergeIndex.get(i+1) != null){
									//处理复杂合包的选项
									filterItems = filterItems+mergeIndex.get(i+1)+",";
								}
									
								//整理问题选项,输出保存
								vo1.setQuestionItemContents(filterItems.length() > 0 ? filterItems.substring(0,filterItems.length()-1).split(",") : new String[0]);
								// The name goes onto the shared parent vo, which
								// commonSaveQuestion below reads for this child together with
								// vo1's items.
								vo.setQuestionName(subQuestionNames[i]);
								
							}else{
								// A child whose pid was not submitted loses its link to the
								// parent.
								sq.setParentId(null);
							}
							// Reset so the next child's id search starts again at the first
							// submitted id.
							n = 0;
							status = false;
						}else{
							// Without subQuestionIds or options every child is detached.
							sq.setParentId(null);
						}
						// Each child is saved through the parent's VO set to FILL, with the option
						// items worked out above.
						vo.setQuestionTypeId(QuestionType.FILL.getCode());
						// Detached children keep whatever item contents their VO already had.
						commonSaveQuestion(vo,sq,user,vo1.getQuestionItemContents());
					}
				}
			}
			
		}else if (QuestionType.CALC_ANALYSIS.isQuestionType(strQuestionTypeId)) {
			//保存主问题
			commonSaveQuestion(vo,q,user,new String[0]);
			// Calculation analysis: the stored children from before this edit are read through
			// findByPK.
			List<ExamQuestionVO> qvoList = null;
			// A failure in findByPK is only printed, and qvoList is then used as is.
			try {
				qvoList = this.findByPK(vo.getQuestionPid()).getSubQuestionList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			//新问题
			List<ExamQuestionVO> qList1 = vo.getSubQuestionList();
			//原问题id集合
			List<String> qId = new ArrayList<String>();
			//保存前问题集合id
			for(int s=0;s<qvoList.size();s++){
				vo1 = qvoList.get(s);
				qId.add(vo1.getQuestionPid());
			}
			//保存后问题集合id
			List<String> qIds = new ArrayList<String>();
			// qIds lists the pids of the submitted children, and removeAll then leaves in qId only
			// the children that were dropped.
			for(int s = 0;s<qList1.size();s++){
				vo1 = qList1.get(s);
				qIds.add(vo1.getQuestionPid());
			}
			//清理无用id
			qId.removeAll(qIds);
			// Submitted children are saved as MULTI_SELECT questions in the parent's section with
			// their own item contents.
			if(qList1!=null&&qList1.size()>0){				
				for(int s=0;s<qList1.size();s++){
					vo1 = qList1.get(s);								
					//根据id找到问题
					Question qq = this.findQuestionById(String.valueOf(vo1.getQuestionPid()));							
					// The type is set on each child's VO, so commonSaveQuestion treats it as a
					// child if the stored row still has a parentId.
					vo1.setQuestionTypeId(QuestionType.MULTI_SELECT.getCode());
					vo1.setSection(vo.getSection());
					commonSaveQuestion(vo1,qq,user,vo1.getQuestionItemContents());
				}
			}		
			//释放原替换的问题
			if(qId!=null &&qId.size()>0){
				// Each dropped pid is matched back to its old VO so the child can be saved with
				// its previous contents.
				for(int s=0;s<qId.size();s++){
					vo1 = new ExamQuestionVO();
					for(ExamQuestionVO v : qvoList){
						// If no old VO matches, vo1 stays an empty VO and its null pid is looked
						// up as the string "null".
						if(String.valueOf(v.getQuestionPid()).equals(qId.get(s))){
							vo1 = v;
							break;
						}
					}	
					//根据id找到问题
					Question qq = this.findQuestionById(String.valueOf(vo1.getQuestionPid()));
					// Clearing parentId and the VO's section turns the dropped child into a
					// standalone question with no section.
					qq.setParentId(null);
					vo1.setSection(null);
					commonSaveQuestion(vo1,qq,user,vo1.getQuestionItemContents());
				}
			}
					
		}else{
			// Every other question type is saved directly with the submitted options.
			commonSaveQuestion(vo,q,user,options);
		}

	}
	/**
	 * 更新或插入问题
	 * @param vo 问题对象封装
	 * @param q 一般为主问题对象(只有插入子问题的时候才会用到)
	 * @param user 当前操作用户
	 * @param options 选项名
	 */
	public void commonSaveQuestion(ExamQuestionVO vo,Question q,User user,String[] options){
		//获取加密对象
		QuestionFactory factory = new QuestionFactory();
		//获取问题类型
		String strQuestionTypeId = Common.QuestionTypeOf(q);
		//初始化章节对象
		Section section = new Section();
		// Children have no section of their own: FILL questions, and MULTI_SELECT questions whose
		// stored row has a parentId, are saved with a null section. Any other question uses the
		// VO's section when one is given and null otherwise.
		if(QuestionType.FILL.isQuestionType(vo.getQuestionTypeId()) || (QuestionType.MULTI_SELECT.isQuestionType(vo.getQuestionTypeId()) && q.getParentId()!= null)){//插入子问题的时候,章节就不用设置了			
			section =  null;			
		}else{
			if(vo.getSection()!=null){
				section = this.sectionService.findById(vo.getSection());
			}else{
				section =  null;
			}
		}	
		//获取加密问题
		Question newquestion = factory.getQuestionEncrypter(vo, strQuestionTypeId, user, options, section, q);
		// The question type comes from the stored question q, not from the VO, so a changed type
		// on the VO only steers the section choice above.
		newquestion.setSubjectName(this.examSubjectService.findById(newquestion.getSubjectId()).getSubjectName());
		newquestion.setActive(true);
		newquestion.setCreator(user.getUserName());
		// Marks the row as updated before the repository saves or inserts it.
		newquestion.setState(SysConstants.OPERATE_UPDATE);
		//更新或插入数据
		this.questionRepository.saveQuestion(newquestion);
	}
	/**
	 * Pages top-level, active questions. Each filter in cond applies only when it is positive or
	 * non-empty, so zero or null means no restriction on that field.
	 */
	@Override
	public PagingDataContainer selectByPage(int start,int pageSize,QuestionCond cond) {
		Criteria criteria = this.questionRepository.createCriteria(Question.class);
		// Children have a parentId, so they never show up as separate rows in the list.
		criteria.add(Restrictions.isNull("parentId"));
		criteria.add(Restrictions.eq("active",true));			
		if(cond!=null){
			if(cond.getSubjectId() > 0){
				criteria.add(Restrictions.eq("subjectId", cond.getSubjectId()));
			}
			if(cond.getQuestionType()!=null && cond.getQuestionType().length() > 0){
				criteria.add(Restrictions.eq("questionTypeCode", cond.getQuestionType()));
			}
			if(cond.getSection() > 0){
				criteria.add(Restrictions.eq("sectionId",cond.getSection()));
			}
			if(cond.getDifficulty() > 0){
				criteria.add(Restrictions.eq("difficulty",cond.getDifficulty()));
			}
			if(cond.getQuestionNo()!=null && cond.getQuestionNo().length() > 0){
				criteria.add(Restrictions.eq("refNo",cond.getQuestionNo()));
			}
			if(cond.getQueryBeginDate()!=null){
				criteria.add(Restrictions.ge("operDate",cond.getQueryBeginDate()));
			}
			if(cond.getQueryEndDate()!=null){
				criteria.add(Restrictions.le("operDate",cond.getQueryEndDate()));
			}
			if(cond.getUserId() > 0){
				criteria.add(Restrictions.eq("userId",cond.getUserId()));
			}
			if(cond.getCreator()!=null && cond.getCreator().length() > 0){
				criteria.add(Restrictions.eq("creator",cond.getCreator()));
			}
			// excludeIds is a semicolon-separated list of numeric ids, and each one adds its own
			// not-equal condition.
			if(cond.getExcludeIds()!=null && cond.getExcludeIds().length() > 0){
				String[] ids = cond.getExcludeIds().split(";");
				for(int i=0;i<ids.length;i++){
					criteria.add(Restrictions.ne("questionId", Long.valueOf(ids[i])));
				}
			}
			// Use-count bounds are inclusive when includeEQ is true and exclusive otherwise.
			// Example: from 3 to 5 without includeEQ matches only a useCount of 4.
			if(cond.getFromUseCount() > 0){
				if(cond.isIncludeEQ()){
					criteria.add(Restrictions.ge("useCount",cond.getFromUseCount()));
				}else{
					criteria.add(Restrictions.gt("useCount",cond.getFromUseCount()));
				}
			}
			if(cond.getToUseCount() > 0){
				if(cond.isIncludeEQ()){
					criteria.add(Restrictions.le("useCount",cond.getToUseCount()));
				}else{
					criteria.add(Restrictions.lt("useCount",cond.getToUseCount()));
				}
			}
		}					
		// The repository applies start and pageSize to the built criteria.
		return this.questionRepository.findPage(start, pageSize, criteria);	
	}
	@Override
	public void addQuestion(Question q) {
		CalcAnalysisQuestion caq = new CalcAnalysisQuestion();
		caq.setQuestionTitle("test");
		caq.setCreator("示例作者");
		caq.setOperDate(DateUtil.getCurrTimestamp());	
		caq.setActive(false);
		caq.setDifficulty(Difficulty.NONE_DIFF.getCode());
		Section s = sectionService.findById("2");
		caq.setSectionId(s.getSectionId());
		caq.setSectionName(s.getSectionName());
		caq.setRefNo("999");
		caq.setOptions(new ArrayList<SelectOption>());
		List<Question> qs = new ArrayList<Question>();
		qs.add(this.questionRepository.findQuestionById("112"));
		caq.setSubQuestions(qs);
		this.questionRepository.addQuestion(caq);
		
	}
	/**
	 * Stores the entity exactly as given, with no encryption, name filling or history record, so
	 * callers such as importQuestion encrypt the text fields first.
	 */
	@Override
	public void saveOrUpdateQuestion(Question question) {
		this.questionRepository.saveOrUpdate(question);
	}
	/**
	 * 按照Pid查找试题
	 * @param qPid
	 * @return	
	 */
	@Override
	public Question findByPid(String qPid) {
		// Returns null when no question has this pid.
		Question question = this.questionRepository.findByPid(qPid);
		// Only a found question has its options loaded before it is returned.
		if(question!=null){
			//触发选项加载
			question.getOptions().iterator();
			return question;
		}
		return null;
	}	
	/**
	 * 按练习号、科目ID、试题类型查找试题
	 */
	@Override
	public Question findQuestionByRefNo(String subjectId, String questionType,
			String refNo) {
		// The subject id is parsed as a long, and the type and number go through hqlLiteral, so
		// quotes in them cannot end the quoted HQL literals.
		StringBuilder hql = new StringBuilder();
		hql.append(" and examSubject.subjectId = ").append(Long.parseLong(subjectId.trim())).append(" and questionType = '").append(hqlLiteral(questionType))
		   .append("' and refNo = '").append(hqlLiteral(refNo)).append("'");
		List<Question> queryList = this.questionRepository.findAllQuestion(hql.toString());
		// A result is returned only when exactly one question matches; no match and several
		// matches both give null.
		if(queryList.size() == 1){
			Question q = queryList.get(0);
			//触发选项加载
			q.getOptions().iterator();
			return queryList.get(0);
		}
		return null;
	}
	/**
	 * 保存或者修改问题
	 */
	@Override
	public boolean saveQuestion(Question question) {
		// Sets the operation time, then encrypts the whole tree in place. The snapshot and the
		// insert or update below all work with the encrypted values.
		question.setOperDate(new Date());
		// encryptQ changes the passed object, so calling this twice on the same object would
		// encrypt text that is already encrypted.
		encryptQ(new DesEncrypter(), question);
		
		// A missing section name is filled from the section id, but only when the id is positive.
		if(question.getSectionName()==null && question.getSectionId() > 0){
			question.setSectionName(this.sectionRep.findById(question.getSectionId()).getSectionName());
		}
		// The subject name is filled this way only for new questions, those with questionId 0.
		if(question.getSubjectName()==null && question.getSubjectId() > 0 && question.getQuestionId()==0){
			question.setSubjectName(this.examSubjectRep.findById(question.getSubjectId()).getSubjectName());
		}
		// Children copy the parent's section, subject, time, user and creator and are forced
		// active, so each child row matches its parent.
		if(question instanceof AnalysisQuestion){
			List<Question> subQuestions = ((AnalysisQuestion)question).getSubQuestions();
			int subQuestionSize = subQuestions.size();
			for(int i=0;i<subQuestionSize;i++){
				Question subQ = subQuestions.get(i);
				subQ.setSectionId(question.getSectionId());
				subQ.setSectionName(question.getSectionName());
				subQ.setSubjectId(question.getSubjectId());
				subQ.setSubjectName(question.getSubjectName());
				subQ.setOperDate(question.getOperDate());
				subQ.setUserId(question.getUserId());
				subQ.setCreator(question.getCreator());
				subQ.setActive(true);
			}
		}

		
		// A positive questionId means an update; zero means a new row.
		if(question.getQuestionId() > 0){
			//复制历史对象
			Question orignQ = this.getQuestion(question.getQuestionId(), 2);
			ChangedQuestion hisQ = new ChangedQuestion(orignQ);
			hisQ.setCreateDate(new Date());
			this.changedQuestionRep.save(hisQ);
		
			//执行update
			this.questionRepository.clear();
			// For case analysis each child's stored options are deleted and the child is inserted
			// again with its current options. Nulling the options afterwards keeps them out of the
			// parent's update.
			if(question instanceof CaseAnalysisQuestion){
				List<Question> childQs = ((CaseAnalysisQuestion)question).getSubQuestions();
				int subQuestionSize = childQs.size();
				for(int j = 0;j<subQuestionSize;j++){
					Question subQ = childQs.get(j);
					//删除老的子问题选项
					this.questionDao.dltQuestionOpts(subQ.getQuestionId());
					//插入子问题和选项
					this.questionDao.insert(subQ, subQ.getOptions());
					subQ.setOptions(null);
				}
			}
			// Calculation-analysis children are not rewritten on this path; only the parent row is
			// updated.
			this.questionDao.update(question);
		}else{
			// New questions are always active.
			question.setActive(true);
			// A new question whose number already exists is renamed or rejected, and rejection
			// returns false without inserting anything.
			if(question.getRefNo()!=null && this.questionDao.hasRefNoQuest(question.getRefNo())){
				try{
					// A numeric number above 50000 is rejected. Otherwise it gets the "LN" prefix,
					// for example "1200" becomes "LN1200", and is rejected if that number also
					// exists.
					int orignFlag = Integer.valueOf(question.getRefNo());
					if(orignFlag > 50000){
						return false;
					}else{
						question.setRefNo("LN" + orignFlag);
						if(this.questionDao.hasRefNoQuest(question.getRefNo())){
							return false;
						}
					}
				}catch(NumberFormatException e){
					// A number that does not parse as an int is rejected, while any other error
					// falls through to the insert.
					return false;
				}catch(Throwable e){
					//do nothing
				}
				
			}			
			this.questionDao.insert(question);
		}
		return true;
	}
	/**
	 * Doubles single quotes so the value stays inside a quoted HQL literal, for example "it's"
	 * becomes "it''s". Null passes through as null.
	 */
	private static String hqlLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * Encrypts description, title and every option content in place, then recurses into the
	 * children of analysis questions, so the whole tree shares one DesEncrypter.
	 */
	private void encryptQ(DesEncrypter e,Question q){
		q.setQuestionDesc(e.encrypt(q.getQuestionDesc()));
		q.setQuestionTitle(e.encrypt(q.getQuestionTitle()));
		List<SelectOption> options = q.getOptions();
		if(options!=null && options.size() > 0){
			int selSize = options.size();
			for(int j=0;j<selSize;j++){
				SelectOption o = options.get(j);
				o.setOptionContent(e.encrypt(o.getOptionContent()));
			}
		}
		//主问题处理子问题
		if(q instanceof AnalysisQuestion){
			// A null or empty child list ends the recursion.
			List<Question> childQs = ((AnalysisQuestion)q).getSubQuestions();
			if(childQs!=null && childQs.size() > 0){
				int subQuestionSize = childQs.size();
				for(int i = 0;i<subQuestionSize;i++){
					Question subQ = childQs.get(i);
					encryptQ(e,subQ);
				}
			}
		}
	}
	/**
	 * Builds a filter on subject, question type and number, each added only when not blank. The
	 * question's own id is excluded so an edit does not conflict with itself.
	 */
	@Override
	public boolean existSameNo(ExamQuestionVO vo) {
		StringBuffer strSql = new StringBuffer(100);
		// A blank pid, as on a new question, adds no exclusion, so every match counts.
		if (! StringUtil.isNullOrBlank(vo.getQuestionPid())) {
			strSql.append(" AND questionId <> ").append(
					DbUtil.fieldValue(vo.getQuestionPid()));
		}
		if (! StringUtil.isNullOrBlank(vo.getSubjectPid())) {
			strSql.append(" AND subjectId = ").append(
					DbUtil.fieldValue(vo.getSubjectPid()));
		}
		if (! StringUtil.isNullOrBlank(vo.getQuestionTypeId())) {
			strSql.append(" AND questionType = ").append(
					DbUtil.fieldValue(vo.getQuestionTypeId()));
		}
		if (! StringUtil.isNullOrBlank(vo.getQuestionNo())) {
			strSql.append(" AND refNo = ").append(
					DbUtil.fieldValue(vo.getQuestionNo()));
		}
		
		// 返回是否存在同科目同类型同编号的其他题目
		return questionRepository.existSameNo(strSql.toString());	
	}
	
	/**
	 * 按条件查询,返回list
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Question> findAll(String property) {
		return findAll(property, false);
	}
	
	/**
	 * 按条件查询,返回list
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Question> findAll(String property, boolean fetchOption) {
		// property is an HQL fragment starting with " and ", appended by the repository to its
		// query.
		List<Question> findAllQuestion = this.questionRepository.findAllQuestion(property);
		// With fetchOption set, each question's options are made to load, skipping any question
		// whose option list is null.
		if(fetchOption){

			for(int idx = 0; idx < findAllQuestion.size(); idx++){
				Question question = findAllQuestion.get(idx);			
				if(question.getOptions() != null){
					//触发选项加载
					question.getOptions().iterator();
				}
			}

		}		
		return findAllQuestion;
	}
	
	/**
	 * 按条件查询,返回list 额外增加一个关联查询
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Question> findAllYHT(String property) {
		// Same contract as findAll but through the repository's joined query; the TXT importers
		// use it because their filters refer to the option alias.
		return findAllYHT(property, false);
	}
	
	/**
	 * 按条件查询,返回list 额外增加一个关联查询
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Question> findAllYHT(String property, boolean fetchOption) {
		// Unlike findAll, this calls getOptions() without a null check when fetchOption is true.
		List<Question> findAllQuestionYHT = this.questionRepository.findAllQuestionYHT(property);
		if(fetchOption){
			for(int idx = 0; idx < findAllQuestionYHT.size(); idx++){
				Question question = findAllQuestionYHT.get(idx);
				//触发选项加载
				question.getOptions().iterator();
			}
		}
		return findAllQuestionYHT;
	}
	/**
	 * 导入会计专业知识考试文件TXT
	 * @param filePath 文件路径
	 * @param user 当前操作用户对象
	 * @return 生成题目数量
	 * @throws Exception 捕获处理后返回界面的异常
	 */
	@Override
	public int importSplitQuestionTxt(String filePath,User user) throws Exception{	
		// Only the header is used here; each type-specific importer reads the file again itself.
		List<String> fileStrList = Common.FileToList(filePath);
		int size = 0;
		//获取文件头部定义:考试类型，科目,题型
		String head = fileStrList.get(0).trim();
		//获取文件头部内容
		String headContent = head.substring(2,head.length()-2).trim();
		// The header drops its first two and last two characters, and the rest must split on "、"
		// into exactly three parts: exam type, subject and question type.
		String[] headDetil = headContent.split("、");
		
		// Fewer or more than three parts stop the import with a DAOException that includes the
		// header.
		if(headDetil.length!=3){
			throw new DAOException("文件头部定义错误: 类型、科目、题型有缺失!"+head);
		}
		String examTypeCode = "";
		//判断有没有获取到文件头部,类型,科目,题型判断
		if("会计专业知识考试".equals(headDetil[0].trim())){
			if("会计基础".equals(headDetil[1].trim())){
				examTypeCode = "1";
			}else if("财经法规与会计职业道德".equals(headDetil[1].trim())){
				examTypeCode = "2";
			}else{
				throw new DAOException("文件头部定义错误: 科目信息！"+head);
			}
		}else{
			throw new DAOException("文件头部定义错误: 考试类型！"+head);
		}
		
		// The third part picks the importer for single-choice, multiple-choice or true/false
		// questions, and its returned count is passed back.
		if("单项选择题".equals(headDetil[2].trim())){//生成单选题
			size = this.importSplitSingleQuestionTxt(filePath,examTypeCode,user);
		}else if ("多项选择题".equals(headDetil[2].trim())) {//生成多选题
			size = this.importSplitMultiQuestionTxt(filePath,examTypeCode,user);
		}else if ("判断题".equals(headDetil[2].trim())) {//生成判断题
			size = this.importSplitJudgeQuestionTxt(filePath,examTypeCode,user);
		}else{
			throw new DAOException("文件头部定义错误:题型名称错误！"+head);
		}
		return size;
	}
	/**
	 * 创建会计专业知识考试单选题
	 * @param filePath 文件路径
	 * @param examTypeCode 考试类型,由头部文件名截取到的
	 * @param user 当前操作用户对象
	 * @return 生成题目数量
	 * @throws Exception 捕获处理后返回界面的异常
	 */
	@Override
	public int importSplitSingleQuestionTxt(String filePath,String examTypeCode,User user)throws Exception{
		// Parses the file line by line into single-choice questions, then inserts each one or
		// updates the existing question that matches on number, subject and option type. Returns
		// the number of parsed questions.
		QuestionFactory factory = new QuestionFactory();
		List<String> fileStrList = Common.FileToList(filePath);
		//截去文件头部定义
		fileStrList.remove(0);
		List<SingleSelectQuestion> qList = new ArrayList<SingleSelectQuestion>();
		// Any line containing digits followed by "、" starts a new question; the pattern is not
		// anchored, so it can match anywhere in the line.
		Pattern NumPattern = Pattern.compile("[0-9]+、");
		// Three single digits separated by any one character, for example 1.2.3, name the section
		// the question belongs to.
		Pattern SubLevlPattern = Pattern.compile("[0-9].[0-9].[0-9]");
		// A line containing capital letters followed by "、" is treated as an option line.
		Pattern OptionPtten = Pattern.compile("[A-Z]+、");
		
		StringBuffer sBuffer = new StringBuffer();
		StringBuffer sOptions = new StringBuffer();
		
		QuestionDifficulty qDifficult = new QuestionDifficulty();
		//判断是否已经到了问题描述之中
		boolean isDesc = false;
		//获取系统中设置的问题难度等级列表
		List<QuestionDifficulty> qds = questionDifficultyService.findAll();
		
		String strMatchNo = "";
		Section section = null;
		// State between lines: sBuffer holds the current stem, sOptions its options, isDesc
		// whether stem text is still being read, and strMatchNo, qDifficult and section the
		// current question's number, difficulty and section.
		for(String str : fileStrList){
			Matcher matcher = NumPattern.matcher(str);
			if(matcher.find()){
				//判断开始处理新的一题，需要先保存上一题
				if(sBuffer.length() > 0){
					SingleSelectQuestion sQuestion = factory.createSingleSelectQuestion(strMatchNo, qDifficult, section, sBuffer.toString(), sOptions.toString(), examTypeCode, user);
					sQuestion.setSubjectName(this.examSubjectService.findById(sQuestion.getSubjectId()).getSubjectName());
					qList.add(sQuestion);
				}
				
				// The matched text, such as "12、", is the question number and is removed from the
				// line to leave the stem.
				strMatchNo = matcher.group();
				//初始化部分数据，操作下一题
				sBuffer = new StringBuffer();
				sOptions = new StringBuffer();
				//第一个匹配节点去掉后，加入到题干内容中
				sBuffer.append(str.replaceAll(strMatchNo, ""));
				isDesc = true;
				
				/**
				 * 检查是否是高难度的题目
				 */
				if(sBuffer.toString().trim().startsWith("*")){
					// A stem starting with "*" after trimming takes the second difficulty level
					// from questionDifficultyService; any other stem takes the first, so at least
					// two levels must exist.
					qDifficult = qds.get(1);
					//去掉*
					String strTmp = sBuffer.toString().trim().substring(1);
					sBuffer.replace(0, sBuffer.length(), strTmp);
				}else{
					// The stem keeps its leading "*" only when it is not the first non-space
					// character.
					qDifficult = qds.get(0);
				}
				
				//获取题目对应的知识点，存在知识点定义错误
				matcher = SubLevlPattern.matcher(sBuffer.toString());
				// The section code is looked up by name and every copy of it is removed from the
				// stem.
				if(matcher.find()){
					String SubLevlPatternName = matcher.group();
					section = this.sectionService.findByName(SubLevlPatternName);
					//去掉知识点相关的文字内容
					sBuffer.replace(0, sBuffer.length(), sBuffer.toString().replaceAll(SubLevlPatternName, ""));
				}
				// section is not reset for each question, so a question without a code keeps the
				// previous question's section. Only a first question without a code, or an unknown
				// code, stops the import.
				if(section == null){
					throw new DAOException("知识点定义错误:知识点错误！"+ sBuffer);
				}
				
			}else{
				matcher = OptionPtten.matcher(str);
				// Once an option line appears, every later line without a question number is added
				// to the options.
				if(matcher.find()){
					//匹配的是选项，说明描述已经结束
					isDesc = false;
					sOptions.append(str);
				}else{
					if(isDesc){
						//说明是问题描述
						sBuffer.append(str);
					}else{
						sOptions.append(str);
					}
				}
				
			}
		}
		// The last question has no following number line, so it is built here after the loop, even
		// when the file held nothing but the header.
		SingleSelectQuestion sQuestion = factory.createSingleSelectQuestion(strMatchNo, qDifficult, section, sBuffer.toString(), sOptions.toString(), examTypeCode, user);
		sQuestion.setSubjectName(this.examSubjectService.findById(sQuestion.getSubjectId()).getSubjectName());
		qList.add(sQuestion);
		int size = 0;
		// size grows in step with i, so it both indexes the list and ends as the number of
		// questions processed.
		for(int i=0;i<qList.size();i++){
			SingleSelectQuestion question = qList.get(size); 
			StringBuffer strSql = new StringBuffer(100);
			
			size++;

			// The lookup filters on number and subject only when they are present, and always on
			// the single-choice option type.
			if ( question.getRefNo() != null && question.getRefNo().length() > 0) {
				strSql.append(" AND q.refNo = ").append(
						DbUtil.fieldValue(question.getRefNo()));
			}
			if (question.getSubjectId() != 0) {
				strSql.append(" AND q.examSubject.subjectId = ").append(
						DbUtil.fieldValue(question.getSubjectId()));
			}
			strSql.append(" AND option.optionType = '").append(QuestionType.SINGLE_SELECT.getCode()).append("'");//单选题
			List<Question> qs = this.findAllYHT(strSql.toString());
			// On a match the first existing question takes over the parsed values and is marked
			// updated, so re-importing a file updates rows instead of duplicating them.
			if(qs.size() != 0){
				Question tempQuestion = qs.get(0);
				tempQuestion.setRefNo(question.getRefNo());
				tempQuestion.setDifficulty(question.getDifficulty());
				tempQuestion.setSubjectId(question.getSubjectId());
				tempQuestion.setSubjectName(question.getSubjectName());
				tempQuestion.setOptions(question.getOptions());
				tempQuestion.setQuestionTitle(question.getQuestionTitle());
				tempQuestion.setCreator(question.getCreator());
				tempQuestion.setOperDate(question.getOperDate());
				tempQuestion.setSectionName(question.getSectionName());
				tempQuestion.setSectionId(question.getSectionId());
				tempQuestion.setUserId(question.getUserId());
				tempQuestion.setState(SysConstants.OPERATE_UPDATE);
				this.saveOrUpdateQuestion(tempQuestion);
			}else{
				// With no match the parsed question is stored as a new row.
				this.saveOrUpdateQuestion(question);
			}
		}
		
		return size;
	}
	/**
	 * 创建会计专业知识考试多选题
	 * @param filePath 文件路径
	 * @param examTypeCode 考试类型,由头部文件名截取到的
	 * @param user 当前操作用户对象
	 * @return 生成题目数量
	 * @throws Exception 捕获处理后返回界面的异常
	 */
	@Override
	public int importSplitMultiQuestionTxt(String filePath,String examTypeCode,User user)throws Exception{
		// Same line-based parsing, difficulty, section and insert-or-update steps as
		// importSplitSingleQuestionTxt, producing multiple-choice questions.
		QuestionFactory factory = new QuestionFactory();
		List<String> fileStrList = Common.FileToList(filePath);
		//截去文件头部定义
		fileStrList.remove(0);
		List<MultiSelectQuestion> qList = new ArrayList<MultiSelectQuestion>();
		Pattern NumPattern = Pattern.compile("[0-9]+、");
		Pattern SubLevlPattern = Pattern.compile("[0-9].[0-9].[0-9]");
		Pattern OptionPtten = Pattern.compile("[A-Z]+、");
		
		StringBuffer sBuffer = new StringBuffer();
		StringBuffer sOptions = new StringBuffer();
		QuestionDifficulty qDifficult = new QuestionDifficulty();
		
		//判断是否已经到了问题描述之中
		boolean isDesc = false;
		//获取系统中设置的问题难度等级列表
		List<QuestionDifficulty> qds = questionDifficultyService.findAll();
		
		String strMatchNo = "";
		Section section = null;
		for(String str : fileStrList){
			Matcher matcher = NumPattern.matcher(str);
			if(matcher.find()){
				//判断开始处理新的一题，需要先保存上一题
				if(sBuffer.length() > 0){
					MultiSelectQuestion mQuestion = factory.createMultiSelectQuestion(strMatchNo, qDifficult, section, sBuffer.toString(), sOptions.toString(), examTypeCode, user);
					mQuestion.setSubjectName(this.examSubjectService.findById(mQuestion.getSubjectId()).getSubjectName());
					qList.add(mQuestion);
				}
				
				strMatchNo = matcher.group();
				//初始化部分数据，操作下一题
				sBuffer = new StringBuffer();
				sOptions = new StringBuffer();
				//第一个匹配节点去掉后，加入到题干内容中
				sBuffer.append(str.replaceAll(strMatchNo, ""));
				isDesc = true;
				/**
				 * 检查是否是高难度的题目
				 */
				if(sBuffer.toString().startsWith("*")){
					// The "*" test here runs on the untrimmed stem, so a space before the star
					// keeps the first difficulty level.
					qDifficult = qds.get(1);
					//去掉*
					String strTmp = sBuffer.toString().trim().substring(1);
					sBuffer.replace(0, sBuffer.length(), strTmp);
				}else{
					qDifficult = qds.get(0);
				}
				
				//获取题目对应的知识点，存在知识点定义错误
				matcher = SubLevlPattern.matcher(sBuffer.toString());
				if(matcher.find()){
					String SubLevlPatternName = matcher.group();
					section = this.sectionService.findByName(SubLevlPatternName);
					//去掉知识点相关的文字内容
					sBuffer.replace(0, sBuffer.length(), sBuffer.toString().replaceAll(SubLevlPatternName, ""));
				}
				if(section == null){
					throw new DAOException("知识点定义错误:知识点错误！"+sBuffer);
				}
				
				
			}else{
				matcher = OptionPtten.matcher(str);
				if(matcher.find()){
					//匹配的是选项，说明描述已经结束
					isDesc = false;
					sOptions.append(str);
				}else{
					if(isDesc){
						//说明是问题描述
						sBuffer.append(str);
					}else{
						sOptions.append(str);
					}
				}
					
			}
		}
		MultiSelectQuestion mQuestion = factory.createMultiSelectQuestion(strMatchNo, qDifficult, section, sBuffer.toString(), sOptions.toString(), examTypeCode, user);
		mQuestion.setSubjectName(this.examSubjectService.findById(mQuestion.getSubjectId()).getSubjectName());
		qList.add(mQuestion);
		
		int size = 0;
		for(int i=0;i<qList.size();i++){
			// size grows with i, so the return value is the number of parsed questions.
			MultiSelectQuestion question = qList.get(size);
			size++;
			StringBuffer strSql = new StringBuffer(100);
			if ( question.getRefNo() != null && question.getRefNo().length() > 0) {
				strSql.append(" AND q.refNo = ").append(
						DbUtil.fieldValue(question.getRefNo()));
			}
			if (question.getSubjectId() != 0) {
				strSql.append(" AND q.examSubject.subjectId = ").append(
						DbUtil.fieldValue(question.getSubjectId()));
			}
			// Existing rows are matched with the multiple-choice option type.
			strSql.append(" AND option.optionType = '").append(QuestionType.MULTI_SELECT.getCode()).append("'");//多选题
			List<Question> qs = this.findAllYHT(strSql.toString());
			if(qs.size() != 0){
				Question tempQuestion = qs.get(0);
				tempQuestion.setRefNo(question.getRefNo());
				tempQuestion.setDifficulty(question.getDifficulty());
				tempQuestion.setSubjectId(question.getSubjectId());
				tempQuestion.setSubjectName(question.getSubjectName());
				tempQuestion.setOptions(question.getOptions());
				tempQuestion.setQuestionTitle(question.getQuestionTitle());
				tempQuestion.setCreator(question.getCreator());
				tempQuestion.setOperDate(question.getOperDate());
				tempQuestion.setSectionId(question.getSectionId());
				tempQuestion.setSectionName(question.getSectionName());
				tempQuestion.setUserId(question.getUserId());
				tempQuestion.setState(SysConstants.OPERATE_UPDATE);
				this.saveOrUpdateQuestion(tempQuestion);
			}else{
				this.saveOrUpdateQuestion(question);
			}
		}
		
		return size;
	}
	
	/**
	 * 创建会计专业知识考试判断题
	 * @param filePath 文件路径
	 * @param examTypeCode 考试类型,由头部文件名截取到的
	 * @param user 当前操作用户对象
	 * @return 生成题目数量
	 * @throws Exception 捕获处理后返回界面的异常
	 */
	@Override
	public int importSplitJudgeQuestionTxt(String filePath,String examTypeCode,User user)throws Exception{
		// Same parsing and insert-or-update steps as importSplitSingleQuestionTxt, producing
		// true/false questions.
		QuestionFactory factory = new QuestionFactory();
		List<String> fileStrList = Common.FileToList(filePath);
		//截去文件头部定义
		fileStrList.remove(0);
		List<JudgeSelectQuestion> qList = new ArrayList<JudgeSelectQuestion>();
		Pattern NumPattern = Pattern.compile("[0-9]+、");
		Pattern SubLevlPattern = Pattern.compile("[0-9].[0-9].[0-9]");
		Pattern OptionPtten = Pattern.compile("[A-Z]+、");
		

		StringBuffer sBuffer = new StringBuffer();
		StringBuffer sOptions = new StringBuffer();
		QuestionDifficulty qDifficult = new QuestionDifficulty();
		
		//判断是否已经到了问题描述之中
		boolean isDesc = false;
		//获取系统中设置的问题难度等级列表
		List<QuestionDifficulty> qds = questionDifficultyService.findAll();
		
		String strMatchNo = "";
		Section section = null;
		for(String str : fileStrList){
			Matcher matcher = NumPattern.matcher(str);
			if(matcher.find()){
				//判断开始处理新的一题，需要先保存上一题
				if(sBuffer.length() > 0){
					JudgeSelectQuestion jQuestion = factory.createJudgeSelectQuestion(strMatchNo, qDifficult, section, sBuffer.toString(), sOptions.toString(), examTypeCode, user);
					jQuestion.setSubjectName(this.examSubjectService.findById(jQuestion.getSubjectId()).getSubjectName());
					qList.add(jQuestion);
				}
				
				strMatchNo = matcher.group();
				//初始化部分数据，操作下一题
				sBuffer = new StringBuffer();
				sOptions = new StringBuffer();
				//第一个匹配节点去掉后，加入到题干内容中
				sBuffer.append(str.replaceAll(strMatchNo, ""));
				isDesc = true;
				
				/**
				 * 检查是否是高难度的题目
				 */
				if(sBuffer.toString().startsWith("*")){
					// As in the multiple-choice importer, the star must be the very first
					// character of the stem.
					qDifficult = qds.get(1);
					//去掉*
					String strTmp = sBuffer.toString().trim().substring(1);
					sBuffer.replace(0, sBuffer.length(), strTmp);
				}else{
					qDifficult = qds.get(0);
				}
				
				//获取题目对应的知识点，存在知识点定义错误
				matcher = SubLevlPattern.matcher(sBuffer.toString());
				if(matcher.find()){
					String SubLevlPatternName = matcher.group();
					section = this.sectionService.findByName(SubLevlPatternName);
					//去掉知识点相关的文字内容
					sBuffer.replace(0, sBuffer.length(), sBuffer.toString().replaceAll(SubLevlPatternName, ""));
				}
				if(section == null){
					throw new DAOException("知识点定义错误:知识点错误！"+sBuffer);
				}
				
				
			}else{
				matcher = OptionPtten.matcher(str);
				if(matcher.find()){
					//匹配的是选项，说明描述已经结束
					isDesc = false;
					sOptions.append(str);
				}else{
					if(isDesc){
						//说明是问题描述
						sBuffer.append(str);
					}else{
						sOptions.append(str);
					}
				}
					
			}
		}
		JudgeSelectQuestion jQuestion = factory.createJudgeSelectQuestion(strMatchNo, qDifficult, section, sBuffer.toString(), sOptions.toString(), examTypeCode, user);
		jQuestion.setSubjectName(this.examSubjectService.findById(jQuestion.getSubjectId()).getSubjectName());
		qList.add(jQuestion);
		
		//将得到的列表存到数据库
		int size = 0;
		for(int i=0;i<qList.size();i++){
			JudgeSelectQuestion question = qList.get(size);
			StringBuffer strSql = new StringBuffer(100);
			size++;
			if ( question.getRefNo() != null && question.getRefNo().length() > 0) {
				strSql.append(" AND q.refNo = ").append(
						DbUtil.fieldValue(question.getRefNo()));
			}
			if (question.getSubjectId() != 0) {
				strSql.append(" AND q.examSubject.subjectId = ").append(
						DbUtil.fieldValue(question.getSubjectId()));
			}
			// Existing rows are matched with the true/false option type.
			strSql.append(" AND option.optionType = '").append(QuestionType.JUDGE.getCode()).append("'");//判断题
			List<Question> qs = this.findAllYHT(strSql.toString());
			
			if(qs.size() != 0){
				Question tempQuestion = qs.get(0);
				tempQuestion.setRefNo(question.getRefNo());
				tempQuestion.setDifficulty(question.getDifficulty());
				tempQuestion.setSubjectId(question.getSubjectId());
				tempQuestion.setSubjectName(question.getSubjectName());
				tempQuestion.setOptions(question.getOptions());
				tempQuestion.setQuestionTitle(question.getQuestionTitle());
				tempQuestion.setCreator(question.getCreator());
				tempQuestion.setOperDate(question.getOperDate());
				tempQuestion.setSectionId(question.getSectionId());
				tempQuestion.setSectionName(question.getSectionName());
				tempQuestion.setUserId(question.getUserId());
				tempQuestion.setState(SysConstants.OPERATE_UPDATE);
				this.saveOrUpdateQuestion(tempQuestion);
			}else{
				this.saveOrUpdateQuestion(question);
			}
		}
		
		return size;
	}
	/**
	 * 导出试题
	 * @param pids 试题ID数组,为null或长度为0时,为全部可导出试题
	 * @param file 导出文件
	 * @param callback 问题导出时的回调处理接口
	 * @throws Exception
	 */
	@Override
	public int exportQuestion(String[] pids, File file,QuestionExportCallback callback) throws Exception {
		// Every failure inside is rethrown as a RuntimeException, and the writer is closed in
		// finally whether or not writing succeeded.
		FileWriter fw = null;
		try{
			List<Question> questionList = null;
			//编号不超过50000的为系统内置试题,不允许导出
			if(pids == null || pids.length == 0){//全部导出
				// With no pids, every top-level question with an id above 50000 is exported.
				Criteria criteria = this.questionRepository.createCriteria(Question.class);
				criteria.add(Restrictions.isNull("parentId"));
				// The id limit keeps rows numbered 50000 or lower out of the export.
				criteria.add(Restrictions.gt("questionId", 50000L));
				questionList = criteria.list();
				// The callback is told the total before the XML is built.
				callback.totalSize(questionList.size());
			}else{
				// With pids given, the total is the number of requested ids, counting ones skipped
				// below.
				callback.totalSize(pids.length);
				questionList = new ArrayList<Question>(pids.length);
				for(int idx = 0; idx < pids.length; idx++){
					long qid = Long.valueOf(pids[idx]);
					// Ids of 50000 or lower are reported through the callback and skipped.
					// Example: pids 40000 and 60001 give a total of 2, one skip message and one
					// exported question.
					if(qid <= 50000L){
						callback.process(1, 1, "系统内置试题无法导出" + qid);
						continue;
					}
					Question question = this.questionRepository.getQuestion(qid);
					questionList.add(question);
				}
			}
			// When nothing is left to export the callback gets a -1 status and no file is written.
			if(questionList == null || questionList.isEmpty()){
				callback.process(0, -1, "没有可导出试题数据(系统内置试题限制导出)");
				return 0;
			}
			// The XML holds decrypted text; the whole string is then encrypted with the
			// import/export cipher, the same one the importers use to decrypt.
			String xmlContent = this.buildQuestionXmlString(questionList,callback);

			String encrytpedData = new QuestionImpExpDesEncrypter().encrypt(xmlContent);
			//写入文件
			fw = new FileWriter(file);
			fw.write(encrytpedData);
			fw.flush();
			return questionList.size();
		}catch(Throwable e){
			// Checked and unchecked failures alike reach the caller as RuntimeException.
			throw new RuntimeException(e);
		}finally{
			// A failure while closing is ignored, so it cannot replace the return value or the
			// exception already thrown.
			if(fw != null){
				try{
					fw.close();
				}catch(Throwable e){
					//do nothing	
				}
			}
		}
	}
	/**
	 * 生成题库的xml字符串
	 * @param questionList 题目列表
	 * @param callback 导出进度回调接口实现类
	 * @return
	 */
	private String buildQuestionXmlString(List<Question> questionList,QuestionExportCallback callback){
		// Stored text is decrypted with DesEncrypter so the XML carries plain text; the importers
		// encrypt it again with the same class.
		DesEncrypter des = new DesEncrypter();
		StringBuilder sBuilder = new StringBuilder();
		// The declaration names GBK, while the string is later written by FileWriter in the
		// platform's default charset.
		sBuilder.append("<?xml version=\"1.0\" encoding=\"GBK\" standalone=\"no\"?>");
		sBuilder.append("<questionList>");
		for(int idx = 0; idx < questionList.size(); idx++){
			Question question = questionList.get(idx);
			String sectionName = "";
			if(question.getSectionName() == null){
				sectionName = "";
			}else{
				sectionName = question.getSectionName();
			}
			// The title and description go into CDATA sections, so they are not XML-escaped, while
			// the section name in an attribute is escaped.
			String title = des.decrypt(question.getQuestionTitle());
			String desc = null;
			if(question.getQuestionDesc() != null && !question.getQuestionDesc().equals("")){
				desc = des.decrypt(question.getQuestionDesc());
			}else{
				desc = des.decrypt("");
			}
			
			int difficulty = question.getDifficulty();
			long subjectId = question.getSubjectId();
			// The type is written as its integer value, which importQuestion passes to
			// QuestionUtil.createQuestion.
			int questionType = question.getQuestionType().getIntVal();
			//选项列表
			List<SelectOption> options = question.getOptions();
			// Attribute order and names are what importQuestion reads: type, difficulty, subject
			// and section, with refNo, title and desc as the first child elements.
			sBuilder.append("<question index=\"").append(idx + 1)
				.append("\" type=\"").append(questionType)
				.append("\" difficulty=\"").append(difficulty)
				.append("\" subject=\"").append(subjectId).append("\"")
				.append(" section=\"").append(StringUtil.escapeXmlAttr(sectionName)).append("\"")
				.append(">");
			sBuilder.append("<refNo>").append(question.getRefNo()).append("</refNo>");
			sBuilder.append("<title><![CDATA[").append(title).append("]]></title>");
			sBuilder.append("<desc><![CDATA[").append(desc).append("]]></desc>");
			//选项列表
			if(options != null && options.size() > 0){
				sBuilder.append("<selectOptionList>");
				for(int oIdx = 0; oIdx < options.size(); oIdx++){
					SelectOption option = options.get(oIdx);
					String content = des.decrypt(option.getOptionContent());
					String optionLetter = option.getOptionLetter();
					String optionType = option.getOptionType();
					boolean isAnswer = option.getIsAnswer();
					sBuilder.append("<selectOption index=\"").append(oIdx + 1)
						.append("\" optionLetter=\"").append(optionLetter)
						.append("\" isAnswer=\"").append(isAnswer)
						.append("\" optionType=\"").append(optionType).append("\">");
					sBuilder.append("<optionContent><![CDATA[").append(content).append("]]></optionContent>");
					sBuilder.append("</selectOption>");
				}
				sBuilder.append("</selectOptionList>");
			}
			
			//子问题
			if(question instanceof CaseAnalysisQuestion || question instanceof CalcAnalysisQuestion){
				// Children are loaded by parentId with their options, and each is written with
				// only its index and type. The importer then takes difficulty and subject from the
				// parent.
				List<Question> childQList = new ArrayList<Question>();
				// This assignment replaces the empty list created just above.
				childQList = this.findAll(" and q.parentId = " + question.getQuestionId(), true);
				if(childQList != null && childQList.size() > 0){
					sBuilder.append("<subQuestionList>");
					for(int childIdx = 0; childIdx < childQList.size(); childIdx++){
						Question child = childQList.get(childIdx);
						String childTitle = des.decrypt(child.getQuestionTitle());
						//选项列表
						List<SelectOption> childOptions = child.getOptions();
						// Child elements have a title and options but no refNo or desc.
						sBuilder.append("<subQuestion index=\"").append(childIdx + 1)
							.append("\" type=\"").append(child.getQuestionType().getIntVal()).append("\">");
						sBuilder.append("<title><![CDATA[").append(childTitle).append("]]></title>");
						if(childOptions != null && childOptions.size() > 0){
							sBuilder.append("<selectOptionList>");
							for(int oIdx = 0; oIdx < childOptions.size(); oIdx++){
								SelectOption coption = childOptions.get(oIdx);
								String ccontent = des.decrypt(coption.getOptionContent());
								String coptionLetter = coption.getOptionLetter();
								String coptionType = coption.getOptionType();
								boolean cisAnswer = coption.getIsAnswer();
								sBuilder.append("<selectOption index=\"").append(oIdx + 1)
									.append("\" optionLetter=\"").append(coptionLetter)
									.append("\" isAnswer=\"").append(cisAnswer)
									.append("\" optionType=\"").append(coptionType).append("\">");
								sBuilder.append("<optionContent><![CDATA[").append(ccontent).append("]]></optionContent>");
								sBuilder.append("</selectOption>");
							}
							sBuilder.append("</selectOptionList>");
						}
						sBuilder.append("</subQuestion>");
					}
					sBuilder.append("</subQuestionList>");
				}
			}
			//结束问题生成
			sBuilder.append("</question>");
			// One progress call is made per exported question, after its closing tag is written.
			callback.process(1, 0, "完成试题"+question.getQuestionId()+"导出");
		}
		sBuilder.append("</questionList>");
		return sBuilder.toString();
	}
	/**
	 * 导入试题
	 * @param file 要导入的文件
	 * @param callback 进度回调接口实现类
	 */
	@Override
	public void importQuestion(File file,QuestionImportCallback callback) throws Exception {
		// Reads one exported file and creates one new question per XML entry, plus its children.
		// Existing rows are never matched or updated.
		DesEncrypter des = new DesEncrypter();
		User user = callback.getImportUser();
		// subjectMap caches subjects by id string and sectionMap caches sections by
		// "subject-section", so each one is looked up once per file.
		Map<String,ExamSubject> subjectMap = new HashMap<String,ExamSubject>();//所有出现的科目
		Map<String,Section> sectionMap = new HashMap<String,Section>();//所有当前的节名
		Node eEntry = null;
		Node eQestion = null;
		List<Question> childList = null;//当前主问题下的子问题
		String questionTitle = null;
		String questionDesc = null;
		// New numbers continue from getMaxRefNo. Example: a maximum of 15000 gives the first
		// imported question 15001.
		int curMaxRefNo = this.getMaxRefNo();
		//整个文件的加密字符串
		String encryptedData = FileReaderWriterUtil.readStringFromFile(file);
		QuestionImpExpDesEncrypter impExpDes = new QuestionImpExpDesEncrypter();
		// The outer encryption layer is removed first; a parse failure of the result is reported
		// as a wrong file format.
		String desString = impExpDes.decrypt(encryptedData);
		encryptedData = null;
		Document doc = null;
		try {
			doc = XMLImportor.readXMLString(desString);
		} catch (Exception e) {
			throw new Exception("文件格式不对！");
		}
		Element de = doc.getDocumentElement();
		if(de != null){
			// Every child of the root is treated as a question element. This holds for files
			// written by buildQuestionXmlString, which puts no whitespace between tags.
			NodeList entryList = de.getChildNodes();
			int length = entryList.getLength();
			for(int idx = 0; idx < length; idx++){
				eEntry = entryList.item(idx);
				eQestion = null;
				childList = null;
				questionTitle = null;
				questionDesc = null;
				// All four attributes must be present, since each is read directly.
				String questionType = eEntry.getAttributes().getNamedItem("type").getNodeValue();
				String difficulty = eEntry.getAttributes().getNamedItem("difficulty").getNodeValue();
				String subjectId = eEntry.getAttributes().getNamedItem("subject").getNodeValue();
				String sectionName = eEntry.getAttributes().getNamedItem("section").getNodeValue();
				//获取标题(导出文件中标题前为题号refNo)
				Node eTitle = eEntry.getFirstChild();
				// Exported files put refNo before the title, so it is skipped; a file without it
				// starts at the title.
				if(eTitle != null && "refNo".equals(eTitle.getNodeName())){
					eTitle = eTitle.getNextSibling();
				}
				// The title's first child is its CDATA node, and its value is the plain text.
				if(eTitle != null && eTitle.getFirstChild() != null){
					questionTitle = eTitle.getFirstChild().getNodeValue();
					eQestion = eTitle;
				}
				// The description is read only when the element right after the title is named
				// desc.
				if(eQestion != null && eQestion.getNextSibling() != null && "desc".equals(eQestion.getNextSibling().getNodeName())){
					questionDesc = eQestion.getNextSibling().getFirstChild().getNodeValue();
				}
				
				//设置科目和章节
				ExamSubject subject = subjectMap.get(subjectId);
				// An unknown subject id comes back from findById and is cached as returned.
				if(subject == null){
					subject = this.examSubjectService.findById(Long.parseLong(subjectId));
					subjectMap.put(subjectId, subject);
				}
				
				// Sections are found by subject id and name together, so the same name in two
				// subjects stays separate.
				Section section = sectionMap.get(subjectId + "-" + sectionName);
				if(section == null){
					section = this.sectionService.findByName(subjectId,sectionName);
					sectionMap.put(subjectId + "-" + sectionName, section);
				}
				
				// The concrete question class comes from the integer type written by the exporter.
				Question q = QuestionUtil.createQuestion(Integer.parseInt(questionType));
				q.setQuestionTitle(des.encrypt(questionTitle));
				q.setDifficulty(Integer.valueOf(difficulty));
				q.setSubjectId(subject.getSubjectId());
				q.setSubjectName(subject.getSubjectName());
				q.setSectionId(section.getSectionId());
				q.setSectionName(section.getSectionName());
				q.setActive(true);
				q.setUserId(user.getUserId());
				q.setCreator(user.getUserName());
				q.setOperDate(new Date());
				// The number in the file is not used; each question gets the next number counted
				// up from curMaxRefNo.
				q.setRefNo(String.valueOf(++curMaxRefNo));//由原来来自文件的题目编号变为题库内统一的题目编号,用于前台显示
				
				q.setQuestionDesc(des.encrypt(questionDesc));
				// refNo and desc children fall through the name checks below without effect.
				NodeList qChildList = eEntry.getChildNodes();
				int qchldLength = qChildList.getLength();
				for(int idx1 = 0; idx1 < qchldLength; idx1++){
					Node current = qChildList.item(idx1);
					String nodeName = current.getNodeName();
					if("title".equals(nodeName)){
						continue;
					}else if("selectOptionList".equals(nodeName)){
						NodeList optionList = current.getChildNodes();
						int optionListLength = optionList.getLength();
						for(int optionIdx = 0; optionIdx < optionListLength;optionIdx++){
							Node option = optionList.item(optionIdx);
							// Each option element needs optionLetter, isAnswer and optionType
							// attributes, and its content is the CDATA inside its first child.
							String optionLetter = option.getAttributes().getNamedItem("optionLetter").getNodeValue();
							String isAnswer = option.getAttributes().getNamedItem("isAnswer").getNodeValue();
							String optionType = option.getAttributes().getNamedItem("optionType").getNodeValue();
							String optionContent = null;
							// An option without content gets a null content before encryption.
							if(option.getFirstChild() != null && option.getFirstChild().getFirstChild() != null){
								optionContent = option.getFirstChild().getFirstChild().getNodeValue();
							}
							SelectOption selectOption = new SelectOption();
							selectOption.setOptionLetter(optionLetter);
							selectOption.setIsAnswer(Boolean.valueOf(isAnswer));
							selectOption.setOptionType(optionType);
							selectOption.setOptionContent(des.encrypt(optionContent));
							q.getOptions().add(selectOption);
						}
					}else if("subQuestionList".equals(nodeName)){
						NodeList subQuestionList = current.getChildNodes();
						// A subQuestionList marks this entry as a parent, and its children are
						// kept aside until the parent has an id.
						childList = new ArrayList<Question>();
						int subLength = subQuestionList.getLength();
						for(int subIdx = 0; subIdx < subLength; subIdx++){
							Node subQuestionEle = subQuestionList.item(subIdx);
							String subQuestionTitle = null;
							// Child type is required, while difficulty and subject fall back to
							// the parent's values when the attributes are missing, as in exported
							// files.
							String xmlQuestionType = subQuestionEle.getAttributes().getNamedItem("type").getNodeValue();
							//导出文件的子题不带难度和科目,取主题的
							Node xmlDifficultyAttr = subQuestionEle.getAttributes().getNamedItem("difficulty");
							// Children carry no section, unlike their parent.
							String xmlDifficulty = xmlDifficultyAttr == null ? difficulty : xmlDifficultyAttr.getNodeValue();
							Node xmlSubjectAttr = subQuestionEle.getAttributes().getNamedItem("subject");
							String xmlSubjectId = xmlSubjectAttr == null ? subjectId : xmlSubjectAttr.getNodeValue();
							if(subQuestionEle.getFirstChild() != null && subQuestionEle.getFirstChild().getFirstChild() != null){
								subQuestionTitle = subQuestionEle.getFirstChild().getFirstChild().getNodeValue();
							}
							
							ExamSubject subSubject = subjectMap.get(xmlSubjectId);
							if(subSubject == null){
								subSubject = this.examSubjectService.findById(Long.parseLong(xmlSubjectId));
								subjectMap.put(xmlSubjectId, subSubject);
							}
							
							Question child = QuestionUtil.createQuestion(Integer.parseInt(xmlQuestionType));
							child.setQuestionTitle(des.encrypt(subQuestionTitle));
							child.setDifficulty(Integer.valueOf(xmlDifficulty));
							child.setSubjectId(subSubject.getSubjectId());
							child.setSubjectName(subSubject.getSubjectName());
							child.setActive(true);
							child.setUserId(user.getUserId());
							child.setCreator(user.getUserName());
							child.setOperDate(new Date());
							// Children always get the number "0" instead of a counted number.
							child.setRefNo("0");
							//处理子问题的选项
							NodeList childQChildList = subQuestionEle.getChildNodes();
							int cchldLength = childQChildList.getLength();
							for(int cidx1 = 0; cidx1 < cchldLength; cidx1++){
								Node ccurrent = childQChildList.item(cidx1);
								String cnodeName = ccurrent.getNodeName();
								if("title".equals(cnodeName)){
									continue;
								}else if("selectOptionList".equals(cnodeName)){
									NodeList coptionList = ccurrent.getChildNodes();
									int coptionListLength = coptionList.getLength();
									for(int coptionIdx = 0; coptionIdx < coptionListLength;coptionIdx++){
										Node coption = coptionList.item(coptionIdx);
										String coptionLetter = coption.getAttributes().getNamedItem("optionLetter").getNodeValue();
										String cisAnswer = coption.getAttributes().getNamedItem("isAnswer").getNodeValue();
										String coptionType = coption.getAttributes().getNamedItem("optionType").getNodeValue();
										String coptionContent = null;
										if(coption.getFirstChild() != null && coption.getFirstChild().getFirstChild() != null){
											coptionContent = coption.getFirstChild().getFirstChild().getNodeValue();
										}
										SelectOption cselectOption = new SelectOption();
										cselectOption.setOptionLetter(coptionLetter);
										cselectOption.setIsAnswer(Boolean.valueOf(cisAnswer));
										cselectOption.setOptionType(coptionType);
										cselectOption.setOptionContent(des.encrypt(coptionContent));
										child.getOptions().add(cselectOption);
									}
								}
							}
							childList.add(child);
						}
					}
				}
				// The parent is stored first so that its generated questionId exists when the
				// children are linked to it.
				this.saveOrUpdateQuestion(q);
				//判断是不是主问题,是主问题,需要维护子问题列表
				if(childList != null){
					int size = childList.size();
					for(int idx2 = 0; idx2 < size; idx2++){
						Question child = childList.get(idx2);
						// Each child is linked by the parent's id and stored the same way, without
						// another encryption step.
						child.setParentId(q.getQuestionId());
						this.saveOrUpdateQuestion(child);
					}
				}
				// Progress is reported once per top-level question, not per child.
				callback.importedSize(1);
			}
		}
	}

	/**
	 * 导入试题
	 * @param user 当前操作用户对象
	 * @param dbfPath 文件路径
	 * @param key 密钥
	 * @return 成功导入题目数量
	 * @throws Exception 捕获处理后返回界面的异常
	 */
	@Override
	public int importQuestion(User user, String dbfPath, String key) throws Exception{
		// Same parsing and storing as importQuestion(File, QuestionImportCallback), but it reads
		// from a path, counts the imported questions and reports no progress. The key parameter is
		// not read.
		DesEncrypter des = new DesEncrypter();
		Map<String,ExamSubject> subjectMap = new HashMap<String,ExamSubject>();//所有出现的科目
		Map<String,Section> sectionMap = new HashMap<String,Section>();//所有当前的节名
		Node eEntry = null;
		Node eQestion = null;
		int i = 0;
		List<Question> childList = null;//当前主问题下的子问题
		String questionTitle = null;
		String questionDesc = null;
		// Numbering continues from getMaxRefNo in the same way as the callback variant.
		int curMaxRefNo = this.getMaxRefNo();
		//整个文件的加密字符串
		File file = new File(dbfPath);
		String encryptedData = FileReaderWriterUtil.readStringFromFile(file);
		QuestionImpExpDesEncrypter impExpDes = new QuestionImpExpDesEncrypter();
		String desString = impExpDes.decrypt(encryptedData);
		// The decrypted XML is also written to a file next to the source, at the path with ".dbf"
		// replaced by ".xml".
		FileReaderWriterUtil.writeStringToFile(desString,dbfPath.replaceAll(".dbf", ".xml"));
		encryptedData = null;


		Document doc = null;
		try {
			doc = XMLImportor.readXMLString(desString);
		} catch (Exception e) {
			throw new Exception("文件格式不对！");
		}

		Element de = doc.getDocumentElement();
		if(de != null){
			NodeList entryList = de.getChildNodes();
			int length = entryList.getLength();
			for(int idx = 0; idx < length; idx++){
				eEntry = entryList.item(idx);
				eQestion = null;
				childList = null;
				questionTitle = null;
				questionDesc = null;
				// From here each entry is handled exactly as in the callback variant: attributes,
				// title and desc, cached subject and section, options, then children.
				String questionType = eEntry.getAttributes().getNamedItem("type").getNodeValue();
				String difficulty = eEntry.getAttributes().getNamedItem("difficulty").getNodeValue();
				String subjectId = eEntry.getAttributes().getNamedItem("subject").getNodeValue();
				String sectionName = eEntry.getAttributes().getNamedItem("section").getNodeValue();
				//获取标题(导出文件中标题前为题号refNo)
				Node eTitle = eEntry.getFirstChild();
				if(eTitle != null && "refNo".equals(eTitle.getNodeName())){
					eTitle = eTitle.getNextSibling();
				}
				if(eTitle != null && eTitle.getFirstChild() != null){
					questionTitle = eTitle.getFirstChild().getNodeValue();
					eQestion = eTitle;
				}
				if(eQestion != null && eQestion.getNextSibling() != null && "desc".equals(eQestion.getNextSibling().getNodeName())){
					questionDesc = eQestion.getNextSibling().getFirstChild().getNodeValue();
				}

				//设置科目和章节
				ExamSubject subject = subjectMap.get(subjectId);
				if(subject == null){
					subject = this.examSubjectService.findById(Long.parseLong(subjectId));
					subjectMap.put(subjectId, subject);
				}

				Section section = sectionMap.get(subjectId + "-" + sectionName);
				if(section == null){
					section = this.sectionService.findByName(subjectId,sectionName);
					sectionMap.put(subjectId + "-" + sectionName, section);
				}

				Question q = QuestionUtil.createQuestion(Integer.parseInt(questionType));
				q.setQuestionTitle(des.encrypt(questionTitle));
				q.setDifficulty(Integer.valueOf(difficulty));
				q.setSubjectId(subject.getSubjectId());
				q.setSubjectName(subject.getSubjectName());
				q.setSectionId(section.getSectionId());
				q.setSectionName(section.getSectionName());
				q.setActive(true);
				q.setUserId(user.getUserId());
				q.setCreator(user.getUserName());
				q.setOperDate(new Date());
				// As in the other import, the file's number is replaced by the next counted
				// number.
				q.setRefNo(String.valueOf(++curMaxRefNo));//由原来来自文件的题目编号变为题库内统一的题目编号,用于前台显示

				q.setQuestionDesc(des.encrypt(questionDesc));
				NodeList qChildList = eEntry.getChildNodes();
				int qchldLength = qChildList.getLength();
				for(int idx1 = 0; idx1 < qchldLength; idx1++){
					Node current = qChildList.item(idx1);
					String nodeName = current.getNodeName();
					if("title".equals(nodeName)){
						continue;
					}else if("selectOptionList".equals(nodeName)){
						NodeList optionList = current.getChildNodes();
						int optionListLength = optionList.getLength();
						for(int optionIdx = 0; optionIdx < optionListLength;optionIdx++){
							Node option = optionList.item(optionIdx);
							String optionLetter = option.getAttributes().getNamedItem("optionLetter").getNodeValue();
							String isAnswer = option.getAttributes().getNamedItem("isAnswer").getNodeValue();
							String optionType = option.getAttributes().getNamedItem("optionType").getNodeValue();
							String optionContent = null;
							if(option.getFirstChild() != null && option.getFirstChild().getFirstChild() != null){
								optionContent = option.getFirstChild().getFirstChild().getNodeValue();
							}
							SelectOption selectOption = new SelectOption();
							selectOption.setOptionLetter(optionLetter);
							selectOption.setIsAnswer(Boolean.valueOf(isAnswer));
							selectOption.setOptionType(optionType);
							selectOption.setOptionContent(des.encrypt(optionContent));
							q.getOptions().add(selectOption);
						}
					}else if("subQuestionList".equals(nodeName)){
						NodeList subQuestionList = current.getChildNodes();
						childList = new ArrayList<Question>();
						int subLength = subQuestionList.getLength();
						for(int subIdx = 0; subIdx < subLength; subIdx++){
							Node subQuestionEle = subQuestionList.item(subIdx);
							String subQuestionTitle = null;
							String xmlQuestionType = subQuestionEle.getAttributes().getNamedItem("type").getNodeValue();
							//导出文件的子题不带难度和科目,取主题的
							Node xmlDifficultyAttr = subQuestionEle.getAttributes().getNamedItem("difficulty");
							String xmlDifficulty = xmlDifficultyAttr == null ? difficulty : xmlDifficultyAttr.getNodeValue();
							Node xmlSubjectAttr = subQuestionEle.getAttributes().getNamedItem("subject");
							String xmlSubjectId = xmlSubjectAttr == null ? subjectId : xmlSubjectAttr.getNodeValue();
							if(subQuestionEle.getFirstChild() != null && subQuestionEle.getFirstChild().getFirstChild() != null){
								subQuestionTitle = subQuestionEle.getFirstChild().getFirstChild().getNodeValue();
							}

							ExamSubject subSubject = subjectMap.get(xmlSubjectId);
							if(subSubject == null){
								subSubject = this.examSubjectService.findById(Long.parseLong(xmlSubjectId));
								subjectMap.put(xmlSubjectId, subSubject);
							}

							Question child = QuestionUtil.createQuestion(Integer.parseInt(xmlQuestionType));
							child.setQuestionTitle(des.encrypt(subQuestionTitle));
							child.setDifficulty(Integer.valueOf(xmlDifficulty));
							child.setSubjectId(subSubject.getSubjectId());
							child.setSubjectName(subSubject.getSubjectName());
							child.setActive(true);
							child.setUserId(user.getUserId());
							child.setCreator(user.getUserName());
							child.setOperDate(new Date());
							child.setRefNo("0");
							//处理子问题的选项
							NodeList childQChildList = subQuestionEle.getChildNodes();
							int cchldLength = childQChildList.getLength();
							for(int cidx1 = 0; cidx1 < cchldLength; cidx1++){
								Node ccurrent = childQChildList.item(cidx1);
								String cnodeName = ccurrent.getNodeName();
								if("title".equals(cnodeName)){
									continue;
								}else if("selectOptionList".equals(cnodeName)){
									NodeList coptionList = ccurrent.getChildNodes();
									int coptionListLength = coptionList.getLength();
									for(int coptionIdx = 0; coptionIdx < coptionListLength;coptionIdx++){
										Node coption = coptionList.item(coptionIdx);
										String coptionLetter = coption.getAttributes().getNamedItem("optionLetter").getNodeValue();
										String cisAnswer = coption.getAttributes().getNamedItem("isAnswer").getNodeValue();
										String coptionType = coption.getAttributes().getNamedItem("optionType").getNodeValue();
										String coptionContent = null;
										if(coption.getFirstChild() != null && coption.getFirstChild().getFirstChild() != null){
											coptionContent = coption.getFirstChild().getFirstChild().getNodeValue();
										}
										SelectOption cselectOption = new SelectOption();
										cselectOption.setOptionLetter(coptionLetter);
										cselectOption.setIsAnswer(Boolean.valueOf(cisAnswer));
										cselectOption.setOptionType(coptionType);
										cselectOption.setOptionContent(des.encrypt(coptionContent));
										child.getOptions().add(cselectOption);
									}
								}
							}
							childList.add(child);
						}
					}
				}
				// Parent first, then children with its id, as in the callback variant.
				this.saveOrUpdateQuestion(q);
				//判断是不是主问题,是主问题,需要维护子问题列表
				if(childList != null){
					int size = childList.size();
					for(int idx2 = 0; idx2 < size; idx2++){
						Question child = childList.get(idx2);
						child.setParentId(q.getQuestionId());
						this.saveOrUpdateQuestion(child);
					}
				}
				i++;
			}
		}
		// i counts top-level questions only.
		return i;
	}

	/**
	 * Returns the repository's highest number, but never less than 15000, so imported numbers
	 * start above it. Example: 12000 gives 15000 and 16020 gives 16020.
	 */
	@Override
	public int getMaxRefNo() {
		int maxNo = this.questionRepository.findMaxRefNo();
		if(maxNo >= 15000){
			return maxNo;
		}else{
			return 15000;
		}		
	}
	/**
	 * Strips at most one trailing and one leading comma and splits on commas. Example: ",a,b,"
	 * gives a and b; blank input or a lone "," gives an empty array.
	 */
	public String[] getArry(String items){
		String[] str = new String[0];
		if(!StringUtil.isNullOrBlank(items)&&!",".equals(items)){				
			// The trailing comma goes first, so a two-character ",," becomes "," and then an empty
			// string, which splits into one empty element.
			if(items.substring(items.length()-1, items.length()).equals(",")){
				items = items.substring(0, items.length()-1);
			}
			if(items.substring(0, 1).equals(",")){
				items = items.substring(1,items.length());
			}
			str = items.split(",");
		}			
		return str;
	}
	/**
	 * Passes the repository's answer straight through.
	 */
	@Override
	public boolean hasRefNoQuest(String strRefNo) {
		if(this.questionRepository.hasRefNoQuest(strRefNo)){
			return true;
		}
		return false;
	}
	/**
	 * loadChild: 0 只加载试题, 第1位加载选项, 第2位加载子问题
	 */
	@Override
	public Question getQuestion(long qid,int loadChild) {
		// Returns null when no question has this id, whatever flags are given.
		Question q = this.questionRepository.getQuestion(qid);
		if(q == null){
			return null;
		}
		// The flags are bits: 1 loads options and 2 loads children. Example: 3 loads children with
		// their options, and 2, as saveQuestion uses it, loads children without options.
		if(loadChild == 0){
			return q;
		}
		// Options are loaded by iterating the lazily held collection once.
		if((1 & loadChild) == 1){
			q.getOptions().iterator();
		}
		// Children are only looked for on AnalysisQuestion instances.
		if(q instanceof AnalysisQuestion
				&& ((2 & loadChild) == 2)){
			AnalysisQuestion aq = (AnalysisQuestion)q;
			// Children are found with a criteria query on parentId and attached to the parent's
			// sub-question list.
			Criteria sCriteria = this.questionRepository.createCriteria(Question.class);
			sCriteria.add(Restrictions.eq("parentId", qid));			
			List<Question> childQ = sCriteria.list();
			
			// Child options load only when bit 1 is also set.
			if(((1 & loadChild) == 1) && childQ.size() > 0){
				int idx = childQ.size();
				for(int i = 0; i< idx; i++){
					Question mq = childQ.get(i);
					mq.getOptions().iterator();
				}
			}
			aq.setSubQuestions(childQ);
		}
		return q;
	}
	/**
	 * loadChild: 0 只加载历史试题, 第1位加载选项, 第2位加载子问题
	 */
	@Override
	public ChangedQuestion getHisQuestion(long qChangedQuestionId,int loadChild) {
		// Same flag scheme as getQuestion, applied to a history record.
		ChangedQuestion q = this.changedQuestionRep.getChangedQuestion(qChangedQuestionId);
		if(q == null){
			return null;
		}
		if(loadChild == 0){
			return q;
		}
		if((1 & loadChild) == 1){
			q.getOptions().iterator();
		}
		// Unlike getQuestion, analysis types are recognised by type code here, because history
		// records are ChangedQuestion rows.
		if((QuestionType.CALC_ANALYSIS.isQuestionType(q.getQuestionType())
				|| QuestionType.CASE_ANALYSIS.isQuestionType(q.getQuestionType())
					) && ((2 & loadChild) == 2)){
			// History children are matched on parentId equal to the parent's history id.
			Criteria sCriteria = this.changedQuestionRep.createCriteria(ChangedQuestion.class);
			sCriteria.add(Restrictions.eq("parentId", qChangedQuestionId));			
			List<ChangedQuestion> childQ = sCriteria.list();
			
			if(((1 & loadChild) == 1) && childQ.size() > 0){
				int idx = childQ.size();
				for(int i = 0; i< idx; i++){
					ChangedQuestion mq = childQ.get(i);
					mq.getOptions().iterator();
				}
			}
			q.setChildQs(childQ);
		}
		return q;
	}
	/**
	 * Pages top-level history records, filtered by question id and creation date range when those
	 * are set.
	 */
	@Override
	public PagingDataContainer selectHisPage(int start,int pageSize,QuestionHisCond cond) {
		Criteria criteria = this.changedQuestionRep.createCriteria(ChangedQuestion.class);
		// History children have a parentId, so only parent snapshots are listed.
		criteria.add(Restrictions.isNull("parentId"));
		if(cond!=null){
			if(cond.getQuestionId() > 0){
				criteria.add(Restrictions.eq("questionId",cond.getQuestionId()));
			}			
			if(cond.getBeginDate() != null){
				criteria.add(Restrictions.ge("createDate", cond.getBeginDate()));
			}
			if(cond.getEndDate() != null){
				criteria.add(Restrictions.le("createDate", cond.getEndDate()));
			}
		}	
		// The newest history record comes first, since changedQuestionId is sorted in descending
		// order.
		criteria.addOrder(Order.desc("changedQuestionId"));
		return this.changedQuestionRep.findPage(start, pageSize, criteria);	
	}

}
