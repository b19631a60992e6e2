// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting), written from this app's calls: one point.
package com.github.mikephil.charting.data;

public class Entry {
    public final float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }
}
