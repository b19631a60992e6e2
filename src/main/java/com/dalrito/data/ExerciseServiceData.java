/*
 * Service subscription record from JSON. Its enable and deadline date strings are converted to
 * epoch milliseconds and mapped onto a new SODABillingData object, together with the service and
 * program types and the account held in Variable.NowSystem.
 */
package com.dalrito.data;

import com.google.gson.annotations.SerializedName;
import com.dalrito.library.Variable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExerciseServiceData implements Serializable {
    @SerializedName("app_name")
    public String app_name = "";
    @SerializedName("service_type")
    public String service_type = "";
    @SerializedName("program_type")
    public String program_type = "";
    @SerializedName("product_item")
    public String product_item = "";
    @SerializedName("enable_date")
    public String enable_date = "";
    @SerializedName("deadline_date")
    public String deadline_date = "";

    /**
     * service_type fills both the product id and the purchase token, and program_type becomes the
     * pay kind. The order id and signature are left empty, the contract time is fixed at "1" and
     * the upload flag at 1. Purchase and start time both take the enable date, while expiry takes
     * the deadline.
     */
    public SODABillingData getSODABillingData() {
        SODABillingData data = new SODABillingData();
        //訂單序號
        data.setOrderId("");
        data.setAccount(Variable.NowSystem.account);
        data.setPaykind(program_type);
        data.setProductId(service_type);
        data.setPurchaseToken(service_type);
        data.setSignature("");
        data.setContract_time("1");
        data.setIsUpload(1);
        data.setPurchaseTime(getEnableDataLong());
        data.setStartTimeMillis(getEnableDataLong());
        data.setExpiryTimeMillis(getDeadlineDateLong());
        return data;
    }

    public long getEnableDataLong() {
        return changeDateToMillis(enable_date);
    }

    public long getDeadlineDateLong() {
        return changeDateToMillis(deadline_date);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. Text in any other shape,
     * including the empty default, prints the ParseException and returns 0 rather than failing, so
     * a missing date shows up as epoch 0 in the billing record.
     */
    public Long changeDateToMillis(String date) {
        SimpleDateFormat format = null;
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        long tempLong = 0;
        try {
            date1 = format.parse(date);
            tempLong = date1.getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return tempLong;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getDeadline_date() {
        return deadline_date;
    }

    public String getEnable_date() {
        return enable_date;
    }

    public String getProduct_item() {
        return product_item;
    }

    public String getProgram_type() {
        return program_type;
    }

    public String getService_type() {
        return service_type;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setDeadline_date(String deadline_date) {
        this.deadline_date = deadline_date;
    }

    public void setEnable_date(String enable_date) {
        this.enable_date = enable_date;
    }

    public void setProduct_item(String product_item) {
        this.product_item = product_item;
    }

    public void setProgram_type(String program_type) {
        this.program_type = program_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }
}
