// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), written from this app's calls: where and
// in which colour a LineChart writes its x labels (none until a position is set).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    public XAxisPosition position;
    public int textColor = Color.BLACK;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
