// A small stand-in for MPAndroidChart's Entry (2.x form), which no registry here serves: only what
// ChartReport and the stand-in PieChart use.
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;

    /** xIndex links the value to the label at that index of the PieData. */
    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
