/*
 * Question difficulty records: plain create, read, update and delete calls go straight to
 * QuestionDifficultyRepository, while the search and duplicate checks build SQL WHERE fragments
 * that start with " AND" and pass them to the repository's findAll. Question counts per difficulty
 * go through QuestionRepository instead. Both duplicate checks exclude the record's own id when it
 * is non-zero, so the same check works for a new record (id 0) and for an edited one.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.model.QuestionDifficulty;
import com.taldalor.eams.nopaper.model.location.QuestionDifficultyRepository;
import com.taldalor.eams.nopaper.model.location.QuestionRepository;
import com.taldalor.eams.nopaper.service.QuestionDifficultyService;
import com.taldalor.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QuestionDifficultyServiceImp implements QuestionDifficultyService {

	@Autowired
	private QuestionDifficultyRepository questionDifficultyRepository;

	@Autowired
	private QuestionRepository questionRepository;

	public void add(QuestionDifficulty questionDifficulty) {
		this.questionDifficultyRepository.add(questionDifficulty);
	}

	/**
	 * Each filter is optional and is appended only when StringUtil.isNullOrBlank rejects the
	 * value. The name is a substring match and the level is an exact match; for example, name
	 * "Hard" appends " AND difficultyName LIKE " followed by DbUtil.fieldValue("%Hard%").
	 */
	public List<QuestionDifficulty> findAll(QuestionDifficulty questionDifficulty) {
		StringBuffer sqlWhere = new StringBuffer();

		//难度名称
		if (!StringUtil.isNullOrBlank(questionDifficulty.getDifficultyName()))
			sqlWhere.append(" AND difficultyName LIKE ").append(
					DbUtil.fieldValue("%" + questionDifficulty.getDifficultyName() + "%"));
		//难度级别
		if (!StringUtil.isNullOrBlank(questionDifficulty.getDifficultyLevel()))
			sqlWhere.append(" AND difficultyLevel = ").append(DbUtil.fieldValue(questionDifficulty.getDifficultyLevel()));

		return this.questionDifficultyRepository.findAll(sqlWhere.toString());
	}

	/**
	 * Passes an empty fragment, so this method adds no conditions to the repository query.
	 */
	public List<QuestionDifficulty> findAll() {
		StringBuffer sqlWhere = new StringBuffer();

		return this.questionDifficultyRepository.findAll(sqlWhere.toString());
	}

	public QuestionDifficulty findById(String id) {
		return this.questionDifficultyRepository.findById(id);
	}

	/**
	 * Only difficultyId is read from the argument; the record is reloaded by that id, and the
	 * loaded instance is what the repository deletes.
	 */
	public void delete(QuestionDifficulty questionDifficulty) {
		QuestionDifficulty model = questionDifficultyRepository.findById(String.valueOf(questionDifficulty
				.getDifficultyId()));
		questionDifficultyRepository.delete(model);
	}

	public void save(QuestionDifficulty questionDifficulty) {
		questionDifficultyRepository.save(questionDifficulty);
	}

	public QuestionDifficulty findVOById(String id) {
		return this.findById(id);
	}

	/**
	 * Each id is loaded and then handed to delete, which reads the id back from the loaded record,
	 * so every id in the array must match an existing record.
	 */
	public void deleteByIds(String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			delete(findById(ids[i]));
		}
	}

	/**
	 * Returns true when any other record has the same level. For example, id 5 with level "3"
	 * builds " AND difficultyId <> " + fieldValue(5) + " AND difficultyLevel = " +
	 * fieldValue("3"). When the id is 0 and the level is blank, the fragment is empty and any
	 * stored record makes the result true.
	 */
	public boolean isExistSameLevel(QuestionDifficulty questionDifficulty) {
		StringBuffer sqlWhere = new StringBuffer();
		if (questionDifficulty.getDifficultyId() != 0) {
			sqlWhere.append(" AND difficultyId <> ").append(
					DbUtil.fieldValue(questionDifficulty.getDifficultyId()));
		}
		
		if (!StringUtil.isNullOrBlank(questionDifficulty.getDifficultyLevel())) {
			sqlWhere.append(" AND difficultyLevel = ").append(
					DbUtil.fieldValue(questionDifficulty.getDifficultyLevel()));
		}

		if (questionDifficultyRepository.findAll(sqlWhere.toString()).size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Works the same way as isExistSameLevel but on the name, using an exact match rather than the
	 * LIKE used in findAll.
	 */
	public boolean isExistSameName(QuestionDifficulty questionDifficulty) {
		StringBuffer sqlWhere = new StringBuffer();
		if (questionDifficulty.getDifficultyId() != 0) {
			sqlWhere.append(" AND difficultyId <> ").append(
					DbUtil.fieldValue(questionDifficulty.getDifficultyId()));
		}
		
		if (!StringUtil.isNullOrBlank(questionDifficulty.getDifficultyName())) {
			sqlWhere.append(" AND difficultyName = ").append(
					DbUtil.fieldValue(questionDifficulty.getDifficultyName()));
		}

		if (questionDifficultyRepository.findAll(sqlWhere.toString()).size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	/*
	 * 查询难度等级下的题的总数
	 */
	public int findCountQuestions(String DifficultyId) {
		// Long.parseLong runs before the query, so a non-numeric id throws NumberFormatException
		// and only a parsed number reaches the fragment.
		return questionRepository.findCountQuestions(" and difficultyId="+ Long.parseLong(DifficultyId));
	}

	//根据条件查询难度
	public List<QuestionDifficulty> findAllBySqlWhere(String sqlWhere) {
		// The caller's fragment is passed through unchanged, so it must use the same leading "
		// AND" form as the fragments built above.
		return questionDifficultyRepository.findAll(sqlWhere);
	}
}
