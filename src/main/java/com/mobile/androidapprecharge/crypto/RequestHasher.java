/*
 * Signs request parameters: signParams joins them in key order as key=value pairs separated by
 * "~", appends the secret key and hands the result to hash. hash returns the uppercase hex SHA-256
 * of that text, reusing MessageDigest objects from a static pool.
 */
package com.mobile.androidapprecharge.crypto;

import org.apache.commons.codec.binary.Hex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EmptyStackException;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

public class RequestHasher {

    private static Stack<MessageDigest> digestPool = new Stack<>();

    /** Returns a digest to the pool so it can be reused. */
    private static void releaseDigest(MessageDigest digest) {
        digestPool.push(digest);
    }

    public static String signParams(Map<String, String> requestParams, String secretKey) throws NoSuchAlgorithmException {

        // Sorts by key, so {b=2, a=1} yields "a=1~b=2"; a null value prints as "null".
        Map<String, String> sortedParams = new TreeMap<>(requestParams);
        Set<String> keys = sortedParams.keySet();

        StringBuilder outputBuilder = new StringBuilder();
        for (String key : keys) {
            outputBuilder.append("~");
            outputBuilder.append(key).append("=").append(sortedParams.get(key));
        }

        // Removing first char '~'
        outputBuilder.deleteCharAt(0);

        String paramString = outputBuilder.toString();

        // Appending secret key + generating hash of indicated data format
        return hash(paramString + secretKey);
    }

    public static String hash(final String data) throws NoSuchAlgorithmException {

        final MessageDigest messageDigest = acquireDigest();
        messageDigest.update(data.getBytes());
        // digest() resets the object, so it can go back to the pool; its 32 bytes become 64 hex
        // characters.
        final byte[] digest = messageDigest.digest();

        releaseDigest(messageDigest);

        return new String(Hex.encodeHex(digest)).toUpperCase();
    }


    private static MessageDigest acquireDigest() throws NoSuchAlgorithmException {
        final MessageDigest messageDigest;
        try {
            // An empty pool throws EmptyStackException, which leads to creating a new instance.
            messageDigest = digestPool.pop();
        } catch (EmptyStackException e) {
            return MessageDigest.getInstance("SHA-256");
        }
        return messageDigest;
    }
}
