/*
 * Struts dispatch actions let users list, view, create, update and delete paper-group templates.
 * Each template is a set of rows, and each row pairs a question type with a section, a question
 * count and a per-question score. The page-building methods getDetail, findByPK and
 * getDefaultTemplate read system parameters, store the isSpecialChapter and
 * ischapterCombinationPaper flags in the session, and put form lists into request attributes.
 * addPaperConfig and updatePaperConfig later read the isSpecialChapter session flag, so one of
 * those page methods must have run earlier in the same session. Both save methods build items
 * through getExamConfigParamValues and then run a chain of checks that stops at the first failure
 * with a message. Add failures return to the add page, while update failures reload the stored
 * template through findByPK.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.form.ExamPaperConfigForm;
import com.taldalor.eams.nopaper.model.Chapter;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.PaperGroupSpecialChapter;
import com.taldalor.eams.nopaper.model.PaperGroupTempItem;
import com.taldalor.eams.nopaper.model.PaperGroupTempItemChapterNum;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.exampaper.group.ValidateTitleAmount;
import com.taldalor.eams.nopaper.model.location.ExamSubjectRepository;
import com.taldalor.eams.nopaper.model.location.QuestionRepository;
import com.taldalor.eams.nopaper.service.ChapterService;
import com.taldalor.eams.nopaper.service.ExamPaperGroupService;
import com.taldalor.eams.nopaper.service.SectionService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.eams.nopaper.service.imp.HtmlSelectServiceImp;
import com.taldalor.exceptions.DAOException;
import com.taldalor.properties.SystemProperties;
import com.taldalor.util.StringUtil;
import com.taldalor.util.web.DisplayTagUtil;
import com.taldalor.util.web.OptionBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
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

public class ExamPaperConfigAction extends BaseDispatchAction{

    /**
     * Log4j logger used by every catch block to record the failing operation together with the
     * exception's stack trace.
     */
    private static Logger logger = Logger.getLogger(ExamPaperConfigAction.class);

    @Autowired
    private ExamPaperGroupService examPaperGroupService;
    
    /**
     * Used only to load the subject, whose name decides whether one chapter is dropped from the
     * counted chapters.
     */
    @Autowired
    private ExamSubjectRepository examSubjectRepository;
    
    /**
     * Counts questions matching a condition fragment; used only for the fill-row check that a
     * section has at least one question.
     */
    @Autowired
    private QuestionRepository questionRepository;
    
    @Autowired
    private SectionService sectionService;
    
    /**
     * Resolves posted chapter ids for special chapters and per-chapter counts, and lists the
     * chapters of a subject for counting and for page drop-downs.
     */
    @Autowired
    private ChapterService chapterService;
    
    /**
     * Read directly for SPECIAL_CHAPTER by findByPK and getDefaultTemplate; when no such parameter
     * exists, those methods treat the setting as "Yes".
     */
    @Autowired
	private SystemParameterService parameterService;

	/**
	 * Saves a new template from the add form. Every path forwards to "add", whether it is a
	 * success, a validation failure or an exception, so the same form re-renders with whatever
	 * request attributes were set before the stop.
	 */
	public ActionForward addPaperConfig(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
        
		ExamPaperConfigForm examPaperConfigForm = (ExamPaperConfigForm) form;
        PaperGroupTemplate paperGroupTemplate = examPaperConfigForm.getPaperGroupTemplate();
        
        ActionMessages actionMessages = new ActionMessages();
        
        try
        {
        	// Read once and reused below for the posted-chapter parsing, for choosing how chapters
        	// are counted and for deciding whether the duplicate-row check runs.
        	String chapterCombinationParamCode = HtmlSelectServiceImp.getSystemParamCode("CHAPTER_COMBINATION_PAPER");
    		String[] chapterIds = null;
    		//当前考试科目下的要组卷的章节组合数组
    		if(StringUtil.IS_YES_AVAILABLE(chapterCombinationParamCode)){
    			String chapterIdsStr = request.getParameter("hidChapterName");
    			if(!StringUtil.isNullOrBlank(chapterIdsStr) && !chapterIdsStr.equals(",")){
    				// hidChapterName is expected as a comma-wrapped list: for ",3,5," the last
    				// comma is at index 4, substring(1,4) gives "3,5", and the split gives
    				// ["3","5"].
    				int lastIndex = chapterIdsStr.lastIndexOf(",");
    				if(lastIndex!=-1){
    					chapterIdsStr = chapterIdsStr.substring(1, lastIndex);
    				}
    				// chapterIds stays null when the field is blank or only ","; that null is
    				// rejected later with the chapter message, and only after the total-score
    				// check has passed.
    				chapterIds = chapterIdsStr.split(",");
    			}
        		// The trimmed string is stored on the template, so the saved combination is the
        		// posted list without its wrapping commas.
        		paperGroupTemplate.setChapterIds(chapterIdsStr);
        	}
    		// Special chapters are parsed only when a page method has set the session flag to
    		// "true" in this session; otherwise the template keeps whatever special chapters the
    		// form bound.
    		if("true".equals((String)request.getSession().getAttribute("isSpecialChapter"))){
    			//重点章节列表params
    			String[] spe_chapter_ids = request.getParameterValues("chapter_id");
    			String[] spe_chapter_minPoints = request.getParameterValues("chapterMinPoint");
    			String[] spe_chapter_maxPoints = request.getParameterValues("chapterMaxPoint");
    			List<PaperGroupSpecialChapter> specialChapters = new ArrayList<PaperGroupSpecialChapter>();
    			if(spe_chapter_ids!=null){
    				// The three arrays are parallel by index: chapter_id ["4"], chapterMinPoint
    				// ["2"], chapterMaxPoint ["10"] produce one special chapter with chapter 4,
    				// min 2 and max 10.
    				for(int i=0;i<spe_chapter_ids.length;i++){
    					PaperGroupSpecialChapter specialChapter = new PaperGroupSpecialChapter();
    					specialChapter.setChapter(chapterService.findById(Long.parseLong(spe_chapter_ids[i])));
    					specialChapter.setMinPoint(Long.parseLong(spe_chapter_minPoints[i]));
    					specialChapter.setMaxPoint(Long.parseLong(spe_chapter_maxPoints[i]));
    					
    					specialChapters.add(specialChapter);
    				}
    			}
    			// Exposed to the page so the special-chapter rows re-render if a later check
    			// rejects the save.
    			request.setAttribute("chapterItems", specialChapters);
    			examPaperConfigForm.getPaperGroupTemplate().setSpecialChapters(specialChapters);
    		}
    		
        	// At least one question-type row is required; without this check, the score loops
        	// below would have no arrays to iterate.
        	if (request.getParameterValues("question_type_id")==null){
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperItems.novalue"));
                saveErrors(request, actionMessages);
                return mapping.findForward("add");
            }
            // Items are built and attached to both the template and the request before any
            // validation, so a rejected form still shows the rows the user entered.
            List<PaperGroupTempItem> items = this.getExamConfigParamValues(request);
            request.setAttribute("items", items);
            paperGroupTemplate.setTempItems(items);
            
            for(PaperGroupTempItem item:items)
            {
            	// Each fill row must point at a section that already holds questions; for section
            	// 12 the condition passed is "and sectionId =12", and a count of 0 rejects the
            	// save, naming the section.
            	if(item.getQuestionType().equals("fill")){
					if ( questionRepository.findCountExamQuestions("and sectionId ="
							+ item.getSection().getSectionId()) == 0 ) {
						actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.fill.none",new String(item.getSection().getSectionName())));
						saveErrors(request, actionMessages);
						return mapping.findForward("add");
					}
            	}
            }
            // Name uniqueness is checked before any score or chapter rule, so a duplicate name is
            // reported even when the numbers are also wrong.
            if(examPaperGroupService.isExistSameName(paperGroupTemplate)){
            	actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.nopaper.groupTempName.exist"));
                saveErrors(request, actionMessages);
                return mapping.findForward("add");
            }
            
            String[] question_numbers = null;
            if(request.getParameterValues("question_number")!=null)
            	question_numbers = request.getParameterValues("question_number");
            String[] question_points = null;
            if(request.getParameterValues("question_point")!=null)
            	question_points = request.getParameterValues("question_point");
            String[] question_type_ids = null;
            if(request.getParameterValues("question_type_id")!=null)
            	question_type_ids = request.getParameterValues("question_type_id");
            BigDecimal sumScores = BigDecimal.ZERO; //试卷总分
            double singleSumScore = 0; //每题总分
            double multiple = 0; //1、除简答之外(非填空(非必传)),总题数  2、要求每一章节至少一道非填空
            // All rows count toward sumScores: counts ["10","5"] with points ["2","4"] give 10×2 +
            // 5×4 = 40. With types ["single","fill"], only the first row adds to multiple (10) and
            // singleSumScore (20).
            for (int i = 0; i < question_numbers.length; i++) {
            	sumScores = sumScores.add(BigDecimal.valueOf(Integer.parseInt(question_numbers[i])).multiply(BigDecimal.valueOf(Double.parseDouble(question_points[i]))));
            	//除简答题之外
            	if(!question_type_ids[i].equalsIgnoreCase("fill") &&  !question_type_ids[i].equalsIgnoreCase("caseAnalysis")) {
            		multiple += Integer.parseInt(question_numbers[i]);
            		singleSumScore += Integer.parseInt(question_numbers[i])*Double.parseDouble(question_points[i]);
            	}
            }
            
            //验证总分
            if (BigDecimal.valueOf(examPaperConfigForm.getPaperGroupTemplate().getPaperGrade()).compareTo(sumScores) != 0) {
            	actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.paperscore"));
                saveErrors(request, actionMessages);
                return mapping.findForward("add");
			}

			// The number of chapters to cover comes from the posted combination when that feature
			// is on, otherwise from every chapter of the template's subject.
			int chapterSize = 0;
			if(StringUtil.IS_YES_AVAILABLE(chapterCombinationParamCode)){
				if(chapterIds == null){
					actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "章节不能为空！"));
					saveErrors(request, actionMessages);
					return mapping.findForward("add");
				}
				chapterSize = chapterIds.length;
			}else{
				List<Chapter> chapters = chapterService.findAll(paperGroupTemplate.getSubject().getSubjectId());
				chapterSize = chapters.size();
			}
            ExamSubject examSubject = examSubjectRepository.findById(paperGroupTemplate.getSubject().getSubjectId());
            ValidateTitleAmount vt = new ValidateTitleAmount();
            int retCode = 0;
            // For the subject named 会计基础, one chapter is left out of the count: 8 chapters give
            // chapterNums 7. All other subjects use chapterSize as is.
            int chapterNums = examSubject.getSubjectName().equals("会计基础") ? chapterSize - 1 : chapterSize;
            // Returns a code read by the branches below; a code matching none of them, such as 0,
            // lets the save go ahead.
            retCode = vt.validateTitleAmount(question_numbers,question_points,question_type_ids,multiple,chapterNums,paperGroupTemplate,singleSumScore);
            
            // Code 3 is reported before the per-chapter title count check. The remaining codes
            // follow in the order 2, 1, 101, then 4 to 99.
            if (retCode == 3) {
            	actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.chapter.none"));
                saveErrors(request, actionMessages);
                return mapping.findForward("add");
            }
            // When sectionGradeFrom is positive, there must be at least one counted question per
            // chapter. For example, multiple 6 against chapterNums 7 is rejected, and 7 is shown
            // in the message.
            if(paperGroupTemplate.getSectionGradeFrom() > 0 && multiple<chapterNums){
            	actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.titles",new Integer(chapterNums)));
                saveErrors(request, actionMessages);
                return mapping.findForward("add");
            }
            if (retCode == 2){
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.difficulty"));
                saveErrors(request, actionMessages);
                return mapping.findForward("add");
            }
            if (retCode == 1){
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.maxpoint"));
                saveErrors(request, actionMessages);
                return mapping.findForward("add");
            }
            if (retCode == 101){
            	// The message shows the counted score spread evenly over the chapters:
            	// singleSumScore 20 over chapterNums 4 gives 5.0, passed as both arguments.
            	double avgpoint = singleSumScore/chapterNums;
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.special.chapter.point",new Double(avgpoint),new Double(avgpoint)));
                saveErrors(request, actionMessages);
                return mapping.findForward("add");
            }
            // Any code from 4 to 99 is passed into the minimum-point message twice, as both
            // arguments.
            if (retCode > 3 && retCode < 100){
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.minpoint",new Integer(retCode),new Integer(retCode)));
                saveErrors(request, actionMessages);
                return mapping.findForward("add");
            }
            
            
            // section_ids is read only for the duplicate check below, where it is indexed in
            // parallel with question_type_ids.
            String[] section_ids = null;
            if(request.getParameterValues("section_id")!=null)
            section_ids = request.getParameterValues("section_id");
            
            // Duplicate type-section rows are rejected only when chapter combination is off; with
            // it on, the same type and section may repeat.
            if(!StringUtil.IS_YES_AVAILABLE(chapterCombinationParamCode))
            {
	            //验证保存的模版里是否有相同的题型-章节配置
	            String question_type_id_section_name = null;
	            String question_type_id_section_name2 = null;
	            boolean hasRepeatItems = false;
	            // Each row's "type-section" key, such as "single-12", is compared with every later
	            // row's key. The break leaves only the inner loop, but the flag is already set by
	            // then.
	            for (int i = 0; i < question_type_ids.length; i++) {
	            	question_type_id_section_name = question_type_ids[i] + "-"+ section_ids[i];
	            	for (int j = i+1; j < question_type_ids.length; j++) {
	            		question_type_id_section_name2 = question_type_ids[j] + "-" + section_ids[j];
	            		if(question_type_id_section_name.equals(question_type_id_section_name2))
                       	{
                       		hasRepeatItems = true;
                       		break;
                       	}
	            	}
            	}
	            
	            if(hasRepeatItems)
	            {
	            	actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.item.duplicate"));
	                saveErrors(request, actionMessages);
	                return mapping.findForward("add");
	            }
            }
            
            
            // Reached only after every check above has passed; the success message is stored with
            // saveMessages rather than saveErrors.
            examPaperGroupService.addGroupTemp(paperGroupTemplate);
            
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("insert.record.success"));
            saveMessages(request, actionMessages);
        }
        catch(Exception e)
        {
            // A DAOException supplies its own message key; any other exception, including a
            // number-parse failure on posted counts or points, becomes "errors.general".
            if(e instanceof DAOException)
            {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            }
            else
            {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            saveErrors(request, actionMessages);
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]增加试题配置失败",e);
        }
        return mapping.findForward("add");
	}
	
	/**
	 * Deletes every checked template by id and reports the counts, then forwards to "query"
	 * whatever the outcome.
	 */
	public ActionForward deletePaperConfig(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String[] id = ((ExamPaperConfigForm)form).getPkCheckBoxs();
		ActionMessages errors = new ActionMessages();
		int successes = 0;
		// Each id is deleted in its own try, so one failure does not stop the remaining deletions.
		for (int i = 0; i < id.length; i++) {
			try {
				PaperGroupTemplate paperGroupTemplate = new PaperGroupTemplate();
				paperGroupTemplate.setGroupTempId(Long.valueOf(id[i]));
				examPaperGroupService.deleteGroupTemp(paperGroupTemplate);
	            successes++;
			} catch (Exception e) {
				// The exception's message text is used as the message key, so the shown text
				// depends on what the service throws.
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(e.getMessage()));
			}
		}
        if (!errors.isEmpty()){
        	// With 5 checked ids and 2 failures, the summary is delete.record.failed with 3
        	// successes and 2 failures, added after the individual failure messages.
        	errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.failed",new Integer(successes),new Integer(id.length-successes)));
        	 saveErrors(request,errors);
        }
        else{ 
        	 errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.success",new Integer(successes)));
        	 saveMessages(request,errors);
        }
        return mapping.findForward("query");
	}
	
	/**
	 * Loads one stored template for the update page, rebuilding the session flags and request
	 * lists the page needs. It is also the return path for every rejected update.
	 */
	public ActionForward findByPK(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ExamPaperConfigForm examPaperConfigForm = (ExamPaperConfigForm) form;
		String[] id = examPaperConfigForm.getPkCheckBoxs();
		String id_string = null;
		// With no checked boxes, as when updatePaperConfig calls back here, the id comes from the
		// template already bound to the form.
		if(id == null && examPaperConfigForm.getPaperGroupTemplate()!=null){
			id_string = String.valueOf(examPaperConfigForm.getPaperGroupTemplate().getGroupTempId());
		}
		// When boxes are checked, only the first one is used, so selecting several still opens one
		// template.
		PaperGroupTemplate paperGroupTemplate = examPaperConfigForm.getPaperGroupTemplate();
		if(id_string != null)
			paperGroupTemplate.setGroupTempId(Long.valueOf(id_string));
		else
			paperGroupTemplate.setGroupTempId(Long.valueOf(id[0]));
        ActionMessages actionMessages = new ActionMessages();
        
        try {
        	// Replaces the bound template with the stored one loaded by id, so any edits posted in
        	// this request are dropped from the form.
        	paperGroupTemplate = examPaperGroupService.findById(String.valueOf(paperGroupTemplate.getGroupTempId()),true);
            List<PaperGroupTempItem> items = paperGroupTemplate.getTempItems();
            request.setAttribute("items", items);
            request.setAttribute("chapterIds", paperGroupTemplate.getChapterIds());
            
            // The special-chapter setting defaults to "Yes" when the parameter row is missing.
            String isSpecialChapter = "Yes";
    			SystemParameter param = parameterService.findByCode("SPECIAL_CHAPTER");
    			if(param != null){
    				isSpecialChapter = param.getParamValue();
    			}
    		String chapterCombinationParamCode = HtmlSelectServiceImp.getSystemParamCode("CHAPTER_COMBINATION_PAPER");
    		Long subjectId = paperGroupTemplate.getSubject().getSubjectId();
    		request.setAttribute("subjectId", String.valueOf(subjectId));
    			
    			// The session flag is set to "false" only in this branch. The else branch sets it
    			// to "true" only when the value equals "Yes" exactly, so other values leave the
    			// earlier session value in place.
    			if(!"Yes".equals(isSpecialChapter) && !StringUtil.IS_YES_AVAILABLE(chapterCombinationParamCode)){
    				request.getSession().setAttribute("isSpecialChapter", "false");
    			}else{
    				if("Yes".equals(isSpecialChapter)){
    					request.getSession().setAttribute("isSpecialChapter", "true");
    				}
    				
    				// ischapterCombinationPaper is never cleared here, so once set to "true" it
    				// stays for the rest of the session.
    				if ("Yes".equals(chapterCombinationParamCode)) {
						request.getSession().setAttribute("ischapterCombinationPaper", "true");
					}
    				// chapterItems comes from the stored template whenever either feature is on,
    				// so the page shows its saved special chapters.
    				request.setAttribute("chapterItems", paperGroupTemplate.getSpecialChapters());
    			}
            
    			// With chapter combination on, the subject's chapters are listed for the chapter
    			// picker, queried through a Chapter probe that carries only the subject id.
    			if(StringUtil.IS_YES_AVAILABLE(chapterCombinationParamCode)){
    				Chapter exam = new Chapter();
    				ExamSubject queExamSubject = new ExamSubject();
    				queExamSubject.setSubjectId(subjectId);
    				exam.setExamSubject(queExamSubject);
    				request.setAttribute("chapters", chapterService.findAll(exam, true));
    			}
            
            request.setAttribute("examSubjectList", HtmlSelectServiceImp.getCurrExamSubjectList(""));
            request.setAttribute("examQuestionTypeList", HtmlSelectServiceImp.getExamQuestionTypeList());
            
            ((ExamPaperConfigForm) form).setPaperGroupTemplate(paperGroupTemplate);
        }
        catch(Exception e){
            // Errors saved here replace any saved by a calling update; on success, this method
            // saves nothing, so the caller's error message stays.
            if(e instanceof DAOException){
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            }
            else{
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            saveErrors(request, actionMessages);
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]根据主键查询试卷配置失败：",e);
        }
		return mapping.findForward("update_page");
	}
	
	 /**
	  * Rebuilds the add or update page from the values just posted, without saving anything, so
	  * the form can be redrawn with lists and rows that match the current input.
	  */
	 public ActionForward getDetail (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
			ExamPaperConfigForm examPaperConfigForm = (ExamPaperConfigForm) form;
			 // flag defaults to "add"; any value other than "add", after trimming, leads to the
			 // update page.
			 String flag="add";
			 if(request.getParameter("flag")!=null)
				 flag=(String)request.getParameter("flag").toString();
			 
	        Collection examSubjectList = HtmlSelectServiceImp.getCurrExamSubjectList("");
	        request.setAttribute("examSubjectList", examSubjectList);
	        String isSpecialChapter = HtmlSelectServiceImp.getSystemParamCode("SPECIAL_CHAPTER");
	        String chapterCombinationPaper = HtmlSelectServiceImp.getSystemParamCode("CHAPTER_COMBINATION_PAPER");
	        String subjectId = "";
			// Unlike the other page methods, both settings here are tested with an exact "Yes"
			// match.
			if(!"Yes".equals(isSpecialChapter) && !"Yes".equals(chapterCombinationPaper)){
				request.getSession().setAttribute("isSpecialChapter", "false");
			}else{
				if("Yes".equals(isSpecialChapter)){
					request.getSession().setAttribute("isSpecialChapter", "true");
				}
				if("Yes".equals(chapterCombinationPaper)){
					request.getSession().setAttribute("ischapterCombinationPaper", "true");
				}
				// Subject id 0 means no subject has been chosen yet, so the first entry of the
				// current subject list is used. This assumes the list is not empty.
				Long subjectId2 = examPaperConfigForm.getPaperGroupTemplate().getSubject().getSubjectId();
				if(subjectId2==0){
					subjectId = ((OptionBean)examSubjectList.iterator().next()).getCode();
				}else{
					subjectId = String.valueOf(subjectId2);
				}
				request.setAttribute("subjectId", subjectId);
			}
			// The flags are read back from the session, so values written by earlier requests
			// still steer the lists built below.
			String isSpecialChapter1 = (String) request.getSession().getAttribute("isSpecialChapter");
			String ischapterCombinationPaper = (String)request.getSession().getAttribute("ischapterCombinationPaper");
			List<PaperGroupSpecialChapter> specialChapters = new ArrayList<PaperGroupSpecialChapter>();
			// Special-chapter rows are rebuilt from the parallel request arrays, so entered
			// minimum and maximum points survive the redraw.
			if("true".equals(isSpecialChapter1)){
    			//重点章节列表params
    			String[] spe_chapter_ids = request.getParameterValues("chapter_id");
    			String[] spe_chapter_minPoints = request.getParameterValues("chapterMinPoint");
    			String[] spe_chapter_maxPoints = request.getParameterValues("chapterMaxPoint");
    			if(spe_chapter_ids!=null){
    				for(int i=0;i<spe_chapter_ids.length;i++){
    					PaperGroupSpecialChapter specialChapter = new PaperGroupSpecialChapter();
    					specialChapter.setChapter(chapterService.findById(Long.parseLong(spe_chapter_ids[i])));
    					specialChapter.setMinPoint(Long.parseLong(spe_chapter_minPoints[i]));
    					specialChapter.setMaxPoint(Long.parseLong(spe_chapter_maxPoints[i]));
    					
    					specialChapters.add(specialChapter);
    				}
    			}
    			request.setAttribute("chapterItems", specialChapters);
			}
			
			// Chapters for the picker are listed for the resolved subject id, which must be
			// numeric whenever the session flag is "true".
			if ("true".equals(ischapterCombinationPaper)) {
				Chapter exam = new Chapter();
				ExamSubject queExamSubject = new ExamSubject();
				queExamSubject.setSubjectId(Long.parseLong(subjectId));
				exam.setExamSubject(queExamSubject);
				request.setAttribute("chapters", chapterService.findAll(exam, true));
			}
			
			
	        // Rows are rebuilt from the request, not from storage, so unsaved edits stay on the
	        // page.
	        List<PaperGroupTempItem> items = this.getExamConfigParamValues(request);
	        request.setAttribute("items", items);
	        request.setAttribute("examQuestionTypeList", HtmlSelectServiceImp.getExamQuestionTypeList());
	        request.setAttribute("examQuestionDifficultyList", HtmlSelectServiceImp.getExamQuestionDifficultyList());
	        if(flag.trim().equals("add"))
	        {
	        	return mapping.findForward("add_page");
	        }
	        else
	        {
	        	return mapping.findForward("update_page");
	        }
	        
	    }
	
	/**
	 * Turns the parallel request arrays question_type_id, section_id, question_number and
	 * question_point into one item per type entry. It returns an empty list when no types were
	 * posted.
	 */
	public List<PaperGroupTempItem> getExamConfigParamValues(HttpServletRequest request)
    {
    	List<PaperGroupTempItem> items = new ArrayList<PaperGroupTempItem>();
    	
    	String[] question_type_ids = null;
    	if(request.getParameterValues("question_type_id")!=null)
    		question_type_ids = request.getParameterValues("question_type_id");
    	if(question_type_ids!=null)
    	{
    		// Without section_id, the default array holds only nulls, so every item ends up with a
    		// null section.
    		String[] section_ids = new String[question_type_ids.length];
    		if(request.getParameterValues("section_id")!=null)
    		section_ids = request.getParameterValues("section_id");
    		
    		String[] question_numbers = null;
    		if(request.getParameterValues("question_number")!=null)
    			question_numbers = request.getParameterValues("question_number");
    		
    		String[] question_points = null;
    		if(request.getParameterValues("question_point")!=null)
    			question_points = request.getParameterValues("question_point");
    		
    		if(question_type_ids!=null)
    		{
	    		for(int i=0;i<question_type_ids.length;i++)
	    		{
	    			PaperGroupTempItem item = new PaperGroupTempItem();
	    			item.setQuestionType(question_type_ids[i]);
	    			long question_number = 0;
	    			// Unparseable counts fall back to 0: "", "abc" and "2.5" all give 0, because
	    			// parseInt rejects decimals. A missing question_number array also ends here as
	    			// 0.
	    			try {
	    				question_number = Integer.parseInt(question_numbers[i]);
					} catch (Exception e) {
					}
	    			item.setQuestionNum(question_number);
	    			
	    			double question_point = 0D;
	    			try {
	    				// Unparseable or missing points fall back to 0.0 the same way.
	    				question_point = Double.parseDouble(question_points[i]);
					} catch (Exception e) {
					}
					
	    			item.setPerQuestionGrade(question_point);
	    			
	    			Section section = null;
	    			// A blank section id leaves the section null instead of querying the service.
	    			if(!StringUtil.isNullOrBlank(section_ids[i]))
	    				section = sectionService.findById(section_ids[i]);
	    			
	    			item.setSection(section);
	    			
	    			items.add(item);
	    		}
    		}
    		
    		
    		// Per-chapter counts are attached only when paper-group chapter support equals "Yes".
    		String chapterSupport = HtmlSelectServiceImp.getPaperGroupChapterSupport();
    		if("Yes".equals(chapterSupport)){
    			doChapterNumSet(request,items);
    		}
    	}
    	
    	return items;
    }
	
	/**
	 * 按 chapterIdStr / chapterNumStr 参数为每个配置项设置各章节题数
	 */
	private void doChapterNumSet(HttpServletRequest request, List<PaperGroupTempItem> items){
		// chapterIdStr and chapterNumStr carry one comma list per item, in item order. If either
		// array is missing, no counts are added.
		if(items == null) return;
		
		String[] chapterIdStrs = null;
    	if(request.getParameterValues("chapterIdStr")!=null)
    		chapterIdStrs = request.getParameterValues("chapterIdStr");
    	String[] chapterNumStrs = null;
    	if(request.getParameterValues("chapterNumStr")!=null)
    		chapterNumStrs = request.getParameterValues("chapterNumStr");
    	if(chapterIdStrs==null || chapterNumStrs==null) return;
    	
    	for (int i = 0; i<items.size(); i++) {
    		
    		PaperGroupTempItem item = items.get(i);
    		// Index i pairs each item with its lists: ids "7,8,9" with counts "2,0,3" add chapter
    		// 7 with 2 questions and chapter 9 with 3, while chapter 8 is skipped because of the
    		// "0".
    		String[] chapterIds = chapterIdStrs[i].split(",");
    		String[] chapterNums = chapterNumStrs[i].split(",");
    		
    		// The loop runs over the counts list, and each count is matched to the chapter id at
    		// the same position.
    		for (int j = 0; j<chapterNums.length; j++){
    			String chapterId = chapterIds[j];
    			String chapterNum = chapterNums[j];
    			
    			if("".equals(chapterNum) || "0".equals(chapterNum)) continue;
    			
    			PaperGroupTempItemChapterNum chapterItem = new PaperGroupTempItemChapterNum();
    			// Id 0 marks a new per-chapter row, not one already stored.
    			chapterItem.setChapterNumId(0L);
    			chapterItem.setChapter(chapterService.findById(Long.parseLong(chapterId)));
    			chapterItem.setQuestionNum(Long.parseLong(chapterNum));
    			
    			// The row is appended to the list the item returns from getChapterNums.
    			item.getChapterNums().add(chapterItem);
    		}
    		
    	}
	}

	/**
	 * Pages the stored templates that match the bound template's fields and forwards to
	 * "query_page" with queryList and rowsCount.
	 */
	public ActionForward selectPaperConfig(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ExamPaperConfigForm examPaperConfigForm = (ExamPaperConfigForm) form;
        ActionMessages actionMessages = new ActionMessages();
        // clearParam=yes blanks the name and zeroes the id before querying, which drops those
        // filters from the search.
        if (request.getParameter("clearParam")!= null && request.getParameter("clearParam").equals("yes")){
        	examPaperConfigForm.getPaperGroupTemplate().setGroupTempName("");
        	 examPaperConfigForm.getPaperGroupTemplate().setGroupTempId(0l);
        }
        // Form parameters are handed to the display-tag helper before the page number is read.
        DisplayTagUtil.setFormParameters(request, form);
        try{
        	int pageNumber = DisplayTagUtil.getPageNumber(request);
        	
        	PaperGroupTemplate paperGroupTemplate = ((ExamPaperConfigForm)form).getPaperGroupTemplate();
            
        	// The page size comes from system properties, and the page number comes from the
        	// display-tag request parameters.
        	PagingDataContainer pagingDataContainer  = examPaperGroupService.selectByPage(pageNumber, SystemProperties.getPageSize(), paperGroupTemplate);
            request.setAttribute("queryList", pagingDataContainer.getPageData());
            request.setAttribute("rowsCount", new Integer(pagingDataContainer.getRowsCount()));
            
        }
        catch(Exception e){
            if(e instanceof DAOException){
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            }
            else{
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            saveErrors(request, actionMessages);
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]查询试卷配置记录集合失败：",e);
        }
        return mapping.findForward("query_page");
	}

	/**
	 * Saves edits to an existing template. Every rejection returns through findByPK, which reloads
	 * the stored template for the update page; success and exceptions forward to "query".
	 */
	public ActionForward updatePaperConfig(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
        ExamPaperConfigForm examPaperConfigForm = (ExamPaperConfigForm) form;
        
        PaperGroupTemplate paperGroupTemplate = examPaperConfigForm.getPaperGroupTemplate();
        
        ActionMessages actionMessages = new ActionMessages();
        
        try
        {
        	String chapterCombinationPaper=HtmlSelectServiceImp.getSystemParamCode("CHAPTER_COMBINATION_PAPER");
        	// With chapter combination on, the posted chapters are read, and none posted is
        	// rejected with a chapter message, as in addPaperConfig.
        	if(StringUtil.IS_YES_AVAILABLE(chapterCombinationPaper)){
        		// The same comma-wrapped format as in addPaperConfig is trimmed here, but nothing
        		// is split at this point; the count comes later from the stored string.
        		String chapterIds = request.getParameter("hidChapterName");
    			if(!StringUtil.isNullOrBlank(chapterIds) && !chapterIds.equals(",")){
    				int lastIndex = chapterIds.lastIndexOf(",");
    				if(lastIndex!=-1){
    					chapterIds = chapterIds.substring(1, lastIndex);
    				}
    			}
        		paperGroupTemplate.setChapterIds(chapterIds);
        		
        		// Here special chapters are parsed only inside the chapter-combination block.
        		if("true".equals((String)request.getSession().getAttribute("isSpecialChapter"))){
        			//重点章节列表params
        			String[] spe_chapter_ids = request.getParameterValues("chapter_id");
        			String[] spe_chapter_minPoints = request.getParameterValues("chapterMinPoint");
        			String[] spe_chapter_maxPoints = request.getParameterValues("chapterMaxPoint");
        			List<PaperGroupSpecialChapter> specialChapters = new ArrayList<PaperGroupSpecialChapter>();
        			if(spe_chapter_ids!=null){
        				for(int i=0;i<spe_chapter_ids.length;i++){
        					PaperGroupSpecialChapter specialChapter = new PaperGroupSpecialChapter();
        					specialChapter.setChapter(chapterService.findById(Long.parseLong(spe_chapter_ids[i])));
        					specialChapter.setMinPoint(Long.parseLong(spe_chapter_minPoints[i]));
        					specialChapter.setMaxPoint(Long.parseLong(spe_chapter_maxPoints[i]));
        					
        					specialChapters.add(specialChapter);
        				}
        			}
        			request.setAttribute("chapterItems", specialChapters);
        			
        			paperGroupTemplate.setSpecialChapters(specialChapters);
        		}
        		
        		
        	}
        	// A blank or "," chapter list is rejected before any row is read, unlike
        	// addPaperConfig, which rejects it after the score check.
        	if(StringUtil.IS_YES_AVAILABLE(chapterCombinationPaper) && (StringUtil.isNullOrBlank(paperGroupTemplate.getChapterIds()) || ",".equals(paperGroupTemplate.getChapterIds()))){
        		actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "章节不能为空！"));
        		saveErrors(request, actionMessages);
        		// findByPK rebuilds the page from the database copy, so this request's items
        		// attribute and form template are replaced by the stored ones.
        		return findByPK(mapping,examPaperConfigForm,request,response);
        	}
        	
            if (request.getParameterValues("question_type_id")==null){
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperItems.novalue"));
                saveErrors(request, actionMessages);
                return findByPK(mapping,examPaperConfigForm,request,response);
            }
            // Items are attached to the template before validation; on rejection, findByPK swaps
            // in the stored template, so these items are not saved.
            List<PaperGroupTempItem> items = this.getExamConfigParamValues(request);
            request.setAttribute("items", items);
            paperGroupTemplate.setTempItems(items);
            
            for(PaperGroupTempItem item:items)
            {
				// A fill row whose section has no questions is rejected. The message key starts as
				// the fill key and may be switched by the type comparisons that follow.
				if (item.getQuestionType().equals("fill")) {
					String msg = "nopaper.paperconf.fill.none";
					if ( questionRepository.findCountExamQuestions("and sectionId ="+ item.getSection().getSectionId()) == 0 ){
						if( item.getQuestionType().equals(QuestionType.calcAnalysis)) {
							msg = "nopaper.paperconf.calcAnalysis.none";
						} else if (item.getQuestionType().equals(QuestionType.caseAnalysis)){
							msg = "nopaper.paperconf.calcAnalysis.none";
						}
						actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(msg,new String(item.getSection().getSectionName())));
						saveErrors(request, actionMessages);
						return findByPK(mapping,examPaperConfigForm,request,response);
					}
				}
            }
            // The same name check as on add, run against the template that carries this request's
            // id.
            if(examPaperGroupService.isExistSameName(paperGroupTemplate)){
            	actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.nopaper.groupTempName.exist"));
                saveErrors(request, actionMessages);
                return findByPK(mapping,examPaperConfigForm,request,response);
            }
            
            String[] question_numbers = null;
            if(request.getParameterValues("question_number")!=null)
            	question_numbers = request.getParameterValues("question_number");
            String[] question_points = null;
            if(request.getParameterValues("question_point")!=null)
            	question_points = request.getParameterValues("question_point");
            String[] question_type_ids = null;
            if(request.getParameterValues("question_type_id")!=null)
            	question_type_ids = request.getParameterValues("question_type_id");
            BigDecimal sumScores = BigDecimal.ZERO; //试卷总分
            double singleSumScore = 0; //每题总分
            double multiple = 0; //总题数 增加除简答题之外
            // The scoring is the same as in addPaperConfig: counts ["10","5"] with points
            // ["2","4"] give sumScores 40, and fill and caseAnalysis rows are left out of the two
            // counted totals.
            for (int i = 0; i < question_numbers.length; i++) {
            	sumScores = sumScores.add(BigDecimal.valueOf(Integer.parseInt(question_numbers[i])).multiply(BigDecimal.valueOf(Double.parseDouble(question_points[i]))));
            	// Fill and caseAnalysis rows are left out of multiple and singleSumScore.
            	if(!question_type_ids[i].equalsIgnoreCase("fill") &&  !question_type_ids[i].equalsIgnoreCase("caseAnalysis")) {
            		multiple += Integer.parseInt(question_numbers[i]);
            		singleSumScore += Integer.parseInt(question_numbers[i])*Double.parseDouble(question_points[i]);
            	}
            }
            
            //验证总分
            if (BigDecimal.valueOf(examPaperConfigForm.getPaperGroupTemplate().getPaperGrade()).compareTo(sumScores) != 0) {
            	actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.paperscore"));
                saveErrors(request, actionMessages);
                return findByPK(mapping,examPaperConfigForm,request,response);
			}
			
            List<Chapter> chapters = chapterService.findAll(paperGroupTemplate.getSubject().getSubjectId());
            // chapterSize is the number of comma-separated ids when a chapter list is stored on
            // the template, for example "3,5,9" gives 3; otherwise it is the full chapter list of
            // the subject.
            int chapterSize = StringUtil.isNullOrBlank(paperGroupTemplate.getChapterIds()) ? chapters.size() : paperGroupTemplate.getChapterIds().split(",").length;
            ExamSubject examSubject = examSubjectRepository.findById(paperGroupTemplate.getSubject().getSubjectId());
            ValidateTitleAmount vt = new ValidateTitleAmount();
            int retCode = 0, i = 0;
            // Counted chapters here come from the chosen combination; with combination off, the
            // whole subject is counted.
            int chapterNums = examSubject.getSubjectName().equals("会计基础") ? chapterSize - 1 : chapterSize;
            // The same code meanings and check order as in addPaperConfig apply below.
            retCode = vt.validateTitleAmount(question_numbers,question_points,question_type_ids,multiple,chapterNums,paperGroupTemplate,singleSumScore);
            
            if (retCode == 3) {
            	actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.chapter.none"));
                saveErrors(request, actionMessages);
                return findByPK(mapping,examPaperConfigForm,request,response);
            }
            // When sectionGradeFrom is positive, every counted chapter needs at least one
            // non-fill, non-caseAnalysis question.
            if(paperGroupTemplate.getSectionGradeFrom() > 0 && multiple<chapterNums){
            	actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.titles",new Integer(chapterNums)));
                saveErrors(request, actionMessages);
                return findByPK(mapping,examPaperConfigForm,request,response);
            }
            if (retCode == 2){
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.difficulty"));
                saveErrors(request, actionMessages);
                return findByPK(mapping,examPaperConfigForm,request,response);
            }
            if (retCode == 1){
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.maxpoint"));
                saveErrors(request, actionMessages);
                return findByPK(mapping,examPaperConfigForm,request,response);
            }
            if (retCode == 101){
            	double avgpoint = singleSumScore/chapterNums;
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.special.chapter.point",new Double(avgpoint),new Double(avgpoint)));
                saveErrors(request, actionMessages);
                return findByPK(mapping,examPaperConfigForm,request,response);
            }
			// Codes 4 to 99 are passed into the minimum-point message twice, as both arguments.
			if (retCode > 3 && retCode < 100) {
				actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("nopaper.paperconf.minpoint", new Integer(retCode), new Integer(retCode)));
				saveErrors(request, actionMessages);
				return findByPK(mapping, examPaperConfigForm, request, response);
			}
			
            String[] section_ids = null;
            if(request.getParameterValues("section_id")!=null)
            section_ids = request.getParameterValues("section_id");
            
            if(!StringUtil.IS_YES_AVAILABLE(chapterCombinationPaper))
            {
            //验证保存的模版里是否有相同的题型-章节配置
            String question_type_id_section_name = null;
            String question_type_id_section_name2 = null;
            boolean hasRepeatItems = false;
            // i, declared with retCode, is reused as the outer index; keys like "single-12" are
            // compared pairwise, as on add.
            for (i = 0; i < question_type_ids.length; i++) {
            	question_type_id_section_name = question_type_ids[i] + "-"+ section_ids[i];
            	for (int j = i+1; j < question_type_ids.length; j++) {
            		question_type_id_section_name2 = question_type_ids[j]+ "-" + section_ids[j];
            		if(question_type_id_section_name.equals(question_type_id_section_name2))
                   	{
                   		hasRepeatItems = true;
                   		break;
                   	}
            	}
        	}
            
            if(hasRepeatItems)
            {
            	actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.paperconf.item.duplicate"));
                saveErrors(request, actionMessages);
                return findByPK(mapping,examPaperConfigForm,request,response);
            }
            }
            
            // Runs only after every check has passed; the success message then goes to the "query"
            // forward.
            examPaperGroupService.updateGroupTemp(paperGroupTemplate);
            
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("update.record.success"));
            saveMessages(request, actionMessages);
        }
        catch(Exception e)
        {
            if(e instanceof DAOException)
            {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            }
            else
            {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            saveErrors(request, actionMessages);
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]修改试题配置失败",e);
        }
		return mapping.findForward("query");
	}
	
	/**
	 * 加载默认模板
	 */
	public ActionForward getDefaultTemplate(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Loads the subject's default template so the add or update form can start from it. The
		// page attributes and session flags are filled in the same way as in findByPK.
		ExamPaperConfigForm examPaperConfigForm = (ExamPaperConfigForm) form;
		String flag = request.getParameter("flag");
        ActionMessages actionMessages = new ActionMessages();
        try {
        	// The service receives the subject id and the bound template; the template it returns
        	// replaces the form's template on success.
        	PaperGroupTemplate paperGroupTemplate = examPaperGroupService
					.getTempByDefault(examPaperConfigForm
							.getPaperGroupTemplate().getSubject()
							.getSubjectId(), examPaperConfigForm
							.getPaperGroupTemplate());
            List<PaperGroupTempItem> items = paperGroupTemplate.getTempItems();
            request.setAttribute("items", items);
            request.setAttribute("chapterIds", paperGroupTemplate.getChapterIds());
            
            // As in findByPK, a missing SPECIAL_CHAPTER parameter is treated as "Yes".
            String isSpecialChapter = "Yes";
    			SystemParameter param = parameterService.findByCode("SPECIAL_CHAPTER");
    			if(param != null){
    				isSpecialChapter = param.getParamValue();
    			}
    		String chapterCombinationParamCode = HtmlSelectServiceImp.getSystemParamCode("CHAPTER_COMBINATION_PAPER");
    		Long subjectId = paperGroupTemplate.getSubject().getSubjectId();
    		request.setAttribute("subjectId", String.valueOf(subjectId));
    			
    			// The session flag is set to "false" only here, and set to "true" only for an
    			// exact "Yes"; any other value keeps the session value from earlier requests.
    			if(!"Yes".equals(isSpecialChapter) && !StringUtil.IS_YES_AVAILABLE(chapterCombinationParamCode)){
    				request.getSession().setAttribute("isSpecialChapter", "false");
    			}else{
    				if("Yes".equals(isSpecialChapter)){
    					request.getSession().setAttribute("isSpecialChapter", "true");
    				}
    				
    				if ("Yes".equals(chapterCombinationParamCode)) {
						request.getSession().setAttribute("ischapterCombinationPaper", "true");
					}
    				request.setAttribute("chapterItems", paperGroupTemplate.getSpecialChapters());
    			}
    			// With chapter combination on, the default template's subject chapters fill the
    			// chapter picker.
    			if(StringUtil.IS_YES_AVAILABLE(chapterCombinationParamCode)){
    				Chapter exam = new Chapter();
    				ExamSubject queExamSubject = new ExamSubject();
    				queExamSubject.setSubjectId(subjectId);
    				exam.setExamSubject(queExamSubject);
    				request.setAttribute("chapters", chapterService.findAll(exam, true));
    			}
    			
            request.setAttribute("examSubjectList", HtmlSelectServiceImp.getCurrExamSubjectList(""));
            request.setAttribute("examQuestionTypeList", HtmlSelectServiceImp.getExamQuestionTypeList());
            
            ((ExamPaperConfigForm) form).setPaperGroupTemplate(paperGroupTemplate);
        }
        catch(Exception e){
            if(e instanceof DAOException){
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            }
            else{
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            saveErrors(request, actionMessages);
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]根据主键查询试卷配置失败：",e);
        }
		
		// flag "update" returns the update page; any other value, including no flag at all,
		// returns the add page.
		if("update".equals(flag))
			return mapping.findForward("update_page");
		else
			return mapping.findForward("add_page");
	}
	
	
	 
}
