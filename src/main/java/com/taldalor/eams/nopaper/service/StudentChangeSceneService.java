package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.StudentChangeScene;

import java.util.List;

/**
 * 人员调动服务
 */
public interface StudentChangeSceneService {
	 /**
     * 得到人员调动表数据列表，根据考试编号
     * @param examId
     * @return
     */
    public List<StudentChangeScene> findAll(String examId);
    /**
     * 添加一个人员调动表
     * @param studentChangeScene
     */
    public void add(StudentChangeScene studentChangeScene);
    /**
     * 修改人员调动表
     * @param studentChangeScene
     */
    public void update(StudentChangeScene studentChangeScene);
    /**
     * 删除人员调动表
     * @param studentChangeScene
     */
    public void delete(StudentChangeScene studentChangeScene);
    /**
     * 得到人员调动表数据列表，根据考试编号，执行状态标识
     * @param examId
     * @param blExecuted
     * @return
     */
    public List<StudentChangeScene> findAll(String examId, boolean blExecuted);
    /**
     * 根据人员调动编号来得到相应的对象信息
     * @param changeSceneId
     * @return
     */
    public StudentChangeScene findById(long changeSceneId);
}
