package com.alipay.json;

/**
 * 把一类对象转成可写成 JSON 的值：简单值、Map&lt;String,?&gt; 或 List
 */
public interface Serializer {

    boolean canSerialize(Class<?> clazz);

    /**
     * 返回 null 表示交给下一个转换器
     */
    Object serialize(Object source);
}
