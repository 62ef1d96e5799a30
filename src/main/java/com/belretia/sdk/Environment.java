package com.belretia.sdk;

/**
 * Server roots of the SDK. Every root is the server from the System property "belretia.server"
 * (default "http://127.0.0.1:8080", no trailing slash), read on each call, followed by the
 * environment's prefix and the service's path:
 * <pre>
 *   server + "/belretia/sandbox"    or  server + "/belretia/production"
 *     + "/admin"      getBaseUrl()               (payment options, user management, prepaid)
 *     + "/pg"         getBaseCitrusUrl()         (make payment)
 *     + "/walletpg"   getWalletPGBaseUrl()
 *     + "/dp"         getDynamicPricingBaseUrl()
 *     + "/prepaid"    getLoadMoneyUrl()
 * </pre>
 * The Api relative URLs start with "/".
 */
public enum Environment {
    SANDBOX("/belretia/sandbox"),
    PRODUCTION("/belretia/production");

    private final String prefix;

    Environment(String prefix) {
        this.prefix = prefix;
    }

    private String root() {
        return System.getProperty("belretia.server", "http://127.0.0.1:8080") + prefix;
    }

    public String getBaseUrl() {
        return root() + "/admin";
    }

    public String getBaseCitrusUrl() {
        return root() + "/pg";
    }

    public String getWalletPGBaseUrl() {
        return root() + "/walletpg";
    }

    public String getDynamicPricingBaseUrl() {
        return root() + "/dp";
    }

    /**
     * Fills the "%s" of the dynamic pricing Api's relative URL.
     */
    public String getDynamicPricingPath() {
        return "perform";
    }

    public String getLoadMoneyUrl() {
        return root() + "/prepaid";
    }
}
