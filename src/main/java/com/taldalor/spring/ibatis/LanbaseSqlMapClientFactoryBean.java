/*
 * Extends Spring's SqlMapClientFactoryBean so that, when a Dialect has been set, the returned
 * SqlMapClient has that dialect pushed into its SQL executor. getObject builds the client through
 * the parent, calls the client's getDelegate method reflectively, reads the delegate's sqlExecutor
 * field and calls setDialect on the executor. setDialect must be called before getObject for the
 * injection to happen.
 */
package com.taldalor.spring.ibatis;

import com.ibatis.dialect.Dialect;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.execution.SqlExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

/**
 * 为了适配ibatis添加自定义SQL执行器<br/>
 * 向ibatis的SQL执行器注入分页方言
 * 
 */
public class LanbaseSqlMapClientFactoryBean extends SqlMapClientFactoryBean {

	/**
	 * Stays null unless setDialect is called, and getObject then skips all reflection.
	 */
	private Dialect dialect;
	
	public void setDialect(Dialect dialect) {
		this.dialect = dialect;
	}

	/**
	 * 在获取SqlMapClient对象之前，先注入分页方言
	 */
	@Override
	public SqlMapClient getObject() {
		if (dialect == null) {
			return super.getObject();
		} else {
			SqlMapClient sqlMapClient = super.getObject();
			try {
				// getDeclaredMethod finds only methods declared on the client's runtime class
				// itself, not inherited ones.
				Method getDelegateMethod = sqlMapClient.getClass()
						.getDeclaredMethod("getDelegate");
				if (getDelegateMethod == null) {
					throw new RuntimeException(
							sqlMapClient.getClass().toString()
									+ "类不存在getDelegate()方法，设置注入ibatis客户自定义SQL执行器失败");
				}
				Object delegate = getDelegateMethod.invoke(sqlMapClient);
				if (delegate == null) {
					throw new RuntimeException(sqlMapClient.getClass()
							.toString()
							+ "类对象getDelegate()返回为null，设置注入ibatis客户自定义SQL执行器失败");
				}
				// The field is looked up on the delegate's runtime class, so that class must
				// itself declare sqlExecutor.
				Field field = delegate.getClass().getDeclaredField("sqlExecutor");
				if (field == null) {
					StringBuilder sb = new StringBuilder(512);
					sb.append(sqlMapClient.getClass().toString());
					sb.append("类对象getDelegate()方法返回的结果对象不存在sqlExecutor属性字段");
					sb.append("，设置注入ibatis客户自定义SQL执行器失败");
					throw new RuntimeException(sb.toString());
				}
				// Records whether access was opened here, so it is closed again after the read.
				boolean handAccessible = false;
				if (!Modifier.isPublic(field.getModifiers())) {
					field.setAccessible(true);
					handAccessible = true;
				}
				SqlExecutor seqExecutor = (SqlExecutor)field.get(delegate);
				seqExecutor.setDialect(dialect);
				if (handAccessible) {
					field.setAccessible(false);
				}
				return sqlMapClient;
			} catch (Exception e) {
				throw new RuntimeException("设置注入ibatis客户自定义SQL执行器发生异常", e);
			}
		}
	}

}
