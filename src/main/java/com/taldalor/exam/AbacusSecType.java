/*
 * Three abacus section types keyed by the string codes "1", "2" and "3", each with a display
 * description. Lookups call equals on the constant's code, so a null argument matches nothing
 * rather than throwing.
 */
package com.taldalor.exam;

/**
 * Abacus question section type.
 */
public enum AbacusSecType {
    ADD_SUBTRACT("1", "加减题"),
    MULTIPLICATION("2", "乘法题"),
    DIVISION("3", "除法题");

    private String code;
    private String desc;

    AbacusSecType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Exact string match: the text "01" does not match ADD_SUBTRACT.
     */
    public boolean isQuestionType(String questionType) {
        return this.code.equals(questionType);
    }

    /**
     * Unknown codes such as "4" come back unchanged, so the caller still gets text to show.
     */
    public static String questionTypeName(String questionType) {
        if (AbacusSecType.ADD_SUBTRACT.code.equals(questionType)) {
            return AbacusSecType.ADD_SUBTRACT.desc;
        } else if (AbacusSecType.MULTIPLICATION.code.equals(questionType)) {
            return AbacusSecType.MULTIPLICATION.desc;
        } else if (AbacusSecType.DIVISION.code.equals(questionType)) {
            return AbacusSecType.DIVISION.desc;
        } else {
            return questionType;
        }
    }

    /**
     * Unlike questionTypeName, an unmatched code returns null.
     */
    public static AbacusSecType questionType(String questionType) {
        if (AbacusSecType.ADD_SUBTRACT.code.equals(questionType)) {
            return AbacusSecType.ADD_SUBTRACT;
        } else if (AbacusSecType.MULTIPLICATION.code.equals(questionType)) {
            return AbacusSecType.MULTIPLICATION;
        } else if (AbacusSecType.DIVISION.code.equals(questionType)) {
            return AbacusSecType.DIVISION;
        } else {
            return null;
        }
    }
}
