/*
 * Static helpers only; the private constructor blocks creating instances.
 */
package com.alipay.json.util;

/**
 * 类型判断
 */
public final class ClassUtils {

    private ClassUtils() {
    }

    /**
     * 基本类型及其包装类、字符串：直接作为 JSON 的值
     */
    public static boolean isSimpleClass(Class<?> clazz) {
        // Any Number subclass qualifies, BigDecimal and AtomicInteger included, as does any
        // CharSequence.
        return clazz.isPrimitive() || Number.class.isAssignableFrom(clazz) || clazz == Boolean.class
                || clazz == Character.class || CharSequence.class.isAssignableFrom(clazz);
    }
}
