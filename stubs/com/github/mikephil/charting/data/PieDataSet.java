// A small stand-in for MPAndroidChart's PieDataSet (2.x form), which no registry here serves: only
// what ChartReport and the stand-in PieChart use.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet {
    private final List<Entry> entries;
    // The library's default colour until setColors is called.
    private int[] colors = {Color.rgb(140, 234, 255)};

    /** The label names the set in the library's legend, which this stand-in does not draw. */
    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /** Colours are reused cyclically when there are fewer colours than entries. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public float getYValueSum() {
        float sum = 0;
        for (Entry entry : entries) sum += entry.getVal();
        return sum;
    }
}
