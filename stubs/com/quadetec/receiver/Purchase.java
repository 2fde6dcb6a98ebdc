/*
 * Stand-in for the in-app billing helper, which talks to the app store's billing service; the
 * store is not rebuilt here. It answers unpaid: see BillingHelper.
 */
package com.quadetec.receiver;

/**
 * A purchase of one sku, with the developer payload given when it was bought.
 */
public class Purchase {

    /**
     * A store purchase also carries an order id, a purchase token and a signature, none of which
     * are kept here.
     */
    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
