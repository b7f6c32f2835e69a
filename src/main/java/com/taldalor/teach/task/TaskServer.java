package com.taldalor.teach.task;

/**
 * 系统异步任务执行服务,适合执行文件io，数据库密集io，网络io，密集长耗cpu的计算任务 <b>请注意：</b>
 * 实现该接口时，对ThreadPoolExecutor的任务队列的参数，
 * 可以做如下配置：假设异步任务的平均执行时间是T，提交异步任务的平均qps是N（异步任务允许接受的最大延时是R），
 * 则Q*T=R*N,因此：Q=R*N/T，配置该值可以使得任务队列在RT耗尽前，不会扩展线程数，以免有限的cpu资源被过多的线程占用
 */
public interface TaskServer {
	/**
	 * 添加一个异步任务,任务执行发生异常时，可能不被作处理
	 * @param task	异步任务
	 * @return		任务结果码
	 */
	int putAsyncTask(final Runnable task);
	/**
	 * 添加一个异步任务,任务执行发生异常时，不被作处理
	 * @param task				异步任务
	 * @param needAutowire		true 表示该异步任务需要经spring容器inject一些属性实例,false表示不需要
	 * @return					任务结果码
	 */
	int putAsyncTask(Runnable task,boolean needAutowire);
	
	/**
	 * 判断异步任务是否添加成功
	 * @param putResult		任务结果码
	 * @return				true 表示添加成功
	 */
	boolean isSuccessAsync(int putResult);
	
	/**
	 * 获取最大的异步任务的线程数
	 * @return	最大线程数
	 */
	int getMaxTaskThreadSize();
}
