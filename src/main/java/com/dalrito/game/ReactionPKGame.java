/*
 * Runs a two-side reaction contest on 16 targets whose state lives in randDevice: 0 means dark, 1
 * red and 2 blue. setProblem (or setProblem1, which splits the board into halves 0–7 and 8–15
 * instead of interleaved pairs) lights four red and four blue targets, paints the matching views
 * on the main thread and sends the layout through Send_3APK as eight comma-separated two-digit
 * groups. Hit reports come back in the same group format to CheckAsk, which clears each lit target
 * that was hit, adds a point and calls SetShowLight to light a random dark target of the other
 * colour, found by GetEmpty. CheckWinner then counts dark targets on each side to set Winner, and
 * when one colour has no dark target left it floods the board and posts a result screen.
 * setProblem must run before any report is checked, since it creates randDevice.
 */
package com.dalrito.game;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dalrito.library.ModuleClass;
import com.dalrito.library.Variable;

import java.util.Random;

public class ReactionPKGame extends Game {
    /**
     * Dark-target counts of the red positions (play1Empty) and blue positions (play2Empty),
     * written by CheckWinner and CheckWinner1 and compared to pick Winner; the start value 4
     * equals the dark count per colour right after setProblem, which lights 4 of each colour's 8
     * positions.
     */
    private int play1Empty = 4;
    /**
     * The two index tables below interleave pairs of targets (0–1 red, 2–3 blue, 4–5 red and so
     * on), so in the 3A string the even-numbered groups hold only red positions and the
     * odd-numbered ones only blue, which the parity test in CheckAsk relies on.
     */
    private int play2Empty = 4;
    //红色靶位
    private int[] resultRed_ = { 0, 1, 4, 5, 8, 9, 12, 13 };
    //蓝色靶位
    private int[] resultblue_ = { 2, 3, 6, 7, 10, 11, 14, 15 };

    public ReactionPKGame(Context context) {
        super(context);
        this.nowGame = Game.GameMode.ReactionPKGame;
    }

    /**
     * This game has no levels; the argument is ignored.
     */
    @Override
    public void setLevel(int level) {
    }

    /**
     * Builds a new round: four random red positions from the red pair set, a blue partner for
     * each, then paints them, sends the layout to the hardware and stores it as randDevice,
     * replacing any earlier round.
     */
    @Override
    public void setProblem() {
        super.setProblem();

        //临时生成题目变量
        int result[] = new int[16];
        //随机函数
        Random rand = new Random();
        // Each slot is swapped with a random one; only slots 1 to 4 are read afterwards, so
        // whatever ends in slot 0 is not used.
        int[] red = {0, 1, 4, 5, 8, 9, 12, 13};
        for (int i = 0; i < 8; i++) {
            int j = rand.nextInt(8);
            int temp = red[j];
            red[j] = red[i];
            red[i] = temp;
        }
        int[] blue = {2, 3, 6, 7, 10, 11, 14, 15};
        // Pairs each chosen red target with a blue position in the other half of the board: red 0,
        // 1, 4, 5 map to +10 (10, 11, 14, 15) and red 8, 9, 12, 13 map to −6 (2, 3, 6, 7). The map
        // is one-to-one, so four distinct reds give four distinct blues. Example: red[1..4] = 0,
        // 13, 4, 8 gives blue[1..4] = 10, 7, 14, 2.
        for (int m = 1; m < 5; m++) {
            if (red[m] == 0)
                blue[m] = 10;
            if (red[m] == 1)
                blue[m] = 11;
            if (red[m] == 4)
                blue[m] = 14;
            if (red[m] == 5)
                blue[m] = 15;
            if (red[m] == 8)
                blue[m] = 2;
            if (red[m] == 9)
                blue[m] = 3;
            if (red[m] == 12)
                blue[m] = 6;
            if (red[m] == 13)
                blue[m] = 7;
        }


        //根据题目点亮靶位.
        nowTopics.clear();
        // Red targets go first and blue ones after; the paint loop below picks the colour from
        // this position.
        nowTopics.add(red[1]);
        nowTopics.add(red[2]);
        nowTopics.add(red[3]);
        nowTopics.add(red[4]);
        nowTopics.add(blue[1]);
        nowTopics.add(blue[2]);
        nowTopics.add(blue[3]);
        nowTopics.add(blue[4]);
        //根据题目点亮靶位.
        this.gameActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // On the main thread, entries 0–3 of nowTopics get the red background and entries
                // 4–7 the blue one.
                for (int i = 0; i < 8; i++) {
                    int index = nowTopics.get(i);
                    if (i < 4) {
                        gameActivity.deviceView[index]
                                .setBackgroundResource(redViewId[index]);
                    } else {
                        gameActivity.deviceView[index]
                                .setBackgroundResource(blueViewId[index]);
                    }
                }
            }
        });

        //点灯部分
        for (int i = 0; i < 16; i++) {
            // 关灯
            result[i] = 0;
            // Sets cell i to 1 if it is one of red[1..4], 2 if one of blue[1..4], else leaves 0;
            // the sets never overlap, so the break order does not matter. With the example above,
            // cells 0, 4, 8, 13 become 1 and 2, 7, 10, 14 become 2.
            for (int k = 1; k < 5; k++) {
                // 打开灭的灯
                if (i == red[k]) {
                    result[i] = 1;
                    break;
                } else if (i == blue[k]) {
                    // 打开蓝灯
                    result[i] = 2;
                    break;
                }
            }
        }
        for (int i = 0; i < 16; i++) {
            if (Variable.DEBUG_MODE) Log.d("result", "str2" + result[i]);
        }
        // 3A
        String str = "";

        // Encodes the board as eight comma-separated groups, group g holding result[2g+1] then
        // result[2g]; the example gives 01,02,01,20,01,02,10,02. CheckAsk reads and
        // sendInstruction writes the same order.
        str += result[1];
        str += result[0];
        str += ",";
        str += result[3];
        str += result[2];
        str += ",";
        str += result[5];
        str += result[4];
        str += ",";
        str += result[7];
        str += result[6];
        str += ",";
        str += result[9];
        str += result[8];
        str += ",";
        str += result[11];
        str += result[10];
        str += ",";
        str += result[13];
        str += result[12];
        str += ",";
        str += result[15];
        str += result[14];

        if (Variable.DEBUG_MODE) Log.d("result", "str" + str);
        Variable.protocol_App.Send_3APK(str);
        // A fresh copy becomes the live board that CheckAsk, SetShowLight, CheckWinner and
        // GetEmpty read and change.
        randDevice = new int[16];
        for (int i = 0; i < 16; i++) {
            randDevice[i] = result[i];
        }
    }

    /**
     * Works like setProblem, but red picks come from positions 0–7 and blue from 8–15; this
     * half-board layout matches CheckWinner1 and GetEmpty1 rather than the interleaved pair
     * tables.
     */
    public void setProblem1() {
        super.setProblem();

        //临时生成题目变量
        int result[] = new int[16];
        //随机函数
        Random rand = new Random();
        int[] red = {0, 1, 2, 3, 4, 5, 6, 7};
        for (int i = 0; i < 8; i++) {
            int j = rand.nextInt(8);
            int temp = red[j];
            red[j] = red[i];
            red[i] = temp;
        }
        int[] blue = {8, 9, 10, 11, 12, 13, 14, 15};
        // Each red r is paired with blue (r + 4) mod 8 + 8, e.g. red 2 gives 14 and red 5 gives 9,
        // so distinct reds again give distinct blues.
        for (int m = 1; m < 5; m++) {
            if (red[m] == 0)
                blue[m] = 12;
            if (red[m] == 1)
                blue[m] = 13;
            if (red[m] == 2)
                blue[m] = 14;
            if (red[m] == 3)
                blue[m] = 15;
            if (red[m] == 4)
                blue[m] = 8;
            if (red[m] == 5)
                blue[m] = 9;
            if (red[m] == 6)
                blue[m] = 10;
            if (red[m] == 7)
                blue[m] = 11;
        }


        //根据题目点亮靶位.
        nowTopics.clear();
        nowTopics.add(red[1]);
        nowTopics.add(red[2]);
        nowTopics.add(red[3]);
        nowTopics.add(red[4]);
        nowTopics.add(blue[1]);
        nowTopics.add(blue[2]);
        nowTopics.add(blue[3]);
        nowTopics.add(blue[4]);
        //根据题目点亮靶位.
        this.gameActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                for (int i = 0; i < 8; i++) {
                    int index = nowTopics.get(i);
                    if (i < 4) {
                        gameActivity.deviceView[index]
                                .setBackgroundResource(redViewId[index]);
                    } else {
                        gameActivity.deviceView[index]
                                .setBackgroundResource(blueViewId[index]);
                    }
                }
            }
        });
        //点灯部分
        for (int i = 0; i <= 7; i++) {
            // 关灯
            result[i] = 0;
            // The halves are filled separately: only red picks can set a 1 here, and only blue
            // picks can set a 2 in the next loop.
            for (int k = 1; k < 5; k++) {
                // 打开灭的灯
                if (i == red[k]) {
                    result[i] = 1;
                    break;
                }
            }
        }
        for (int i = 8; i < 16; i++) {
            // 关灯
            result[i] = 0;
            for (int k = 1; k < 5; k++) {
                // 打开灭的灯
                if (i == blue[k]) {
                    result[i] = 2;
                    break;
                }
            }
        }
        for (int i = 0; i < 16; i++) {
            if (Variable.DEBUG_MODE) Log.d("result", "str2" + result[i]);
        }
        // 3A
        String str = "";

        // Same eight-group encoding as in setProblem, odd index before even within each pair.
        str += result[1];
        str += result[0];
        str += ",";
        str += result[3];
        str += result[2];
        str += ",";
        str += result[5];
        str += result[4];
        str += ",";
        str += result[7];
        str += result[6];
        str += ",";
        str += result[9];
        str += result[8];
        str += ",";
        str += result[11];
        str += result[10];
        str += ",";
        str += result[13];
        str += result[12];
        str += ",";
        str += result[15];
        str += result[14];

        if (Variable.DEBUG_MODE) Log.d("result", "str" + str);
        Variable.protocol_App.Send_3APK(str);
        randDevice = new int[16];
        for (int i = 0; i < 16; i++) {
            randDevice[i] = result[i];
        }
    }

    /**
     * Both counts are ignored and Score stays 0; points for this game go to PK_Red and PK_Blue in
     * CheckAsk.
     */
    @Override
    public void addScore(int red, int blue) {
        Score = 0;
    }

    /**
     * Parses a hit report in the 3A group format: the first character of group i refers to target
     * 2i+1 and the second to 2i, and only '1' counts as a hit. A hit on a target still lit in
     * randDevice clears it, scores and moves a light through SetShowLight; hits on dark targets,
     * "00" groups and other characters change nothing. Each group must have two characters, and at
     * most eight groups fit randDevice.
     */
    @Override
    public void CheckAsk(String getData) {// 检查得分.直接加
        boolean isBlue;
        String[] DeviceInfo;

        DeviceInfo = getData.split(",");

        for (int i = 0; i < DeviceInfo.length; i++) {
            // Even groups cover red positions (group 2 covers targets 4 and 5), so isBlue true
            // means a red target was hit and a blue light will be added.
            if (i == 0 || i % 2 == 0) isBlue = true;
            else isBlue = false;

            if (!DeviceInfo[i].equals("00")) {
                // 已被打掉的靶位不计分
                if (DeviceInfo[i].charAt(0) == '1' && randDevice[i * 2 + 1] != 0) {
                    // Zeroing first means a repeated report cannot score the same target twice,
                    // and CheckWinner counts it as dark.
                    randDevice[i * 2 + 1] = 0;
                    // A hit in an even group adds to PK_Red, a hit in an odd group to PK_Blue.
                    if (isBlue)
                        PK_Red++;
                    else
                        PK_Blue++;
                    SetShowLight(i * 2 + 1, isBlue);
                }
                // The second character is tested on its own, so a group such as "11" scores both
                // of its targets in one report.
                if (DeviceInfo[i].charAt(1) == '1') {
                    if (randDevice[i * 2] != 0) {
                        randDevice[i * 2] = 0;
                        if (isBlue)
                            PK_Red++;
                        else
                            PK_Blue++;
                        SetShowLight(i * 2, isBlue);
                    }
                }
            }
        }
    }

    /**
     * Same parsing as CheckAsk, but a hit on the odd target of any pair adds to PK_Red and on the
     * even target to PK_Blue; no light is moved and no winner is checked.
     */
    public void CheckAsk1(String getData) {// 检查得分.直接加
        String[] DeviceInfo;

        DeviceInfo = getData.split(",");

        for (int i = 0; i < DeviceInfo.length; i++) {

            if (!DeviceInfo[i].equals("00")) {
                // 已被打掉的靶位不计分
                if (DeviceInfo[i].charAt(0) == '1' && randDevice[i * 2 + 1] != 0) {
                    randDevice[i * 2 + 1] = 0;
                    PK_Red++;
                }
                if (DeviceInfo[i].charAt(1) == '1') {
                    if (randDevice[i * 2] != 0) {
                        randDevice[i * 2] = 0;
                            PK_Blue++;
                    }
                }
            }
        }
    }

    /**
     * Counts dark cells (value 0) among the blue and red positions. If the side named by isBlue
     * has none left, the round ends and true is returned; otherwise the counts go to play2Empty
     * (blue) and play1Empty (red), Winner becomes 1, 0 or 2 by which count is larger, and false is
     * returned. Example: 3 dark blue and 5 dark red gives Winner 0; 4 and 4 gives 2.
     */
    private boolean CheckWinner(boolean isBlue) {

        int num = 0;
        if (Variable.DEBUG_MODE) Log.d("num--", "num++++" + isBlue);
        if (isBlue) {
            for (int i : resultblue_) {
                if (this.randDevice[i] == 0) {
                    num++;
                }
            }
            int num1 = 0;
            for (int i : resultRed_) {
                if (this.randDevice[i] == 0) {
                    num1++;
                }
            }
            // Every blue position is lit.
            if (num == 0) {
                // The Handler is created inside the main-thread runnable, so it posts to the main
                // looper. The zero-delay post sets Winner 0 and shows Answer-2 first; 1.5 s later
                // the 4A commands go out, the device turns red and the board is refilled.
                gameActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ModuleClass.setDeviceColor(No_Light);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Variable.protocol_App.Send_4A(1);
                                Variable.protocol_App.Send_4A(0);
                                ModuleClass.setDeviceColor(Red_Light);
                                // With every cell set to 1, sendInstruction sends 11 in all eight
                                // groups and GetEmpty returns -1 for both colours until the next
                                // setProblem.
                                randDevice = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                                sendInstruction();
                            }
                        }, 1500);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Winner = 0;
                                Variable.NowActivity
                                        .UpdatedInterface("Answer-2");
                            }
                        }, 0);
                    }
                });

                return true;
            } else {
                // In both branches play2Empty holds the blue count and play1Empty the red count,
                // so Winner compares the same sides whichever colour was hit.
                play2Empty = num;
                play1Empty = num1;
                if (Variable.DEBUG_MODE) Log.d("winner", "blueempty+++" + num);
                if (play2Empty > play1Empty)
                    Winner = 1;
                else if (play2Empty < play1Empty)
                    Winner = 0;
                else if (play2Empty == play1Empty)
                    Winner = 2;
                if (Variable.DEBUG_MODE) Log.d("winner", "winner++" + Winner);
                return false;
            }
        } else {
            int num2 = 0;
            for (int i : resultRed_) {
                if (this.randDevice[i] == 0) {
                    num2++;
                }
            }
            int num3 = 0;
            for (int i : resultblue_) {
                if (this.randDevice[i] == 0) {
                    num3++;
                }
            }
            // Mirror of the branch above: with no dark red position the round ends with Winner 1,
            // Answer-3 and a board of 2s, without the No_Light step first.
            if (num2 == 0) {
                gameActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Variable.protocol_App.Send_4A(1);
                                Variable.protocol_App.Send_4A(0);
                                ModuleClass.setDeviceColor(Blue_Light);
                                // All cells become 2, so no later GetEmpty call finds a dark
                                // target.
                                randDevice = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                                sendInstruction();
                            }
                        }, 1500);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Winner = 1;
                                Variable.NowActivity
                                        .UpdatedInterface("Answer-3");
                            }
                        }, 0);
                    }
                });

                return true;
            } else {
                play1Empty = num2;
                play2Empty = num3;
                if (Variable.DEBUG_MODE) Log.d("winner", "redempty+++" + num2);
                if (play2Empty > play1Empty)
                    Winner = 1;
                else if (play2Empty < play1Empty)
                    Winner = 0;
                else if (play2Empty == play1Empty)
                    Winner = 2;
                if (Variable.DEBUG_MODE) Log.d("winner", "winner++" + Winner);
                return false;
            }

        }
    }

    /**
     * Same decision as CheckWinner for the half-board layout: an index of 8 or more checks cells
     * 0–7 and ends with Winner 1 and Answer-3 when none is dark. A lower index checks cells 8–15
     * and ends with Winner 0 and Answer-2. Otherwise Winner follows the same comparison, with 0–7
     * as play1Empty and 8–15 as play2Empty.
     */
    private boolean CheckWinner1(int index) {

        if (Variable.DEBUG_MODE) Log.d("num--", "num++++" + index);
        if (index >= 8) {
            int num2 = 0;
            for (int i = 0; i < 8; i++) {
                if (this.randDevice[i] == 0) {
                    num2++;
                }
            }
            int num3 = 0;
            for (int i = 8; i < 16; i++) {
                if (this.randDevice[i] == 0) {
                    num3++;
                }
            }
            // Same posting order as CheckWinner: the result screen first, the board refill 1.5 s
            // later.
            if (num2 == 0) {
                gameActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Variable.protocol_App.Send_4A(1);
                                Variable.protocol_App.Send_4A(0);
                                ModuleClass.setDeviceColor(Blue_Light);
                                randDevice = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                                sendInstruction();
                            }
                        }, 1500);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Winner = 1;
                                Variable.NowActivity
                                        .UpdatedInterface("Answer-3");
                            }
                        }, 0);
                    }
                });

                return true;
            } else {
                play1Empty = num2;
                play2Empty = num3;
                if (Variable.DEBUG_MODE) Log.d("winner", "redempty+++" + num2);
                if (play2Empty > play1Empty)
                    Winner = 1;
                else if (play2Empty < play1Empty)
                    Winner = 0;
                else if (play2Empty == play1Empty)
                    Winner = 2;
                if (Variable.DEBUG_MODE) Log.d("winner", "winner++" + Winner);
                return false;
            }
        } else {
            int num = 0;
            for (int i = 8; i < 16; i++) {
                if (this.randDevice[i] == 0) {
                    num++;
                }
            }
            int num1 = 0;
            for (int i = 0; i < 8; i++) {
                if (this.randDevice[i] == 0) {
                    num1++;
                }
            }
            // No cell in 8–15 is dark, so this branch ends the round in red.
            if (num == 0) {
                gameActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ModuleClass.setDeviceColor(No_Light);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Variable.protocol_App.Send_4A(1);
                                Variable.protocol_App.Send_4A(0);
                                ModuleClass.setDeviceColor(Red_Light);
                                randDevice = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                                sendInstruction();
                            }
                        }, 1500);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Winner = 0;
                                Variable.NowActivity
                                        .UpdatedInterface("Answer-2");
                            }
                        }, 0);
                    }
                });

                return true;
            } else {
                play2Empty = num;
                play1Empty = num1;
                if (Variable.DEBUG_MODE) Log.d("winner", "blueempty+++" + num);
                if (play2Empty > play1Empty)
                    Winner = 1;
                else if (play2Empty < play1Empty)
                    Winner = 0;
                else if (play2Empty == play1Empty)
                    Winner = 2;
                if (Variable.DEBUG_MODE) Log.d("winner", "winner++" + Winner);
                return false;
            }
        }
    }

    /**
     * Moves a light after the hit on cell num: picks a random dark target of the colour named by
     * isBlue, lights it in randDevice and on the hardware, repaints the hit view and the new one,
     * then checks for a winner. If that colour has no dark target, the result screen is shown at
     * once and the method returns before Answer-0.
     */
    private void SetShowLight(int num, boolean isBlue) {// 点灯
        // 蓝色
        if (isBlue) {
            // GetEmpty(1) draws from the blue positions; -1 means all of them are lit, which ends
            // with Answer-2.
            final int vacancy = GetEmpty(1);
            if (vacancy == -1) {
                Variable.NowActivity.UpdatedInterface("Answer-2");
                return;
            }
            // randDevice changes before sendInstruction, so the sent string already holds the new
            // light, and before CheckWinner, so the count includes it.
            this.randDevice[vacancy] = 2;
            sendInstruction();
            // Only the view changes run on the main thread; the board change has already been made
            // here.
            this.gameActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 去掉本来的灯光
                    gameActivity.deviceView[num].setBackground(null);
                    // 添加新的灯光
                    gameActivity.deviceView[vacancy]
                            .setBackgroundResource(blueViewId[vacancy]);

                }
            });
            // 	判断是否获胜
            CheckWinner(isBlue);

        } else {
            // 红色
            final int vacancy = GetEmpty(0);
            // The red branch mirrors the blue one with GetEmpty(0), value 1 and Answer-3.
            if (vacancy == -1) {
                Variable.NowActivity.UpdatedInterface("Answer-3");
                return;
            }
            this.randDevice[vacancy] = 1;
            sendInstruction();
            this.gameActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 去掉本来的灯光

                    gameActivity.deviceView[num]
                            .setBackgroundDrawable(null);

                    // 添加新的灯光
                    gameActivity.deviceView[vacancy]
                            .setBackgroundResource(redViewId[vacancy]);

                }
            });
            //判断是否获胜
            CheckWinner(isBlue);

        }
        // Reached after either branch unless it returned early. When CheckWinner ended the round,
        // its Answer-2 or Answer-3 comes from a posted runnable, so on the main thread it arrives
        // after this call.
        Variable.NowActivity.UpdatedInterface("Answer-0");
    }

    /**
     * Re-encodes the whole of randDevice in the 3A format of setProblem, odd index before even in
     * each pair; all 1s give 11,11,11,11,11,11,11,11.
     */
    private void sendInstruction() {
        String str = "";
        for (int i = 0; i < 8; i++) {
            str += randDevice[i * 2 + 1];
            str += randDevice[i * 2];
            // No comma follows the eighth group.
            if (i < 7)
                str += ",";
        }
        Variable.protocol_App.Send_3APK(str);
    }

    /**
     * Returns a random dark position from the blue positions (index 1) or the red positions (any
     * other index), each dark one equally likely, or -1 when all of them are lit.
     */
    private int GetEmpty(int index){
        int[] randvacancy = {-1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1, -1, -1};
        int num = 0;
        if (index == 1) {
            // Blue candidates are stored from slot 8 upward and red from slot 0 upward; at most
            // eight are found, so either range fits the 16 slots.
            int vacancy2 = 8;
            for (int i : resultblue_) {
                if (this.randDevice[i] == 0) {
                    // Over a fresh array the slot is still -1 here, so each dark position is
                    // stored once and num equals the number stored.
                    if (randvacancy[vacancy2] == -1) {
                        randvacancy[vacancy2] = i;
                        vacancy2++;
                    }
                    num++;
                }
            }
            if (num > 0) {
                // Math.random() is below 1, so the index falls in 8 to 8+num−1 and lands on a
                // filled slot. Example: dark blue cells 3 and 10 fill slots 8 and 9, num is 2, and
                // the pick is slot 8 or 9.
                int rand = (int) (Math.random() * num + 8);
                return randvacancy[rand];
            } else {
                return -1;
            }

        } else {
            int vacancy2 = 0;
            for (int i : resultRed_) {
                if (this.randDevice[i] == 0) {
                    if (randvacancy[vacancy2] == -1) {
                        randvacancy[vacancy2] = i;
                        vacancy2++;
                    }
                    num++;
                }
            }
            if (num > 0) {
                // Same draw without the offset, giving 0 to num−1.
                int rand = (int) (Math.random() * num);
                if (Variable.DEBUG_MODE) Log.d("vacancy", "randvacancy[vacancy2]" + randvacancy[rand]);
                return randvacancy[rand];
            } else {
                return -1;
            }

        }

    }

    /**
     * Half-board version of GetEmpty for the setProblem1 layout: index 1 draws from cells 8–15,
     * scanned high to low, and any other index from 0–7; -1 means that half has no dark cell.
     */
    private int GetEmpty1(int index) {
        int[] randvacancy = {-1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1, -1, -1};
        int num = 0;
        if (index == 1) {
            int Vacancy2 = 8;
            for (int i = 15; i >= 8; i--) {
                if (this.randDevice[i] == 0) {
                    if (randvacancy[Vacancy2] == -1) {
                        randvacancy[Vacancy2] = i;
                        Vacancy2++;
                    }
                    num++;
                }
            }
            if (num > 0) {
                // Same offset-8 draw as GetEmpty; the descending scan changes only which slot
                // holds which cell, not the odds.
                int rand = (int) (Math.random() * num + 8);
                return randvacancy[rand];
            } else {
                return -1;
            }

        } else {
            int vacancy2 = 0;
            for (int i = 0; i <= 7; i++) {
                if (this.randDevice[i] == 0) {
                    if (randvacancy[vacancy2] == -1) {
                        randvacancy[vacancy2] = i;
                        vacancy2++;
                    }
                    num++;
                }
            }
            if (num > 0) {
                int rand = (int) (Math.random() * num);
                if (Variable.DEBUG_MODE) Log.d("vacancy", "randvacancy[vacancy2]" + randvacancy[rand]);
                return randvacancy[rand];
            } else {
                return -1;
            }

        }
    }
}
