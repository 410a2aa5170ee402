package com.priraren.tombola.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text view whose text size shrinks until its text fits its bounds: the drawn number and the
 * cells of the board.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
