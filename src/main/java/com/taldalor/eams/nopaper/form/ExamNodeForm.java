/*
 * Struts form for classroom and seat pages. It binds a classroom and a seat as nested objects and
 * carries a classroom number, a per-seat number, two markers for the page the request came from,
 * and the highest seat number passed back when a seat is added. All fields are plain state set by
 * binding or by an action, and no method reads or changes another field.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.ClassRoom;
import com.taldalor.eams.nopaper.model.ClassSeat;

public class ExamNodeForm extends BaseActionForm {
    
	private static final long serialVersionUID = -2354914653950898877L;
	
	/**
	 * Created up front so that nested parameters under classRoom and classSeat have an object to
	 * bind into; only a setter passed null makes a getter return null.
	 */
	private ClassRoom classRoom = new ClassRoom();

    private ClassSeat classSeat = new ClassSeat();
    
    private String classRoomNo;
    
    private String perClassSeatNo;
    
    private String fromExamNodePage;
    
    private String fromClassRoomPage;
	
	//添加位置时，后台传递的最大位置
	private String addClassSeatNo;
	
    public ClassRoom getClassRoom() {
	    return classRoom;
    }

    public void setClassRoom(ClassRoom classRoom) {
	    this.classRoom = classRoom;
    }

	public String getClassRoomNo() {
		return classRoomNo;
	}

	public void setClassRoomNo(String classRoomNo) {
		this.classRoomNo = classRoomNo;
	}

	public String getPerClassSeatNo() {
		return perClassSeatNo;
	}

	public void setPerClassSeatNo(String perClassSeatNo) {
		this.perClassSeatNo = perClassSeatNo;
	}

	public String getFromExamNodePage() {
		return fromExamNodePage;
	}

	public void setFromExamNodePage(String fromExamNodePage) {
		this.fromExamNodePage = fromExamNodePage;
	}

	public ClassSeat getClassSeat() {
		return classSeat;
	}

	public void setClassSeat(ClassSeat classSeat) {
		this.classSeat = classSeat;
	}

	public String getAddClassSeatNo() {
		return addClassSeatNo;
	}

	public void setAddClassSeatNo(String addClassSeatNo) {
		this.addClassSeatNo = addClassSeatNo;
	}

	public String getFromClassRoomPage() {
		return fromClassRoomPage;
	}

	public void setFromClassRoomPage(String fromClassRoomPage) {
		this.fromClassRoomPage = fromClassRoomPage;
	}
}
