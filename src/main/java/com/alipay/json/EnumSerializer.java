/*
 * Emits name() rather than toString(), so an enum that overrides toString still writes its
 * declared constant name.
 */
package com.alipay.json;

/**
 * 枚举写成常量名
 */
public class EnumSerializer implements Serializer {

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return Enum.class.isAssignableFrom(clazz);
    }

    @Override
    public Object serialize(Object source) {
        return ((Enum<?>) source).name();
    }
}
