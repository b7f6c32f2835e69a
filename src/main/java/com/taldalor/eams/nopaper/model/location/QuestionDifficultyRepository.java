/*
 * Storage contract for QuestionDifficulty objects: lookup by String id, list by condition string,
 * and separate add, save and delete operations.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.QuestionDifficulty;

import java.util.List;

public interface QuestionDifficultyRepository {
	
	public QuestionDifficulty findById(String id);
	
	public List<QuestionDifficulty> findAll(String condition);
	
	public void add(QuestionDifficulty questionDifficulty);
	
	public void save(QuestionDifficulty questionDifficulty);
	
	public void delete(QuestionDifficulty questionDifficulty);
	
	
	
	
	
}
