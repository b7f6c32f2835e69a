/*
 * Wraps one shared Gson instance that has two custom adapters. Dates are written as text and read
 * from text or epoch milliseconds, and Hibernate proxies are unwrapped or written as null. The
 * static methods delegate to that instance, adding a blank check in fromJson(String) and quote
 * stripping in escapeText.
 */
package com.taldalor.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Gson的统一入口，日期按"yyyy-MM-dd HH:mm:ss"输出，读取时也接受"yyyy-MM-dd HH:mm"、"yyyy-MM-dd"
 * 和毫秒数，空串读作null.
 *
 */
public final class GsonFacade {

	/**
	 * 日期时间格式
	 */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 共享的Gson实例（线程安全）
	 */
	private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter())
			.registerTypeAdapterFactory(new HibernateProxyAdapterFactory()).create();

	private GsonFacade() {
	}

	/**
	 * 对象转换成JSON文本
	 *
	 * @param src 对象
	 * @return JSON文本
	 */
	public static String toJson(Object src) {
		return GSON.toJson(src);
	}

	/**
	 * 按指定类型把对象写成JSON文本
	 *
	 * @param src    对象
	 * @param type   对象的类型（如泛型集合的TypeToken类型）
	 * @param writer 输出（如StringBuilder）
	 */
	public static void toJson(Object src, Type type, Appendable writer) {
		GSON.toJson(src, type, writer);
	}

	/**
	 * JSON文本转换成对象，文本为空时返回null
	 *
	 * @param json JSON文本
	 * @param type 目标类型
	 * @return 对象
	 */
	public static <T> T fromJson(String json, Type type) {
		// Blank or all-space text returns null before Gson sees it; the Reader overload below has
		// no such check.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		return GSON.<T> fromJson(json, type);
	}

	/**
	 * 读取JSON文本转换成对象，内容为空时返回null
	 *
	 * @param reader JSON文本
	 * @param type   目标类型
	 * @return 对象
	 */
	public static <T> T fromJson(Reader reader, Type type) {
		return GSON.<T> fromJson(reader, type);
	}

	/**
	 * 转义文本，使其可以放在JSON字符串中
	 *
	 * @param text      文本，null作空串
	 * @param withQuote 是否在结果两端加上双引号
	 * @return 转义后的文本
	 */
	public static String escapeText(String text, boolean withQuote) {
		String json = GSON.toJson(text == null ? "" : text);
		return withQuote ? json : json.substring(1, json.length() - 1);
	}

	/**
	 * 日期的读写
	 */
	private static final class DateAdapter extends TypeAdapter<Date> {

		@Override
		public void write(JsonWriter out, Date value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				// A new formatter on each call, because SimpleDateFormat is not thread-safe and
				// GSON is shared.
				out.value(new SimpleDateFormat(DATE_TIME_FORMAT).format(value));
			}
		}

		@Override
		public Date read(JsonReader in) throws IOException {
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			if (token == JsonToken.NUMBER) {
				// A JSON number is taken as epoch milliseconds, so 0 reads as the epoch start.
				return new Date(in.nextLong());
			}
			String text = in.nextString().trim();
			if (text.length() == 0) {
				return null;
			}
			String pattern;
			// The pattern is chosen by length: 10 characters is date only, 16 adds hours and
			// minutes, and any other length uses the full format. With leniency off, text such as
			// month 13 fails and becomes a JsonSyntaxException.
			if (text.length() == 10) {
				pattern = "yyyy-MM-dd";
			} else if (text.length() == 16) {
				pattern = "yyyy-MM-dd HH:mm";
			} else {
				pattern = DATE_TIME_FORMAT;
			}
			try {
				SimpleDateFormat fmt = new SimpleDateFormat(pattern);
				fmt.setLenient(false);
				return fmt.parse(text);
			} catch (ParseException e) {
				throw new JsonSyntaxException("无法解析的日期[" + text + "]", e);
			}
		}
	}

	/**
	 * Hibernate的延迟加载代理：未加载的写成null，已加载的按实体本身输出
	 */
	private static class HibernateProxyAdapterFactory implements TypeAdapterFactory {
		@Override
		@SuppressWarnings("unchecked")
		public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
			if (!HibernateProxy.class.isAssignableFrom(type.getRawType())) {
				// Returning null tells Gson this factory does not handle the type, so other
				// adapters are tried.
				return null;
			}
			return (TypeAdapter<T>) new TypeAdapter<HibernateProxy>() {
				@Override
				public void write(JsonWriter out, HibernateProxy value) throws IOException {
					LazyInitializer li = value == null ? null : value.getHibernateLazyInitializer();
					// An unloaded proxy is written as null, so serializing it does not trigger a
					// lazy load.
					if (li == null || li.isUninitialized()) {
						out.nullValue();
					} else {
						Object entity = li.getImplementation();
						// Uses the entity's runtime class so the real entity's adapter is chosen,
						// not the proxy's, which would lead back to this factory.
						gson.toJson(entity, entity.getClass(), out);
					}
				}

				@Override
				public HibernateProxy read(JsonReader in) throws IOException {
					throw new UnsupportedOperationException("不能读取Hibernate代理");
				}
			};
		}
	}
}
