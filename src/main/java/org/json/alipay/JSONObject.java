package org.json.alipay;

import java.util.Map;

/**
 * JSON 对象，由 org.json 实现；Map 中的 Map、Collection 值写成嵌套的对象、数组
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject(Map map) {
        super(map);
    }
}
