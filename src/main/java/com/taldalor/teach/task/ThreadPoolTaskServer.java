/*
 * Spring bean that runs Runnables on a ThreadPoolExecutor. afterPropertiesSet builds the pool from
 * the setter values, replacing zero values with defaults based on the CPU count, and destroy shuts
 * the pool down. putAsyncTask returns code 1 or 0, which isSuccessAsync reads. The autowiring
 * variant injects beans from the context stored by setApplicationContext. Before
 * afterPropertiesSet runs, executorService is null, so execute throws NullPointerException; that
 * is caught and the fail code is returned.
 */
package com.taldalor.teach.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 采用ThreadPoolExecutor类实现异步任务的执行，
 * 该类创建后，必须调用afterPropertiesSet方法初始化该类的功能，
 * 当多个异步任务共享同一个异步服务实例时，实例中的任务队列和异步线程由这些任务共同使用
 */
public class ThreadPoolTaskServer implements TaskServer,InitializingBean,DisposableBean,ApplicationContextAware {
	//默认的异步任务队列的大小
	private static final int DefaultTaskQueueSize = 200;
	private static final Logger LOG = LoggerFactory.getLogger("com.taldalor");
	private static final int ASYNC_TASK_FAIL = 0; // 异步任务操作失败
	private static final int ASYNC_TASK_SUCCESS = 1;// 异步任务操作成功
	private ApplicationContext ctx;
	//异步任务线程池
	private ExecutorService executorService;
	//线程池配置参数
	private int coreTaskThreadSize = 0;
	private int maxTaskThreadSize = 0;
	/**
	 * Passed to ThreadPoolExecutor as keep-alive time with TimeUnit.MINUTES.
	 */
	private int threadIdleTime = 30;	//单位：分钟
	private int taskQueueSize = 0;
	/**
	 * When true, CallerRunsPolicy makes the submitting thread run the task itself once the queue
	 * is full and all max threads are busy. When false, the default policy throws
	 * RejectedExecutionException, which putAsyncTask catches and turns into the fail code.
	 */
	private boolean blockRunImmediately = true;
	
	public void setCoreTaskThreadSize(int coreTaskThreadSize) {
		this.coreTaskThreadSize = coreTaskThreadSize;
	}

	public void setMaxTaskThreadSize(int maxTaskThreadSize) {
		this.maxTaskThreadSize = maxTaskThreadSize;
	}

	public int getMaxTaskThreadSize() {
		return maxTaskThreadSize;
	}

	public void setThreadIdleTime(int threadIdleTime) {
		this.threadIdleTime = threadIdleTime;
	}

	public void setTaskQueueSize(int taskQueueSize) {
		this.taskQueueSize = taskQueueSize;
	}

	public void setBlockRunImmediately(boolean blockRunImmediately) {
		this.blockRunImmediately = blockRunImmediately;
	}

	@Override
	public int putAsyncTask(final Runnable task) {
		if (task == null) {
			return ASYNC_TASK_FAIL;
		}
		try { 
			// The pool grows past the core thread count only after the bounded queue is full.
			executorService.execute(task);
			return ASYNC_TASK_SUCCESS;
		} catch (Exception e) {
			LOG.error("启动异步任务发生异常",e);
			return ASYNC_TASK_FAIL;
		}
	}

	@Override
	public int putAsyncTask(Runnable task, boolean needAutowire) {
		if(needAutowire){
			// This requires setApplicationContext to have been called first, and it runs outside
			// the try block.
			ctx.getAutowireCapableBeanFactory().autowireBean(task);
		}
		return putAsyncTask(task);
	}

	@Override
	public boolean isSuccessAsync(int putResult) {
		return putResult == ASYNC_TASK_SUCCESS;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		if(maxTaskThreadSize == 0){
			//CPU的数量
			maxTaskThreadSize = Runtime.getRuntime().availableProcessors();
			if(maxTaskThreadSize == 1){//单核时至少使用两个线程
				maxTaskThreadSize = 2;
			}
			LOG.debug("启用默认最大异步线程数:"+maxTaskThreadSize);
			if(coreTaskThreadSize > maxTaskThreadSize){
				coreTaskThreadSize = maxTaskThreadSize;
			}
		}
		//必须启用核心异步线程
		if(coreTaskThreadSize == 0){
			coreTaskThreadSize = maxTaskThreadSize/2;
		}
		//必须启用异步任务队列
		if(taskQueueSize == 0){
			taskQueueSize = DefaultTaskQueueSize;
			// Example: 8 CPUs give 80, below 200, so the queue holds 200; 32 CPUs give 320.
			int cpuQueueSize = Runtime.getRuntime().availableProcessors()*10;
			if(cpuQueueSize > taskQueueSize){
				taskQueueSize = cpuQueueSize;
			}
		}
		
		if(this.blockRunImmediately){
			executorService = new ThreadPoolExecutor(coreTaskThreadSize,maxTaskThreadSize,threadIdleTime,TimeUnit.MINUTES,
					new LinkedBlockingQueue<Runnable>(taskQueueSize),Executors.defaultThreadFactory(),new ThreadPoolExecutor.CallerRunsPolicy());	
		}else{
			executorService = new ThreadPoolExecutor(coreTaskThreadSize,maxTaskThreadSize,threadIdleTime,TimeUnit.MINUTES,
					new LinkedBlockingQueue<Runnable>(taskQueueSize));	
		}
	}

	@Override
	public void setApplicationContext(ApplicationContext ctx)throws BeansException {
		this.ctx = ctx;
	}

	@Override
	public void destroy() throws Exception {
		if(executorService != null){
			// shutdown accepts no new tasks and lets queued ones finish, but does not wait for
			// them.
			executorService.shutdown();
		}
	}

}
