package com.priraren.tombola.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The Prev, Play and Next buttons of the layout.
 */
public class FButton extends AppCompatButton {

    public FButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
