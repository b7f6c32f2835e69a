/*
 * Manages exam room seats through a Struts dispatch action: it lists the seats of the rooms a user
 * may see, adds seats in bulk or one at a time, renumbers a seat and deletes seats. Seats are
 * never saved on their own. Each write loads the owning ClassRoom with its seat list, edits that
 * list in memory and saves the whole room through classRoomService.updateClassRoom.
 * gotoClassRoomSeatMain stores classRoomIdStr, examNodeIdStr and the classRoomtoClassSeat flag in
 * the session. The add-page setup methods and the filtered listing read classRoomIdStr, and the
 * flag decides where insert and insertOne forward. Every failure is handled the same way: a
 * DAOException adds its own tip message key, any other exception adds errors.general, and the
 * error is logged.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.form.ExamNodeForm;
import com.taldalor.eams.nopaper.model.ClassRoom;
import com.taldalor.eams.nopaper.model.ClassSeat;
import com.taldalor.eams.nopaper.service.ClassRoomService;
import com.taldalor.eams.nopaper.service.ClassSeatService;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Collections;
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
 * 座位管理Action
 */
public class ExamSeatManageAction extends BaseDispatchAction {

    /** Logger 对象 */
    private static Logger logger = Logger.getLogger(ExamClassManageAction.class);

    /** ClassRoomService引用 */
    @Autowired
    private ClassRoomService classRoomService;

    /**
     * Used only by findByPK to load a single seat by its id; every write goes through
     * classRoomService on the owning room.
     */
    @Autowired
    private ClassSeatService classSeatService;

    private boolean reFleshClassRoom = false;

    /**
     * 查询
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    @SuppressWarnings("unchecked")
    public ActionForward selectCollection(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // The form's seat serves as the filter holder, and only its room number is passed to the
        // room query.
        ClassSeat classSeat = ((ExamNodeForm) form).getClassSeat();
        User loginUser = this.getLoginUser(request);
        // A clearParam value of yes blanks the room-number filter before the query is built.
        if (request.getParameter("clearParam") != null && request.getParameter("clearParam").equals("yes")) {
            classSeat.setClassRoomNo("");
        }

        ActionMessages messages = new ActionMessages();
        List<Object[]> resultData = new ArrayList<Object[]>();
        List<ClassSeat> queryList = new ArrayList<ClassSeat>();
        try {
            // 调用业务层获取列表
            ClassRoom bean = new ClassRoom();
            bean.setClassRoomNo(classSeat.getClassRoomNo());
            // When the request comes from the room page, the filter is replaced by the session
            // value classRoomIdStr, which gotoClassRoomSeatMain or another caller must have stored
            // beforehand.
            if ("1".equals(((ExamNodeForm) form).getFromClassRoomPage())) {
                bean.setClassRoomNo((String) request.getSession().getAttribute("classRoomIdStr"));
            }
            // Returns the rooms matching the filter that are visible to the logged-in user; each
            // room's seat list is then merged into one flat list.
            List<ClassRoom> tempResultData = (List<ClassRoom>) classRoomService.findAllByUserRight(bean, loginUser, true);
            ClassRoom tempClassRoom = null;
            List<ClassSeat> tempClassSeatList = null;
            for (int i = 0; i < tempResultData.size(); i++) {
                tempClassRoom = tempResultData.get(i);
                tempClassSeatList = tempResultData.get(i).getClassSeats();
                // Each seat is stamped with its room's number and id, because the flat list no
                // longer shows which room a seat came from and the page needs both values for each
                // row.
                for (int j = 0; j < tempClassSeatList.size(); j++) {
                    tempClassSeatList.get(j).setClassRoomNo(tempClassRoom.getClassRoomNo());
                    tempClassSeatList.get(j).setClassRoomId(String.valueOf(tempClassRoom.getClassRoomId()));
                }
                queryList.addAll(tempClassSeatList);
            }
            // 设置到request中
            request.setAttribute("queryList", queryList);
        } catch (Exception e) {
            // DAOException supplies its own message key; every other exception is reported with
            // the generic errors.general key.
            if (e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]查询考点失败", e);
        }
        // 刷新页面
        boolean reFleshClassRoom = true;
        // The request flag is set to true on both the success and the failure path, so the page
        // always receives it.
        request.setAttribute("reFleshClassRoom", reFleshClassRoom);
        // Clears the deletetoBack session attribute on every listing.
        request.getSession().setAttribute("deletetoBack", null);
        return mapping.findForward("query_page");
    }

    /**
     * 添加座位（一次添加多个座位信息并保存）
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward insert(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Resolves the target room id before the try block, so a failed lookup or an unparsable id
        // propagates out of the method instead of becoming a page message.
        ClassSeat classSeat = ((ExamNodeForm) form).getClassSeat();
        long classRoomNo = 0;
        // A non-null room number on the form wins and is turned into an id by lookup; only when it
        // is null is classRoomId parsed, which is the value addClassSeatOfClassRoom puts on the
        // form.
        if (classSeat.getClassRoomNo() != null) {
            classRoomNo = classRoomService.findByClassRoomNo(classSeat.getClassRoomNo()).getClassRoomId();
        } else {
            classRoomNo = Long.parseLong(classSeat.getClassRoomId());
        }
        if (request.getParameter("examNodeRoomSeat") != null) {
            request.setAttribute("examNodeRoomSeat", "yes");
        }
        // addClassSeatNo is the number of seats to create. It is parsed inside the try, so a
        // non-numeric value ends in errors.general and nothing is saved.
        String classSeatNo = ((ExamNodeForm) form).getAddClassSeatNo();
        ActionMessages messages = new ActionMessages();
        try {
            // 调用业务层保存
            long addNumber = Long.parseLong(classSeatNo);

            // The room is loaded together with its seat list, and that list is extended in place
            // before the single save below.
            ClassRoom tempClassRoom = classRoomService.findById(classRoomNo, true);

            // 获得当前班级的座位
            if (tempClassRoom != null && tempClassRoom.getClassSeats().size() != 0) {
                // New seats fill missing numbers from the lowest upward. Numbers below the
                // smallest existing seat are filled first, then the gaps between seats, and only
                // then numbers after the highest seat.
                List<ClassSeat> tempClassSeatList = tempClassRoom.getClassSeats();
                // 将座位按座位号排序
                List<Long> tempList = new ArrayList<Long>();
                for (int i = 0; i < tempClassSeatList.size(); i++) {
                    // Seat numbers are compared as longs so that "09" sorts before "10". Any
                    // non-numeric existing seat number throws here, which aborts the insert before
                    // anything is saved.
                    tempList.add(Long.parseLong(tempClassSeatList.get(i).getClassSeatNo()));
                }
                Collections.sort(tempList);
                // The first phase runs only when seat 1 is missing, that is, when the smallest
                // existing number is above 1.
                if (tempList.size() != 0 && tempList.get(0) > 1) {

                    for (int i = 0; i < tempList.size(); i++) {
                        // After one fill, the list is rebuilt and its smallest value becomes 1, so
                        // the remaining iterations of this loop find nothing to do.
                        if (tempList.get(0) > 1) {

                            // Fewer seats are requested than are missing below the lowest seat, so
                            // only 1 through addNumber are created. For example, with lowest seat
                            // 6 and addNumber 3, seats 01, 02 and 03 are created and nothing is
                            // left to add.
                            if (tempList.get(0) > addNumber) {
                                // 补充
                                if (addNumber > 0) {
                                    for (long j = 0; j < addNumber; j++) {
                                        ClassSeat classSeatNew = new ClassSeat();
                                        // j is one less than the seat number, so j < 9 pads
                                        // numbers 1 to 9 to "01" through "09"; numbers from 10
                                        // upward are written as they are.
                                        if (j < 9) {
                                            classSeatNew.setClassSeatNo("0" + String.valueOf(j + 1));
                                        } else {
                                            classSeatNew.setClassSeatNo(String.valueOf(j + 1));
                                        }
                                        tempClassRoom.getClassSeats().add(classSeatNew);
                                    }
                                    addNumber = 0;
                                    // The sorted number list is rebuilt from the enlarged seat
                                    // list so that the gap pass below sees the newly added seats.
                                    tempClassSeatList = tempClassRoom.getClassSeats();
                                    tempList = new ArrayList<Long>();
                                    for (int s = 0; s < tempClassSeatList.size(); s++) {
                                        tempList.add(Long.parseLong(tempClassSeatList.get(s).getClassSeatNo()));
                                    }
                                    Collections.sort(tempList);
                                }
                            } else {
                                // 补充
                                if (addNumber > 0) {
                                    // Enough seats were requested to cover every number below the
                                    // lowest seat, so all of 1 through lowest minus 1 are created.
                                    // Here j is the seat number itself, so the padding test is j
                                    // <= 9.
                                    for (long j = 1; j < tempList.get(0); j++) {
                                        ClassSeat classSeatNew = new ClassSeat();
                                        if (j <= 9) {
                                            classSeatNew.setClassSeatNo("0" + String.valueOf(j));
                                        } else {
                                            classSeatNew.setClassSeatNo(String.valueOf(j));
                                        }
                                        tempClassRoom.getClassSeats().add(classSeatNew);
                                    }
                                    // Deducts the lowest-1 seats just created. For example, with
                                    // existing seats 04 and 05 and addNumber 5, seats 01 to 03 are
                                    // created, 5 - 4 + 1 leaves 2 to add, and the list becomes 1
                                    // to 5.
                                    addNumber = addNumber - tempList.get(0) + 1;
                                    tempClassSeatList = tempClassRoom.getClassSeats();
                                    tempList = new ArrayList<Long>();
                                    for (int s = 0; s < tempClassSeatList.size(); s++) {
                                        tempList.add(Long.parseLong(tempClassSeatList.get(s).getClassSeatNo()));
                                    }
                                    Collections.sort(tempList);
                                }
                            }
                        }
                    }
                }

                // The second phase walks adjacent pairs in the sorted list. It fills holes while
                // seats remain to add, and the last index handles whatever is still left over.
                for (int i = 0; i < tempList.size(); i++) {
                    if (i < tempList.size() - 1) {
                        long temp1 = tempList.get(i + 1);
                        long temp2 = tempList.get(i);
                        if ((temp1 - temp2) > 1) {
                            // A difference d between neighbours means d - 1 missing numbers. If d
                            // <= addNumber, the whole hole is filled and d - 1 is deducted;
                            // otherwise only the next addNumber numbers after the lower seat are
                            // filled. Example: seats 1, 2, 5, 9 with addNumber 4 gives 3 and 4 (2
                            // left), then 6 and 7 (0 left).
                            if ((temp1 - temp2) <= addNumber) {
                                for (long j = 1; j < temp1 - temp2; j++) {
                                    ClassSeat classSeatNew = new ClassSeat();
                                    // New seat numbers are the lower neighbour plus j; values up
                                    // to 9 get a leading zero.
                                    if (tempList.get(i) + j <= 9) {
                                        classSeatNew.setClassSeatNo("0" + String.valueOf(tempList.get(i) + j));
                                    } else {
                                        classSeatNew.setClassSeatNo(String.valueOf(tempList.get(i) + j));
                                    }
                                    tempClassRoom.getClassSeats().add(classSeatNew);
                                }
                                addNumber = addNumber - (temp1 - temp2) + 1;
                            } else {
                                for (long j = 1; j <= addNumber; j++) {
                                    ClassSeat classSeatNew = new ClassSeat();
                                    if (tempList.get(i) + j <= 9) {
                                        classSeatNew.setClassSeatNo("0" + String.valueOf(tempList.get(i) + j));
                                    } else {
                                        classSeatNew.setClassSeatNo(String.valueOf(tempList.get(i) + j));
                                    }
                                    tempClassRoom.getClassSeats().add(classSeatNew);
                                }
                                addNumber = 0;
                            }
                        }
                    } else {
                        // Any count still left after the holes is appended after the highest seat.
                        // Continuing the 04 and 05 example, nn is 5 and the remaining 2 become 06
                        // and 07, so the room ends with seats 01 to 07.
                        if (addNumber > 0) {
                            long nn = tempList.get(tempList.size() - 1);
                            for (long j = 0; j < addNumber; j++) {
                                ClassSeat classSeatNew = new ClassSeat();
                                // nn + j < 9 means the new number nn + j + 1 is at most 9, so that
                                // number is zero-padded.
                                if (nn + j < 9) {
                                    classSeatNew.setClassSeatNo("0" + String.valueOf(nn + j + 1));
                                } else {
                                    classSeatNew.setClassSeatNo(String.valueOf(nn + j + 1));
                                }
                                tempClassRoom.getClassSeats().add(classSeatNew);
                            }
                        }
                    }
                }

            }
            // This branch handles only a room with no seats; a room that had seats still has them
            // after the phases above. Seats 1 through addNumber are numbered directly, so
            // addNumber 12 gives 01 to 09, then 10, 11 and 12.
            if (tempClassRoom != null && tempClassRoom.getClassSeats().size() == 0) {
                for (long j = 0; j < addNumber; j++) {
                    ClassSeat classSeatNew = new ClassSeat();
                    if (j < 9) {
                        classSeatNew.setClassSeatNo("0" + String.valueOf(j + 1));
                    } else {
                        classSeatNew.setClassSeatNo(String.valueOf(j + 1));
                    }
                    tempClassRoom.getClassSeats().add(classSeatNew);
                }
            }

            // The new seats carry only a seat number; they reach storage as part of the saved
            // room's seat list.
            classRoomService.updateClassRoom(tempClassRoom);

            // 添加成功
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("insert.record.success"));
            // 保存消息
            this.saveMessages(request, messages);

        } catch (Exception e) {
            // 添加失败
            if (e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]增加考试时间记录失败", e);
        }
        // 刷新页面
        boolean reFleshClassRoom = true;
        request.setAttribute("reFleshClassRoom", reFleshClassRoom);
        // When the session flag set by gotoClassRoomSeatMain is present, the request returns to
        // the per-room seat view; otherwise it returns to the general query.
        if (request.getSession().getAttribute("classRoomtoClassSeat") != null) {
            return mapping.findForward("query_class_seat");
        } else {
            return mapping.findForward("query");
        }
    }

    /**
     * 添加（一次添加一个座位并保存）
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward insertOne(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Resolves the room exactly as insert does, and also outside the try block.
        ClassSeat classSeat = ((ExamNodeForm) form).getClassSeat();
        long classRoomNo = 0;
        if (classSeat.getClassRoomNo() != null) {
            classRoomNo = classRoomService.findByClassRoomNo(classSeat.getClassRoomNo()).getClassRoomId();
        } else {
            classRoomNo = Long.parseLong(classSeat.getClassRoomId());
        }
        if (request.getParameter("examNodeRoomSeat") != null) {
            request.setAttribute("examNodeRoomSeat", "yes");
        }
        ActionMessages messages = new ActionMessages();
        // The forward decision is read once, before the try, and is used on the duplicate, success
        // and failure paths.
        Object forward = request.getSession().getAttribute("classRoomtoClassSeat");
        int temp = 0;
        try {
            // 调用业务层保存
            ClassRoom tempClassRoom = classRoomService.findById(classRoomNo, true);
            if (tempClassRoom != null && tempClassRoom.getClassSeats() != null) {
                for (int i = 0; i < tempClassRoom.getClassSeats().size(); i++) {
                    // Duplicates are found by exact string equality, so "1" and "01" count as
                    // different seat numbers.
                    if (tempClassRoom.getClassSeats().get(i).getClassSeatNo().equals(classSeat.getClassSeatNo())) {
                        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.db.duplicate"));
                        temp = 1;
                        // 刷新页面
                        boolean reFleshClassRoom = true;
                        request.setAttribute("reFleshClassRoom", reFleshClassRoom);
                        // 保存消息
                        this.saveErrors(request, messages);
                        // The duplicate path returns before updateClassRoom, so nothing is saved
                        // and only the error message reaches the page.
                        if (forward != null) {
                            return mapping.findForward("query_class_seat");
                        }

                        return mapping.findForward("query");
                    }
                }
                if (temp == 0) {
                    // Appends the form's own seat object, carrying whatever number and room fields
                    // the form bound.
                    tempClassRoom.getClassSeats().add(classSeat);
                }
            }
            // Saves the room with the extra seat; a DAOException or any other failure here becomes
            // a page error.
            classRoomService.updateClassRoom(tempClassRoom);
            // 添加成功
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("insert.record.success"));
            // 保存消息
            this.saveMessages(request, messages);
        } catch (Exception e) {
            // 添加失败
            if (e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]增加座位记录失败", e);
        }
        if (forward != null) {
            return mapping.findForward("query_class_seat");
        } else {
            return mapping.findForward("query");
        }
    }

    /**
     * 多记录删除
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward deleteMultiRecords(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Each checked value has the form roomId_seatId and selects one seat to remove.
        String[] ids = ((ExamNodeForm) form).getPkCheckBoxs();

        ActionMessages messages = new ActionMessages();
        int successCount = 0;

        try {
            // 循环遍历每个id进行删除
            for (int i = 0; i < ids.length; i++) {
                String[] tempdeleteId = ids[i].split("_");
                // The room is reloaded with its seats for every checked value, so several seats in
                // one room lead to several separate saves.
                ClassRoom tempClassRoom = classRoomService.findById(Long.parseLong(tempdeleteId[0]), true);

                List<ClassSeat> tempClassSeatList = tempClassRoom.getClassSeats();
                // Removes the first seat whose id, as a string, matches the second part. If none
                // matches, nothing is removed, yet the room is still saved and counted as a
                // success.
                for (int j = 0; j < tempClassSeatList.size(); j++) {
                    if (String.valueOf(tempClassSeatList.get(j).getClassSeatId()).equals(tempdeleteId[1])) {
                        tempClassSeatList.remove(j);
                        break;
                    }
                }
                tempClassRoom.setClassSeats(tempClassSeatList);
                classRoomService.updateClassRoom(tempClassRoom);
                // Counts only rooms saved before the first exception; an exception ends the whole
                // loop. If ids is null, reading its length throws inside the try, and that is
                // handled like any other failure.
                successCount++;
            }
        } catch (Exception e) {
            if (e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]删除座位记录失败", e);
        }
        // On failure the summary reports how many succeeded and how many did not. For example, 5
        // checked values failing on the third give 2 and 3; a null ids array reports 0 as the
        // failed count.
        if (!messages.isEmpty()) {
            // 整体结果信息提示
            messages.add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("delete.record.failed", new Integer(successCount), new Integer(ids == null ? 0 : ids.length
                            - successCount)));
            // 保存结果信息
            this.saveErrors(request, messages);
        } else {
            // 删除成功
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.success", new Integer(
                    successCount)));
            // 保存结果信息
            this.saveMessages(request, messages);
        }
        return mapping.findForward("query");
    }

    /**
     * 查询指定座位信息/更新页面加载
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward findByPK(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Only the first checked value is used, in the form roomId_seatId.
        ExamNodeForm ensForm = (ExamNodeForm) form;
        String[] id = ensForm.getPkCheckBoxs();

        ActionMessages messages = new ActionMessages();

        try {
            String[] tempdeleteId = id[0].split("_");
            // The seat is loaded by the seat-id part; a missing value or a non-numeric part ends
            // in errors.general.
            ClassSeat classSeat = classSeatService.findById(Long.parseLong(tempdeleteId[1]));
            // The room-id part is stamped onto the seat so that update can reload the owning room
            // from classRoomId.
            classSeat.setClassRoomId(tempdeleteId[0]);
            // 把座位信息设置到form中
            ensForm.setClassSeat(classSeat);
        } catch (Exception e) {
            // 查询失败
            if (e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]根据主键查询考点记录失败", e);
        }

        // Forwards to the update page whether the lookup succeeded or failed.
        return mapping.findForward("update_page");
    }

    /**
     * 设置座位所属考场并进入添加页面
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward addClassSeatOfClassRoom(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Requires the classRoomIdStr session attribute. If it is absent, toString throws outside
        // any try block and the exception leaves the method.
        String classRoomId = request.getSession().getAttribute("classRoomIdStr").toString();
        ClassSeat classSeat = ((ExamNodeForm) form).getClassSeat();
        // Puts the session room id onto the form's seat; insert uses it only when the seat's room
        // number is null.
        classSeat.setClassRoomId(classRoomId);
        ((ExamNodeForm) form).setClassSeat(classSeat);
        // Sets a page flag, and copies the examNodeRoomSeat parameter through when it is present,
        // as insert also does.
        request.setAttribute("noShowAdminAndExamNode", "true");
        String examNodeRoomSeat = request.getParameter("examNodeRoomSeat");
        if (examNodeRoomSeat != null) {
            request.setAttribute("examNodeRoomSeat", examNodeRoomSeat.toString());
        }

        return mapping.findForward("add_page");
    }

    /**
     * 设置座位所属考场并进入单个座位添加页面
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward addClassSeatOfClassRoomOne(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Same setup as addClassSeatOfClassRoom, with the same need for the session attribute, but
        // it leads to the single-seat page that posts to insertOne.
        String classRoomId = request.getSession().getAttribute("classRoomIdStr").toString();
        ClassSeat classSeat = ((ExamNodeForm) form).getClassSeat();
        classSeat.setClassRoomId(classRoomId);
        ((ExamNodeForm) form).setClassSeat(classSeat);
        request.setAttribute("noShowAdminAndExamNode", "true");
        String examNodeRoomSeat = request.getParameter("examNodeRoomSeat");
        if (examNodeRoomSeat != null) {
            request.setAttribute("examNodeRoomSeat", examNodeRoomSeat.toString());
        }

        return mapping.findForward("add_one_page");
    }

    /**
     * 更新记录
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // The form's seat must carry the room id and seat id, as findByPK sets them, along with
        // the new seat number.
        ClassSeat classSeat = ((ExamNodeForm) form).getClassSeat();
        // Passes clearParam through to the next page as a request attribute.
        if (request.getParameter("clearParam") != null && request.getParameter("clearParam").equals("yes")) {
            request.setAttribute("clearParam", "yes");
        }

        ActionMessages messages = new ActionMessages();
        try {
            ClassRoom tempClassRoom = classRoomService.findById(Long.parseLong(classSeat.getClassRoomId()), true);
            if (tempClassRoom != null) {
                List<ClassSeat> tempClassSeatList = tempClassRoom.getClassSeats();
                for (int i = 0; i < tempClassSeatList.size(); i++) {
                    // Every seat in the room is checked, including the one being edited, so a seat
                    // number that is submitted unchanged is also rejected as a duplicate and leads
                    // back to the update page.
                    if (tempClassSeatList.get(i).getClassSeatNo().equals(classSeat.getClassSeatNo())) {
                        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.db.duplicate"));
                        this.saveErrors(request, messages);
                        return mapping.findForward("update_page");
                    }
                }
                for (int i = 0; i < tempClassSeatList.size(); i++) {
                    ClassSeat tempClassSeat = tempClassSeatList.get(i);
                    // Finds the edited seat by id and changes only its number. If no id matches,
                    // the room is saved unchanged and still reported as a success.
                    if (tempClassSeat.getClassSeatId() == classSeat.getClassSeatId()) {
                        tempClassSeat.setClassSeatNo(classSeat.getClassSeatNo());
                        break;
                    }
                }
                tempClassRoom.setClassSeats(tempClassSeatList);
                classRoomService.updateClassRoom(tempClassRoom);
            }
            // 更新成功
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("update.record.success"));
            // 保存消息
            this.saveMessages(request, messages);
        } catch (Exception e) {
            // 更新失败
            if (e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]修改考试时间记录失败", e);
            // A failure returns to the update page so the input can be corrected; success
            // continues to the query forward.
            return mapping.findForward("update_page");
        }
        return mapping.findForward("query");
    }

    /**
     * 刷新新增页面
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward reFlesh(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // Shows the bulk add page again without setting any request attributes.
        return mapping.findForward("add_page");
    }

    /**
     * 刷新院校管理人员页面
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward reFleshAdmin(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // The only refresh method that sets reFleshClassRoom to false.
        boolean reFleshClassRoom = false;
        request.setAttribute("reFleshClassRoom", reFleshClassRoom);
        return mapping.findForward("query_page");
    }

    /**
     * 刷新考点管理人员页面
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward reFleshNode(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Same forward as reFleshAdmin, but with reFleshClassRoom set to true.
        boolean reFleshClassRoom = true;
        request.setAttribute("reFleshClassRoom", reFleshClassRoom);
        return mapping.findForward("query_page");
    }

    /**
     * 刷新考点管理添加座位位置
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward reFleshNodeAddSeat(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        boolean reFleshClassRoom = true;
        request.setAttribute("reFleshClassRoom", reFleshClassRoom);
        // Returns to the bulk add page with the flag set to true.
        return mapping.findForward("add_page");
    }

    /**
     * 刷新新增页面
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward reFleshOne(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // Shows the single-seat add page again without setting any request attributes.
        return mapping.findForward("add_one_page");
    }

    /**
     * 刷新考点管理添加座位位置
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward reFleshNodeOne(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        boolean reFleshClassRoom = true;
        request.setAttribute("reFleshClassRoom", reFleshClassRoom);
        // Returns to the single-seat add page with reFleshClassRoom set to true.
        return mapping.findForward("add_one_page");
    }

    /**
     * 进入座位添加页面
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward gotoAddPage(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // Plain forward to the bulk add page; the room id is not set, unlike in
        // addClassSeatOfClassRoom.
        return mapping.findForward("add_page");
    }

    /**
     * 进入单个座位添加页面
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward gotoAddOnePage(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // Plain forward to the single-seat add page, also without setting the room id.
        return mapping.findForward("add_one_page");
    }

    /**
     * 进入考点座位页面
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     * @throws Exception
     *             发生例外时, 抛出
     */
    public ActionForward gotoClassRoomSeatMain(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Here the first checked value has the form examNodeId_classRoomId. If nothing is checked,
        // the session is left unchanged and the request still forwards to query.
        String[] id = ((ExamNodeForm) form).getPkCheckBoxs();
        if (id != null) {
            String[] tempdeleteId = id[0].split("_");
            request.getSession().setAttribute("examNodeIdStr", tempdeleteId[0]);
            request.getSession().setAttribute("classRoomIdStr", tempdeleteId[1]);
            // The flag stays in the session afterwards and makes insert and insertOne return to
            // query_class_seat.
            request.getSession().setAttribute("classRoomtoClassSeat", "yes");
        }
        return mapping.findForward("query");
    }
}
