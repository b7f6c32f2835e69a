/*
 * Maps rows of tbl_system_parameter, each holding a code, type, text value, description and
 * display flag. The rows are kept in Hibernate's READ_WRITE second-level cache, so repeated reads
 * by id can skip the database.
 */
package com.taldalor.eams.nopaper.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 系统参数表。每个参数以键值对的形式维护参数值。
 * 
 * 特殊参数编码见SysCodeEnum。
 */
@Entity
@Table(name = "tbl_system_parameter")
@Cache( usage=CacheConcurrencyStrategy.READ_WRITE)
public class SystemParameter {

	private long paramId;
	
	private String paramCode;
	
	private String paramType;
	
	/**
	 * Every value is text of up to 8096 characters, so numbers and flags must be parsed by whoever
	 * reads them.
	 */
	private String paramValue;
	
	private String paramDesc;
	
	/**
	 * Limited to five characters by the column length.
	 */
	private String displayFlag;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "paramId", unique = true, nullable = false)
	public long getParamId() {
		return paramId;
	}

	public void setParamId(long paramId) {
		this.paramId = paramId;
	}

	@Column(name = "paramCode", length = 256)
	public String getParamCode() {
		return paramCode;
	}

	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}



	@Column(name = "paramType", length = 20)
	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	@Column(name = "paramValue", length = 8096)
	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	@Column(name = "paramDesc", length = 1024)
	public String getParamDesc() {
		return paramDesc;
	}

	public void setParamDesc(String paramDesc) {
		this.paramDesc = paramDesc;
	}

	@Column(name = "displayFlag", length = 5)
	public String getDisplayFlag() {
		return displayFlag;
	}

	public void setDisplayFlag(String displayFlag) {
		this.displayFlag = displayFlag;
	}
	/**
	 * Each constant holds a code, a description and an optional default, all as strings. Use
	 * getCode() rather than name() for lookups, since they differ: WARN_MINUTE holds
	 * EXAM_WARNING_MINUTE and SUBJECT_NOTICE holds _NOTICE. Three constants carry defaults
	 * (ENABLE_LOCK_IP "1", SCORE_SHOW "3", PAPER_USE_LIMIT "0"), and the other five return null
	 * from getDefaultValue.
	 */
	public enum SysCodeEnum{
		ENABLE_LOCK_IP("ENABLE_LOCK_IP", "是否锁定学生考试登录IP;0-不锁定,1-锁定", "1"),
		MIN_SUBMIT_MINUTE("MIN_SUBMIT_MINUTE", "默认最小卷时间(单位:分钟)", null),
		SC_MODEL("SC_MODEL", "会计电算化实务控制;master:用户选择进入;kingdee：金碟;yonyou：用友", null),
		SUBJECT_NOTICE("_NOTICE", "科目考试须知", null),
		WARN_MINUTE("EXAM_WARNING_MINUTE", "考试预警时间（分钟）", null),
		SCORE_SHOW("SCORE_SHOW", "考生考试分数查看设置", "3"),
		PAPER_USE_LIMIT("PAPER_USE_LIMIT", "试卷使用次数限制", "0"),
		/**
		 * Its description marks this code as a key prefix rather than a whole key, so a matching
		 * paramCode is this text followed by more characters.
		 */
		OPERATE_TIME_PREFIX("OPERATE_TIME_", "科目实务考试时间设置键值前缀", null);
		
		private String code;
		private String desc;
		private String defaultValue;
		private SysCodeEnum(String code, String desc, String defaultValue) {
			this.code = code;
			this.desc = desc;
			this.defaultValue = defaultValue;
		}
		public String getCode() {
			return code;
		}
		public String getDesc() {
			return desc;
		}
		public String getDefaultValue() {
			return defaultValue;
		}
	}
	
}
