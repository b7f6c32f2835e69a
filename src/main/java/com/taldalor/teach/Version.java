/*
 * Reads the version from an XML string with Commons Digester, which calls setText on this object
 * with the body of app/version. On any parsing failure the current text stays, "0.0.0" until it is
 * first set.
 */
package com.taldalor.teach;

import java.io.StringReader;

import org.apache.commons.digester.Digester;

/**
 * 应用版本信息类
 * 
 */
public class Version {
	private String text = "0.0.0";
	
	public void load(String xml){
		Digester digester = new Digester();
		StringReader in = null;
		try {
			// 禁止解析外部实体
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			in = new StringReader(xml);
			// Pushing this makes it the target of the setText call rule.
			digester.push(this);
			digester.addCallMethod("app/version", "setText", 0);
			digester.parse(in);
		} catch (Throwable t) {
			// 解析失败时保留默认版本号
		}finally{
			if(in!=null){
				try {
					in.close();
				} catch (Exception e) {}
			}
		}
	}
	
	public String getText(){
		return text;
	}
	
	public void setText(String t){
		text = t;
	}
}
