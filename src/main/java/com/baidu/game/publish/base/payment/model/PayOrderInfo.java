/*
 * Plain order data that a game fills in. It is passed between components as a Parcelable and read
 * by PurchaseVerifier to build server requests. The parcel constructor and writeToParcel must keep
 * the same field order and types, or fields shift on read.
 */
package com.baidu.game.publish.base.payment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A game's order.
 */
public class PayOrderInfo implements Parcelable {
    /**
     * Public as well as behind a getter and setter; both reach the same field.
     */
    public String productId;
    private String cooperatorOrderSerial;
    private String productName;
    /**
     * The price in cents, held as a long; PurchaseVerifier always sends it, as 0 if it was never
     * set.
     */
    private long totalPriceCent;
    private int ratio;
    private String extInfo;
    private String currencyCode;

    public PayOrderInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: product id, serial, name, price as long, ratio as
     * int, ext info, currency. A new field must be added at the same place in both methods.
     */
    protected PayOrderInfo(Parcel in) {
        productId = in.readString();
        cooperatorOrderSerial = in.readString();
        productName = in.readString();
        totalPriceCent = in.readLong();
        ratio = in.readInt();
        extInfo = in.readString();
        currencyCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(cooperatorOrderSerial);
        dest.writeString(productName);
        dest.writeLong(totalPriceCent);
        dest.writeInt(ratio);
        dest.writeString(extInfo);
        dest.writeString(currencyCode);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The static Creator that Android requires to rebuild the object from a Parcel.
     */
    public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
        @Override
        public PayOrderInfo createFromParcel(Parcel in) {
            return new PayOrderInfo(in);
        }

        @Override
        public PayOrderInfo[] newArray(int size) {
            return new PayOrderInfo[size];
        }
    };

    public boolean isCooperatorOrderSerialValid() {
        // False for null or empty; true for any other text, including blanks.
        return !TextUtils.isEmpty(cooperatorOrderSerial);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
