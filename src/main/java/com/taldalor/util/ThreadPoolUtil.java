/*
 * Factories for thread pools whose threads are daemons in a named thread group, named name_0,
 * name_1 and so on, each requesting a 256 KB stack, plus a sleep that keeps the interrupt status.
 * Both pools use CallerRunsPolicy, so rejected tasks run on the submitting thread instead of being
 * dropped.
 */
package com.taldalor.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolUtil {

	/**
	 * 创建一个线程池
	 * @param coreThreads 核心线程数
	 * @param maxThreads  最大线程数
	 * @param cacheCount  缓存大小
	 * @param keepaliveSeconds 线程最大空闲时间
	 * @param name 线程池名
	 */
	public static ExecutorService newExecutorService(int coreThreads, int maxThreads, int cacheCount,
			int keepaliveSeconds, final String name) {

		// 请求队列
		ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(cacheCount);

		// Daemon threads do not keep the JVM alive, so queued work is not waited for at exit.
		final ThreadGroup tg = new ThreadGroup(name);
		tg.setDaemon(true);
		ThreadFactory thrf = new ThreadFactory() {
			private int index = 0;

			@Override
			public Thread newThread(Runnable r) {
				long ssize = 256 * 1024;
				String threadname = name + "_" + (index++);
				Thread t = new Thread(tg, r, threadname, ssize);
				t.setDaemon(true);
				return t;
			}
		};

		// Threads beyond coreThreads start only once the bounded queue of cacheCount tasks is
		// full; cacheCount must be at least 1 or ArrayBlockingQueue throws.
		ThreadPoolExecutor rtn = new ThreadPoolExecutor(coreThreads, maxThreads, keepaliveSeconds,
				TimeUnit.SECONDS, queue, thrf);
		// When the queue is full and maxThreads are busy, the caller runs the task itself, which
		// slows submission.
		rtn.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
		return rtn;
	}	
	
	public static ScheduledExecutorService newScheduledExecutorService(int coreThreads, final String name){
		final ThreadGroup tg = new ThreadGroup(name);
		tg.setDaemon(true);
		ThreadFactory thrf = new ThreadFactory() {
			private int index = 0;

			@Override
			public Thread newThread(Runnable r) {
				long ssize = 256 * 1024;
				String threadname = name + "_" + (index++);
				Thread t = new Thread(tg, r, threadname, ssize);
				t.setDaemon(true);
				return t;
			}
		};

		ScheduledThreadPoolExecutor rtn = new ScheduledThreadPoolExecutor(coreThreads, thrf);
		rtn.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
		return rtn;
	}

	public static void sleep(long t) {
		try {
			Thread.sleep(t);
		} catch (Exception e) {
			// Restores the interrupt flag so callers further up can still see the interruption.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private ThreadPoolUtil() {
	}
}
