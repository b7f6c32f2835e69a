package com.taldalor.eams.nopaper.model.location;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperView;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;
import com.taldalor.eams.nopaper.vo.ExamPaperManagerVO;
import com.taldalor.eams.sys.model.User;
import com.taldalor.teach.exam.vo.ConditionVO;

import java.util.List;

import org.hibernate.Criteria;

/**
 * Exam paper storage, random selection, paging and counts.
 */
public interface ExamPaperRepository {
	
	public void addExamPaerNew(ExamPaper examPaper);
	
	public void addExamPaper(ExamPaper examPaper);
	
	/**
	 * Returns an ExamPaper rather than void like the other add methods.
	 */
	public ExamPaper addExamPaperGetCopyId(ExamPaper examPaper);
	
	public ExamPaper findById(long id);

	/**
	 * Overload of findById that also passes a lock flag through.
	 */
	public ExamPaper findById(long id, boolean lock);

	// 根据paperId，查询对应的试卷
	public ExamPaper findExamPaperByPaperId(long paperId);

	/**
	 * The usage limit (papers used fewer times than maxUsedCount) and the exam type ("normalExam"
	 * or a free exam) are passed as separate strings.
	 */
	public ExamPaper findRandExamPaper(long subjectId, String maxUsedCount, String examType);

	public ExamPaper findRandExamPaperWithAverage(long subjectId, String maxUsedCount,
			String examType);

	/**
	 * Adds a currentDate string and an int limit to the random lookup, and returns a list instead
	 * of one paper.
	 */
	public List<ExamPaper> findRandExamPapersWithAverage(long subjectId, String maxUsedCount,
			String examType, String currentDate, int limit);

	/**
	 * String-id overload of findById.
	 */
	public ExamPaper findById(String id);
	
	public List<ExamPaperView> findAll(String condition);
	
	public ExamPaper findExamPaperByPaperUuid(String paperUuid);
	
	public List<ExamPaper> findAllExamPapers(String condition);
	
	/**
	 * 按条件选择试卷, 随机抽取size张
	 * @param sql
	 * @return
	 */
	public List<ExamPaper> randomFindExamPapers(String sql, UpgradeExamPaper eup);
	
	/**
	 * 按条件选择试卷, 随机抽取size张
	 * @param sql
	 * @return
	 */
	public List<ExamPaper> findExamPapers(String sql,int size);
	
	/**
	 * 按条件查询试卷，分页查询
	 * @param condition
	 * @param pageNo
	 * @param pageLimit
	 * @return
	 */
	public List<ExamPaperView> findPageExamPapers(String condition, int pageNo, int pageLimit);
	
	/**
	 * 按查询全部试卷
	 * @param condition
	 * @return
	 */
	public List<ExamPaperView> findExamPapersNotPager(String condition);
	
	public void deleteExamPaper(ExamPaper examPaper);

	public void deleteCdExamPaper(ExamPaper paper);

	public void updateExamPaper(ExamPaper examPaper);

	public int findCountExamPapers(String condition);

	public void saveExamPaper(ExamPaper examPaper);

	/**
	 * Returns a boolean. managerVO holds papers start to end (end exclusive) of a download of
	 * total papers; these three ints drive the progress bar.
	 */
	public boolean saveExamPapers(ExamPaperManagerVO managerVO, int start, int end, int total);

	/**
	 * String-id overload of deleteExamPaper.
	 */
	public void deleteExamPaper(String id);

	public void saveExamPaperNew(ExamPaper examPaper);

	public void saveRefinePaper(ExamPaper examPaper, User user);

	/**
	 * Named getCriteria here, where other repositories use createCriteria.
	 */
	public Criteria getCriteria(Class<?> clz);

	/**
	 * Takes a lock flag and a size limit along with the condition.
	 */
	public List<ExamPaper> findAllToCreatAnswerPaper(String condition, boolean lock, int size);

	public PagingDataContainer findPage(int pageNo, int pageSize,
			Criteria criteria);

	/**
	 * Returns an int for the list passed in.
	 */
	public int increaseUserCount(List<ExamPaper> examPapers);
	
	/**
	 * Subject id is a long, the conditions are ConditionVO objects, and limit is an int (the most
	 * papers returned; 0 or less for no limit).
	 */
	public List<ExamPaper> findExtractPaper(long subjectId,List<ConditionVO> conditions,int limit);
	
}
