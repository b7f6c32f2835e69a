/*
 * Struts plug-in that registers BeanUtils converters for the whole application when the module
 * starts. SQL Date and Timestamp values that cannot be converted become null instead of failing.
 * java.util.Date values are parsed from either a date-time or a date-only text form, and any
 * failure also gives null. destroy calls ConvertUtils.deregister, which restores the standard
 * converter set.
 */
package com.taldalor.basic.struts;

import com.taldalor.exam.ExamLogger;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.servlet.ServletException;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.beanutils.converters.SqlDateConverter;
import org.apache.commons.beanutils.converters.SqlTimestampConverter;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

@SuppressWarnings("unchecked")
public class DateConverterPlugIn implements PlugIn {
    public void destroy() {
        ConvertUtils.deregister();
    }

    public void init(ActionServlet as, ModuleConfig mc) throws ServletException {
        // The null default makes an unconvertible value, such as an empty field, yield null rather
        // than throwing ConversionException.
        ConvertUtils.register(new SqlDateConverter(null), Date.class);
        ConvertUtils.register(new SqlTimestampConverter(null), Timestamp.class);
        ConvertUtils.register(new Converter() {
            public Object convert(Class aClass, Object object) {
                if (object == null) {
                    return null;
                }

                if (object instanceof java.util.Date) {
                    return object;
                }

                if (object instanceof String) {
                    String dt = (String) object;
                    java.text.SimpleDateFormat sdf;
                    try {
                        // The format is chosen by length: a 19-character value is read as date and
                        // time, and any other length as date only, so a 10-character "yyyy-MM-dd"
                        // value fits.
                        if ("yyyy-MM-dd HH:mm:ss".length() == dt.length()) {
                            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        } else {
                            sdf = new SimpleDateFormat("yyyy-MM-dd");
                        }
                        // A new SimpleDateFormat is made on each call, so no instance is shared
                        // between threads. A ParseException is caught below and ends in the null
                        // return.
                        return sdf.parseObject(dt);
                    } catch (Throwable e) {
                        ExamLogger.DEBUG.error("格式化日期时间字符串文本发生异常", e);
                    }
                }
                // Values that are neither a Date nor a String, such as a Long, also convert to
                // null.
                return null;
            }
        }, java.util.Date.class);
    }
}
