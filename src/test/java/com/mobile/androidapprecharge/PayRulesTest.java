/*
 * Checks, without any screens, the rules the QikPay payment path rests on: RequestValidator's
 * field order, StringUtils.isBlank, the exact-name PaymentCodes lookups, and RequestHasher's
 * signature, both against the backend's gateway page and under concurrent use. Only the signature
 * test starts the backend. post() sends through the app's PostRequestTask and waits on the main
 * looper for its listener.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mobile.androidapprecharge.crypto.RequestHasher;
import com.mobile.androidapprecharge.model.PaymentRequest;
import com.mobile.androidapprecharge.util.PaymentCodes;
import com.mobile.androidapprecharge.validation.RequestValidator;
import com.mobile.androidapprecharge.validation.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import backend.BackendServer;

/** The rules the QikPay payment rests on: validation order, blank text, method codes, the request signature. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Test
    public void validatorChecksInOrderAndStopsAtTheFirstBlank() {
        PaymentRequest request = new PaymentRequest();
        String[] fields = {"Order ID", "Amount", "Customer Name", "Customer Email", "Customer Phone Number", "Product Description"};
        List<Consumer<String>> fills = Arrays.asList(request::setOrderId, request::setAmount, request::setCustomerName,
                request::setCustomerEmail, request::setCustomerPhone, request::setProductDescription);
        // Each round, the validator must fail on exactly field i and name it in the toast; filling
        // that field then moves the failure to field i+1. A validator checking out of order fails
        // at the first mismatch, and after six rounds every field holds x and validation passes.
        for (int i = 0; i < fields.length; i++) {
            assertFalse(RequestValidator.validate(RuntimeEnvironment.getApplication(), request));
            assertEquals(fields[i] + " can't be blank.", ShadowToast.getTextOfLatestToast());
            fills.get(i).accept("x");
        }
        assertTrue(RequestValidator.validate(RuntimeEnvironment.getApplication(), request));
    }

    @Test
    public void blankMeansNullEmptySpacesOrTheTextNull() {
        // Padding is trimmed before the comparison with null, so " null " counts as blank.
        for (String blank : new String[]{null, "", "   ", "null", " null "}) assertTrue(StringUtils.isBlank(blank));
        // The comparison is case-sensitive and on the whole text, so NULL and nullable are both
        // text.
        for (String text : new String[]{"a", "nullable", "NULL"}) assertFalse(StringUtils.isBlank(text));
    }

    @Test
    public void paymentCodesLookUpExactNames() {
        PaymentCodes codes = new PaymentCodes();
        // Lookups go by exact name: Visa misses where RUPAY hits, and AMAZON WALLET misses while
        // Amazon WALLET gives 124.
        assertEquals("DC", codes.getCardTypeCode("Debit Card"));
        assertEquals("RU", codes.getCardNetworkCode("RUPAY"));
        assertEquals("1004", codes.getBankCode("HDFC BANK"));
        assertEquals("124", codes.getWalletCode("Amazon WALLET"));
        assertNull(codes.getCardNetworkCode("Visa"));
        assertNull(codes.getWalletCode("AMAZON WALLET"));
        assertEquals(35, codes.bankCodes().size());
    }

    @Test
    public void gatewayAcceptsTheSignatureAndRefusesAnAlteredParam() throws Exception {
        BackendServer backend = TestSupport.startBackend();
        try {
            PaymentRequest merchant = new PaymentRequest();
            HashMap<String, String> params = new HashMap<>();
            params.put("PAY_ID", merchant.getAccessCode());
            params.put("ORDER_ID", "77");
            params.put("AMOUNT", "50000");
            params.put("CURRENCY_CODE", merchant.getMerchantId());
            // The hash is taken before HASH is added, and the backend removes HASH before
            // recomputing, so both sign the same four params; the backend finds the salt by
            // PAY_ID.
            params.put("HASH", RequestHasher.signParams(params, merchant.getEncryptionKey()));
            // AMOUNT is in paise: 50000 / 100 gives the 500 shown on the page.
            assertTrue(post(params).contains("Order 77 of ₹500 is awaiting payment."));
            // A signed value changed without re-signing must get a 400 answer, which reaches the
            // listener's onCleared and so reads as refused.
            params.put("AMOUNT", "100");
            assertEquals("refused", post(params));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void threadsSigningAtOnceEachGetTheirOwnSignature() throws Exception {
        // Two threads each hash the same text 50000 times. Any result other than the one computed
        // here alone means the calls interfered, and that thread returns false.
        String expected = RequestHasher.hash("ORDER_ID=77");
        ExecutorService threads = Executors.newFixedThreadPool(2);
        Callable<Boolean> signs = () -> {
            for (int i = 0; i < 50000; i++) {
                if (!RequestHasher.hash("ORDER_ID=77").equals(expected)) return false;
            }
            return true;
        };
        List<Future<Boolean>> runs = threads.invokeAll(Arrays.asList(signs, signs));
        threads.shutdown();
        // get() also rethrows any exception thrown inside either thread.
        assertTrue(runs.get(0).get() && runs.get(1).get());
    }

    private static String post(HashMap<String, String> params) {
        // A one-element array, so the anonymous listener can store the answer.
        String[] answer = new String[1];
        new PostRequestTask(RuntimeEnvironment.getApplication(), ApiConfig.qikpayUrl + "crm/jsp/merchantpay", params,
                new SelectionListener() {
                    public void onSelected(String body) { answer[0] = body; }
                    public void onCleared() { answer[0] = "refused"; }
                }).execute();
        // waitFor runs the main looper until the listener has stored an answer; a request that
        // never answers fails after 15 seconds.
        waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
