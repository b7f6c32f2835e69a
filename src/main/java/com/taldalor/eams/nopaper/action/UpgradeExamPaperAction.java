/*
 * Drives exam-paper updates from a remote source and the local paper-download and search pages.
 * The form's levelName and subjectId arrive as combined "id-name" strings. getUpgradeExamPaper
 * splits them in place on the shared UpgradeExamPaper, setSystemParam adds limits read from system
 * parameters, and the service is then called. Afterwards the original combined strings are put
 * back so the page shows what the user chose. Remote calls move a progress bar named by the BarId
 * request parameter to 1 before the call and to 100 after it. A RemoteLookupFailureException is
 * reported as a connection failure and a DAOException by its own key.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.form.ExamineeForm;
import com.taldalor.eams.nopaper.form.UpgradeExamPaperForm;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;
import com.taldalor.eams.nopaper.service.ExamPaperClient;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.eams.nopaper.service.UpgradeLocalMain;
import com.taldalor.exceptions.DAOException;
import com.taldalor.properties.SystemProperties;
import com.taldalor.util.web.DisplayTagUtil;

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
import org.springframework.remoting.RemoteLookupFailureException;

/**
 * 更新试卷操作类
 */
public class UpgradeExamPaperAction extends BaseDispatchAction {

	/** 线程安全的单例日志 */
	private static Logger logger = Logger.getLogger(UpgradeExamPaperAction.class);
	
	/** 注入过的 更新试卷业务处理逻辑对象 **/
	@Autowired
	private ExamPaperClient examPaperClient;

	/**
	 * Supplies the paged search used by selectByPage.
	 */
	@Autowired
	private UpgradeLocalMain upgradeLocalMain;
	
	/**
	 * Counts examinees for calculatePaperNum.
	 */
	@Autowired
	private StudentService studentService;
	
	/**
	 * Read by setSystemParam for the paper limits.
	 */
	@Autowired
	private SystemParameterService parameterService;
	
	/**
	 * 更新试卷记录
	 */
	public ActionForward upgradeExamPapers(ActionMapping mapping, ActionForm form, HttpServletRequest request,
 			HttpServletResponse response) throws Exception {
		
		UpgradeExamPaper vo = ((UpgradeExamPaperForm)form).getUpgradeExamPaper();
		ActionMessages messages = new ActionMessages();
		try{
			// The progress reaches 100 only on the normal path; after an exception it stays at 1.
			String BarId = request.getParameter("BarId");
			BarProcess.setProgress(BarId, 1);
			vo.setBarId(BarId);
			// The logged-in user's name is recorded as the operator of the update.
			vo.setOperUser(getLoginUser(request).getUserName());
			//调用更新方法
			boolean sign = examPaperClient.updateExamPaper(vo);
			// A true result means papers were updated; false means there was nothing to update,
			// and both are shown as normal messages.
			if(sign){
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("upgrade.examPaper.record.success"));
				saveMessages(request, messages);
			}else{
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("not.need.upgrade.examPaper"));
				saveMessages(request, messages);
			}
			BarProcess.setProgress(BarId, 100);
		}catch (RemoteLookupFailureException e) {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.cannot.connect.remote.server"));
			saveErrors(request, messages);

			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]无法连接服务器：",e);
		}catch (Exception e) {     
			if (e instanceof DAOException) { 
				messages.add(
						ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);

			logger.error("[示例公司][无纸化考试系统][无纸化考试]增加失败", e);
		}
		return mapping.findForward("upgrade_page");
	}

	/**
	 * 拆分界面传来的组合值：levelName 形如 "id-名称"，
	 * subjectId 形如 "id-名称 id-名称"，拆成以 "-" 连接的科目id和科目名称
	 */
	public UpgradeExamPaper getUpgradeExamPaper(UpgradeExamPaper upgradeExamPaper)
	{
		// 1-A数据进行分割放入部门名，部门ID
		String[] arrayDepartmentName = upgradeExamPaper.getLevelName().split("-");
		// For example, "12-Grade" gives levelId "12" and levelName "Grade"; a value with no "-"
		// throws here, and any text after a second "-" is dropped.
		upgradeExamPaper.setLevelName(arrayDepartmentName[1]);
		upgradeExamPaper.setLevelId(arrayDepartmentName[0]);

		// 科目数据按空格分割，每项为 id-名称
		String subjectId = upgradeExamPaper.getSubjectId();
		if (subjectId != null && !subjectId.equals(""))
		{
			// For example, "3-Math 7-Art" is split into "3-Math" and "7-Art". mychoosesubject
			// collects the id parts as "-3-7" and mychoosesubjectId collects the names as
			// "-Math-Art". replaceFirst then strips the leading "-", giving subjectId "3-7" and
			// subjectName "Math-Art".
			String[] arrayStringSubject = subjectId.split(" ");
			String mychoosesubject = "";
			String mychoosesubjectId = "";

			for (String str : arrayStringSubject)
			{
				String[] arraySubject = str.split("-");
				mychoosesubject = mychoosesubject + "-" + arraySubject[0];
				mychoosesubjectId = mychoosesubjectId + "-" + arraySubject[1];
			}
			// 保存subjectId
			upgradeExamPaper.setSubjectId(mychoosesubject.replaceFirst("-", ""));
			// 保存subjectName
			upgradeExamPaper.setSubjectName(mychoosesubjectId.replaceFirst("-", ""));
		}
		// An empty subject selection is stored as null instead of an empty string.
		if ("".equals(upgradeExamPaper.getSubjectId()))
		{
			upgradeExamPaper.setSubjectId(null);
		}
		return upgradeExamPaper;
	}
	
	/**
	 * 设置系统参数
	 */
	public UpgradeExamPaper setSystemParam(UpgradeExamPaper upgradeExamPaper) {
		
		// 每批考试试卷数量上限
		SystemParameter systemseal = parameterService.findByCode("PAPER_COUNT_LIMIT");
		// A missing parameter leaves the field unchanged, while a non-numeric value throws
		// NumberFormatException out to the caller.
		if(systemseal != null) {
			upgradeExamPaper.setPAPER_COUNT_LIMIT(Integer.parseInt(systemseal.getParamValue()));			
		}
		
		// 最少分发试卷数
		SystemParameter mini_distribute = parameterService.findByCode("MIN_DISTRIBUTE_PAPER");
		if(mini_distribute != null) {
			upgradeExamPaper.setMIN_DISTRIBUTE_PAPER(Integer.parseInt(mini_distribute.getParamValue()));
		}
		
		return upgradeExamPaper;
	}
	
	/**
	 * 根据查询条件统计试卷数量
	 */
	public ActionForward calculatePaperNum(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		UpgradeExamPaper vo = ((UpgradeExamPaperForm) form).getUpgradeExamPaper();
		
		// 保存界面显示的原始值，处理后还原
		String levelName = vo.getLevelName();
		String subjectId = vo.getSubjectId();
		
		// The splitting runs before the try, so malformed input propagates as an exception; both
		// helpers return the object they were given, so vo is not null here.
		vo = setSystemParam(getUpgradeExamPaper(vo));
		if(vo != null) {	
			try {
				ExamineeForm factor = new ExamineeForm();
				// 初始化。放置SubjectIds数值
				List<String> subjectIdList = new ArrayList<String>();
				// The list is placed on the search factor and then filled with the subject ids.
				factor.getExamSubject().setSubjectIds(subjectIdList);
				// 获得所有的科目条件
				if (vo.getSubjectId() != null && !vo.getSubjectId().equals("")) {
					// The ids joined with "-" by getUpgradeExamPaper are split apart again,
					// skipping empty pieces.
					String[] SubjectStr = vo.getSubjectId().split("-");
					for (String subjectStr : SubjectStr) {
						if (subjectStr != null && !("").equals(subjectStr)) {
							subjectIdList.add(subjectStr);
						}
					}
				}
	
				int count = this.studentService.findStudensCount(factor);
				// Adds a 5% margin and rounds up; for example, 41 students give ceil(43.05) = 44
				// papers, and a count of 0 gives "0".
				count = (int) Math.ceil(count * 1.05);
				if (count > 0) {
					vo.setPaperNum(String.valueOf(count));
				} else {
					vo.setPaperNum("0");
				}	
				// Display values are restored here on success; on an exception the catch block
				// restores them and saves an error message.
				vo.setLevelName(levelName);
				vo.setSubjectId(subjectId);	
			} catch (Exception e) {
				vo.setLevelName(levelName);
				vo.setSubjectId(subjectId);
				ActionMessages messages = new ActionMessages();
				if (e instanceof DAOException) {
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
				} else {
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
				}
				saveErrors(request, messages);
				logger.error("[示例公司][无纸化考试系统][无纸化考试]统计试卷数量失败", e);
			}
		}
		
		// The same page is returned whether or not the count succeeded.
		return mapping.findForward("Download_Local_ExamPaper");
	}
	
	/**
	 * 获取更新试卷记录
	 */
	public ActionForward dowloadUpgradeExamPapers(ActionMapping mapping, ActionForm form, HttpServletRequest request,
 			HttpServletResponse response) throws Exception {
		
		UpgradeExamPaper vo = ((UpgradeExamPaperForm)form).getUpgradeExamPaper();
		
		// 保存界面显示的原始值，处理后还原
		String levelName = vo.getLevelName();
		String subjectId = vo.getSubjectId();
		// The splitting and parameter lookup run outside the try, so their exceptions leave the
		// method instead of becoming messages.
		vo = setSystemParam(getUpgradeExamPaper(vo));
		
		ActionMessages messages = new ActionMessages();
		try{
			//进度条
			String BarId = request.getParameter("BarId");
			BarProcess.setProgress(BarId, 1);
			vo.setBarId(BarId);
			//调用下载更新试卷方法
			String result = examPaperClient.dowloadUpgradeExamPapers(vo);
			
			// 清空操作日期时间，并还原界面显示值
			vo.setOperateDate("");
			// The operate date and time are cleared and the display strings restored before the
			// result is examined, so they are reset even for unrecognised results.
			vo.setOperateTime("");
			vo.setLevelName(levelName);
			vo.setSubjectId(subjectId);
			
			// Result codes "1" to "4" each map to one message key; null or any other value adds no
			// message at all.
			if(result != null && "1".equals(result)){
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("upgrade.get.curly.record.success"));
				saveMessages(request, messages);
			}else if(result != null && "2".equals(result)){
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("upgrade.get.curly.record.exam.not.enough"));
				saveMessages(request, messages);
			}else if(result != null && "3".equals(result)){
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("upgrade.get.exam.login.username.password.error"));
				saveMessages(request, messages);
			}else if(result != null && "4".equals(result)){
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("upgrade.get.exam.update.error"));
				saveMessages(request, messages);
			}
		
			// The bar is completed only when the remote call returned without throwing.
			BarProcess.setProgress(BarId, 100);
		}catch (RemoteLookupFailureException e) {
			vo.setLevelName(levelName);
			vo.setSubjectId(subjectId);
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.cannot.connect.remote.server"));
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]无法连接服务器：",e);
		}catch (Exception e) {     
			vo.setLevelName(levelName);
			vo.setSubjectId(subjectId);
			if (e instanceof DAOException) { 
				messages.add(
						ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("errors.general"));
 			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试]增加失败", e);
		}
		return mapping.findForward("upgrade_local_page");
	}
	
	/**
	 * 查询更新考试信息
	 */
	public ActionForward selectByPage(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		UpgradeExamPaper vo = ((UpgradeExamPaperForm) form).getUpgradeExamPaper();
		
		// 保存界面显示的原始值，处理后还原
		String levelName = vo.getLevelName();
		String subjectId = vo.getSubjectId();
		vo = setSystemParam(getUpgradeExamPaper(vo));
		
		ActionMessages messages = new ActionMessages();
		try {
			// 获取当前页码
			int currentPageNumber = DisplayTagUtil.getPageNumber(request);
			// The page number comes from the display-tag request parameters and the page size from
			// SystemProperties; rowsCount lets the page render its pager.
			PagingDataContainer dataContainer = upgradeLocalMain.searchUpgradeLocalMain(currentPageNumber,
					SystemProperties.getPageSize(), vo);
			request.setAttribute("queryList", dataContainer.getPageData());
			request.setAttribute("rowsCount", new Integer(dataContainer.getRowsCount()));	
			
			// 还原界面显示值
			vo.setLevelName(levelName);
			vo.setSubjectId(subjectId);
		}catch (RemoteLookupFailureException e) {
			// Each error path restores the combined display strings before saving its message, as
			// the success path does.
			vo.setLevelName(levelName);
			vo.setSubjectId(subjectId);
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.cannot.connect.remote.server"));
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]无法连接服务器：",e);
		}catch (Exception e) {     
			vo.setLevelName(levelName);
			vo.setSubjectId(subjectId);
			if (e instanceof DAOException) {
				messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试]增加失败", e);
		}
		// Search results and errors share the local upgrade page.
		return mapping.findForward("upgrade_local_page");
	}
}
