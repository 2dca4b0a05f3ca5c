/*
 * Data holder for one past order's billing figures: bill and order ids, total, discount, subtotal,
 * the two tax amounts, the payment counts and the date. Every value is kept as a String, so
 * callers must parse the amounts themselves before doing arithmetic. It implements Parcelable so
 * it can be passed between Android components.
 */
package net.zenvenex.janani.janani;

import android.os.Parcel;
import android.os.Parcelable;

public class OldOrders implements Parcelable {

    /**
     * All fields start as null and are set only through the setters below.
     */
    private String bill_id;
    private String id;
    private String total;
    private String discount;
    private String sub_total;
    private String cgst;
    private String sgst;
    private String cod_count;
    private String date;
    private String online_count;

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getSub_total() {
        return sub_total;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }

    public String getCgst() {
        return cgst;
    }

    public void setCgst(String cgst) {
        this.cgst = cgst;
    }

    public String getSgst() {
        return sgst;
    }

    public void setSgst(String sgst) {
        this.sgst = sgst;
    }

    public String getCod_count() {
        return cod_count;
    }

    public void setCod_count(String cod_count) {
        this.cod_count = cod_count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOnline_count() {
        return online_count;
    }

    public void setOnline_count(String online_count) {
        this.online_count = online_count;
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
