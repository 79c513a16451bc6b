/*
 * Builds an org.json array from a Collection by passing it to the parent constructor.
 */
package org.json.alipay;

import java.util.Collection;

/**
 * JSON 数组，由 org.json 实现
 */
public class JSONArray extends org.json.JSONArray {

    public JSONArray(Collection collection) {
        super(collection);
    }
}
