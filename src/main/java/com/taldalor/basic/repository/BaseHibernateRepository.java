/*
 * Gives Spring-managed Hibernate repositories a common base: the autowired setter hands the
 * SessionFactory to HibernateDaoSupport, and every other method then works through its session or
 * HibernateTemplate. findPage runs one Criteria object twice. The first run is a row count with
 * the orderings taken off; the second fetches one page of rows after the projection, transformer
 * and orderings are put back. update turns an Updater's update pairs and condition pairs into one
 * HQL update with positional parameters and runs it in a callback, converting numeric values to
 * the property's type through toExpectedType.
 */
package com.taldalor.basic.repository;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.exam.Updater;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.impl.AbstractQueryImpl;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 所有Hibernate仓库的基类，注入SessionFactory，并提供Criteria分页查询和按Updater批量更新。
 */
public abstract class BaseHibernateRepository extends HibernateDaoSupport {

	/**
	 * 注入SessionFactory（HibernateDaoSupport.setSessionFactory为final，不能直接标注）.
	 *
	 * @param sessionFactory the session factory.
	 */
	@Autowired
	public void setSessionFactoryAutowired(SessionFactory sessionFactory) {
		setSessionFactory(sessionFactory);
	}

	/**
	 * 在当前Session上创建指定实体的Criteria.
	 *
	 * @param clz 实体类
	 * @return Criteria
	 */
	public Criteria createCriteria(Class<?> clz) {
		// The Criteria belongs to the current Session. findPage accepts only Hibernate's own
		// implementation, because it casts the Criteria to CriteriaImpl.
		return getSession().createCriteria(clz);
	}

	/**
	 * 分页查询：先以行数投影统计总数（不带排序），再取第pageNo页（从1开始）的数据.
	 * 页码超出总页数或小于1时取第一页，pageSize不大于0时每页15条（同PagingDataContainer）.
	 *
	 * @param pageNo   页码，从1开始
	 * @param pageSize 每页条数
	 * @param criteria 查询条件
	 * @return 分页数据容器，pageData为List
	 */
	@SuppressWarnings("rawtypes")
	public PagingDataContainer findPage(int pageNo, int pageSize, Criteria criteria) {
		// Projection and transformer are saved because setProjection(rowCount) replaces the
		// projection and also switches the result transformer. Both must be restored before the
		// page query.
		CriteriaImpl impl = (CriteriaImpl) criteria;
		Projection projection = impl.getProjection();
		ResultTransformer transformer = impl.getResultTransformer();
		// 统计总数时去掉排序
		List<CriteriaImpl.OrderEntry> orders = new ArrayList<CriteriaImpl.OrderEntry>();
		// Each removed ordering is kept in the list so it can be added back after the count.
		for (Iterator<?> it = impl.iterateOrderings(); it.hasNext();) {
			orders.add((CriteriaImpl.OrderEntry) it.next());
			it.remove();
		}
		Number count = (Number) criteria.setProjection(Projections.rowCount()).uniqueResult();
		// A null count is read as 0 rows, and intValue truncates any count above
		// Integer.MAX_VALUE.
		int rowsCount = (count == null) ? 0 : count.intValue();

		criteria.setProjection(projection);
		criteria.setResultTransformer(transformer);
		for (CriteriaImpl.OrderEntry entry : orders) {
			// Each order goes back onto the Criteria it came from, so an order on a subcriteria
			// keeps its alias.
			entry.getCriteria().addOrder(entry.getOrder());
		}

		PagingDataContainer container = new PagingDataContainer(pageNo, pageSize, rowsCount);
		List list = Collections.EMPTY_LIST;
		// With no rows the page query is skipped, and pageData is the shared immutable empty list.
		if (rowsCount > 0) {
			// Rows are cut with the container's own page index and size. For page 3 with size 15,
			// the query skips 30 rows and returns at most 15, which are rows 31 to 45.
			criteria.setFirstResult((container.getCurrentPageIdx() - 1) * container.getPageSize());
			criteria.setMaxResults(container.getPageSize());
			list = criteria.list();
		}
		container.setPageData(list);
		return container;
	}

	/**
	 * 按Updater执行HQL批量更新：update 实体 set 键 = ?, ... where 条件键 = ? and ...
	 * 值均以参数绑定，null值写作 "= null"（更新）或 "is null"（条件）.
	 *
	 * @param updater 更新对象（实体名、更新键值对、条件键值对）
	 * @return 更新的记录数
	 */
	public int update(Updater updater) {
		final StringBuilder hql = new StringBuilder("update ");
		hql.append(updater.getBeanName()).append(" set ");
		final List<Object> values = new ArrayList<Object>();
		// read() is called before the pairs are walked, and again on both return paths once the
		// statement is built.
		updater.read();
		int n = 0;
		while (updater.nextUpdate()) {
			// n counts the update pairs so that only the first pair gets no comma. Pairs (name,
			// "a") and (score, null) give "name = ?, score = null" with one bound value.
			if (n++ > 0) {
				hql.append(", ");
			}
			hql.append(updater.updateKey());
			Object value = updater.updateValue();
			if (value == null) {
				hql.append(" = null");
			} else {
				hql.append(" = ?");
				values.add(value);
			}
		}
		// Without update pairs nothing is sent to the database and 0 is returned.
		if (n == 0) {
			updater.read();
			return 0;
		}
		n = 0;
		while (updater.nextCondition()) {
			// Conditions (id, 5) and (deleted, null) add " where id = ? and deleted is null". With
			// no conditions the statement has no where clause and updates every row of the entity.
			// Condition values follow the update values in the list, matching the order of the ?
			// marks.
			hql.append((n++ == 0) ? " where " : " and ");
			hql.append(updater.conditionKey());
			Object value = updater.conditionValue();
			if (value == null) {
				hql.append(" is null");
			} else {
				hql.append(" = ?");
				values.add(value);
			}
		}
		updater.read();

		Integer rows = getHibernateTemplate().execute(new HibernateCallback<Integer>() {
			public Integer doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(hql.toString());
				for (int i = 0; i < values.size(); i++) {
					// setParameter counts from 0, while the ParameterMetadata lookup in
					// toExpectedType numbers ordinal parameters from 1.
					query.setParameter(i, toExpectedType(query, i, values.get(i)));
				}
				return query.executeUpdate();
			}
		});
		// A null callback result counts as 0 updated rows.
		return (rows == null) ? 0 : rows.intValue();
	}

	/**
	 * 清空当前Session的一级缓存.
	 */
	public void clearSession() {
		// Evicts every loaded instance and drops unflushed changes. HQL updates bypass the session
		// cache, so loaded entities can be stale after update until this is called.
		getHibernateTemplate().clear();
	}

	/**
	 * 数值参数按属性类型转换（如int值更新long属性），其他值原样返回.
	 */
	private static Object toExpectedType(Query query, int idx, Object value) {
		// Non-numeric values and queries not built on AbstractQueryImpl pass through unchanged, as
		// does any parameter whose expected type is unknown.
		if (!(value instanceof Number) || !(query instanceof AbstractQueryImpl)) {
			return value;
		}
		Type type = ((AbstractQueryImpl) query).getParameterMetadata().getOrdinalParameterExpectedType(idx + 1);
		if (type == null) {
			return value;
		}
		Class<?> cls = type.getReturnedClass();
		Number num = (Number) value;
		// An Integer 7 bound to a long property becomes Long 7. A Long beyond int range bound to
		// an int property is truncated by intValue. Other target classes, such as BigDecimal, keep
		// the original value.
		if (cls.isInstance(value)) {
			return value;
		} else if (cls == Long.class || cls == long.class) {
			return Long.valueOf(num.longValue());
		} else if (cls == Integer.class || cls == int.class) {
			return Integer.valueOf(num.intValue());
		} else if (cls == Short.class || cls == short.class) {
			return Short.valueOf(num.shortValue());
		} else if (cls == Double.class || cls == double.class) {
			return Double.valueOf(num.doubleValue());
		} else if (cls == Float.class || cls == float.class) {
			return Float.valueOf(num.floatValue());
		}
		return value;
	}
}
