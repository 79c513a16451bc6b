/*
 * Copies any Collection into an ArrayList in iteration order, converting each non-null element
 * through JsonSerializer.convertToJsonable; null elements stay as null entries, and a set's order
 * is whatever its iterator gives.
 */
package com.alipay.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合转为元素逐个转换后的 List
 */
public class CollectionSerializer implements Serializer {

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return Collection.class.isAssignableFrom(clazz);
    }

    @Override
    public Object serialize(Object source) {
        List<Object> result = new ArrayList<>();
        for (Object item : (Collection<?>) source) {
            result.add(item == null ? null : JsonSerializer.convertToJsonable(item));
        }
        return result;
    }
}
