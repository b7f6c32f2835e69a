/*
 * Gson JsonReader subclass that reads numbers and booleans leniently. Except for a real JSON
 * boolean, each overridden method reads the value through nextString, returns 0 or false for blank
 * text, and logs a parse failure instead of throwing it.
 */
package com.taldalor.util;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;

import org.apache.log4j.Logger;

/**
 * 系统自定义的gson JsonReader
 */
public class LanbaseJsonReader extends JsonReader {
    /**
     * Receives the parse failures that the lenient readers catch and log.
     */
    private static final Logger LOGGER = Logger.getLogger(LanbaseJsonReader.class);

    /**
     * 构造函数
     * @param entroReader entroReader
     */
    public LanbaseJsonReader(final Reader entroReader){
        super(entroReader);
    }

    /**
     * A JSON true/false is read as it is. Blank or whitespace text gives false. Any text other
     * than "true", ignoring case, also gives false, because parseBoolean never throws.
     */
    @Override
    public boolean nextBoolean() throws IOException {
        // Only the non-boolean path below reads through nextString, so a JSON true/false never
        // goes through string parsing.
        if (peek() == JsonToken.BOOLEAN) {
            return super.nextBoolean();
        }
        boolean b = false;
        String value = null;
        value = nextString();
        if(value == null || value.trim().length() == 0){
            return b;
        }
        try {
            b = Boolean.parseBoolean(value);
        } catch (Exception e) {
            LOGGER.error("[错误信息]把字符串[" + value + "]解析成boolean数据类型时发生异常", e);
        }
        return b;
    }

    @Override
    public double nextDouble() throws IOException {
        double b = 0;
        String value = null;
        // nextString consumes the value whether it is a JSON number or a quoted string, so 12.5
        // and "12.5" both give 12.5, and the value is consumed even when parsing then fails.
        value = nextString();
        if(value == null || value.trim().length() == 0){
            return b;
        }
        try {
            // Double.valueOf trims surrounding whitespace and accepts forms such as "1e3" or
            // "NaN"; on failure b stays 0.
            b = Double.valueOf(value);
        } catch (Exception e) {
            LOGGER.error("[错误信息]把字符串[" + value + "]解析成double数据类型时发生异常", e);
        }

        return b;
    }

    @Override
    public int nextInt() throws IOException {
        int b = 0;
        String value = null;
        value = nextString();
        if(value == null || value.trim().length() == 0){
            return b;
        }
        try {
            // Integer.valueOf does not trim, so " 5 " passes the blank check but fails and yields
            // 0; "2.0" or a value past the int range also gives 0 with a log entry.
            b = Integer.valueOf(value);
        } catch (Exception e) {
            LOGGER.error("[错误信息]把字符串[" + value + "]解析成int数据类型时发生异常", e);
        }

        return b;
    }

    @Override
    public long nextLong() throws IOException {
        long b = 0;
        String value = null;
        value = nextString();
        if(value == null || value.trim().length() == 0){
            return b;
        }
        try {
            // Same rules as nextInt: untrimmed, decimal or out-of-range text is logged and gives
            // 0.
            b = Long.valueOf(value);
        } catch (Exception e) {
            LOGGER.error("[错误信息]把字符串[" + value + "]解析成long数据类型时发生异常", e);
        }

        return b;
    }

}
