/*
 * Lists the host's network interfaces through a new Sigar instance on each call and keeps those
 * whose flag bits pass a fixed filter. The kept interfaces are wrapped in LbsNetInterfaceConfig
 * and sorted heaviest first with NetInterfaceConfigSorter. The three methods repeat that pipeline
 * and differ only in what they return and whether bit 0x800 is required. A SigarException on one
 * interface skips that interface, while any other failure aborts the whole call.
 */
package com.taldalor.sigar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hyperic.sigar.NetInterfaceConfig;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

public class SigarUtils {
	/**
	 * Returns the single highest-weighted interface, or null when Sigar lists none or none passes
	 * the filter.
	 */
	public static NetInterfaceConfig getNetInterfaceConfig(){
		try {
			Sigar sigar = new Sigar();
			String[] netInterfaceList = sigar.getNetInterfaceList();
			if(netInterfaceList != null && netInterfaceList.length != 0){
				NetInterfaceConfig cfg = null;
				ArrayList<LbsNetInterfaceConfig> nicList = new ArrayList<LbsNetInterfaceConfig>(netInterfaceList.length);
				for (int i = 0; i < netInterfaceList.length; i++) {
					String name = netInterfaceList[i];
					try {
						cfg = sigar.getNetInterfaceConfig(name);
					} catch (SigarException e) {
						continue;
					}
					long flags = cfg.getFlags();
					// Keeps only interfaces with bit 0x1 set and bits 0x8 and 0x10 clear.
					if((flags & 0x1) <= 0){
						continue;
					}
					if((flags & 0x8) > 0 ){
						continue;
					}
					if((flags & 0x10) > 0){
						continue;
					}
					// Bit 0x800 is also required here, so every kept interface has a weight of at
					// least 9 (8+1) and the ranking turns only on bits 0x40 and 0x2.
					if((flags & 0x800) != 0x800){
						continue;
					}
					nicList.add(new LbsNetInterfaceConfig(cfg));
				}
				if(nicList.isEmpty()){
					return null;
				}
				if(nicList.size() > 1){
					// Collections.sort is stable, so interfaces of equal weight keep Sigar's
					// listing order; for example, weights 9, 15, 9 become 15, 9, 9.
					Collections.sort(nicList, new NetInterfaceConfigSorter());
				}
				return nicList.get(0).getNic();
			}
		} catch (Throwable e) {
			throw new RuntimeException("读取网卡信息失败", e);
		}
		// Reached only when Sigar reports a null or empty interface list.
		return null;
	}

	/**
	 * Uses the same filter as getNetInterfaceConfig but returns every survivor, heaviest first.
	 */
	public static List<NetInterfaceConfig> getNetInterfaceConfigs(){
		try {
			Sigar sigar = new Sigar();
			String[] netInterfaceList = sigar.getNetInterfaceList();
			if(netInterfaceList != null && netInterfaceList.length != 0){
				NetInterfaceConfig cfg = null;
				ArrayList<LbsNetInterfaceConfig> nicList = new ArrayList<LbsNetInterfaceConfig>(netInterfaceList.length);
				for (int i = 0; i < netInterfaceList.length; i++) {
					String name = netInterfaceList[i];
					try {
						cfg = sigar.getNetInterfaceConfig(name);
					} catch (SigarException e) {
						continue;
					}
					long flags = cfg.getFlags();
					if((flags & 0x1) <= 0){
						continue;
					}
					if((flags & 0x8) > 0 ){
						continue;
					}
					if((flags & 0x10) > 0){
						continue;
					}
					if((flags & 0x800) != 0x800){
						continue;
					}
					nicList.add(new LbsNetInterfaceConfig(cfg));
				}
				int size = nicList.size();
				if(size == 0){
					// When no interface survives, this returns an empty list, unlike the null
					// returned when Sigar lists no interfaces at all.
					return new ArrayList<NetInterfaceConfig>(1);
				}
				if(size > 1){
					Collections.sort(nicList, new NetInterfaceConfigSorter());
				}
				ArrayList<NetInterfaceConfig> list = new ArrayList<NetInterfaceConfig>(size);
				for(int i = 0; i < size; i++){
					list.add(nicList.get(i).getNic());
				}
				return list;
			}
		} catch (Throwable e) {
			throw new RuntimeException("读取网卡信息失败", e);
		}
		return null;
	}

	/**
	 * Works like getNetInterfaceConfigs but without the 0x800 requirement, so weights can range
	 * from 1 to 15.
	 */
	public static List<NetInterfaceConfig> getNetInterfaceConfigsSimple(){
		try {
			Sigar sigar = new Sigar();
			String[] netInterfaceList = sigar.getNetInterfaceList();
			if(netInterfaceList != null && netInterfaceList.length != 0){
				NetInterfaceConfig cfg = null;
				ArrayList<LbsNetInterfaceConfig> nicList = new ArrayList<LbsNetInterfaceConfig>(netInterfaceList.length);
				for (int i = 0; i < netInterfaceList.length; i++) {
					String name = netInterfaceList[i];
					try {
						cfg = sigar.getNetInterfaceConfig(name);
					} catch (SigarException e) {
						continue;
					}
					long flags = cfg.getFlags();
					if((flags & 0x1) <= 0){
						continue;
					}
					if((flags & 0x8) > 0 ){
						continue;
					}
					if((flags & 0x10) > 0){
						continue;
					}
					nicList.add(new LbsNetInterfaceConfig(cfg));
				}
				int size = nicList.size();
				if(size == 0){
					return new ArrayList<NetInterfaceConfig>(1);
				}
				if(size > 1){
					Collections.sort(nicList, new NetInterfaceConfigSorter());
				}
				ArrayList<NetInterfaceConfig> list = new ArrayList<NetInterfaceConfig>(size);
				for(int i = 0; i < size; i++){
					list.add(nicList.get(i).getNic());
				}
				return list;
			}
		} catch (Throwable e) {
			throw new RuntimeException("读取网卡信息失败", e);
		}
		return null;
	}
	
}
