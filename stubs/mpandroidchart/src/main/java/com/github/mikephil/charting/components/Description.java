// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), written from this app's calls: the
// text a LineChart writes in its lower right corner.
package com.github.mikephil.charting.components;

public class Description {
    public String text;

    public void setText(String text) {
        this.text = text;
    }
}
