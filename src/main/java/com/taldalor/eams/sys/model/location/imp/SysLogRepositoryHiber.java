/*
 * Writes and reads SysLog records through the inherited Hibernate template.
 */
package com.taldalor.eams.sys.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.sys.model.SysLog;
import com.taldalor.eams.sys.model.location.SysLogRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SysLogRepositoryHiber extends BaseHibernateRepository implements SysLogRepository {
	
	@Override
	public void addSysLog(SysLog sl){
		// save treats the log as a new entity to insert, where the other repositories use
		// saveOrUpdate.
		this.getHibernateTemplate().save(sl);
	}
	
	@Override
	public List<SysLog> findSysLog(){
		// Returns every SysLog row with no filter or ordering.
		return this.getHibernateTemplate().find("from SysLog");
	}
}
