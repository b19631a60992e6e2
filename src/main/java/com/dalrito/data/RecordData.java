/*
 * Holds one training session's result: Gson-mapped fields, plus unannotated fields that Gson
 * writes under their own field names by default. setans_level turns raw game output into ten
 * level,value pairs, and setans_time pairs answer numbers with times. setinttraining_type turns a
 * numeric game index into a type name. getDetailData builds a separate JSON list per answer from
 * the static Variable.RecordDB store rather than from this object, so that store must hold data
 * for the same session.
 */
package com.dalrito.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dalrito.library.Variable;

import java.io.Serializable;

public class RecordData implements Serializable {
    private String ans_level;
    private String ans_time;
    private int answer_number;
    @SerializedName("app_name")
    private String app_name;
    private int difficulty;
    @SerializedName("email")
    private String email;
    @SerializedName("fraction")
    private int fraction;    //正確百分比
    @SerializedName("frequency")
    private int frequency;   //參與次數
    @SerializedName("highest_fraction")
    private int highest_fraction; //最高成績
    private String isUpload;

    private int total_number;
    private String training_date;
    private int training_time;
    @SerializedName("training_type")
    private String training_type;

    /**
     * Maps 0 to 4 onto the five fixed names in order. Every other value, including negatives and
     * numbers above 4, falls through to fastMemory, so 7 stores fastMemory.
     */
    public void setinttraining_type(int type) {
        if (type == 0) {
            settraining_type("reaction");
        } else if (type == 1) {
            settraining_type("attention");
        } else if (type == 2) {
            settraining_type("coordination");
        } else if (type == 3) {
            settraining_type("memory");
        } else if (type == 4) {
            settraining_type("rhythm");
        } else {
            settraining_type("fastMemory");
        }
    }

    /**
     * Entries are split by semicolons, and each has three comma parts of the form name-value. The
     * first part's value picks the slot, the second's goes into level and the third's into
     * correct. Parsing stops at the first entry with fewer than three parts, or with a part not
     * split into exactly two by a hyphen, and keeps the slots filled so far. Example:
     * lv-2,c-5,p-3;lv-0,c-1,p-1 gives 1,1;5,3; followed by eight 0,0; pairs.
     */
    public void setans_level(String integration) { // 轉字串 為後台格式
        // Twelve slots exist, but the output loop writes only the first ten, so values for levels
        // 11 and 12 do not appear in ans_level. A level above 12 throws
        // ArrayIndexOutOfBoundsException.
        int level[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int correct[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // An empty input yields one empty entry with fewer than three parts, so the result is ten
        // 0,0 pairs.
        String integrations[] = integration.split(";");
        if (Variable.DEBUG_MODE) Log.d("setans_level", "integration=" + integration);
        for (int i = 0; i < integrations.length; i++) {
            String strs[] = integrations[i].split(",");
            if (strs.length < 3) {
                break;
            }
            String lev[] = strs[0].split("-");
            String co[] = strs[1].split("-");
            String po[] = strs[2].split("-");
            if (!(lev.length == 2 && co.length == 2 && po.length == 2)) {
                break;
            }
            // levels 0 and 1 both go to the first slot
            int ind = Integer.parseInt(lev[1]) - 1;
            // A level of 0 maps to slot 0 instead of index -1. Negative levels cannot reach here,
            // because their extra hyphen makes the split yield three parts and stops the loop.
            if (Integer.parseInt(lev[1]) == 0) ind = 0;
            else ind = Integer.parseInt(lev[1]) - 1;
            // Non-numeric values make Integer.parseInt throw NumberFormatException, which leaves
            // the method and keeps the old ans_level.
            int c = Integer.parseInt(co[1]);
            int p = Integer.parseInt(po[1]);
            // A later entry with the same level overwrites the earlier pair.
            level[ind] = c;
            correct[ind] = p;
        }
        String l = "";
        for (int i = 0; i < 10; i++) {
            l = l + level[i] + "," + correct[i] + ";";
        }
        this.ans_level = l;
    }

    // number,time;number,time;.....
    public void setans_time(String numbers, String times) {
        // Both arguments are comma lists read position by position: numbers 1,2,3 with times
        // 100,200,300 give 1,100;2,200;3,300; and a null argument throws NullPointerException.
        String num[] = numbers.split(",");
        String ti[] = times.split(",");
        if (num.length == 0 || num.length == 0) return;
        // Lists of unequal length leave ans_time as it was instead of storing a partial pairing.
        if (num.length != ti.length) return;
        String d = "";
        for (int i = 0; i < num.length; i++) {
            d += num[i] + "," + ti[i];
            d += ";";
        }
        this.ans_time = d;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("RecordData{");
        sb.append(", isUpload=").append(this.isUpload);
        sb.append(", email=").append(this.email);
        sb.append(", app_name=").append("'" + this.app_name);
        sb.append(", total_number=").append(this.total_number);
        sb.append(", training_type").append(this.training_type);
        sb.append(", training_date=").append(this.training_date);
        sb.append(", training_time=").append(this.training_time);
        sb.append(", answer_number=").append(this.answer_number);
        sb.append(", fraction=").append(this.fraction);
        sb.append(", difficulty=").append(this.difficulty);
        sb.append(", ans_level=").append(this.ans_level);
        sb.append(", ans_time=").append(this.ans_time);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Same as toString but also appends frequency; neither method prints highest_fraction.
     */
    public String toPrint() {
        StringBuffer sb = new StringBuffer();
        sb.append("RecordData{");
        sb.append(", isUpload=").append(this.isUpload);
        sb.append(", email=").append(this.email);
        sb.append(", app_name=").append("'" + this.app_name);
        sb.append(", total_number=").append(this.total_number);
        sb.append(", training_type").append(this.training_type);
        sb.append(", training_date=").append(this.training_date);
        sb.append(", training_time=").append(this.training_time);
        sb.append(", answer_number=").append(this.answer_number);
        sb.append(", fraction=").append(this.fraction);
        sb.append(", difficulty=").append(this.difficulty);
        sb.append(", ans_level=").append(this.ans_level);
        sb.append(", ans_time=").append(this.ans_time);
        sb.append(", frequency=").append(this.frequency);
        sb.append('}');
        return sb.toString();
    }

    /**
     * For each index from 0 to answer_number minus one, reads difficulty and time from
     * Variable.RecordDB and serializes a DetailData with Gson. This gives entries such as
     * title_number 0, difficulty 2, reaction_time 850. With answer_number 2 the data list holds
     * two such objects joined by one comma; with 0 or a negative count it is empty.
     */
    public String getDetailData() {

        Gson gson = new Gson();
        String jsonObject = "{\"data\":[";
        for (int i = 0; i < this.answer_number; i++) {
            RecordData.DetailData detail = new DetailData(i, Variable.RecordDB.getCorrect_Level(i), Variable.RecordDB.getCorrect_Time(i));
            jsonObject += gson.toJson(detail);
            // The separator goes after every entry but the last, so the text stays valid JSON.
            if (i != this.answer_number - 1) jsonObject += ",";
        }
        jsonObject += "]}";
        if (Variable.DEBUG_MODE)
            Log.d("record", "robin jsonObject=" + jsonObject);
        return jsonObject;
    }

    public String getans_level() {
        return this.ans_level;
    }


    public String getans_time() {
        return this.ans_time;
    }

    public int getanswer_number() {
        return this.answer_number;
    }

    public String getappname() {
        return this.app_name;
    }

    public int getdifficulty() {
        return this.difficulty;
    }

    public String getemail() {
        return this.email;
    }

    public int getfraction() {
        return this.fraction;
    }

    public int getfrequency() {
        return this.frequency;
    }

    public int gettotal_number() {
        return this.total_number;
    }

    public String gettraining_date() {
        return this.training_date;
    }

    public int gettraining_time() {
        return this.training_time;
    }

    public String gettraining_type() {
        return this.training_type;
    }

    public String isUpload() {
        return this.isUpload;
    }

    public void setTraining_Ans_time(String ans_time) {
        this.ans_time = ans_time;
    }

    public void setUpload(String upload) {
        this.isUpload = upload;
    }

    public void setanswer_number(int answer_number) {
        this.answer_number = answer_number;
    }

    public void setappname(String appname) {
        this.app_name = appname;
    }

    public void setdifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setemail(String email) {
        this.email = email;
    }

    public void setfraction(int fraction) {
        this.fraction = fraction;
    }

    public void setfrequency(int frequency) {
        this.frequency = frequency;
    }

    public void settotal_number(int total_number) {
        this.total_number = total_number;
    }

    public void settraining_date(String training_date) {
        this.training_date = training_date;
    }

    public void settraining_time(int training_time) {
        this.training_time = training_time;
    }

    public void settraining_type(String training_type) {
        this.training_type = training_type;
    }

    /**
     * Serves as the Gson payload for getDetailData; its three public fields become the keys of
     * each list entry.
     */
    public class DetailData {
        public int title_number;
        public int difficulty;
        public int reaction_time;

        public DetailData(int title_number, int difficulty, int reaction_time) {
            this.title_number = title_number;
            this.difficulty = difficulty;
            this.reaction_time = reaction_time;
        }
    }
}
