/*
 * Spring service for classroom records over ClassRoomRepository. Lookups by room number build
 * where fragments and take the first row, and existence checks reduce those lookups to a boolean.
 * List methods can touch each room's seats before returning. findAllByUserRight loads every room
 * and then narrows the list in memory with a commons-collections predicate instead of in the
 * query.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.model.ClassRoom;
import com.taldalor.eams.nopaper.model.ClassSeat;
import com.taldalor.eams.nopaper.model.location.ClassRoomRepository;
import com.taldalor.eams.nopaper.predicate.ClassRoomPredicate;
import com.taldalor.eams.nopaper.service.ClassRoomService;
import com.taldalor.eams.sys.model.User;
import com.taldalor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClassRoomServiceImp implements ClassRoomService {
	@Autowired
	private ClassRoomRepository classRoomRepository;
	@Override
	public void addClassRoom(ClassRoom item) {
		this.classRoomRepository.addClassRoom(item);
	}

	@Override
	public void deleteClassRoom(ClassRoom item) {
		this.classRoomRepository.deleteClassRoom(item);
	}

	public List<ClassRoom> findAll(ClassRoom item) {
		String sql = "";
		// A blank room number adds no clause, so the empty fragment returns every room.
		if (!StringUtil.isNullOrBlank(item.getClassRoomNo())) {
			sql += " and classRoomNo = " + DbUtil.fieldValue(item.getClassRoomNo());
		}
		return this.classRoomRepository.findAll(sql);
	}

	@Override
	public ClassRoom findById(long id) {
		return this.classRoomRepository.findById(id);
	}
	
	@Override
	public ClassRoom findById(long id, boolean fetchAllClassSeat) {
		return this.classRoomRepository.findById(id, fetchAllClassSeat);
	}
	
	@Override
	public void updateClassRoom(ClassRoom item) {
		this.classRoomRepository.updateClassRoom(item);
	}

	public ClassRoomRepository getClassRoomRepository() {
		return classRoomRepository;
	}
	
	@Override
	public boolean hasExist(String id) {
		ClassRoom obj = this.findById(Long.parseLong(id));
		if(obj != null){
			return true;
		}
		return false;
	}
	
    @Override
    public boolean hasExistCode(String code){
    	ClassRoom obj = this.findByClassRoomNo(code);
    	if(obj != null){
			return true;
		}
		return false;
    }
    
    @Override
	public ClassRoom findByClassRoomNo(String code) {
		String sql = " and classRoomNo = " + DbUtil.fieldValue(code);
		List<ClassRoom> classRooms = classRoomRepository.findAll(sql);
		// If several rooms share the number, only the first returned row is used; no match gives
		// null.
		if (classRooms.size() > 0) {
			return classRooms.get(0);
		}
		return null;
	}

	@Override
	public ClassRoom findByClassRoom(String examNode, String seat) {
		// The seat argument is matched against classRoomNo, alongside examNode.
		String sql = " and examNode = " + DbUtil.fieldValue(examNode) + " and classRoomNo = " + DbUtil.fieldValue(seat);
		List<ClassRoom> classRooms = classRoomRepository.findAll(sql);
		if (classRooms.size() > 0) {
			return classRooms.get(0);
		}
		return null;
	}
	
    public void deleteById(String[] ids){
    	for (int i = 0; i < ids.length; i++){
    		// A non-numeric id throws NumberFormatException and ends the loop partway through the
    		// array.
    		ClassRoom ob = findById(Long.parseLong(ids[i]));
			deleteClassRoom(ob);
		}
    }

	@Override
	public List<ClassRoom> findAll(ClassRoom item,
			boolean fetchAllClassSeat) {
		List<ClassRoom> classRooms = findAll(item);
		if (fetchAllClassSeat) {
			for(int i = 0; i< classRooms.size() ; i++){
				classRooms.get(i)
				.getClassSeats().iterator();
			}
			return classRooms;
		}
		return classRooms;
	}

	@Override
	public List<ClassRoom> findAll(String sql) {
		return classRoomRepository.findAll(sql);
	}

	@Override
	public List<ClassRoom> findAll(String sql, boolean fetchAllSeats) {
		List<ClassRoom> classRooms = classRoomRepository.findAll(sql);
		if (fetchAllSeats) {
			for(int i = 0; i< classRooms.size() ; i++){
				// Null rooms are skipped. Reading the first seat's number touches the seat list,
				// and an empty list is left alone.
				if (classRooms.get(i) != null) {
					List<ClassSeat> seats = classRooms.get(i)
					.getClassSeats();
					
					if (seats.size() != 0) {
						seats.get(0).getClassSeatNo();
					}
				}
				
			}
			return classRooms;
		}
		return classRooms;
	}
	
	@Override
	public List<ClassRoom> findAllByUserRight(ClassRoom bean, User loginInfo, boolean checkEnableSchool) {
		String sql = "";
		// All rooms are loaded with an empty where fragment, and checkEnableSchool is passed on as
		// the fetchAllSeats flag.
		List<ClassRoom> sessions = this.findAll("", checkEnableSchool);
		sql += " order by s.adminId, s.examNodeCode";

		// Filter by room no
		if (!StringUtil.isNullOrBlank(bean.getClassRoomNo())) {
			// CollectionUtils.filter removes, in place, every room that ClassRoomPredicate rejects
			// for the bean's room number; a blank number keeps the full list.
			CollectionUtils.filter(sessions, new ClassRoomPredicate(bean
					.getClassRoomNo()));
		}
		return sessions;
	}

	@Override
	public List<String> findRoomNos(String examNodeCode) {
		// A null or empty code leaves nodeCode null for the repository. Any other value goes
		// through Long.valueOf, which throws NumberFormatException if it is not numeric.
		Long nodeCode = null;
		if(examNodeCode != null){
			if(examNodeCode.length() > 0){
				nodeCode = Long.valueOf(examNodeCode);
			}
		}
		return this.classRoomRepository.findRoomNos(nodeCode);
	}
}
