/*
 * load must run before store, because store writes only the lines kept by the latest load plus the
 * map entries. It never writes the property values themselves, so a setProperty change is lost
 * unless its line is also put in the map.
 */
package com.taldalor.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 保留注释和行序的属性文件。
 * <p>
 * load时除读取属性值外还按行保存原文；store按行号重写文件：行号(从1开始)在给定map中的行写map的值，
 * 其余行写load时读到的原文，因此注释、空行和未修改的属性保持原样。
 * 文件按平台默认编码逐行读写，与调用方(LineNumberReader)读取行号时的编码一致。
 * </p>
 */
public class CommentInLineProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/**
	 * load读到的原始行
	 */
	private final List<String> lines = new ArrayList<String>();

	public CommentInLineProperties() {
		super();
	}

	/**
	 * 读取属性，同时保存原始各行。流在读取后不关闭。
	 */
	@Override
	public synchronized void load(InputStream inStream) throws IOException {
		// The stream is read fully into memory so the same bytes can be parsed twice, once as
		// properties and once as raw lines.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = inStream.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		byte[] content = bos.toByteArray();
		super.load(new ByteArrayInputStream(content));
		// Cleared so a second load replaces the saved lines rather than adding to them.
		lines.clear();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content)));
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
	}

	/**
	 * 按行号重写属性文件
	 * 
	 * @param out 输出流，写完后刷新但不关闭
	 * @param lineMap 行号(从1开始) -> 该行的新内容
	 * @throws IOException
	 */
	public synchronized void store(OutputStream out, Map<Integer, String> lineMap) throws IOException {
		TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();
		for (int i = 0; i < lines.size(); i++) {
			sorted.put(i + 1, lines.get(i));
		}
		if (lineMap != null) {
			sorted.putAll(lineMap);
		}
		Writer writer = new OutputStreamWriter(out);
		String lineSeparator = System.getProperty("line.separator");
		for (String line : sorted.values()) {
			writer.write(line == null ? "" : line);
			writer.write(lineSeparator);
		}
		// The writer buffers, so without this flush the text could stay in it.
		writer.flush();
	}
}
