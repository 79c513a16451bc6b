/*
 * Matches Date and its subclasses such as java.sql.Timestamp, and emits getTime(), the epoch
 * milliseconds as a Long.
 */
package com.alipay.json;

import java.util.Date;

/**
 * 日期写成毫秒时间戳
 */
public class DateSerializer implements Serializer {

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return Date.class.isAssignableFrom(clazz);
    }

    @Override
    public Object serialize(Object source) {
        return ((Date) source).getTime();
    }
}
