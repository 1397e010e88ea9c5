/*
 * Shows a pie chart of twelve fixed values when the activity is created. Each value is paired by
 * index with a label and a color, and the data set, labels and colors are built in order, attached
 * to the chart, then animated.
 */
package com.quadefen.helper;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

public class ChartReport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "WORK IN PROGRESS.", Toast.LENGTH_LONG).show();
        // The layout must be set before findViewById, or the chart lookup has no view to find and
        // setData would fail.
        setContentView(R.layout.macro_categories_pie_chart);
        PieChart pieChart = findViewById(R.id.piechart);
        ArrayList<Entry> entries =  new ArrayList<>();
        // The second Entry argument is the x index that pairs each value with the label at the
        // same position, so 945 goes with "Latte".
        entries.add(new Entry(945f,0));
        entries.add(new Entry(1040f,1));
        entries.add(new Entry(1133f,2));
        entries.add(new Entry(1240f,3));
        entries.add(new Entry(1369f,4));
        entries.add(new Entry(1487f,5));
        entries.add(new Entry(1487f,6));
        entries.add(new Entry(1487f,7));
        entries.add(new Entry(1487f,8));
        entries.add(new Entry(1487f,9));
        entries.add(new Entry(1487f,10));
        entries.add(new Entry(1487f,11));

        PieDataSet dataSet = new PieDataSet(entries,"Exspense");

        ArrayList<String> labels = new ArrayList<String>();
        labels.add("Latte");
        labels.add("Carne");
        labels.add("Grano");
        labels.add("Dolci");
        labels.add("Frutta");
        labels.add("Verdure");
        labels.add("Scatolame");
        labels.add("Acqua");
        labels.add("Casa");
        labels.add("Cura Corpo");
        labels.add("Surgelati");
        labels.add("Altro");

        // This constructor takes the x labels plus the data set; both lists hold twelve items,
        // indexes 0 to 11.
        PieData data = new PieData(labels,dataSet);
        pieChart.setData(data);

        // Colors are applied to slices in entry order, so the first color paints the index 0
        // slice.
        int[] colors = new int[]{Color.parseColor("#9efcf2"), Color.parseColor("#e94e05"), Color.parseColor("#7f5367"), Color.parseColor("#4b8ed6"), Color.parseColor("#5bbf5c"), Color.parseColor("#4543e8"), Color.parseColor("#807945"), Color.parseColor("#e7144e"), Color.parseColor("#af9dbc"), Color.parseColor("#e409d8"), Color.parseColor("#cdff45"), Color.parseColor("#dd9852")};
        dataSet.setColors(colors);
        // Both axes animate over 1250 milliseconds.
        pieChart.animateXY(1250, 1250);
        pieChart.setDescription(null);


    }
}
