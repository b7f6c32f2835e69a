/*
 * Pages upgrade exam papers by a condition string, while findCountUpgradeLocalMain gives the total
 * for that condition.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;

import java.util.List;

public interface UpgradeLocalMainRepository {

	List<UpgradeExamPaper> searchUpgradeLocalMain(String condition, int pageNo,int pageSize);

	int findCountUpgradeLocalMain(String condition);

	int findExamPapersCount(String condition);

}
