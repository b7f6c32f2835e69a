package com.taldalor.teach.update.ant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * 数据库更新操作，即 DatabaseMngTask 的嵌套元素 &lt;execute&gt;。
 * SQL 取自 sql 属性、元素内文本及 src 指定的脚本文件（依次执行），其中的 ${...} 按 Ant 属性替换。
 * 语句以行尾的";"分隔，以"--"、"#"或"//"开头的行为注释。
 * <pre>
 * &lt;execute msg="正在更新试题表" src="${basedir}/sql/update.sql"/&gt;
 * &lt;execute&gt;ALTER TABLE tbl_question ADD COLUMN memo VARCHAR(200);&lt;/execute&gt;
 * </pre>
 */
public class DBExecute implements DBExecuteable {

	/**SQL脚本文件*/
	private File src;
	/**脚本文件编码*/
	private String encoding = "UTF-8";
	/**SQL语句*/
	private String sql;
	/**元素内的SQL文本*/
	private StringBuilder text = new StringBuilder();
	/**执行时的提示信息*/
	private String msg;

	/**
	 * @param src the src to set
	 */
	public void setSrc(File src) {
		this.src = src;
	}

	/**
	 * @param encoding the encoding to set
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * @param sql the sql to set
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 元素内文本
	 */
	public void addText(String text) {
		this.text.append(text);
	}

	public void doDbExecute(Connection con, AntNotice notice, Project project) {
		if (msg != null && notice != null) {
			notice.setMessage(msg);
		}
		Statement stmt = null;
		String current = null;
		try {
			List<String> statements = new ArrayList<String>();
			if (sql != null) {
				split(sql, statements);
			}
			if (text.toString().trim().length() > 0) {
				split(text.toString(), statements);
			}
			if (src != null) {
				split(readFile(src), statements);
			}
			stmt = con.createStatement();
			for (int i = 0; i < statements.size(); i++) {
				current = statements.get(i);
				if (project != null) {
					current = project.replaceProperties(current);
				}
				stmt.execute(current);
			}
		} catch (BuildException e) {
			throw e;
		} catch (Throwable e) {
			throw new BuildException("执行数据库更新语句失败:" + current, e);
		} finally {
			if (stmt != null) try {
				stmt.close();
			} catch (Exception ex) {
			}
		}
	}

	private String readFile(File file) throws Exception {
		if (!file.isFile()) {
			throw new BuildException("数据库更新脚本不存在:" + file.getAbsolutePath());
		}
		StringBuilder sb = new StringBuilder(1024);
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
		try {
			char[] chars = new char[1024];
			int readed = reader.read(chars);
			while (readed != -1) {
				sb.append(chars, 0, readed);
				readed = reader.read(chars);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/**
	 * 按行尾的";"拆分语句，跳过空行和注释行
	 */
	private void split(String script, List<String> statements) throws Exception {
		BufferedReader reader = new BufferedReader(new StringReader(script));
		StringBuilder one = new StringBuilder();
		String line = reader.readLine();
		while (line != null) {
			String trimed = line.trim();
			if (trimed.length() > 0 && !trimed.startsWith("--") && !trimed.startsWith("#")
					&& !trimed.startsWith("//")) {
				if (one.length() > 0) {
					one.append("\n");
				}
				if (trimed.endsWith(";")) {
					one.append(trimed.substring(0, trimed.length() - 1));
					addStatement(one, statements);
				} else {
					one.append(line);
				}
			}
			line = reader.readLine();
		}
		addStatement(one, statements);
	}

	private void addStatement(StringBuilder one, List<String> statements) {
		String s = one.toString().trim();
		if (s.length() > 0) {
			statements.add(s);
		}
		one.setLength(0);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(128);
		sb.append("execute:");
		if (msg != null) {
			sb.append("\r\n\tmsg=[").append(msg).append("]");
		}
		if (sql != null) {
			sb.append("\r\n\tsql=[").append(sql).append("]");
		}
		if (text.toString().trim().length() > 0) {
			sb.append("\r\n\ttext=[").append(text.toString().trim()).append("]");
		}
		if (src != null) {
			sb.append("\r\n\tsrc=[").append(src.getAbsolutePath()).append("]");
		}
		return sb.toString();
	}
}
