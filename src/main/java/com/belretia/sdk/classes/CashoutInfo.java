package com.belretia.sdk.classes;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Where a cashout goes: the amount and the bank account (holder, number, IFSC). As JSON (Gson):
 * {"amount": {"value", "currency"}, "accountNo", "accountHolderName", "ifscCode"}.
 */
public class CashoutInfo {

    private Amount amount;
    private String accountNo;
    private String accountHolderName;
    private String ifscCode;

    public CashoutInfo(Amount amount, String accountNo, String accountHolderName, String ifscCode) {
        this.amount = amount;
        this.accountNo = accountNo;
        this.accountHolderName = accountHolderName;
        this.ifscCode = ifscCode;
    }

    public Amount getAmount() {
        return amount;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    /**
     * Null for text that is not a JSON object.
     */
    public static CashoutInfo fromJSON(String json) {
        try {
            return new Gson().fromJson(json, CashoutInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJSON(CashoutInfo cashoutInfo) {
        return new Gson().toJson(cashoutInfo);
    }
}
