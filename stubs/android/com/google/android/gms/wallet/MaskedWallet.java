package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play services' MaskedWallet: the buyer's choices without the card data. The
 * stand-in never makes one; only test code does (see {@link Wallet#testAnswer}). Its fields are
 * read only by the app's new code, so they carry plain names.
 */
public final class MaskedWallet implements Parcelable {

    public String googleTransactionId;
    public String email;
    public String[] paymentDescriptions;
    public Address billingAddress;
    public Address shippingAddress;

    public MaskedWallet() {
    }

    /**
     * The parcel holds the fields in plain order, with an int flag before each address; Play
     * services use their own safe-parcel layout, so a MaskedWallet parcelled by the real library
     * does not read back here.
     */
    private MaskedWallet(Parcel in) {
        this.googleTransactionId = in.readString();
        this.email = in.readString();
        this.paymentDescriptions = in.createStringArray();
        this.billingAddress = Address.read(in);
        this.shippingAddress = Address.read(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.googleTransactionId);
        dest.writeString(this.email);
        dest.writeStringArray(this.paymentDescriptions);
        Address.write(dest, this.billingAddress);
        Address.write(dest, this.shippingAddress);
    }

    public static final Parcelable.Creator<MaskedWallet> CREATOR = new Parcelable.Creator<MaskedWallet>() {
        @Override
        public MaskedWallet createFromParcel(Parcel in) {
            return new MaskedWallet(in);
        }

        @Override
        public MaskedWallet[] newArray(int size) {
            return new MaskedWallet[size];
        }
    };

    /**
     * A postal address of the buyer.
     */
    public static final class Address {

        public String name;
        public String address1;
        public String address2;
        public String address3;
        public String city;
        public String companyName;
        public String countryCode;
        public String phoneNumber;
        public String postalCode;
        public String state;

        static void write(Parcel dest, Address address) {
            dest.writeInt(address == null ? 0 : 1);
            if (address != null) {
                dest.writeStringArray(new String[]{address.name, address.address1, address.address2, address.address3, address.city,
                        address.companyName, address.countryCode, address.phoneNumber, address.postalCode, address.state});
            }
        }

        static Address read(Parcel in) {
            if (in.readInt() == 0) {
                return null;
            }
            String[] values = in.createStringArray();
            Address address = new Address();
            address.name = values[0];
            address.address1 = values[1];
            address.address2 = values[2];
            address.address3 = values[3];
            address.city = values[4];
            address.companyName = values[5];
            address.countryCode = values[6];
            address.phoneNumber = values[7];
            address.postalCode = values[8];
            address.state = values[9];
            return address;
        }
    }
}
