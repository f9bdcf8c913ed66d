/*
 * Generic mutable pair with public fields and no getters, equals or hashCode.
 */
package com.belvitro.base.model;

public class KeyValue<K, V> {

    public K key;
    public V value;
}
