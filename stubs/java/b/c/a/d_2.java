// Stand-in for the BhartiPay payment SDK's payment params (not served), under the name the code calls: holds the
// payment request handed to the SDK's launcher com.bhartipaysdk.sdk.b_2.
package b.c.a;

public class d_2 {
    private c_2 request;

    public void c(c_2 request) {
        this.request = request;
    }

    public c_2 getRequest() {
        return request;
    }

    @Override
    public String toString() {
        return "PaymentParams{" + request + "}";
    }
}
