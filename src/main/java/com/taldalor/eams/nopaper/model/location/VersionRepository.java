/*
 * Adds, updates, deletes, finds and lists version manager records and returns the latest; findById
 * and findAll each have an overload taking an extra boolean (isLoadVersionLocal,
 * loadVersionLocal).
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.version.VersionManager;

import java.util.List;

public interface VersionRepository {
	void add(VersionManager item);
	
	void update(VersionManager item);
	
	void delete(VersionManager item);
	
	VersionManager findById(long versionId);
	
	VersionManager findById(long versionId, boolean isLoadVersionLocal);
	
	List<VersionManager> findAll(String condition2);

	List<VersionManager> findAll(String condition2, boolean loadVersionLocal);
	
	VersionManager findLatestVersion();
}
