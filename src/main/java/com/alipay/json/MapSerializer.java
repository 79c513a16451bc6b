/*
 * Turns any Map into a LinkedHashMap keyed by String.valueOf(key), keeping the source's iteration
 * order and converting non-null values recursively. A null key becomes "null", and keys whose
 * strings are equal collapse into one, with the later entry winning.
 */
package com.alipay.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map 的键转为字符串，值逐个转换
 */
public class MapSerializer implements Serializer {

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return Map.class.isAssignableFrom(clazz);
    }

    @Override
    public Object serialize(Object source) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) source).entrySet()) {
            Object value = entry.getValue();
            result.put(String.valueOf(entry.getKey()), value == null ? null : JsonSerializer.convertToJsonable(value));
        }
        return result;
    }
}
