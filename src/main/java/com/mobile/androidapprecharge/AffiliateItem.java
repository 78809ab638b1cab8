/*
 * A string-only holder shared by several lists, each using its own subset of fields. The reward
 * grid fills amount, type, category, expiry and scratched; the complaint list fills transactionId
 * through status; the affiliate rows read name and image. Fields a list does not set stay null.
 */
package com.mobile.androidapprecharge;

/** One item of a list shown as image and name: an affiliate, a mall category, a reward card or a complaint. */
public class AffiliateItem {

    private String id;

    private String name;

    private String image;

    private String link;

    private String amount;

    /**
     * Kept exactly as the server sent it; nothing here turns it into a boolean.
     */
    private String scratched;

    private String type;

    private String category;

    /**
     * Kept as received; nothing here parses it as a date.
     */
    private String expiry;

    /**
     * Complaint fields, filled only by ComplainHistory in the shown code.
     */
    private String transactionId;

    private String message;

    private String reply;

    private String date;

    private String solveDate;

    private String complainType;

    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getScratched() {
        return scratched;
    }

    public void setScratched(String scratched) {
        this.scratched = scratched;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSolveDate() {
        return solveDate;
    }

    public void setSolveDate(String solveDate) {
        this.solveDate = solveDate;
    }

    public String getComplainType() {
        return complainType;
    }

    public void setComplainType(String complainType) {
        this.complainType = complainType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The name is the title of an image cell. */
    public String getTitle() {
        return name;
    }

    /**
     * Reads the same field as getImage, so both give the same URL.
     */
    public String getImageUrl() {
        return image;
    }

    /** An affiliate's logo is its image. */
    public void setLogo(String logo) {
        // setLogo and setImage write one field, so the later call wins.
        this.image = logo;
    }
}
