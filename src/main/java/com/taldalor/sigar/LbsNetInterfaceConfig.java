/*
 * Pairs a Sigar NetInterfaceConfig with a ranking weight that is computed once from its flag bits
 * and used for ordering by NetInterfaceConfigSorter.
 */
package com.taldalor.sigar;

import org.hyperic.sigar.NetInterfaceConfig;

public class LbsNetInterfaceConfig{
	private NetInterfaceConfig nic;
	private int weight;
	// weight is built from the interface flag bits
	public LbsNetInterfaceConfig(NetInterfaceConfig nic){
		this.nic = nic;
		// Each set bit adds its own power of two, so the weight runs from 0 to 15; for example,
		// flags 0x843 give 8+4+2+1=15.
		if ((nic.getFlags() & 0x800) == 0x800){
			this.weight += 8;
		}

        if ((nic.getFlags() & 0x40) == 0x40){
        	this.weight += 4;
        }

        if ((nic.getFlags() & 0x2) == 0x2){
        	this.weight += 2;
        }

        if ((nic.getFlags() & 0x1) == 0x1){
        	this.weight += 1;
        }
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public NetInterfaceConfig getNic() {
		return nic;
	}
	public void setNic(NetInterfaceConfig nic) {
		this.nic = nic;
	}
}
