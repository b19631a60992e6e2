/*
 * Holds one training session's result as Gson-mapped fields, plus unannotated fields that Gson
 * writes under their own names by default. setans_level packs raw game output into ten level,value
 * pairs, and setans_time pairs answer numbers with times. setinttraining_type turns a game index
 * into one of four type names. getDetailData reads per-answer values from the static
 * Variable.RecordDB store rather than from this object, so that store must hold the same session's
 * data.
 */
package com.dalrito.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dalrito.library.Variable;

import java.io.Serializable;

public class RecordDetailData implements Serializable {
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
     * 0, 1 and 2 give the first three names. Every other value, including 3, negatives and
     * anything larger, stores memory.
     */
    public void setinttraining_type(int tp) {
        if (tp == 0) {
            settraining_type("reaction");
        } else if (tp == 1) {
            settraining_type("attention");
        } else if (tp == 2) {
            settraining_type("coordination");
        } else {
            settraining_type("memory");
        }
    }

    /**
     * Entries are separated by ";", and each entry holds three comma parts of the form
     * "name-value". The level picks the slot and the other two values fill it. Parsing stops at
     * the first entry with fewer parts or whose parts are not split by exactly one "-".
     */
    public void setans_level(String integration) { // 轉字串 為後台格式
        // Slots are indexed by level minus one, so only levels 1 to 10 fit. Level 0 gives index -1
        // and level 11 gives index 10, and both throw ArrayIndexOutOfBoundsException.
        int level[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,};
        int correct[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        String integrations[] = integration.split(";");
        // split drops trailing empty strings, so the array is empty only when the input is made
        // solely of semicolons, such as ;;. The preset stored then has no semicolon after its last
        // pair, while the loop's output ends with one.
        if (integrations.length == 0) {
            this.ans_level = "0,0;0,0;0,0;0,0;0,0;0,0;0,0;0,0;0,0;0,0";
            return;
        }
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
            // Example: lv-3,c-4,p-2 sets slot 2 to 4 and 2, so the third pair of the result reads
            // 4,2.
            int ind = Integer.parseInt(lev[1]) - 1;
            // Non-numeric values make Integer.parseInt throw NumberFormatException, which leaves
            // the method and keeps the old ans_level.
            int c = Integer.parseInt(co[1]);
            int p = Integer.parseInt(po[1]);
            // A later entry with the same level overwrites the earlier pair.
            level[ind] = c;
            correct[ind] = p;
        }
        String l = "";
        // Emits all ten slots, with unfilled ones as 0,0 and each pair ending in a semicolon.
        for (int i = 0; i < 10; i++) {
            l = l + level[i] + "," + correct[i] + ";";
        }
        this.ans_level = l;
    }

    // number,time;number,time;.....
    public void setans_time(String numbers, String times) {
        // Both arguments are comma lists read position by position: numbers 4,5 with times 900,700
        // give 4,900;5,700; and a null argument throws NullPointerException.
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
     * Variable.RecordDB and serializes a DetailData with Gson. With answer_number 3 the data list
     * holds three objects joined by two commas; with 0 or a negative count it is empty.
     */
    public String getDetailData() {
        Gson gson = new Gson();
        String jsonObject = "{\"data\":[";
        for (int i = 0; i < this.answer_number; i++) {
            RecordDetailData.DetailData d = new DetailData(i, Variable.RecordDB.getCorrect_Level(i), Variable.RecordDB.getCorrect_Time(i));
            jsonObject += gson.toJson(d);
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


    public void setUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public void setanswer_number(int answer_number) {
        this.answer_number = answer_number;
    }

    public void setappname(String app_name) {
        this.app_name = app_name;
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
