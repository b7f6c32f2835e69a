package com.taldalor.eams.nopaper.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;

/**
 * searchUpgradeLocalMain pages results; findExamPapersCount takes the same paper conditions to
 * give a total.
 */
public interface UpgradeLocalMain {
	/**
	 * 查询考试论文信息 带分页查询
	 * @param pageNo
	 * @param pageSize
	 * @param paper
	 * @return
	 */
    public PagingDataContainer searchUpgradeLocalMain(int pageNo,int pageSize,UpgradeExamPaper paper);
    /**
     * 根据UpgradeExamPaper表上的条件属性查询
     * @param paper
     * @return
     */
    public int findExamPapersCount(UpgradeExamPaper paper);
}
