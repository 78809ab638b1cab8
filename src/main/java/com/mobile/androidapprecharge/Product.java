/*
 * Holds one product's details as plain strings with getters and setters. Nothing is validated,
 * parsed or defaulted, so a field that is never set reads back as null. Any caller that does
 * arithmetic on price, amount, quantity, discount or delivery charge must parse the text itself.
 */
package com.mobile.androidapprecharge;

public class Product {

    private String quantity;

    private String description;

    private String deliveryCharge;

    private String amount;

    private String productId;

    private String imageUrl;

    private String grams;

    private String name;

    private String brand;

    private String discount;

    private String stock;

    /**
     * Price, amount and quantity are independent fields. Setting one never recomputes another, so
     * a caller that changes the quantity must also set the amount for the two to agree.
     */
    private String price;

    public String getQuantity() {
        return quantity;
    }

    public String getDescription() {
        return description;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGrams() {
        return grams;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getDiscount() {
        return discount;
    }

    public String getStock() {
        return stock;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Every setter stores the reference exactly as given, including null or empty text.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setGrams(String grams) {
        this.grams = grams;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
