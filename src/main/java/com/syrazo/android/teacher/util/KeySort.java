/*
 * Generic single-method callback. Sorting code uses it to derive a key of type K from each element
 * of type V.
 */
package com.syrazo.android.teacher.util;

/**
 * 排序时取出元素的键
 */
public interface KeySort<K , V> {

	K getKey(V v);

}
