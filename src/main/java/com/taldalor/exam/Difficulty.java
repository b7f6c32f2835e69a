/*
 * Three difficulty levels keyed by int codes 1 to 3, each with a display description.
 */
package com.taldalor.exam;

public enum Difficulty {
    NONE_DIFF(1, "无难度"),
    MID_DIFF(2, "中难度"),
    TOP_DIFF(3, "有难度");

    private int code;
    private String desc;

    Difficulty(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isDifficulty(int difficulty) {
        return this.code == difficulty;
    }

    /**
     * Codes outside 1 to 3 come back as their decimal text, for example 0 gives "0", so the result
     * is never null.
     */
    public static String codeDesc(int code) {
        if (NONE_DIFF.code == code) {
            return NONE_DIFF.desc;
        } else if (MID_DIFF.code == code) {
            return MID_DIFF.desc;
        } else if (TOP_DIFF.code == code) {
           return TOP_DIFF.desc;
        } else {
            return String.valueOf(code);
        }
    }
}
