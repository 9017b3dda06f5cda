/*
 * Describes one payment method option (name, icon, code, amount limits, discrete amounts, discount
 * ratio and per-MCCMNC subscription amounts) and converts it between JSON and Parcel forms.
 * jsonToEntity parses through PaynicornAmountUtils and then adjusts maxAmount, and entityToJson
 * goes the other way; both return null instead of throwing. Parcelling carries only the core
 * fields, while the transient fields hold values set at runtime.
 */
package com.transsion.pay.paysdk.manager.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;
import lib.pay.sdk.core.manager.util.PaynicornAmountUtils;

import org.json.JSONObject;

public class PaynicornSpInfo implements Parcelable {
    /**
     * After parsing, one of two adjustments applies. With discrete amounts and maxAmount 0, the
     * limit becomes Double.MAX_VALUE. Otherwise a discount ratio strictly between 0 and 1 raises
     * maxAmount to maxAmount / ratio, rounded down to a whole number: 1000 with 0.8 gives 1250,
     * and 1000 with 0.3 gives 3333. A null json or any parse error yields null.
     */
    public static PaynicornSpInfo jsonToEntity(JSONObject json){
        try {
            PaynicornSpInfo info = PaynicornAmountUtils.fromJson(json.toString(), PaynicornSpInfo.class);
            if(info.supportAmounts != null && info.maxAmount == 0){
                info.maxAmount = Double.MAX_VALUE;
            }else if (info.isDiscountRatioValid())
            {
                // new BigDecimal(double) takes the exact binary value of maxAmount; scale 0 with
                // ROUND_DOWN drops the fraction.
                info.maxAmount = new BigDecimal(info.maxAmount).divide(info.discountRatio, 0, BigDecimal.ROUND_DOWN).doubleValue();
            }
            return info;
        }catch (Throwable e){
            return null;
        }
    }

    /**
     * Serializes through PaynicornAmountUtils.toJson and re-parses with org.json; any failure
     * returns null.
     */
    public static JSONObject entityToJson(PaynicornSpInfo info) {
        try {
            String json = PaynicornAmountUtils.toJson(info);
            return new JSONObject(json);
        }catch (Throwable e){
            return null;
        }
    }

    @SerializedName("name")
    public String name;

    @SerializedName("icon")
    public String icon;

    @SerializedName("code")
    public String spCode;

    @SerializedName("maxAmount")
    public double maxAmount;
    @SerializedName("minAmount")
    public double minAmount;
    @SerializedName("methodType")
    public String type;
    @SerializedName("discreteAmount")
    public double[] supportAmounts;
    @SerializedName("supportBizType")
    public int supportBizType;
    @SerializedName("discountRatio")
    public BigDecimal discountRatio;
    @SerializedName("mccmncSubscribeAmount")
    public MCCMNCSubscribeAmount mccmncSubscribeAmount;

    /**
     * Runtime-only values: they are transient and left out of writeToParcel, so they reset after
     * parcelling.
     */
    public transient boolean isSMS;
    public transient double discount;
    public transient double actualAmount;
    public transient boolean smsAmountUp = false;

    /**
     * As a side effect, replaces a null discountRatio with 0, then accepts only values strictly
     * inside (0, 1): 0.8 passes, while 0 and 1 do not.
     */
    public boolean isDiscountRatioValid(){
        if (discountRatio == null) {
            discountRatio = new BigDecimal(0);
        }
        return discountRatio.doubleValue() > 0 && discountRatio.doubleValue() < 1;
    }

    public boolean isVas(){
        // type must equal "VAS" exactly; an SMS option counts as VAS whatever its type.
        return isSMS || TextUtils.equals(type, "VAS");
    }

    public boolean isNoDcpVas(){
        return isSMS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these eight fields travel, so discountRatio, mccmncSubscribeAmount and the transient
     * fields come back null or default. The write order must match the reads in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.spCode);
        dest.writeDouble(this.maxAmount);
        dest.writeDouble(this.minAmount);
        dest.writeString(this.type);
        dest.writeDoubleArray(this.supportAmounts);
        dest.writeInt(this.supportBizType);
    }

    public PaynicornSpInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote.
     */
    public PaynicornSpInfo(Parcel in) {
        this.name = in.readString();
        this.icon = in.readString();
        this.spCode = in.readString();
        this.maxAmount = in.readDouble();
        this.minAmount = in.readDouble();
        this.type = in.readString();
        this.supportAmounts = in.createDoubleArray();
        this.supportBizType = in.readInt();
    }

    public static final Creator<PaynicornSpInfo> CREATOR = new Creator<PaynicornSpInfo>() {
        @Override
        public PaynicornSpInfo createFromParcel(Parcel source) {
            return new PaynicornSpInfo(source);
        }

        @Override
        public PaynicornSpInfo[] newArray(int size) {
            return new PaynicornSpInfo[size];
        }
    };

    /**
     * Maps a string key to its list of subscription amounts.
     */
    public static class MCCMNCSubscribeAmount extends HashMap<String, List<SubscribeAmountDTO>> {
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            // Requires the exact same class, so a plain HashMap holding the same entries is not
            // equal to this one.
            if (o == null || getClass() != o.getClass())
                return false;
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            // Objects.hash of one value equals 31 + super.hashCode(), which stays consistent with
            // equals.
            return Objects.hash(super.hashCode());
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("class MCCMNCSubscribeAmount {\n");
            // toIndentedString indents any line breaks in the map's text by four spaces.
            sb.append("    ").append(toIndentedString(super.toString())).append("\n");
            sb.append("}");
            return sb.toString();
        }

        /**
         * Convert the given object to string with each line indented by 4 spaces (except the first line).
         */
        private String toIndentedString(Object o) {
            if (o == null) {
                return "null";
            }
            return o.toString().replace("\n", "\n    ");
        }
    }

    public static class SubscribeAmountDTO implements Parcelable {
        @SerializedName("cycle")
        public String cycle;
        @SerializedName("amount")
        public double amount;

        /**
         * Reads cycle then amount, the same order used by writeToParcel and the Parcel
         * constructor.
         */
        public void readFromParcel(Parcel source) {
            this.cycle = source.readString();
            this.amount = source.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cycle);
            dest.writeDouble(this.amount);
        }

        public SubscribeAmountDTO() {
        }

        public SubscribeAmountDTO(Parcel in) {
            this.cycle = in.readString();
            this.amount = in.readDouble();
        }

        public static final Parcelable.Creator<SubscribeAmountDTO> CREATOR = new Parcelable.Creator<SubscribeAmountDTO>() {
            @Override
            public SubscribeAmountDTO createFromParcel(Parcel source) {
                return new SubscribeAmountDTO(source);
            }

            @Override
            public SubscribeAmountDTO[] newArray(int size) {
                return new SubscribeAmountDTO[size];
            }
        };
    }
}
