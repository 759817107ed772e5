package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play services' FullWallet (obfuscated names as the app calls them): the
 * card to charge. The stand-in never makes one; only test code does (see
 * {@link Wallet#testAnswer}).
 */
public final class FullWallet implements Parcelable {

    /**
     * The proxy card.
     */
    public ProxyCard c;

    public FullWallet() {
    }

    private FullWallet(Parcel in) {
        if (in.readInt() != 0) {
            this.c = new ProxyCard();
            this.c.a = in.readString();
            this.c.b = in.readString();
            this.c.c = in.readInt();
            this.c.d = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.c == null ? 0 : 1);
        if (this.c != null) {
            dest.writeString(this.c.a);
            dest.writeString(this.c.b);
            dest.writeInt(this.c.c);
            dest.writeInt(this.c.d);
        }
    }

    public static final Parcelable.Creator<FullWallet> CREATOR = new Parcelable.Creator<FullWallet>() {
        @Override
        public FullWallet createFromParcel(Parcel in) {
            return new FullWallet(in);
        }

        @Override
        public FullWallet[] newArray(int size) {
            return new FullWallet[size];
        }
    };

    public static final class ProxyCard {

        /**
         * Card number.
         */
        public String a;
        /**
         * Card verification number.
         */
        public String b;
        /**
         * Expiration month.
         */
        public int c;
        /**
         * Expiration year.
         */
        public int d;
    }
}
