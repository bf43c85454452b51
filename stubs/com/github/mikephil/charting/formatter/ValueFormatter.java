// Stand-in for the charting library's ValueFormatter: turns an axis or data value into its label.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.##");

    /** The label for a value; by default the number with at most two decimals. */
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
