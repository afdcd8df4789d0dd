/*
 * Draws a line chart with a gradient-shaded area under it, over a grid of six horizontal and seven
 * vertical lines with hard-coded axis labels. The constructor reads styled attributes and builds
 * the Paint objects once. onLayout fixes the origin and label metrics when the size changes. Each
 * onDraw derives the vertical scale and point spacing, draws the grid and labels, rebuilds both
 * paths in drawShade, and then draws the line clipped to percentage of its length. startAnimation
 * drives percentage through setPercentage, and each call invalidates the view.
 */
package com.jalsaria.hardware.skinthree.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图
 */
public class LineChartView extends View {

    // 属性
    private int axesColor;        // 坐标轴颜色
    private float axesWidth;       // 坐标轴线宽
    private float lineWidth;        // 折线线宽
    private int textColor;        // 文字颜色
    private float textSize;         // 文字大小
    private int lineColor;        // 折线颜色
    private int bgColor;          // 背景颜色
    /**
     * Fraction of the line's length that setAnim draws. setPercentage keeps it within 0–1, and the
     * default 1 draws the whole line.
     */
    private float percentage = 1f;

    private int[] shadeColors;
    /**
     * min maps to originY and max maps to the top grid line at margin. The y-label text is fixed
     * and does not read these.
     */
    private int max = 100;
    private int min = 0;
    /**
     * startTime's width is measured only in onLayout.
     */
    private String startTime = "周一";
    private String endTime = "周日";

    /**
     * Plotted in list order. onDraw needs at least two points so the stepX divisor is nonzero.
     */
    private List<DataPoint> items;

    // 尺寸
    private int margin;        // 文字与表格间的间距
    private float originX;              // x轴原点x坐标值
    private float originY;        // x轴原点y坐标值
    private float stepX;                // 相邻数据点的x轴间隔
    private float valuePerPixel;        // 每像素对应的y轴的点数
    private int viewWidth;              // 控件宽度
    private int viewHeight;             // 控件高度
    private int startTimeWidth;         // 起始时间文字宽度

    // 画笔
    private Paint axesPaint;
    private Paint textPaint;
    private Paint linePaint;
    /**
     * drawShade rebuilds linePath every frame and setAnim reads it. shadePath is the same polyline
     * closed down to the baseline.
     */
    private Path linePath;
    private Path shadePath;
    private Paint shadePaint;

    public int[] getShadeColors() {
        return shadeColors;
    }

    /**
     * Read when the gradient is rebuilt in drawShade, so a change shows on the next draw.
     */
    public void setShadeColors(int[] shadeColors) {
        this.shadeColors = shadeColors;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<DataPoint> getItems() {
        return items;
    }

    public void setItems(List<DataPoint> items) {
        this.items = items;
    }

    public int getAxesColor() {
        return axesColor;
    }

    /**
     * The Paints copy their colors, widths and text size only in the constructor. These setters
     * therefore do not change stroke colors or widths later, though axesWidth still shifts point x
     * positions and textSize affects originY on the next changed layout.
     */
    public void setAxesColor(int axesColor) {
        this.axesColor = axesColor;
    }

    public float getmLineWidth() {
        return lineWidth;
    }

    public void setmLineWidth(float mLineWidth) {
        this.lineWidth = mLineWidth;
    }

    public float getAxesWidth() {
        return axesWidth;
    }

    public void setAxesWidth(float axesWidth) {
        this.axesWidth = axesWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * Applied only in onLayout when the layout changes.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public LineChartView(Context context) {
        // Passes null attributes, so every styled value falls back to its default.
        this(context, null);
        initPaints();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaints();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indexes 0–6 below are positions in the R.styleable.LineChartView array, so the attribute
        // order declared there must match these reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        axesColor = typedArray.getColor(0, Color.parseColor("#CCCCCC"));
        axesWidth = typedArray.getDimension(1, 1f);
        lineWidth = typedArray.getDimension(2, 1f);
        textColor = typedArray.getColor(3, Color.parseColor("#ABABAB"));
        // getDimension returns pixels, so the defaults 1 and 32 are raw pixel sizes.
        textSize = typedArray.getDimension(4, 32);
        lineColor = typedArray.getColor(5, Color.RED);
        bgColor = typedArray.getColor(6, Color.WHITE);
        typedArray.recycle();

        // 默认渐变颜色
        shadeColors = new int[]{
                Color.argb(100, 255, 86, 86),
                Color.argb(15, 255, 86, 86),
                Color.argb(0, 255, 86, 86)
        };

        // Starts empty rather than null.
        items = new ArrayList<>();
        margin = DisplayUtils.dpToPx(context,10);
        // The Paints read the attribute values assigned above, so this call must come after them.
        initPaints();
    }


    /**
     * 初始化画笔
     */
    private void initPaints() {
        // 坐标轴画笔
        axesPaint = new Paint();
        axesPaint.setColor(axesColor);
        axesPaint.setStrokeWidth(axesWidth);
        // 文字画笔
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // 折线图画笔
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);
        // 折线Path
        linePath = new Path();
        shadePath = new Path();
        shadePaint = new Paint();
        shadePaint.setAntiAlias(true);
        shadePaint.setStrokeWidth(2);
    }

    /**
     * 计算控件的高和宽
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when the size or position changes. A later setStartTime or setBgColor has no
        // effect until the next such change.
        if (changed) {
            viewWidth = getWidth();// 控件宽

            viewHeight = getHeight();// 控件高


            startTimeWidth = (int) textPaint.measureText(startTime);// 起始时间文字宽度

            originX = margin;
            // Leaves textSize plus margin at the bottom for the x labels. For example, height 600,
            // textSize 32 and margin 30 give originY 538, and the top grid line sits at y 30.
            originY = viewHeight - textSize - margin;

            setBackgroundColor(bgColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // originY - margin pixels cover max - min units. With the example above, 100 / 508 ≈ 0.197
        // per pixel, so value 50 maps to 538 - 50 / 0.197 ≈ 284. If max equals min, valuePerPixel
        // is zero.
        valuePerPixel = (float) (max - min) / (originY - margin);
        // Splits the plotted width into size - 1 gaps. Width 1080, originX 30 and margin 30 give
        // (1080 - 30 - 90) / 9 ≈ 106.7. With the offsets in drawShade, the first point falls on
        // the left grid line and the last on the right border at viewWidth - 2·margin, both
        // shifted by axesWidth.
        stepX = (viewWidth - originX - margin * 3) / (float) (items.size() - 1);

        // 绘制坐标轴
        drawAxes(canvas);
        // 绘制坐标轴刻度
        drawLabels(canvas);
        // 绘制折线图
        drawShade(canvas);
        // Must follow drawShade, which rebuilds linePath for this frame. Drawing the line last
        // keeps it above the shade.
        setAnim(canvas);
    }

    /**
     * 以圆角效果绘制折线
     */
    private void setAnim(Canvas canvas) {

        PathMeasure pathMeasure = new PathMeasure(linePath, false);
        Path animPath = new Path();
        // Copies only the first percentage of the path's length into animPath, so 0.5 gives the
        // first half. true starts the segment with a moveTo.
        pathMeasure.getSegment(0, pathMeasure.getLength() * percentage, animPath, true);
        // Corners are rounded with a 60 px radius at draw time; the path itself keeps sharp
        // vertices.
        CornerPathEffect effect = new CornerPathEffect(60f);
        linePaint.setPathEffect(effect);
        canvas.drawPath(animPath, linePaint);
    }

    /**
     * 生成折线路径并绘制渐变阴影
     */
    private void drawShade(Canvas canvas) {
        // 每次重绘都重新生成路径，避免重复叠加
        linePath.reset();
        shadePath.reset();
        //绘制折线
        CornerPathEffect effect = new CornerPathEffect(60f);
        // Same 60 px rounding as the line, so the shade's top edge follows it.
        shadePaint.setPathEffect(effect);
        for (int i = 0; i < items.size(); i++) {
            float x = 0;
            float y = 0;
            // Adding axesWidth and margin places point 0 on the left grid line at originX +
            // margin.
            x = originX + i * stepX + axesWidth;
            x = x + margin;
            if (i == 0) {
                // 第一个点
                y = originY - (items.get(i).getValue() - min) / valuePerPixel;
                shadePath.moveTo(x, y);
                linePath.moveTo(x, y);
            } else {
                // Later points follow the first, spaced stepX apart.
                linePath.lineTo(x, originY - (items.get(i).getValue() - min) / valuePerPixel);
                shadePath.lineTo(x, originY - (items.get(i).getValue() - min) / valuePerPixel);

                if (i == items.size() - 1) {
                    // 封闭阴影区域
                    shadePath.lineTo(x, originY);
                    // Runs left along the baseline to x = originX * 3, and close() joins back to
                    // the first point.
                    shadePath.lineTo(originX * 3, originY);
                    shadePath.close();
                }
            }
        }

        //绘制渐变色
        LinearGradient mlinearGradient = new LinearGradient(0, 0, 0, getHeight(), shadeColors, null, Shader.TileMode.CLAMP);
        shadePaint.setShader(mlinearGradient);
        canvas.drawPath(shadePath, shadePaint);
    }

    /**
     * 绘制坐标轴上的刻度
     */
    private void drawLabels(Canvas canvas) {
        // Y labels are left-aligned at originX - margin, which is 0 while originX equals margin.
        canvas.drawText(0 + "", originX - margin, originY, textPaint);
        // Grid rows sit at fifths between originY and margin and must stay in step with drawAxes.
        // The positions here mirror the ones used there.
        canvas.drawText(20 + "", originX - margin, originY - (originY - margin) / 5f, textPaint);
        canvas.drawText(40 + "", originX - margin, originY - (originY - margin) / 5f * 2, textPaint);
        canvas.drawText(60 + "", originX - margin, originY - (originY - margin) / 5f * 3, textPaint);
        canvas.drawText(80 + "", originX - margin, originY - (originY - margin) / 5f * 4, textPaint);
        canvas.drawText(100 + "", originX - margin, margin, textPaint);
        // 绘制x轴刻度
        canvas.drawText(startTime, originX, viewHeight - margin, textPaint);
        // viewWidth / 7 is integer division: width 1080 gives 154, so each label starts margin to
        // the left of its vertical grid line.
        canvas.drawText("周二", originX + viewWidth / 7, viewHeight - margin, textPaint);
        canvas.drawText("周三", originX + viewWidth / 7 * 2, viewHeight - margin, textPaint);
        canvas.drawText("周四", originX + viewWidth / 7 * 3, viewHeight - margin, textPaint);
        canvas.drawText("周五", originX + viewWidth / 7 * 4, viewHeight - margin, textPaint);
        canvas.drawText("周六", originX + viewWidth / 7 * 5, viewHeight - margin, textPaint);
        // Right-aligns endTime against viewWidth - margin using the width measured for startTime.
        canvas.drawText(endTime, viewWidth - startTimeWidth - margin, viewHeight - margin, textPaint);

    }

    /**
     * 绘制坐标网格线
     */
    private void drawAxes(Canvas canvas) {
        // 0线
        canvas.drawLine(originX + margin, originY, viewWidth - margin * 2, originY, axesPaint);
        // 1/5
        canvas.drawLine(originX + margin, originY - (originY - margin) / 5f, viewWidth - margin * 2, originY - (originY - margin) / 5f, axesPaint);
        //2/5
        canvas.drawLine(originX + margin, originY - (originY - margin) / 5f * 2, viewWidth - margin * 2, originY - (originY - margin) / 5f * 2, axesPaint);
        //3/5
        canvas.drawLine(originX + margin, originY - (originY - margin) / 5f * 3, viewWidth - margin * 2, originY - (originY - margin) / 5f * 3, axesPaint);
        //4/5
        canvas.drawLine(originX + margin, originY - (originY - margin) / 5f * 4, viewWidth - margin * 2, originY - (originY - margin) / 5f * 4, axesPaint);
        //5/5
        canvas.drawLine(originX + margin, margin, viewWidth - margin * 2, margin, axesPaint);


        // 绘制x轴刻度间的竖线
        canvas.drawLine(originX + margin, originY, originX + margin, margin, axesPaint);
        // Spaced by the fixed integer seventh of the width, like the x labels, not by stepX.
        canvas.drawLine(originX + viewWidth / 7 + margin, originY, originX + viewWidth / 7 + margin, margin, axesPaint);
        canvas.drawLine(originX + viewWidth / 7 * 2 + margin, originY, originX + viewWidth / 7 * 2 + margin, margin, axesPaint);
        canvas.drawLine(originX + viewWidth / 7 * 3 + margin, originY, originX + viewWidth / 7 * 3 + margin, margin, axesPaint);
        canvas.drawLine(originX + viewWidth / 7 * 4 + margin, originY, originX + viewWidth / 7 * 4 + margin, margin, axesPaint);
        canvas.drawLine(originX + viewWidth / 7 * 5 + margin, originY, originX + viewWidth / 7 * 5 + margin, margin, axesPaint);
        // Right border at viewWidth - 2·margin, where the horizontal lines and the last data point
        // end.
        canvas.drawLine(viewWidth - margin * 2, margin, viewWidth - margin * 2, originY, axesPaint);
    }

    /**
     * 获取百分比来绘制动画效果
     */
    public void setPercentage(float persent) {
        // The linear animator in startAnimation only produces values in this range.
        if (persent < 0f || persent > 1f) {
            throw new IllegalArgumentException("setPercentage not between 0.0f and 1.0f");
        }

        this.percentage = persent;
        invalidate();
    }

    /**
     * 开启动画
     */
    public void startAnimation(LineChartView view, long value) {
        // ObjectAnimator finds setPercentage through the property name "percentage", so that
        // setter's name must stay as it is. The animator drives the view passed in, which need not
        // be this one.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "percentage", 0f, 1f);
        animator.setDuration(value);
        // Linear timing: at 1000 ms into a 2000 ms run, percentage is 0.5.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public static class DataPoint {
        private long timestamp;
        private int value;

        public DataPoint() {

        }

        public DataPoint(long timestamp, int value) {
            this.timestamp = timestamp;
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
