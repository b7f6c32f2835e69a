/*
 * Parses XML from a file or a string. Each call gets a fresh DocumentBuilder from newBuilder,
 * which turns off external general and parameter entities, external DTD loading, XInclude and
 * entity expansion, so the document is built only from the given text.
 */
package com.taldalor.util.export;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * 读取XML文档
 */
public class XMLImportor {

	/**
	 * A new factory and builder are made on each call because DocumentBuilder is not thread-safe.
	 * setFeature throws ParserConfigurationException when the parser does not know a feature, and
	 * that reaches both read methods.
	 */
	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/**
	 * 解析XML文件
	 * 
	 * @param filePath 文件全路径
	 * @return 文档
	 * @throws Exception 文件不存在或格式错误
	 */
	public static Document readXML(String filePath) throws Exception {
		return newBuilder().parse(new File(filePath));
	}

	/**
	 * 解析XML字符串
	 * 
	 * @param xml XML文本
	 * @return 文档
	 * @throws Exception 格式错误
	 */
	public static Document readXMLString(String xml) throws Exception {
		// StringReader supplies characters directly, so an encoding declared inside the XML text
		// is not used for decoding.
		return newBuilder().parse(new InputSource(new StringReader(xml)));
	}
}
