/*
 * Plain billing record filled by Gson. It has eight string fields, each bound to the JSON key of
 * the same name and defaulting to an empty string. The getters and setters keep the lowercase
 * field spelling, such as getorderid, so callers must use these exact names.
 */
package com.dalrito.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillingObjectData implements Serializable {

    @SerializedName("email")
    private String email = "";

    @SerializedName("app_name")
    private String app_name = "";

    @SerializedName("platform")
    private String platform = "";

    /**
     * startday and endday are stored as raw strings; nothing in this class parses them, so their
     * format is whatever the JSON supplies.
     */
    @SerializedName("startday")
    private String startday = "";

    @SerializedName("endday")
    private String endday = "";

    /**
     * orderid, gmail and product_token pass through the setters and getters unchanged, with no
     * checking or trimming.
     */
    @SerializedName("orderid")
    private String orderid = "";
    @SerializedName("gmail")
    private String gmail = "";
    @SerializedName("product_token")
    private String product_token = "";


    public String getapp_name() {
        return app_name;
    }

    public String getemail() {
        return email;
    }

    public String getendday() {
        return endday;
    }

    public String getgmail() {
        return gmail;
    }

    public String getorderid() {
        return orderid;
    }

    public String getplatform() {
        return platform;
    }

    public String getproduct_token() {
        return product_token;
    }

    public String getstartday() {
        return startday;
    }

    public void setapp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setemail(String email) {
        this.email = email;
    }

    public void setendday(String endday) {
        this.endday = endday;
    }

    public void setgmail(String gmail) {
        this.gmail = gmail;
    }

    public void setorderid(String orderid) {
        this.orderid = orderid;
    }

    public void setplatform(String platform) {
        this.platform = platform;
    }

    public void setproduct_token(String product_token) {
        this.product_token = product_token;
    }

    public void setstartday(String startday) {
        this.startday = startday;
    }
}
