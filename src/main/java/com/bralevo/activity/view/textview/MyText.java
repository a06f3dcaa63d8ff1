package com.bralevo.activity.view.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Marquee: draws its text itself, moving it from the right edge to the left and starting again.
 */
public class MyText extends TextView {
    private static final float STEP = 2f;
    private float textLength;
    private float viewWidth;
    private float offset;
    private boolean scrolling;

    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures the text; the scroll width is the view's width, or the screen's before layout.
     */
    public void init(WindowManager windowManager) {
        textLength = getPaint().measureText(getText().toString());
        viewWidth = getWidth();
        if (viewWidth == 0) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            viewWidth = size.x;
        }
        offset = 0;
    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(getText().toString(), viewWidth - offset, getBaseline(), getPaint());
        if (!scrolling) return;
        offset += STEP;
        if (offset > viewWidth + textLength) offset = 0;
        postInvalidateDelayed(16);
    }
}
