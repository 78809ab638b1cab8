// Stand-in for the BhartiPay payment SDK's payment result (not served), under the name the code calls: the Parcelable
// "pg_result" extra of a paid answer. a() the order id, b() the status message, d() the gateway's reference.
package b.c.a;

import android.os.Parcel;
import android.os.Parcelable;

public class e_2 implements Parcelable {
    private final String orderId;
    private final String message;
    private final String reference;

    public e_2(String orderId, String message, String reference) {
        this.orderId = orderId;
        this.message = message;
        this.reference = reference;
    }

    public String a() {
        return orderId;
    }

    public String b() {
        return message;
    }

    public String d() {
        return reference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(message);
        dest.writeString(reference);
    }

    public static final Creator<e_2> CREATOR = new Creator<e_2>() {
        @Override
        public e_2 createFromParcel(Parcel in) {
            return new e_2(in.readString(), in.readString(), in.readString());
        }

        @Override
        public e_2[] newArray(int size) {
            return new e_2[size];
        }
    };
}
