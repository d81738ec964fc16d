/*
 * Frame layout whose height is taken from its width, in both measuring and size-change handling,
 * so it stays square.
 */
package com.welnodor.autocutpaste;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout  extends FrameLayout {
    @Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the height the normal measure produced with the width spec, so both sides come
        // from the width.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
        }

@Override
protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Use the width for both sides to keep the layout square
        super.onSizeChanged(w, w, oldw, oldh);
        }

public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        }

public CustomSquareFrameLayout(Context context) {
        super(context);
        }
        }
