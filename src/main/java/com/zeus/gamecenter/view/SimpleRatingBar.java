package com.zeus.gamecenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A five-star rating shown as five squares: filled ones orange, the rest grey, a partial one
 * filled in proportion.
 */
public class SimpleRatingBar extends View {
    private static final int STAR_COUNT = 5;
    private float mRating;
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFillPaint.setColor(Color.rgb(255, 160, 0));
        mEmptyPaint.setColor(Color.LTGRAY);
    }

    public void setRating(float rating) {
        // Clamped to 0..5, so a rating of 7 draws five full squares and -1 draws none.
        mRating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square side is the height or a fifth of the width, whichever is smaller, and 20% of
        // it is left as a gap. For a 200x30 view, the size is 30, the gap is 6 and each square is
        // 24 wide.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        float gap = size * 0.2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * size;
            canvas.drawRect(left, 0, left + size - gap, size - gap, mEmptyPaint);
            // The share of square i to fill. A rating of 3.5 fills squares 0 to 2 fully, square 3
            // half, and square 4 not at all.
            float fill = Math.max(0, Math.min(1, mRating - i));
            if (fill > 0) {
                canvas.drawRect(left, 0, left + (size - gap) * fill, size - gap, mFillPaint);
            }
        }
    }
}
