package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.wang.avi's loading indicator, which no registry serves: a plain View that the
 * layout gives a solid colour, shown while the stream plays.
 */
public class AVLoadingIndicatorView extends View {
    /**
     * Draws no animation, unlike the real indicator.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
