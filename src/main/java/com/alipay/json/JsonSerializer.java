/*
 * Turns an arbitrary object into a JSON string in two passes. convertToJsonable runs the object
 * through a fixed, ordered chain of converters to get a simple value, a List or a Map. toJson then
 * renders that result with the bundled JSONObject/JSONArray classes.
 */
package com.alipay.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class JsonSerializer {
    /**
     * Filled once in the static block below; the order is the lookup priority, so a class accepted
     * by an earlier converter never reaches a later one.
     */
    private static List<Serializer> converters = new ArrayList();

    static {
        converters.add(new SimpleClassSerializer());
        converters.add(new EnumSerializer());
        converters.add(new DateSerializer());
        converters.add(new MapSerializer());
        converters.add(new CollectionSerializer());
        converters.add(new ArraySerializer());
        converters.add(new JavaBeanSerializer());
    }

    public static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }

        // A null here is impossible: convertToJsonable throws rather than return null for a
        // non-null input.
        Object jsonAble = convertToJsonable(obj);
        if (com.alipay.json.util.ClassUtils.isSimpleClass(jsonAble.getClass())) {
            // A simple value is emitted as a quoted JSON string built from toString(), so numbers
            // and booleans come out quoted too.
            return org.json.alipay.JSONObject.quote(jsonAble.toString());
        }
        if (Collection.class.isAssignableFrom(jsonAble.getClass())) {
            return new org.json.alipay.JSONArray((List) jsonAble).toString();
        }
        if (Map.class.isAssignableFrom(jsonAble.getClass())) {
            return new org.json.alipay.JSONObject((Map) jsonAble).toString();
        }
        throw new IllegalArgumentException("Unsupported Class : " + jsonAble.getClass());
    }

    public static Object convertToJsonable(Object obj) {
        if (obj == null) {
            return null;
        }

        // 依次尝试各个转换器，取第一个非空的结果
        for (Serializer converter : converters) {
            if (converter.canSerialize(obj.getClass())) {
                Object output = converter.serialize(obj);
                if (output != null) {
                    return output;
                }
            }
        }
        // Reached when no converter accepts the class, or every one that does returns null.
        throw new IllegalArgumentException("Unsupported Class : " + obj.getClass());
    }
}
