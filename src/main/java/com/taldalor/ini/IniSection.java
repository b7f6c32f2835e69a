/*
 * Holds one named section's key/value pairs in a HashMap. setValue overwrites existing keys and
 * returns this for chaining.
 */
package com.taldalor.ini;

import java.util.HashMap;

public class IniSection {
	
	private String sectionName;
	private HashMap<String,String> values = new HashMap<String, String>();
	
	public IniSection(String name){
		this.sectionName = name;
	}
	
	public String getSectionName(){
		return this.sectionName;
	}
	
	public String getValue(String key){
		return this.values.get(key);
	}
	
	public IniSection setValue(String key, String value){
		this.values.put(key, value);
		return this;
	}
	
	/**
	 * Returns the internal map itself, so changes made by callers alter this section.
	 */
	public HashMap<String, String> values(){
		return this.values;
	}
}
