/*
 * Runs the SQL text of one Ant element against a JDBC connection. Ant feeds the body through
 * addText; doDbExecute splits it into statements, expands Ant properties in each, and executes
 * them in order on one Statement. The first failure stops the run as a BuildException.
 */
package com.taldalor.teach.update.ant;

import java.io.BufferedReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * 数据库更新操作，即 DatabaseMngTask 的嵌套元素 &lt;execute&gt;。
 * SQL 取自元素内文本，其中的 ${...} 按 Ant 属性替换；语句以行尾的";"分隔，以"--"开头的行为注释。
 * <pre>
 * &lt;execute msg="正在更新试题表"&gt;ALTER TABLE tbl_question ADD COLUMN memo VARCHAR(200);&lt;/execute&gt;
 * </pre>
 */
public class DBExecute implements DBExecuteable {

	/**元素内的SQL文本*/
	private StringBuilder text = new StringBuilder();
	/**执行时的提示信息*/
	private String msg;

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
			// Splitting comes before property expansion, so a ';' inside a property value never
			// cuts a statement.
			split(text.toString(), statements);
			stmt = con.createStatement();
			for (int i = 0; i < statements.size(); i++) {
				current = statements.get(i);
				if (project != null) {
					current = project.replaceProperties(current);
				}
				stmt.execute(current);
			}
		} catch (Throwable e) {
			// current holds the statement that failed, or null when createStatement itself failed;
			// any Throwable, errors included, is wrapped.
			throw new BuildException("执行数据库更新语句失败:" + current, e);
		} finally {
			if (stmt != null) try {
				stmt.close();
			} catch (Exception ex) {
			}
		}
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
			if (trimed.length() > 0 && !trimed.startsWith("--")) {
				if (one.length() > 0) {
					one.append("\n");
				}
				// Only a ';' at the end of a line ends a statement; one in the middle stays in the
				// text. Lines A, B; , -- x and C give two statements: A and B joined by a newline,
				// then C.
				if (trimed.endsWith(";")) {
					one.append(trimed.substring(0, trimed.length() - 1));
					addStatement(one, statements);
				} else {
					// Unfinished lines keep their indentation; only the line that closes a
					// statement is trimmed.
					one.append(line);
				}
			}
			line = reader.readLine();
		}
		// Adds a last statement that had no closing ';'.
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
		sb.append("\r\n\ttext=[").append(text.toString().trim()).append("]");
		return sb.toString();
	}
}
