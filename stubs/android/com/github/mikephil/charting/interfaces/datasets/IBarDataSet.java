// Stand-in for MPAndroidChart (a chart renderer, not served here): keeps the data and settings handed in, draws nothing.
package com.github.mikephil.charting.interfaces.datasets;

/** A data set of bars. */
public interface IBarDataSet {
}
