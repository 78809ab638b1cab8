/*
 * Holds the text fields of one document record as a mutable bean: each getter returns its field
 * exactly as stored, and each setter overwrites it with no validation or conversion. In the shown
 * code it appears only as the element type of the sub-plan list in OfferPlan.
 */
package com.mobile.androidapprecharge;

public class DocumentItem {
    /**
     * All fields start as null and stay null until their setter is called, so a caller reading any
     * getter must allow for null.
     */
    private String category;
    private String size;
    private String date;


    /**
     * checksum, size and date are kept as raw strings; nothing here parses them, so their format
     * is whatever the caller passed in.
     */
    private String checksum;
    private String author;
    private String label;
    private String fileName;
    private String mimeType;
    private String source;
    private String id;
    private String thumbnail;

    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory() {
        return category;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getSource() {
        return source;
    }

    public String getAuthor() {
        return author;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Only subtitle is written; category is left unchanged.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setDate(String date) {
        this.date = date;
    }



    public void setLabel(String label) {
        this.label = label;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
