/*
 * Holds INI data as a map from section name to IniSection. The map is filled by read from a UTF-8
 * file or by putValue, and store writes it back out. Callers get an instance from get, chain read,
 * then look values up by section and key, and every method works on that one shared map.
 */
package com.taldalor.ini;

import com.taldalor.exam.ExamLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IniFile {
	
	private static final char COMMENT = ';';
	private static final char SECTION_PREFIX = '[';
	private static final char SECTION_SUFFIX = ']';
	
	private HashMap<String,IniSection> values = new HashMap<String, IniSection>();
	
	private IniFile(){
		
	}
	
	public static IniFile get(){
		return new IniFile();
	}
	
	/**
	 * Parses the file line by line. On any exception it logs the error and returns this with
	 * whatever was parsed so far, so a missing file gives an empty result.
	 */
	public IniFile read(File file){
		BufferedReader br = null;
		
		try{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
			IniSection section = null;
			char c ;
			int idx ;
			String line = br.readLine();
			while(line != null){
				// Trimming lets indented comments and headers be recognised, but it also drops
				// trailing spaces from values.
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
					// Text between the brackets is not trimmed, so "[ db ]" names section " db ".
					// A repeated header reopens the existing section and merges its pairs.
					String sectionName = line.substring(1, line.length() - 1);
					section = values.get(sectionName);
					if (section == null){
						section = new IniSection(sectionName);
						values.put(sectionName, section);
					}
				}else{
					// Splitting at the first '=' keeps any later ones in the value: "a=b=c" gives
					// key "a" and value "b=c", and "a = b" gives key "a " and value " b".
					idx = line.indexOf("=");
					if (idx == -1){
						line = br.readLine();
						continue; // 没有具体名称的行
					}
					if (section == null){ // 无效的行
						line = br.readLine();
						continue; // 没有具体名称的行
					}
					// A later duplicate key in the same section overwrites the earlier value.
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
	
	/**
	 * Writes each section header and then its pairs, with CRLF endings, in HashMap iteration
	 * order, so input order and comments are not kept. Failures are rethrown as RuntimeException.
	 */
	public void store(File file){
		BufferedWriter bw = null;
		try{
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
			IniSection sect;
			Map.Entry<String, String> entry;
			for (Iterator<IniSection> it = values.values().iterator(); it.hasNext();){
				sect = it.next();
				bw.write('[');
				bw.write(sect.getSectionName());
				bw.write(']');
				bw.write("\r\n");
				HashMap<String,String> params = sect.values();
				if (params.size() > 0){
					Iterator<Map.Entry<String, String>> entryIt = params.entrySet().iterator();
					while(entryIt.hasNext()){
						entry = entryIt.next();
						bw.write(entry.getKey());
						bw.write("=");
						bw.write(entry.getValue());
						bw.write("\r\n");
					}
				}
			}
			bw.flush();
		}catch (Exception e) {
			throw new RuntimeException("保存ini数据发生异常",e);
		}finally{
			if (bw != null){
				try {
					bw.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	public int size(){
		return values.size();
	}
	
	public String getValue(String section, String key){
		IniSection iniSect = values.get(section);
		if (iniSect == null)
			return null;
		return iniSect.getValue(key);
	}
	
	public Collection<IniSection> getSections(){
		return values.values();
	}
	
	/**
	 * Creates the section on first use; an existing key is overwritten.
	 */
	public void putValue(String section, String key, String value){
		IniSection iniSect = values.get(section);
		if (iniSect == null) {
			iniSect = new IniSection(section);
			values.put(section, iniSect);
		}
		iniSect.setValue(key, value);
	}
	
}
