/*
 * Pairs each difficulty constant with an integer code and a description, and turns codes back into
 * descriptions by comparing them against the three constants in turn.
 */
package com.taldalor.exam;

public enum Difficulty {
    NONE_DIFF(1,""), MID_DIFF(2,""), TOP_DIFF(3,"");
    private int code;
    private String desc;
    
    private Difficulty(int code,String desc){
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
    
    public boolean isDifficulty(int codeValue){
    	if(code==codeValue) return true;
    	else return false;
    }
    
    public static String codeDesc(int codeValue){
    	if(NONE_DIFF.code==codeValue) return NONE_DIFF.desc;
    	else if(MID_DIFF.code==codeValue) return MID_DIFF.desc;
    	else if(TOP_DIFF.code==codeValue) return TOP_DIFF.desc;
    	// Any other code, such as 4, comes back as its decimal text, so the result is never null.
    	return String.valueOf(codeValue);
    }
}
