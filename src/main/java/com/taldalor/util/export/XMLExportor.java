/*
 * Writes a DOM document to a file with an identity JAXP Transformer. Missing parent folders are
 * created first, output is UTF-8 and not indented, and the stream is closed whether or not the
 * transform succeeds.
 */
package com.taldalor.util.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * 把XML文档写到文件
 */
public class XMLExportor {

	/**
	 * 把文档以UTF-8编码写入文件(不加缩进，元素之间没有空白文本节点)。
	 * 文件已存在时覆盖，上级目录不存在时创建。
	 * 
	 * @param filePath 文件全路径
	 * @param doc XML文档
	 * @throws Exception
	 */
	public static void writeXML(String filePath, Document doc) throws Exception {
		File file = new File(filePath);
		File parent = file.getParentFile();
		// A bare file name has no parent, so nothing is created; if the folders cannot be made,
		// opening the FileOutputStream below throws instead.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// A transformer built without a stylesheet copies the source tree unchanged.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "no");
		OutputStream os = new FileOutputStream(file);
		try {
			transformer.transform(new DOMSource(doc), new StreamResult(os));
			os.flush();
		} finally {
			os.close();
		}
	}
}
