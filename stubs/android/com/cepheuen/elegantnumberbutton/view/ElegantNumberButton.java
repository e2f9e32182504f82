package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the ElegantNumberButton library view, which no registry here serves. The app only
 * hides it, so it is a plain, empty layout.
 */
public class ElegantNumberButton extends LinearLayout {

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
