/*
 * Holds one product's details as plain strings: its identifier, name, description, pricing values,
 * discount and discount type, image reference, group number, delivery date and quantity. Each
 * field has a getter that returns it as stored and a setter that overwrites it. Nothing here
 * parses, checks or derives values, so prices and amounts stay text and any conversion falls to
 * the caller.
 */
package com.mobile.androidapprecharge;

public class ProductDetails {

    /**
     * Every field starts as null until its setter runs, so the getter of a field that was never
     * set returns null rather than an empty string.
     */
    private String productId;
    private String productName;
    private String description;
    private String discount;
    /**
     * Kept as free text; nothing here limits it to a fixed set of values.
     */
    private String discountType;
    private String mrp;
    private String maxMrp;
    private String mrpGrams;
    private String image;
    private String groupNo;
    private String deliveryDate;
    private String discountAmount;
    private String quantity;

    public String getGroupNo() {
        return groupNo;
    }

    public String getDiscountType() {
        return discountType;
    }

    public String getDescription() {
        return description;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getProductId() {
        return productId;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getMrpGrams() {
        return mrpGrams;
    }

    public String getMaxMrp() {
        return maxMrp;
    }

    public String getImage() {
        return image;
    }

    public String getMrp() {
        return mrp;
    }

    public String getDiscount() {
        return discount;
    }

    public String getProductName() {
        return productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setMrpGrams(String mrpGrams) {
        this.mrpGrams = mrpGrams;
    }

    public void setMaxMrp(String maxMrp) {
        this.maxMrp = maxMrp;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Stored as a string like every other field, so a non-numeric quantity is accepted unchanged.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
