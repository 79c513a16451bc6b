/*
 * Catch-all converter that accepts every class and reflects over its public methods, turning each
 * qualifying getter into a map entry with a recursively converted value. Because canSerialize
 * always returns true, any more specific serializer has to be tried before this one for that
 * serializer to take effect.
 */
package com.alipay.json;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/**
 * JavaBean 按公开的 getXxx()/isXxx() 写成属性名到值的 Map；值为 null 的属性不写
 */
public class JavaBeanSerializer implements Serializer {

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return true;
    }

    @Override
    public Object serialize(Object source) {
        // The TreeMap sorts property names, so the key order stays stable whatever order
        // getMethods returns.
        Map<String, Object> result = new TreeMap<>();
        for (Method method : source.getClass().getMethods()) {
            String property = propertyName(method);
            if (property == null) {
                continue;
            }
            try {
                // Needed so that public getters declared in non-public classes can still be
                // invoked.
                method.setAccessible(true);
                Object value = method.invoke(source);
                if (value != null) {
                    result.put(property, JsonSerializer.convertToJsonable(value));
                }
            } catch (ReflectiveOperationException e) {
                // Wraps reflection failures, including exceptions thrown inside a getter, as an
                // unchecked error that names the property.
                throw new IllegalArgumentException("Cannot read " + property + " of " + source.getClass(), e);
            }
        }
        return result;
    }

    private static String propertyName(Method method) {
        // Skips getters with parameters, static getters, getters returning void, and those
        // declared by Object, which drops getClass.
        if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
                || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class) {
            return null;
        }
        String name = method.getName();
        int prefix;
        if (name.startsWith("get") && name.length() > 3) {
            prefix = 3;
        } else if (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
            prefix = 2;
        } else {
            return null;
        }
        // Example: getUserId gives userId and isClose gives close; getURL gives uRL, because only
        // the first letter is lowered.
        return Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
    }
}
