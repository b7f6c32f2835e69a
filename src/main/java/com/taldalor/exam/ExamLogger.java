/*
 * Exposes one SLF4J logger named after this package as a shared interface constant.
 */
package com.taldalor.exam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface ExamLogger {
    
    public Logger DEBUG = LoggerFactory.getLogger("com.taldalor.exam");
}
