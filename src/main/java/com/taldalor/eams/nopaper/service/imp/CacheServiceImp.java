/*
 * Spring service that forwards cache requests to the injected CacheRepository: evictAllCache and
 * putAllCache each make one repository call of the same name and add no logic.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.eams.nopaper.model.location.CacheRepository;
import com.taldalor.eams.nopaper.service.CacheService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CacheServiceImp implements CacheService{
	@Autowired
	private CacheRepository cacheRepository;
	
	@Override
	public void evictAllCache() {
		cacheRepository.evictAllCache();
	}
	
	@Override
	public void putAllCache() {
		cacheRepository.putAllCache();
	}
}
