// Stand-in for play-services-wallet's TransactionInfo (not served here): a plain value holder for a Google
// Pay request. The getters and Parcelable are what the served Braintree google-payment jar calls on it.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class TransactionInfo implements Parcelable {

    private String currencyCode;
    private String totalPrice;
    private int totalPriceStatus;

    private TransactionInfo() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public int getTotalPriceStatus() {
        return totalPriceStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three bare fields in order, not the library's parcel layout; only this CREATOR reads
        // them back.
        dest.writeString(currencyCode);
        dest.writeString(totalPrice);
        dest.writeInt(totalPriceStatus);
    }

    public static final Creator<TransactionInfo> CREATOR = new Creator<TransactionInfo>() {
        @Override
        public TransactionInfo createFromParcel(Parcel source) {
            TransactionInfo info = new TransactionInfo();
            info.currencyCode = source.readString();
            info.totalPrice = source.readString();
            info.totalPriceStatus = source.readInt();
            return info;
        }

        @Override
        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };

    public static final class Builder {
        private final TransactionInfo mInfo = new TransactionInfo();

        private Builder() {
        }

        public Builder setCurrencyCode(String currencyCode) {
            mInfo.currencyCode = currencyCode;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            mInfo.totalPrice = totalPrice;
            return this;
        }

        public Builder setTotalPriceStatus(int totalPriceStatus) {
            mInfo.totalPriceStatus = totalPriceStatus;
            return this;
        }

        /**
         * Unlike the library, build checks nothing here: a missing currency code or unset total
         * price status is accepted.
         */
        public TransactionInfo build() {
            return mInfo;
        }
    }
}
