/*
 * Carries one record of text fields, such as amount, status and reference, as a mutable bean whose
 * getters return exactly what the setters last stored. ignore and ignoreExtra accept a value and
 * discard it, so nothing passed to them can be read back.
 */
package com.mobile.androidapprecharge;

public class InfoItem {

    private String category;
    private String name;
    private String date;
    private String type;
    private String note;
    private String amount;
    private String status;
    private String reference;
    /**
     * Every field is a String that starts as null; amount is kept as text, so any arithmetic needs
     * the caller to parse it first.
     */
    private String code;


    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getNote() {
        return note;
    }

    public String getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getReference() {
        return reference;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void ignore(String notes) {}

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void ignoreExtra(String extra) {}
}
