/*
 * Declares question difficulty levels: lookup by id, listing, adding, saving, deleting singly or
 * by id array, and checks for duplicate names and levels.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.QuestionDifficulty;

import java.util.List;

public interface QuestionDifficultyService {
	QuestionDifficulty findById(String id);

	QuestionDifficulty findVOById(String id);

	List<QuestionDifficulty> findAll(QuestionDifficulty cond);

	List<QuestionDifficulty> findAll();

	void add(QuestionDifficulty e);

	void save(QuestionDifficulty e);

	void delete(QuestionDifficulty difficulty);

	void deleteByIds(String[] ids);

	boolean isExistSameName(QuestionDifficulty difficulty);

	boolean isExistSameLevel(QuestionDifficulty difficulty);

	/**
	 * Returns a count of questions for the difficulty id given.
	 */
	int findCountQuestions(String id);

	List<QuestionDifficulty> findAllBySqlWhere(String sqlWhere);
}
