// A small stand-in for MPAndroidChart's PieData (2.x form), which no registry here serves: only
// what ChartReport and the stand-in PieChart use.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;

    /** xVals are the slice labels, looked up by each entry's x-index. */
    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
