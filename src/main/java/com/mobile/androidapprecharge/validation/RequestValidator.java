/*
 * Checks a PaymentRequest before use: six customer and order fields in a fixed order, then five
 * preset gateway settings. The first blank field stops the checks, shows a long Toast through the
 * given Context and returns false; true means all eleven were non-blank by StringUtils.isBlank.
 */
package com.mobile.androidapprecharge.validation;

import android.content.Context;
import android.widget.Toast;

import com.mobile.androidapprecharge.model.PaymentRequest;

public class RequestValidator {

    public static boolean validate(Context context, PaymentRequest request) {
        // For example, an order ID of "  " fails here, so the amount and later fields are never
        // examined and only this one message is shown.
        if (StringUtils.isBlank(request.getOrderId())) {
            Toast.makeText(context, "Order ID can't be blank.", Toast.LENGTH_LONG).show();
            return false;
        }

        if (StringUtils.isBlank(request.getAmount())) {
            Toast.makeText(context, "Amount can't be blank.", Toast.LENGTH_LONG).show();
            return false;
        }

        if (StringUtils.isBlank(request.getCustomerName())) {
            Toast.makeText(context, "Customer Name can't be blank.", Toast.LENGTH_LONG).show();
            return false;
        }

        if (StringUtils.isBlank(request.getCustomerEmail())) {
            Toast.makeText(context, "Customer Email can't be blank.", Toast.LENGTH_LONG).show();
            return false;
        }

        if (StringUtils.isBlank(request.getCustomerPhone())) {
            Toast.makeText(context, "Customer Phone Number can't be blank.", Toast.LENGTH_LONG).show();
            return false;
        }

        if (StringUtils.isBlank(request.getProductDescription())) {
            Toast.makeText(context, "Product Description can't be blank.", Toast.LENGTH_LONG).show();
            return false;
        }

        // These values come from preset fields with no setters, so they share one generic message
        // instead of naming the field.
        if (StringUtils.isBlank(request.getAccessCode()) ||
                StringUtils.isBlank(request.getEncryptionKey()) ||
                StringUtils.isBlank(request.getGatewayUrl()) ||
                StringUtils.isBlank(request.getMerchantId()) ||
                StringUtils.isBlank(request.getTransactionType())
                ) {
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_LONG).show();
            return false;
        }

        // If nothing's wrong, return true
        return true;
    }
}
