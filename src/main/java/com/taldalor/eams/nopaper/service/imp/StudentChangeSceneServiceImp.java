/*
 * Spring service that passes each StudentChangeScene operation straight to the injected
 * StudentChangeSceneRepository, adding no checks or filtering of its own, so callers get the
 * repository's results and exceptions unchanged.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.eams.nopaper.model.StudentChangeScene;
import com.taldalor.eams.nopaper.model.location.StudentChangeSceneRepository;
import com.taldalor.eams.nopaper.service.StudentChangeSceneService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StudentChangeSceneServiceImp implements StudentChangeSceneService {

	@Autowired
	private StudentChangeSceneRepository studentChangeSceneRepository;

	public void add(StudentChangeScene studentChangeScene) {
		studentChangeSceneRepository.add(studentChangeScene);
	}

	public void delete(StudentChangeScene studentChangeScene) {
		studentChangeSceneRepository.delete(studentChangeScene);
	}

	/**
	 * The condition string and eol flag reach the repository as given; the one-argument overload
	 * below omits the flag and leaves that case to the repository.
	 */
	public List<StudentChangeScene> findAll(String condition,boolean eol) {
		return studentChangeSceneRepository.findAll(condition, eol);
	}

	public List<StudentChangeScene> findAll(String condition) {
		return studentChangeSceneRepository.findAll(condition);
	}

	public StudentChangeScene findById(long id) {
		return studentChangeSceneRepository.findById(id);
	}

	public void update(StudentChangeScene studentChangeScene) {
		studentChangeSceneRepository.update(studentChangeScene);
	}

}
