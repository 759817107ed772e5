package com.telbero.android.google.wallet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line item of a full wallet request, as a page sends it in lineItems: description, quantity,
 * unitPrice, totalPrice and role ("regular", "shipping" or "tax"), all strings.
 */
public class SGLineItem {

    private final String description;
    private final String itemQuantity;
    private final String itemUnitPrice;
    private final String itemTotalPrice;
    private final String itemRole;

    /**
     * @param item one element of lineItems
     * @throws JSONException if one of the five keys is missing
     */
    public SGLineItem(JSONObject item) throws JSONException {
        this.description = item.getString("description");
        this.itemQuantity = item.getString("quantity");
        this.itemUnitPrice = item.getString("unitPrice");
        this.itemTotalPrice = item.getString("totalPrice");
        this.itemRole = item.getString("role");
    }

    public String getDescription() {
        return description;
    }

    public String getItemQuantity() {
        return itemQuantity;
    }

    public String getItemUnitPrice() {
        return itemUnitPrice;
    }

    public String getItemTotalPrice() {
        return itemTotalPrice;
    }

    public String getItemRole() {
        return itemRole;
    }
}
