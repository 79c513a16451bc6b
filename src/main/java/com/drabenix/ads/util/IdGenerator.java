/*
 * Random UUID with the dashes removed, giving 32 hex characters per id.
 */
package com.drabenix.ads.util;

import java.util.UUID;

/**
 * 每次广告请求的 requestId
 */
public class IdGenerator {
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
