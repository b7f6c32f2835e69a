/*
 * Orders Long values ascending, returning -1, 0 or 1; a null element throws NullPointerException
 * when unboxed.
 */
package com.taldalor.eams.nopaper.util;

import java.util.Comparator;

public class ExamQuestionViewComparator implements Comparator<Long>{
	@Override
	public int compare(Long o1, Long o2) {
		if(o1>o2){
			return 1;
		}
		if(o1.equals(o2)){
			return 0;
		}
		return -1;
	}
}
