/*
 * Spring service that hands a caller-built SQL string straight to CommonRepository.findBySQL and
 * returns the repository's List of Object arrays unchanged.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.eams.nopaper.model.location.CommonRepository;
import com.taldalor.eams.nopaper.service.CommonService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommonServiceImp implements CommonService {
	@Autowired
	private CommonRepository commonRepository;
	
	@Override
	public List<Object[]> findBySQL(String sql){
		return this.commonRepository.findBySQL(sql);
	}
}
