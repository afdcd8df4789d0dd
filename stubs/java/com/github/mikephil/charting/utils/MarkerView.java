// Replacement for MPAndroidChart 1.7's com.github.mikephil.charting.utils.MarkerView (chart library, not served
// by Maven Central): a layout a chart draws at the selected value, filled by refreshContent first.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {

    private float xOffset;
    private float yOffset;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        measureAndLayout();
    }

    /** Shifts the marker from the value's point, in pixels (negative: left and up). */
    public void setOffsets(float xOffset, float yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    /** Fills the marker's views for the selected entry before it is drawn. */
    public abstract void refreshContent(Entry e, int dataSetIndex);

    /** Draws the marker with its offsets from the point (x, y) of the chart's canvas. */
    public void draw(Canvas canvas, float x, float y) {
        measureAndLayout();
        int saved = canvas.save();
        canvas.translate(x + xOffset, y + yOffset);
        draw(canvas);
        canvas.restoreToCount(saved);
    }

    private void measureAndLayout() {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
