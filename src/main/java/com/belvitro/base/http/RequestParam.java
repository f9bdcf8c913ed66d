/*
 * Chainable HashMap of body fields; addParam puts a value and returns the same map.
 */
package com.belvitro.base.http;

import java.util.HashMap;

public class RequestParam extends HashMap<String, Object> {



    public RequestParam addParam(String key, Object value) {
        put(key, value);
        return this;
    }

}
