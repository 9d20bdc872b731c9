/*
 * Paints a miniature, data-free preview of a dashboard layout onto a canvas. draw fills the
 * background, then walks the items of the flow layout definition _def, turns each item's block
 * position and span into a pixel card, and draws the card, an optional title and a sketch of the
 * widget's visualization. drawItem picks the sketch from the visualization type string and feeds
 * it the double[] at the same index in _data. Every sketch reads values as percentages of its box.
 * draw resets _itemSize and _itemSpacing, and the series renderers read both for item width and
 * gaps. _theme, _def and a _data list with one array per layout item must all be set before draw
 * or sizeChanged has anything to render.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class DynamicThumbnailBase extends PathIconView implements
		FlowLayoutDataSource {

	/**
	 * drawSparkline wraps its read index back to 0 on reaching this count, so it never reads past
	 * index 49. Each row takes 7 values, so seven rows read indices 0 to 48 and the eighth row
	 * reads 49 and then restarts at 0.
	 */
	private static final int NUM_TOTDATA = 50;

	/**
	 * Nominal width of one chart item, set by draw to 3% of the thumbnail's smaller side. The
	 * financial and line series use it directly for candle width and point offsets.
	 */
	protected float _itemSize;
	/**
	 * Gap between chart items. draw overwrites it with 2 raw units on every pass, so a value from
	 * setLargeMode only holds for layers drawn outside draw.
	 */
	protected float _itemSpacing;

	/**
	 * A title is drawn only when this flag, the widget's own title visibility and a text size
	 * above the theme body font size are all true.
	 */
	public boolean showTitles;

	/**
	 * Supplies every background, brush and conditional-format colour; draw reads it without a null
	 * check once _def is set.
	 */
	protected DashboardTheme _theme;

	/**
	 * Layout grid: block counts for the viewport plus items that each give a column, row, width
	 * and height in blocks. While it is null, draw and sizeChanged do nothing beyond the base
	 * class.
	 */
	protected FlowLayoutDefinition _def;

	/**
	 * Untyped list whose element at each layout index is cast to double[] and handed to that
	 * item's sketch, so it must hold at least as many arrays as _def has items.
	 */
	protected ArrayList _data;

	/**
	 * When false, draw finishes with a 1-unit outline around the whole thumbnail in the theme
	 * divider colour with alpha 20 applied.
	 */
	public boolean hideBorder;

	/**
	 * Sets how many brushes column and bar series cycle through: the whole brushes array when
	 * true, otherwise only the series count.
	 */
	boolean _useColorsPerItem;

	/**
	 * With one series, bars and columns take the brushes in turn, one colour per item.
	 */
	public void setUseColorsPerItem(boolean value) {
		this._useColorsPerItem = value;
	}

	/**
	 * A chart layer drawn on its own (drawChartLayer without draw) keeps this gap between items:
	 * wider for a large thumbnail.
	 */
	public void setLargeMode(boolean value) {
		// densify scales the 4 or 2 before it is stored.
		this._itemSpacing = NativeUIUtility.utility().densify(value ? 4 : 2);
	}

	/**
	 * A null context id is passed through to the String constructor.
	 */
	public DynamicThumbnailBase() { this((String)null); }

	public DynamicThumbnailBase(String contextId){
		super(contextId);
	}
	
	/**
	 * Fills an array of the requested length with random values from rnd.next(25, 100), the same
	 * percentage scale the sketches divide by 100.
	 */
	public double[] generateData(int size) {
		RandomNumberGenerator rnd = new RandomNumberGenerator();
		double[] values = new double[size];

		for (int i = 0; i < size; i++) {
			values[i] = rnd.next(25, 100);
		}

		return values;
	}

	/**
	 * The flow layout source reports zero items and zero block spans; the positions draw uses come
	 * from _def instead.
	 */
	@Override
	public int horizontalBlocksForItemInFlowLayout(int index) {
		return 0;
	}

	/**
	 * Fixed viewport of 60 horizontal and 60 vertical blocks.
	 */
	@Override
	public int numberOfHorizontalBlocksInFlowLayoutViewport() {
		return 60;
	}

	@Override
	public int numberOfItemsInFlowLayout() {
		return 0;
	}

	@Override
	public int numberOfVerticalBlocksInFlowLayoutViewport() {
		return 60;
	}

	@Override
	public int verticalBlocksForItemInFlowLayout(int index) {
		return 0;
	}

	@Override
	public void sizeChanged(int width, int height) {
		// Re-renders only once a layout exists, because without _def draw has nothing to place.
		super.sizeChanged(width, height);

		if (this._def != null)
			render(false);
	}

	public void setModel(String content, Widget model, DashboardDocument module) {

	}

	@Override
	public Object resolveDrawingInfo() {
		return super.resolveDrawingInfo();
	}

	@Override
	public void draw(Canvas canvas, int width, int height, Object drawingInfo) {
		// The base class draws first, so the dashboard preview is painted over whatever it
		// produces.
		super.draw(canvas, width, height, drawingInfo);

		if (this._def != null) {
			// Sizes follow the smaller side. For a 400 by 300 thumbnail, minsize is 300, padding
			// is 6, _itemSize is 9 and textSize is 9.
			float minsize = Math.min(width, height);
			float padding = (float) (0.02 * minsize);

			// A fixed 2 here replaces any density-scaled value set through setLargeMode.
			this._itemSpacing = 2;
			this._itemSize = (float) (.03 * minsize);

			// The cast truncates the text size to whole units, so 0.03 times 250 becomes 7 rather
			// than 7.5.
			float textSize = (int) (.03 * minsize);
			float totalHorizontalGapWidth = width;
			float totalVerticalGapHeight = height;

			this.drawRect(canvas, 0, 0, totalHorizontalGapWidth,
					totalVerticalGapHeight, this._theme
							.getDashboardBackgroundColor(), 0, 0);

			// Pixels per layout block on each axis. A 400-wide view with 20 horizontal blocks
			// gives 20 pixels per block.
			float singleWidth = totalHorizontalGapWidth
					/ this._def.numberOfHorizontalBlocks;
			float singleHeight = totalVerticalGapHeight
					/ this._def.numberOfVerticalBlocks;
			// The shadow scales with the thumbnail, at the theme's shadow size per 1000 pixels of
			// the smaller side, and is capped at the theme size itself. With minsize 300 and a
			// theme size of 10, the shadow is 3.
			float dashboardShadowSize = (minsize / 1000)
					* this._theme.getWidgetShadowSize();
			dashboardShadowSize = Math.min(dashboardShadowSize, this._theme
					.getWidgetShadowSize());

			// _def.items, getWidgetAtIndex and _data are all read with the same index, so the
			// three must line up item for item.
			for (int index = 0; index < this._def.items.size(); index++) {
				FlowlayoutItemInfo info = this._def.items.get(index);
				Widget widgetAtIndex = this.getWidgetAtIndex(index);
				// Each card is inset by the shadow size on every side. Column 2 spanning 4 blocks
				// of 20 pixels with a shadow of 3 gives x 43 and width 74.
				float widgetWidth = (info.width * singleWidth);
				widgetWidth -= (2 * dashboardShadowSize);

				float widgetHeight = (info.height * singleHeight);
				widgetHeight -= (2 * dashboardShadowSize);

				float widgetX = (info.column * singleWidth) + (dashboardShadowSize);
				float widgetY = (info.row * singleHeight) + (dashboardShadowSize);

				this.drawRect(canvas, widgetX, widgetY, widgetWidth,
						widgetHeight, this._theme.getWidgetBackgroundColor(),
						0, 0);

				// The title is only worth drawing when the scaled text is larger than the theme's
				// body font; on small thumbnails it is skipped.
				if (this.showTitles && widgetAtIndex.getIsTitleVisible()
						&& textSize > ThemeManager.theme().getFontSizeBody()) {
					this.drawTitle(canvas, widgetX + padding, widgetY + padding,
							widgetWidth, padding, widgetAtIndex.getTitle(),
							textSize);
				}

				// The sketch is shifted down by padding and loses padding at top and bottom but
				// keeps its full width. The whole view's width and height are passed so that
				// grid-like sketches size their rows from the thumbnail rather than from the card.
				this.drawItem(canvas, widgetX, widgetY + padding, widgetWidth,
						widgetHeight - (2 * padding), padding,
						widgetAtIndex,
						(double[]) this._data.get(index), width, height);
			}

			// The outline is drawn last so it sits on top of every card.
			if (!hideBorder) {
				// Draw border
				this.drawRect(canvas, 0, 0, width, height, 0, ColorUtility
						.applyAlphaToColor(20, ThemeManager.theme()
								.getDividerColor().getColor()), 1);
			}
		}
	}

	/**
	 * Draws this thumbnail into a region of another view's canvas.
	 */
	public void drawThumb(Canvas canvas, float x, float y, float width, float height) {
		// Translating lets draw keep its 0,0 origin while landing at x,y; the restore stops the
		// translation from leaking into the host view's later drawing.
		canvas.save();
		canvas.translate(x, y);
		draw(canvas, (int) width, (int) height, resolveDrawingInfo());
		canvas.restore();
	}

	protected Widget getWidgetAtIndex(int index) {
		return null;
	}

	/**
	 * The height passed here is the card padding. The font size is converted back with dedensify
	 * before drawText receives it.
	 */
	private void drawTitle(Canvas canvas, float x, float y, float width,
						   float height, String title, float fontSize) {
		this.drawText(canvas, title, x, y, width, height,
				this._theme.getForegroundColor(), ThemeManager.theme()
						.getDrawingRegularFont(),
				NativeUIUtility.utility().dedensify((int) fontSize));
	}

	/**
	 * Draws one widget's sketch inside its card. Unknown types, or settings with no visualization
	 * type, leave the card empty.
	 */
	private void drawItem(Canvas canvas, float x, float y, float width,
						  float height, float padding, Widget info, double[] data,
						  float fullWidth, float fullHeight) {
		// The save and clip keep a sketch from spilling into neighbouring cards; restoreCanvas at
		// the end pops this state on every branch.
		this.saveCanvas(canvas);
		this.clipCanvas(canvas, x, y, width, height);

		String vizType = info.getVisualizationSettings() == null ? null
				: info.getVisualizationSettings().getVisualizationType();

		if (vizType != null) {

			if (vizType.equals("CHART")) {
				ChartVisualizationSettings settings = (ChartVisualizationSettings) info
						.getVisualizationSettings();
				// The offset is clamped to 0 or more and the count to at least 1, so
				// resolveBrushes always returns at least one colour.
				int brushOffset = Math.max(0, this.getBrushOffset(settings));
				int brushesCount = Math.max(1, this.getSeriesCount(settings));
				int[] brushes = this.resolveBrushes(brushOffset, brushesCount);

				DashboardChartType layer = settings.getChartType();

				// Time series charts are previewed as plain lines.
				if (layer == DashboardChartType.TIME_SERIES)
					layer = DashboardChartType.LINE;

				this.drawChartLayer(canvas, x, y, width, height, padding,
						info, data, fullWidth, fullHeight, layer, brushesCount,
						brushOffset, brushes);

			} else if (vizType.equals("GRID") || vizType.equals("PIVOT")) {
				// Grids and pivots share the same striped-table look.
				this.drawGrid(canvas, x, y, width, height, fullWidth, fullHeight);
			} else if (vizType.equals("SPARKLINE")) {

				// The sparkline uses filled areas only when its settings are sparkline settings
				// with the AREA chart type; otherwise it draws lines. Each row shows 6 segments.
				boolean area = false;

				if (info.getVisualizationSettings() instanceof SparklineVisualizationSettings)
					area = ((SparklineVisualizationSettings) info
							.getVisualizationSettings()).getChartType() == DashboardChartType.AREA;

				this.drawSparkline(canvas, x, y, width, height, fullWidth,
						fullHeight, padding, 6, area, data);
			} else if (vizType.equals("TREE_MAP")) {
				this.drawTreeMap(canvas, x, y, width, height);
			} else if (vizType.equals("IMAGE")) {
				this.drawIconViz(canvas, VizIcons.icons()
						.getResourceVisualizationIcon(), x, y, width, height);
			} else if (vizType.equals("JS_EXTENSION")) {
				this.drawIconViz(canvas, VizIcons.icons()
						.getCustomVisualizationIcon(), x, y, width, height);
			} else if (vizType.equals("R_SCRIPT")) {
				this.drawIconViz(canvas, VizIcons.icons()
						.getScriptRVisualizationIcon(), x, y, width, height);
			} else if (vizType.equals("PYTHON_SCRIPT")) {
				this.drawIconViz(canvas, VizIcons.icons()
						.getScriptPythonVisualizationIcon(), x, y, width,
						height);
			} else if (vizType.equals("TEXT_BOX")) {
				this.drawIconViz(canvas, VizIcons.icons()
						.getTextboxVisualizationIcon(), x, y, width, height);
			} else if (vizType.equals("GAUGE")) {
				GaugeVisualizationSettings df = (GaugeVisualizationSettings) info
						.getVisualizationSettings();

				// Linear and bullet gauges become three horizontal bars cycling the low, high and
				// mid colours. Circular gauges become a half-ring, and single value gauges become
				// an icon. A view type not listed here draws nothing.
				switch (df.getViewType()) {
					case BULLET_GRAPH:
					case LINEAR: {
						this.drawBarSeries(canvas, false, x, y, width, height, 3,
								new int[] {
										this._theme.getCFLowColor(),
										this._theme.getCFHiColor(),
										this._theme.getCFMidColor() }, data);
						break;
					}
					case CIRCULAR: {
						this.drawRadialGauge(canvas, x, y, width, height, data);
						break;
					}
					case SINGLE_VALUE: {
						this.drawIconViz(canvas, VizIcons.icons()
								.getTextGaugeVisualizationIcon(), x, y, width,
								height);
						break;
					}
				}
			} else if (vizType.equals("MAP")) {
				this.drawIconViz(canvas, VizIcons.icons()
						.getMapVisualizationIcon(), x, y, width, height);
			} else if (vizType.equals("HEAT_MAP")) {
				this.drawIconViz(canvas, VizIcons.icons()
						.getHeatMapVisualizationIcon(), x, y, width, height);
			} else if (vizType.equals("CHOROPLETH_MAP")) {
				this.drawIconViz(canvas, VizIcons.icons()
						.getChoroplethMapVisualizationIcon(), x, y, width,
						height);
			} else if (vizType.equals("SCATTER_MAP")) {
				this.drawIconViz(canvas, VizIcons.icons()
						.getScatterMapVisualizationIcon(), x, y, width, height);
			} else if (vizType.equals("SINGLE_ROW")) {
				this.drawSingleRowViz(canvas, x, y, width, height, fullWidth,
						fullHeight);
			} else if (vizType.equals("INDICATOR")
					|| vizType.equals("INDICATOR_TARGET")) {
				this.drawIconViz(canvas, VizIcons.icons()
						.getKpiVisualizationIcon(), x, y, width, height);
			}
		}

		// Pairs with the saveCanvas at the top so the clip is removed before the next card.
		this.restoreCanvas(canvas);
	}

	/**
	 * Centres a square icon whose side is the shorter of width and height. A 100 by 60 box gives a
	 * 60 by 60 icon at x + 20, y.
	 */
	protected void drawIconViz(Canvas canvas, PathIcon icon, float x, float y,
							   float width, float height) {
		float size = Math.min(width, height);
		float localX = x + (width / 2f) - (size / 2f);
		float localY = y + (height / 2f) - (size / 2f);
		this.drawIcon(canvas, icon, 0, localX, localY, size, size, false, 0,
				0.0);
	}

	/**
	 * Draws three concentric guide circles at the card centre, at the full radius, half of it and
	 * a tenth of it, all in the foreground colour at 20% opacity. A 120 by 80 box with padding 5
	 * gives radii of 35, 17.5 and 3.5.
	 */
	private void drawRadialAxis(Canvas canvas, float x, float y, float width,
								float height, float padding) {
		float size = Math.min(width, height) - (2 * padding);

		float center = x + width / 2;
		float radius = size / 2;

		float outterRadius = radius;
		float innerRadius = (float) (.5 * outterRadius);

		// Outter
		this.drawCircle(canvas, center, (y + height / 2), outterRadius, 0,
				ColorUtility.transitionAlpha(this._theme.getForegroundColor(),
						DashboardTheme.OPACITY_20), 1);

		// Inner
		this.drawCircle(canvas, center, (y + height / 2), innerRadius, 0,
				ColorUtility.transitionAlpha(this._theme.getForegroundColor(),
						DashboardTheme.OPACITY_20), 1);

		// Core
		this.drawCircle(canvas, center, (y + height / 2),
				(float) (.1 * outterRadius), 0, ColorUtility
						.transitionAlpha(this._theme.getForegroundColor(),
								DashboardTheme.OPACITY_20), 1);
	}

	/**
	 * Returns how many items of _itemSize plus _itemSpacing fit across, rounded up and capped at
	 * the data length. Width 100 with sizes 9 and 2 gives ceil(9.09) = 10; a width of 0 gives 0,
	 * so the series loops draw nothing.
	 */
	private int calculateNumberOfPoints(int totalPoints, float effectiveWidth) {

		return Math.min((int) Math
				.ceil((double) effectiveWidth / (_itemSize + _itemSpacing)),
				totalPoints);
	}

	/**
	 * Stretches items so that the items plus their gaps fill the width exactly. Width 100 over 10
	 * points gives 10 - 2 = 8.
	 */
	private float calculateItemSize(int numberOfPoints, float effectiveWidth) {
		return (effectiveWidth / numberOfPoints) - this._itemSpacing;
	}

	/**
	 * Produces one colour per series, starting from the theme brush at the given offset; the count
	 * is raised to at least 1.
	 */
	protected int[] resolveBrushes(int brushOffset, int brushesCount) {
		brushesCount = Math.max(1, brushesCount);

		int[] brushes = new int[brushesCount];

		for (int iBrush = 0; iBrush < brushesCount; iBrush++) {
			brushes[iBrush] = VisualizationHelper.resolveBrushForIndex(
					this._theme, brushOffset, iBrush);

		}

		return brushes;
	}

	/**
	 * Uses the settings' brush offset unless the data layer marks it as a null int, in which case
	 * the offset is 0.
	 */
	private int getBrushOffset(ChartVisualizationSettings settings) {
		int offset = 0;

		if (!NativeDataLayerUtility.isNullInt(settings.getBrushOffsetIndex()))
			offset = NativeDataLayerUtility.unwrapInt(settings
					.getBrushOffsetIndex());
		return offset;
	}

	/**
	 * Counts the left-axis fields, or uses 1 when that list is absent. An empty list falls back to
	 * the series list size, and the result is at least 1. For example, an empty field list with 3
	 * series gives 3.
	 */
	private int getSeriesCount(ChartVisualizationSettings settings) {
		int count = 0;

		if (settings.getLeftAxisFields() != null)
			count = settings.getLeftAxisFields().size();

		else
			count = 1;

		if (count == 0 && settings.getSeries() != null)
			count = settings.getSeries().size();

		return Math.max(count, 1);
	}

	/**
	 * Vertical columns drawn from left to right. Each top sits at the value's share of the height
	 * below y; with y 0, height 100 and value 75, posY is 25 and the column is 73 tall.
	 */
	private void drawColumnSeries(Canvas canvas, boolean stacked, float x,
								  float y, float width, float height, int seriesCount,
								  int[] brushes, double[] data) {
		int numberOfPoints = this.calculateNumberOfPoints(data.length, width);
		float itemSize = this.calculateItemSize(numberOfPoints, width);
		int brushIndex = 0;
		float posX = this._itemSpacing + x;

		for (int index = 0; index < numberOfPoints; index++) {
			float posY = (float) (y + height * (1 - ((data[index]) / 100)));
			float columnHeight = y + (height - posY - _itemSpacing);

			// A stacked column is cut into seriesCount equal pieces and painted top-down from the
			// last series to series 0, so brushes needs at least seriesCount entries.
			if (stacked) {
				float singleColumnHeight = columnHeight / seriesCount;

				for (int iSerie = seriesCount - 1; iSerie >= 0; iSerie--) {

					this.drawRect(canvas, posX, posY, itemSize,
							singleColumnHeight, brushes[iSerie], 0, 0);
					posY += singleColumnHeight;
				}

			} else {
				this.drawRect(canvas, posX, posY, itemSize, columnHeight,
						brushes[brushIndex], 0, 0);

				// With one series and 6 brushes, colour per item cycles brushes 0 to 5 across the
				// columns; otherwise every column takes brush 0.
				if (++brushIndex >= (_useColorsPerItem ? brushes.length : seriesCount))
					brushIndex = 0;

			}

			posX += itemSize + this._itemSpacing;
		}
	}

	/**
	 * Candle or OHLC sketch. A rise or equal value takes brushes[1] and a fall takes brushes[0];
	 * only those two slots are read. The first point is compared with 0.
	 */
	private void drawFinancialSeries(Canvas canvas, boolean isCandle, float x,
									 float y, float width, float height, int[] brushes,
									 double[] data) {
		int numberOfPoints = this.calculateNumberOfPoints(data.length, width);
		float itemSize = this.calculateItemSize(numberOfPoints, width);
		float posX = this._itemSpacing + x;
		double prevValue = 0;

		for (int index = 0; index < numberOfPoints; index++) {
			double rawValue = data[index];
			double value = rawValue / 100;
			int color = rawValue >= prevValue ? brushes[1] : brushes[0];

			// For height 100 and value 60: startY is 40 and valueHeight is 60, so the wick runs
			// from 40 to 88 and the body or ticks span 52 to 70.
			float startY = y + (float) (height * (1 - (value)));
			double valueHeight = (float) (height * (value));
			float topY = (float) (startY + (valueHeight * .8));
			float bottomY = (float) (startY + (valueHeight * .2));
			float middleY = (float) (startY + (valueHeight * .5));

			// The wick position and candle width use _itemSize, while stepping to the next point
			// uses the stretched itemSize.
			float centerX = posX + (this._itemSize / 2);

			this.drawLine(canvas, centerX, startY, centerX, topY, color, 1);

			if (isCandle) {
				this.drawRect(canvas, posX, bottomY, _itemSize, middleY
						- bottomY, color, 0, 0);
			} else {
				// OHLC ticks: the open tick points left at the 20% level and the close tick points
				// right at the 50% level.
				this.drawLine(canvas, posX, bottomY, centerX, bottomY, color, 1);
				this.drawLine(canvas, centerX, middleY, posX + _itemSize,
						middleY, color, 1);
			}

			posX += itemSize + this._itemSpacing;
			prevValue = rawValue;
		}
	}

	/**
	 * Appends one series' outline to the current path without stroking it. It returns the x of the
	 * first point in the CPPoint x field and the x of the last point in its y field; with a single
	 * point the last x stays 0.
	 */
	private CPPoint drawLineSeries(Canvas canvas, int seriesIndex, boolean step,
								   boolean stacked, float x, float y, float height, float itemSize,
								   int numberOfPoints, int totalSeries, double[] data) {
		float initialItemX = 0.0f;
		float baseline = y + height - _itemSpacing;

		float posX = this._itemSpacing + x;
		float finalItemX = 0.0f;
		float lastY = 0.0f;

		for (int iPoint = 0; iPoint < numberOfPoints; iPoint++) {
			double value = data[iPoint] / 100;

			// Unstacked series are lifted by 0.1 per series index unless that would reach 1. A
			// value of 0.5 in series 2 becomes 0.7, while 0.95 in series 1 stays 0.95.
			if (!stacked) {
				double newValue = value + seriesIndex * .1;

				if (newValue < 1)
					value = newValue;
			}

			float valueY = (float) (y + (height * (1 - value)));

			// Stacked series get an equal share of the height above the baseline per index. With
			// the baseline at 98 and a point 50 above it over 2 series, series 0 sits at 73 and
			// series 1 at 48.
			if (stacked)
				valueY = baseline
						- (baseline - valueY) / totalSeries
						* (seriesIndex + 1);

			if (iPoint == 0) {
				// Step lines begin with a horizontal run the width of an item. Later points drop
				// or rise vertically from lastY at posX and then run flat.
				if (step) {
					this.moveTo(canvas, posX, valueY);
					this.lineTo(canvas, posX + _itemSize, valueY);
					initialItemX = posX;
				} else {
					initialItemX = posX + (_itemSize / 2);
					this.moveTo(canvas, initialItemX, valueY);
				}
			} else {
				if (step) {

					this.lineTo(canvas, posX, lastY);
					this.lineTo(canvas, posX, valueY);
					finalItemX = posX + this._itemSize;
					this.lineTo(canvas, finalItemX, valueY);
				} else {
					finalItemX = posX + (this._itemSize / 2);
					this.lineTo(canvas, finalItemX, valueY);
				}
			}

			posX += this._itemSpacing + itemSize;
			lastY = valueY;
		}

		return new CPPoint(initialItemX, finalItemX);
	}

	/**
	 * Series are drawn from last to first, so series 0 ends up on top. Each pass saves the canvas,
	 * builds the path, outlines it in the series brush and, for areas, fills a second copy of the
	 * path.
	 */
	private void drawLineTypeSeries(Canvas canvas, boolean line, boolean step,
									boolean stacked, float x, float y, float width, float height,
									int seriesCount, int[] brushes, double[] data) {
		int numberOfPoints = this.calculateNumberOfPoints(data.length, width);
		float itemSize = this.calculateItemSize(numberOfPoints, width);
		float baseline = y + height - _itemSpacing;

		for (int iSerie = seriesCount - 1; iSerie >= 0; iSerie--) {
			this.saveCanvas(canvas);
			// Resetting before and after each series keeps paths from piling up across series.
			this.resetPath(canvas);

			this.drawLineSeries(canvas, iSerie, step, stacked, x, y, height,
					itemSize, numberOfPoints, seriesCount, data);
			this.fillShape(canvas, 0, brushes[iSerie], 1);

			if (!line) {
				this.resetPath(canvas);

				CPPoint point = this.drawLineSeries(canvas, iSerie, step,
						stacked, x, y, height, itemSize, numberOfPoints,
						seriesCount, data);

				// Complete shape
				this.lineTo(canvas, point.y, baseline);
				this.lineTo(canvas, point.x, baseline);
				this.closePath(canvas);

				// Fill shape
				this.fillShape(canvas, ColorUtility.applyAlphaToColor(100,
						brushes[iSerie]), 0, 0);
			}

			this.resetPath(canvas);
			this.restoreCanvas(canvas);
		}
	}

	/**
	 * Horizontal bars drawn from top to bottom. Their count and thickness come from the height
	 * minus one gap, and each bar's length is its value's share of the width: width 200 and value
	 * 40 give 80.
	 */
	private void drawBarSeries(Canvas canvas, boolean stacked, float x, float y,
							   float width, float height, int iSeries, int[] brushes,
							   double[] data) {
		int numberOfPoints = this.calculateNumberOfPoints(data.length, height
				- _itemSpacing);
		int brushIndex = 0;
		float itemSize = this.calculateItemSize(numberOfPoints, height
				- _itemSpacing);
		float posY = this._itemSpacing + y;

		for (int index = 0; index < numberOfPoints; index++) {
			float w = (float) (width * ((data[index]) / 100));
			float h = itemSize;
			float posX = this._itemSpacing + x;

			// Stacked bars are split into iSeries equal segments laid left to right with brushes 0
			// to iSeries - 1.
			if (stacked) {
				float singleColumnWidth = w / iSeries;

				for (int iSerie = 0; iSerie < iSeries; iSerie++) {
					this.drawRect(canvas, posX, posY, singleColumnWidth, h,
							brushes[iSerie], 0, 0);
					posX += singleColumnWidth;
				}
			} else {
				this.drawRect(canvas, posX, posY, w, h, brushes[brushIndex], 0,
						0);
				if (++brushIndex >= (_useColorsPerItem ? brushes.length : iSeries))
					brushIndex = 0;
			}

			posY += itemSize + this._itemSpacing;
		}
	}

	/**
	 * Plots 10 points, with point i using data[i] for x and data[i + 1] for y, so the data needs
	 * at least 11 values. x is measured from the right edge: value 25 in a 100-wide box lands at x
	 * + 75.
	 */
	private void drawScatter(Canvas canvas, boolean useSize, float x, float y,
							 float width, float height, int brush, double[] data) {
		int totalPoints = 10;
		int maxSize = 5;

		maxSize = NativeUIUtility.utility().densify(maxSize);

		int valueY = 1;

		for (int i = 0; i < totalPoints; i++) {
			double valueX = data[i];
			valueY = i + 1;
			double value = data[valueY];

			float itemX = (float) (x + (width * (1 - (valueX / 100))));
			float itemY = (float) (y + (height * (1 - (value / 100))));

			// A bubble's radius is the density-scaled 5 times the x share; a plain scatter point
			// uses 2. Each point is then shifted right by its own radius.
			float size = (float) (useSize ? maxSize * (valueX / 100) : 2);

			itemX += size;

			drawCircle(canvas, itemX, itemY, size, brush, 0, 0);
		}
	}

	/**
	 * Half-ring gauge. The CFNone arc spans 180 to 360 degrees, and a CFHi arc from 180 covers the
	 * value's share of that half; value 50 ends at 270.
	 */
	private void drawRadialGauge(Canvas canvas, float x, float y, float width,
								 float height, double[] data) {
		float size = Math.min(width, height);
		float radius = size / 2;

		float posX = x + ((width / 2) - radius);
		float posY = y + ((height / 2) - radius / 2);

		this.drawSlice(canvas, posX, posY, size, radius, 180, 360, .8f, .95f,
				this._theme.getCFNoneColor(), 0, 0);
		this.drawSlice(canvas, posX, posY, size, radius, 180,
				(float) (data[0] * 180 / 100) + 180, .8f, .95f, this._theme
						.getCFHiColor(), 0, 0);

	}

	/**
	 * Equal slices of 360 / iSlice degrees, so 6 slices are 60 degrees each. The square is centred
	 * along the longer side, doughnuts pass 0.5 instead of 0, and brushes needs iSlice entries.
	 */
	protected void drawPie(Canvas canvas, boolean doughnut, float x, float y,
						   float width, float height, int iSlice, int[] brushes) {
		float angle = (float) (360.0 / iSlice);
		float startAngle = 0;
		float innerRadius = doughnut ? .5f : 0;
		float size;

		float definitiveX = x;
		float definitiveY = y;

		if (width < height) {
			size = width;
			definitiveY += (height - width) / 2f;
		} else {
			size = height;
			definitiveX += (width - height) / 2f;
		}

		for (int i = 0; i < iSlice; i++) {
			float endAngle = startAngle + angle;

			this.drawSlice(canvas, definitiveX, definitiveY, size, size,
					startAngle, endAngle, innerRadius, 0.8f, brushes[i], 0, 0);

			startAngle = endAngle;
		}
	}

	/**
	 * Stacked trapezoids, each narrower by w than the one above. With effective width 100,
	 * innerWidth is 55, so the top edge is 45 and w is 9; 5 steps narrow 45, 36, 27, 18, 9 down to
	 * a point at 0.
	 */
	private void drawFunnel(Canvas canvas, float x, float y, float width,
							float height, int iSteps, int[] brushes) {
		float padding = this._itemSpacing;

		float effectiveWidth = width - (2 * padding);
		float innerWidth = (int) (effectiveWidth * .55);
		float l = 0;

		float effectiveHeight = height - (2 * padding);
		float h = effectiveHeight / iSteps;
		float space = effectiveWidth - innerWidth - l;
		float w = space / iSteps;
		float pt = iSteps * w;

		float cx = x + padding + (effectiveWidth / 2);

		float px = cx - (pt / 2);
		float py = y + padding;

		this.resetPath(canvas);

		for (int index = 0; index < iSteps; index++) {
			float tw = pt - w;
			float tx = cx - tw / 2;
			float ty = py + h;

			this.moveTo(canvas, px, py);
			this.lineTo(canvas, px + pt, py);
			this.lineTo(canvas, tx + tw, ty);
			this.lineTo(canvas, tx, ty);
			this.lineTo(canvas, px, py);

			this.fillShape(canvas, brushes[index], 0, 0);

			pt = tw;
			px = tx;
			py = ty;
			this.resetPath(canvas);
		}
	}

	/**
	 * Closed polygon per series around the centre, with 10 points for radial charts and 20 for
	 * polar ones. Each point's distance is 0.6 of its value share of the radius; radius 50 and
	 * value 0.8 give 24.
	 */
	private void drawRadialChart(Canvas canvas, boolean polar, float x, float y,
								 float w, float h, int iSeries, int[] brushes, double[] data) {
		int points = polar ? 20 : 10;
		float centerX = x + w / 2;
		float centerY = y + h / 2;

		float radius = Math.min(w / 2, h / 2);
		float localStartX = 0.0f;
		float localStartY = 0.0f;

		float angle = 360.0f / points;

		this.resetPath(canvas);

		for (int serie = 0; serie < iSeries; serie++) {
			float localAngle = 0;

			for (int iPoint = 0; iPoint < points; iPoint++) {
				double value = data[iPoint] / 100;

				// In polar mode the angle is recomputed from each value as 360 times its share, so
				// the fixed angular step only matters in radial mode.
				if (polar)
					localAngle = (float) (360 * value);

				float localRadius = (float) (.6 * value);
				float angleRad = CPMathUtility
						.convertDegreesToRadians(localAngle);
				localRadius *= radius;

				float localX = CPMathUtility.translateX(centerX, localRadius,
						angleRad);
				float localY = CPMathUtility.translateY(centerY, localRadius,
						angleRad);

				if (iPoint == 0) {
					this.moveTo(canvas, localX, localY);
					localStartX = localX;
					localStartY = localY;
				} else
					this.lineTo(canvas, localX, localY);

				localAngle += angle;
			}

			this.lineTo(canvas, localStartX, localStartY);
			this.fillShape(canvas, 0, brushes[serie], 1);
			this.resetPath(canvas);
		}

	}

	/**
	 * Fixed six-tile layout. The left half holds two equal halves; the right half holds two thirds
	 * on top of a bottom third split into two quarter-width tiles. An effective 100 by 90 area
	 * gives 50 by 45, 50 by 30 and 25 by 30 tiles.
	 */
	private void drawTreeMap(Canvas canvas, float x, float y, float width,
							 float height) {
		int totalBrushes = 6;
		int[] brushes = this.resolveBrushes(0, totalBrushes);

		float padding = this._itemSpacing;
		float posY = y + padding;
		float posX = x + padding;
		float effectiveWidth = width - (2 * padding);
		float effectiveHeight = height - (2 * padding);

		float w = effectiveWidth / 2;
		float h = effectiveHeight / 2;

		// Quad#1
		this.drawRect(canvas, posX, posY, w, h, brushes[0], 0, 0);

		// Quad#2
		this.drawRect(canvas, posX, posY + h, w, h, brushes[1], 0, 0);

		// Right side
		float hidden = effectiveHeight / 3;

		this.drawRect(canvas, posX + w, posY, w, hidden, brushes[2], 0, 0);

		// Quad#3
		this.drawRect(canvas, posX + w, posY + hidden, w, hidden, brushes[3], 0,
				0);

		// Quad#4
		float quarterWidth = effectiveWidth / 4;
		this.drawRect(canvas, posX + w, posY + 2 * hidden, quarterWidth, hidden,
				brushes[4], 0, 0);
		// Quad#5
		this.drawRect(canvas, posX + w + quarterWidth, posY + 2 * hidden,
				quarterWidth, hidden, brushes[5], 0, 0);
	}

	private void drawGrid(Canvas canvas, float x, float y, float width,
						  float height, float fullWidth, float fullHeight) {
		// The row height is 5% of the thumbnail's smaller side, clamped between densify(3) and
		// densify(8). A 300 side gives 15, which is clamped down to densify(8).
		float cellHeight = Math.max(Math.min(
				(int) (Math.min(fullWidth, fullHeight) * 0.05),
				NativeUIUtility.utility().densify(8)), NativeUIUtility
				.utility().densify(3));

		// The extra row covers the partial strip at the bottom, which the card clip trims.
		int rows = ((int) (height / cellHeight)) + 1;
		float cellWidth = (cellHeight * 2);
		int columns = (int) (width / cellWidth);
		float initialX = x;
		float initialY = y;
		float columnSize = NativeUIUtility.utility().densify(1);

		for (int iRow = 0; iRow < rows; iRow++) {
			boolean rowEven = iRow % 2 == 0;
			int evenColor = rowEven ? this._theme.getGridAltRowColor()
					: this._theme.getWidgetBackgroundColor();
			int evenColumnColor = !rowEven ? this._theme
					.getGridAltRowColor() : this._theme
					.getWidgetBackgroundColor();

			// Each band is painted from its top to the full height, and the next band paints over
			// the rest; the rows alternate colours.
			this.drawRect(canvas, x, initialY, width, height, evenColor,
					0, 0);

			initialX = x;

			for (int iIndex = 0; iIndex < columns; iIndex++) {
				// A 1-unit divider at the end of every double-width cell, in the colour opposite
				// to the row's.
				initialX += cellWidth;
				this.drawRect(canvas, initialX - columnSize, initialY,
						columnSize, cellHeight, evenColumnColor, 0, 0);
			}

			initialY += cellHeight;
		}
	}

	/**
	 * Same striped rows as drawGrid, but with column dividers only across 70% of the width; each
	 * row draws a 6-segment sparkline in the remaining space. Width 200 with a cell height of 8
	 * gives 8 columns of 16, 72 pixels left over and segments 72 / 6 - 2 = 10 wide.
	 */
	private void drawSparkline(Canvas canvas, float x, float y, float width,
							   float height, float fullWidth, float fullHeight, float padding,
							   int dashboardItemsToDisplay, boolean area, double[] data) {

		float cellHeight = Math.max(Math.min(
				(int) (Math.min(fullWidth, fullHeight) * 0.05),
				NativeUIUtility.utility().densify(8)), NativeUIUtility
				.utility().densify(3));

		int rows = ((int) (height / cellHeight)) + 1;
		float cellWidth = (cellHeight * 2);
		double sparklineWidth = width * 0.7;

		int columns = (int) (sparklineWidth / cellWidth);
		float initialX = x;

		float emptyWidth = (width - (columns * cellWidth));
		float initialY = y;
		float columnSize = NativeUIUtility.utility().densify(1);

		int dataNumber = 0;

		for (int iRow = 0; iRow < rows; iRow++) {
			boolean rowEven = iRow % 2 == 0;
			int evenColor = rowEven ? this._theme.getGridAltRowColor()
					: this._theme.getWidgetBackgroundColor();
			int evenColumnColor = !rowEven ? this._theme
					.getGridAltRowColor() : this._theme
					.getWidgetBackgroundColor();

			this.drawRect(canvas, x, initialY, width, height, evenColor,
					0, 0);

			initialX = x;

			for (int iIndex = 0; iIndex < columns; iIndex++) {
				initialX += cellWidth;
				this.drawRect(canvas, initialX - columnSize, initialY,
						columnSize, cellHeight, evenColumnColor, 0, 0);
			}

			this.resetPath(canvas);

			// Each row takes the next 7 values from data cyclically, so the rows show different
			// slices of the same array.
			double[] values = new double[dashboardItemsToDisplay + 1];

			for (int iData = 0; iData < values.length; iData++) {
				values[iData] = data[dataNumber++];
				dataNumber = dataNumber == NUM_TOTDATA ? 0 : dataNumber;
			}

			float baseline = initialY + cellHeight - this._itemSpacing;
			// initialX has advanced past the last divider column here, so the sparkline starts
			// after the grid columns.
			float posX = initialX + padding + this._itemSpacing;
			float itemSize = this.calculateItemSize(dashboardItemsToDisplay,
					(int) emptyWidth);

			double previousValue = values[0];

			float lastY = (float) (initialY + cellHeight
					* (1 - (previousValue / 100)));

			for (int iValue = 1; iValue < values.length; iValue++) {
				double value = values[iValue];
				float valueY = (float) (initialY + cellHeight
						* (1 - (value / 100)));

				this.moveTo(canvas, posX, lastY);
				this.lineTo(canvas, posX + itemSize, valueY);

				int decisionColor = this._theme.getCFNoneColor();

				// Only the final segment of each row is coloured by direction, high for a rise and
				// low for a fall; earlier segments and flat ones use CFNone.
				if (iValue > dashboardItemsToDisplay - 1) {

					if ((value - previousValue) > 0)
						decisionColor = this._theme.getCFHiColor();
					else if ((value - previousValue) < 0)
						decisionColor = this._theme.getCFLowColor();
				}

				// Area segments are lightened by 0.2 and filled down to the row's baseline; line
				// segments are closed and outlined instead.
				if (area) {
					decisionColor = ColorUtility.lightenOrDarkenColor(
							decisionColor, .2);
					this.lineTo(canvas, posX + itemSize, baseline);
					this.lineTo(canvas, posX, baseline);
					this.closePath(canvas);
					this.fillShape(canvas, decisionColor, 0, 0);

				} else {
					this.closePath(canvas);
					this.fillShape(canvas, 0, decisionColor, 1);
				}

				this.resetPath(canvas);

				posX += itemSize;
				lastY = valueY;
				previousValue = value;
			}

			initialY += cellHeight;
		}
	}

	/**
	 * Rows of a narrow side bar plus a wide background strip, with a gap between rows. Only whole
	 * rows fit, so the row count is truncated.
	 */
	private void drawSingleRowViz(Canvas canvas, float x, float y, float width,
								  float height, float fullWidth, float fullHeight) {

		float cellHeight = Math.max(Math.min(
				(int) (Math.min(fullWidth, fullHeight) * 0.05),
				NativeUIUtility.utility().densify(8)), NativeUIUtility
				.utility().densify(3));

		int rows = ((int) (height / cellHeight));

		float initialY = y;

		// Taking two gaps off the width while starting one gap in keeps equal margins on both
		// sides.
		width -= 2 * this._itemSpacing;

		// The side bar is 7.5% of the width but never wider than 5; a width of 100 gives 5 and
		// leaves 95 for the background.
		float sideBarWidth = (float) Math.min(width * 0.075, 5);

		float backgroundWidth = width - sideBarWidth;
		float posX = x + this._itemSpacing;

		for (int iRow = 0; iRow < rows; iRow++) {

			this.drawRect(canvas, posX, initialY, sideBarWidth, cellHeight,
					this._theme.getSingleRowSideBarColor(), 0, 0);
			this.drawRect(canvas, posX + sideBarWidth, initialY,
					backgroundWidth, cellHeight,
					this._theme.getSingleRowBackgroundColor(), 0, 0);

			initialY += this._itemSpacing + cellHeight;
		}
	}

	protected void drawChartLayer(Canvas canvas, float x, float y, float width,
								  float height, float padding, Widget info, double[] data,
								  float fullWidth, float fullHeight, DashboardChartType layer,
								  int brushesCount, int offset, int[] brushes) {
		// Chooses the sketch for a chart type. Funnel, pie and doughnut resolve their own brush
		// sets from the offset, while the other types use the brushes passed in.
		switch (layer) {
			case FUNNEL:
				this.drawFunnel(canvas, x, y, width, height, 5,
						this.resolveBrushes(offset, 5));
				break;
			case PIE:
				this.drawPie(canvas, false, x, y, width, height, 6,
						this.resolveBrushes(offset, 6));
				break;
			case DOUGHNUT:
				this.drawPie(canvas, true, x, y, width, height, 6,
						this.resolveBrushes(offset, 6));
				break;
			case BUBBLE:
				this.drawAxis(canvas, x, y, width, height, padding);
				this.drawScatter(canvas, true, x + padding, y + padding, width,
						height - (2 * padding), brushes[0], data);
				break;
			// Only slots 0 and 1 are filled, matching the two colours drawFinancialSeries reads.
			case CANDLESTICK: {
				int[] candleBrushes = new int[3];
				candleBrushes[0] = this._theme.getCFLowColor();
				candleBrushes[1] = this._theme.getCFHiColor();

				this.drawAxis(canvas, x, y, width, height, padding);
				this.drawFinancialSeries(canvas, true, x + padding, y + padding,
						width - (2 * padding), height - (2 * padding),
						candleBrushes, data);
				break;
			}
			case OHLC: {
				int[] candleBrushes = new int[3];
				candleBrushes[0] = this._theme.getCFLowColor();
				candleBrushes[1] = this._theme.getCFHiColor();

				this.drawAxis(canvas, x, y, width, height, padding);
				this.drawFinancialSeries(canvas, false, x + padding, y
								+ padding, width - (2 * padding), height
								- (2 * padding), candleBrushes, data);
				break;
			}
			case SCATTER:
				this.drawAxis(canvas, x, y, width, height, padding);
				this.drawScatter(canvas, false, x + padding, y + padding, width,
						height - (2 * padding), brushes[0], data);
				break;
			case AREA:
				this.drawAxis(canvas, x, y, width, height, padding);
				this.drawLineTypeSeries(canvas, false, false, false, x
						+ padding, y + padding, width - 2 * padding, height - 2
						* padding, brushesCount, brushes, data);
				break;
			case BAR:
				this.drawAxis(canvas, x, y, width, height, padding);
				this.drawBarSeries(canvas, false, x + padding, y + padding,
						width - (2 * padding), height - (2 * padding),
						brushesCount, brushes, data);
				break;
			// LINE and STEP_LINE pass the card's height without subtracting padding.
			case LINE:
				// Axis
				this.drawAxis(canvas, x, y, width, height, padding);

				this.drawLineTypeSeries(canvas, true, false, false, x + padding,
						y + padding, width - padding * 2, height, brushesCount,
						brushes, data);
				break;
			case SPLINE:
				this.drawAxis(canvas, x, y, width, height, padding);
				this.drawLineTypeSeries(canvas, true, false, false, x + padding,
						y + padding, width - 2 * padding, height - 2 * padding,
						brushesCount, brushes, data);
				break;
			case SPLINE_AREA:
				this.drawAxis(canvas, x, y, width, height, padding);
				this.drawLineTypeSeries(canvas, false, false, false, x
						+ padding, y + padding, width - 2 * padding, height - 2
						* padding, brushesCount, brushes, data);
				break;
			case STACKED_AREA:
				this.drawAxis(canvas, x, y, width, height, padding);
				// A stacked chart with one series is widened to two brushes and two series so the
				// split shows.
				if (brushesCount == 1) {
					brushes = resolveBrushes(offset, 2);
					brushesCount = 2;
				}
				this.drawLineTypeSeries(canvas, false, false, true, x + padding,
						y + padding, width - 2 * padding, height - 2 * padding,
						brushesCount, brushes, data);
				break;
			case STACKED_BAR:
				this.drawAxis(canvas, x, y, width, height, padding);
				if (brushesCount == 1) {
					brushes = resolveBrushes(offset, 2);
					brushesCount = 2;
				}
				this.drawBarSeries(canvas, true, x + padding, y + padding,
						width - (2 * padding), height - (2 * padding),
						brushesCount, brushes, data);
				break;
			case STEP_AREA:
				this.drawAxis(canvas, x, y, width, height, padding);
				this.drawLineTypeSeries(canvas, false, true, false, x + padding,
						y + padding, width - 2 * padding, height - 2 * padding,
						brushesCount, brushes, data);
				break;
			case STEP_LINE:
				// Axis
				this.drawAxis(canvas, x, y, width, height, padding);

				this.drawLineTypeSeries(canvas, true, true, false, x + padding,
						y + padding, width - 2 * padding, height, brushesCount,
						brushes, data);
				break;
			case COLUMN:
				this.drawAxis(canvas, x, y, width, height, padding);
				this.drawColumnSeries(canvas, false, x + padding, y + padding,
						width - (2 * padding), height - (2 * padding),
						brushesCount, brushes, data);
				break;
			// All three radial types share one concentric-axis sketch.
			case RADIAL_LINES:
			case RADIAL_PIE:
			case RADIAL_COLUMNS:
				this.drawRadialAxis(canvas, x, y, width, height, padding);
				this.drawRadialChart(canvas, false, x, y, width, height,
						brushesCount, brushes, data);
				break;
			case POLAR_LINES:
			case POLAR_SCATTER:
			case POLAR_AREA:
				this.drawRadialAxis(canvas, x, y, width, height, padding);
				this.drawRadialChart(canvas, true, x, y, width, height,
						brushesCount, brushes, data);
				break;
			case STACKED_COLUMN:
				this.drawAxis(canvas, x, y, width, height, padding);
				if (brushesCount == 1) {
					brushes = resolveBrushes(offset, 2);
					brushesCount = 2;
				}
				this.drawColumnSeries(canvas, true, x + padding, y + padding,
						width - (2 * padding), height - (2 * padding),
						brushesCount, brushes, data);
				break;
			case COMPOSITE: {
				ChartVisualizationSettings settings = (ChartVisualizationSettings) info
						.getVisualizationSettings();

				// The data is split in half: the first half feeds the first layer type and the
				// second half feeds the second.
				int size = data.length / 2;
				double[] firstLayerData = new double[size];
				double[] secondLayerData = new double[size];

				for (int iData = 0; iData < data.length; iData++) {
					if (iData < size)
						firstLayerData[iData] = data[iData];
					else
						secondLayerData[iData - size] = data[iData];
				}
				ChartVisualizationSettings csetting = settings;
				DashboardChartType firstLayer = csetting
						.getCompositeChartType1();
				DashboardChartType secondLayer = csetting
						.getCompositeChartType2();

				this.drawChartLayer(canvas, x, y, width, height, padding, info,
						firstLayerData, fullWidth, fullHeight, firstLayer,
						brushesCount, offset, brushes);

				// The second layer gets the colour just after the first layer's series colours.
				// With 2 series, 3 brushes are resolved and index 2 is used.
				int[] newbrushes = this.resolveBrushes(offset,
						brushesCount + 1);
				int[] secondLayerBrush = new int[] { newbrushes[newbrushes.length - 1] };

				this.drawChartLayer(canvas, x, y, width, height, padding, info,
						secondLayerData, fullWidth, fullHeight, secondLayer, 1,
						offset, secondLayerBrush);
			}
		}
	}

	private void drawAxis(Canvas canvas, float x, float y, float width,
						  float height, float padding) {

	}

}
