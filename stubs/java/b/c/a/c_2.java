// Stand-in for the BhartiPay payment SDK's payment request (not served), under the name the code calls: the values
// the app sets before it starts the SDK's payment screen. A billing service is not rebuilt (see
// com.bhartipaysdk.sdk.PaymentActivity).
package b.c.a;

import java.io.Serializable;

public class c_2 implements Serializable {
    private String amount;
    private String currency;
    private String city;
    private String email;
    private String phone;
    private String zip;
    private String merchantName;
    private String customerName;
    private String payId;
    private String salt;
    private String orderId;
    private String description;
    private String txnType;
    private String title;
    private Boolean flag;
    private int colorRes;

    /** Amount in paise. */
    public void x(String amount) { this.amount = amount; }

    public void y(String currency) { this.currency = currency; }

    public void z(String city) { this.city = city; }

    public void A(String email) { this.email = email; }

    public void C(String phone) { this.phone = phone; }

    public void D(String zip) { this.zip = zip; }

    public void F(String merchantName) { this.merchantName = merchantName; }

    public void B(String customerName) { this.customerName = customerName; }

    public void H(String payId) { this.payId = payId; }

    public void E(String salt) { this.salt = salt; }

    public void G(String orderId) { this.orderId = orderId; }

    public void I(String description) { this.description = description; }

    public void J(String txnType) { this.txnType = txnType; }

    public void w(String title) { this.title = title; }

    public void K(Boolean flag) { this.flag = flag; }

    /** Colour resource of the payment screen. */
    public void v(int colorRes) { this.colorRes = colorRes; }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return title + ": " + txnType + " order " + orderId + " of " + amount + " paise (currency " + currency
                + ") to " + merchantName + " (" + payId + ") for " + customerName + ", " + description;
    }
}
