/*
 * Holds the fields of one offer or gallery entry as a mutable bean whose getters return exactly
 * what the setters stored, with no validation. The shown code fills only some fields for each use:
 * OfferFragment sets price, period, data, validity, description and selected; GalleryImageAdapter
 * reads url; PdfAdapter reads url and description; LabelValueAdapter reads category and extra.
 */
package com.mobile.androidapprecharge;

import java.util.List;

public class OfferPlan {
    private String category;
    /**
     * GalleryImageAdapter reads url as the image address it gives to Picasso, and PdfAdapter
     * passes it to openPdf.
     */
    private String url;
    private String name;
    private String note;
    private String validity;
    /**
     * period holds the plantype string from the plan JSON, as set by OfferFragment.
     */
    private String period;
    private String code;
    /**
     * price is kept as text, and OfferFragment sends it back unchanged as the Amount extra.
     */
    private String price;
    private String description;
    private String info;
    private String amount;
    private String extra;
    /**
     * selected starts false, and OfferFragment sets it true for every sub-plan it builds.
     */
    private boolean selected;
    private String icon;
    private String link;
    private String videoId;
    private String title;
    private String subtitle;
    private String terms;
    /**
     * data holds display text rather than a raw amount: OfferFragment stores either an empty
     * string or the value with a Data : prefix.
     */
    private String data;


    private String benefits;
    private String image;
    /**
     * setSubPlans stores the list reference it is given and getSubPlans returns that same
     * reference, so a change made through either one shows in both.
     */
    private List<DocumentItem> subPlans;



    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getData() {
        return data;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getTerms() {
        return terms;
    }

    public String getBenefits() {
        return benefits;
    }

    public String getImage() {
        return image;
    }

    public List<DocumentItem> getSubPlans() {
        return subPlans;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public String getNote() {
        return note;
    }

    public String getValidity() {
        return validity;
    }

    public String getPeriod() {
        return period;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getInfo() {
        return info;
    }

    public String getAmount() {
        return amount;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setData(String data) {
        this.data = data;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSubPlans(List<DocumentItem> subPlans) {
        this.subPlans = subPlans;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Accepts an int and does nothing with it; no field changes.
     */
    public void ignore(int value) {}

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
