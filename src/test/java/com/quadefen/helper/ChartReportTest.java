package com.quadefen.helper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Checks the pie chart that the main menu opens by rendering it to a bitmap and sampling its
 * pixels. Slices are walked clockwise from the top, each sweeping its value's share of 360
 * degrees. The pixel just inside each edge of a slice must be exactly that slice's colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartReportTest {

    // ChartReport's figures and colours, in entry order.
    private static final float[] VALUES = {945, 1040, 1133, 1240, 1369, 1487, 1487, 1487, 1487, 1487, 1487, 1487};
    private static final String[] COLORS = {"#9efcf2", "#e94e05", "#7f5367", "#4b8ed6", "#5bbf5c", "#4543e8", "#807945",
            "#e7144e", "#af9dbc", "#e409d8", "#cdff45", "#dd9852"};

    /** Each slice shows its colour 2 degrees inside both of its edges, so its angle is its share. */
    @Test
    public void menuOpensThePieChartWithTwelveSlicesInTheirSharesAndColours() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_chartReport);
        // ChartReport is built with the very intent that MainActivity started.
        ChartReport report = Robolectric.buildActivity(ChartReport.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // The chart opens with a 1250 ms animation.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));
        View chart = report.findViewById(R.id.piechart);
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        float total = 0;
        for (float value : VALUES) total += value;
        // Sampled well inside the radius, away from the labels.
        float distance = Math.min(chart.getWidth(), chart.getHeight()) * 0.2f;
        // With y growing downward, 270 degrees points straight up from the centre, because sin
        // gives -1 there and the sample lands above it.
        float start = 270;
        for (int i = 0; i < VALUES.length; i++) {
            // The values sum to 16136, so the first slice sweeps 945 / 16136 * 360, about 21.08
            // degrees, and is sampled at 272 and about 289.08; each later slice of 1487 sweeps
            // about 33.18.
            float sweep = VALUES[i] / total * 360;
            for (float angle : new float[]{start + 2, start + sweep - 2}) {
                double radians = Math.toRadians(angle);
                int x = Math.round(chart.getWidth() / 2f + (float) Math.cos(radians) * distance);
                int y = Math.round(chart.getHeight() / 2f + (float) Math.sin(radians) * distance);
                // The pixel is compared with the fully opaque parsed colour, so a sample on a
                // pixel where two slices mix would fail.
                assertEquals("slice " + i + " at " + angle, Color.parseColor(COLORS[i]), bitmap.getPixel(x, y));
            }
            start += sweep;
        }
    }
}
