/*
 * Translates display names chosen for a payment into gateway code strings for card type, card
 * network, bank and wallet. Each table method builds a new HashMap on every call, and each get
 * method looks its name up in a fresh table, so callers may change a returned map without
 * affecting later lookups. Lookups are exact and case-sensitive, and an unknown name yields null.
 */
package com.mobile.androidapprecharge.util;

import java.util.HashMap;

public class PaymentCodes {

    /**
     * For example, "Credit Card" gives "CC", but "credit card" gives null because keys keep their
     * exact case.
     */
    public String getCardTypeCode(String cardType){
        return cardTypeCodes().get(cardType);
    }

    public HashMap<String, String> cardTypeCodes() {
        HashMap<String, String> codes = new HashMap();

        codes.put("Credit Card", "CC");
        codes.put("Debit Card", "DC");

        return codes;
    }

    /**
     * Network keys are uppercase only: "VISA" gives "VI", while "Visa" gives null.
     */
    public String getCardNetworkCode(String cardNetwork){
        return cardNetworkCodes().get(cardNetwork);
    }

    public HashMap<String, String> cardNetworkCodes() {
        HashMap<String, String> codes = new HashMap();

        codes.put("VISA", "VI");
        codes.put("RUPAY", "RU");
        codes.put("MASTERCARD", "MC");
        codes.put("DISCOVER", "DI");

        return codes;
    }

    /**
     * Keys are uppercase bank names mapping to four-digit code strings; "HDFC BANK" gives "1004".
     */
    public HashMap<String, String> bankCodes() {
        HashMap<String, String> bank = new HashMap();

        bank.put("STATE BANK OF INDIA", "1030");
        bank.put("AXIS BANK", "1005");
        bank.put("BANK OF INDIA", "1009");
        bank.put("BANK OF MAHARASHTRA", "1064");
        bank.put("CANARA BANK", "1025");
        bank.put("CENTRAL BANK OF INDIA", "1063");
        bank.put("CITY UNION BANK", "1043");
        bank.put("CORPORATION BANK", "1034");
        bank.put("DEUTSCHE BANK", "1026");
        bank.put("DEVELOPMENT CREDIT BANK", "1040");
        bank.put("FEDERAL BANK", "1027");
        bank.put("HDFC BANK", "1004");
        bank.put("ICICI BANK", "1013");
        bank.put("INDIAN BANK", "1069");
        bank.put("INDIAN OVERSEAS BANK", "1049");
        bank.put("INDUSIND BANK", "1054");
        bank.put("INDUSTRIAL DEVELOPMENT BANK OF INDIA", "1003");
        bank.put("JAMMU AND KASHMIR BANK", "1041");
        bank.put("KARNATAKA BANK LTD", "1032");
        bank.put("KARUR VYSYA BANK", "1048");
        bank.put("KOTAK BANK", "1012");
        bank.put("ORIENTAL BANK OF COMMERCE", "1042");
        bank.put("RATNAKAR BANK", "1053");
        bank.put("SOUTH INDIAN BANK", "1045");
        bank.put("STATE BANK OF BIKANER AND JAIPUR", "1050");
        bank.put("UNION BANK OF INDIA", "1038");
        bank.put("UNITED BANK OF INDIA", "1046");
        bank.put("VIJAYA BANK", "1044");
        bank.put("YES BANK", "1001");
        bank.put("ANDHRA BANK", "1091");
        bank.put("BANK OF BARODA RETAIL ACCOUNTS", "1093");
        bank.put("CATHOLIC SYRIAN BANK", "1094");
        bank.put("UCO BANK", "1103");
        bank.put("ALLAHABAD BANK", "1000");
        bank.put("AU SMALL FINANCE BANK", "1135");

        return bank;
    }

    /**
     * Values are three-digit strings; "Amazon WALLET" is the one key in mixed case, so it must be
     * passed exactly so.
     */
    public HashMap<String, String> walletCodes() {
        HashMap<String, String> wallet = new HashMap();

        wallet.put("PAYTM WALLET", "101");
        wallet.put("PHONEPE WALLET", "115");
        wallet.put("MOBIKWIK WALLET", "102");
        wallet.put("AIRTEL MONEY WALLET", "103");
        wallet.put("Amazon WALLET", "124");
        wallet.put("VODAFONE MPESA WALLET", "104");
        wallet.put("OXIGEN WALLET", "116");

        return wallet;
    }

    /**
     * Rebuilds the whole bank table on each call, so lookups in a loop repeat that work.
     */
    public String getBankCode(String bankName){
        return bankCodes().get(bankName);
    }

    /**
     * Returns null for names missing from walletCodes, such as a wallet name with different
     * spacing.
     */
    public String getWalletCode(String walletName) {
        return walletCodes().get(walletName);
    }
}
