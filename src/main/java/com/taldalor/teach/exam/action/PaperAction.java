/*
 * Serves four JSON read endpoints for one exam paper, each a dispatch method taking the paper id
 * from the "id" request parameter. Every handler reads through the shared ExamCache: it looks for
 * a prebuilt JSON string under a per-paper key, builds it from StudentExamService on a miss,
 * stores it, then wraps it in an envelope with "state":0. Any failure, including a missing or
 * non-numeric id, is logged and answered with {"state":1}. Each handler writes the response itself
 * and returns null, so Struts performs no forward.
 */
package com.taldalor.teach.exam.action;

import com.taldalor.exam.service.StudentExamService;
import com.taldalor.exam.vo.PaperQuestDescVO;
import com.taldalor.exam.vo.PaperQuestionVO;
import com.taldalor.gson.GsonFacade;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.ExamCache;
import com.taldalor.teach.exam.ExamCacheKeyBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;

public class PaperAction extends DispatchAction {
    /**
     * Holds ready-made JSON strings under the keys from ExamCacheKeyBuilder; reads cast to String,
     * so a value of another type fails the request into the state 1 reply.
     */
    @Autowired
    private ExamCache examCache;
    @Autowired
    private StudentExamService studentExamSvr;

    public ActionForward meta(ActionMapping mapping, ActionForm frm, HttpServletRequest request,
                              HttpServletResponse rsp) throws Exception {
        String id = request.getParameter("id");
        String cacheKey;
        try {
            // A null or non-numeric id makes Long.valueOf throw, which lands in the catch below
            // and yields {"state":1}.
            long paperId = Long.valueOf(id);
            cacheKey = ExamCacheKeyBuilder.buildPaperMetaKey(paperId);
            String json = (String) examCache.get(cacheKey);
            // Unlike the other handlers, meta does no empty check, so whatever toJson returns is
            // cached; a null meta object throws and gives state 1.
            if (json == null) {
                json = studentExamSvr.getExamPaperMeta(paperId).toJson();
                examCache.put(cacheKey, json);
            }
            // The added capacity is only a sizing hint; the builder grows if needed.
            StringBuilder buf = new StringBuilder(json.length() + 42);
            // For cached meta {"a":1} the reply is {"state":0,"meta":{"a":1}}.
            buf.append("{\"state\":0,\"meta\":").append(json).append("}");
            ResponseUtil.renderJson(rsp, buf.toString());
        } catch (Throwable e) {
            // Catching Throwable turns errors as well as exceptions into the state 1 reply.
            TeachLogger.DEBUG.error("读取试卷[" + id + "]元数据发生异常", e);
            ResponseUtil.renderJson(rsp, "{\"state\":1}");
        }
        return null;
    }

    public ActionForward data(ActionMapping mapping, ActionForm frm, HttpServletRequest request,
                              HttpServletResponse rsp) throws Exception {
        String id = request.getParameter("id");
        try {
            long paperId = Long.valueOf(id);
            String cacheKey = ExamCacheKeyBuilder.buildPaperKey(paperId);
            String json = (String) examCache.get(cacheKey);
            if (json == null) {
                List<PaperQuestionVO> list = studentExamSvr.findPaperQuestions(paperId);
                // A null or empty list is not cached, so every later request queries the service
                // again and the client gets "value":[].
                if (list != null && list.size() > 0) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // serializes each PaperQuestionVO by its declared type.
                    Type objType = new TypeToken<List<PaperQuestionVO>>() {
                    }.getType();
                    StringBuilder buf = new StringBuilder(1024);
                    GsonFacade.toJson(list, objType, buf);
                    json = buf.toString();
                    examCache.put(cacheKey, json);
                }
            }
            // Covers a miss with no questions; the reply is then {"state":0,"value":[]}.
            if (json == null || json.length() == 0) json = "[]";
            StringBuilder buf = new StringBuilder(json.length() + 20);
            buf.append("{\"state\":0").append(",\"value\":").append(json).append(
                    "}");
            ResponseUtil.renderJson(rsp, buf.toString());
        } catch (Throwable e) {
            TeachLogger.DEBUG.error("读取试卷[" + id + "]数据发生异常", e);
            ResponseUtil.renderJson(rsp, "{\"state\":1}");
        }
        return null;
    }

    public ActionForward desc(ActionMapping mapping, ActionForm frm, HttpServletRequest request,
                              HttpServletResponse rsp) throws Exception {
        String id = request.getParameter("id");
        try {
            long paperId = Long.valueOf(id);
            String cacheKey = ExamCacheKeyBuilder.buildPaperDescKey(paperId);
            String json = (String) examCache.get(cacheKey);
            if (json == null) {
                // Same read-through and empty-list handling as data, for the question explanations
                // under their own cache key.
                List<PaperQuestDescVO> list = studentExamSvr.findPaperDesc(paperId);
                if (list != null && list.size() > 0) {
                    Type objType = new TypeToken<List<PaperQuestDescVO>>() {
                    }.getType();
                    StringBuilder buf = new StringBuilder(1024);
                    GsonFacade.toJson(list, objType, buf);
                    json = buf.toString();
                    examCache.put(cacheKey, json);
                }
            }
            if (json == null || json.length() == 0) json = "[]";
            StringBuilder buf = new StringBuilder(json.length() + 20);
            buf.append("{\"state\":0").append(",\"value\":").append(json).append(
                    "}");
            ResponseUtil.renderJson(rsp, buf.toString());
        } catch (Throwable e) {
            TeachLogger.DEBUG.error("读取试卷[" + id + "]试题解析发生异常", e);
            ResponseUtil.renderJson(rsp, "{\"state\":1}");
        }
        return null;
    }

    public ActionForward answer(ActionMapping mapping, ActionForm frm, HttpServletRequest request,
                                HttpServletResponse rsp) throws Exception {
        String id = request.getParameter("id");
        try {
            // The id is parsed here and again for the service call; both parse the same string, so
            // a bad id fails at this first parse.
            String cacheKey = ExamCacheKeyBuilder.buildPaperAnswerKey(Long.valueOf(id));
            String json = (String) examCache.get(cacheKey);
            if (json == null) {
                Map<?, ?> answerMap = studentExamSvr.findPaperQuestionAnswers(Long.valueOf(id));
                if (answerMap != null && answerMap.size() > 0) {
                    // Only the map's values are serialized, in the map's iteration order; the keys
                    // are dropped, so the client receives a plain array.
                    json = GsonFacade.toJson(answerMap.values());
                    examCache.put(cacheKey, json);
                }
            }
            if (json == null || json.length() == 0) json = "[]";
            StringBuilder buf = new StringBuilder(json.length() + 21);
            // For answers [1,2] the reply is {"state":0,"answer":[1,2]}.
            buf.append("{\"state\":0").append(",\"answer\":").append(json).append("}");
            ResponseUtil.renderJson(rsp, buf.toString());
        } catch (Throwable e) {
            TeachLogger.DEBUG.error("读取试卷[" + id + "]系统答案发生异常", e);
            ResponseUtil.renderJson(rsp, "{\"state\":1}");
        }
        return null;
    }
}
