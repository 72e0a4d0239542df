// Stand-in for the achartengine chart library: a View drawing its line, bar or pie chart plainly in onDraw.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Touch does nothing in this stub and the view has no repaint or zoom methods; achartengine's
 * GraphicalView pans and zooms on touch when the renderer allows it.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer xy;
	private final boolean bars;
	private final CategorySeries categories;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, boolean bars) {
		super(context);
		this.dataset = dataset;
		this.xy = renderer;
		this.renderer = renderer;
		this.bars = bars;
		this.categories = null;
	}

	GraphicalView(Context context, CategorySeries categories, DefaultRenderer renderer) {
		super(context);
		this.dataset = null;
		this.xy = null;
		this.renderer = renderer;
		this.bars = false;
		this.categories = categories;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), titleSize = renderer.getChartTitleTextSize();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(titleSize);
		paint.setTextAlign(Paint.Align.CENTER);
		if (renderer.getChartTitle() != null)
			canvas.drawText(renderer.getChartTitle(), w / 2, titleSize, paint);
		float bottom = drawLegend(canvas, w, h);
		if (xy != null)
			drawXY(canvas, new RectF(renderer.getLabelsTextSize() * 3, titleSize * 1.5f, w - renderer.getLabelsTextSize(), bottom - renderer.getLabelsTextSize() * 2));
		else
			drawPie(canvas, new RectF(0, titleSize * 1.5f, w, bottom));
	}

	private int count() {
		return xy != null ? dataset.getSeriesCount() : categories.getItemCount();
	}

	private String title(int i) {
		return xy != null ? dataset.getSeriesAt(i).getTitle() : categories.getCategory(i);
	}

	/**
	 * When there are fewer renderers than slices or series, this stub reuses them by index modulo
	 * their count, or uses a new SimpleSeriesRenderer if there are none; achartengine rejects such
	 * mismatches in ChartFactory.
	 */
	private SimpleSeriesRenderer seriesRenderer(int i) {
		int n = renderer.getSeriesRendererCount();
		return n == 0 ? new SimpleSeriesRenderer() : renderer.getSeriesRendererAt(i % n);
	}

	/** Draws colour boxes with titles in rows at the bottom; returns the top of the legend. */
	private float drawLegend(Canvas canvas, float w, float h) {
		int n = count();
		float size = renderer.getLegendTextSize(), line = size * 1.5f, x = 0;
		float[] xs = new float[n];
		int[] rows = new int[n];
		int row = 0;
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < n; i++) {
			float itemWidth = size * 2.5f + paint.measureText(String.valueOf(title(i)));
			if (x > 0 && x + itemWidth > w) {
				x = 0;
				row++;
			}
			xs[i] = x;
			rows[i] = row;
			x += itemWidth;
		}
		float top = n == 0 ? h : h - (row + 1) * line;
		for (int i = 0; i < n; i++) {
			float y = top + rows[i] * line + size;
			paint.setColor(seriesRenderer(i).getColor());
			canvas.drawRect(xs[i], y - size * 0.8f, xs[i] + size, y, paint);
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(String.valueOf(title(i)), xs[i] + size * 1.5f, y, paint);
		}
		return top;
	}

	private void drawXY(Canvas canvas, RectF area) {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		minX = range(xy.getXAxisMin(), minX, 0);
		maxX = range(xy.getXAxisMax(), maxX, minX + 1);
		minY = range(xy.getYAxisMin(), minY, 0);
		maxY = range(xy.getYAxisMax(), maxY, minY + 1);
		if (maxX <= minX)
			maxX = minX + 1;
		if (maxY <= minY)
			maxY = minY + 1;
		float labelSize = xy.getLabelsTextSize();
		paint.setStrokeWidth(1);
		paint.setTextSize(labelSize);
		// Y labels and horizontal grid
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0, n = xy.getYLabels(); n > 0 && i <= n; i++) {
			double v = minY + i * (maxY - minY) / n;
			float y = py(v, minY, maxY, area);
			paint.setColor(xy.getLabelsColor());
			canvas.drawText(label(v), area.left - labelSize / 3, y + labelSize / 3, paint);
			if (xy.isShowGrid()) {
				paint.setColor(xy.getAxesColor());
				canvas.drawLine(area.left, y, area.right, y, paint);
			}
		}
		// X labels: numeric ones, then the text labels, with vertical grid
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0, n = xy.getXLabels(); n > 0 && i <= n; i++)
			xLabel(canvas, minX + i * (maxX - minX) / n, label(minX + i * (maxX - minX) / n), minX, maxX, area);
		for (Map.Entry<Double, String> e : xy.getXTextLabels().entrySet())
			if (e.getKey() >= minX && e.getKey() <= maxX)
				xLabel(canvas, e.getKey(), e.getValue(), minX, maxX, area);
		paint.setColor(xy.getAxesColor());
		canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
		canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);

		// Series beyond the renderer count are skipped without any error, where achartengine would
		// already have thrown when the view was made.
		int seriesCount = Math.min(dataset.getSeriesCount(), xy.getSeriesRendererCount());
		float unit = px(minX + 1, minX, maxX, area) - area.left;
		float group = (float) (unit / (1 + xy.getBarSpacing())), barWidth = group / Math.max(1, seriesCount);
		for (int s = 0; s < seriesCount; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = (XYSeriesRenderer) xy.getSeriesRendererAt(s);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = px(series.getX(i), minX, maxX, area), y = py(series.getY(i), minY, maxY, area);
				paint.setColor(r.getColor());
				if (bars) {
					float left = x - group / 2 + s * barWidth;
					paint.setStyle(Paint.Style.FILL);
					canvas.drawRect(left, Math.min(y, py(Math.max(minY, 0), minY, maxY, area)), left + barWidth,
							Math.max(y, py(Math.max(minY, 0), minY, maxY, area)), paint);
					x = left + barWidth / 2;
				} else {
					if (i == 0)
						path.moveTo(x, y);
					else
						path.lineTo(x, y);
					drawPoint(canvas, r, x, y);
				}
				if (r.isDisplayChartValues()) {
					paint.setStyle(Paint.Style.FILL);
					paint.setTextSize(r.getChartValuesTextSize());
					canvas.drawText(label(series.getY(i)), x, y - r.getChartValuesSpacing(), paint);
				}
			}
			if (!bars) {
				paint.setColor(r.getColor());
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(r.getLineWidth());
				canvas.drawPath(path, paint);
				paint.setStrokeWidth(1);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}

	private void drawPoint(Canvas canvas, XYSeriesRenderer r, float x, float y) {
		PointStyle style = r.getPointStyle();
		if (style == null)
			return;
		float s = xy.getPointSize();
		paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		Path p = new Path();
		switch (style) {
		case CIRCLE:
			canvas.drawCircle(x, y, s, paint);
			return;
		case SQUARE:
			canvas.drawRect(x - s, y - s, x + s, y + s, paint);
			return;
		case DIAMOND:
			p.moveTo(x, y - s);
			p.lineTo(x + s, y);
			p.lineTo(x, y + s);
			p.lineTo(x - s, y);
			break;
		case TRIANGLE:
			p.moveTo(x, y - s);
			p.lineTo(x + s, y + s);
			p.lineTo(x - s, y + s);
			break;
		}
		p.close();
		canvas.drawPath(p, paint);
	}

	private void xLabel(Canvas canvas, double v, String text, double minX, double maxX, RectF area) {
		float x = px(v, minX, maxX, area);
		paint.setColor(xy.getLabelsColor());
		paint.setTextSize(xy.getLabelsTextSize());
		canvas.drawText(text, x, area.bottom + xy.getLabelsTextSize() * 1.3f, paint);
		if (xy.isShowGrid()) {
			paint.setColor(xy.getAxesColor());
			canvas.drawLine(x, area.top, x, area.bottom, paint);
		}
	}

	private void drawPie(Canvas canvas, RectF area) {
		double total = 0;
		for (int i = 0; i < categories.getItemCount(); i++)
			total += categories.getValue(i);
		if (total <= 0)
			return;
		float radius = Math.min(area.width(), area.height()) * 0.35f, cx = area.centerX(), cy = area.centerY();
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float start = 0;
		paint.setTextSize(renderer.getLabelsTextSize());
		for (int i = 0; i < categories.getItemCount(); i++) {
			float sweep = (float) (categories.getValue(i) / total * 360);
			SimpleSeriesRenderer r = seriesRenderer(i);
			paint.setColor(r.getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			double mid = Math.toRadians(start + sweep / 2);
			float lx = cx + (float) Math.cos(mid) * radius * 1.1f, ly = cy + (float) Math.sin(mid) * radius * 1.1f;
			String text = categories.getCategory(i) + (r.isDisplayChartValues() ? " " + label(categories.getValue(i)) : "");
			paint.setColor(renderer.getLabelsColor());
			paint.setTextAlign(lx < cx ? Paint.Align.RIGHT : Paint.Align.LEFT);
			canvas.drawText(text, lx, ly, paint);
			start += sweep;
		}
	}

	private static double range(double set, double data, double empty) {
		return !Double.isNaN(set) ? set : data != Double.MAX_VALUE && data != -Double.MAX_VALUE ? data : empty;
	}

	private static float px(double x, double minX, double maxX, RectF a) {
		return a.left + (float) ((x - minX) / (maxX - minX)) * a.width();
	}

	private static float py(double y, double minY, double maxY, RectF a) {
		return a.bottom - (float) ((y - minY) / (maxY - minY)) * a.height();
	}

	private static String label(double v) {
		return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.valueOf(v);
	}
}
