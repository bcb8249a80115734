// Stand-in for MPAndroidChart (a chart renderer, not served here): keeps the data and settings handed in, draws nothing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency mAxisDependency;
    /** Space below the lowest value, in percent of the whole range. */
    private float mSpacePercentBottom = 10f;

    public YAxis(AxisDependency axisDependency) {
        mAxisDependency = axisDependency;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }
}
