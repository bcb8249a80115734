// Stand-in for MPAndroidChart (a chart renderer, not served here): keeps the data and settings handed in, draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    /** Which entry getEntryIndex picks when no entry has the x exactly. */
    public enum Rounding { UP, DOWN, CLOSEST }

    protected List<T> mValues;
    protected String mLabel;
    protected List<Integer> mColors = new ArrayList<>();
    protected boolean mDrawValues = true;
    protected int mHighLightColor;
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<>() : values;
        mLabel = label;
    }

    /** Index of the entry with the closest x, or -1 when empty (entries in any order). */
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        int best = -1;
        for (int i = 0; i < mValues.size(); i++) {
            if (best == -1 || Math.abs(mValues.get(i).getX() - xValue) < Math.abs(mValues.get(best).getX() - xValue)) {
                best = i;
            }
        }
        return best;
    }

    /** Inserts the entry after the last entry whose x is not greater. */
    public void addEntryOrdered(T entry) {
        int index = mValues.size();
        while (index > 0 && mValues.get(index - 1).getX() > entry.getX()) index--;
        mValues.add(index, entry);
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int color : colors) mColors.add(color);
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }
}
