/*
 * Another PlainActivity screen titled "Transfer Wallet", with only the title and the up arrow.
 */
package com.mobile.androidapprecharge;

public class TransferWalletService extends PlainActivity {
    public TransferWalletService() {
        super("Transfer Wallet");
    }
}
