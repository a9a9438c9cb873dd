/*
 * Maps product id to its Purchase in insertion order. Only code in this package can add entries,
 * and getAllPurchases returns a new list, so callers cannot change the map through it.
 */
package com.lanvara.cookingadventure.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The items the user owns, by product id. */
public class Inventory {
    final Map<String, Purchase> mPurchases = new LinkedHashMap<>();

    public boolean hasPurchase(String sku) { return mPurchases.containsKey(sku); }

    public Purchase getPurchase(String sku) { return mPurchases.get(sku); }

    public List<Purchase> getAllPurchases() { return new ArrayList<>(mPurchases.values()); }

    void addPurchase(Purchase p) { mPurchases.put(p.getSku(), p); }
}
