package com.pellenia.floatoon.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DualAccessMap<K, V> {
    private final LinkedHashMap<K, V> map;
    private final List<K> keyOrder; // To track the order of keys for positional access

    public DualAccessMap() {
        this.map = new LinkedHashMap<>();
        this.keyOrder = new ArrayList<>();
    }

    /**
     * Add or update a key-value pair. If the key already exists, its value will be updated
     * and the key moves to the end.
     */
    public void put(K key, V value) {
        if (!map.containsKey(key)) {
            keyOrder.add(key); // Track the key in insertion order
        } else {
            // Update the position of the key to ensure consistent ordering
            keyOrder.remove(key);
            keyOrder.add(key);
        }
        map.put(key, value);
    }

    /**
     * Add a key-value pair at a specific position in the map.
     */
    public void putAtPosition(int position, K key, V value) {
        if (position < 0 || position > keyOrder.size()) {
            throw new IndexOutOfBoundsException("Invalid position: " + position);
        }
        if (map.containsKey(key)) {
            // Remove the existing key from its current position
            keyOrder.remove(key);
        }
        // Insert the key at the specified position in the order list
        keyOrder.add(position, key);
        // Update the map's value
        map.put(key, value);
    }

    /**
     * Retrieve the value associated with the given key.
     */
    public V getByKey(K key) {
        return map.get(key);
    }

    /**
     * Retrieve the value associated with the key at the given position.
     */
    public V getByPosition(int position) {
        if (position < 0 || position >= keyOrder.size()) {
            throw new IndexOutOfBoundsException("Invalid position: " + position);
        }
        K key = keyOrder.get(position);
        return map.get(key);
    }

    public int size() {
        return map.size();
    }

    public K getKeyByPosition(int position) {
        if (position < 0 || position >= keyOrder.size()) {
            throw new IndexOutOfBoundsException("Invalid position: " + position);
        }
        return keyOrder.get(position);
    }

    /**
     * Remove a key-value pair by key.
     */
    public void remove(K key) {
        if (map.containsKey(key)) {
            keyOrder.remove(key); // Remove the key from its position
            map.remove(key);      // Remove from the map
        }
    }

    /**
     * Remove a key-value pair by position.
     */
    public void removeByPosition(int position) {
        if (position < 0 || position >= keyOrder.size()) {
            throw new IndexOutOfBoundsException("Invalid position: " + position);
        }
        K key = keyOrder.get(position);
        map.remove(key);        // Remove from the map
        keyOrder.remove(position); // Remove the key from the tracked order
    }

    /**
     * Get all keys in their tracked order.
     */
    public List<K> keys() {
        return new ArrayList<>(keyOrder);
    }

    /**
     * Get all values in the order of their keys.
     */
    public List<V> values() {
        List<V> valueList = new ArrayList<>();
        for (K key : keyOrder) {
            valueList.add(map.get(key));
        }
        return valueList;
    }
}
