/*
 * Handles the exam-setting screens. list pages the settings, edit prepares the form, and subjects,
 * students and papers answer with JSON built by hand in StringBuilders. save and dlt register an
 * ExamSettingSaveTask or ExamSettingDltTask with the ProcessBarManager, hand it the work, and
 * reply with the task id. valid checks whether a setting name is already taken. JSON replies use
 * "state" 0 for success and 1 for failure and are written through ResponseUtil.renderJson; those
 * methods return null, so Struts performs no forward. Subject names and student fields pass
 * through jsonEscape before they are quoted.
 */
package com.taldalor.teach.exam.action;

import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.service.ExamPaperService;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.eams.sys.model.User;
import com.taldalor.teach.RequestHelper;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.action.cond.ExamSettingCond;
import com.taldalor.teach.exam.bo.ExamSettingBO;
import com.taldalor.teach.exam.service.ExamSettingService;
import com.taldalor.teach.exam.task.ExamSettingDltTask;
import com.taldalor.teach.exam.task.ExamSettingSaveTask;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.teach.exam.vo.PaperSettingVO;
import com.taldalor.teach.exam.vo.StudentCondVO;
import com.taldalor.teach.pbar.ProcessBarManager;
import com.taldalor.web.RequestUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 考试设置请求处理
 *
 */
public class ExamSettingAction extends DispatchAction {
    @Autowired
    private ExamSettingService examSettingSvr;
    @Autowired
    private ExamSubjectService examSubjectSvr;
    @Autowired
    private ExamPaperService      examPaperSvr;
    @Autowired
    private ProcessBarManager     pbm;

    /**
     * 获取考试设置列表
     *
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                               throws Exception {
        try {
            int pageNum = RequestUtil.getPageIdx(request);
            int pageSize = RequestUtil.getPageSize(request);
            ExamSettingCond cond = new ExamSettingCond();
            RequestUtil.populate(cond, request);
            request.setAttribute("cond",cond);
            request.setAttribute("PageBean", examSettingSvr.findSettingPage(pageNum, pageSize, cond));
        } catch (Throwable t) {
            // Unlike the other list actions, this catch sets no fallback PageBean, so after an
            // error the "list" view receives no page attribute.
            TeachLogger.DEBUG.error("查询显示考试列表发生异常", t);
        }
        return mapping.findForward("list");
    }

    /**
     * 编辑考试设置
     *
     * @return
     * @throws Exception
     */
    @SuppressWarnings({ "unchecked" })
    public ActionForward edit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                                   throws Exception {
        String id = request.getParameter("id");
        try {
            // The option lists are set before the branch, so both a new and an existing setting
            // receive them.
            request.setAttribute("IpLocks", ExamSettingVO.IpLock.values());
            request.setAttribute("TimeModes", ExamSettingVO.TimeMode.values());
            // A missing or empty id means a new setting: its begin date starts at the current
            // time, and all subjects are offered.
            if(id == null || id.length() == 0){
                ExamSettingVO esvo = new ExamSettingVO();
                esvo.setBeginDate(new Date());
                //获取所有科目列表
                request.setAttribute("ExamSubjects", examSubjectSvr.findAll(null));
                request.setAttribute("ExamSettingVO",esvo);
            }else{
                // Integer.valueOf throws on a non-numeric id; the catch then sends the user to
                // "Error" with a message.
                ExamSettingVO esvo = examSettingSvr.get(Integer.valueOf(id));
                //截取
                String ids = esvo.getSubjectIds();
                // Stored subject ids are ';'-separated. String.split drops trailing empty parts,
                // so "3;7;" and "3;7" both give two lookups. An empty part inside, as in "3;;7",
                // makes Long.valueOf fail, and so does a null id string; both lead to the error
                // page.
                String[] sids = ids.split(";");
                int len = sids.length;
                //获取设置列表的科目信息
                List<ExamSubject> esubjects = new ArrayList<ExamSubject>(len);
                for(int i = 0; i < len; i++){
                    // Ids are looked up in stored order, so the subject list keeps the order saved
                    // in the setting.
                    esubjects.add(examSubjectSvr.findById(Long.valueOf(sids[i])));
                }
                request.setAttribute("ExamSubjects", esubjects);
                request.setAttribute("ExamSettingVO", esvo);
            }
        } catch (Throwable t) {
            TeachLogger.DEBUG.error("编辑考试设置发生异常", t);
            request.setAttribute("msg", "编辑考试设置发生异常");
            return mapping.findForward("Error");
        }
        return mapping.findForward("edit");
    }

    /**
     * 获取科目列表(json),第一次准备应该为空,
     * 若ids参数不为空则表示编辑考试时获取之前的设置列表
     *
     * @return
     * @throws Exception
     */
    public ActionForward subjects(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                                throws Exception {
        String id = request.getParameter("ids");
        try {
            List<ExamSubject> subjects = null;
            // The ids here are comma-separated, unlike the ';' list in edit: "3,7" gives two
            // lookups. Without ids, every subject is returned.
            if(id == null || id.length() == 0){
                subjects = examSubjectSvr.findAll(null);
            }else{
                String[] ids = id.split(",");
                int len = ids.length;
                subjects = new ArrayList<ExamSubject>(len);
                for(int i = 0; i < len; i++){
                    subjects.add(examSubjectSvr.findById(Long.valueOf(ids[i])));
                }
            }
            int len = subjects.size();
            StringBuilder json = new StringBuilder();
            // Output shape: {"total":2,"rows":[{"subjectId":"3","subjectName":"Math"}]}. total is
            // the list size, so it always equals the number of rows.
            json.append("{\"total\":").append(len);
            json.append(",\"rows\":[");
            if(len > 0){
                ExamSubject s = null;
                for(int i = 0; i< len; i++){
                    if(i > 0)json.append(",");
                    s = subjects.get(i);
                    json.append("{");
                    json.append("\"subjectId\":\"").append(s.getSubjectId()).append("\"");
                    // Only the name is escaped, not the id. jsonEscape returns null for a null
                    // name, and StringBuilder writes that as the text null inside the quotes.
                    json.append(",\"subjectName\":\"").append(jsonEscape(s.getSubjectName())).append("\"");
                    json.append("}");
                }
            }
            json.append("]}");
            ResponseUtil.renderJson(response, json.toString());
        } catch (Throwable t) {
            TeachLogger.DEBUG.error("编辑考试设置发生异常", t);
            // On any error the client still gets an empty table with total 0, not a failure state.
            ResponseUtil.renderJson(response, "{\"total\":0,\"rows\":[]}");
        }
        return null;
    }

    /**
     * 获取学生配置分类(json),id 配置ID
     *
     * @return
     * @throws Exception
     */
    public ActionForward students(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                                throws Exception {
        String id = request.getParameter("id");
        try {
            if(id == null || id.length() == 0){
                // With no id, the reply is a success with an empty conds list.
                ResponseUtil.renderJson(response, "{\"state\":0,\"conds\":[]}");
                return null;
            }else{
                int esId = Integer.valueOf(id);
                StudentCondVO condVO = examSettingSvr.getStudentCondVO(esId);
                StringBuilder json = new StringBuilder(128);
                json.append("{\"state\":0");
                // The reply carries either a students array, when no condition is stored, or a
                // conds value, when one is, and never both. The client has to check which key is
                // present.
                if(condVO == null){
                    json.append(",\"students\":[");
                    //没有配置信息,直接显示学生信息表格
                    List<Student> students = examSettingSvr.findSettingStudents(esId);
                    // A null or empty result still yields "students":[].
                    if(students != null && students.size() > 0){
                        int len = students.size();
                        Student stu = null;
                        for(int i =0; i < len; i++){
                            stu = students.get(i);
                            if(i > 0) json.append(",");
                            json.append("{");
                            json.append("\"id\":\"").append(jsonEscape(stu.getStudentId())).append("\"");
                            json.append(",\"name\":\"").append(jsonEscape(stu.getStudentName())).append("\"");
                            json.append(",\"roomNo\":\"").append(jsonEscape(stu.getRoomNo())).append("\"");
                            json.append(",\"examCertId\":\"").append(jsonEscape(stu.getExamCertId())).append("\"");
                            json.append("}");
                        }
                    }
                    json.append("]");
                }else{
                    //判断有无配置
                    json.append(",\"conds\":");
                    if(condVO.getCondText() == null || condVO.getCondText().length() == 0){
                        json.append("[]");
                    }else{
                        // condText is inserted unescaped as raw JSON, so it must already be a
                        // valid JSON value. An empty or null text becomes [].
                        json.append(condVO.getCondText());
                    }
                }
                json.append("}");
                ResponseUtil.renderJson(response, json.toString());
            }
        } catch (Throwable t) {
            // The error reply carries only state 1, with no message or conds.
            ResponseUtil.renderJson(response, "{\"state\":1}");
            TeachLogger.DEBUG.error("获取学生配置信息发生异常", t);
        }
        return null;
    }

    /**
     * 获取试卷配置列表(json)
     *
     * @return
     * @throws Exception
     */
    public ActionForward papers(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                                throws Exception {
        String id = request.getParameter("id");
        try {
            if(id == null || id.length() == 0){
                // Here a missing id is reported as state 1, unlike students, which answers state 0
                // for the same case.
                ResponseUtil.renderJson(response, "{\"state\":1}");
                return null;
            }
            List<PaperSettingVO> settings = examSettingSvr.findPaperSettings(Integer.valueOf(id));
            StringBuilder json = new StringBuilder();
            json.append("{\"state\":0");
            json.append(",\"settings\":[");
            if(settings != null && settings.size() > 0){
                PaperSettingVO paperSetting = null;
                for(int i =0; i < settings.size(); i++){
                    paperSetting = settings.get(i);
                    if(i > 0)json.append(",");
                    json.append("{");
                    json.append("\"subjectId\":\"").append(paperSetting.getSubjectId()).append("\"");
                    json.append(",\"activeMode\":\"").append(paperSetting.getMode()).append("\"");
                    String condText = paperSetting.getCondText();
                    // In ID_LIST mode, condText is a ';'-terminated list of paper ids that is
                    // expanded into paper objects. In any other mode, condText is passed through
                    // as raw JSON.
                    if(PaperSettingVO.PaperMode.ID_LIST.isMode(paperSetting.getMode())){
                        json.append(",\"papers\":[");
                        // The last character is dropped as the trailing ';' before splitting:
                        // "12;15;" becomes "12;15" and then ids 12 and 15. A text of length 0 or
                        // 1, such as a lone ";", gives an empty papers array.
                        if(condText != null && condText.length() > 1){
                            //去除末尾";"
                            List<ExamPaper> papers = examPaperSvr.findPapersByIds(condText.substring(0, condText.length()-1).split(";"));
                            if(papers != null && papers.size() > 0){
                                ExamPaper paper = null;
                                for(int j =0; j < papers.size(); j++){
                                    if(j > 0)json.append(",");
                                    paper = papers.get(j);
                                    json.append("{");
                                    json.append("\"paperId\":\"").append(paper.getPaperId()).append("\"");
                                    json.append(",\"paperGrade\":\"").append(paper.getPaperGrade()).append("\"");
                                    json.append(",\"paperMinute\":\"").append(paper.getPaperMinute()).append("\"");
                                    // All paper values are written as quoted strings, and a null
                                    // usedCount is reported as "0".
                                    json.append(",\"usedCount\":\"").append(paper.getUsedCount() == null ? 0 : paper.getUsedCount()).append("\"");
                                    json.append("}");
                                }
                            }
                        }
                        json.append("]");
                    }else{
                        // A null condText is appended as the bare JSON literal null.
                        json.append(",\"conds\":").append(condText);
                    }
                    json.append("}");
                }
            }
            json.append("]}");
            ResponseUtil.renderJson(response, json.toString());
        } catch (Throwable t) {
            ResponseUtil.renderJson(response, "{\"state\":1}");
            TeachLogger.DEBUG.error("获取试卷配置信息发生异常", t);
        }
        return null;
    }

    /**
     * 保存考试设置信息
     */
    public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                                throws Exception {
        try {
            ExamSettingBO  bo  = RequestUtil.parseJson(request, ExamSettingBO.class);
            ExamSettingVO    esvo  = bo.getSettingVo();
            // If getLoginUser returns null, the next line throws, and the catch answers state 1
            // like any parse or save failure.
            User  loginUser = RequestHelper.getLoginUser(request);
            // The creator is taken from the login user, replacing whatever creator values the
            // parsed body carried.
            esvo.setCreatorId(loginUser.getUserId());
            esvo.setCreatorName(loginUser.getUserName());
            ExamSettingSaveTask task = ExamSettingSaveTask.get();
            pbm.putProcessBar(task, true);
            task.save(bo);
            // State 0 and the task id are sent only after task.save returns without throwing.
            StringBuilder json = new StringBuilder();
            json.append("{\"state\":0");
            json.append(",\"taskId\":\"").append(task.getId()).append("\"}");
            ResponseUtil.renderJson(response,json.toString());
        } catch (Throwable t) {
            ResponseUtil.renderJson(response, "{\"state\":1}");
            TeachLogger.DEBUG.error("保存考试设置发生异常", t);
        }
        return null;
    }

    /**
     * 删除考试配置
     * @return
     * @throws Exception
     */
    public ActionForward dlt(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                                throws Exception {
        // getParameterValues returns null when no id parameter is sent; the array is passed to dlt
        // as it is.
        String[] ids = request.getParameterValues("id");
        try {
            ExamSettingDltTask task = ExamSettingDltTask.get();
            pbm.putProcessBar(task, true);
            task.dlt(ids);
            StringBuilder json = new StringBuilder();
            json.append("{\"state\":0");
            json.append(",\"taskId\":\"").append(task.getId()).append("\"");
            json.append("}");
            ResponseUtil.renderJson(response,json.toString());
        } catch (Throwable t) {
            ResponseUtil.renderJson(response, "{\"state\":1}");
            TeachLogger.DEBUG.error("删除考试设置发生异常", t);
        }
        return null;
    }

    /**
     * 验证"考试名称"是否重复
     * @return
     * @throws Exception
     */
    public ActionForward valid(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                                throws Exception {
        String name = request.getParameter("name");
        try {
            //解码,必须使用utf-8格式
            name = URLDecoder.decode(name, "utf-8");
            //查询
            ExamSettingVO vo = examSettingSvr.findBySettingName(name);
            if(vo == null)
                ResponseUtil.renderJson(response, "{\"state\":0}");
            else{//有记录则判断id是否一致
                // An id of 0 means the request comes from a new setting, so any record with this
                // name counts as a clash. Otherwise a match counts only when it belongs to another
                // setting: editing setting 5 named "A" finds record 5 and gets state 0, while id 0
                // or 6 gets state 1. A missing id parameter makes Integer.valueOf throw, which
                // yields state 1.
                int id = Integer.valueOf(request.getParameter("id")); //保存处进入则为0
                if(id == 0 || id != vo.getId()) {
                	//转义后再写入json字符串
                	String safeName = name.replace("\\", "\\\\").replace("\"", "\\\"");
                	ResponseUtil.renderJson(response, "{\"state\":1,\"msg\":\"[" + safeName + "]考试名称已经被使用,请更换\"}");
                }
                else
                	ResponseUtil.renderJson(response, "{\"state\":0}");
            }
        } catch (Throwable t) {
            ResponseUtil.renderJson(response, "{\"state\":1}");
            TeachLogger.DEBUG.error("校验“考试名称”唯一性发生异常", t);
        }
        return null;
    }

    /**
     * Escapes backslashes first and then double quotes, so a"b becomes a\"b and a\b becomes a\\b;
     * all other characters pass through unchanged. A null value stays null, and StringBuilder then
     * writes it as the text null.
     */
    private static String jsonEscape(Object value) {
        return value == null ? null : String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
