/*
 * A flat string holder reused by several list screens; each screen sets only the fields it needs,
 * and the rest stay null.
 */
package com.mobile.androidapprecharge;

/** One row of a list: a cart line, a notification or a downline member. */
public class CheckoutProduct {

    private String name;

    /**
     * Filled by DMCheckout from the MRPGrams element.
     */
    private String grams;

    /**
     * Unit price, from the MRP element in DMCheckout.
     */
    private String price;

    private String quantity;

    /**
     * For a cart line, DMCheckout stores price times quantity as a string, e.g. MRP "120" and Qty
     * "3" give "360".
     */
    private String amount;

    private String deliveryCharge;

    private String imageUrl;

    private String productId;

    /**
     * Not set by the cart parsing in DMCheckout.
     */
    private String username;

    private String mobile;

    private String balance;

    private String creditAmount;

    private String creditId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGrams() {
        return grams;
    }

    public void setGrams(String grams) {
        this.grams = grams;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getCreditId() {
        return creditId;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }

}
