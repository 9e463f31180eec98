package com.my.freight.bean;

/**
 * A bank card of the payment account, the {@code Bankcard} entity of a card row as the server
 * sends it (read by Gson).
 */
public class Bankcard {

    private int bankId;
    private String bankName;
    private String bankAccountNumber;
    private String bindingTxSn;

    public int getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    /** The payment company's serial of the card's binding, which a withdrawal names. */
    public String getBindingTxSn() {
        return bindingTxSn;
    }
}
