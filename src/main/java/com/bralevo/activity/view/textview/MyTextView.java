package com.bralevo.activity.view.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same marquee as MyText, under the name the newer layouts use.
 */
public class MyTextView extends MyText {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
