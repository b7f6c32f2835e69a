/*
 * Response wrapper that adds a RegApp result to the BaseRep fields; getResult reads it and the
 * method named RegApp sets it.
 */
package com.taldalor.teach.acc369.rep;

public class RegAppRep extends BaseRep{

    private RegApp result;
    public RegApp getResult() {
        return result;
    }
    public void RegApp(RegApp result) {
        this.result = result;
    }
}
