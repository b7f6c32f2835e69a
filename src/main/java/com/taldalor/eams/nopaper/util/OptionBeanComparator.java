/*
 * Orders option beans by name ignoring case, so "alpha" sorts before "Beta".
 */
package com.taldalor.eams.nopaper.util;

import com.taldalor.util.web.OptionBean;

import java.util.Comparator;

public class OptionBeanComparator implements Comparator<OptionBean>{
	@Override
	public int compare(OptionBean o1, OptionBean o2) {
		return o1.getName().compareToIgnoreCase(o2.getName());
	}
}
