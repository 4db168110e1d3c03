package com.lorrinor.otml.component.view.charts.cartesian;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.h0_2;

import java.util.ArrayList;
import java.util.List;

import chart.OnPointClickListener;
import chart.TextPointListener;
import chart.TextXListener;
import chart.TextYListener;
import chart.ChartPoint;

import textstyle.FontStyle2;

/*
 * This class is a custom View that allows the drawing of a line chart.
 * 此类是一个自定义View，允许绘制折线图。
 */

public class CartesianGraph extends FrameLayout {

    // Constants
    // 常量
    private static final PorterDuffXfermode CLEAR_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    // Values
    // 值
    private List<ChartPoint> values;
    private int altezza; // height, in pixels, of the chart 图表的高度，以像素为单位
    private int larghezza; // width, in pixels, of the chart  图表的宽度，以像素为单位
    private int bullet_modulo = 1; // display a bullet every bullet_modulo points 每bullet_modulo点显示一个圆点
    private int minValueX = Integer.MAX_VALUE; //  minimum x axis value 最小X坐标值
    private int maxValueX = Integer.MAX_VALUE; //  maximum x axis value 最大X坐标值
    private float maxValueY = Float.MIN_VALUE; //  maximum y axis value 最大Y坐标值
    private float minValueY = Float.MAX_VALUE; //  minimum y axis value 最小Y坐标值
    private boolean touchNone = false; // default yes touch
    // Labels
    // 标签
    private boolean hideYLabels = true; // hide the y-labels?
    private float[] elementsTextListY; // text list for values in yAxis
    private boolean labelsPoint = false; // display labels point on top of the points
    private boolean labelsPointVisible = false; // display labels point on top of the points
    private int labelYmaxXOffset = 0; // x axis offset for the ymax value
    private boolean hideXLabels; // hide the x-labels?
    private static final int PADDING_Y = 20;
    private TextXListener textXListener;
    private TextYListener textYListener;
    private TextPointListener textPointListener;
    private TextPaint xAxisPaint;
    // Background Lines
    // 背景线
    private boolean hideBackGroundLine = true;
    private int LINEE_ORIZZONTAL_MARGIN_TOP_BACKGROUND = 10;
    private int LINEE_ORIZZONTAL_MARGIN_BOTTOM_BACKGROUND = 10;
    private int LINEE_ORIZZONTAL_MARGIN_LEFT_BACKGROUND = 10;
    private int LINEE_ORIZZONTAL_MARGIN_RIGHT_BACKGROUND = 10;
    private int LINEE_ORIZZONTAL_PADDING_TOP_BACKGROUND = LINEE_ORIZZONTAL_MARGIN_TOP_BACKGROUND;
    private int LINEE_ORIZZONTAL_PADDING_BOTTOM_BACKGROUND = LINEE_ORIZZONTAL_MARGIN_BOTTOM_BACKGROUND;
    private int LINEE_ORIZZONTAL_PADDING_LEFT_BACKGROUND = LINEE_ORIZZONTAL_MARGIN_LEFT_BACKGROUND;
    private int LINEE_ORIZZONTAL_PADDING_RIGHT_BACKGROUND = LINEE_ORIZZONTAL_MARGIN_RIGHT_BACKGROUND;
    private int leftOffsetBackground = LINEE_ORIZZONTAL_MARGIN_LEFT_BACKGROUND + LINEE_ORIZZONTAL_PADDING_LEFT_BACKGROUND;
    private int rightOffsetBackground = LINEE_ORIZZONTAL_MARGIN_RIGHT_BACKGROUND + LINEE_ORIZZONTAL_PADDING_RIGHT_BACKGROUND;
    private int topOffsetBackground = LINEE_ORIZZONTAL_MARGIN_TOP_BACKGROUND + LINEE_ORIZZONTAL_PADDING_TOP_BACKGROUND;
    private int bottomOffsetBackground = LINEE_ORIZZONTAL_MARGIN_BOTTOM_BACKGROUND + LINEE_ORIZZONTAL_PADDING_BOTTOM_BACKGROUND;
    // Bitmaps
    // 位图
    private Paint paint; // 画笔
    private Canvas bitmapCanvas;
    private Bitmap bitmap;
    // Touch management
    // 触摸管理 是否包含某一点(x,y)
    private View phantom;
    private RectF[] pointCoords; // 每个点的范围，如果x,y包含在内表示已经点击到
    private OnPointClickListener listener;//点击监听
    // Styling
    // 风格
    private int coloreLineaTracciamento;
    private ArrayList<Integer> coloriLineaTracciamento; // definisce il colore della linea di tracciamento (se null -> coloreLineaTracciamento)
    private float altezzaLineaTracciamento;
    private int[] gradientColors; // definisce il gradiente dell'area sottesa al grafico (se null el grafico ha l'area trasparente)
    private Bitmap iconNormal;
    private List<Bitmap> iconsNormal; // definisce l'icona da usare come bullet (se null viene usato il bullet di default)
    /*
     * Mapping multikine value
     * 用于多键值集合映射
     */
    private List<List<ChartPoint>> valuesList;
    private ArrayList<ArrayList<RectF>> pointCoordsList;

    /*
     * Constructor of this object.
     * 构造函数
     */
    public CartesianGraph(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, so drawing must be switched on here or the chart
        // bitmap would never be painted.
        setWillNotDraw(false);

        // 幻影
        phantom = new View(context);
        phantom.setVisibility(View.INVISIBLE);
        phantom.setBackgroundColor(Color.TRANSPARENT);
        phantom.setLayoutParams(new FrameLayout.LayoutParams(h0_2.F(2), h0_2.F(2)));
        // The phantom is an invisible 2x2 child. Touch handling moves it onto the tapped point and
        // passes it to the listener, so it serves as the anchor for whatever the callback shows.
        addView(phantom);

        // Graphic rendering
        coloreLineaTracciamento = 0xFFB9B9B9; // light gray
        altezzaLineaTracciamento = h0_2.F(2);
        gradientColors = new int[]{
                0xFFFFFFFF,
                0xFF000000,
        };
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 字体样式
        xAxisPaint = new TextPaint();
        xAxisPaint.setAntiAlias(true); // text antialiasing
        xAxisPaint.setTextSize(h0_2.F(16)); // default value = 16
        xAxisPaint.setColor(0xff000000);
        xAxisPaint.setTextAlign(Paint.Align.CENTER);
    }

    /*
     * Combine multiple pictures into one picture.
     */
    private Bitmap combineImageIntoOne(ArrayList<Bitmap> bitmaps) {

        // 最大宽与高
        int maxWidth = 0, maxHeight = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            int bW = bitmap.getWidth(), bH = bitmap.getHeight();
            if (bW > maxWidth) {
                maxWidth = bW;
            }
            if (bH > maxHeight) {
                maxHeight = bH;
            }
        }

        // The merged bitmap takes the largest width and height among the layers, and each layer is
        // drawn at (0,0). Bitmap.createBitmap rejects a zero size, so an empty layer list fails
        // here.
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), 0, 0, null);
        }

        return bitmap;
    }

    /*
     * This method proceeds with the drawing of the entire chart.
     * 此方法继续绘制整个图表
     */
    private void drawChart(int w, int h) {
        // Ottengo numero intero di punti da plottare
        // 获得要绘制的完整点数
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        int size = values == null ? 0 : values.size();
        // The extremes are reset before every scan, so stale bounds from an earlier draw or data
        // set never leak into the scaling.
        maxValueY = -Float.MAX_VALUE;
        minValueY = Float.MAX_VALUE;
        if (values != null && size >= 2) {

            minValueX = 0;
            for (int i = 0; i < size; i++) {
                float currValue = values.get(i).value;
                maxValueY = Math.max(maxValueY, currValue);
                minValueY = Math.min(minValueY, currValue);
            }

            // 如果最大和最小值相等，我们可以简单地调整它们，以使y值位于图形中部
            if (maxValueY == minValueY) {
                maxValueY += 0.1;
                minValueY -= 0.1;
            }

            // Determine the padding needed for displaying the x labels
            // Calculates the horizontal offset for the y string
            // 它计算了每个点的宽度、高度和坐标。此步骤是将数据并按值进行缩放
            // the android x 0,0 is top left!!
            int leftPadding, rightPadding;
            // iconNormal must be set before drawing: its half size pads the plot so bullets at the
            // edges are not clipped.
            int bulletHW = iconNormal.getWidth() / 2;
            int bulletHH = iconNormal.getHeight() / 2;
            if (!hideXLabels) {
                String firstXlabel = values.get(0).label;
                firstXlabel = firstXlabel == null ? "" : firstXlabel;
                String lastXlabel = values.get(size - 1).label;
                lastXlabel = lastXlabel == null ? "" : lastXlabel;
                // The x labels are drawn centred on their point, so only half of the first and
                // last label sticks out past the plot. That half becomes the side padding.
                leftPadding = (int) Math.ceil(xAxisPaint.measureText(firstXlabel) / 2);
                rightPadding = (int) Math.ceil(xAxisPaint.measureText(lastXlabel) / 2);
            } else {
                leftPadding = 0;
                rightPadding = 0;
            }
            // The padding is never smaller than half a bullet, so edge bullets stay fully inside
            // the bitmap.
            leftPadding = Math.max(bulletHW, leftPadding);
            rightPadding = Math.max(bulletHW, rightPadding);
            int bottomPadding = 0;
            if (!hideXLabels) {
                bottomPadding = (int) Math.ceil(xAxisPaint.getFontSpacing());
            }

            // Worked example: w = 400, a 30 px first label, a 50 px last label and a 16 px wide
            // bullet give leftPadding 15 and rightPadding 25, so larghezza = 360.
            larghezza = w - leftPadding - rightPadding;
            // A half bullet is reserved at the top and at the bottom, plus one text line under the
            // plot when x labels are shown.
            altezza = h - bulletHH * 2 - bottomPadding;

            float[] x = new float[size];
            float[] y = new float[size];
            pointCoords = new RectF[size];

            for (int i = 0; i < size; i++) {
                x[i] = calcolaCoordinataX(i);
                y[i] = calcolaCoordinataY(i);
                // Hit rectangles are in view coordinates (the plot offset is added back), each one
                // bullet wide and tall, centred on its point. Touch handling tests these.
                pointCoords[i] = new RectF(
                        leftPadding + x[i] - bulletHW,
                        bulletHH + y[i] - bulletHH,
                        leftPadding + x[i] + bulletHW,
                        bulletHH + y[i] + bulletHH);
            }

            // Drawing chart
            // 绘制完整区域
            bitmapCanvas.save(); //左上角
            // Everything up to restore() is drawn in plot coordinates: (0,0) is the top-left of
            // the plot area and y grows downward.
            bitmapCanvas.translate(leftPadding, bulletHH); //偏移量

            // 绘制渐变区域
            paint.setStyle(Paint.Style.FILL);
            if (gradientColors != null) {
                // The gradient runs from the bottom of the plot (first colour) to the top (last
                // colour).
                LinearGradient lg = new LinearGradient(0, altezza, 0, 0, gradientColors, null, Shader.TileMode.MIRROR);
                paint.setShader(lg);
                bitmapCanvas.drawRect(0, 0, larghezza, altezza, paint);
                paint.setShader(null);
            }

            // 清空多余的区域
            // Path表示某种路径
            // draw the whole opaque area
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(CLEAR_XFERMODE);
            // The path has no moveTo, so it starts at the plot origin (0,0). It walks through
            // every point, climbs to (lastX, 0) and closes back to the origin. CLEAR then erases
            // the gradient above the line, so only the area under the curve stays filled.
            Path sopra = new Path();
            float ultimoX = 0;
            for (int i = 0; i < size; i++) {
                ultimoX = x[i];
                sopra.lineTo(x[i], y[i]); // go to each point
            }
            sopra.lineTo(ultimoX, 0); // move right up
            sopra.close(); // move left up (to origin)
            bitmapCanvas.drawPath(sopra, paint); // fill in the polygon drawn
            // The xfermode must be removed before stroking, or the line and bullets would erase
            // pixels too.
            paint.setXfermode(null);

            // 绘制跟踪路径并保存点坐标
            paint.setColor(coloreLineaTracciamento);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(altezzaLineaTracciamento);
            paint.setStrokeCap(Paint.Cap.ROUND);
            float lastX = 0, lastY = 0;
            for (int i = 0; i < size; i++) {
                float currX = x[i];
                float currY = y[i];
                // draw a line between the old point and the new point
                if (i != 0) {
                    bitmapCanvas.drawLine(lastX, lastY, currX, currY, paint);
                }
                // update last point to draw next line
                lastX = currX;
                lastY = currY;
            }

            // 绘制圆点
            //将图片绘制到画布中
            for (int i = 0; i < size; i += bullet_modulo) {
                float currX = x[i];
                float currY = y[i];
                bitmapCanvas.drawBitmap(iconNormal, currX - bulletHW, currY - bulletHH, paint);
            }

            bitmapCanvas.restore(); //恢复(左上角)

            // 绘制X轴坐标
            if (!hideXLabels) {
                // Calculates the horizontal offset for the text displayed in the x scale
                // 此步骤是在完成后将字符串放置在x轴下方
                bitmapCanvas.translate(leftPadding, h - xAxisPaint.descent());
                for (int i = 0; i < size; i += bullet_modulo) {
                    float currX = x[i];
                    String label = values.get(i).label;
                    label = label == null ? "" : label;
                    bitmapCanvas.drawText(label, currX  , 0, xAxisPaint);
                }
            }
        } else {
            // no data to display
            this.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * This method proceeds with the drawing of the entire chart.
     * 此方法继续绘制整个图表。
     */
    private void drawChartValid(int w, int h) {
        // When a multi-series list is set it takes precedence, and the single values list is
        // ignored for drawing.
        if (valuesList != null) {
            drawMultiChart(w, h);
        } else {
            drawChart(w, h);
        }
    }

    /*
     * This method draws a multi-line chart.
     * 此方法绘制多线图表。
     */
    private void drawMultiChart(int w, int h) {
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        pointCoordsList = new ArrayList<ArrayList<RectF>>(valuesList.size());
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

        // 循环绘制所有折线图
        for (int num = 0; num < valuesList.size(); num++) {
            // Each series is rendered into its own full-size bitmap. These are stacked at the end,
            // so later series are painted over earlier ones.
            Bitmap innerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(innerBitmap);
            bitmaps.add(innerBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // 获取当前图表列表数据大小
            // Get the integer number of points to plot
            List<ChartPoint> curValues = getArrayValuesValid(num);

            int size = curValues.size();
            // A single series with fewer than two points hides the whole view and aborts. Series
            // already rendered are discarded, and the bitmap field stays blank.
            if (size < 2) {
                // no data to display
                this.setVisibility(View.INVISIBLE);
                return;
            }
            maxValueY = Float.MIN_VALUE;
            minValueY = Float.MAX_VALUE;
            minValueX = 0;
            // All series share one y interval (widened by the y label values when those are
            // shown), so their lines are drawn on a common scale.
            float[] yValues = getIntervalValueY();
            minValueY = yValues[0];
            maxValueY = yValues[1];

            // 确定显示x标签所需的填充
            // 计算Y字符串的水平偏移量
            int leftPadding, rightPadding;
            Bitmap iconNormalValid = getIconNormalValid(num);
            int bulletHW = iconNormalValid.getWidth() / 2;
            int bulletHH = iconNormalValid.getHeight() / 2;

            // The left gutter for the y labels is 20 px, plus half the widest y label, plus half
            // of the first series' bullet.
            labelYmaxXOffset = 20;
            labelYmaxXOffset += calcolateYmaxXOffset(); // x axis offset for the ymax value
            labelYmaxXOffset += getIconNormalValid(0).getWidth() / 2;
            if (!hideXLabels) {
                String firstXlabel = curValues.get(0).label;
                firstXlabel = firstXlabel == null ? "" : firstXlabel;
                String lastXlabel = curValues.get(size - 1).label;
                lastXlabel = lastXlabel == null ? "" : lastXlabel;
                leftPadding = (int) Math.ceil(xAxisPaint.measureText(firstXlabel) / 2);
                rightPadding = (int) Math.ceil(xAxisPaint.measureText(lastXlabel) / 2);
            } else {
                leftPadding = 0;
                rightPadding = 0;
            }

            leftPadding = Math.max(bulletHW, leftPadding);
            rightPadding = Math.max(bulletHW, rightPadding);

            int bottomPadding = 0;
            if (!hideXLabels) {
                bottomPadding = (int) Math.ceil(xAxisPaint.getFontSpacing());
            }

            if (hideBackGroundLine) {
                leftOffsetBackground = 0;
                rightOffsetBackground = 0;
                topOffsetBackground = 0;
                bottomOffsetBackground = 0;
            } else {
                leftOffsetBackground = LINEE_ORIZZONTAL_MARGIN_LEFT_BACKGROUND + LINEE_ORIZZONTAL_PADDING_LEFT_BACKGROUND;
                rightOffsetBackground = LINEE_ORIZZONTAL_MARGIN_RIGHT_BACKGROUND + LINEE_ORIZZONTAL_PADDING_RIGHT_BACKGROUND;
                topOffsetBackground = LINEE_ORIZZONTAL_MARGIN_TOP_BACKGROUND + LINEE_ORIZZONTAL_PADDING_TOP_BACKGROUND;
                bottomOffsetBackground = LINEE_ORIZZONTAL_MARGIN_BOTTOM_BACKGROUND + LINEE_ORIZZONTAL_PADDING_BOTTOM_BACKGROUND;
            }

            // Worked example: w = 400, side paddings 15 and 25, labelYmaxXOffset 40 and background
            // lines shown (20 per side) give larghezza = 400 - 15 - 25 - 40 - 20 - 20 = 280.
            larghezza = w - leftPadding - rightPadding - labelYmaxXOffset - leftOffsetBackground - rightOffsetBackground;
            altezza = h - bulletHH * 2 - bottomPadding - topOffsetBackground - bottomOffsetBackground;

            float[] x = new float[size];
            float[] y = new float[size];
            ArrayList<RectF> list = new ArrayList<RectF>(size);
            pointCoordsList.add(list);
            // The plot origin is shifted past the side padding, the y-label gutter and the
            // background inset.
            int canvasx = leftPadding + labelYmaxXOffset + leftOffsetBackground;
            int canvasy = bulletHH + topOffsetBackground;
            for (int i = 0; i < size; i++) {
                x[i] = calcolaCoordinataX(i, num);
                y[i] = calcolaCoordinataY(i, num);
                RectF keyRt = new RectF(
                        canvasx + x[i] - bulletHW,
                        canvasy + y[i] - bulletHH,
                        canvasx + x[i] + bulletHW,
                        canvasy + y[i] + bulletHH);
                // One list of hit rectangles per series, in the same order as valuesList. Touch
                // lookup uses matching indexes.
                list.add(keyRt);
            }

            // 绘制图表
            bitmapCanvas.save();
            bitmapCanvas.translate(canvasx, canvasy);
            // 绘制渐变区域
            paint.setStyle(Paint.Style.FILL);
            if (gradientColors != null) {
                LinearGradient lg = new LinearGradient(0, altezza, 0, 0, gradientColors, null, Shader.TileMode.MIRROR);
                paint.setShader(lg);
                bitmapCanvas.drawRect(0, 0, larghezza, altezza, paint);
                paint.setShader(null);
            }
            // 清除区域

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(CLEAR_XFERMODE);
            Path sopra = new Path();
            float ultimoX = 0;
            for (int i = 0; i < size; i++) {
                ultimoX = x[i];
                sopra.lineTo(x[i], y[i]);
            }
            sopra.lineTo(ultimoX, 0);
            sopra.close();
            bitmapCanvas.drawPath(sopra, paint);
            paint.setXfermode(null);

            // 绘制跟踪路径并保存点坐标
            paint.setColor(getColoreLineaTracciamentoValid(num));
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(altezzaLineaTracciamento);
            paint.setStrokeCap(Paint.Cap.ROUND);
            float lastX = 0, lastY = 0;
            for (int i = 0; i < size; i++) {
                float currX = x[i];
                float currY = y[i];
                // draw a line between the old point and the new point
                if (i != 0) {
                    bitmapCanvas.drawLine(lastX, lastY, currX, currY, paint);
                }
                // update last point to draw next line
                lastX = currX;
                lastY = currY;
            }

            // 绘制圆点
            // (如果有bullet_modulo,则绘制)
            for (int i = 0; i < size; i += bullet_modulo) {
                float currX = x[i];
                float currY = y[i];
                bitmapCanvas.drawBitmap(iconNormalValid, currX - bulletHW, currY - bulletHH, paint);
            }

            // 绘制背景线
            if (!hideBackGroundLine) {
                drawRectBackground(bitmapCanvas, null);
            }

            // 绘制标签点（如果显示）
            if (labelsPointVisible) {
                // valuesList is never null inside this method, so curValues keeps the current
                // series.
                curValues = valuesList == null ? values : curValues;
                bitmapCanvas.save();
                bitmapCanvas.translate(0, -bulletHH);
                for (int i = 0; i < size; i += bullet_modulo) {
                    float currX = x[i];
                    String label = curValues.get(i).label;
                    label = label == null ? "" : label;
                    bitmapCanvas.drawText(label, currX, y[i], xAxisPaint);
                }
                bitmapCanvas.restore();
            }

            // 绘制Y轴标签
            drawTextAsseY(bitmapCanvas);

            bitmapCanvas.restore();

            if (!hideXLabels) {
                curValues = valuesList == null ? values : curValues;
                bitmapCanvas.translate(leftPadding, h - xAxisPaint.descent());

                for (int i = 0; i < size; i += bullet_modulo) {
                    float currX = x[i];
                    String label = curValues.get(i).label;
                    label = label == null ? "" : label;
                    bitmapCanvas.drawText(label, currX + labelYmaxXOffset, 0, xAxisPaint);
                }
            }

        }
        // The per-series layers are merged into the bitmap that onDraw paints.
        bitmap = combineImageIntoOne(bitmaps);
    }

    /**
     * Calcola la coordinata sull'asse X associata ad un indice di un punto
     *
     * @param i indice punto
     * @return coordinata x
     */
    public float calcolaCoordinataAsseX(int i) {
        // This spreads indexes of elementsTextListY over larghezza, with index 0 at x = 0 and the
        // last index at larghezza.
        return larghezza * (i - minValueX) / (elementsTextListY.length - 1 - minValueX);
    }

    /**
     * Calcola la coordinata sull'asse Y associata ad un indice di un punto
     *
     * @param i indice punto
     * @return coordinata y
     */
    public float calcolaCoordinataAsseYy(int i) {
        // The y axis is inverted because Android's origin is at the top: minValueY maps to altezza
        // (the bottom) and maxValueY maps to 0 (the top).
        return altezza - (altezza * (elementsTextListY[i] - minValueY)) / (maxValueY - minValueY);
    }

    /*
     * This method calculates the x-coordinate of the point with index i.
     * 此方法计算索引i的点的x坐标
     */
    public float calcolaCoordinataX(int i) {
        int realLarghezza = larghezza;
        // This is integer arithmetic, so the result is truncated. For example, larghezza 300 with
        // 4 points gives 0, 100, 200 and 300; larghezza 301 with 7 points gives steps of 50 (301 *
        // 1 / 6 = 50).
        return realLarghezza * (i - minValueX) / (values.size() - 1 - minValueX);
    }

    /**
     * Calcola la coordinata sull'asse X in cui disegnare le label dell'asse Y
     *
     * @return coordinata X
     */
    public float calcolaCoordinataXTextAsseY() {
        return PADDING_Y - labelYmaxXOffset;
    }

    /*
     * This method calculates the y-coordinate of the point with index i.
     * 方法计算索引i的点的y坐标
     */
    public float calcolaCoordinataY(int i) {
        float realAltezza = altezza;
        return realAltezza - (realAltezza * (values.get(i).value - minValueY)) / (maxValueY - minValueY);
    }

    /**
     * calculate maximum x and y point for Asse Y
     * 计算Y轴的最大X和Y点
     *
     * @return float[] with x and y maximun coordinate
     */
    public float[] calcolaCoordinateMaxAsseY() {
        float[] xyMax = new float[2];
        // Integer.MAX_VALUE is the result when y labels are hidden, and it is also the starting
        // value for the minimum.
        xyMax[0] = Integer.MAX_VALUE;
        xyMax[1] = Integer.MAX_VALUE;
        if (!hideYLabels) {
            for (int i = 0; i < elementsTextListY.length; i++) {
                float yMax = calcolaCoordinataAsseYy(i);
                float xTxt = calcolaCoordinataXTextAsseY();
                xyMax[0] = xTxt;
                xyMax[1] = Math.min(xyMax[1], yMax);
            }
        }
        return xyMax;
    }

    /**
     * calculate Rectangular boundary
     * 计算矩形边界
     *
     * @return minX,minY,maxX,maxY
     */
    public Rect calcolaMinMaxXY() {
        float minX = Integer.MAX_VALUE;
        float minY = Integer.MAX_VALUE;

        // The maxima start at -Integer.MAX_VALUE, so any real coordinate replaces them.
        float maxX = -Integer.MAX_VALUE;
        float maxY = -Integer.MAX_VALUE;
        // This is the bounding box, in plot coordinates, of every point of every series; it frames
        // the background rectangle.
        for (int num = 0; num < valuesList.size(); num++) {
            List<ChartPoint> arrayValuesValid = getArrayValuesValid(num);
            int size = arrayValuesValid.size();
            for (int i = 0; i < size; i++) {
                float currX = calcolaCoordinataX(i, num);
                float currY = calcolaCoordinataY(i, num);
                minX = Math.min(minX, currX);
                maxX = Math.max(maxX, currX);
                minY = Math.min(minY, currY);
                maxY = Math.max(maxY, currY);
            }
        }
        return new Rect((int) minX, (int) minY, (int) maxX, (int) maxY);
    }

    /**
     * Calcola l'offset orizzontale per la stringa dell'asse Y
     *
     * @return intero offset orizzontale
     */
    public int calcolateYmaxXOffset() {
        int labelYmaxXOffset = 0;
        if (!hideYLabels) {
            for (int i = 0; i < elementsTextListY.length; i++) {
                // Float.toString never returns null. Half the text width is used because the
                // labels are measured with centred alignment.
                String ymaxLabel = Float.toString(elementsTextListY[i]);
                ymaxLabel = ymaxLabel == null ? "" : ymaxLabel;
                labelYmaxXOffset = Math.max(
                        (int) Math.ceil(xAxisPaint.measureText(ymaxLabel) / 2),
                        labelYmaxXOffset);
            }
        }
        return labelYmaxXOffset;
    }

    /*
     * This method is ontouchEvent multikine
     * 此方法用于多键接触事件
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean doAfterTouchUpMultiGraph(float x, float y) {
        if (pointCoordsList != null && listener != null) {
            // 通过绑定的事件赶到点击的折线图
            for (int k = 0; k < pointCoordsList.size(); k++) {
                ArrayList<RectF> currentTouchList = pointCoordsList.get(k);
                // Only points that carry a bullet (every bullet_modulo-th one) can be hit. The
                // first rectangle that contains the tap wins, searching series in order.
                for (int i = 0; i < currentTouchList.size(); i += bullet_modulo) {
                    RectF keyRt = currentTouchList.get(i);
                    // check if the current touch point contains the touched points
                    if (keyRt.contains(x, y)) { //如果当前坐标包含点击的
                        // got you! :D
                        float currX = keyRt.left; //keyrt图形左坐标
                        float currY = keyRt.bottom;  //keyrt图形下坐标
                        // move the phantom view in order to animate it
                        // and make better the user perception
                        phantom.setX(currX);
                        phantom.setY(currY);
                        listener.onPointClick(valuesList.get(k).get(i), phantom); //回调
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*
     * This method is ontouchEvent singleline
     * 此方法用于单线
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean doAfterTouchUpSingleGraph(float x, float y) {
        boolean handled = false;
        if (pointCoords != null && listener != null) {

            // 确定要单击的点和绑定事件
            for (int i = 0; i < pointCoords.length; i += bullet_modulo) {
                RectF keyRt = pointCoords[i];
                // 检查当前触摸点是否包含触摸点
                if (keyRt.contains(x, y)) {
                    ///keyrt图形左坐标
                    float currX = keyRt.left;
                    //keyrt图形下坐标
                    float currY = keyRt.bottom;
                    // 移动虚影视图以对其进行动画处理
                    // 并获得更好的用户体验
                    phantom.setX(currX);
                    phantom.setY(currY);

                    // With a multi-series list set, the callback fires once per series, always
                    // with the tapped point from values.
                    if (valuesList != null) {
                        for (int k = 0; k < valuesList.size(); k++) {
                            listener.onPointClick(values.get(i), phantom);
                        }
                    } else {
                        listener.onPointClick(values.get(i), phantom);
                    }
                    handled = true;
                    break;
                }
            }
        }
        return handled;
    }

    public void drawRectBackground(Canvas canvas, Paint paint) {
        Rect rect = calcolaMinMaxXY();
        if (paint == null) {
            paint = new Paint();
            paint.setXfermode(null);
            paint.setColor(Color.DKGRAY);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(altezzaLineaTracciamento);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        int bullWidth = 0;
        int bullheiht = 0;
        Bitmap bitmapIcon = getIconNormalValid(0);
        // Without a bullet icon the frame is not widened beyond the points.
        if (bitmapIcon != null) {
            bullWidth = bitmapIcon.getWidth() / 2;
            bullheiht = bitmapIcon.getHeight() / 2;
        }
        // 如果显示Y标签
        if (!hideYLabels) {
            float[] floats = calcolaCoordinateMaxAsseY();
            // 适合不小于Y标签坐标的矩形线
            if (rect.top - bullheiht <= floats[1]) {
                // 显示Y标签,所选范围小于Y标签
                drawRectBackground(canvas, rect, bullWidth, bullheiht, paint);
            } else {
                // 显示y标签，范围大
                canvas.drawLine(rect.left - bullWidth, floats[1], rect.right + bullWidth, floats[1], paint);
                canvas.drawLine(rect.left - bullWidth, floats[1], rect.left - bullWidth, rect.bottom + bullheiht, paint);
                canvas.drawLine(rect.right + bullWidth, floats[1], rect.right + bullWidth, rect.bottom + bullheiht, paint);
                canvas.drawLine(rect.left - bullWidth, rect.bottom + bullheiht, rect.right + bullWidth, rect.bottom + bullheiht, paint);
            }
        } else {
            // 不显示Y标签，绘制正常画布
            drawRectBackground(canvas, rect, bullWidth, bullheiht, paint);
        }
    }

    public void drawTextAsseY(Canvas bitmapCanvas) {
        int labelYmaxXOffset = calcolateYmaxXOffset();

        if (!hideYLabels) {
            if (elementsTextListY != null) {
                for (int i = 0; i < elementsTextListY.length; i++) {
                    float yMax = calcolaCoordinataAsseYy(i);
                    float xTxt = calcolaCoordinataXTextAsseY();
                    String ymaxLabel = String.valueOf(elementsTextListY[i]);
                    ymaxLabel = ymaxLabel == null ? "" : ymaxLabel;
                    if (labelYmaxXOffset - (int) Math.ceil(xAxisPaint.measureText(ymaxLabel) / 2) <= 0) {
                        bitmapCanvas.drawText(ymaxLabel, 0 - this.labelYmaxXOffset, yMax, xAxisPaint);
                    } else {
                        bitmapCanvas.drawText(ymaxLabel, 0 - this.labelYmaxXOffset, yMax, xAxisPaint);
                    }
                }
            }
        }
    }

    public float getAltezzaLineaTracciamento() {
        return altezzaLineaTracciamento;
    }

    /*
     * This method provides the list of points of the chart.
     * 此方法提供图表的要点列表
     */
    public List<ChartPoint> getArrayValues() {
        return values;
    }

    /**
     * 从values 和valuesList获取点列表
     */
    public List<ChartPoint> getArrayValuesValid(int index) {
        if (valuesList == null) {
            return getArrayValues();
        } else {
            if (valuesList.size() > index) {
                return valuesList.get(index);
            } else {
                // An index past the end reuses the last series; valuesList must not be empty.
                return valuesList.get(valuesList.size() - 1);
            }
        }
    }

    /**
     * 获取列表数量的大小
     */
    public int getArrayValuesValidSize() {
        if (valuesList == null) {
            return getArrayValues().size();
        } else {
            return valuesList.size();
        }
    }

    public int getBulletModulo() {
        return bullet_modulo;
    }

    public int getColoreLineaTracciamento() {
        return coloreLineaTracciamento;
    }

    /**
     * 获得绘图的颜色，如果此符号索引不存在，则返回最后一个
     */
    public int getColoreLineaTracciamentoValid(int index) {
        if (coloriLineaTracciamento == null) {
            return getColoreLineaTracciamento();
        } else {
            if (coloriLineaTracciamento.size() > index) {
                return coloriLineaTracciamento.get(index);
            } else {
                // Series beyond the colour list reuse the last colour.
                return coloriLineaTracciamento.get(coloriLineaTracciamento.size() - 1);
            }
        }
    }

    public int[] getGradienteAreaSottesaGrafico() {
        return gradientColors;
    }

    public Bitmap getIconNormal() {
        return iconNormal;
    }

    /**
     * 获取当前的图标，如果不存在图标索引，则返回所用的最后一个图标
     */
    public Bitmap getIconNormalValid(int index) {
        if (iconsNormal == null) {
            return getIconNormal();
        } else {
            if (iconsNormal.size() > index) {
                return iconsNormal.get(index);
            } else {
                // Series beyond the icon list reuse the last icon.
                return iconsNormal.get(iconsNormal.size() - 1);
            }
        }
    }

    /*
     * Retorn index point that touch in position x axis
     * 返回触摸x轴上的索引点
     */
    public int getIndice(float positionX) {
        // Taps left of the plot map to index 1, and taps right of it map to the last index. Index
        // 0 is never returned.
        if (positionX < 0) {
            return 1;
        } else if (positionX > larghezza) {
            return values.size() - 1; // 最大值
        } else {
            // The step is an int division. For example, larghezza 300 with 4 points gives a step
            // of 100: x = 149 rounds to index 1, and x = 20 rounds to 0, which is then replaced by
            // 1.
            int indice = Math.round(positionX / (larghezza / (values.size() - 1)));
            return indice == 0 ? 1 : indice;
        }
    }

    public float[] getIntervalValueX() {
        float intervalMax = -Float.MAX_VALUE;
        float intervalMin = Float.MAX_VALUE;
        for (int i = 0; i < valuesList.size(); i++) {
            for (int j = 0; j < valuesList.get(i).size(); j++) {
                // Labels must parse as floats here; a non-numeric label throws
                // NumberFormatException.
                float currVx = Float.parseFloat(getArrayValuesValid(i).get(j).label);

                intervalMax = Math.max(intervalMax, currVx);
                intervalMin = Math.min(intervalMin, currVx);
            }

            // 美证值
            if (intervalMax == intervalMin) {
                intervalMax += 0.1;
                intervalMin -= 0.1;
            }
        }
        float[] xInterval = new float[]{intervalMin, intervalMax};
        return xInterval;
    }

    public float[] getIntervalValueY() {
        float intervalMax = -Float.MAX_VALUE;
        float intervalMin = Float.MAX_VALUE;
        for (int i = 0; i < valuesList.size(); i++) {
            for (int j = 0; j < valuesList.get(i).size(); j++) {
                float currV = getArrayValuesValid(i).get(j).value;

                intervalMax = Math.max(intervalMax, currV);
                intervalMin = Math.min(intervalMin, currV);
            }

            // 美证值
            if (intervalMax == intervalMin) {
                intervalMax += 0.1;
                intervalMin -= 0.1;
            }
        }
        // 如果在坐标轴上画出最大值和最小值
        if (!hideYLabels) {
            for (int k = 0; k < elementsTextListY.length; k++) {
                intervalMax = Math.max(intervalMax, elementsTextListY[k]);
                intervalMin = Math.min(intervalMin, elementsTextListY[k]);
            }
        }
        float[] yInterval = new float[]{intervalMin, intervalMax};
        return yInterval;
    }

    public OnPointClickListener getListener() {
        return listener;
    }

    public ChartPoint getPoint(int i) {
        return values.get(i);
    }

    /*
     * This method allows obtaining the total number of points.
     * 此方法允许获得总点数。
     */
    public int getPointCount() {
        return values.size();
    }

    public TextPaint getXAxisFontStyle() {
        return xAxisPaint;
    }

    /*
     * If [invalidate] it redraws the chart (line, fill and point),
     * otherwise it simply redraws the previous image.
     * 如果[invalidate]它重新绘制图表（线、填充和点），
     * 否则，它只会重新绘制上一幅图像。
     */
    @Override
    public void invalidate() {
        super.invalidate();
        // Dropping the cached bitmap makes the next onDraw rebuild the whole chart. Every setter
        // that calls invalidate() relies on this to force a full redraw.
        bitmap = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null) {
            // The chart is rebuilt lazily, at the measured size, only when the cache was cleared.
            // Otherwise the last rendered bitmap is reused as it is.
            drawChartValid(getMeasuredWidth(), getMeasuredHeight());
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /*
     * This method redraws the graph if the size has changed.
     * 如果大小发生变化，则重新绘制图形。
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // An unchanged size keeps the cached bitmap; any real change redraws at the new
        // dimensions.
        if (w == oldw && h == oldh) {
            return;
        }
        drawChartValid(w, h);
    }

    /*
     * Touch managements on points of the graph.
     * 图形点上的触摸管理
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // ACTION_DOWN must be consumed, or the ACTION_UP that performs the hit test would never
        // arrive.
        if (action == MotionEvent.ACTION_DOWN) {
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            if (touchNone) {
                // A non-touchable chart defers to the default handling instead of hit-testing.
                return super.onTouchEvent(event);
            } else if (valuesList != null && pointCoordsList != null) {
                return doAfterTouchUpMultiGraph(x, y);
            } else if (values != null && pointCoords != null) {
                return doAfterTouchUpSingleGraph(x, y);
            } else {
                // Taps are still consumed when nothing has been laid out yet.
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    /*
     * This method modifies the thickness of the line that draws the tracked graph.
     * 此方法修改绘制跟踪图形的线的厚度。
     */
    public void setAltezzaLineaTracciamento(float v) {
        altezzaLineaTracciamento = v;
        invalidate();
    }

    /*
     * This method changes the list of points which provides the various values to trace the point of the chart.
     * 此方法更改点列表，该列表提供各种值以跟踪图表的点。
     */
    public void setArrayValues(List<ChartPoint> values) {
        this.values = values;
        this.setVisibility(View.VISIBLE);
        invalidate();
    }

    /*
     * This method modifies the frequency of the graphic bullets.
     * 此方法修改图形项目符号的频率。
     */
    public void setBulletModulo(int v) {
        bullet_modulo = v;
        invalidate();
    }

    public void setColoreLineaTracciamento(int i) {
        coloreLineaTracciamento = i;
        invalidate();
    }

    /**
     * Configura i colori di tracciamento per le linee tracciamento del grafico
     * 为图形曲线配置绘图颜色
     */
    public void setColoriLineaTracciamento(ArrayList<Integer> colors) {
        coloriLineaTracciamento = colors;
        invalidate();
    }

    public void setGradienteAreaSottesaGrafico(int[] colors) {
        gradientColors = colors;
        invalidate();
    }

    /*
     * This method allows to hide the background lines.
     * 这种方法允许隐藏背景线。
     */
    public void setHideBackGroundLine(boolean hide) {
        hideBackGroundLine = hide;
        invalidate();
    }

    public void setHideXLabels(boolean hide) {
        // Changing label visibility also forces a white background.
        this.setBackgroundColor(Color.WHITE);
        hideXLabels = hide;
        invalidate();
    }

    /*
     * This method allows you to hide the y-labels.
     * This means that the first y-point is on x axis.
     * 这种方法允许隐藏y标签。
     * 这意味着第一个y点位于x轴上。
     */
    public void setHideYLabels(boolean hide) {
        this.setBackgroundColor(Color.WHITE);
        hideYLabels = hide;
        invalidate();
    }

    public void setIconNormal(Bitmap b) {
        iconNormal = b;
        invalidate();
    }

    /*
     * This method change the default bullet, associated with a point of the chart.
     * 此方法更改与图表的某个点关联的默认项目符号。
     */
    public void setIconsNormal(ArrayList<Bitmap> iconsNormal) {
        this.iconsNormal = iconsNormal;
        invalidate();
    }

    /*
     * This method allows viewing points x scale
     * 此方法允许查看点x刻度
     */
    public void setLabelPointVisible(boolean labelPointVisible) {
        // There is no invalidate here, so the change shows only at the next full redraw.
        this.labelsPointVisible = labelPointVisible;
    }

    public void setListValueText(float[] elementsTextListY) {
        // These values drive the y labels, the y-range widening and the y-label gutter. There is
        // no invalidate here either.
        this.elementsTextListY = elementsTextListY;
    }

    /*
     * This method allows you to instantiate a click on an item of the chart.
     * 此方法允许实例化对图表项的单击。
     */
    public void setListener(OnPointClickListener listener) {
        this.listener = listener;
    }

    /*
     * This method change map multiline
     * 此方法用于更改多裁切地图
     */
    public void setMultiArrayValues(List<List<ChartPoint>> valuesList) {
        this.valuesList = valuesList;
        this.setVisibility(View.VISIBLE);
        invalidate();
    }

    public void setNotTouchabled(boolean b) {
        touchNone = b;
    }

    public void setTextPointListener(TextPointListener textPointListener) {
    }

    public void setTextXListener(TextXListener textXListener) {
    }

    public void setTextYListener(TextYListener textYListener) {
    }

    public void setXAxisFontStyle(FontStyle2 fontStyle) {
        // A fresh paint replaces the default, so settings not repeated here (such as the default
        // size of 16) are lost.
        xAxisPaint = new TextPaint();
        xAxisPaint.setAntiAlias(true); // text antialiasing 抗锯齿
        xAxisPaint.setTypeface(fontStyle.typeface);
        xAxisPaint.setTextSize(h0_2.F(fontStyle.textSize));
        xAxisPaint.setColor(fontStyle.color); // 字体颜色
        xAxisPaint.setTextAlign(Paint.Align.CENTER);
        invalidate();
    }

    /**
     * 计算索引i的点的x坐标
     */
    public float calcolaCoordinataX(int i, int num) {
        int realLarghezza = larghezza;
        float calcolaCoordinataX = realLarghezza * (i - minValueX) / (getArrayValuesValid(num).size() - 1 - minValueX);
        return calcolaCoordinataX;
    }

    /*
     * This method calculates the y-coordinate of the point with index i.
     * 此方法计算索引i的点的y坐标。
     */
    public float calcolaCoordinataY(int i, int num) {
        float realAltezza = altezza;
        float calcolaCoordinataY = realAltezza - (realAltezza * (getArrayValuesValid(num).get(i).value - minValueY)) / (maxValueY - minValueY);
        return calcolaCoordinataY;
    }

    /**
     * Disegna il rettangolo contenete l'area in cui sono presenti le coordinate
     * 绘制包含坐标点的矩形区域
     */
    private void drawRectBackground(Canvas bitmapCanvas, Rect rect, int biullsetX, int biullsetY, Paint paint) {
        // hrizontal
        bitmapCanvas.drawLine(rect.left - biullsetX, rect.top - biullsetY, rect.right + biullsetX, rect.top - biullsetY, paint);
        bitmapCanvas.drawLine(rect.left - biullsetX, rect.top - biullsetY, rect.left - biullsetX, rect.bottom + biullsetY, paint);
        bitmapCanvas.drawLine(rect.right + biullsetX, rect.top - biullsetY, rect.right + biullsetX, rect.bottom + biullsetY, paint);
        bitmapCanvas.drawLine(rect.left - biullsetX, rect.bottom + biullsetY, rect.right + biullsetX, rect.bottom + biullsetY, paint);
    }

}
