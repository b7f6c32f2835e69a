/*
 * Wraps DesEncrypter with one fixed class-level key. Each instance builds its own DesEncrypter
 * from KEY, and encrypt and decrypt pass the string straight through to it.
 */
package com.taldalor.eams.nopaper.util;

import com.taldalor.util.DesEncrypter;

public class QuestionImpExpDesEncrypter {

    private static final String KEY = "<QUESTION_IMP_EXP_KEY>";
    
    private DesEncrypter desEncrypter =null;
    
    public QuestionImpExpDesEncrypter(){
        desEncrypter = new DesEncrypter(KEY);
    }
    
    public String encrypt(String str){
        return desEncrypter.encrypt(str);
    }
    
    public String decrypt(String str){
        return desEncrypter.decrypt(str);
    }
}
