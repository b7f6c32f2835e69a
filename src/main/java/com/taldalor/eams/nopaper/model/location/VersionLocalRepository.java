/*
 * Adds, updates, deletes, finds and lists local version records, and returns the latest one.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.version.VersionLocal;

import java.util.List;

public interface VersionLocalRepository {
	void add(VersionLocal item);

	void update(VersionLocal item);

	void delete(VersionLocal item);

	VersionLocal findById(long versionId);

	List<VersionLocal> findAll(String condition2);

	VersionLocal findLatestVersionLocal();
}
