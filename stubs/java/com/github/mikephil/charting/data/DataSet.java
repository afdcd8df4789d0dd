// Replacement for MPAndroidChart 1.7's com.github.mikephil.charting.data.DataSet (chart library, not served by
// Maven Central): a labelled list of entries, the part shared by line and pie data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public abstract class DataSet {

    private final ArrayList<Entry> entries;
    private final String label;

    protected DataSet(ArrayList<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public ArrayList<Entry> getYVals() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /** The entry at the given x index, or null when the set has none there. */
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : entries) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
        }
        return entries.isEmpty() ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            max = Math.max(max, e.getVal());
        }
        return entries.isEmpty() ? 0f : max;
    }

    /** The sum of the entries' absolute values. */
    public float getYValueSum() {
        float sum = 0f;
        for (Entry e : entries) {
            sum += Math.abs(e.getVal());
        }
        return sum;
    }
}
