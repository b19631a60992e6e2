/*
 * Holds one answer status: a numeric state shown as "O" or "X", a float summary value and the
 * current level, all written together by setAnswerStatusData.
 */
package com.dalrito.data;

import java.io.Serializable;

public class AnswerStatusData implements Serializable {

    private int state;  //可回答或可等待
    private float cNum; //總結
    private int nowLevel = 0; //現有關卡

    public int getNowLevel() {
        return nowLevel;
    }

    /**
     * Only state 0 maps to "X"; every other value, negatives included, yields "O".
     */
    public String getState() {
        String Msg = "O";
        if (this.state == 0) {
            Msg = "X";
        }
        return Msg;
    }

    public float getcNum() {
        return cNum;
    }

    public AnswerStatusData(){

    }

    public void setAnswerStatusData(int state, float cNum, int nowLevel){
        this.state = state;
        this.cNum = cNum;
        this.nowLevel = nowLevel;

    }

}
