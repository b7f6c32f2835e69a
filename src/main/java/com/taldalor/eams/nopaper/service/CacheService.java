package com.taldalor.eams.nopaper.service;

/**
 * 缓存服务
 */
public interface CacheService {
	
	/**
	 * 重新加载缓存
	 */
	public void putAllCache();
	
	/**
	 * 清除缓存
	 */
	public void evictAllCache();

}
