/*
 * Translates one ConditionVO (a code, an operator number and a string value) into a query
 * predicate. It produces either a Hibernate Criterion or a SQL fragment with positional
 * parameters. Both forms map the code to a property or column name through the injected properties
 * map, which must be set before either build is called. Both convert the value to Long when the
 * code is "2".
 */
package com.taldalor.teach.exam.spi;

import com.taldalor.teach.exam.CriterionPaperBuilder;
import com.taldalor.teach.exam.vo.ConditionVO;

import java.util.ArrayList;
import java.util.Map;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

/**
 * {@link CriterionPaperBuilder} 默认实现
 */
public class DefaultCriterionPaperBuilder implements CriterionPaperBuilder {
	
	// 条件编码到查询属性名的映射
	private Map<String, String> properties;
	
	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	/*
	 * 操作符：0 等于，1 不等于，2 前缀匹配，3 小于，4 小于等于，5 大于，6 大于等于
	 */
	@Override
	public Criterion build(ConditionVO condition) {
		String code = condition.getCode();
		String key = properties.get(code);
		// An unmapped code or unknown operator yields null here, whereas the SQL variant throws,
		// so a null result means no predicate was built.
		if (key == null) {
			return null;
		}
		int operator = condition.getOperator();
		Object value = condition.getValue();
		if (condition.getCode().equals("2")) {
			value = Long.valueOf(condition.getValue());
		}
		if (operator == 0) {
			return Restrictions.eq(key, value);
		} else if (operator == 2) {
			return Restrictions.like(key, condition.getValue(), MatchMode.START); // 后面的模糊查询
		} else if (operator == 1) {
			return Restrictions.ne(key, value);
		} else if (operator == 3) {
			return Restrictions.lt(key, value);
		} else if (operator == 4) {
			return Restrictions.le(key, value);
		} else if (operator == 5) {
			return Restrictions.gt(key, value);
		} else if (operator == 6) {
			return Restrictions.ge(key, value);
		}
		return null;
	}

	@Override
	public void build(ConditionVO condition, StringBuilder sb, ArrayList<Object> paramterValues) {
		String code = condition.getCode();
		String key = properties.get(code);
		if (key == null) {
			throw new RuntimeException("\u4e0d\u652f\u6301\u7684\u67e5\u8be2\u5b57\u6bb5" + code);
		}
		int operator = condition.getOperator();
		Object value = condition.getValue();
		if (condition.getCode().equals("2")) {
			value = Long.valueOf(condition.getValue());
		}
		// Successive calls share one StringBuilder and parameter list, joined with or and adding
		// one value per placeholder. For example, operator 2 with value Li on key1, then operator
		// 0 on key2, gives "key1 like ? or key2=?" with parameters Li% and the second value.
		if (sb.length() > 0) {
			sb.append(" or ");
		}
		if (operator == 0) {
			sb.append(key).append("=?");
			paramterValues.add(value);
		} else if (operator == 2) {
			sb.append(key).append(" like ?");
			paramterValues.add(value + "%");
		} else if (operator == 1) {
			sb.append(key).append("!=?");
			paramterValues.add(value);
		} else if (operator == 3) {
			sb.append(key).append("<?");
			paramterValues.add(value);
		} else if (operator == 4) {
			sb.append(key).append("<=?");
			paramterValues.add(value);
		} else if (operator == 5) {
			sb.append(key).append(">?");
			paramterValues.add(value);
		} else if (operator == 6) {
			sb.append(key).append(">=?");
			paramterValues.add(value);
		} else {
			throw new RuntimeException("\u4e0d\u652f\u6301\u7684\u64cd\u4f5c\u7b26" + operator);
		}
	}

}
