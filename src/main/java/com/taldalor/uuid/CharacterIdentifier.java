/*
 * Generates fixed-width character identifiers like an odometer, where each position cycles through
 * its own character sequence and carries into the next position to its left when it wraps. init
 * parses the conf string (size, seq, cache) and the character string, builds one BitChar per
 * position and sets each starting index. generate hands out identifiers from cacheString and calls
 * the subclass's update to refill it when it is empty. Subclasses supply setDefaultCharacter and
 * update, and init must run before generate because cacheString is created there.
 */
package com.taldalor.uuid;

import java.util.ArrayList;

/**
 * 字符型标识<br/>
 * 按位生成字符标识<br/>
 * 参数配置（IDENTIFIER_CONF，以;分隔）：<br/>
 * size 标识的位数，默认16<br/>
 * seq 每一位当前字符的位置序号，以,分隔，从左向右编号<br/>
 * cache 缓存标识数量，默认10<br/>
 * 自定义字符参数（IDENTIFIER_CHARACTER，以;分隔）：<br/>
 * default:字符序列 定义默认字符序列<br/>
 * 位:字符序列 定义某一位的字符序列，位从右向左自1开始编号<br/>
 * IDENTIFIER_CHARACTER内容范例:<br/>
 * 5:一壹;14:一二三<br/>
 * 未定义的位都使用默认字符序列，默认为9X1I2e3Q4I5J6I70n8
 * 
 */
public abstract class CharacterIdentifier implements Identifier {
	
	public static final String CONF_SIZE = "size";
	public static final String CONF_SEQ = "seq";
	public static final String CONF_CACHE = "cache";
	public static final String CHAR_DEFAULT = "default";
	
	// 默认标识字符
	protected static final String DEFAULT_CHARACTER = "9X1I2e3Q4I5J6I70n8";
	public static final short IDENTIFIER_TYPE = 1;
	
	protected String tableName;
	protected String identifierCode;
	protected int size = 16;
	protected BitChar[] bitChars;
	protected int cache = 10;
	protected ArrayList<String> cacheString;
	
	public CharacterIdentifier(String identifierCode, String tableName) {
		this.identifierCode = identifierCode;
		this.tableName = tableName;
	}

	/**
	 * <pre>
	 * identifierConf：
	 * size:16;seq:0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
	 * identifierCharacter：
	 * 5:一壹;14:一二三
	 * </pre>
	 * @param identifierConf
	 * @param identifierCharacter
	 */
	public void init(String identifierConf, String identifierCharacter) {
		// 先获取配置参数
		int[] seq = null;
		if (identifierConf != null && identifierConf.length() > 0) {
			String[] confGroup = identifierConf.split(";");
			for (int i = 0; i < confGroup.length; i++) {
				String confValue = confGroup[i];
				if (confValue.startsWith(CONF_SIZE)) {
					// Takes the text after "size" and one separator character, so "size:8" gives
					// 8.
					size = Integer.valueOf(confValue.substring(CONF_SIZE.length() + 1));
				} else if (confValue.startsWith(CONF_SEQ)) {
					String[] seqNum = confValue.substring(CONF_SEQ.length() + 1).split(",");
					seq = new int[seqNum.length];
					for (int j = 0; j < seqNum.length; j++) {
						// Entries run left to right, and there must be at least size of them or
						// the index loop below runs past the array.
						seq[j] = Byte.valueOf(seqNum[j]);
					}
				} else if (confValue.startsWith(CONF_CACHE)) {
					cache = Integer.valueOf(confValue.substring(CONF_CACHE.length() + 1));
				}
			}
		}
		String defaultChars = DEFAULT_CHARACTER;
		// Index 0 is the leftmost position, while positions in the character string count from the
		// right starting at 1, so position p is stored at index size - p.
		bitChars = new BitChar[size];
		// 未配置自定义标识符时，保存默认标识符
		if (identifierCharacter == null || identifierCharacter.length() == 0) {
			// With no character config every position falls through to the fill loop below and
			// uses DEFAULT_CHARACTER.
			setDefaultCharacter();
		} else {
			// 通过自定义标识符设置BitChar
			String[] charGroup = identifierCharacter.split(";");
			for (int i = 0; i < charGroup.length; i++) {
				if (charGroup[i].startsWith(CHAR_DEFAULT)) {
					// A "default:" entry changes the base sequence for unconfigured positions
					// wherever it appears, because the filling happens after this loop.
					defaultChars = charGroup[i].substring(CHAR_DEFAULT.length() + 1);
					continue;
				}
				String[] charConf = charGroup[i].split(":");
				int confIndex = Integer.valueOf(charConf[0]);
				if (confIndex > bitChars.length) {
					continue;
				}
				// For example, with size 16, "5:AB" is stored at index 11.
				bitChars[bitChars.length - confIndex] = new BitChar(confIndex, charConf[1]);
			}
		}
		// 补齐其它位
		if (seq == null) {
			seq = new int[size];
		}
		for (int i = 0; i < bitChars.length; i++) {
			if (bitChars[i] == null) {
				// An unconfigured position gets the base sequence rotated right by position minus
				// 1, so base "abcd" gives "abcd" for position 1, "dabc" for position 2 and "cdab"
				// for position 3. Past the base length the rotation wraps: position 6 gives
				// fixBitIndex (5 % 4) + 1 = 2, so it gets "dabc".
				int bitIndex = bitChars.length - i;
				StringBuilder sb = new StringBuilder();
				if (bitIndex == 1) {
					sb.append(defaultChars);
				} else if (bitIndex <= defaultChars.length()) {
					int idx = defaultChars.length() - (bitIndex - 1);
					sb.append(defaultChars.substring(idx));
					sb.append(defaultChars.substring(0, idx));
				} else {
					int fixBitIndex = (bitIndex - 1) % defaultChars.length() + 1;
					int idx = defaultChars.length() - (fixBitIndex - 1);
					sb.append(defaultChars.substring(idx));
					sb.append(defaultChars.substring(0, idx));
				}
				bitChars[i] = new BitChar(bitIndex, sb.toString());
			}
			// With no seq given, every position starts at index 0.
			bitChars[i].index = seq[i];
		}
		// Only the capacity is set here, so the list starts empty and the first generate call
		// triggers update.
		cacheString = new ArrayList<String>(cache);
	}
	
	/**
	 * 保存默认标识符
	 */
	protected abstract void setDefaultCharacter();
	
	/**
	 * 更新标识序列
	 */
	protected abstract void update();
	
	/**
	 * Synchronized so that concurrent callers never remove the same cached entry or refill at the
	 * same time.
	 */
	@Override
	public synchronized String generate() {
		// 如果缓存用完，更新序列
		if (cacheString.isEmpty()) {
			update();
		}
		// Takes entries from the end, so identifiers come out in the reverse of the order update
		// added them.
		String iRet = cacheString.remove(cacheString.size() - 1);
		
		return iRet;
	}
	
	/**
	 * 每一位的标识字符
	 */
	protected class BitChar {
		
		// 标识字符
		protected char[] chars;
		// 当前标识字符的位置序号
		protected int index;
		// 标识所属的位
		protected int bitIndex;
		
		public BitChar(int bitIndex, String str) {
			this.chars = str.toCharArray();
			this.bitIndex = bitIndex;
		}
		
		/**
		 * 将当前标识字符追加到sb中，可进位时本位前进一个字符
		 * @param increaseable 本位是否可以进位
		 * @return true:向高位进位 false:不进位
		 */
		public boolean next(StringBuilder sb, boolean increaseable) {
			// 返回字符到StringBuilder缓存中，注意char的存储的反向的
			sb.append(chars[chars.length - 1 - index]);
			// The character appended above is the one before advancing. With chars of length 3 and
			// index 2, chars[0] is appended, index becomes 3, it is reset to 0, and true is
			// returned so that the position to the left advances.
			if (increaseable) {
				index++;
				if (index < chars.length) {
					// 在当前字符中未完全完成进位
					return false;
				} else {
					// 进位完成，本位重置
					index = 0;
					// 通知高位进位
					return true;
				}
			}
			return false;
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("chars:").append(chars);
			sb.append("; index:").append(index);
			sb.append("; bitIndex:").append(bitIndex);
			return sb.toString();
		}
	}
}
