/*
 * Persists a single seat in tbl_class_seat as a generated id and a seat number of up to 60
 * characters. The seat's link to its room is the classRoomId column, which is written from the
 * ClassRoom side. The room number, room object and room id held here are transient: Hibernate
 * neither stores nor loads them, and they carry only values that callers set in memory.
 */
package com.taldalor.eams.nopaper.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "tbl_class_seat")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class ClassSeat   {

	private long classSeatId;
	private String classSeatNo;
	private String classRoomNo;
	private ClassRoom classRoom;
	/**
	 * This is a String even though ClassRoom ids are long. Being transient, Hibernate does not
	 * fill it from the classRoomId foreign key column of this table.
	 */
	private String classRoomId;
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "classSeatId", unique = true, nullable = false)
	public long getClassSeatId() {
		return classSeatId;
	}
	public void setClassSeatId(long classSeatId) {
		this.classSeatId = classSeatId;
	}
	
	@Column(name = "classSeatNo", length=60)
	public String getClassSeatNo() {
		return classSeatNo;
	}
	public void setClassSeatNo(String classSeatNo) {
		this.classSeatNo = classSeatNo;
	}
	@Transient
	public String getClassRoomNo() {
		return classRoomNo;
	}
	public void setClassRoomNo(String classRoomNo) {
		this.classRoomNo = classRoomNo;
	}
	@Transient
	public ClassRoom getClassRoom() {
		return classRoom;
	}
	public void setClassRoom(ClassRoom classRoom) {
		this.classRoom = classRoom;
	}
	@Transient
	public String getClassRoomId() {
		return classRoomId;
	}
	public void setClassRoomId(String classRoomId) {
		this.classRoomId = classRoomId;
	}
}
