package com.fenrorio.citrusbrowser.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card data the payment page hands over through the JS bridge, e.g.
 * {"txnType": "CC", "amount": "100.00"}. An unreadable payload gives an UNKNOWN type.
 */
public class FlashResponseData {

    private TxnDetails txnDetails = new TxnDetails(CardType.UNKNOWN, null);

    public void parseResponse(String json) {
        try {
            JSONObject data = new JSONObject(json);
            txnDetails = new TxnDetails(CardType.fromCode(data.optString("txnType")),
                    new PaymentAmount(data.optString("amount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public TxnDetails getTxnDetails() {
        return txnDetails;
    }
}
