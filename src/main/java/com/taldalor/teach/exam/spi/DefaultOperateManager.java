/*
 * Registers every OperateSpi bean in the Spring context under the name each reports once the
 * context is injected, and looks them up by name. Lookups return null before that happens or when
 * no bean has the name.
 */
package com.taldalor.teach.exam.spi;

import com.taldalor.teach.exam.OperateManager;
import com.taldalor.teach.exam.OperateSpi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 默认管理器实现
 */
public class DefaultOperateManager implements OperateManager, ApplicationContextAware {
	
	private ConcurrentHashMap<String, OperateSpi> spis;

	@Override
	public OperateSpi getOperateSpi(String name) {
		if (spis == null) {
			return null;
		}
		return spis.get(name);
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		Map<String, OperateSpi> tempSpis = applicationContext.getBeansOfType(OperateSpi.class);
		if (tempSpis != null && !tempSpis.isEmpty()) {
			spis = new ConcurrentHashMap(tempSpis.size());
			for (OperateSpi spi : tempSpis.values()) {
				// Beans reporting the same name overwrite each other, and the last one iterated
				// wins.
				spis.put(spi.getName(), spi);
			}
		}
	}

}
