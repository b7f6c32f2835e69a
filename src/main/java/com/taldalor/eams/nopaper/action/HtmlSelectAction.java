/*
 * Serves the dynamic dropdown lists used by the exam pages: exam subjects, question types,
 * sections, difficulty levels, paper group templates and system users. Each handler returns void
 * and writes a JSON array of {"code","name"} objects straight to the response through
 * ResponseUtil, so no forward is used. Option lists come from static HtmlSelectServiceImp methods,
 * while group template data comes from the injected ExamPaperGroupService. The only handler that
 * filters is the question-type-by-template one, which intersects the full type list with the types
 * a template contains. No handler catches exceptions, so bad parameters or failed lookups
 * propagate out of the action.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.PaperGroupTemplateCount;
import com.taldalor.eams.nopaper.service.ExamPaperGroupService;
import com.taldalor.eams.nopaper.service.imp.HtmlSelectServiceImp;
import com.taldalor.eams.nopaper.util.ResponseUtil;
import com.taldalor.util.web.OptionBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.springframework.beans.factory.annotation.Autowired;

public class HtmlSelectAction extends BaseDispatchAction {

	// 注入ExamPaperGroupService
	@Autowired
	private ExamPaperGroupService examPaperGroupService;

	public void getExamSubjectList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		Collection examSubjectLst = HtmlSelectServiceImp
				.getCurrExamSubjectList(null);
		
			JsonObject returnData = new JsonObject();
			JsonArray json = new JsonArray();
			// Each element is cast to OptionBean and copied in iteration order, for example
			// [{"code":"1","name":"…"}]. An empty collection produces "[]".
			Iterator it = examSubjectLst.iterator();
			while (it.hasNext()) {
				OptionBean bean = (OptionBean) it.next();
				JsonObject result = new JsonObject();
				result.addProperty("code", bean.getCode());
				result.addProperty("name", bean.getName());
				json.add(result);
			}
			ResponseUtil.resonseText(response, json.toString());
		
	}

	public void getExamQuestionTypeList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// Unfiltered list of every question type, using the same {"code","name"} shape as the
		// subject list.
		Collection examTypeLst = HtmlSelectServiceImp.getExamQuestionTypeList();
		JsonObject returnData = new JsonObject();
		JsonArray json=new JsonArray();
		Iterator it = examTypeLst.iterator();
		while (it.hasNext()) {
			OptionBean bean = (OptionBean) it.next();
			JsonObject result = new JsonObject();
			result.addProperty("code", bean.getCode());
			result.addProperty("name", bean.getName());
			json.add(result);
		}
		ResponseUtil.resonseText(response, json.toString());
	}

	/**
	 * 获得题目模板下所有的题目类型
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void getExamQuestionTypeListByTemp(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// 接受groupTempId
		String pageTmpId = request.getParameter("groupTempId");
		// 查找出试卷模板信息
		PaperGroupTemplate tmp = this.examPaperGroupService.findById(pageTmpId);
		// Used as a set of the template's question type codes; a type that appears in several
		// count rows is stored once.
		Map map = new HashMap();
		// 得到该模板中所有的题目类型,将其放入map 中
		for (PaperGroupTemplateCount tc : tmp.getGroupTemplateCount()) {
			map.put(tc.getQuestionType(), tc.getQuestionType());
		}

		// Filtering walks the full type list, so its order is kept. For example, if the template
		// holds types A and C and the full list is A, B, C, the output is A, C.
		Collection examTypeLst = HtmlSelectServiceImp.getExamQuestionTypeList();
		JsonObject returnData = new JsonObject();
		JsonArray json=new JsonArray();
		Iterator it = examTypeLst.iterator();
		while (it.hasNext()) {
			OptionBean bean = (OptionBean) it.next();
			// 遍历所有的题目类型，如果存在该题目的类型将其加入option当中
			if (!map.containsKey(bean.getCode()))
				continue;
			JsonObject result = new JsonObject();
			result.addProperty("code", bean.getCode());
			result.addProperty("name", bean.getName());
			json.add(result);
		}
		ResponseUtil.resonseText(response, json.toString());
	}

	/**
	 * 根据Request参数subjectId, type获得章节信息，以便在jsp页面作联动的选择
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void getSectionListBySubjectQuestionType(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// 科目ID
		String subjectId = request.getParameter("subjectId");
		// 题目类型
		String type = request.getParameter("type");
		// 得到章节信息
		Collection sectionList = HtmlSelectServiceImp
				.getSectionListBySubjectQuestionType(subjectId, type);
		JsonObject returnData = new JsonObject();
		JsonArray json=new JsonArray();
		Iterator it = sectionList.iterator();
		while (it.hasNext()) {
			OptionBean bean = (OptionBean) it.next();
			JsonObject result = new JsonObject();
			result.addProperty("code", bean.getCode());
			result.addProperty("name", bean.getName());
			json.add(result);
		}
		ResponseUtil.resonseText(response, json.toString());
	}

	/**
	 * 获取难度列表
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void getExamQuestionDifficultyList(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Same {"code","name"} conversion applied to the difficulty levels.
		Collection difficultyList = HtmlSelectServiceImp
				.getExamQuestionDifficultyList();
		JsonObject returnData = new JsonObject();
		JsonArray json=new JsonArray();
		Iterator it = difficultyList.iterator();
		while (it.hasNext()) {
			OptionBean bean = (OptionBean) it.next();
			JsonObject result = new JsonObject();
			result.addProperty("code", bean.getCode());
			result.addProperty("name", bean.getName());
			json.add(result);
		}
		ResponseUtil.resonseText(response, json.toString());
	}

	/**
	 * 根据考试科目ID获得该科目下的所有试卷分组模板
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void getExamGroupTempList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String subjectId = request.getParameter("subjectId");
		// Long.parseLong throws NumberFormatException for a missing or non-numeric subjectId; it
		// is not caught here.
		List groupTemplateList = this.examPaperGroupService
				.findTempBySubjectId(Long.parseLong(subjectId));
		JsonObject returnData = new JsonObject();
		JsonArray json=new JsonArray();
		Iterator it = groupTemplateList.iterator();
		while (it.hasNext()) {
			PaperGroupTemplate p = (PaperGroupTemplate) it.next();
			JsonObject result = new JsonObject();
			// The code is written as a JSON number here, while the other handlers write whatever
			// type OptionBean.getCode returns.
			result.addProperty("code", Long.valueOf(p.getGroupTempId()));
			result.addProperty("name", p.getGroupTempName());
			json.add(result);
		}
		ResponseUtil.resonseText(response, json.toString());
	}

	
	/**
	 * 获得系统用户列表
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void getSysUserList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception{
		// System users are converted with the same {"code","name"} pattern as the other option
		// lists.
		Collection sysUserList = HtmlSelectServiceImp
				.getSysUserList();
		
		JsonObject returnData = new JsonObject();

		JsonArray json=new JsonArray();
		
		Iterator it = sysUserList.iterator();
		
		while (it.hasNext()) {
			OptionBean bean = (OptionBean) it.next();
			JsonObject result = new JsonObject();
			result.addProperty("code", bean.getCode());
			result.addProperty("name", bean.getName());
			json.add(result);
		}
		ResponseUtil.resonseText(response, json.toString());
	}

}
