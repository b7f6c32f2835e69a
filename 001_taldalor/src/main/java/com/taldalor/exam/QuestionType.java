/*
 * Enumerates question kinds, each with an integer value, a string code and a description. Lookups
 * by string code test the constants one after another and return either the description or the
 * constant itself. Each lookup has its own fallback when nothing matches. getQuestionType picks a
 * fixed set of four kinds for a numeric type number.
 */
package com.taldalor.exam;

public enum QuestionType {
	/**
	 * Declaration order does not follow intVal: DOWN_SELECT is declared fifth but carries 9.
	 * Compare or store getIntVal, not ordinal().
	 */
	SINGLE_SELECT(1,"singleSelect",""), MULTI_SELECT(2, "multiSelect", ""), JUDGE(3,"judge",""), FILL(4,"fill",""),
	DOWN_SELECT(9,"downSelect",""),
	CASE_ANALYSIS(5,"caseAnalysis",""), CALC_ANALYSIS(6,"calcAnalysis","不定项选项题"), ABACUS(8,"abacus",""), C_OPERATE(7,"C_Operate","");
	private String code, desc;
	private int intVal;

	private QuestionType(int intVal, String code, String desc) {
		this.intVal = intVal;
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public int getIntVal() {
		return intVal;
	}
	public boolean isQuestionType(String codeValue){
		return code.equals(codeValue);
	}
	public boolean isQuestionType(int intValue){
		if(intVal==intValue) return true;
		else return false;
	}

	public static String questionTypeName(String codeValue) {
		if (SINGLE_SELECT.code.equals(codeValue))
			return SINGLE_SELECT.desc;
		else if (MULTI_SELECT.code.equals(codeValue))
			return MULTI_SELECT.desc;
		else if (JUDGE.code.equals(codeValue))
			return JUDGE.desc;
		else if (FILL.code.equals(codeValue))
			return FILL.desc;
		else if (CASE_ANALYSIS.code.equals(codeValue))
			return CASE_ANALYSIS.desc;
		else if (CALC_ANALYSIS.code.equals(codeValue))
			return CALC_ANALYSIS.desc;
		else if (DOWN_SELECT.code.equals(codeValue))
			return DOWN_SELECT.desc;
		else if (C_OPERATE.code.equals(codeValue))
			return C_OPERATE.desc;
		else if (ABACUS.code.equals(codeValue))
			return ABACUS.desc;
		// An unknown or null code falls through every test and comes back unchanged, so the caller
		// gets its own input as the name.
		return codeValue;
	}

	public static QuestionType questionType(String codeValue) {
		if (SINGLE_SELECT.code.equals(codeValue))
			return SINGLE_SELECT;
		else if (MULTI_SELECT.code.equals(codeValue))
			return MULTI_SELECT;
		else if (JUDGE.code.equals(codeValue))
			return JUDGE;
		else if (FILL.code.equals(codeValue))
			return FILL;
		else if (CASE_ANALYSIS.code.equals(codeValue))
			return CASE_ANALYSIS;
		else if (CALC_ANALYSIS.code.equals(codeValue))
			return CALC_ANALYSIS;
		else if (DOWN_SELECT.code.equals(codeValue))
			return DOWN_SELECT;
		else if (C_OPERATE.code.equals(codeValue))
			return C_OPERATE;
		else if (ABACUS.code.equals(codeValue))
			return ABACUS;
		// Returns null when nothing matches, including for a null code, so callers must check the
		// result before using it.
		return null;
	}
	/**
	 * Each call builds a new array. The first three entries are always SINGLE_SELECT, MULTI_SELECT
	 * and JUDGE, and only the fourth varies: 1 gives CASE_ANALYSIS, 3 gives C_OPERATE, and every
	 * other number gives CALC_ANALYSIS.
	 */
	public static QuestionType[] getQuestionType(long typeNo){
		if (typeNo == 1) {
			return new QuestionType[] { SINGLE_SELECT,
					MULTI_SELECT, JUDGE, CASE_ANALYSIS };
		} else if (typeNo == 2) {
			return new QuestionType[] { SINGLE_SELECT,
					MULTI_SELECT, JUDGE, CALC_ANALYSIS };
		} else if (typeNo == 3) {
			return new QuestionType[] { SINGLE_SELECT,
					MULTI_SELECT, JUDGE, C_OPERATE };
		} else if (typeNo == 4){
			return new QuestionType[] { SINGLE_SELECT,
					MULTI_SELECT, JUDGE, CALC_ANALYSIS };
		}else if (typeNo == 5){
			return new QuestionType[] { SINGLE_SELECT,
					MULTI_SELECT, JUDGE, CALC_ANALYSIS };
		}else {
			return new QuestionType[] { SINGLE_SELECT,
					MULTI_SELECT, JUDGE, CALC_ANALYSIS};
		}
	}
}
