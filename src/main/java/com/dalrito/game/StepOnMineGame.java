/*
 * Runs a step-on-mine round on a 4x4 grid of lit cells numbered 1 to 16. setProblem lays out bombs
 * for the current level through setBombLocal, lights cell 1 with its code and sends that layout to
 * the device. Each step the device reports comes back to CheckAsk, which decodes the stepped cell
 * and either ends the round on a bomb or lights the cell and counts down the safe cells left. bomb
 * holds the per-cell codes that all these methods share, and setLevel takes effect only at the
 * next setProblem or setRe_issue.
 */
package com.dalrito.game;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dalrito.library.ModuleClass;
import com.dalrito.library.Variable;
import com.dalrito.mesoda.R;

public class StepOnMineGame extends Game{
    /**
     * Set by setBombLocal: 1 for levels 1 to 5 and 2 for levels 6 to 10; any other level keeps the
     * previous value.
     */
    private int bombCount=1;//總共有幾顆地雷
    /**
     * Per-cell code, index = cell - 1: 1 = bomb, 2 = plain cell, 3 = cell beside a bomb. These
     * match lightRed, lightBlue and lightGreen. A safe cell stepped on becomes 0, so it counts once.
     */
    private int bomb[]=new int[16];//全雷陣
    /**
     * Start layout sent to the device. Only index 0 is ever written, with cell 1's code, so every
     * other cell starts dark.
     */
    private int preset[]={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

    private final int lightRed=1,lightBlue=2,lightGreen=3;
    /**
     * Picks the bomb layout in setBombLocal; stored by setLevel.
     */
    private int gameLevel=1;
    /**
     * Safe cells not yet stepped on; reset to 16 - bombCount by setBombLocal and decremented in
     * CheckAsk.
     */
    private int noBomb=16;

    public StepOnMineGame(Context context) {
        super(context);

    }

    @Override
    public void setRe_issue() {
        setProblem();
    }

    public void setProblem() {
        nowState = State.Wait;
        setBombLocal();
        // No level puts a bomb on cell 1, so it starts as plain (2) or beside a bomb (3), e.g. 3
        // when a bomb sits at cell 2 or 5.
        preset[0]=bomb[0];
        // 之後每一步由 ModuleClass 送出全部燈號：先換成這一陣的，上一陣（或上一個遊戲）的燈不留
        for(int i=0;i<16;i++) ModuleClass.deviceColor[i]=String.valueOf(preset[i]);
        // Packs the 16 codes into eight comma-separated two-digit groups with each pair swapped so
        // the even cell comes first; with cell 1 = 3 the string is "03,00,00,00,00,00,00,00".
        // CheckAsk reads reports in the same order.
        String sendString="";
        for(int i=0;i< 8;i++) {
            sendString+=preset[i*2+1];
            sendString+=preset[i*2];
            if(i< 7)sendString+=",";
        }

        Variable.protocol_App.Send_3A(sendString);
    }
    @Override
    public void CheckAsk(String pat) {

        // The loop stops at the first '1'. In each group the second character is the odd cell and
        // the first is the even one, so "00,01,..." stops at cell 3. If no group holds a '1', now
        // ends at twice the group count, e.g. 16 for eight groups.
        String colorString[]=pat.split(",");
        int now=0;

        for(String a:colorString){
            now++;
            if(a.charAt(1)=='1')break;
            now++;
            if(a.charAt(0)=='1')break;
        }
        // Code 1 ends the round, 2 or 3 counts a safe step, and 0 (already stepped) falls to
        // default and changes nothing.
        switch (bomb[now-1]){
            case 1:
                ModuleClass.setDeviceColor(now,Red_Light,Constant_Light);
                nowState=State.Init;
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        game_efImg.setImageResource(R.drawable.game_ef_a_x);
                        Variable.NowActivity.UpdatedInterface("Answer-1");
                    }
                });

                // After DelayedProblem the bomb image is cleared; the log line fires only if the
                // state is still Init.
                tipHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        game_efImg.setImageDrawable(null);
                        if(nowState==State.Init&&Variable.DEBUG_MODE)
                            Log.d("SoundService","dig bomb error put game_s29");

                    }
                }, DelayedProblem);
                break;
            case 2:
            case 3:
                noBomb--;
                Variable.sound.play(1);
                String nowLight=Blue_Light;
                if(bomb[now-1]==3){
                    nowLight=Green_Light;
                }
                // Zeroing the code sends a repeat step on this cell to default, so each safe cell
                // is counted once.
                bomb[now-1]=0;
                // Reaching 1 means one safe cell is still unstepped; with one bomb the count falls
                // from 15 to 1 after 14 safe steps. This branch does not light the stepped cell
                // and later turns all lights off.
                if(noBomb==1){
                    gameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Variable.NowActivity.UpdatedInterface("Answer-0");
                            // Created on the UI thread, so the delayed runnable and its 500 ms
                            // sleep also run there. The sleep spaces the queued voice from
                            // switching all lights off.
                            Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Variable.NowActivity.addWaitPlayVoice(Variable.sound.game_s29);
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    ModuleClass.setDeviceColor(No_Light);
                                }
                            }, 500);

                        }
                    });

                }
                else {
                    ModuleClass.setDeviceColor(now, nowLight, Constant_Light);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds bomb for gameLevel: every cell back to 2, bombs set to 1 from the level's candidate
     * cells, their neighbours set to 3, and noBomb recomputed. Levels outside 1 to 10 place no
     * bomb.
     */
    public void setBombLocal() {
        // cells 1-16 form a 4x4 grid, numbered row by row
        for(int i=0;i<bomb.length;i++)
            bomb[i]=2;
        int bomb1,bomb2;
        switch (gameLevel){

            // Levels 1 to 4 each take one bomb from a fixed group: the corners other than cell 1,
            // the top and bottom edge middles, the side edge middles, then the centre.
            case 1:
                bombCount=1;
                bomb1=getOneBombLocal(new int[]{4,13,16});
                bomb[bomb1-1]=1;
                setAroundBomb(bomb1);
                break;
            case 2:
                bombCount=1;
                bomb1=getOneBombLocal(new int[]{2,3,14,15});
                bomb[bomb1-1]=1;
                setAroundBomb(bomb1);
                break;
            case 3:
                bombCount=1;
                bomb1=getOneBombLocal(new int[]{5,8,9,12});
                bomb[bomb1-1]=1;
                setAroundBomb(bomb1);
                break;
            case 4:
                bombCount=1;
                bomb1=getOneBombLocal(new int[]{6,7,10,11});
                bomb[bomb1-1]=1;
                setAroundBomb(bomb1);
                break;
            case 5:
                bombCount=1;
                bomb1=getOneBombLocal(new int[]{2, 3, 4, 5,
                                              6, 7, 8, 9,
                                              10, 11, 12, 13,
                                              14, 15, 16});
                bomb[bomb1-1]=1;
                setAroundBomb(bomb1);
                break;
            case 6:
                //雷1  4 13 16
                bombCount=2;
                int p[]={4,13,16};
                bomb1=getOneBombLocal(p);
                bomb2=getOneBombLocal(p);
                // Re-draws until the two bombs differ; with three candidates, each retry repeats
                // with chance 1/3.
                while (bomb1==bomb2){
                    bomb2=getOneBombLocal(p);
                }
                // Both bombs are written before any neighbour marking, so setBuriedColor's bomb
                // guard keeps one bomb's pass from turning the other bomb into 3.
                bomb[bomb1-1]=1;
                bomb[bomb2-1]=1;
                setAroundBomb(bomb1);
                setAroundBomb(bomb2);
                break;
            case 7:
                //雷2  2 3 4 8 12 5 9 13 14 15 16
                bombCount=2;
                int p2[]={2,3,4,8,12,5,9,13,14,15,16};
                bomb1=getOneBombLocal(p2);
                bomb2=getOneBombLocal(p2);
                while (bomb1==bomb2){
                    bomb2=getOneBombLocal(p2);
                }
                bomb[bomb1-1]=1;
                bomb[bomb2-1]=1;
                setAroundBomb(bomb1);
                setAroundBomb(bomb2);
                break;
            case 8:
                // two adjacent bombs, one on the edge and one in the center
                bombCount=2;
                // p3 and p4 are paired by index: each edge cell sits beside the centre cell at the
                // same index, e.g. pick 2 gives bombs 5 and 6. The two bombs therefore always
                // touch and never coincide.
                int p3[]={2,3,5,8,9,12,14,15};
                int p4[]={6,7,6,7,10,11,10,11};
                int pick=(int)(Math.random()*p3.length);
                bomb1=p3[pick];
                bomb2=p4[pick];
                bomb[bomb1-1]=1;
                bomb[bomb2-1]=1;
                setAroundBomb(bomb1);
                setAroundBomb(bomb2);
                break;
            case 9:
                //雷4 6 7 10 11 随便
                bombCount=2;
                // The two candidate sets share no cell, so no re-draw is needed.
                int p6[]={6,7,10,11};
                int p7[]={2,3,4,5,8,9,12,13,14,15,16};
                bomb1=getOneBombLocal(p7);
                bomb2=getOneBombLocal(p6);
                bomb[bomb1-1]=1;
                bomb[bomb2-1]=1;
                setAroundBomb(bomb1);
                setAroundBomb(bomb2);
                break;
            case 10:
                //雷5 2-16 with no 重複
                bombCount=2;
                int p8[]={2,3,4,5,6,7,8,9,10,11,12,13,14,15,16};
                bomb1=getOneBombLocal(p8);
                bomb2=getOneBombLocal(p8);
                while (bomb2==bomb1){
                    bomb2=getOneBombLocal(p8);
                }
                bomb[bomb1-1]=1;
                bomb[bomb2-1]=1;
                setAroundBomb(bomb1);
                setAroundBomb(bomb2);
                break;
                default:
                    break;
        }
        // Levels 1 to 5 leave 15 safe cells and levels 6 to 10 leave 14.
        noBomb=16-bombCount;
    }

    /**
     * Math.random() stays below 1, so the index is 0 to length-1; every caller passes a non-empty
     * array.
     */
    private int getOneBombLocal(int []cells){
        return cells[(int)(Math.random()*cells.length)];
    }
    /**
     * Marks the up, down, left and right neighbours with code 3, not the diagonals, e.g. cell 6
     * marks 2, 5, 7 and 10. There is no case 1 because no level puts a bomb there.
     */
    private void setAroundBomb(int cell){
        switch (cell){

        case 2:
            setBuriedColor(new int[]{1, 3, 6},3);
            break;
        case 3:
            setBuriedColor(new int[]{2, 4, 7},3);
            break;
        case 4:
            setBuriedColor(new int[]{3, 8},3);
            break;
        case 5:
            setBuriedColor(new int[]{1, 6, 9},3);
            break;
        case 6:
            setBuriedColor(new int[]{2, 5, 7, 10},3);
            break;
        case 7:
            setBuriedColor(new int[]{3, 6, 8, 11},3);
            break;
        case 8:
            setBuriedColor(new int[]{4, 7, 12},3);
            break;
        case 9:
            setBuriedColor(new int[]{5, 10, 13},3);
            break;
        case 10:
            setBuriedColor(new int[]{6, 9, 11, 14},3);
            break;
        case 11:
            setBuriedColor(new int[]{7, 10, 12, 15},3);
            break;
        case 12:
            setBuriedColor(new int[]{8, 11, 16},3);
            break;
        case 13:
            setBuriedColor(new int[]{9, 14},3);
            break;
        case 14:
            setBuriedColor(new int[]{10, 13, 15},3);
            break;
        case 15:
            setBuriedColor(new int[]{11, 14, 16},3);
            break;
        case 16:
            setBuriedColor(new int[]{12, 15},3);
            break;
        default:
            break;
    }
    }
    /**
     * Writes code into the listed 1-based cells, leaving bomb cells (1) untouched.
     */
    private void setBuriedColor(int cells[],int code){
        for(int cell:cells){
            if(bomb[cell-1]!=1)
                bomb[cell-1]=code;
        }
    }

    /**
     * Only stores the level; the bombs change at the next setProblem.
     */
    @Override
    public void setLevel(int level) {
        gameLevel=level;
    }
}
