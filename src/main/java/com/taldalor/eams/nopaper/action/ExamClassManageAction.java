/*
 * Maintains exam classrooms and their seats through the injected ClassRoomService, with
 * ExamNodeForm carrying the query, the selected ids and the add parameters. Insert creates a given
 * number of rooms with two-digit numbers, first filling gaps below the highest existing number and
 * then continuing past it, and can give each new room the same count of numbered seats. Update
 * renames a room and keeps its seats' room number in step. The other methods only forward, pass
 * flags to the page as request attributes, or store the chosen exam node and admin ids in the
 * session for later requests.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.form.ExamNodeForm;
import com.taldalor.eams.nopaper.model.ClassRoom;
import com.taldalor.eams.nopaper.model.ClassSeat;
import com.taldalor.eams.nopaper.predicate.ClassRoomPredicate;
import com.taldalor.eams.nopaper.service.ClassRoomService;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exceptions.DAOException;
import com.taldalor.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 考点设置信息维护
 * 
 */
public class ExamClassManageAction extends BaseDispatchAction{

	private static Logger logger = Logger.getLogger(ExamClassManageAction.class);
	
	//考点教室信息维护
	@Autowired
	private ClassRoomService classRoomService;
	
	//是否更新父listView中的教室信息
	private boolean reFleshClassRoom = false;
	
	/**
	 * 查询考点设置记录
	 * forward->0:查询页面
	 */
	public ActionForward selectCollection(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		// The form's ClassRoom is the search criteria; clearParam=yes clears only its room number.
		ClassRoom query = ((ExamNodeForm)form).getClassRoom();
		User loginUser = this.getLoginUser(request);
		//若点击查询按钮，清空查询框残留的数据
		if(request.getParameter("clearParam")!=null
				&& request.getParameter("clearParam").equals("yes"))
			query.setClassRoomNo("");

		ActionMessages messages=new ActionMessages();
		List<ClassRoom> queryList = new ArrayList<ClassRoom>();
		try {
            // Results are filtered by the logged-in user's rights; queryList reaches the request
            // only when this call succeeds.
            queryList = classRoomService.findAllByUserRight(query, loginUser, true);
			request.setAttribute("queryList",queryList);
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
            logger.error("[星辰科技][无纸化考试系统][无纸化考试基础资料]查询考点失败",
                    e);
		}
		// query_page is returned on success and on failure alike.
		return mapping.findForward("query_page");
	}
	
	/**
	 * 增加考点设置记录
	 * forward->0:查询页面
	 */
	public ActionForward insert(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		
		//获取考点编号(考点总数)
		String classRoomNo = ((ExamNodeForm)form).getClassRoomNo();
		
		//考场座位数
		String perClassSeatNo = ((ExamNodeForm)form).getPerClassSeatNo();

		
		ActionMessages messages=new ActionMessages();
		// Here classRoomNo is the number of rooms to create, not a room number; a non-numeric
		// value throws and is reported as errors.general.
		try {
			//当前考点总数
			int allClassRoomSize = Integer.parseInt(classRoomNo);
			
			//所有的考点
			List<ClassRoom>  allClassRooms=classRoomService.findAll("");
			//所有的教室编号
			List<Integer> roomNos=new ArrayList<Integer>();
			
			//现有的考点总数
			int classRoomFcount=allClassRooms.size();
			
			// Every existing room number must parse as an integer, or the whole insert fails
			// before anything is added.
			for (int i = 0; i < classRoomFcount; i++) {
				roomNos.add(Integer.parseInt(allClassRooms.get(i).getClassRoomNo()));
			}
			
			//将教室编号排序
			Collections.sort(roomNos);
			
			//教室编号的起始值默认为1
			Integer roomNo=1;
			
			//需要添加进去的教室列表
			List<ClassRoom> needToAddClassRoom= new ArrayList<ClassRoom>();
			
			// With no existing rooms, roomNo stays 1 and all the new rooms come from the loop
			// further down, numbered 01, 02 and so on.
			if(roomNos.size()>0){
				
				//如果教室编号的排列后的列表大于0
				//从排列列表的最后一个元素循环,查出需要插入的新的教室编号
				roomNo=roomNos.get(roomNos.size()-1);
				// Scans from 1 to one below the highest existing number and stops once enough
				// rooms are collected; numbers up to 9 are padded to two digits, so 7 becomes 07.
				for (int i = 1; i <roomNo&&needToAddClassRoom.size()<allClassRoomSize; i++) {
					String iStr=String.valueOf(i);
					if (i <=9){
						iStr="0"+iStr;
					}
					//必须不在数据库之内
					ClassRoomPredicate pre=new ClassRoomPredicate(iStr);
					pre.setCompareType(1L);
					// CollectionUtils.find returns the first room matching the predicate, or null;
					// a null means the number is taken as a new room.
					if(CollectionUtils.find(allClassRooms, pre)==null){
						//把本次插入的这个教室编号从1开始填充进去
						ClassRoom room=new ClassRoom();
						room.setClassRoomNo(iStr);
						needToAddClassRoom.add(room);
					}
				}
				//余下的考点从现有最大编号之后开始
				roomNo++;
			}
			
			//如果循环结束后不足以插入指定的考点，在大于总编号的基础上在后面增加余下的考点数
			if(needToAddClassRoom.size()<allClassRoomSize){
				// With rooms 01, 02 and 05 and a count of 4: if 03 and 04 find no match in the gap
				// scan they are taken, and roomNo has been raised from 5 to 6, so the other two
				// become 06 and 07. A count of zero or less adds nothing yet still reports
				// success.
				for (int i=0,add_size=allClassRoomSize-needToAddClassRoom.size(); i <add_size; i++) {
					ClassRoom room=new ClassRoom();
					String iStr_=String.valueOf(roomNo+i);
					if (roomNo+i <=9){
						iStr_="0"+iStr_;
					}
					room.setClassRoomNo(iStr_);
					needToAddClassRoom.add(room);
				}
			}
			
			//获取每个考点的考场座位数，算出来总数并赋值给每个新加的考点
			if (!StringUtil.isNullOrBlank(perClassSeatNo)){
				
				//给每个新加的考点增加考场座位数
				for (int i = 0; i < needToAddClassRoom.size(); i++) {
					// Each room gets its own new list of seats numbered 01 to N; j below 9 covers
					// seats 1 to 9, which get a leading zero. A blank seat count adds the rooms
					// without seats.
					List<ClassSeat> classSeats = new ArrayList<ClassSeat>(Integer.parseInt(perClassSeatNo));
				    for (int j = 0,size=Integer.parseInt(perClassSeatNo); j < size; j++) {
				    	ClassSeat classSeat = new ClassSeat();
				    	if(j<9)
				    		classSeat.setClassSeatNo("0"+String.valueOf(j+1));
				    	else
				    		classSeat.setClassSeatNo(String.valueOf(j+1));
				    	classSeats.add(classSeat);
					}
				    needToAddClassRoom.get(i).setClassSeats(classSeats);
				}
			}
			for (int i = 0; i < needToAddClassRoom.size(); i++) {
				// Rooms are added one call at a time; if a later call throws, the earlier calls
				// have already been made.
				classRoomService.addClassRoom(needToAddClassRoom.get(i));
			}
			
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
		          "增加考试时间记录失败",
		            e);
		       }
		// Forwards to query on success and on failure.
		return mapping.findForward("query");
	}
	
	/**
	 * 删除多条考点设置记录
	 * forward->0:查询页面
	 */
	public ActionForward deleteMultiRecords(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		String pkCheckBoxs[] = ((ExamNodeForm)form).getPkCheckBoxs();
        
        // A back parameter is echoed to the page and switches the final forward to
        // query_class_room.
        String back = request.getParameter("back");
        if(back!=null){
        	request.setAttribute("back",back.toString());
        }
	    ActionMessages messages = new ActionMessages();
	    int success = 0;
	    try {
	    	// Records are loaded and deleted one at a time and counted, and the first failure
	    	// stops the loop. For example, with 5 ids and the third failing, success is 2 and the
	    	// summary reports 2 deleted and 3 failed.
	    	for (int i = 0; i < pkCheckBoxs.length; i++) {
	    		classRoomService.deleteClassRoom(classRoomService.findById(Long.parseLong(pkCheckBoxs[i])));
	    		success++;
	    	}
	    } catch (Exception e) {
	    	// Always errors.general here, even for a DAOException; saving the errors is left to
	    	// the summary below.
	    	messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
	    	logger.error("[星辰科技][无纸化考试系统][无纸化考试基础资料]删除考点失败", e);
	    }

	    // Non-empty only after a failure, so the failure summary is added after the cause message.
	    if(!messages.isEmpty()){
	        messages.add(ActionMessages.GLOBAL_MESSAGE,
	        new ActionMessage("delete.record.failed",new Integer(success),
	        new Integer(pkCheckBoxs.length-success)));
	        this.saveErrors(request,messages);
	    }else{
	        messages.add(ActionMessages.GLOBAL_MESSAGE,
	        new ActionMessage("delete.record.success",new Integer(success)));
	        this.saveMessages(request,messages);
	    }
	    if(back!=null){
	    	return mapping.findForward("query_class_room");
	    }
	    return mapping.findForward("query");
	}
	
	/**
	 * 传递修改标记并跳转到修改页面
	 * forward->0:修改页面
	 */
	public ActionForward findByPK(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception{
		ActionMessages messages=new ActionMessages();
		// toUpdate is passed through unchanged as a request attribute, and the first selected id
		// is loaded as a long; an empty selection or a non-numeric id is reported as
		// errors.general.
		try {
			String toUpdate=request.getParameter("toUpdate");
			if(toUpdate!=null){
				request.setAttribute("toUpdate", toUpdate.toString());
			}
			((ExamNodeForm)form).setClassRoom(classRoomService.findById(Long.parseLong(((ExamNodeForm)form).getPkCheckBoxs()[0])));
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
              "根据主键查询考点记录失败",
                e);
           }
	return mapping.findForward("update_page");
  }
	
	/**
	 * 0-添加页面
	 */
	public ActionForward addClassRoomOfExamNode(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)throws Exception{
		// The form's room is set back into the form unchanged, so whatever it carried goes on to
		// add_page.
		ClassRoom pageQuery = ((ExamNodeForm)form).getClassRoom();
		((ExamNodeForm)form).setClassRoom(pageQuery);
		return mapping.findForward("add_page");
	}
	
	/**
     * 修改信息
     * forward->0:查询页面;3:修改页面
     */
     public ActionForward update (
             ActionMapping mapping,
             ActionForm form,
             HttpServletRequest request,
             HttpServletResponse response
     ) throws Exception {
    	 ClassRoom update = ((ExamNodeForm)form).getClassRoom();
    	 ActionMessages messages = new ActionMessages();
    	 try {
    		 // 修改数据库中的考点（表单中的考点是它的另一份副本）
    		 ClassRoom room=classRoomService.findById(update.getClassRoomId(),true);
    		 room.setClassRoomNo(update.getClassRoomNo());
    		 List<ClassSeat> classSeats=room.getClassSeats();
    		 // Each seat also carries the room number, so renaming a room rewrites it on every
    		 // seat; a room without seats skips this.
    		 if(classSeats.size()!=0){
    			 for(int i=0;i<classSeats.size();i++){
     				ClassSeat classSeat = classSeats.get(i);
     				classSeat.setClassRoomNo(update.getClassRoomNo());
     			 }
    			 room.setClassSeats(classSeats);
    		 }
    		 // Success forwards to query; any failure returns to update_page.
    		 this.classRoomService.updateClassRoom(room);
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
              "修改考试时间记录失败",
               e);
            return mapping.findForward("update_page");
         }
     }
     
     /**
 	 * 0-添加页面
 	 */
 	public ActionForward reFlesh(ActionMapping mapping, ActionForm form,
 			HttpServletRequest request, HttpServletResponse response)throws Exception{
 		 // Forwards only; the form is left as it was posted.
 		 return mapping.findForward("add_page");
 	}
 	
 	
 	/**
 	 * 0-查询页面，不刷新父listView中的教室信息
 	 */
 	public ActionForward reFleshAdmin(ActionMapping mapping, ActionForm form,
 			HttpServletRequest request, HttpServletResponse response)throws Exception{
 		 // Sets both the instance field and the reFleshClassRoom request attribute to false;
 		 // reFleshNode does the same with true.
 		 reFleshClassRoom=false;
 		 request.setAttribute("reFleshClassRoom", Boolean.FALSE);
 		 return mapping.findForward("query_page");
 	}
 	
 	/**
 	 * 0-查询页面，刷新父listView中的教室信息
 	 */
 	public ActionForward reFleshNode(ActionMapping mapping, ActionForm form,
 			HttpServletRequest request, HttpServletResponse response)throws Exception{
 		 reFleshClassRoom=true;
 		 request.setAttribute("reFleshClassRoom", Boolean.TRUE);
 		 return mapping.findForward("query_page");
 	}
 	
	 /**
	 * 0-跳转到添加页面
	 */
	 public ActionForward gotoAddPage(ActionMapping mapping, ActionForm form,
			 HttpServletRequest request, HttpServletResponse response) throws Exception{
	 // Forwards only, doing no other work.
	 return mapping.findForward("add_page");
 }
	 
	 /**
	 * 0-跳转到考点教室主页面，从考点页面进入时记录所选考点和考管
	 */
	 public ActionForward gotoExamNodeClassRoomMain(ActionMapping mapping, ActionForm form,
			 HttpServletRequest request, HttpServletResponse response) throws Exception{
		 ExamNodeForm examNodeForm = (ExamNodeForm)form;
		 // Only a value of exactly "1" stores ids; any other value, or null, just forwards.
		 String fromExamNodePage=((ExamNodeForm)form).getFromExamNodePage();
		 if( "1".equals(fromExamNodePage)){
			 String checkBoxs[] = examNodeForm.getPkCheckBoxs();
			 if( checkBoxs != null ) {
				 	// The first selected value must hold an exam node id and an admin id joined by
				 	// an underscore; both parts go into the session, so they outlive this request.
				 	String[] ids = checkBoxs[0].split("_");
			    	request.getSession().setAttribute("examNodeIdStr", ids[0]);
			    	request.getSession().setAttribute("adminId", ids[1]);
			    }
		 }
		 // Forwards to query in every case.
		 return mapping.findForward("query");
	 }
}
