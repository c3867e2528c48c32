package com.dalmevex.mall.commercialapp.business;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text fields of one request, kept in the order they were put. Values are stored as text; a null
 * value is not sent at all.
 */
public class ParamsUtils {
    private Map<String, String> params = new LinkedHashMap<>();

    public ParamsUtils() {
    }

    /**
     * Stores String.valueOf(value); putting a key again replaces its value.
     */
    public void put(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The fields as a form body, "k1=v1&k2=v2", each part URL-encoded in the given charset.
     */
    public byte[] getRequestData(String encode) {
        StringBuilder buffer = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (buffer.length() > 0) {
                    buffer.append("&");
                }
                buffer.append(URLEncoder.encode(entry.getKey(), encode))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode));
            }
            return buffer.toString().getBytes(encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }
}
