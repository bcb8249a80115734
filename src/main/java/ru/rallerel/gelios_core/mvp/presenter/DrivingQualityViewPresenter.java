/*
 * Declares a presenter that loads driving-quality figures for a unit and time range and pushes
 * them to an attached observer as a list with an overall mark.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.util.Pair;

import java.util.List;

import rx.Observer;

public interface DrivingQualityViewPresenter extends Presenter {
    void onViewAttached(Observer<Pair<List<Quality>, QualityMark>> observer);

    void onViewDetached();

    void onLoadGraph(long idx, long from, long until, int avSpeed);

    /**
     * One figure: a count, or a percentage when isPercentValue is true.
     */
    class Quality{
        QualityType type;
        float value;
        boolean isPercentValue;

        public Quality(QualityType type, float value, boolean isPercentValue) {
            this.type = type;
            this.value = value;
            this.isPercentValue = isPercentValue;
        }

        public QualityType getType() {
            return type;
        }

        public float getValue() {
            return value;
        }

        public boolean isPercentValue() {
            return isPercentValue;
        }
    }

    enum QualityType{
        OverSpeed,DangerousDriving, HarshDriving, NightDriving, CityDriving
    }

    /**
     * Order matters: the implementation picks a mark by index into values().
     */
    enum QualityMark{
        Unknown, Good, Normal, Bad
    }
}
