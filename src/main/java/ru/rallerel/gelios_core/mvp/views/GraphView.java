package ru.rallerel.gelios_core.mvp.views;

public interface GraphView extends View {
    void showProgress(boolean show);

    /**
     * A chart point: x is the time in seconds, y the value.
     */
    class ChartPoint {
        private final float x;
        private final float y;

        public ChartPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
