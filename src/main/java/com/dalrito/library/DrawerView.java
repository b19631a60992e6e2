/*
 * A vertical LinearLayout that inflates a header layout into itself and appends itemLL below it.
 * setItem fills itemLL with count copies of one item layout.
 */
package com.dalrito.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * 一個月份區塊: 標題 (layoutRes) 下面接 itemLL, 放每一天的項目。
 */
public class DrawerView extends LinearLayout {
    public LinearLayout itemLL;

    public DrawerView(Context context, int layoutRes) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        itemLL = new LinearLayout(context);
        itemLL.setOrientation(VERTICAL);
        addView(itemLL);
    }

    public void setItem(int itemLayoutRes, int count) {
        // Clears first, so repeated calls replace the rows; a count of 0 leaves the list empty.
        itemLL.removeAllViews();
        for (int i = 0; i < count; i++) {
            LayoutInflater.from(getContext()).inflate(itemLayoutRes, itemLL, true);
        }
    }
}
