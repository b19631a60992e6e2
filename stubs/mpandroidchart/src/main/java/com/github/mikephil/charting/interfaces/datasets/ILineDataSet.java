// Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting), written from this app's calls:
// the type of the line data sets that a LineData holds.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
