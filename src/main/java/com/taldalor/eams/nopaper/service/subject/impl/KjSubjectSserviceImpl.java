/*
 * Implements the subject service by passing every call straight to the injected repository. Add,
 * delete and update print a tagged error line and rethrow the failure wrapped in a
 * RuntimeException, so callers still see it. The two lookups instead print the tag and stack trace
 * and return null. Both lookups also return null for an empty result, so null means either nothing
 * found or a failed query.
 */
package com.taldalor.eams.nopaper.service.subject.impl;

import com.taldalor.eams.nopaper.model.location.subject.IkjSubjectRepository;
import com.taldalor.eams.nopaper.model.subject.KjSubject;
import com.taldalor.eams.nopaper.service.subject.IkjSubjectService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class KjSubjectSserviceImpl implements IkjSubjectService{


	/**
	 * Filled by Spring field injection; the setter lets a repository be supplied without Spring.
	 */
	@Autowired
	private IkjSubjectRepository kjSubjectRepository;
	
	public IkjSubjectRepository getKjSubjectRepository() {
		return kjSubjectRepository;
	}

	public void setKjSubjectRepository(IkjSubjectRepository kjSubjectRepository) {
		this.kjSubjectRepository = kjSubjectRepository;
	}

	/**
	 * 增加会计科目
	 */
	public void addKjSubject(KjSubject kjSubject) {
		try{
			this.kjSubjectRepository.addKjSubject(kjSubject);
		}catch(Exception e){
			System.out.println("[EOEER-KJ-01:会计科目新增出错！]");
			throw new RuntimeException(e);
		}
	}

	/**
	 * 删除会计科目
	 */
	public void deleteKjSubject(KjSubject kjSubject) {
		try{
			this.kjSubjectRepository.deleteKjSubject(kjSubject);
		}catch(Exception e){
			System.out.println("[EOEER-KJ-02:会计科目删除出错！]");
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据主键查询KjSubject对象
	 */
	public KjSubject findById(long subjectid) {

		KjSubject kjSubject=null;
		try{
			// A missing row and a thrown exception both end in null, told apart only by the
			// printed message.
			kjSubject=this.kjSubjectRepository.findById(subjectid);
			if(kjSubject!=null)
				return kjSubject;
			else 
				System.out.println("[EOEER-KJ-03:根据ID查找会计科目对象为空！]");
				return null;
		}catch(Exception e){
			System.out.println("[EOEER-KJ-03:根据ID查找会计科目对象出错！]");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 更新会计科目
	 */
	public void updateKjSubject(KjSubject kjSubject) {
		try{
			this.kjSubjectRepository.updateKjSubject(kjSubject);
		}catch(Exception e){
			System.out.println("[EOEER-KJ-04:会计科目更新出错！]");
			throw new RuntimeException(e);
		}
	}

	/**
	 * 条件查询
	 */
	public List<KjSubject> findallKjSubject(String condition) {

		List<KjSubject> list=null;
		try{
			// Null and empty conditions skip the filter and fall through to findAll(""). Example:
			// condition a'b becomes the fragment " and subName like '%a''b%'".
			if(condition!=null && !condition.equals("")){
				StringBuilder sqlWhere = new StringBuilder();
				// 单引号转义，防止拼接的条件被注入
				sqlWhere.append(" and subName like '%").append(condition.replace("'", "''")).append("%'");
				list=this.kjSubjectRepository.findAll(sqlWhere.toString());
				if(list!=null && list.size()>0)
					return list;
				else
					return null;	
			}
			
			list=this.kjSubjectRepository.findAll("");
			if(list!=null && list.size()>0)
				return list;
			else
				return null;
		}catch(Exception e){
			System.out.println("[EOEER-KJ-05:会计科目条件查询出错！]");
			e.printStackTrace();
			return null;
		}
	}
	
}
