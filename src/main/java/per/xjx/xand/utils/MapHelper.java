/*
 * Builds a HashMap through chained puts. It starts from init, which can take an optional first
 * pair, and finishes with end or endPut.
 */
package per.xjx.xand.utils;

import java.util.HashMap;

/**
 * 一种链式调用而创造出的函数,用于快速创建map
 * 
 * @param <K> key
 * @param <V> value
 */
public class MapHelper<K, V> {

    private HashMap<K, V> map = new HashMap<>();

    private MapHelper(){

    }

    private MapHelper(K key, V value){
        map.put(key, value);
    }

    public MapHelper<K, V> put(K key,  V value){
        map.put(key, value);
        return this;
    }

    /**
     * Returns the helper's own map, not a copy, so later put calls on the helper still change it.
     */
    public HashMap<K, V> end(){
        return map;
    }

    public HashMap<K, V> endPut(K key, V value){
        map.put(key, value);
        return map;
    }

    public static <K, V> MapHelper<K, V> init(K key, V value) {
        return new MapHelper<>(key, value);
    }

    public static <K, V> MapHelper<K, V> init() {
        return new MapHelper<>();
    }
}
