/*
 * Shares one SLF4J logger named "com.taldalor.exam" as DEBUG.
 */
package com.taldalor.teach;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface TeachLogger {
	Logger DEBUG = LoggerFactory.getLogger("com.taldalor.exam");
}
