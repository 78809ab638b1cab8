/*
 * Holds the five text values that one ItemAdapter row displays, exposed only through getters.
 */
package com.mobile.androidapprecharge;

/**
 * One row of ItemAdapter: a name, a branch and three lines of details.
 */
public class ItemEntry {
    private String header;
    private String subtitle;
    private String footer;
    private String name;
    private String branch;

    public String getHeader() {
        return header;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public String getName() {
        return name;
    }

    public String getBranch() {
        return branch;
    }
}
