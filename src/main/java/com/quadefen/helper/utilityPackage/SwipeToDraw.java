package com.quadefen.helper.utilityPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.quadefen.helper.R;

/**
 * Paints the strip that a left swipe uncovers at the right end of a list row: a plain background
 * and an edit mark, a pencil stroke.
 */
public class SwipeToDraw {
    private final int background;
    private Paint mark = new Paint();

    public SwipeToDraw(Context context) {
        background = ContextCompat.getColor(context, R.color.swipeBackground);
        mark.setColor(Color.WHITE);
        mark.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * dX is negative, so the strip runs from right + dX to the row's right edge. The mark is width
     * wide and tall, width away from that edge and centred in height; only the part of it inside
     * the strip is drawn.
     */
    public void dxDraw(Canvas canvas, View itemView, float dX, float width) {
        float right = itemView.getRight(), middle = (itemView.getTop() + itemView.getBottom()) / 2f;

        canvas.save();
        canvas.clipRect(right + dX, itemView.getTop(), right, itemView.getBottom());
        canvas.drawColor(background);
        mark.setStrokeWidth(width / 4);
        canvas.drawLine(right - 2 * width, middle + width / 2, right - width, middle - width / 2, mark);
        canvas.restore();
    }

    public void destroy() {
        mark = null;
    }
}
