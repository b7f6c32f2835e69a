/*
 * Adds, updates, deletes, finds and lists version admin records, and returns the latest one.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.version.VersionAdmin;

import java.util.List;

public interface VersionAdminRepository {
	void add(VersionAdmin item);
	
	void update(VersionAdmin item);
	
	void delete(VersionAdmin item);
	
	VersionAdmin findById(long versionId);
	
	List<VersionAdmin> findAll(String condition2);
	
	VersionAdmin findLatestVersionAdmin();
}
