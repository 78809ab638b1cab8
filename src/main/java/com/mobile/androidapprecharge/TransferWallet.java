/*
 * A PlainActivity screen titled "Transfer Wallet", with only that title and the up arrow.
 */
package com.mobile.androidapprecharge;

public class TransferWallet extends PlainActivity {
    public TransferWallet() {
        super("Transfer Wallet");
    }
}
