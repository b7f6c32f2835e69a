/*
 * Spring service that searches and counts upgrade exam papers by turning fields of an
 * UpgradeExamPaper query object into condition strings for UpgradeLocalMainRepository. The search
 * combines a count query and a page query over one condition into a paged container; the count
 * method builds a condition on alias e covering subjects, end dates and a usage limit.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;
import com.taldalor.eams.nopaper.model.location.UpgradeLocalMainRepository;
import com.taldalor.eams.nopaper.service.UpgradeLocalMain;
import com.taldalor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UpgradeLocalMainImp implements UpgradeLocalMain {

	@Autowired
	UpgradeLocalMainRepository upgradeLocalMainRepository;

	/**
	 * A null query object returns null, not an empty container. operateDate is bounded below by
	 * getOperateDate and above by getOperateTime, and a null page from the repository becomes an
	 * empty list so the container always holds a list.
	 */
	public PagingDataContainer searchUpgradeLocalMain(int pageNo, int pageSize, UpgradeExamPaper qo) {
		StringBuilder cond = new StringBuilder();
		if (qo != null) {
			if (!StringUtil.isNullOrBlank(qo.getLevelId())) {
				cond.append(" and levelId = " + DbUtil.fieldValue(qo.getLevelId()));
			}
			if (!StringUtil.isNullOrBlank(qo.getPaperBeginDate())) {
				cond.append(" and paperBeginDate >= " + DbUtil.fieldValue(qo.getPaperBeginDate()));
			}
			if (!StringUtil.isNullOrBlank(qo.getPaperEndDate())) {
				cond.append(" and paperEndDate <= " + DbUtil.fieldValue(qo.getPaperEndDate()));
			}
			if (!StringUtil.isNullOrBlank(qo.getOperateDate())) {
				cond.append(" and operateDate >= " + DbUtil.fieldValue(qo.getOperateDate()));
			}
			if (!StringUtil.isNullOrBlank(qo.getOperateTime())) {
				cond.append(" and operateDate <= " + DbUtil.fieldValue(qo.getOperateTime()));
			}
			if (!StringUtil.isNullOrBlank(qo.getSubjectId())) {
				cond.append(" and subjectId = " + DbUtil.fieldValue(qo.getSubjectId()));
			}
			int count = upgradeLocalMainRepository.findCountUpgradeLocalMain(cond.toString());
			List<UpgradeExamPaper> pos = upgradeLocalMainRepository.searchUpgradeLocalMain(cond.toString(), pageNo, pageSize);
			if(pos==null){
				pos = new ArrayList<UpgradeExamPaper>();
			}
			PagingDataContainer pdc = new PagingDataContainer(count, pos);
			return pdc;
		}
		return null;
	}

	/**
	 * A null query object returns 0 without any query.
	 */
	public int findExamPapersCount(UpgradeExamPaper qo) {
		StringBuilder cond = new StringBuilder();
		if (qo != null) {
			// without subject ids every subject is counted
			if (qo.getSubjectId() != null && !"".equals(qo.getSubjectId().trim())) {
				if (qo.getSubjectId().split("-").length >= 1) {
					cond.append("AND (");
					String str = "";
					// Ids are split on '-', trimmed and parsed as longs: "3-5" gives "
					// e.examSubject.subjectId = 3  OR e.examSubject.subjectId = 5 " once
					// replaceFirst drops the leading OR, inside AND ( ... ). A non-numeric id
					// throws NumberFormatException.
					for (String sid : qo.getSubjectId().split("-")) {
						str += " OR " + "e.examSubject.subjectId = " + Long.parseLong(sid.trim()) + " ";
					}
					str = str.replaceFirst(" OR", "");
					cond.append(str);
					cond.append(")");
				}
			}
			// Both date bounds apply to e.endDate, each inclusive.
			if (qo.getPaperBeginDate() != null) {
				cond.append(" AND " + "e.endDate >= " + DbUtil.fieldValue(qo.getPaperBeginDate()));
			}
			if (qo.getPaperEndDate() != null) {
				cond.append(" AND " + "e.endDate <= " + DbUtil.fieldValue(qo.getPaperEndDate()));
			}
			// Only papers whose usedCount is null or below the query object's PAPER_COUNT_LIMIT
			// are counted.
			cond.append(" AND (e.usedCount = null OR e.usedCount < " + qo.getPAPER_COUNT_LIMIT() + ") ");
			return upgradeLocalMainRepository.findExamPapersCount(cond.toString());
		}
		return 0;
	}

}
