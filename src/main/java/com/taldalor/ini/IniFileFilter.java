/*
 * Accepts files whose name ends in ".ini", in any letter case.
 */
package com.taldalor.ini;

import java.io.File;
import java.io.FileFilter;

public class IniFileFilter implements FileFilter {
	
	public static IniFileFilter get(){
		return new IniFileFilter();
	}

	@Override
	public boolean accept(File pathname) {
		return pathname.getName().toLowerCase().endsWith(".ini");
	}
}
