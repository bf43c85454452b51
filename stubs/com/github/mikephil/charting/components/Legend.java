// Stand-in for the charting library's Legend: the colour key of the chart's lines.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
