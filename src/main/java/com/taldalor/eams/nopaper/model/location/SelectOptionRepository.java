/*
 * Declares lookup by numeric id, removal, and condition-based listing of select options.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.question.SelectOption;

import java.util.List;

public interface SelectOptionRepository {
	SelectOption findById(long id);
	void delete(SelectOption dbOption);
	List<SelectOption> findAll(String condition);
}
