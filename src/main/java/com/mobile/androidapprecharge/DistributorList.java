/*
 * Reuses RetailerList unchanged except for its title and the backend page its rows are loaded
 * from.
 */
package com.mobile.androidapprecharge;

/**
 * Distributor List: RetailerList's screen over the user's distributors.
 */
public class DistributorList extends RetailerList {

    @Override
    String getTitleText() {
        return "Distributor List";
    }

    @Override
    String getListPage() {
        return "getdistributorlist.aspx";
    }
}
