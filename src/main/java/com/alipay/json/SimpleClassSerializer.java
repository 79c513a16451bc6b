/*
 * Values pass through unchanged, except a non-String CharSequence such as StringBuilder, which is
 * copied to a String through toString.
 */
package com.alipay.json;

import com.alipay.json.util.ClassUtils;

/**
 * 数字、布尔、字符、字符串原样返回（其它 CharSequence 转为 String）
 */
public class SimpleClassSerializer implements Serializer {

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return ClassUtils.isSimpleClass(clazz);
    }

    @Override
    public Object serialize(Object source) {
        return source instanceof CharSequence && !(source instanceof String) ? source.toString() : source;
    }
}
