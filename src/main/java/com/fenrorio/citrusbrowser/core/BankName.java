package com.fenrorio.citrusbrowser.core;

/**
 * Issuing banks recognised by CardConfig.
 */
public enum BankName {
    SBI_BANK,
    ICICI_BANK,
    HDFC_BANK,
    AXIS,
    KOTAK_MAHINDRA_BANK,
    CITI_BANK
}
