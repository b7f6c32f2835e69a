/*
 * Serves small JSON lists: question types and knowledge sections for a subject, room numbers for
 * an exam node, and paper-group templates for a subject. Each method reads one request parameter
 * and asks a service or QuestionType for the items. It then builds the JSON by hand in a
 * StringBuilder, renders it itself and returns null. On failure, qts and sections answer with
 * state 0 and an empty list, while roomNos and paperTpls answer with state 1.
 */
package com.taldalor.teach.action;

import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.service.ClassRoomService;
import com.taldalor.eams.nopaper.service.ExamPaperGroupService;
import com.taldalor.eams.nopaper.service.SectionService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.QuestionType;
import com.taldalor.teach.ResponseUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;

public class MetaAction extends DispatchAction {
	@Autowired
	private ClassRoomService roomSvr;
	
	@Autowired
	private ExamPaperGroupService examPaperGroupService;
	
	@Autowired
	private SectionService sectionService;
	
	public ActionForward qts(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// A missing or non-numeric id throws NumberFormatException here, which the catch turns
			// into state 0 with an empty qts list.
			Long subjectId = Long.valueOf(request.getParameter("id"));
			
			QuestionType[] qts = QuestionType.getQuestionType(subjectId);
			StringBuilder sb = new StringBuilder();
			sb.append("{\"state\":0");
			
			sb.append(",\"qts\":[");
			for(int i=0,isize=qts.length;i<isize;i++) {
				QuestionType qt = qts[i];
				// A comma goes before every element but the first, so two types give
				// [{"code":..,"text":..},{..}] with no trailing comma.
				if(i > 0) sb.append(",");
				sb.append("{");
				sb.append("\"code\":\"").append(qt.getCode()).append("\"");
				sb.append(",\"text\":\"").append(qt.getDesc()).append("\"");
				sb.append("}");
			}
			sb.append("]}");
			
			ResponseUtil.renderJson(response, sb.toString());
		} catch(Exception ex) {
			ExamLogger.DEBUG.error("获取科目題型列表发生异常", ex);
			
			ResponseUtil.renderJson(response, "{\"state\":0,\"qts\":[]}");
		}
		
		return null;
	}
	
	public ActionForward sections(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// As in qts, a bad id fails in Long.valueOf and yields an empty sections list with
			// state 0. The Section built here carries only the subject id as the query filter.
			String subjectId = request.getParameter("id");
			Section section = new Section();
			section.setSubjectId(Long.valueOf(subjectId));
			List<Section> sections = sectionService.findAll(section);
			
			StringBuilder sb = new StringBuilder();
			sb.append("{\"state\":0");
			
			sb.append(",\"sections\":[");
			for(int i=0,isize=sections.size();i<isize;i++) {
				Section sec = sections.get(i);
				if(i > 0) sb.append(",");
				sb.append("{");
				// Each section's id becomes code and its name becomes text, the same shape qts
				// uses, so a client can read both lists alike.
				sb.append("\"code\":\"").append(sec.getSectionId()).append("\"");
				sb.append(",\"text\":\"").append(sec.getSectionName()).append("\"");
				sb.append("}");
			}
			sb.append("]}");
			
			ResponseUtil.renderJson(response, sb.toString());
		} catch(Exception ex) {
			ExamLogger.DEBUG.error("获取科目知识点列表发生异常", ex);
			
			ResponseUtil.renderJson(response, "{\"state\":0,\"sections\":[]}");
		}
		
		return null;
	}
	
	public ActionForward roomNos(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
	    try {
			String examNodeId = request.getParameter("examNodeId");
			
			List<String> list = roomSvr.findRoomNos(examNodeId);
			
			StringBuilder sb = new StringBuilder();
			sb.append("{\"state\":0,\"roomNos\":[");
			// A null or empty service result still yields "roomNos":[] with state 0.
			if(list != null && list.size() > 0) {
				for(int i=0,isize=list.size();i<isize;i++) {
					if(i > 0) sb.append(",");
					sb.append("\"").append(list.get(i)).append("\"");
				}
			}
			sb.append("]}");
			
			ResponseUtil.renderJson(response, sb.toString());
			
	    }catch(Exception ex) {
	    	ExamLogger.DEBUG.error("获取教室列表发生异常", ex);
	    	
			ResponseUtil.renderJson(response, "{\"state\":1}");
	    }
		
		return null;
	}
	
	// 按科目查询组卷模板
	public ActionForward paperTpls(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		try {
			String subjectId = request.getParameter("subjectId");
			// only numeric ids go into the where clause
			if(subjectId != null && !subjectId.matches("-?\\d+")) {
				subjectId = null;
			}
			
			// With a null id, the fragment reads " and subjectId = null".
			String hql=" and subjectId = "+subjectId;
			
			List<PaperGroupTemplate> list = examPaperGroupService.findAllTempBySqlWhere(hql);
			
			StringBuilder sb = new StringBuilder();
			sb.append("{\"state\":0,\"tpls\":[");
			if(list != null && list.size() > 0) {
				for(int i=0,isize=list.size();i<isize;i++) {
					if(i > 0) sb.append(",");
					PaperGroupTemplate tpl = list.get(i);
					sb.append("{");
					// Template id and name go out under the keys id and name, unlike the code/text
					// keys of qts and sections.
					sb.append("\"id\":\"").append(tpl.getGroupTempId()).append("\"");
					sb.append(",\"name\":\"").append(tpl.getGroupTempName()).append("\"");
					sb.append("}");
				}
			}
			sb.append("]}");
			
			ResponseUtil.renderJson(response, sb.toString());
			
	    }catch(Exception ex) {
	    	ExamLogger.DEBUG.error("获取组卷模板列表发生异常", ex);
	    	
			ResponseUtil.renderJson(response, "{\"state\":1}");
	    }
		
		return null;
	}
}
