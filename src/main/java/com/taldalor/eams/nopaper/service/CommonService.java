/*
 * Declares one call that runs a given SQL string and returns each row as an Object array.
 */
package com.taldalor.eams.nopaper.service;

import java.util.List;

public interface CommonService {

	List<Object[]> findBySQL(String sql);
}
