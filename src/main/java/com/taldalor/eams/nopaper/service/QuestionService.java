/*
 * Declares question bank operations: adding and saving questions with their options, lookup by id,
 * reference number or parent, paging, and moving questions in and out through text, XML and zip
 * files. Form-style calls take an ExamQuestionVO plus separate String arrays of option text,
 * letters, values and right answers. Model-style calls take a Question. Versioned lookups take a
 * question id and a file version and return either a Question or a ChangedQuestion.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.QuestionCond;
import com.taldalor.eams.nopaper.action.cond.QuestionHisCond;
import com.taldalor.eams.nopaper.model.question.ChangedQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.vo.ExamQuestionVO;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.t2.spi.QuestionExportCallback;
import com.taldalor.eams.t2.spi.QuestionImportCallback;
import com.taldalor.exceptions.DAOException;

import java.io.File;
import java.util.List;

public interface QuestionService {
	public int getMaxRefNo();
	
	/**
	 * Imports from a File and reports through a QuestionImportCallback; exportQuestion pairs with
	 * it through a QuestionExportCallback.
	 */
	void importQuestion(File file, QuestionImportCallback callback)throws Exception;
	
	/**
	 * Takes option text, letters, values and right-answer letters as separate String arrays,
	 * together with a file path and the acting User.
	 */
	public void addQuestion(ExamQuestionVO question,String fileRealPath,User user, String[] optionContents, String[] optionLetters, String[] optionValues,String[] correctAnswerLetter) ;
    
	public void addQuestion(Question question);
	
	public void saveOrUpdateQuestion(Question question);
	/**
	 * 删除题目及其所有选项
	 * @param guid
	 * @param user
	 */
	public  void delQuestion(long guid,User user);
	
	/**
	 * 查询所有的试题
	 * @return
	 */
	public List<Question> findAllQuestion();

	List<Question> findAll(String subjectId);
	List<Question> findAll(String subjectId, boolean children);
	
	/**
	 * 判断题号是否存在
	 * @param refNo
	 * @return
	 */
	public boolean hasRefNoQuest(String refNo);
	/**
	 * 获取指定guid的试题
	 * 
	 * @param guid
	 * @return
	 */

	public ExamQuestionVO findByPK(String guid) throws DAOException;
	
	public Question findQuestionById(String questionId);
	
	List<Question> findSubQuestions(String parentId, boolean children);

	public Question findByPid(String selectQuestionPid);
	
	/**
	 * Finds one question by the triple of reference number, subject id and type id.
	 */
	public Question findQuestionByRefNo(String refNo, String subjetId, String typeId);

	public boolean ifExist(String guid) throws DAOException;

	/**
	 * 返回考试类别下子试题最大的id
	 * 
	 * @param question
	 * @return
	 */
	public long maxQuestionId(ExamQuestionVO question);
	public PagingDataContainer selectByPage(int pageNo,int pageSize,QuestionCond cond);
	
	/**
	 * Takes the same array-based input as addQuestion, under different parameter names, and
	 * returns nothing, unlike saveQuestion(Question).
	 */
	public void saveQuestion(ExamQuestionVO question, User user,String[] optionsTextArry, String[] lettersArry, String[] desArry3,String[] rights);

	/**
	 * 保存题目
	 * @param question
	 * @return false为已存在相同题号
	 */
	public boolean saveQuestion(Question question);
	/**
	 * 查询试题是否存在题号是否存在
	 * @param question
	 * @return
	 */
	public boolean existSameNo(ExamQuestionVO question);
	
	/**
	 * 导入题库
	 * @param filePath
	 * @param subjectId
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public int importSplitSingleQuestionTxt(String filePath,String subjectId,User user)throws Exception;	
	
	/**
	 * Each split import takes a file path, a subject id and the User, returns an int and declares
	 * Exception; importSplitQuestionTxt takes no subject id.
	 */
	public int importSplitMultiQuestionTxt(String filePath,String subjectId,User user)throws Exception;
	
	public int importSplitJudgeQuestionTxt(String filePath,String subjectId,User user)throws Exception;
	
	/**
	 * 根据txt文件导入相应的试题
	 * 
	 * @param filePath
	 *            试题txt文件的路径
	 * @param user
	 * @return
	 */
	public int importSplitQuestionTxt(String filePath, User user)
			throws Exception;
	
	/**
	 * 导出题目
	 * @param questionIds
	 * @param zipFile
	 * @param callback
	 * @return
	 */
	public int exportQuestion(String[] questionIds,File zipFile,QuestionExportCallback callback)throws Exception;
	
	/**
	 * 导入xml题
	 * @param user
	 * @param filepath
	 * @param subjectId
	 * @return
	 * @throws Exception
	 */
	public int importQuestion(User user,String filepath,String subjectId)throws Exception;
	
	Question getQuestion(long questionId, int fileVersion);
	
	/**
	 * Pages historical question versions filtered by a QuestionHisCond.
	 */
	PagingDataContainer selectHisPage(int pageNo, int pageSize, QuestionHisCond cond);
	
	ChangedQuestion getHisQuestion(long questionId, int fileVersion);

}
