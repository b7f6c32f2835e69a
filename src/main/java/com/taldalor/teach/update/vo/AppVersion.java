/*
 * Describes one version record and orders versions by their dotted numbers. compareTo reduces both
 * version strings to number arrays with parse and walks them side by side. Because a higher
 * version compares as lower, sorting a list with it puts the highest version first.
 */
package com.taldalor.teach.update.vo;

/**
 * 应用版本信息：tbl_version 中的一条升级记录，也作为 Ant 引用 LbsAppVersion 交给升级脚本比较版本。
 * 版本号为点分数字，如 "3.1.2"；引擎版本后面带的厂商代码（如 "3.1.2.KD"）不参与比较。
 */
public class AppVersion implements Comparable<AppVersion> {
	/**
	 * 记录ID（tbl_version.verionId）
	 */
	private long id;
	/**
	 * 版本号（tbl_version.versionName）
	 */
	private String version;
	/**
	 * 升级操作人
	 */
	private String operator;
	/**
	 * 升级时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	private String versionDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getVersionDate() {
		return versionDate;
	}

	public void setVersionDate(String versionDate) {
		this.versionDate = versionDate;
	}

	/**
	 * 按版本号逐段比较数字，缺少的段按0计，如 "3.1" 等于 "3.1.0"，"3.10" 高于 "3.9"。
	 * 遇到第一个非数字段（厂商代码）即停止，null 版本按 "0" 计。
	 * other 高于本版本时返回正数：AppVersionCheckTask 以限定版本调用，正数即当前版本高于限定版本。
	 */
	public int compareTo(AppVersion other) {
		long[] mine = parse(this.version);
		long[] theirs = parse(other == null ? null : other.getVersion());
		int len = Math.max(mine.length, theirs.length);
		for (int i = 0; i < len; i++) {
			long a = i < mine.length ? mine[i] : 0L;
			long b = i < theirs.length ? theirs[i] : 0L;
			if (a != b) {
				// For 3.10 against 3.9 the arrays are [3, 10] and [3, 9]; at index 1, 10 is
				// greater than 9, so the result is -1.
				return a < b ? 1 : -1;
			}
		}
		return 0;
	}

	private static long[] parse(String text) {
		if (text == null) {
			return new long[0];
		}
		String[] parts = text.trim().split("\\.");
		long[] nums = new long[parts.length];
		int size = 0;
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			// An empty part stops parsing, so 3..1 reads as [3] and .5 as no numbers at all, which
			// equals null.
			if (part.length() == 0) {
				break;
			}
			boolean numeric = true;
			for (int j = 0; j < part.length(); j++) {
				if (!Character.isDigit(part.charAt(j))) {
					numeric = false;
					break;
				}
			}
			if (!numeric) {
				break;
			}
			// A digit run too long for a long makes parseLong throw NumberFormatException out of
			// compareTo.
			nums[size++] = Long.parseLong(part);
		}
		long[] result = new long[size];
		System.arraycopy(nums, 0, result, 0, size);
		return result;
	}
}
