package com.my.freight.bean;

import com.google.gson.annotations.SerializedName;

/** One row of the withdrawal's card list (form 1360411): the card under its model name. */
public class BandCardBean {

    @SerializedName("Bankcard")
    private Bankcard bankcard;

    public Bankcard getBankcard() {
        return bankcard;
    }

    /** The card as the picker lists it: "bankName(last 4 digits)". */
    @Override
    public String toString() {
        String number = bankcard.getBankAccountNumber();
        return bankcard.getBankName() + "(" + number.substring(number.length() - 4) + ")";
    }
}
