/*
 * Read-only INI loader: read parses a UTF-8 file into a map of IniSection objects keyed by section
 * name. Afterwards, size, getValue and getSections query that map.
 */
package com.taldalor.ini;

import com.taldalor.exam.ExamLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;

public class IniFileReader {
	
	private static final char COMMENT = ';';
	private static final char SECTION_PREFIX = '[';
	private static final char SECTION_SUFFIX = ']';
	
	private HashMap<String,IniSection> values = new HashMap<String, IniSection>();
	
	private IniFileReader(){
		
	}
	
	public static IniFileReader get(){
		return new IniFileReader();
	}
	
	/**
	 * Skips blank lines, lines starting with ';', and headers with no closing ']'. Pairs are split
	 * at the first '=' with no trimming of key or value, and pairs before any header are ignored.
	 * Errors are logged and the partial result is returned.
	 */
	public IniFileReader read(File file){
		BufferedReader br = null;
		
		try{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
			IniSection section = null;
			char c ;
			int idx ;
			String line = br.readLine();
			while(line != null){
				line = line.trim();
				if (line.length() == 0){
					line = br.readLine();
					continue; // 空行不处理
				}
				// 注释行
				c = line.charAt(0);
				if( c == COMMENT){
					line = br.readLine();
					continue; // 注释行不处理
				}
				if (c == SECTION_PREFIX){ // 新节
					c = line.charAt(line.length() - 1);
					if ( c != SECTION_SUFFIX ){
						line = br.readLine();
						continue;
					}
					// A repeated section name reuses the earlier section and merges its pairs; a
					// later duplicate key wins.
					String sectionName = line.substring(1, line.length() - 1);
					section = values.get(sectionName);
					if (section == null){
						section = new IniSection(sectionName);
						values.put(sectionName, section);
					}
				}else{
					idx = line.indexOf("=");
					if (idx == -1){
						line = br.readLine();
						continue; // 没有具体名称的行
					}
					if (section == null){ // 无效的行
						line = br.readLine();
						continue; // 没有具体名称的行
					}
					section.setValue(line.substring(0, idx), line.substring(idx + 1));
				}
				line = br.readLine();
			}
		}catch (Exception e) {
			ExamLogger.DEBUG.error("读取ini文件发生异常", e);
		}finally{
			if ( br != null )
				try {
					br.close();
				} catch (Exception e) {
				}
		}
		return this;
	}
		
	
	public int size(){
		return values.size();
	}
	
	/**
	 * Returns null when either the section or the key is absent.
	 */
	public String getValue(String section, String key){
		IniSection iniSect = values.get(section);
		if (iniSect == null)
			return null;
		return iniSect.getValue(key);
	}
	
	/**
	 * Returns the map's live values view, not a copy.
	 */
	public Collection<IniSection> getSections(){
		return values.values();
	}
	
}
