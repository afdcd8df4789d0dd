/*
 * Builds one AChartEngine chart setup with two Y scales: scale 0 on the left and scale 1 on the
 * right. It then hands that setup out as line, bar, time-axis or intent-based charts. The
 * constructor runs a fixed chain: demoData fills the x/y lists, configXySeries copies them into
 * the two series, config sets up scale 1, configRendererDefault sets scale-0 defaults,
 * initCoordinate pairs each series with its renderer, and initBalanceLine resets the left series
 * and overrides styling. Every view method reuses the same mDataset and mRenderer. Changes one
 * call makes, such as bar spacing, Y maximum or replaced points, stay in effect for later views.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SkinDoubleY {

	
    // 多层坐标系中各个系列的元素配置 
	public XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();   
    //多层坐标系的通用定制类 
	public XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer(2);   
	public XYSeriesRenderer mCurrentRenderer = new XYSeriesRenderer(); 

	//左右2个坐标系的renderer
	public XYSeriesRenderer xySeriesRenderer0 = new XYSeriesRenderer();
	//左右2个坐标系基础元素，设置点的颜色
	public XYSeries xySeries0 = new XYSeries("第1坐标系",0); //左边坐标系作为主坐标系
	
	//左右2个坐标系的renderer
	public XYSeriesRenderer xySeriesRenderer1 = new XYSeriesRenderer();
	//左右2个坐标系基础元素，设置点的颜色
	public XYSeries xySeries1 = new XYSeries("第2坐标系",1); 
	/**
	 * Aliases xySeries0, so the overloads that clear and refill mCurrentSeries replace the left
	 * series' points, including the single point set by initBalanceLine.
	 */
	public XYSeries mCurrentSeries = xySeries0;
	
    //曲线名称 
	protected String lineTitle = "space";       
    //x坐标名称 
	public String xTitle;          
    //y坐标左边名称 
	protected String yTitle;        
    //图表名称 
	protected String title = "默认"; 
	
	//定义滚动（平移）的范围，依次为：[x_min,x_max, y_min,y_max],x_min,x_max为滚动的范围，x_min<x_max 
	protected double[] panLimits = new double[4]; 
    //定义拉伸的范围，依次为[x_min,x_max, y_min,y_max], x_min,x_max为拉伸的范围，x_min<x_max,right为最大的拉伸量，left为最小的拉伸量 
	protected double[] zoomLimits = new double[4]; 
    //图表上下左右距离屏幕的距离 
	protected int[] margins = new int[4]; 
	protected int xLabelNums = 10;
	protected int yLabelNums = 10;
	/**
	 * Scale-0 bounds. demoData sets -1..15 on both axes and configRendererDefault applies them,
	 * but initBalanceLine later narrows X to 1..7 and Y to 5..13.
	 */
	protected double xMin;
	protected double xMax;
	protected double yMin;
	protected double yMax;
	protected int axesColor;
	protected int labelsColor;
	//x,y值成对存在
	protected List<double[]> xList;
	protected List<double[]> yList;
	protected float angle = 0f;
	
    protected GraphicalView mChartView; 
    
    //坐标系的间距
    protected final double barSpace;
    /**
     * Y-axis headroom factor: bar and time views set the Y maximum to the largest Y times 1.1, so
     * a top value of 19 gives an axis max of 20.9.
     */
    protected final double zoomY;
    
    /**
     * Called by the three no-argument line views before the chart is built, so callers can refill
     * series and renderers in place.
     */
    private OnInitDataListener initDataListener;
    
    private OnConfigXYListener configXYListener;
    
    public int lineColor;
    
    /**
     * 创建一个双Y轴坐标系的图表
     */
	public SkinDoubleY() {
		barSpace  = 0.6f;
		zoomY = 1.1;
		//设置数据
		demoData();
		//设置左右2个坐标系的数据点
		configXySeries();
		//设置总的坐标系属性
		config();
		//设置m_RendererDefault
		configRendererDefault();
		//设置坐标系/x,y,折线2条
		initCoordinate();
		initBalanceLine(xySeriesRenderer0, xySeries0, xySeriesRenderer1, xySeries1, mRenderer, mDataset);
	}
	
	/**
	 * Converts a dimension resource to pixels through the application's resources, truncating the
	 * float to an int. This needs the UIApplication instance to exist.
	 */
	private int getpx(int res){
		return (int)UIApplication.getInstance().getResources().getDimension(res);
	}
	
    /**
     * 设置平衡线
     * @param xySeriesRenderer0 设置折线左，点右的设置
     * @param xySeries0 左坐标系元素(折线，点，颜色)
     * @param xySeriesRenderer1 设置折线右，点左的设置
     * @param xySeries1 右坐标系元素
     * @param multipleRenderer 总的坐标系，平衡线基准线设置
     * @param multipleDataSet 数据
     */
    private void initBalanceLine(XYSeriesRenderer xySeriesRenderer0, XYSeries xySeries0,
    		XYSeriesRenderer xySeriesRenderer1, XYSeries xySeries1,
			XYMultipleSeriesRenderer multipleRenderer,
			XYMultipleSeriesDataset multipleDataSet) {
		//首先清空
		xySeries0.clear();
		// After the clear, the left series holds exactly one point, (1, 10.5), which lies inside
		// the 1..7 by 5..13 window set below.
		double[] xValue0 = new double[] {1d};
		double[] yValue0 = new double[] {10.5d};
		//添加点
		for (int i = 0, length = xValue0.length; i < length; i++) {
			xySeries0.add(xValue0[i], yValue0[i]);
		}
		//左右坐标系的文字方向
		xySeries0.setTextDriection(1);
		xySeries1.setTextDriection(2);		
		xySeries0.setmChartLeftSpacing(getpx(R.dimen.left_space));
		xySeries0.setmChartUpSpacing(getpx(R.dimen.up_space));
		
		xySeries1.setmChartLeftSpacing(getpx(R.dimen.left_space));
		xySeries1.setmChartUpSpacing(getpx(R.dimen.up_space));

		// Runs after initCoordinate, so this white and the colour set for renderer 1 replace the
		// green and red assigned there.
		xySeriesRenderer0.setColor(Color.WHITE);
		xySeriesRenderer0.setDisplayChartValues(true);
		xySeriesRenderer0.setDisplayChartValuesDistance(10);
		//显示文字
		xySeriesRenderer0.setChartValuesTextSize(getpx(R.dimen.skin_achart_txt));
		xySeriesRenderer0.setChartValuesSpacing(getpx(R.dimen.skin_achart_space));
		
		xySeriesRenderer0.setLineWidth(getpx(R.dimen.achart_grid_width));
		//设置点的形状
		xySeriesRenderer0.setPointStyle(PointStyle.CIRCLE);

		xySeriesRenderer1.setColor(0xFFE3FF1E);
		xySeriesRenderer1.setDisplayChartValues(true);
		xySeriesRenderer1.setDisplayChartValuesDistance(10);
		xySeriesRenderer1.setChartValuesTextSize(getpx(R.dimen.skin_achart_txt));
		xySeriesRenderer1.setChartValuesSpacing(getpx(R.dimen.skin_achart_space));
		xySeriesRenderer1.setLineWidth(getpx(R.dimen.achart_grid_width));
		//设置点的形状
		xySeriesRenderer1.setPointStyle(PointStyle.CIRCLE);
		
		multipleRenderer.setPointSize(getpx(R.dimen.achart_line_width)); 
		//图表名称的大小       
		multipleRenderer.setChartTitleTextSize(getpx(R.dimen.achart_txt)); 
		//坐标系周围的距离，即图表距离屏幕上下左右的距离，依次为[上面，左面，下面，右面] 
		multipleRenderer.setMargins(new int[]{getpx(R.dimen.achart_margin_top), getpx(R.dimen.achart_margin_left), 
				getpx(R.dimen.achart_margin_bottom), getpx(R.dimen.achart_margin_right)}); 
		//设置折线图分格，不需要
		multipleRenderer.setShowGridX(false);
		multipleRenderer.setShowGridY(false);
		//图表名称
		multipleRenderer.setChartTitle(""); 
		//坐标名称
		multipleRenderer.setYTitle("");
		multipleRenderer.setYTitle("",1);  // 右Y 
		// A label count of zero suppresses the numeric tick labels, so the X axis shows only the
		// text labels added at the end.
		multipleRenderer.setYLabels(0);            
		multipleRenderer.setYLabels(0);            
		multipleRenderer.setXLabels(0); 
		multipleRenderer.setAxesColor(Color.WHITE); 
		multipleRenderer.setApplyBackgroundColor(false); 
		// A zero alpha makes the margin area fully transparent.
		multipleRenderer.setMarginsColor(0x00ffffff); 
		//设置整个图表的背景色       
		multipleRenderer.setBackgroundColor(Color.WHITE); 
		//设置Y轴的最大值和最小值 
		multipleRenderer.setYAxisMin(5);              
		multipleRenderer.setYAxisMax(13);     
		//分格线颜色
		multipleRenderer.setGridColor(Color.parseColor("#ffffff"));
		//坐标系的颜色       
		multipleRenderer.setAxesColor(Color.WHITE); 
		//度量单位的颜色 
		multipleRenderer.setYLabelsColor(0,Color.WHITE); 
		multipleRenderer.setXLabelsColor(Color.WHITE); 
		multipleRenderer.setXLabels(0);

		multipleRenderer.setXAxisMin(1f); 
		multipleRenderer.setXAxisMax(7f); 
			
		//设置是否显示图例     
		multipleRenderer.setShowLegend(false);
		
		//自定义X,Y轴标签
		multipleRenderer.setShowCustomTextGrid(false);
		
		multipleRenderer.setShowYzhou(true);
		
		multipleRenderer.setxZhouSize(getpx(R.dimen.achart_grid_width));

		// One text label per integer X from 1 to 7, matching the X range set above.
		multipleRenderer.addXTextLabel(1, "一");
		multipleRenderer.addXTextLabel(2, "二");
		multipleRenderer.addXTextLabel(3, "三");
		multipleRenderer.addXTextLabel(4, "四");
		multipleRenderer.addXTextLabel(5, "五");
		multipleRenderer.addXTextLabel(6, "六");
		multipleRenderer.addXTextLabel(7, "日");
	}

    /**
     * 设置数据
     */
	private void demoData() {
		// Fixed sample values that every instance starts from. Each of the two x/y pairs has ten
		// points.
		xMin = -1D;
		xMax = 15D;
		yMin = 0f - 1;
		yMax = 15f;
		xLabelNums = 20;
		yLabelNums = 20;
		axesColor = 0xFFCCCCCC;
		labelsColor = 0xFFCCCCCC;
		lineTitle = "blank（/blank）";
		panLimits = new double[] {0, 20, 0, 20};
		zoomLimits = new double[] { 0, 1, 0, 1};
		margins = new int[]{80, 20, 50, 80};
		xList = new ArrayList<double[]>();
		yList = new ArrayList<double[]>();
		xList.add(new double[]{ 1d,  2d,  3d,  4d,  5d,  6d, 7d, 8d, 9d, 10d});
		yList.add(new double[]{5d,5.1d,5.2d,6.0d,6.7d,6.8d,3d,8d,9d,2d});
		
		// The second pair feeds the right series. Its Y values of 12..19 fit inside scale 1's
		// 0..30 range.
		xList.add(new double[]{ 1d,  2d,  3d,  4d,  5d,  6d,  7d,  8d,  9d,  10d});
		yList.add(new double[]{12,14,15,13,17,16,13,18,19,12});
	}

	/**       
	 * 设置多层renderer的默认属性，如文字大小、颜色、坐标范围等
	 */    
	private void configRendererDefault() { 
		 //轴名称的大小
		 mRenderer.setAxisTitleTextSize(getpx(R.dimen.achart_txt));  
		//图表名称的大小         
		 mRenderer.setChartTitleTextSize(getpx(R.dimen.achart_txt));  
		//轴标签的大小      
		 mRenderer.setLabelsTextSize(getpx(R.dimen.achart_txt));          
		//图例标签文本的大小      
		 mRenderer.setLegendTextSize(getpx(R.dimen.achart_txt));  
		 mRenderer.setLegendHeight(0);
		 //设置图表的背景色      
		 mRenderer.setMarginsColor(0xFFF3F3F3);
		 mRenderer.setApplyBackgroundColor(true);          
		 mRenderer.setChartTitle(title);            
		 mRenderer.setXTitle(xTitle);               
		 mRenderer.setXLabelsAngle(angle);
		 mRenderer.setYTitle(yTitle);
		 mRenderer.setXAxisMin(xMin);        
		 mRenderer.setXAxisMax(xMax);        
		 mRenderer.setYAxisMin(yMin);
		 mRenderer.setYAxisMax(yMax);
		 mRenderer.setAxesColor(Color.WHITE);  
		 mRenderer.setLabelsColor(labelsColor); 
		 
		 mRenderer.setXLabels(xLabelNums);               
		 mRenderer.setYLabels(yLabelNums);               
		 //设置折线图分格，不需要
		 mRenderer.setShowGrid(false);  
		 mRenderer.setXLabelsAlign(Paint.Align.CENTER);          
		 mRenderer.setYLabelsAlign(Paint.Align.RIGHT);  
		 
		 // Per-scale titles; initBalanceLine later blanks both.
		 mRenderer.setYTitle("好1", 0); 
		 mRenderer.setYTitle("好2", 1); 

		 // Pan and zoom are both off, so the ranges set in code are the only ones shown.
		 mRenderer.setPanEnabled(false);
		 mRenderer.setZoomEnabled(false, false);
	}
	
    /**
     * 把左右2个坐标系的XYSeries加入到mDataset中，对应的XYSeriesRenderer加入到mRenderer中
     */
    private void initCoordinate() {  
    	xySeriesRenderer0.setColor(Color.GREEN);    
    	// Renderer index i must match the series' position in mDataset. Adding renderer 0 with
    	// series 0, then renderer 1 with series 1, keeps them aligned.
    	mRenderer.addSeriesRenderer(0, xySeriesRenderer0);  //XYSeriesRenderer添加到mRenderer集合中
    	mDataset.addSeries(xySeries0);

    	xySeriesRenderer1.setColor(Color.RED);    
    	mRenderer.addSeriesRenderer(1, xySeriesRenderer1);  //XYSeriesRenderer添加到mRenderer集合中
    	mDataset.addSeries(xySeries1);
    }
	/**
     * 设置左右2个坐标系的数据点
     */
    public void configXySeries(){
    	double[] xValue0 = xList.get(0);
		double[] yValue0 = yList.get(0);
		//添加点
		for (int i = 0, length = xValue0.length; i < length; i++) {
			xySeries0.add(xValue0[i], yValue0[i]);
		}
    	
		double[] xValue1 = xList.get(1);
		double[] yValue1 = yList.get(1);
		//添加点
		for (int i = 0, length = xValue1.length; i < length; i++) {
			xySeries1.add(xValue1[i], yValue1[i]);
		}
    }
    
    /**
     * Touches scale 1 only: its Y axis is drawn on the right with left-aligned labels, Y spans
     * 0..30 and X spans 5..10.
     */
    public void config(){
  	  //Y轴与X轴的对齐方式 Paint.Align
        mRenderer.setYAxisAlign(Paint.Align.RIGHT, 1);
        //Y轴标的对齐方式 Paint.Align.RIGHT , LEFT
        mRenderer.setYLabelsAlign(Paint.Align.LEFT, 1);
        
        mRenderer.setYAxisMin(0 , 1);
        mRenderer.setYAxisMax(30, 1);
        
        mRenderer.setXAxisMin(5, 1);
        mRenderer.setXAxisMax(10, 1);
    }
    
    public Intent execute(Context context) 
	{
      // Wraps the shared dataset and renderer in a line-chart intent with a fixed title.
      Intent intent = ChartFactory.getLineChartIntent(context, mDataset, mRenderer, "Average temperature");
      return intent;
    }

    //直方图
    public View getBarView(Context context) {
    	// The spacing is written to the shared renderer, so it also applies to later views.
    	mRenderer.setBarSpacing(barSpace);//要显示前面设置（坐标前的宽度）
    	return ChartFactory.getBarChartView(
		        context,
		        mDataset,
		        mRenderer,
		        BarChart.Type.STACKED);
    }

	/**
	 * 柱形图-显示2个
	 * 
	 * @param context
	 * @param barSpace
	 * @return
	 */
	public View getBarView(Context context, double barSpace) {
		mRenderer.setBarSpacing(barSpace);// 要显示前面设置（坐标前的宽度）
		return ChartFactory.getBarChartView(context, mDataset, mRenderer,
				BarChart.Type.STACKED);
	}
    
    /**
     * Replaces the left series' points with the given pairs, then sets the scale-0 Y max to 1.1
     * times the new largest Y; a max of 20 gives 22.
     */
    public View getBarView(Context context, double[] xList, double[] yList) {
    	mRenderer.setBarSpacing(barSpace);//要显示前面设置（坐标前的宽度）
    	mCurrentSeries.clear();
		for (int i = 0, length = xList.length; i < length; i++) {
			mCurrentSeries.add(xList[i], yList[i]);
		}
		mRenderer.setYAxisMax(mCurrentSeries.getMaxY() * zoomY);
		Log.d("11", "getBarView");
		return ChartFactory.getBarChartView(
                context,
                mDataset, 
                mRenderer,
                BarChart.Type.STACKED);
	}
    
    public View getBarView(Context context, double[] xList, double[] yList, int type) {
    	mRenderer.setBarSpacing(barSpace);//要显示前面设置（坐标前的宽度）
    	mRenderer.setDisplayValues(true);
    	
		mCurrentSeries.clear();
		for (int i = 0, length = xList.length; i < length; i++) {
			mCurrentSeries.add(xList[i], yList[i]);
		}
		// Moves the X minimum one unit left of the smallest X, so with a first X of 1 the axis
		// starts at 0 and the first bar clears the axis.
		mRenderer.setXAxisMin(mCurrentSeries.getMinX()-1);	//将坐标最小点向下移动一点，
    	mRenderer.setYAxisMax(mCurrentSeries.getMaxY() * zoomY);
		Log.d("11", "getBarView");
		return ChartFactory.getBarChartView(
                context,
                mDataset, 
                mRenderer,
                BarChart.Type.STACKED);
    }

	//线形图 
	public GraphicalView getLineView(Context context) {
	       //通知监听者设置坐标数据
	   	 if(null != initDataListener){
	            // Without a listener, the view shows whatever state the constructor and earlier
	            // calls left.
	            initDataListener.onSetCoordinateData(xySeriesRenderer0, xySeries0, xySeriesRenderer1, xySeries1, mRenderer, mDataset);
	        }
	    GraphicalView mChartView = ChartFactory.getLineChartLeeBalanceView(context, mDataset, mRenderer);
		return mChartView;
	}
	
	//线形图 
	public GraphicalView getPointLineView(Context context) {
		//通知监听者设置坐标数据
	   	 if(null != initDataListener){
	            initDataListener.onSetCoordinateData(xySeriesRenderer0, xySeries0, xySeriesRenderer1, xySeries1, mRenderer, mDataset);
	            //设置点的形状
	            xySeriesRenderer0.setPointStyle(PointStyle.CIRCLE);
	            xySeriesRenderer1.setPointStyle(PointStyle.CIRCLE);
	        }
	    GraphicalView mChartView = ChartFactory.getLineChartLeeBalanceView(context, mDataset, mRenderer);
		return mChartView;
	}
	
	//线形图 
		public GraphicalView getMaxMinLineView(Context context) {
			//通知监听者设置坐标数据
		   	 if(null != initDataListener){
		            initDataListener.onSetCoordinateData(xySeriesRenderer0, xySeries0, xySeriesRenderer1, xySeries1, mRenderer, mDataset);
		            //关闭最大最小值
	                mRenderer.setMaxMinAble(false);
		            //设置点的形状
		            xySeriesRenderer0.setPointStyle(PointStyle.CIRCLE);
		            xySeriesRenderer1.setPointStyle(PointStyle.CIRCLE);
		        }
		    GraphicalView mChartView = ChartFactory.getLineChartLeeBalanceView(context, mDataset, mRenderer);
			return mChartView;
		}

	public View getLineView(Context context, double[] xList, double[] yList) {
		// The series is removed and re-added at index 0 so it stays first in the dataset and still
		// lines up with renderer 0, while xySeries1 stays at index 1.
		mDataset.removeSeries(mCurrentSeries); 
    	mCurrentSeries.clear();
    	for (int i = 0, length = xList.length; i < length; i++) {
			mCurrentSeries.add(xList[i], yList[i]);
		}
    	mDataset.addSeries(0, mCurrentSeries);
		return ChartFactory.getLineChartView(context, mDataset, mRenderer);
	}
	
	public GraphicalView getCloseLineView(Context context) {
		return ChartFactory.getLineChartView(context, mDataset, mRenderer);
	}

	public View getCloseLineView(Context context, double[] xList, double[] yList) {
		mDataset.removeSeries(mCurrentSeries);
		mCurrentSeries.clear();
		for (int i = 0, length = xList.length; i < length; i++) {
			mCurrentSeries.add(xList[i], yList[i]);
		}
		mDataset.addSeries(0, mCurrentSeries);
		return ChartFactory.getLineChartView(context, mDataset, mRenderer);// LineChart
	}

    /**  
    * 数据
    */  
    public void setXYDatas(double[] xDatas, double[] yDatas){
    	// Only replaces pair 0 in the lists; the chart series change only when configXySeries runs
    	// again.
    	xList.set(0, xDatas);
    	yList.set(0, yDatas);
    }
    
	//格式化日期的形式，控制时间横坐标的刻度，用于直接显示时间
	public View getTimeLineView(Context context, String title, Date[] date,
			double[] value) {
		// Builds a separate one-series dataset but reuses the shared renderer, and writes the new
		// Y max (1.1 times the largest value) into it. X labels are formatted as hours and
		// minutes.
		XYMultipleSeriesDataset dataset = buildDateDataset(title, date, value);
		mRenderer.setYAxisMax(dataset.getSeriesAt(0).getMaxY() * zoomY);
		View mView = ChartFactory.getTimeChartView(context, dataset, mRenderer,
				"HH:mm");
		return mView;
	}
	
    /**
     * Pairs date i with value i into one TimeSeries. yValues must be at least as long as xValues.
     */
    protected XYMultipleSeriesDataset buildDateDataset(String title, Date[] xValues,double[] yValues) {
      XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
      TimeSeries series = new TimeSeries(title);
      for (int i = 0, length = xValues.length; i < length; i++) {
      	series.add(xValues[i], yValues[i]);
      }
      dataset.addSeries(series);
      return dataset;
    }
    
    /**
     * Implementations receive the live objects and change them in place; nothing is returned.
     */
    public static interface OnInitDataListener{
    	public void onSetCoordinateData(XYSeriesRenderer xySeriesRenderer0, XYSeries xySeries0,XYSeriesRenderer xySeriesRenderer1, XYSeries xySeries1,
    XYMultipleSeriesRenderer mRenderer, XYMultipleSeriesDataset mDataset);
    }
    
    public static interface OnConfigXYListener{
    	public void onConfigCoordinate(XYSeriesRenderer xySeriesRenderer0, XYSeries xySeries0,XYSeriesRenderer xySeriesRenderer1, XYSeries xySeries1,
    			XYMultipleSeriesRenderer mRenderer, XYMultipleSeriesDataset mDataset);
    }
    
    public OnInitDataListener getInitDataListener() {
		return initDataListener;
	}
    
	public void setInitDataListener(OnInitDataListener initDataListener) {
		this.initDataListener = initDataListener;
	}

	public XYMultipleSeriesDataset getmDataset() {
		return mDataset;
	}

	public XYMultipleSeriesRenderer getmRenderer() {
		return mRenderer;
	}

	public XYSeriesRenderer getXySeriesRenderer0() {
		return xySeriesRenderer0;
	}

	public XYSeries getXySeries0() {
		return xySeries0;
	}

	public OnConfigXYListener getConfigXYListener() {
		return configXYListener;
	}

	public void setConfigXYListener(OnConfigXYListener configXYListener) {
		this.configXYListener = configXYListener;
	}
}
