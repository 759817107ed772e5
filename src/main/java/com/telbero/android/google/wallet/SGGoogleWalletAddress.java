package com.telbero.android.google.wallet;

/**
 * Plain holder of address fields; all are package-private and start as null.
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

}
