/*
 * Keeps progress bars in a map keyed by bar id, with one lock around each get, put and remove so
 * concurrent requests see a consistent map. Before a put, once more than autoCheckThrottle bars
 * are stored, bars at 100 percent or more are dropped. A put can also autowire the bar through the
 * Spring ApplicationContext, which must be set before such a put.
 */
package com.taldalor.teach.pbar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class DefaultProcessBarManager implements ProcessBarManager,
		ApplicationContextAware {

	private ApplicationContext ctx;

	private Lock lock = new ReentrantLock();

	/**
	 * A put under an id already stored replaces the earlier bar.
	 */
	private HashMap<String, ProcessBar> bars = new HashMap<String, ProcessBar>(3);

	/**
	 * Pruning runs only when the map holds more than this many bars; with 50, the first scan
	 * happens on the put that finds 51 bars stored.
	 */
	private int autoCheckThrottle = 50;

	public void setAutoCheckThrottle(int autoCheckThrottle) {
		this.autoCheckThrottle = autoCheckThrottle;
	}

	@Override
	public ProcessBar getProcessBar(String id) {
		lock.lock();
		try {
			return bars.get(id);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public ProcessBarManager putProcessBar(ProcessBar bar) {
		lock.lock();
		try {
			if (bars.size() > autoCheckThrottle) {
				// drop finished bars
				Iterator<ProcessBar> it = bars.values().iterator();
				while (it.hasNext()) {
					// getPersent runs on each stored bar while the lock is held, so a slow bar
					// delays every other caller.
					if (it.next().getPersent() >= 100) {
						it.remove();
					}
				}
			}
			bars.put(bar.getId(), bar);
		} finally {
			lock.unlock();
		}
		return this;
	}

	@Override
	public ProcessBarManager putProcessBar(ProcessBar bar, boolean autowire) {
		lock.lock();
		try {
			if (bars.size() > autoCheckThrottle) {
				// drop finished bars
				Iterator<ProcessBar> it = bars.values().iterator();
				while (it.hasNext()) {
					if (it.next().getPersent() >= 100) {
						it.remove();
					}
				}
			}
			if (autowire) {
				// ctx is null until setApplicationContext runs, in which case this throws
				// NullPointerException and the bar is not stored.
				ctx.getAutowireCapableBeanFactory().autowireBean(bar);
			}
			bars.put(bar.getId(), bar);
		} finally {
			lock.unlock();
		}
		return this;
	}

	@Override
	public ProcessBar removeProcessBar(String id) {
		lock.lock();
		try {
			return bars.remove(id);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void setApplicationContext(ApplicationContext ctx)
			throws BeansException {
		this.ctx = ctx;
	}

}
