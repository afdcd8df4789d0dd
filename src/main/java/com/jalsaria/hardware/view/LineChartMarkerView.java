package com.jalsaria.hardware.view;

import android.content.Context;
import android.widget.TextView;

import com.jalsaria.hardware.R;

import java.util.List;

/**
 * Shows the picked chart entry's value and reports the entry to an optional listener.
 */
public class LineChartMarkerView extends com.github.mikephil.charting.utils.MarkerView {
	
    private TextView contentView ;
    private List<String> xLabels ;
    private List<String> yLabels ;
    private OnChartItemClickListener itemClickListener ;
    
    public interface OnChartItemClickListener {
    	void onItemClick(com.github.mikephil.charting.data.Entry entry, int position);
    }
    
    
    public void setLabels(List<String> xLabels, List<String> yLabels) {
    	this.xLabels = xLabels;
    	this.yLabels = yLabels;
    }
    
    public void setLineChartItemClick(OnChartItemClickListener l) {
    	this.itemClickListener = l;
    }
    
    

    public LineChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // R.id.tvContent must be a TextView in layoutResource, or refreshContent() fails on a null contentView.
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(com.github.mikephil.charting.data.Entry e, int dataSetIndex) {
        // A null entry leaves the previous text and skips the listener.
        if (e != null) {
        	contentView.setText("￥" + e.getVal());
        	if (itemClickListener != null) {
        		// The listener gets the same entry and dataSetIndex passed in.
        		itemClickListener.onItemClick(e, dataSetIndex);
        	}
        }
    }

}
