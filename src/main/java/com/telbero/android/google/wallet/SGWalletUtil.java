package com.telbero.android.google.wallet;

import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.NotifyTransactionStatusRequest;
import com.telbero.android.lib.web.WebPatterns;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stateless factories that fill Google Wallet request objects by writing builder target fields
 * directly.
 */
public class SGWalletUtil implements SGWalletConstants, WebPatterns{

    private static final BigDecimal MICROS = new BigDecimal(1.0);

    /**
     * to prevent instantiation of this class
     */
    private
    SGWalletUtil() {
    }

    /**
     * Creates a FullWalletRequest from itemList, googleTransactionId, totalPrice,
     * currencyCode.
     *
     * @param itemInfoList
     * @param googleTransactionId
     * @param totalPrice
     * @param currencyCode
     * @return FullWalletRequest with lineItems of itemList
     */
    public static FullWalletRequest
    createFullWalletRequest(List<SGLineItem> itemInfoList,
                            String googleTransactionId,
                            String totalPrice,
                            String currencyCode) {
        // Line items are built first, so a null list or a null role throws before any cart exists.
        List<LineItem> lineItemList = buildLineItems(itemInfoList);

        /* build the shopping cart with currency, total price and line items */
        Cart.Builder cartBuilder = Cart.a();
        // Price and currency are passed through as strings with no format check.
        cartBuilder.this$0.b = currencyCode;
        cartBuilder.this$0.a = totalPrice;
        // Clearing first makes the cart hold exactly lineItemList, whatever the builder started
        // with.
        cartBuilder.this$0.c.clear();
        cartBuilder.this$0.c.addAll(lineItemList);
        Cart cart = cartBuilder.this$0;


        /* prepare for full wallet request */
        FullWalletRequest.Builder requestBuilder = FullWalletRequest.a();
        requestBuilder.this$0.a = googleTransactionId;
        requestBuilder.this$0.c = cart;
        FullWalletRequest fullWalletRequest = requestBuilder.this$0;

        return fullWalletRequest;
    }


    /**
     * Creates a MaskedWalletRequest from totalprice, currencycode and merchant name
     *
     * @param totalPrice
     * @param merchantName
     * @param currencyCode
     * @return MaskedWalletRequest
     */
    public static MaskedWalletRequest
    createMaskedWalletRequest(String totalPrice,
                              String currencyCode,
                              String merchantName) {
        MaskedWalletRequest.Builder builder = MaskedWalletRequest
                .a();
        builder.this$0.g = merchantName;
        builder.this$0.f = currencyCode;
        builder.this$0.c = true;

                        /* set up price label for paying cart */
        builder.this$0.e = totalPrice;
        MaskedWalletRequest maskedWalletRequest = builder.this$0;

        return maskedWalletRequest;
    }



    /**
     * builds a list of line items from the itemsList.
     *
     * @param itemInfoList
     * @return lineItemList
     */
    private static List<LineItem>
    buildLineItems(List<SGLineItem> itemInfoList) {

        List<LineItem> lineItemList = new ArrayList<LineItem>();

        // Size is read once, so the list must not be null and must not change while the loop runs.
        int mSize = itemInfoList.size();
        for (int i = 0; i < mSize; i++) {
            SGLineItem sgLineItem = itemInfoList.get(i);

            // Role must be non-null because equals is called on it; matching is case-sensitive.
            String role = sgLineItem.getItemRole();

            LineItem lineItem = null;

            // Regular items carry quantity, unit price and total; shipping and tax items carry
            // only description and total.
            if (role.equals("regular")) {

                /* normal line item */
                LineItem.Builder builder = LineItem.a()
                        .a(sgLineItem.getDescription());
                builder.this$0.b = sgLineItem.getItemQuantity();
                builder.this$0.c = sgLineItem.getItemUnitPrice();
                lineItem = builder
                        .b(sgLineItem.getItemTotalPrice())
                        .this$0;

            } else if (role.equals("shipping")) {


                /* shipping line item */
                lineItem = LineItem.a()
                        .a(sgLineItem.getDescription())
                        .a(2)
                        .b(sgLineItem.getItemTotalPrice())
                        .this$0;

            } else if (role.equals("tax")) {

                /* Tax */
                lineItem = LineItem.a()
                        .a(sgLineItem.getDescription())
                        .a(1)
                        .b(sgLineItem.getItemTotalPrice())
                        .this$0;
            }
            // A role other than the three adds no entry.
            if (lineItem != null) {
                lineItemList.add(lineItem);
            }
        }

        return lineItemList;
    }


    /**
     * Returns the NotifyTransactionStatusRequest with
     * googleTransactionId & status
     *
     * @param googleTransactionId
     * @param status
     * @return NotifyTransactionStatusRequest with parameters
     */
    public static NotifyTransactionStatusRequest
    createNotifyTransactionStatusRequest(String googleTransactionId,
                                         int status) {
        NotifyTransactionStatusRequest.Builder builder =
                NotifyTransactionStatusRequest.a();
        builder.this$0.a = googleTransactionId;
        builder.this$0.b = status;
        // The checks run after both fields are set: the id must be non-null and non-empty, and
        // status must be 1 to 8.
        Preconditions.checkArgument(!TextUtils.isEmpty(builder.this$0.a), "googleTransactionId is required");
        Preconditions.checkArgument(builder.this$0.b > 0 && builder.this$0.b <= 8, "status is an unrecognized value");
        NotifyTransactionStatusRequest notifyTransactionStatusRequest = builder.this$0;
        return notifyTransactionStatusRequest;
    }



    /**
     * Return itemList parsed from the JSON array in text
     *
     * @param text
     * @return List<SGLineItem>
     */
    public static List<SGLineItem>
    getItemList(String text) {
        List<SGLineItem> list = new ArrayList<SGLineItem>();
        // Null, empty or whitespace-only text returns an empty list without parsing.
        if (text != null && text.trim().length() > 0) {
            try {
                // Malformed JSON or a non-object element ends parsing: items read before it are
                // kept, the rest are dropped, and no exception reaches the caller.
                JSONArray array = new JSONArray(text);
                int size = array.length();
                SGLineItem googleWalletItem;
                for (int i = 0; i < size; i++) {
                    googleWalletItem = new SGLineItem(array.getJSONObject(i));
                    list.add(googleWalletItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


}
