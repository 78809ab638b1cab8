/*
 * Holds the backend address and the QikPay address as two static strings, each readable from a
 * system property and falling back to a local default.
 */
package com.mobile.androidapprecharge;

/**
 * Where the app's backend and the QikPay gateway are. Both come from settings (Java system properties), whose
 * defaults point at the backend stand-in on this machine (stubs/java/backend): backend.port, api.baseUrl, qikpay.url.
 */
public class ApiConfig {
    public static String baseUrl = System.getProperty("api.baseUrl",
            "http://127.0.0.1:" + System.getProperty("backend.port", "8086") + "/");
    public static String qikpayUrl = System.getProperty("qikpay.url", baseUrl + "qikpay/");
}
