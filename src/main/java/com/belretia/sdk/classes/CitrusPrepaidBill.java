package com.belretia.sdk.classes;

/**
 * The bill for loading money into the prepaid wallet, as the load-money service answers it
 * (read by Gson).
 */
public class CitrusPrepaidBill {
}
