/*
 * Struts dispatch action for chapter records. It lists chapters, with an optional reset of the
 * criteria, and inserts or updates them after a duplicate-name check. It deletes a batch of
 * selected chapters only when none of them has sections, and loads one chapter into the form for
 * editing. Each handler catches every exception, turns a DAOException into its own message key or
 * else uses "errors.general", stores the messages in the request and forwards to a named page.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.form.ChapterForm;
import com.taldalor.eams.nopaper.model.Chapter;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.service.ChapterService;
import com.taldalor.eams.nopaper.service.SectionService;
import com.taldalor.exceptions.DAOException;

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

public class ChapterAction extends BaseDispatchAction {
	private static Logger logger = Logger.getLogger(ChapterAction.class);

	@Autowired
	private ChapterService chapterService;
	@Autowired
	private SectionService sectionService;

	/** 
	 * Method selectCollection
	 * 查询章节
	 * 
	 */
	
	public ActionForward selectCollection(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ChapterForm chapterForm = (ChapterForm) form;
		Chapter chapter = chapterForm.getChapter();
		// 清空查询条件
		if (request.getParameter("clearParam") != null && request.getParameter("clearParam").equals("yes")) {
			chapter.setChapterName("");
			chapter.setExamSubject(new ExamSubject());
		}

		ActionMessages errors = new ActionMessages();
		try {
			List chapterListResult = chapterService.findAll(chapter, true);
			request.setAttribute("queryList", chapterListResult);
		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			this.saveErrors(request, errors);
			logger.error("[兰贝斯][无纸化考试系统][无纸化考试基础资料]查询难易系数记录失败", e);
		}
		return mapping.findForward("query_page");
	}

	/** 
	 * Method insert
	 * 增加章节
	 * 
	 */
	
	public ActionForward insert(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ChapterForm chapterForm = (ChapterForm) form;
		Chapter chapter = chapterForm.getChapter();
		ActionMessages errors = new ActionMessages();
		try {
			// A duplicate name returns to "add_page" before addChapter is called, so nothing is
			// inserted.
			if (chapterService.hasExistSameName(chapter)) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.db.duplicate"));
				this.saveErrors(request, errors);
				return mapping.findForward("add_page");
			}
			chapterService.addChapter(chapter);

			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("insert.record.success"));
			this.saveMessages(request, errors);
		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			this.saveErrors(request, errors);
			logger.error("[兰贝斯][无纸化考试系统][无纸化考试基础资料]增加难易系数记录失败", e);
		}
		return mapping.findForward("add_page");
	}

	/** 
	 * Method deleteMultiRecords
	 * 删除所选章节，章节下仍有小节时不删除
	 * 
	 */
	
	public ActionForward deleteMultiRecords(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ChapterForm chapterForm = (ChapterForm) form;
		String[] pkCheckBoxs = chapterForm.getPkCheckBoxs();
		ActionMessages errors = new ActionMessages();
		int deleteRecordCount = 0;
		try {
			// Every selected chapter is checked before deleteById runs. The first chapter that
			// still has sections stops the whole batch, so none are deleted.
			for (int i = 0; i < pkCheckBoxs.length; i++) {
				Section section = new Section();
				// A key that is not numeric throws NumberFormatException; the catch below reports
				// it as "errors.general".
				Chapter tempChapter = chapterService.findById(Long.parseLong(pkCheckBoxs[i]));
				section.setChapter(tempChapter);
				List sectionList = sectionService.findAll(section);
				if (sectionList.size() > 0) {
					errors.add(ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage("errors.nopaper.Chapter.delete", new String(tempChapter.getChapterName())));
					this.saveErrors(request, errors);
					// This early return skips the summary block below, so the only message is the
					// one naming the blocked chapter.
					return mapping.findForward("query");
				}
			}
			chapterService.deleteById(pkCheckBoxs);
			// The count is set only after deleteById returns, so a batch of 3 reports 3 deleted.
			deleteRecordCount = pkCheckBoxs.length;

		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			logger.error("[兰贝斯][无纸化考试系统][无纸化考试基础资料]删除章节记录失败", e);
			deleteRecordCount = 0;
		}
		// Errors can only come from the catch block at this point; the count was reset to 0 there.
		// With 3 selected, "delete.record.failed" reports 0 deleted and 3 failed.
		if (!errors.isEmpty()) {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.failed", new Integer(
					deleteRecordCount), new Integer(pkCheckBoxs.length - deleteRecordCount)));
			this.saveErrors(request, errors);
		} else {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.success", new Integer(
					deleteRecordCount)));
			this.saveMessages(request, errors);
		}
		return mapping.findForward("query");
	}

	/** 
	 * Method findByPK
	 * 根据主键查找章节 以备更新
	 * 
	 */
	
	public ActionForward findByPK(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ChapterForm chapterForm = (ChapterForm) form;
		String[] pkCheckBoxs = chapterForm.getPkCheckBoxs();
		ActionMessages errors = new ActionMessages();
		try {
			// Only the first selected key is used. An empty selection throws
			// ArrayIndexOutOfBoundsException, which is reported as "errors.general". On success
			// the loaded chapter replaces the form's chapter, so "update_page" shows its stored
			// values.
			Chapter chapterResult = chapterService.findById(Long.parseLong(pkCheckBoxs[0]));
			chapterForm.setChapter(chapterResult);
		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			this.saveErrors(request, errors);
			logger.error("[兰贝斯][无纸化考试系统][无纸化考试基础资料]根据主键查询难易系数记录失败", e);
		}
		return mapping.findForward("update_page");
	}

	/** 
	 * Method update
	 * 更新章节
	 * 
	 */
	public ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ChapterForm chapterForm = (ChapterForm) form;
		Chapter chapter = chapterForm.getChapter();
		ActionMessages errors = new ActionMessages();
		try {
			if (chapterService.hasExistSameName(chapter)) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.db.duplicate"));
				this.saveErrors(request, errors);
				return mapping.findForward("update_page");
			}
			chapterService.updateChapter(chapter);

			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("update.record.success"));
			this.saveMessages(request, errors);
		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			this.saveErrors(request, errors);
			logger.error("[兰贝斯][无纸化考试系统][无纸化考试基础资料]修改难易系数记录失败", e);
			// Failures return to "update_page" so the user can retry. Only a successful update
			// reaches the forward to the "query" list below.
			return mapping.findForward("update_page");
		}
		return mapping.findForward("query");
	}

}
