/*
 * Response wrapper that adds a RegUser result to the BaseRep fields, with a plain getter and
 * setter.
 */
package com.taldalor.teach.acc369.rep;

public class RegUserRep extends BaseRep{
    private RegUser result;

    public RegUser getResult() {
        return result;
    }

    public void setResult(RegUser result) {
        this.result = result;
    }
}
