/*
 * Spring service over ClassSeatRepository for seat records: add, delete, update and lookup by id
 * each forward to the repository method with the matching purpose.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.eams.nopaper.model.ClassSeat;
import com.taldalor.eams.nopaper.model.location.ClassSeatRepository;
import com.taldalor.eams.nopaper.service.ClassSeatService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClassSeatServiceImpl implements ClassSeatService {
	@Autowired
	private ClassSeatRepository classSeatRepository;

	@Override
	public void addClassSeat(ClassSeat item) {
		this.classSeatRepository.addClassSeat(item);
	}

	@Override
	public void deleteClassSeat(ClassSeat item) {
		this.classSeatRepository.deleteClassSeat(item);
	}

	
	@Override
	public ClassSeat findById(long id) {
		return this.classSeatRepository.findById(id);
	}

	@Override
	public void updateClassSeat(ClassSeat item) {
		this.classSeatRepository.updateClassSeat(item);
	}

	/**
	 * The where argument goes to the repository's findAll unchanged, so the caller writes the
	 * whole filter fragment.
	 */
	@Override
	public List<ClassSeat> findAllBySqlWhere(String where) {
		return this.classSeatRepository.findAll(where);
	}
}
