package com.taldalor.eams.nopaper.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.sys.model.SysLog;
import com.taldalor.exceptions.DAOException;

import java.util.List;

/**
 * Ids are long; only selectByPage declares DAOException, the other methods declare no checked
 * exception.
 */
public interface SystemLogService {
	/**
	 * 添加系统日志
	 * @param sysLog
	 */
	public void addSysLog(SysLog sysLog);
	/**
	 * 删除系统日志
	 * @param id
	 */
	public void delSysLog(long id);
	/**
	 * 根据ID查询系统日志
	 * @param id
	 * @return
	 */
	public SysLog findById(long id);
	/**
	 * 根据系统日志，查询其内容
	 * @param sysLog
	 * @return
	 */
	public List<SysLog> findAll(SysLog sysLog);
	/**
	 * 查询系统日志显示内容
	 * @return
	 */
	public List<SysLog> findAllExtend();
	/**
	 * 系统日志分页显示
	 * @param page
	 * @param row
	 * @param sysLog
	 * @return
	 * @throws DAOException 
	 */
	public PagingDataContainer selectByPage(int page,int row,SysLog sysLog) throws DAOException;
}
