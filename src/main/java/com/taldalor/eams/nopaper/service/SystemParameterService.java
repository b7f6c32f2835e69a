/*
 * Declares lookup and maintenance of system parameters by id, by code, by group and by example
 * object, plus existence checks and add, update and delete.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.SystemParameter;

import java.util.List;

public interface SystemParameterService {
	
    /**
     * 删除系统参数
     * @param systemParameter
     */
    public void delete(SystemParameter systemParameter);
    /**
     * 根据grouId 来查找所有的表SystemPrameter表的信息
     * @param groupId
     * @return
     */
    public List<SystemParameter> findAll(String groupId);
    public SystemParameter findById(String id);
    /**
     * isExist checks ids and isExistCode checks codes; findById and findByCode return the
     * parameter itself.
     */
    public boolean isExist(String id);
    /**
     * 增加系统参数
     * @param systemParameter
     */
    public void add(SystemParameter systemParameter);
    
    public void update(SystemParameter systemParameter);

    /**
     * 根据vo参数对象,来得到相应的列表信息
     * @param systemVo
     * @return
     */
    public List<SystemParameter> findByVo(SystemParameter systemVo);

    public boolean isExistCode(String code);
    
    //根据code查询
	public SystemParameter findByCode(String code);
}
