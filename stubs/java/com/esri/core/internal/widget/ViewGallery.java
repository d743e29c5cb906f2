// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.widget.ViewGallery (not available here).
package com.esri.core.internal.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

/** A ViewAnimator whose pages slide sideways. */
public class ViewGallery extends ViewAnimator {

    private static final long DURATION = 300;

    public ViewGallery(Context context) {
        super(context);
    }

    /** Lays out and redraws the displayed child again. */
    public void refreshCurrentView() {
        View current = getCurrentView();
        if (current != null) {
            current.requestLayout();
            current.invalidate();
        }
    }

    /** The next page comes in from the right. */
    public static Animation getNextInAnimation() {
        return slide(1, 0);
    }

    /** The current page leaves to the left. */
    public static Animation getNextOutAnimation() {
        return slide(0, -1);
    }

    /** The previous page comes in from the left. */
    public static Animation getPreviousInAnimation() {
        return slide(-1, 0);
    }

    /** The current page leaves to the right. */
    public static Animation getPreviousOutAnimation() {
        return slide(0, 1);
    }

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(DURATION);
        return animation;
    }
}
