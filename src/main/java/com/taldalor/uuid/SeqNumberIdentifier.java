/*
 * Hands out increasing long numbers from an in-memory block: generateNumber returns value and then
 * advances it, and each time the block counter cacheValue reaches zero it first calls the
 * subclass's update to persist the reserved bound. init reads a "startValue:N;cache:M" string, and
 * for each key it skips exactly one separator character after the key. generateNumber is
 * synchronized so that value and cacheValue always change together.
 */
package com.taldalor.uuid;

public abstract class SeqNumberIdentifier implements NumberIdentifier {

	public final static String CONF_STARTVALUE = "startValue";
	public final static String CONF_CACHE = "cache";

	/**
	 * 标识符类型
	 */
	public final static short IDENTIFIER_TYPE = 0;

	protected String tableName; // 标识符数据表
	protected String identifierCode; // 标识符代码

	protected long maxValue = Long.MAX_VALUE; // 最大值
	protected long value = 1; // 当前值
	protected int cacheValue = 0; // 缓存值
	protected int cache = 10; // 缓存大小

	public SeqNumberIdentifier(String identifierCode, String tableName) {
		super();
		this.identifierCode = identifierCode;
		this.tableName = tableName;
	}

	public void init(String identifierConf) {
		if (identifierConf == null) {
			return;
		}
		identifierConf = identifierConf.trim();
		if (identifierConf.length() == 0) {
			return;
		}
		String[] confGroup = identifierConf.split(";");
		for (int i = 0; i < confGroup.length; i++) {
			String confValue = confGroup[i];
			if (confValue.startsWith(CONF_STARTVALUE)) {
				// Example: "startValue:100;cache:20" gives value 100 here and cache 20 below; a
				// non-numeric part throws NumberFormatException.
				value = Long.valueOf(confValue.substring(CONF_STARTVALUE.length() + 1));
			} else if (confValue.startsWith(CONF_CACHE)) {
				cache = Integer.valueOf(confValue.substring(CONF_CACHE.length() + 1));
			}
		}
	}

	@Override
	public synchronized Number generateNumber() {
		// A value equal to maxValue is never returned; the check runs before any update.
		if (value == maxValue) {
			throw new RuntimeException(new StringBuilder("序列标识符达到最大值无法再生成").append("{value:").append(value).append(",maxValue:").append(maxValue).append("}")
					.toString());
		}
		// cacheValue starts at 0, so the first call always reserves a block before returning a
		// number.
		if (cacheValue == 0) {
			update();
		}
		Number result = value;
		value += 1;
		cacheValue--;
		return result;
	}

	/**
	 * 更新数据库中当前值并修改缓存
	 * 
	 */
	protected abstract void update();

	@Override
	public String generate() {
		return generateNumber().toString();
	}

}
