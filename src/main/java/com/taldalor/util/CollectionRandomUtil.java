/*
 * Shuffles a list in place with Collections.shuffle, leaving null and lists of fewer than two
 * elements alone.
 */
package com.taldalor.util;

import java.util.Collections;
import java.util.List;

/**
 * 集合随机处理工具类
 */
public class CollectionRandomUtil {

	/**
	 * 将列表元素随机打乱(在原列表上重排)，null时不做处理
	 * 
	 * @param list
	 */
	public static void randomList(List<?> list) {
		if (list == null || list.size() < 2) {
			return;
		}
		Collections.shuffle(list);
	}
}
