/*
 * Handles the screens for question difficulty records: listing by name and level, adding, loading
 * one for editing, saving changes and deleting several at once, each by delegating to the injected
 * QuestionDifficultyService. The form's QuestionDifficulty carries input in and out, and its
 * pkCheckBoxs array carries the selected ids. Each method turns a DAOException into that
 * exception's tip message key and any other exception into errors.general, logs it, and still
 * returns a forward rather than rethrowing. Adding and updating both reject a record whose name or
 * level is already taken, checking the name first.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.form.QuestionDifficultyForm;
import com.taldalor.eams.nopaper.model.QuestionDifficulty;
import com.taldalor.eams.nopaper.service.QuestionDifficultyService;
import com.taldalor.exceptions.DAOException;
import com.taldalor.util.web.DisplayTagUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.beans.factory.annotation.Autowired;

public class DifficultyAction extends BaseDispatchAction{
	
	/**
	 * Class-wide logger for the failures caught in the methods below.
	 */
	private static Logger logger= Logger.getLogger(DifficultyAction.class);
	/**
	 * 试题难易系数信息维护
	 * @see com.taldalor.eams.nopaper.model.QuestionDifficulty
	 */
	@Autowired
	private QuestionDifficultyService questionDifficultyService;
	
	/**
	 * 条件查询难易系数
	 * 0-查询页面
	 */
	public ActionForward selectCollection (
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
    ) throws Exception{
		// The form's QuestionDifficulty doubles as the search criteria, so whatever the user last
		// entered filters the list.
		QuestionDifficulty query = ((QuestionDifficultyForm)form).getQuestionDifficulty();   
        // clearParam=yes blanks both criteria before the search, so findAll runs with an empty
        // name and level instead of stale values.
        if(request.getParameter("clearParam")!=null&&
        		request.getParameter("clearParam").equals("yes")){
        	query.setDifficultyName("");
        	query.setDifficultyLevel("");
        }
        DisplayTagUtil.setFormParameters(request, form);
        ActionMessages messages=new ActionMessages();
        try {
			// On success the list goes to request attribute queryList; on failure that attribute
			// is never set and only the error messages reach the page.
			request.setAttribute("queryList", 
					this.questionDifficultyService.findAll(query));
		} catch (Exception e) {
			  if (e instanceof DAOException) {
	              messages.add(
	                      ActionMessages.GLOBAL_MESSAGE,
	                  new ActionMessage(((DAOException) e).getTipMessageKey())
	              );
	          } else {
	              messages.add(
	                   ActionMessages.GLOBAL_MESSAGE,
	                  new ActionMessage("errors.general")
	              );
	          }
	          this.saveErrors(request, messages);
	          logger.error("[星辰科技][无纸化考试系统][无纸化考试基础资料]" +
				   "查询难易系数记录失败",
	               e);
		}
        // query_page is returned whether the search worked or not.
        return mapping.findForward("query_page");
    }
	

    /**
     * 增加信息
     * 0-新增页面
     */
     public ActionForward insert (
             ActionMapping mapping,
             ActionForm form,
             HttpServletRequest request,
             HttpServletResponse response
     ) throws Exception {
    	 QuestionDifficulty insert = ((QuestionDifficultyForm)form).getQuestionDifficulty();
		  ActionMessages messages=new ActionMessages();
		  // The duplicate checks run inside the try, so a service failure during them takes the
		  // same error path as a failed add.
		  try {
			//校验难度名称是否重复
		  	  if(this.questionDifficultyService.isExistSameName(insert)){
		  		messages.add("org.apache.struts.action.GLOBAL_MESSAGE",
		                 new ActionMessage("errors.nopaper.difficultyName.duplicate"));
		          this.saveErrors(request, messages);
		          return mapping.findForward("add_page");
		  	  }else if(this.questionDifficultyService.isExistSameLevel(insert)){
		  	  //校验难度等级是否重复
		  		  messages.add("org.apache.struts.action.GLOBAL_MESSAGE",
			                 new ActionMessage("errors.nopaper.difficultyLevel.duplicate"));
			          this.saveErrors(request, messages);
			          return mapping.findForward("add_page");
		  	  }
			// Reached only when neither the name nor the level clashes; creating uses add, whereas
			// update uses save.
			questionDifficultyService.add(insert);
			messages.add("org.apache.struts.action.GLOBAL_MESSAGE",
			  new ActionMessage("insert.record.success"));
		    this.saveMessages(request,messages);
		   } catch (Exception e) {
		        if (e instanceof DAOException) {
		            messages.add(
		                ActionMessages.GLOBAL_MESSAGE,
		               new ActionMessage(((DAOException) e).getTipMessageKey())
		           );
		        } else {
		            messages.add(
		                 ActionMessages.GLOBAL_MESSAGE,
		                 new ActionMessage("errors.general")
		            );
		        }
		          this.saveErrors(request, messages);
		        logger.error("[星辰科技][无纸化考试系统][无纸化考试基础资料]" +
		         "增加难易系数记录失败",
		           e);
		    }
		   // Success and failure both come back to add_page.
		   return mapping.findForward("add_page");
     }
     
     /**
      * 删除多条记录
      * 0-查询页面
      */
      public ActionForward deleteMultiRecords(
         ActionMapping mapping,
          ActionForm form,
           HttpServletRequest request,
          HttpServletResponse response
     ) throws Exception{
         // Each entry is a difficulty id as a string, passed unchanged to the service.
         String pkCheckBoxs[] = ((QuestionDifficultyForm)form).getPkCheckBoxs();
         ActionMessages messages = new ActionMessages();
         int success = 0;
         try {
        	 	// Every id is checked before anything is removed, and the first id still used by
        	 	// questions aborts the whole request, so either all selected records are deleted
        	 	// or none are. For example, with ids a, b and c where b is used by 4 questions,
        	 	// the loop returns at b with 4 in the message and deletes nothing.
        	 	for(int i=0;i<pkCheckBoxs.length;i++){
        	 		int count=this.questionDifficultyService.findCountQuestions(pkCheckBoxs[i]);
        	 		if(count>0){
    	        		messages.add(ActionMessages.GLOBAL_MESSAGE,
    	                    new ActionMessage("errors.nopaper.difficulty.delete",new Integer(count)));
    		            saveErrors(request,messages);
    		            return mapping.findForward("query");
    	        	}
        	 	}
		      // One batch call; success is set to the full length only after it returns, so a
		      // failure leaves it at 0.
		      this.questionDifficultyService.deleteByIds(pkCheckBoxs);
		      success=pkCheckBoxs.length; 
	     }catch (Exception e){
	          // Unlike the other methods, this catch does not save the errors itself; the summary
	          // block below does.
	          if (e instanceof DAOException) {
	              messages.add(ActionMessages.GLOBAL_MESSAGE,
	                  new ActionMessage(((DAOException) e).getTipMessageKey()));
	          } else {
	              messages.add(ActionMessages.GLOBAL_MESSAGE,
	                  new ActionMessage("errors.general"));
	          }
	          logger.error("[星辰科技][无纸化考试系统][无纸化考试基础资料]" +
				   "删除难易系数记录失败", e);
	                  success=0;
	     }
	
	         //根据删除的信息生成相应的提示信息
	        if(!messages.isEmpty()){
                  // Messages can be non-empty here only after the catch, because the in-use check
                  // returns early. With 3 ids and a failure, success is 0, so the summary reads 0
                  // deleted and 3 failed and is added after the cause message.
                  messages.add(ActionMessages.GLOBAL_MESSAGE,
                  new ActionMessage("delete.record.failed",new Integer(success),
                  new Integer(pkCheckBoxs.length-success)));
                  saveErrors(request,messages);
              }else{
                  messages.add(ActionMessages.GLOBAL_MESSAGE,
                  new ActionMessage("delete.record.success",new Integer(success)));
                  this.saveMessages(request,messages);
             } 
             // Forwards to query rather than query_page.
             return mapping.findForward("query");
        }
            
	
    /**
     * 根据主键查询详细信息
     * 0-修改页面
     */
    public ActionForward findByPK(
                ActionMapping mapping,
                ActionForm form,
                HttpServletRequest request,
                HttpServletResponse response
    ) throws Exception {
    	String[] pkCheckBoxs=((QuestionDifficultyForm)form).getPkCheckBoxs();
        ActionMessages messages = new ActionMessages();
        try {
    	  // Only the first selected id is loaded; an empty or missing selection throws inside the
    	  // try and is reported as errors.general. The loaded record then replaces the form's
    	  // bean, so update_page receives its values through the form.
    	  QuestionDifficulty view=questionDifficultyService.findById(pkCheckBoxs[0]);
    	((QuestionDifficultyForm)form).setQuestionDifficulty(view);
        } catch (Exception e) {
            if (e instanceof DAOException) {
                messages.add(
                    ActionMessages.GLOBAL_MESSAGE,
                   new ActionMessage(((DAOException) e).getTipMessageKey())
               );
           } else {
               messages.add(
                    ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("errors.general")
               );
            }
            this.saveErrors(request, messages);
            logger.error("[星辰科技][无纸化考试系统][无纸化考试基础资料]" +
             "根据主键查询难易系数记录失败",
               e);
          }
    return mapping.findForward("update_page");
    }
    
    /**
     * 修改信息
     * 0-查询页面;失败返回修改页面
     */
    public ActionForward update(
                ActionMapping mapping,
                ActionForm form,
                HttpServletRequest request,
                HttpServletResponse response
    ) throws Exception {
    	// The form's bean goes through the same two duplicate checks as insert and is then saved
    	// as it is.
    	QuestionDifficulty update=((QuestionDifficultyForm)form).getQuestionDifficulty();
        ActionMessages messages = new ActionMessages();
        try {
        //校验难度名称是否重复
      	  if(this.questionDifficultyService.isExistSameName(update)){
      		messages.add("org.apache.struts.action.GLOBAL_MESSAGE",
                   new ActionMessage("errors.nopaper.difficultyName.duplicate"));
            this.saveErrors(request, messages);
            return mapping.findForward("update_page");
      	  }else if(this.questionDifficultyService.isExistSameLevel(update)){
      	  //校验难度等级是否重复
      		  messages.add("org.apache.struts.action.GLOBAL_MESSAGE",
   	                 new ActionMessage("errors.nopaper.difficultyLevel.duplicate"));
   	          this.saveErrors(request, messages);
   	          return mapping.findForward("update_page");
      	  }
    	  // save persists the edited bean; success forwards to query, while a duplicate or any
    	  // exception returns to update_page with the form kept.
    	  questionDifficultyService.save(update);
    	  messages.add("org.apache.struts.action.GLOBAL_MESSAGE",
    	               new ActionMessage("update.record.success"));
    	  this.saveMessages(request, messages);
    	  return mapping.findForward("query");
    	  } catch (Exception e) {
            if (e instanceof DAOException) {
              messages.add(
               ActionMessages.GLOBAL_MESSAGE,
                 new ActionMessage(((DAOException) e).getTipMessageKey())
            );
           } else {
                messages.add(
                    ActionMessages.GLOBAL_MESSAGE,
                 new ActionMessage("errors.general")
             );
          }
             this.saveErrors(request, messages);
            logger.error("[星辰科技][无纸化考试系统][无纸化考试基础资料]" +
            "修改难易系数记录失败",
              e);
             return mapping.findForward("update_page");
         }
    }
}
