/*
 * Lists nine question types, each carrying an int value, a string code and a display description.
 * The int values do not follow declaration order (DOWN_SELECT is 9 yet declared fifth, C_OPERATE
 * is 7 yet declared last), so ordinal() cannot replace getIntVal(). String lookups run through
 * explicit equals chains: questionTypeName falls back to the input text, questionType falls back
 * to null. getQuestionType picks the four types offered for a subject id.
 */
package com.taldalor.exam;

public enum QuestionType {

    SINGLE_SELECT(1, "singleSelect", "单选题"),
    MULTI_SELECT(2,"multiSelect", "多选题"),
    JUDGE(3, "judge", "判断题"),
    FILL(4, "fill", "综合题"),
    DOWN_SELECT(9, "downSelect", "下拉选择题"),
    CASE_ANALYSIS(5, "caseAnalysis", "计算分析题"),
    CALC_ANALYSIS(6, "calcAnalysis", "不定项选项题"),
    ABACUS(8, "abacus", "珠算实操题"),
    C_OPERATE(7, "C_Operate", "实务操作题");

    private int intVal;
    private String code;
    private String desc;

    /**
     * intVal and code are separate keys: intVal is matched by isQuestionType(int), code by the
     * string lookups.
     */
    QuestionType(int intVal, String code, String desc) {
        this.intVal = intVal;
        this.code = code;
        this.desc = desc;
    }

    /**
     * Every subject gets single select, multi select and judge plus one more type. Subject 1 adds
     * CASE_ANALYSIS and subject 3 adds C_OPERATE. Subjects 2, 4 and 5 and any other id add
     * CALC_ANALYSIS. A fresh array is built on each call, so callers may modify it.
     */
    public static QuestionType[] getQuestionType(long subjectId) {
        if (subjectId == 1) {
            return new QuestionType[]{SINGLE_SELECT, MULTI_SELECT, JUDGE, CASE_ANALYSIS};
        } else if (subjectId == 2) {
            return new QuestionType[]{SINGLE_SELECT, MULTI_SELECT, JUDGE, CALC_ANALYSIS};
        } else if (subjectId == 3) {
            return new QuestionType[]{SINGLE_SELECT, MULTI_SELECT, JUDGE, C_OPERATE};
        } else if (subjectId == 4) {
            return new QuestionType[]{SINGLE_SELECT, MULTI_SELECT, JUDGE, CALC_ANALYSIS};
        } else if (subjectId == 5) {
            return new QuestionType[]{SINGLE_SELECT, MULTI_SELECT, JUDGE, CALC_ANALYSIS};
        } else {
            return new QuestionType[]{SINGLE_SELECT, MULTI_SELECT, JUDGE, CALC_ANALYSIS};
        }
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

    /**
     * Case-sensitive: "c_operate" does not match C_OPERATE, whose code is "C_Operate"; null gives
     * false.
     */
    public boolean isQuestionType(String questionType) {
        return this.code.equals(questionType);
    }

    /**
     * Compares intVal, not ordinal, so 9 matches DOWN_SELECT and 5 matches CASE_ANALYSIS.
     */
    public boolean isQuestionType(int questionType) {
        return this.intVal == questionType;
    }

    /**
     * Checks codes in a different order than the constants are declared; since all nine codes
     * differ, the order never changes the result. Unknown or null input is returned as given, so
     * "essay" yields "essay".
     */
    public static String questionTypeName(String questionType) {
        if (SINGLE_SELECT.code.equals(questionType)) {
            return SINGLE_SELECT.desc;
        } else if (MULTI_SELECT.code.equals(questionType)) {
            return MULTI_SELECT.desc;
        } else if (JUDGE.code.equals(questionType)) {
            return JUDGE.desc;
        } else if (FILL.code.equals(questionType)) {
            return FILL.desc;
        } else if (CASE_ANALYSIS.code.equals(questionType)) {
            return CASE_ANALYSIS.desc;
        } else if (CALC_ANALYSIS.code.equals(questionType)) {
            return CALC_ANALYSIS.desc;
        } else if (DOWN_SELECT.code.equals(questionType)) {
            return DOWN_SELECT.desc;
        } else if (C_OPERATE.code.equals(questionType)) {
            return C_OPERATE.desc;
        } else if (ABACUS.code.equals(questionType)) {
            return ABACUS.desc;
        } else {
            return questionType;
        }
    }

    /**
     * A constant added to the enum must also be added here and in questionTypeName, otherwise both
     * treat its code as unknown and this returns null.
     */
    public static QuestionType questionType(String questionType) {
        if (SINGLE_SELECT.code.equals(questionType)) {
            return SINGLE_SELECT;
        } else if (MULTI_SELECT.code.equals(questionType)) {
            return MULTI_SELECT;
        } else if (JUDGE.code.equals(questionType)) {
            return JUDGE;
        } else if (FILL.code.equals(questionType)) {
            return FILL;
        } else if (CASE_ANALYSIS.code.equals(questionType)) {
            return CASE_ANALYSIS;
        } else if (CALC_ANALYSIS.code.equals(questionType)) {
            return CALC_ANALYSIS;
        } else if (DOWN_SELECT.code.equals(questionType)) {
            return DOWN_SELECT;
        } else if (C_OPERATE.code.equals(questionType)) {
            return C_OPERATE;
        } else if (ABACUS.code.equals(questionType)) {
            return ABACUS;
        } else {
            return null;
        }
    }
}
