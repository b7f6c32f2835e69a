/*
 * Hands out a new DesEncrypter on each call rather than sharing one instance.
 */
package com.taldalor.eams.nopaper.factory;

import com.taldalor.util.DesEncrypter;

/**
 * 获得DesEncrypter对象
 * @see DesEncrypter
 */
public class DesEncryptFactory {
	
	public static DesEncrypter getInstance(){
		return new DesEncrypter();
	}

}
