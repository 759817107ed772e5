/*
 * Takes a snapshot of a masked wallet address: the constructor copies its ten string fields into
 * same-named fields that only this package can read.
 */
package com.telbero.android.google.wallet;

import com.google.android.gms.wallet.MaskedWallet;

/**
 * Plain holder of address fields, copied from a wallet address; all are package-private.
 */
public class SGGoogleWalletAddress {
    String address1;
    String address2;
    String address3;
    String city;
    String companyName;
    String countryCode;
    String name;
    String phoneNumber;
    String postalCode;
    String state;

    /**
     * A null address throws NullPointerException at the first read; null fields are copied as
     * null.
     */
    public SGGoogleWalletAddress(MaskedWallet.Address address) {
        this.address1 = address.address1;
        this.address2 = address.address2;
        this.address3 = address.address3;
        this.city = address.city;
        this.companyName = address.companyName;
        this.countryCode = address.countryCode;
        this.name = address.name;
        this.phoneNumber = address.phoneNumber;
        this.postalCode = address.postalCode;
        this.state = address.state;
    }

}
