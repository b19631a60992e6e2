// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting), written from this app's calls: one
// line's points and look. Sizes are in dp, as LineChart draws them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Holds one line's points, label and look as public fields, and each setter stores its value as
 * given, whereas MPAndroidChart's setLineWidth and setCircleRadius also convert the size from dp
 * to pixels.
 */
public class LineDataSet implements ILineDataSet {
    public final List<Entry> entries;
    public final String label;
    public int color = Color.BLACK, circleColor = Color.BLACK, valueTextColor = Color.BLACK;
    public float lineWidth = 1f, circleRadius = 4f, valueTextSize = 9f;
    public boolean drawCircles = true, drawValues = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }
}
