/*
 * An event carrying which side's drawer panel to close, LEFT (0) or RIGHT (1). The source-retained
 * @IntDef lets lint check constructor arguments at compile time only, so the public field itself
 * accepts any int.
 */
package ru.rallerel.gelios.ui.events;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CloseDrawerPanelEvent {
    public int position;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    @IntDef({LEFT, RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    public CloseDrawerPanelEvent(@Orientation int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
