/*
 * Maps one row of tbl_kj_subject to a serializable entity whose columns are declared on the
 * getters, so JPA uses property access for every field.
 */
package com.taldalor.eams.nopaper.model.subject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 会计科目。id 是科目编号，由数据给定，不自动生成；subPar 是上级科目，-1 的行不在列表中出现。
 */
@Entity
@Table(name = "tbl_kj_subject")
public class KjSubject implements Serializable {

	private static final long serialVersionUID = -6158379517640738416L;

	//科目编号
	private int id;

	//科目名称
	private String name;

	//上级科目
	private int subPar;

	@Id
	@Column(name = "id", unique = true, nullable = false)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Column(name = "name", length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "subPar")
	public int getSubPar() {
		return subPar;
	}

	public void setSubPar(int subPar) {
		this.subPar = subPar;
	}
}
