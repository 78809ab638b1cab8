/*
 * Holds one beneficiary's bank details as plain strings, filled by BeneficiariesFragment from the
 * tags of a Recharge XML element. No value is checked or converted, and a field that is never set
 * stays null.
 */
package com.mobile.androidapprecharge;

public class Beneficiary {

    private String name;

    private String ifsc;

    private String account;

    private String bank;

    private String bankId;

    private String mobile;

    /**
     * Taken from the "id" tag and kept as text, not as a number.
     */
    private String id;

    public String getId(){
        return this.id ;
    }

    public String getAccount() {
        return account;
    }

    public String getBank() {
        return bank;
    }

    public String getBankId() {
        return bankId;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
