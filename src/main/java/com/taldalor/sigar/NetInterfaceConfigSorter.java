/*
 * Orders wrapped interfaces by descending weight, so weight 15 sorts before weight 9.
 */
package com.taldalor.sigar;

import java.util.Comparator;

public class NetInterfaceConfigSorter implements Comparator<LbsNetInterfaceConfig>{

	@Override
	public int compare(LbsNetInterfaceConfig o1, LbsNetInterfaceConfig o2) {
		return o2.getWeight() - o1.getWeight();
	}

}
