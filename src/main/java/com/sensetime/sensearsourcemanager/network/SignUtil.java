/*
 * Builds and checks SHA-1 signatures. A key=value query or a data string gets the secret appended,
 * is hashed to lowercase hex, and is compared with a received sign value. Pairs are joined in the
 * map's iteration order, so sortByKey gives a fixed order.
 */
package com.sensetime.sensearsourcemanager.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import com.sensetime.sensearsourcemanager.constants.ParamKeys;

public class SignUtil {
    private static String SIGN_KEY = "sign";
    private static String CHARSET = "UTF-8";

    /**
     * Joins entries with '&' and skips the sign key. Null values become empty, and only values,
     * never keys, are URL-encoded. For {a=1, b=null, sign=x} the result is "a=1&b=".
     */
    public static String buildQuery(Map<String, Object> params, boolean encoded)
            throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();

        if (params != null && !params.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();

                String key = entry.getKey();
                String value = entry.getValue() == null ? "" : entry.getValue().toString();

                if (encoded) {
                    value = URLEncoder.encode(value, CHARSET);
                }

                if(!key.equals(SIGN_KEY)) {
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    builder.append(key).append('=').append(value);
                }
            }
        }

        return builder.toString();
    }

    public static String buildSignedQuery(Map<String, Object> params, String secret, boolean encoded)
            throws UnsupportedEncodingException {
        return sha1(buildQuery(params, encoded) + secret);
    }

    public static boolean verifyMapSign(Map<String, Object> params, String secret) {
        String sign = (String) params.get(SIGN_KEY);
        // A missing or empty sign passes only when the map has no DATA entry. Otherwise the sign
        // must equal sha1 of the DATA value's string form plus the secret.
        if(sign == null || sign.isEmpty() || sign.equals("")){
            return !params.containsKey(ParamKeys.DATA);
        }
        String data = params.get(ParamKeys.DATA) + secret;

        if(sha1(data).equals(sign)) {
            return true;
        }

        return false;
    }

    public static boolean verifyStringSign(String sign, String data, String secret) {
        if(sign == null || sign.isEmpty() || sign.equals("")) {
            return false;
        }

        if(sha1(data + secret).equals(sign)) {
            return true;
        }

        return false;
    }

    /**
     * Masking with 0xFF maps bytes to 0–255, and single digits get a leading zero. So 0x0A gives
     * "0a" and -1 gives "ff".
     */
    public static String toHex(byte[] data) {
        String hash = "";
        for (int i = 0; i < data.length; i++) {
            String str = Integer.toHexString(data[i]&0xFF);
            if (str.length() == 1) {
                hash += ("0" + str);
            } else {
                hash += str;
            }
        }

        return hash;
    }

    /**
     * Hashes the UTF-8 bytes, and the 20-byte digest becomes 40 hex characters.
     */
    public static String sha1(String data) {
        byte[] hash = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data.getBytes(CHARSET));
            hash = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return SignUtil.toHex(hash);
    }

    /**
     * A TreeMap sorts keys in natural String order, so {b, a, C} iterates as C, a, b.
     */
    public static Map<String, Object> sortByKey(Map<String, Object> map) {
        Map<String, Object> result = new TreeMap<String, Object>();

        for(String key : map.keySet()) {
            result.put(key, map.get(key));
        }

        return result;
    }
}
