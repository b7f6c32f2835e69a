/*
 * Persists a classroom in tbl_class_room with a generated id, a room number of up to 60 characters
 * and its seats. The seats form a one-directional one-to-many held through a classRoomId column in
 * the seat table, so ClassSeat keeps no mapped link back to its room. Saving, updating or deleting
 * a room cascades to the seats in its list.
 */
package com.taldalor.eams.nopaper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "tbl_class_room")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class ClassRoom implements Serializable {

	private static final long serialVersionUID = -3682815617751872252L;
	private long classRoomId;
	private String classRoomNo;
	/**
	 * Initialised empty so seats can be added to a new room before it is saved. When a room is
	 * loaded, Hibernate installs its own lazy collection through setClassSeats.
	 */
	private List<ClassSeat> classSeats = new ArrayList<ClassSeat>();
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "classRoomId", unique = true, nullable = false)
	public long getClassRoomId() {
		return classRoomId;
	}
	public void setClassRoomId(long classRoomId) {
		this.classRoomId = classRoomId;
	}
	
	@Column(name = "classRoomNo", length=60)
	public String getClassRoomNo() {
		return classRoomNo;
	}
	public void setClassRoomNo(String classRoomNo) {
		this.classRoomNo = classRoomNo;
	}
	
	/**
	 * Seats are fetched lazily, so on a loaded room this list can only be read while its session
	 * is open. The collection is also cached read-write along with the room.
	 */
	@OneToMany(cascade=CascadeType.ALL,fetch=FetchType.LAZY)
	@JoinColumn(name="classRoomId")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public List<ClassSeat> getClassSeats() {
		return classSeats;
	}
	public void setClassSeats(List<ClassSeat> classSeats) {
		this.classSeats = classSeats;
	}

}
