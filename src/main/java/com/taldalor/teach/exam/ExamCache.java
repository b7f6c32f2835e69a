/*
 * Key-value store contract with chainable put, lookup by string key, and clear.
 */
package com.taldalor.teach.exam;

public interface ExamCache {

	ExamCache put(String key, Object value);

	Object get(String key);

	void clear();

}
