/*
 * Stand-in for the in-app billing helper, which talks to the app store's billing service; the
 * store is not rebuilt here. It answers unpaid: see BillingHelper.
 */
package com.quadetec.receiver;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store holds for this user, by sku.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
