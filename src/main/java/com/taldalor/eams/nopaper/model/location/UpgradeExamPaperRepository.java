/*
 * Adds, updates, deletes, saves or updates, finds by id and lists upgrade exam papers, and returns
 * the latest upgrade matching a condition string.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;

import java.util.List;

public interface UpgradeExamPaperRepository {
	void add(UpgradeExamPaper item);

	UpgradeExamPaper saveOrUpdate(UpgradeExamPaper item);
	
	void update(UpgradeExamPaper item);
	
	void delete(UpgradeExamPaper item);

	UpgradeExamPaper findById(long upgradePaperId);

	List<UpgradeExamPaper> findAll(String condition);
	
	UpgradeExamPaper getLatestUpgrade(String condition2);
}
