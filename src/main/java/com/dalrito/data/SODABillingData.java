/*
 * Holds one billing record as eleven private fields, each with a getter and a setter. Nothing is
 * checked or converted: each setter stores its argument as given and each getter returns it
 * unchanged. The class implements Serializable and no field is transient, so all eleven fields
 * take part in Java serialization.
 */
package com.dalrito.data;

import java.io.Serializable;

public class SODABillingData implements Serializable {
    private String paykind;
    /**
     * contract_time is kept as a String, unlike the three long time fields, so no parsing or
     * comparison happens here.
     */
    private String contract_time;
    private String orderId;
    private String account;
    private String productId;
    /**
     * The three long time fields start at 0 until set, so an unset time reads the same as a stored
     * zero.
     */
    private long purchaseTime;
    private long startTimeMillis;
    private long expiryTimeMillis;
    /**
     * IsUpload is an int flag that starts at 0, and this class places no limit on what value it
     * holds.
     */
    private int IsUpload;
    private String purchaseToken;
    private String signature;

    public String getAccount() {
        return account;
    }

    public String getContract_time() {
        return contract_time;
    }

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public int getIsUpload() {
        return IsUpload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaykind() {
        return paykind;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setContract_time(String contract_time) {
        this.contract_time = contract_time;
    }

    public void setExpiryTimeMillis(long expiryTimeMillis) {
        this.expiryTimeMillis = expiryTimeMillis;
    }

    public void setIsUpload(int isUpload) {
        // The field begins with a capital letter and the parameter with a lower-case one, so no
        // this. qualifier is needed to tell them apart.
        IsUpload = isUpload;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaykind(String paykind) {
        this.paykind = paykind;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }
}
