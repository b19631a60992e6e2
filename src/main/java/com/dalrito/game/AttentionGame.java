package com.dalrito.game;

import android.content.Context;

/**
 * 專注力（項目 1）：一塊紅燈（目標）混在藍燈（干擾）裡，踩紅燈答對，踩藍燈或暗的積木答錯。
 * 難度 n 有 n+2 塊干擾。
 */
public class AttentionGame extends ReactionGame {

    public AttentionGame(Context context) {
        super(context);
    }

    @Override
    public void setLevel(int level) {
        distractor = level + 2;
    }
}
