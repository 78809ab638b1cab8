/*
 * Callback through which a transaction row reports a complaint request, with the transaction id
 * and its type.
 */
package com.mobile.androidapprecharge;

/**
 * Called by TransactionAdapter2 when the user raises a complaint on a payment request.
 */
public interface TransactionActionListener {
    void raiseComplaint(String transactionId, String type);
}
