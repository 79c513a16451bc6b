/*
 * Handles every array type, primitive arrays included, through java.lang.reflect.Array, which
 * boxes each element. Each non-null element goes back through JsonSerializer.convertToJsonable, so
 * nested arrays become nested lists, and null elements stay null.
 */
package com.alipay.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 数组（含基本类型数组）转为元素逐个转换后的 List
 */
public class ArraySerializer implements Serializer {

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return clazz.isArray();
    }

    @Override
    public Object serialize(Object source) {
        int length = Array.getLength(source);
        List<Object> result = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            Object item = Array.get(source, i);
            result.add(item == null ? null : JsonSerializer.convertToJsonable(item));
        }
        return result;
    }
}
