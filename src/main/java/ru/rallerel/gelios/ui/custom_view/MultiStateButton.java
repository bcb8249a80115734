/*
 * A button with three states whose current state is shown through the level of every compound
 * drawable: NONE is 0, SEMI is 1 and FULL is 2. A click toggles between NONE and FULL only, so
 * SEMI can be reached only through setState or setStateSilent. setState notifies the registered
 * listener, and setStateSilent does not. The state survives view save and restore as its ordinal
 * in SavedState.
 */
package ru.rallerel.gelios.ui.custom_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;

import androidx.appcompat.widget.AppCompatButton;

public class MultiStateButton extends AppCompatButton {

    /**
     * Ordinals serve both as drawable levels and as the saved value, so reordering the constants
     * changes both the drawables shown and how saved states are restored.
     */
    public enum States {NONE, SEMI, FULL}

    public MultiStateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateButton(Context context) {
        super(context);
    }

    private States mState = States.NONE;
    private boolean mBroadcasting;

    /**
     * Same drawable update as setState but with no listener call; onRestoreInstanceState uses it
     * so restoring state does not look like a user change.
     */
    public void setStateSilent(States state) {
        mState = state;
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setLevel(state.ordinal());
            }
        }
    }


    public void setState(States state) {
        mState = state;
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setLevel(state.ordinal());
            }
        }

        // If the listener calls setState again while being notified, the nested call still updates
        // the state and drawables but returns here, so the listener is not re-entered recursively.
        if(mBroadcasting) {
            return;
        }

        mBroadcasting = true;
        if(mOnStateChangeListener != null) {
            mOnStateChangeListener.onCheckedChanged(MultiStateButton.this, mState);
        }
        mBroadcasting = false;
    }

    public States getState() {
        return mState;
    }

    /**
     * The state is toggled before super.performClick, so a click listener registered on the view
     * already sees the new state.
     */
    @Override
    public boolean performClick() {
        /* When we have a click, update the checked state field */
        toggle();

        /* Call the super method (will call the click listener given to this view) */
        final boolean handled = super.performClick();
        if (!handled) {
            /* If no handler call, still play a click sound effect */
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

    /**
     * FULL becomes NONE; both NONE and SEMI become FULL.
     */
    public void toggle(){
        if(mState == States.FULL){
            setState(States.NONE);
        } else {
            setState(States.FULL);
        }
    }

    private OnStateChangeListener mOnStateChangeListener;

    public interface OnStateChangeListener {
        void onCheckedChanged(MultiStateButton button, MultiStateButton.States state);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only the ordinal is stored, and it is turned back into a constant by indexing
        // States.values().
        savedState.stateToSave = this.mState.ordinal();
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setStateSilent(States.values()[savedState.stateToSave]);
    }

    /**
     * Writes the superclass state and then one int, and the Parcel constructor reads them back in
     * that same order.
     */
    static class SavedState extends BaseSavedState {
        int stateToSave;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.stateToSave = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.stateToSave);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
