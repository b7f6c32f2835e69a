package com.taldalor.spring.props;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;
import org.springframework.util.DefaultPropertiesPersister;
import org.springframework.util.PropertiesPersister;

/**
 * 属性键值对<br/>
 * 支持将属性键值对保存到文件中
 * 
 */
public class LanbaseProperties implements LanbasePropertiesReader, InitializingBean {

	/**
	 * XML文件扩展名
	 */
	public static final String XML_FILE_EXTENSION = ".xml";
	protected static final Logger logger = LoggerFactory.getLogger("com.taldalor");
	
	private Resource location;
	private String fileEncoding;
	private PropertiesPersister propertiesPersister;
	/**
	 * Null until afterPropertiesSet runs; property access before then throws NullPointerException.
	 */
	private Properties props;
	// 属性键
	private String key;
	// 属性值
	private String value;
	
	/**
	 * 初始化属性实例
	 */
	public LanbaseProperties() {}
	
	/**
	 * 构造属性键值对
	 * @param key
	 *        属性键
	 * @param value
	 *        属性值
	 */
	public LanbaseProperties(String key, String value) {
		// Pair instances built here carry only a key and a value and no props, so only getKey and
		// getValue work on them.
		super();
		this.key = key;
		this.value = value;
	}

	/**
	 * Set the location of the properties file to be loaded and
	 * saved by this instance
	 */
	public void setLocation(Resource location) {
		this.location = location;
	}

	/**
	 * Set a custom PropertiesPersister to use for loading/storing
	 * properties.
	 */
	public void setPropertiesPersister(PropertiesPersister propertiesPersister) {
		// A null persister falls back to the default one.
		this.propertiesPersister = (propertiesPersister != null ? propertiesPersister :
				new DefaultPropertiesPersister());
	}
	
	/**
	 * 返回属性键
	 * @return 属性键
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * 返回属性值
	 * @return 属性值
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * 返回属性
	 * @param key
	 *        属性键
	 * @return String
	 * 		属性值
	 */
	public String getProperty(String key) {
		return props.getProperty(key);
	}
	
	/**
	 * 移除属性
	 * @param key
	 *        属性键
	 * @return String
	 * 		属性值
	 */
	public String removeProperty(String key) {
		// The cast assumes every stored value is a String, which holds when values come only from
		// setProperty and loading.
		return (String)props.remove(key);
	}
	
	/**
	 * 增加属性
	 * @param key
	 *        属性键
	 * @param value
	 *        属性值
	 */
	public void setProperty(String key, String value) {
		// Null keys or values are dropped silently, since Properties rejects nulls.
		if (key == null || value == null) {
			return;
		}
		props.setProperty(key, value);
	}
	
	/**
	 * 返回属性Map
	 * @return 属性Map
	 */
	public Map<String, String> getPropertiesMap() {
		// Returns a copy; changing the map does not change props.
		HashMap<String, String> map = new HashMap<String, String>(props.size());
		Set<Map.Entry<Object, Object>> entrySet = props.entrySet();
		for (Map.Entry<Object, Object> entry : entrySet) {
			map.put(entry.getKey().toString(), entry.getValue().toString());
		}
		
		return map;
	}
	
	/**
	 * Return a list of LanbaseProperties
	 * @return list of key/value pairs
	 */
	public List<LanbaseProperties> getLanbaseProperties() {
		ArrayList<LanbaseProperties> list = new ArrayList<LanbaseProperties>(props.size());
		Set<Map.Entry<Object, Object>> entrySet = props.entrySet();
		for (Map.Entry<Object, Object> entry : entrySet) {
			list.add(new LanbaseProperties(entry.getKey().toString(), entry.getValue().toString()));
		}
		
		return list;
	}
	
	/**
	 * 保存属性文件
	 * @param comments
	 *        注释内容
	 * @return true 保存成功 false 保存失败
	 */
	public boolean save(String comments) {
		if (location == null) {
			return false;
		}
		OutputStream os = null;
		try {
			// getFile throws when the resource is not backed by a file; that failure is logged and
			// gives false.
			os = new FileOutputStream(location.getFile());
			propertiesPersister.store(props, os, comments);
			return true;
		} catch (Exception e) {
			logger.error("保存系统属性发生异常", e);
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ex) {}
			}
		}
	}
	
	/**
	 * Load properties into the given instance.
	 * @param props
	 * 		the Properties instance to load into
	 * @throws IOException
	 * 		in case of I/O errors
	 */
	protected void loadProperties(Properties props) throws IOException {
		if (location != null) {
			if (logger.isInfoEnabled()) {
				logger.info("Loading properties file from " + location);
			}
			InputStream is = null;
			try {
				is = location.getInputStream();
				String filename = null;
				try {
					filename = location.getFilename();
				} catch (IllegalStateException ex) {
					// resource not backed by file e.g. ByteArrayResource
				}
				// A .xml name selects the XML format. Otherwise the encoding applies if set, else
				// the stream is read as ISO-8859-1.
				if (filename != null && filename.endsWith(XML_FILE_EXTENSION)) {
					propertiesPersister.loadFromXml(props, is);
				} else if (fileEncoding != null) {
					propertiesPersister.load(props, new InputStreamReader(is, fileEncoding));
				} else {
					propertiesPersister.load(props, is);
				}
			} catch (IOException ex) {
				// Read failures are only logged, so props keep whatever was loaded; a failure
				// while closing still propagates.
				if (logger.isWarnEnabled()) {
					logger.warn("Could not load properties from " + location + ": " + ex.getMessage());
				}
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		if (propertiesPersister == null) {
			propertiesPersister = new DefaultPropertiesPersister();
		}
		
		// 初始化属性文件
		if (props == null) {
			props = new Properties();
		}
		// 加载属性
		loadProperties(props);
	}
}
