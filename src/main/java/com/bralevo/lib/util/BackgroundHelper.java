package com.bralevo.lib.util;

import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/**
 * Pressed/normal backgrounds.
 */
public class BackgroundHelper {
    private static final BackgroundHelper SINGLE = new BackgroundHelper();

    public static BackgroundHelper getSingle() {
        return SINGLE;
    }

    /** Background of view: pressedRes while pressed, normalRes otherwise. */
    public void setbg(ImageView view, int normalRes, int pressedRes) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, view.getContext().getDrawable(pressedRes));
        states.addState(new int[]{}, view.getContext().getDrawable(normalRes));
        view.setBackground(states);
    }
}
