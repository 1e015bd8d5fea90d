// Stand-in for MPAndroidChart's Description: the chart's caption, kept only as an on/off setting.
package com.github.mikephil.charting.components;

/**
 * Holds no caption text, unlike MPAndroidChart, whose Description also takes text through setText.
 */
public class Description extends ComponentBase {
}
