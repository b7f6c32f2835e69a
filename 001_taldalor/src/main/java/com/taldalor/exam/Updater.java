/*
 * Collects column updates and where-conditions for a named bean, then lets a consumer walk both
 * lists through cursors. Callers chain update and where. The executing side calls read to reset
 * the cursors, then loops nextUpdate with updateKey/updateValue and nextCondition with
 * conditionKey/conditionValue.
 */
package com.taldalor.exam;

import java.util.ArrayList;

public class Updater {
    /**
     * condSegs stays null until the first where; nextCondition treats that as no conditions.
     * Insertion order is kept, and duplicate keys are all kept.
     */
    private ArrayList<Parameter> updateSegs = new ArrayList<Parameter>(3),condSegs;
    private int updateIdx = -1,condIdx = -1;
    private String beanName;
    
    private Updater(String beanName) {
        this.beanName = beanName;
    }

    public static Updater get(String beanName){
        return new Updater(beanName);
    }
    
    public String getBeanName() {
        return beanName;
    }

    public Updater update(String key,Object val){
        updateSegs.add(new Parameter(key, val));
        return this;
    }
    /**
     * Call this before any second pass. The cursors keep advancing past the end and never wrap on
     * their own.
     */
    public void read(){
    	updateIdx=-1;
    	condIdx=-1;
    }
    public boolean nextUpdate(){
        if (updateSegs == null || updateSegs.isEmpty()) return false;
        updateIdx++;
        if (updateIdx < updateSegs.size()) return true;
        return false;
    }
    /**
     * Valid only after nextUpdate has returned true. At the initial index of -1, the list lookup
     * throws.
     */
    public String updateKey(){
        return updateSegs.get(updateIdx).key;
    }

    public Object updateValue(){
        return updateSegs.get(updateIdx).value;
    }
    
    public Updater where(String key,Object val){
        if (condSegs == null) condSegs = new ArrayList<Updater.Parameter>(3); 
        condSegs.add(new Parameter(key, val));
        return this;
    }

    public boolean nextCondition(){
        if (condSegs == null || condSegs.isEmpty()) return false;
        condIdx++;
        if (condIdx < condSegs.size()) return true;
        return false;
    }
    public String conditionKey(){
        return condSegs.get(condIdx).key;
    }

    public Object conditionValue(){
        return condSegs.get(condIdx).value;
    }

    private class Parameter{
        private String key;
        private Object value;

        public Parameter(String key, Object value) {
            super();
            this.key = key;
            this.value = value;
        }
    }
}
