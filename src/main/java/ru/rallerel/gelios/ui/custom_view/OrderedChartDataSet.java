/*
 * A line chart data set whose entry lookup does a binary search on x alone, ignoring closestToY
 * and the rounding mode, so entries must be sorted by ascending x. It returns -1 when there are no
 * entries.
 */
package ru.rallerel.gelios.ui.custom_view;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class OrderedChartDataSet extends LineDataSet {
    public OrderedChartDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public int getEntryIndex(float xValue, float closestToY, DataSet.Rounding rounding) {
        if (mValues == null || mValues.isEmpty())
            return -1;

        int low = 0;
        int high = mValues.size() - 1;

        // binary search by x only, entries are expected to be ordered by x
        while (low < high) {
            int m = (low + high) / 2;

            float d1 = mValues.get(m).getX() - xValue;

            if (d1 < 0.0) {
                low = m + 1;
            } else if (d1 > 0.0) {
                high = m;
            } else if (d1 == 0.0) {
                return m;
            }
        }

        // With no exact match this is the first index whose x is at least xValue, or the last
        // index if every x is smaller. For example, with xs 1, 3, 5 and xValue 4: m=1 gives d1=-2,
        // so low becomes 2 and the loop ends, returning 2 (x=5).
        return high;
    }

}
