/*
 * Holds one payment's data as mutable text fields: order, amount, checksum, payment mode, card or
 * UPI details and customer details, each null until its setter runs. Gateway settings and the
 * merchant ID start with preset values and have getters but no setters, so every instance carries
 * the same ones. RequestValidator reads the getters and rejects the request at the first blank
 * required field.
 */
package com.mobile.androidapprecharge.model;

public class PaymentRequest {
    /**
     * Preset and read-only here, yet RequestValidator still requires it to be non-blank.
     */
    private String merchantId = "356";
    private String orderId;
    /**
     * Kept as text; validation only checks that it is non-blank, not that it parses as a number.
     */
    private String amount;
    private String checksum;
    private String paymentMode;
    private String cardCode;

    private String customerPhone;
    private String customerEmail;
    private String customerName;
    private String customerCity;
    private String customerPincode;
    private String customerState;
    private String productDescription;
    /**
     * Card and UPI fields, like city, pincode, state and payment mode, are not checked by
     * RequestValidator and may still be null after it passes.
     */
    private String cardNumber;
    private String cardExpiry;
    private String cvv;
    private String upi;

    /**
     * These four have no setters, so changing a gateway setting means changing its initializer; a
     * blank value makes RequestValidator fail with a generic message.
     */
    private String accessCode = "YOUR_ACCESS_CODE";
    private String gatewayUrl = "https://payments.example/mobile4/updateqik.aspx";
    private String transactionType = "SALE";
    private String encryptionKey = "YOUR_ENCRYPTION_KEY";

    public void setCustomerState(String customerState) {
        this.customerState = customerState;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setCustomerPincode(String customerPincode) {
        this.customerPincode = customerPincode;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCustomerState() {
        return customerState;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getCustomerPincode() {
        return customerPincode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * The checksum is neither computed nor validated by this class; whatever string is set is
     * returned unchanged.
     */
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public void setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
    }

    /**
     * The order ID is required: a blank value, whitespace or the text "null" fails validation.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardExpiry() {
        return cardExpiry;
    }

    public void setCardExpiry(String cardExpiry) {
        this.cardExpiry = cardExpiry;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getUpi() {
        return upi;
    }

    public void setUpi(String upi) {
        this.upi = upi;
    }
}
