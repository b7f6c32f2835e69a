/*
 * Serves the Struts dispatch actions for exam paper distribution packages: listing them by query,
 * generating new packages, deleting records together with their files, and bundling packages into
 * a zip for download. Each action method casts the shared form, calls the distribution service,
 * and records its outcome on the request as Struts messages or errors before returning a named
 * forward. Package files live under /Module/NoPaper/Download/ExamPapers/, and new packages go into
 * a subfolder named after today's date (yyyyMMdd). The generating actions report progress through
 * BarProcess, keyed by the "BarId" request parameter. The download actions expose the zip's web
 * path as the "downloadUri" request attribute.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.eams.nopaper.form.ExamPaperDistributeForm;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperDistribute;
import com.taldalor.eams.nopaper.service.ExamPaperDistributeService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.exceptions.CatchableException;
import com.taldalor.exceptions.DAOException;
import com.taldalor.util.CollectionRandomUtil;
import com.taldalor.util.DateUtil;
import com.taldalor.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * ExamPaperDistribute管理COntroller
 */
public class ExamPaperDistributeAction extends BaseDispatchAction {
	/**
	 * Shared by all action methods to log failures; only addPaperDistirbute logs just the
	 * exception message instead of the full stack trace.
	 */
	private static Logger logger = Logger.getLogger(ExamPaperDistributeAction.class);
	
	/**
	 * Injected by Spring; it does the querying, generation, deletion and zipping of distribution
	 * records and files.
	 */
	@Autowired
	private ExamPaperDistributeService examPaperDistributeService;
	/**
	 * Injected by Spring; used only to read the MIN_DISTRIBUTE_PAPER package size in
	 * dispensePapers.
	 */
	@Autowired
	private SystemParameterService parameterService;

	// 查询set
	public ActionForward selectCollection(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ExamPaperDistributeForm examPaperDistributeForm = (ExamPaperDistributeForm) form;
		ExamPaperDistribute vo = examPaperDistributeForm.getExamPaperDistribute();
		// The request parameter clearParam=yes wipes the subject type and date range on the form,
		// so the query below runs without those filters.
		if (request.getParameter("clearParam") != null && request.getParameter("clearParam").equals("yes")) {
			vo.setSubjectType("");
			examPaperDistributeForm.setQueryBeginDate("");
			examPaperDistributeForm.setQueryEndDate("");
		}
		ActionMessages errors = new ActionMessages();
		try {
			List<ExamPaperDistribute> list = examPaperDistributeService.findByQuery(vo,examPaperDistributeForm.getQueryBeginDate(),examPaperDistributeForm.getQueryEndDate());
			request.setAttribute("queryList", list);
		} catch (Exception e) {
			// A DAOException carries its own message key for the page; any other exception falls
			// back to the generic errors.general key.
			if(e instanceof DAOException){
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException)e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, errors);
			
			logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]查询难易系数记录失败",e);
		}

		// The query page is shown even when the search fails, with the saved errors and no
		// queryList attribute.
		return mapping.findForward("query_page");
	}

	/**
	 * 增加试卷发布包
	 */
	public ActionForward addPaperDistirbute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ExamPaperDistributeForm examPaperDistributeForm = (ExamPaperDistributeForm) form;
		ExamPaperDistribute examPaperDistribute = examPaperDistributeForm.getExamPaperDistribute();
		ActionMessages errors = new ActionMessages();
		
		try {
			// BarId identifies the progress bar the page polls; the first step, 1, shows that work
			// has started before any package is generated.
			String barId = request.getParameter("BarId");
			BarProcess.setProgress(barId, 1);
			String dateDir = DateUtil.getCurrDateStr("yyyyMMdd");
			String realPath = ExamPaperDistributeAction.this.getRealPath(request, "/Module/NoPaper/Download/ExamPapers/"+dateDir);
			// distributeCount is parsed here, so a missing or non-numeric count throws
			// NumberFormatException and ends up in the generic catch below.
			int total = Integer.parseInt(examPaperDistribute.getDistributeCount());
			for(int i = 0;i < total;i++) {
				// One service call per iteration creates one package in the dated folder. For
				// example, with total = 4, progress reads 25, 50, 75 and 100 after each package.
				examPaperDistributeService.generateDistribute(examPaperDistribute, realPath);
				BarProcess.setProgress(barId, (int)Math.round(((i+1)/(double)total)*100));
			}
			BarProcess.setProgress(barId, 100);

			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("insert.record.success"));
			super.saveMessages(request, errors);
		} catch(CatchableException e){
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
			super.saveErrors(request, errors);
		} catch (Exception e) {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
			super.saveErrors(request, errors);
			logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]增加试卷发布包记录失败:"+e.getMessage());
		}

		return mapping.findForward("add_page");
	}

	/**
	 * 删除多条记录
	 */
	public ActionForward deleteMultiRecords(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ExamPaperDistributeForm examPaperDistributeForm = (ExamPaperDistributeForm) form;
		String[] pkCheckBoxs = examPaperDistributeForm.getPkCheckBoxs();
		ActionMessages errors = new ActionMessages();
		ActionMessage message;
		int delete_cnt = 0;
		try {
			// Each selected id is looked up. Ids with no record are skipped without counting, and
			// the first exception stops the loop, leaving the remaining ids unprocessed.
			for(int i=0; i<pkCheckBoxs.length; i++){
				ExamPaperDistribute obj = examPaperDistributeService.findById(Long.parseLong(pkCheckBoxs[i]));
				if (null != obj) {
					String filePath = getRealPath(request, "/Module/NoPaper/Download/ExamPapers/"+obj.getFileName());
					File file = new File(filePath);
					// The package file is deleted only if it exists as a regular file, so a
					// missing file does not stop removal of the database record.
					if (file.exists() && file.isFile()) {
						file.delete();
					}
					examPaperDistributeService.delete(obj);
					delete_cnt++;
				}
			}
		} catch (Exception e) {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
			logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]删除试卷发布包记录失败",e);
		}
		if (!errors.isEmpty()) {
			// On failure, the second argument counts every selected id not deleted, including ids
			// not found and ids the loop never reached. For example, 5 selected with 2 deleted
			// reports 3.
			message = new ActionMessage("delete.record.failed", new Integer(delete_cnt), new Integer(pkCheckBoxs == null ? 0 : pkCheckBoxs.length - delete_cnt));
			errors.add(ActionMessages.GLOBAL_MESSAGE, message);
			saveErrors(request, errors);
		} else {
			message = new ActionMessage("delete.record.success", new Integer(delete_cnt));
			errors.add(ActionMessages.GLOBAL_MESSAGE, message);
			saveMessages(request, errors);
		}
		return mapping.findForward("query");
	}

	/**
	 * 删除当前查询条件的全部记录
	 */
	public ActionForward deleteAllQueryRecords(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ExamPaperDistributeForm examPaperDistributeForm = (ExamPaperDistributeForm) form;
		// The record set is the same one selectCollection would show for the form's current
		// filters. This query runs outside the try block, so a failure here propagates out of the
		// method.
		List<ExamPaperDistribute> list = examPaperDistributeService.findByQuery(examPaperDistributeForm.getExamPaperDistribute(),examPaperDistributeForm.getQueryBeginDate(),examPaperDistributeForm.getQueryEndDate());
		ActionMessages errors = new ActionMessages();
		ActionMessage message;
		int delete_cnt = 0;
		try {
			for(int i=0; i<list.size(); i++){
				ExamPaperDistribute obj = list.get(i);
				if (null != obj) {
					String filePath = getRealPath(request, "/Module/NoPaper/Download/ExamPapers/"+obj.getFileName());
					File file = new File(filePath);
					if (file.exists() && file.isFile()) {
						file.delete();
					}
					examPaperDistributeService.delete(obj);
					delete_cnt++;
				}
			}
		} catch (Exception e) {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
			logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]删除试卷发布包记录失败",e);
		}
		if (!errors.isEmpty()) {
			// The failed count is the number of queried records minus those deleted before the
			// first exception.
			message = new ActionMessage("delete.record.failed", new Integer(delete_cnt), new Integer(list.size() - delete_cnt));
			errors.add(ActionMessages.GLOBAL_MESSAGE, message);
			saveErrors(request, errors);
		} else {
			message = new ActionMessage("delete.record.success", new Integer(delete_cnt));
			errors.add(ActionMessages.GLOBAL_MESSAGE, message);
			saveMessages(request, errors);
		}
		return mapping.findForward("query");
	}

	/**
	 * 批量下载多条记录
	 */
	public ActionForward downloadMultiRecords(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ExamPaperDistributeForm examPaperDistributeForm = (ExamPaperDistributeForm) form;
		String[] pkCheckBoxs = examPaperDistributeForm.getPkCheckBoxs();
		ActionMessages errors = new ActionMessages();
		
		try {
			List<ExamPaperDistribute> downloadObjs = new ArrayList<ExamPaperDistribute>();
			// Collects the records for the selected ids and silently drops ids that no longer
			// exist; the success message reports how many were found.
			for (int i = 0; i < pkCheckBoxs.length; i++) {
				ExamPaperDistribute obj = examPaperDistributeService.findById(Long.parseLong(pkCheckBoxs[i]));
				if (null != obj) {
					downloadObjs.add(obj);
				}
			}		
			String zipFileDir = "/Module/NoPaper/Download/ExamPapers/";
			String filesPath = getRealPath(request, zipFileDir);
			// The service zips the packages' files from the download directory. A null or blank
			// name is treated as failure, and a non-blank name is taken as a zip placed in that
			// same directory.
			String zipFileName = examPaperDistributeService.downloadFiles(downloadObjs, filesPath);
			
			if(!StringUtil.isNullOrBlank(zipFileName)) {
				request.setAttribute("downloadUri", "/Module/NoPaper/Download/ExamPapers/"+zipFileName);
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.nopaper.exampaper.successed", new Integer(downloadObjs.size())));
				super.saveMessages(request, errors);
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.nopaper.exampaper.failed"));
				super.saveErrors(request, errors);
			}
		} catch (Exception e) {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
			super.saveErrors(request, errors);

			logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]下载试卷发布包记录失败",e);
		}

		return mapping.findForward("query");
	}
	
	/**
	 * 智能下载
	 */
	public ActionForward intelDownloadRecords(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ExamPaperDistributeForm examPaperDistributeForm = (ExamPaperDistributeForm) form;
		ActionMessages errors = new ActionMessages();
	    
		ExamPaperDistribute vo = examPaperDistributeForm.getExamPaperDistribute();
		try {
			List<ExamPaperDistribute> downloadObjs = new ArrayList<ExamPaperDistribute>();
			// Builds a query condition on alias e that matches packages by subject type and
			// per-package paper count. Text values go through escapeQuotes because they sit inside
			// single-quoted literals, while the paper count is parsed to an int first.
			String condition = " AND e.subjectType = '" + escapeQuotes(vo.getSubjectType()) + "' AND e.paperCount =" + Integer.parseInt(vo.getPaperCount());
			// The expiry date filter is added only when a date is given; otherwise packages with
			// any expiry date match.
			if (vo.getPaperExpireDate() != null){
				condition += " AND e.paperExpireDate='" + escapeQuotes(vo.getPaperExpireDate()) + "'";
			}

			List<ExamPaperDistribute> allDistributes = examPaperDistributeService.findAll(condition);
			if (allDistributes != null) {
				// Shuffling before taking the first distributeCount entries makes the selection a
				// random subset of the matches instead of the query's order.
				CollectionRandomUtil.randomList(allDistributes);
			}
			int needCount = 0;
			int distributeCount = Integer.parseInt(vo.getDistributeCount());
			int paperCount = Integer.parseInt(vo.getPaperCount());
			// Too few matching packages aborts the download and returns to the query page, passing
			// paperCount and distributeCount to the message. For example, asking for 5 packages
			// when only 3 match fails here.
			if (allDistributes == null || allDistributes.size() < distributeCount){
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.nopaper.exampaper.date.failed", paperCount, distributeCount));
				super.saveErrors(request, errors);
				return mapping.findForward("query_page");				
			}
			for (int i = 0; i < distributeCount; i++) {
				downloadObjs.add(allDistributes.get(i));
			}
				
			String zipFileDir = "/Module/NoPaper/Download/ExamPapers/";
			String filesPath = getRealPath(request, zipFileDir);
			String zipFileName = examPaperDistributeService.downloadFiles(downloadObjs, filesPath);
			
			if(!StringUtil.isNullOrBlank(zipFileName)) {
				request.setAttribute("downloadUri", "/Module/NoPaper/Download/ExamPapers/"+zipFileName);
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.nopaper.exampaper.successed", distributeCount));
				super.saveMessages(request, errors);
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.nopaper.exampaper.failed"));
				super.saveErrors(request, errors);
			}
		} catch (Exception e) {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
			super.saveErrors(request, errors);

			logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]下载试卷发布包记录失败",e);
		}

		return mapping.findForward("query");
	}

	/**
	 * 转义查询条件中字符串字面量的单引号
	 */
	private static String escapeQuotes(Object value) {
		// String.valueOf turns a null value into the text "null". Doubling each single quote keeps
		// the value inside its quoted literal, so O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * DISPENSE PAPERS
	 */
	public ActionForward dispensePapers(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ExamPaperDistributeForm examPaperDistributeForm = (ExamPaperDistributeForm) form;
		ExamPaperDistribute examPaperDistribute = examPaperDistributeForm.getExamPaperDistribute();
		ActionMessages errors = new ActionMessages();
		
		try {
			String barId = request.getParameter("BarId");
			BarProcess.setProgress(barId, 1);
			String dateDir = DateUtil.getCurrDateStr("yyyyMMdd");
			String realPath = ExamPaperDistributeAction.this.getRealPath(request, "/Module/NoPaper/Download/ExamPapers/"+dateDir);
			
			int examTotal = Integer.parseInt(examPaperDistribute.getDistributeCount());
			// The default package size is 50 papers. It is replaced by the MIN_DISTRIBUTE_PAPER
			// system parameter when that parameter exists and has a value, which must parse as an
			// int.
			int minPackageTotal = 50;
			SystemParameter parameter = null;
			String minTotal = null;
			parameter = parameterService.findByCode("MIN_DISTRIBUTE_PAPER");
			if(parameter!=null){
				minTotal = parameter.getParamValue();
			}
			if(minTotal !=null){
				minPackageTotal = Integer.parseInt(minTotal);
			}

			int packageCount = 0;
			if(examTotal <= minPackageTotal){
				packageCount = 1;
			}else{
				// The division is integer division, so the rounding has nothing to round, and any
				// remainder adds one more package. For example, 120 papers at 50 per package gives
				// 2 full packages plus 1, making 3.
				packageCount = Math.round(examTotal/minPackageTotal);
				if(examTotal%minPackageTotal != 0){
					packageCount++;
				}
			}
			List<ExamPaperDistribute> distributes = new ArrayList<ExamPaperDistribute>();
			for(int i=0;i<packageCount;i++){
				int generateCount= 0;
				// Package sizes are set so the total adds up to examTotal. A total no larger than
				// the package size is a single package; otherwise every package is full except a
				// smaller last one. For 120 at 50 that gives 50, 50, 20.
				if(examTotal <= minPackageTotal){
					generateCount = examTotal;
				}else if(examTotal >= (i+1)*minPackageTotal){
					generateCount = minPackageTotal;
				}else{
					generateCount = examTotal-i*minPackageTotal;					
				}

				// Each package copies the operator, time, subject type and expiry date from the
				// form, but carries its own paper count.
				ExamPaperDistribute obj = new ExamPaperDistribute();
				obj.setOperTime(examPaperDistribute.getOperTime());
				obj.setOperUserName(examPaperDistribute.getOperUserName());
				obj.setPaperCount(String.valueOf(generateCount));
				obj.setSubjectType(examPaperDistribute.getSubjectType());
				obj.setPaperExpireDate(examPaperDistribute.getPaperExpireDate());
				examPaperDistributeService.generateDistribute(obj, realPath);
				distributes.add(obj);
				// Generation fills the progress bar only up to 70%; the rest is reached only after
				// zipping, when it is set to 100.
				BarProcess.setProgress(barId, (int)Math.round(((i+1)/(double)packageCount)*70));
			}
			
			if (distributes != null){
				// Shuffling orders the generated packages randomly before they are handed to the
				// zip step.
				CollectionRandomUtil.randomList(distributes);
			}
		
			String zipFileDir = "/Module/NoPaper/Download/ExamPapers/";
			String filesPath = getRealPath(request, zipFileDir);
			String zipFileName = examPaperDistributeService.downloadFiles(distributes, filesPath);
			if(!StringUtil.isNullOrBlank(zipFileName)) {
				request.setAttribute("downloadUri", "/Module/NoPaper/Download/ExamPapers/"+zipFileName);
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.nopaper.exampaper.package.successed", examTotal));
				super.saveMessages(request, errors);
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.nopaper.exampaper.failed"));
				super.saveErrors(request, errors);
			}	
			// Reached only if generation and zipping finish without throwing; an exception leaves
			// the bar at its last value.
			BarProcess.setProgress(barId, 100);
		} catch(CatchableException e){
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
			super.saveErrors(request, errors);
		} catch (Exception e) {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
			super.saveErrors(request, errors);

			logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]下载试卷发布包记录失败",e);
		}

		return mapping.findForward("query");
	}

	/**
	 * 筛选试卷包
	 */
	public List<ExamPaperDistribute> filterDistributes(List<ExamPaperDistribute> distributes, int count){
		// Adds up the packages' paper counts in list order and returns the shortest prefix whose
		// total reaches count. For example, counts 50, 50, 20 with count 90 return the first two
		// packages. The result is a subList view backed by the given list.
		int curCount = 0;
		for (int i = 0; i < distributes.size();i++){
			// A paperCount that is not a number throws NumberFormatException out of this method.
			int v = Integer.valueOf(distributes.get(i).getPaperCount()).intValue();
			curCount += v;
			if (curCount >= count){
				return distributes.subList(0, i+1);
			}
		}
		// Returns null when the whole list still falls short of count, and also for an empty list.
		return null;	
	}
}
