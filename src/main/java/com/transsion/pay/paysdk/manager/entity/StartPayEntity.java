/*
 * Carries the caller's payment request between components as a Parcelable and can be
 * shallow-copied with clone. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order, because a Parcel holds values by position with no field names.
 */
package com.transsion.pay.paysdk.manager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the caller asks to pay. payMode 0 online, 1 SMS, 2 all; type 1 is a subscription.
 */
public class StartPayEntity implements Parcelable, Cloneable {
    public double amount;
    public String currency;
    public String countryCode;
    public String orderNum;
    public int payMode;
    public int type;
    public String apId;
    public String cpId;
    public String apiKey;
    public String customApiKey;
    public int adjustMode;
    public boolean matchDown;
    public boolean serviceConfigPriority;
    public String paymentMethodCategory;
    public boolean isVirtualCurrency;
    public String netPaySp;
    public String payMethod;
    public double minDiscountRatio;
    public String description;
    public String orderDescription;
    public String cycle;
    public String email;
    public String phone;
    public String memo;

    public StartPayEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding a field means adding
     * it at the same position in both places.
     */
    public StartPayEntity(Parcel in) {
        amount = in.readDouble();
        currency = in.readString();
        countryCode = in.readString();
        orderNum = in.readString();
        payMode = in.readInt();
        type = in.readInt();
        apId = in.readString();
        cpId = in.readString();
        apiKey = in.readString();
        customApiKey = in.readString();
        adjustMode = in.readInt();
        // Each boolean is one byte, and any nonzero byte reads as true.
        matchDown = in.readByte() != 0;
        serviceConfigPriority = in.readByte() != 0;
        paymentMethodCategory = in.readString();
        isVirtualCurrency = in.readByte() != 0;
        netPaySp = in.readString();
        payMethod = in.readString();
        minDiscountRatio = in.readDouble();
        description = in.readString();
        orderDescription = in.readString();
        cycle = in.readString();
        email = in.readString();
        phone = in.readString();
        memo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: amount, then the strings and ints as listed, with each boolean as one byte
        // of 1 or 0.
        dest.writeDouble(amount);
        dest.writeString(currency);
        dest.writeString(countryCode);
        dest.writeString(orderNum);
        dest.writeInt(payMode);
        dest.writeInt(type);
        dest.writeString(apId);
        dest.writeString(cpId);
        dest.writeString(apiKey);
        dest.writeString(customApiKey);
        dest.writeInt(adjustMode);
        // Booleans are written as 1 or 0 and read back as nonzero or zero.
        dest.writeByte((byte) (matchDown ? 1 : 0));
        dest.writeByte((byte) (serviceConfigPriority ? 1 : 0));
        dest.writeString(paymentMethodCategory);
        dest.writeByte((byte) (isVirtualCurrency ? 1 : 0));
        dest.writeString(netPaySp);
        dest.writeString(payMethod);
        dest.writeDouble(minDiscountRatio);
        dest.writeString(description);
        dest.writeString(orderDescription);
        dest.writeString(cycle);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(memo);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * A shallow copy, or null when copying fails.
     */
    @Override
    public StartPayEntity clone() {
        // Object.clone copies each field, and the strings are shared between copies. The class
        // implements Cloneable, so this call does not throw here.
        try {
            return (StartPayEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Android uses this static CREATOR to rebuild the object from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<StartPayEntity> CREATOR = new Creator<StartPayEntity>() {
        @Override
        public StartPayEntity createFromParcel(Parcel in) {
            return new StartPayEntity(in);
        }

        @Override
        public StartPayEntity[] newArray(int size) {
            // The array holds only nulls; Android fills its slots.
            return new StartPayEntity[size];
        }
    };
}
