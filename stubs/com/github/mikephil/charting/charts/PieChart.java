// A small stand-in for MPAndroidChart's PieChart (2.x form), which no registry here serves: only
// what ChartReport and its layout use. It draws one slice per entry, its angle the entry's share
// of the total, in the data set's colour for that index, with the entry's label on the slice.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private String description;
    // X sweeps the slices open, Y grows the radius, as in the library. Null means fully drawn.
    private ValueAnimator phaseX, phaseY;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** Drawn at the bottom right; null draws none. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        phaseX = animator(durationMillisX);
        phaseY = animator(durationMillisY);
    }

    private ValueAnimator animator(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        animator.start();
        return animator;
    }

    private static float phase(ValueAnimator animator) {
        return animator == null ? 1f : (float) animator.getAnimatedValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (description != null)
            canvas.drawText(description, getWidth() - textPaint.measureText(description) / 2, getHeight() - textPaint.descent(), textPaint);
        if (data == null) return;
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getEntries();
        float total = dataSet.getYValueSum();
        float radius = Math.min(getWidth(), getHeight()) / 2f * phase(phaseY);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The first slice starts at the top and the slices follow clockwise.
        float start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f * phase(phaseX);
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            double middle = Math.toRadians(start + sweep / 2);
            canvas.drawText(data.getXVals().get(entries.get(i).getXIndex()), cx + (float) Math.cos(middle) * radius * 0.7f,
                    cy + (float) Math.sin(middle) * radius * 0.7f, textPaint);
            start += sweep;
        }
    }
}
