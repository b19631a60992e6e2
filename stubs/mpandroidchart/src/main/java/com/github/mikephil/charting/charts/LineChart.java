// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), written from this app's calls: a View
// that draws its LineData's sets as lines over one shared scale, with x labels, a legend and a description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Unlike MPAndroidChart's LineChart, this view has no touch dragging or zooming, no highlighting
 * and no animation; it only repaints its data in onDraw.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Description description;
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data set, this stub draws nothing, whereas MPAndroidChart paints its no-data
        // text, "No chart data available." by default.
        if (data == null) return;
        // Every set is a LineDataSet: it is the only ILineDataSet there is.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        for (ILineDataSet s : data.dataSets)
            for (Entry e : ((LineDataSet) s).entries) {
                minX = Math.min(minX, e.x);
                maxX = Math.max(maxX, e.x);
                minY = Math.min(minY, e.y);
                maxY = Math.max(maxY, e.y);
            }
        if (minX > maxX) return;
        float d = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + 10 * d, top = getPaddingTop() + 24 * d;
        float right = getWidth() - getPaddingRight() - 10 * d;
        float bottom = getHeight() - getPaddingBottom() - (xAxis.position == XAxis.XAxisPosition.BOTTOM ? 24 : 10) * d;
        float sx = (right - left) / Math.max(maxX - minX, 1f), sy = (bottom - top) / Math.max(maxY - minY, 1e-6f);

        // Only a plain base line is drawn here, while MPAndroidChart by default draws left and
        // right Y axes with labels and grid lines.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(d);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * d);
        paint.setTextAlign(Paint.Align.CENTER);
        // X labels appear only for the BOTTOM position, while MPAndroidChart also draws them in
        // its other positions, including its default, TOP.
        if (xAxis.position == XAxis.XAxisPosition.BOTTOM) {
            paint.setColor(xAxis.textColor);
            int step = Math.max(1, (int) Math.ceil((maxX - minX) / 10));
            for (int x = (int) Math.ceil(minX); x <= maxX; x += step)
                canvas.drawText(Integer.toString(x), left + (x - minX) * sx, bottom + 16 * d, paint);
        }

        for (ILineDataSet s : data.dataSets) {
            LineDataSet set = (LineDataSet) s;
            path.reset();
            for (Entry e : set.entries) {
                float px = left + (e.x - minX) * sx, py = bottom - (e.y - minY) * sy;
                if (path.isEmpty()) path.moveTo(px, py);
                else path.lineTo(px, py);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.lineWidth * d);
            paint.setColor(set.color);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(set.valueTextSize * d);
            for (Entry e : set.entries) {
                float px = left + (e.x - minX) * sx, py = bottom - (e.y - minY) * sy;
                if (set.drawCircles) {
                    paint.setColor(set.circleColor);
                    canvas.drawCircle(px, py, set.circleRadius * d, paint);
                }
                if (set.drawValues) {
                    paint.setColor(set.valueTextColor);
                    canvas.drawText(String.valueOf(e.y), px, py - (set.circleRadius + 3) * d, paint);
                }
            }
        }

        // Legend: each set's colour and label along the top.
        paint.setTextSize(10 * d);
        // The legend goes along the top, while MPAndroidChart places it at the bottom left by
        // default.
        paint.setTextAlign(Paint.Align.LEFT);
        float lx = left, ly = getPaddingTop() + 14 * d;
        for (ILineDataSet s : data.dataSets) {
            LineDataSet set = (LineDataSet) s;
            paint.setColor(set.color);
            canvas.drawRect(lx, ly - 8 * d, lx + 8 * d, ly, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(set.label, lx + 12 * d, ly, paint);
            lx += 24 * d + paint.measureText(set.label);
        }

        // Nothing is drawn unless a description with text was set, while MPAndroidChart draws its
        // default "Description Label" text when none is given.
        if (description != null && description.text != null) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, right, bottom - 4 * d, paint);
        }
    }
}
