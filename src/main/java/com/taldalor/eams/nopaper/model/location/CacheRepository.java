/*
 * Declares two no-argument void operations, evictAllCache and putAllCache.
 */
package com.taldalor.eams.nopaper.model.location;

public interface CacheRepository {

	void evictAllCache();
	
	void putAllCache();
	
}
