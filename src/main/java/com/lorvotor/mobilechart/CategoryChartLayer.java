/*
 * Draws the series of a category chart snapshot onto an Android Canvas. renderLayer walks the
 * series, then their stack keys, then the visible items stepped by the value interval, and hands
 * each item to a renderer chosen by the series type. Each renderer asks the snapshot for an item's
 * layout bounds and value position, offsets them, and draws through ChartCanvasView: rectangles,
 * circles, polylines, curves or filled polygons. Line-style renderers draw the segment from an
 * item to the next one, and add a translucent fill down to a lower edge for area series or when
 * clustered values are combined. The series flags, the two layout buffers and the coordinate
 * fields are instance state that renderLayer sets and each call overwrites, so renderers depend on
 * renderLayer having set them first.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.ColorUtility;

public class CategoryChartLayer extends CalculatedLayer {
	/**
	 * _infoCurrent and _infoNext are reused layout buffers; each calculateCategoryValueBounds call
	 * overwrites one, so a renderer must read its values before it refills the same buffer, as the
	 * line, step and spline renderers do when computing the lower edge.
	 */
	ItemLayoutInfo _infoCurrent = new ItemLayoutInfo();
	ItemLayoutInfo _infoNext = new ItemLayoutInfo();
	/**
	 * Set in renderLayer for the series and stack being drawn, and read by the renderers; _isStack
	 * is true for every stack key after the first, which disables the negative column color and
	 * skips line-style segments whose ends differ in sign.
	 */
	boolean _isArea, _isStack, _isSpline;
	/**
	 * Screen coordinates shared by the line, step, spline and range renderers: points 0 to 2 trace
	 * the upper edge left to right and 3 to 5 the lower edge, the _c fields hold curve control
	 * points, and in renderSpline points 2 and 3 are the lower curve's ends.
	 */
	float _x0, _y0, _x1, _y1, _x2, _y2, _x3, _y3, _x4, _y4, _x5, _y5, _cx0, _cy0, _cx1, _cy1, _cx2, _cy2, _cx3, _cy3;
	/**
	 * Per-stack spline control point arrays, loaded in renderLayer only for spline series; segment
	 * i uses entries 2i and 2i+1.
	 */
	double[] _controlPointsX, _controlPointsY, _controlPointsMinY;
	public static final float LINE_THICKNESS = 2f;

	@Override
	public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase snapshot, float width, float height, float scaleFactor, float drawingDepth) {
		SeriesSnapshotBase chartInfo = (SeriesSnapshotBase)snapshot;
		CombinedDataItemType currentType, type;
		int seriesCount = chartInfo.seriesCount;
		// 1 when values are combined over an interval larger than one; it is passed on to
		// calculateCategoryValueBounds, and the line, step and spline renderers treat nonzero as a
		// request for a filled band even on plain line series.
		int numAreaClusters = chartInfo.valueInterval > 1 && chartInfo.combineClusteredValues ? 1 : 0;
		// Bar bounds (CATEGORY_YNUMERIC_X) hold the left offset in x and lack the top one in y, so
		// columns, points and lines are handed only the offset that their bounds lack.
		boolean bar = chartInfo.mode == ChartAxisMode.CATEGORY_YNUMERIC_X;
		float left = bar ? 0 : width, top = bar ? height : 0;
		// sideBySideSeriesCount counts the side-by-side series already drawn and serves as the
		// slot index for columns and financial points; it grows only after all of a series' stacks
		// are drawn.
		for (int seriesIndex = 0, sideBySideSeriesCount = 0; seriesIndex < seriesCount; seriesIndex++) {
			SeriesObject seriesInfo = chartInfo.seriesList.get(seriesIndex);
			// In 100% stacked mode, series that do not stack are left out.
			if (chartInfo.actualStack100ModeEnabled && !seriesInfo.isStackSeries())
				continue;
			currentType = type = seriesInfo.type;
			int stackCount = seriesInfo.stackKeys.size();
			_isSpline = (type == CombinedDataItemType.SPLINE || type == CombinedDataItemType.SPLINE_AREA);
			_isArea = (type == CombinedDataItemType.AREA || type == CombinedDataItemType.RANGE_AREA || type == CombinedDataItemType.SPLINE_AREA || type == CombinedDataItemType.STEP_AREA);
			// A spline segment needs two items, so spline series over fewer than two items are
			// skipped.
			if (_isSpline && chartInfo.itemCount < 2) {
				continue;
			}
			for (int stackIndex = 0; stackIndex < stackCount; stackIndex++) {
				_isStack = stackIndex > 0;
				if (_isSpline) {
					_controlPointsX = (seriesInfo.splineXControlPoints.get(stackIndex));
					_controlPointsY = (seriesInfo.splineYControlPoints.get(stackIndex));
					_controlPointsMinY = (seriesInfo.splineMinYControlPoints.get(stackIndex));
				}
					// Fill and stroke colors are chosen per stack key; the negative color and
					// stroke width are shared by the whole series.
					int color = seriesInfo.colors[stackIndex];
					int negativeColor = seriesInfo.negativeColor;
					int strokeColor = seriesInfo.strokeColors[stackIndex];
					float strokeThickness = seriesInfo.strokeWidth;
					// Starts one interval before the first visible item, clamped at 0, so the
					// segment entering from the left is drawn. Items off a multiple of
					// valueInterval are skipped. Example: startIndex 6 and interval 2 give 4, 6, 8
					// and so on up to endIndex.
					int itemIndex = Math.max(chartInfo.startIndex - chartInfo.valueInterval, 0);
					for (; itemIndex <= chartInfo.endIndex; itemIndex += chartInfo.valueInterval) {
						if (itemIndex % chartInfo.valueInterval != 0)
							continue;
						int index = chartInfo.adjustIndexForInterval(itemIndex);
						switch(currentType) {
						case POINT:
							renderPoint(view, canvas, chartInfo, left, top, index, seriesIndex, stackIndex, seriesInfo, color, numAreaClusters);
							break;
						case OUTLIER_POINT:
							renderOutlierPoint(view, canvas, chartInfo, left, top, index, seriesIndex, stackIndex, seriesInfo, color, numAreaClusters);
							break;
						case COLUMN:
						case RANGE_COLUMN:
						case WATERFALL:
							renderColumn(view, canvas, chartInfo, left, top, scaleFactor, drawingDepth, index, seriesIndex, stackIndex, sideBySideSeriesCount, seriesInfo, color, negativeColor, strokeColor, strokeThickness, numAreaClusters);
							break;
						case AREA:
						case LINE:
							renderLine(view, canvas, chartInfo, left, top, index, seriesIndex, stackIndex, sideBySideSeriesCount, seriesInfo, color, type, numAreaClusters != 0, numAreaClusters);
							break;
						case SPLINE:
						case SPLINE_AREA:
							// Spline, step, range and financial renderers receive the full width
							// and height as offsets, not the bar-adjusted left and top.
							renderSpline(view, canvas, chartInfo, width, height, index, seriesIndex, stackIndex, sideBySideSeriesCount, seriesInfo, color, type, numAreaClusters != 0, numAreaClusters);
							break;
						case STEP_LINE:
						case STEP_AREA:
							renderStepLine(view, canvas, chartInfo, width, height, index, seriesIndex, stackIndex, sideBySideSeriesCount, seriesInfo, color, type, numAreaClusters != 0, numAreaClusters);
							break;
						case RANGE_AREA:
							renderRangeArea(view, canvas, chartInfo, width, height, index, seriesIndex, seriesInfo, color, negativeColor, numAreaClusters != 0 ? true : false);
							break;
						case OHLC:
						case CANDLESTICK:
							renderFinancialPoint(view, canvas, chartInfo, width, height, index, seriesIndex, sideBySideSeriesCount, seriesInfo, color, type, negativeColor, numAreaClusters);
							break;
						}
					}
			}
			if (seriesInfo.isSideBySideSeries())
				sideBySideSeriesCount++;
		}
	}
	
	/**
	 * Draws one column or bar. The width and height parameters receive renderLayer's left and top
	 * offsets, which are added to the bounds.
	 */
	private void renderColumn(ChartCanvasView view, Canvas canvas, SeriesSnapshotBase chartInfo, float width, float height, float drawingLeft, float drawingBottom, int index, int seriesIndex, int stackIndex, int sideBySideSeriesCount, SeriesObject series, int fillColor, int negativeColor, int strokeColor, float strokeThickness, int numAreaClusters) {
		if (seriesIndex > 0) {
			//make columns less obtrusive if they are second or greater series
			if (chartInfo.seriesList.get(0).type != CombinedDataItemType.COLUMN) {
				fillColor = ColorUtility.applyAlphaToColor(190, fillColor);
				strokeThickness = 1f;
			}
		}
		// The highlight color is resolved from the item index before the bounds are computed.
		fillColor = chartInfo.resolveHighlightColor(fillColor, index);
		chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackIndex, sideBySideSeriesCount, series, numAreaClusters);
		if (_infoCurrent.isValid) {
			// Only the base stack turns negativeColor for a negative value; stacked segments keep
			// the fill color.
			int color = _infoCurrent.valueIsNegative && !_isStack ? negativeColor : fillColor;
			view.drawRect(canvas, _infoCurrent.boundsX + width, _infoCurrent.boundsY + height, _infoCurrent.boundsWidth, _infoCurrent.boundsHeight, color, strokeColor, strokeThickness);
		}
	}

	/**
	 * Draws a filled marker of markerRadius at the value position with zero stroke, using the
	 * highlight-resolved color.
	 */
	private void renderPoint(ChartCanvasView view, Canvas canvas, SeriesSnapshotBase chartInfo, float width, float height, int index, int seriesIndex, int stackIndex, SeriesObject series, int color, int numAreaClusters) {
		chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackIndex, -1, series, numAreaClusters);
		color = chartInfo.resolveHighlightColor(color, index);
		if (_infoCurrent.isValid) {
			float radius = chartInfo.markerRadius;
			view.drawCircle(canvas, _infoCurrent.valueLocationX + width, _infoCurrent.valueLocationY + height, radius, color, color, 0);
		}
	}

	/**
	 * Works like renderPoint but with twice the radius and without resolving a highlight color.
	 */
	private void renderOutlierPoint(ChartCanvasView view, Canvas canvas, SeriesSnapshotBase chartInfo, float width, float height, int index, int seriesIndex, int stackIndex, SeriesObject series, int color, int numAreaClusters) {
		chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackIndex, -1, series, numAreaClusters);
		if (_infoCurrent.isValid) {
			float radius = chartInfo.markerRadius * 2f;
			view.drawCircle(canvas, _infoCurrent.valueLocationX + width, _infoCurrent.valueLocationY + height, radius, color, color, 0);
		}
	}

	/**
	 * Draws the segment from item index to index + 1, so the item at endIndex / valueInterval is
	 * only ever a segment's right end. Example: endIndex 10 and interval 2 give 5; index 4 draws
	 * to item 5, and index 5 returns at once.
	 */
	private void renderLine(ChartCanvasView view, Canvas canvas, SeriesSnapshotBase chartInfo, float width, float height, int index, int seriesIndex, int stackIndex, int sideBySideSeriesCount, SeriesObject series, int lineColor, CombinedDataItemType type, boolean isArea, int numAreaClusters) {
		int totalNumItems = chartInfo.endIndex / chartInfo.valueInterval;
		if (index >= totalNumItems)
			return;
		chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackIndex, -1, series, numAreaClusters);
		chartInfo.calculateCategoryValueBounds(_infoNext, index + 1, seriesIndex, stackIndex, -1, series, numAreaClusters);
		if (!_infoCurrent.isValid || !_infoNext.isValid)
			return;
		// A stacked segment whose ends lie on opposite sides of zero is not drawn.
		if (_isStack && _infoCurrent.valueIsNegative != _infoNext.valueIsNegative)
			return;
		// While a highlight is fading in, line-style segments are drawn at the non-highlighted
		// alpha rather than with a per-item highlight color.
		if (chartInfo.highlightFadeInDataIndex >= 0) {
			lineColor = ColorUtility.transitionAlpha(lineColor, chartInfo.nonHighlightedAlpha / 255f);
		}
		// The first item starts at its bounds' left edge; because _y0 equals _y1, the three-point
		// polyline draws a flat lead-in to the first value and then the slope to the next one.
		_x0 = (index == 0 ? _infoCurrent.boundsX : _infoCurrent.valueLocationX) + width;
		_x1 = width + _infoCurrent.valueLocationX;
		_y0 = _infoCurrent.valueLocationY + height;
		_y1 = _infoCurrent.valueLocationY + height;
		_x2 = width + _infoNext.valueLocationX;
		_y2 = _infoNext.valueLocationY + height;
		view.drawComplexLine(canvas, _x0, _y0, _x1, _y1, _x2, _y2, lineColor, LINE_THICKNESS);
		// On the last segment the line continues flat to the right edge of the final item's
		// bounds.
		if (index == totalNumItems - 1) {
			view.drawLine(canvas, _x2, _y2, _infoNext.boundsX + _infoNext.boundsWidth + width, _y2, lineColor, LINE_THICKNESS);
		}
		// Plain lines with no combined clusters stop here; otherwise a lower edge is computed for
		// a filled band.
		if (!_isArea && numAreaClusters == 0)
			return;
		_x3 = _x0;
		_x4 = _x1;
		_x5 = _x2;
		// For clustered non-area lines, passing -1 gives the lower edge of the clustered values at
		// the same x positions, and that edge is also stroked.
		if (!_isArea) {
			chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackIndex, -1, series, -1);
			chartInfo.calculateCategoryValueBounds(_infoNext, index + 1, seriesIndex, stackIndex, -1, series, -1);
			_y3 = _y4 = _infoCurrent.valueLocationY + height;
			_y5 = _infoNext.valueLocationY + height;
		}
		else {
			// Stacked areas fill down to the stack beneath. When getLowerStackIndex returns -1, or
			// for the base stack, the fill goes down to the zero value position.
			int lowerStackIndex = 0;
			if (_isStack) {
				lowerStackIndex = chartInfo.getLowerStackIndex(index, seriesIndex, stackIndex, numAreaClusters);
				if (lowerStackIndex == -1) {
					numAreaClusters *= -1;
				}
				else {
					stackIndex = lowerStackIndex;
				}
			}
			if (_isStack && lowerStackIndex != -1) {
				chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackIndex, -1, series, numAreaClusters);
				chartInfo.calculateCategoryValueBounds(_infoNext, index + 1, seriesIndex, stackIndex, -1, series, numAreaClusters);
				_y3 = _y4 = _infoCurrent.valueLocationY;
				_y5 = _infoNext.valueLocationY;
			}
			else {
				_y3 = _y4 = _y5 = chartInfo.calculateValuePosition(0f, series);
			}
		}
		if (!_isArea) {
			view.drawComplexLine(canvas, _x3, _y3, _x4, _y4, _x5, _y5, lineColor, LINE_THICKNESS);
			if (index == totalNumItems - 1) {
				view.drawLine(canvas, _x2, _y5, _infoNext.boundsX + _infoNext.boundsWidth + width, _y5, lineColor, LINE_THICKNESS);
			}
		}
		// The polygon runs along the upper points left to right and back along the lower points,
		// closing over the band, with a fill alpha of 100.
		view.drawCustomShape(canvas, _x0, _y0, _x1, _y1, _x2, _y2, _x5, _y5, _x4, _y4, _x3, _y3, ColorUtility.applyAlphaToColor(100, lineColor), 0, 0);
		//handles last point case.
		if (index == totalNumItems - 1) {
			// Fills the flat extension past the last value, from _x2 to the right bounds edge,
			// between the upper y _y2 and the lower y _y5.
			view.drawRect(canvas, _x2, _y2, (_infoNext.boundsX + _infoNext.boundsWidth + width) - _x2, _y5 - _y2, ColorUtility.applyAlphaToColor(100, lineColor), 0, 0);
		}
	}

	/**
	 * Draws a step from one item to the next: flat at the current value up to the middle of the
	 * gap before the next item, then vertical to the next value. Unlike renderLine, it also runs
	 * for index equal to endIndex / valueInterval; there the next item is the item itself.
	 */
	private void renderStepLine(ChartCanvasView view, Canvas canvas, SeriesSnapshotBase chartInfo, float width, float height, int index, int seriesIndex, int stackIndex, int sideBySideSeriesCount, SeriesObject series, int lineColor, CombinedDataItemType type, boolean isArea, int numAreaClusters) {
		int totalNumItems = chartInfo.endIndex / chartInfo.valueInterval;
		chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackIndex, -1, series, numAreaClusters);
		chartInfo.calculateCategoryValueBounds(_infoNext, index < totalNumItems ? index + 1 : index, seriesIndex, stackIndex, -1, series, numAreaClusters);
		if (!_infoCurrent.isValid || !_infoNext.isValid)
			return;
		// Stacked sign changes skip the step, except on the last item, whose next item is itself.
		if (_isStack && _infoCurrent.valueIsNegative != _infoNext.valueIsNegative) {
			if (index != totalNumItems)
				return;
		}
		if (chartInfo.highlightFadeInDataIndex >= 0) {
			lineColor = ColorUtility.transitionAlpha(lineColor, chartInfo.nonHighlightedAlpha / 255f);
		}
		// Going half the item spacing back from the bounds' left edge puts the step at the gap's
		// middle. Example: boundsX 50 and itemSpacing 10 give 45 plus the offset. The first item
		// starts at its own left edge instead.
		_x0 = _infoCurrent.boundsX - chartInfo.itemSpacing / 2f + width; //left side
		_y0 = _infoCurrent.valueLocationY;
		_y1 = _y0;
		if (index == 0) {
			_x0 = _infoCurrent.boundsX + width;
		}
		if (index == totalNumItems) {
			// Here _x1 equals _x0, so the first leg has zero length and only the flat run to the
			// right bounds edge shows.
			_x1 = _x0;
			_x2 = _infoCurrent.boundsX + _infoCurrent.boundsWidth + width; //right side
			_y2 = _y0;
		}
		else {
			_x1 = _infoNext.boundsX - chartInfo.itemSpacing / 2f + width;
			_x2 = _x1;
			_y2 = _infoNext.valueLocationY;
		}
		view.drawComplexLine(canvas, _x0, _y0, _x1, _y1, _x2, _y2, lineColor, LINE_THICKNESS);
		if (!_isArea && numAreaClusters == 0)
			return;
		_x3 = _x0;
		_x4 = _x1;
		_x5 = _x2;
		if (!_isArea) {
			chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackIndex, -1, series, -1);
			chartInfo.calculateCategoryValueBounds(_infoNext, index < totalNumItems ? index + 1 : index, seriesIndex, stackIndex, -1, series, -1);
			_y3 = _y4 = _infoCurrent.valueLocationY;
			// On the last item the lower edge stays flat at the current value.
			_y5 = index < totalNumItems ? _infoNext.valueLocationY : _y4;
		}
		else {
			int lowerStackIndex = 0;
			if (_isStack) {
				lowerStackIndex = chartInfo.getLowerStackIndex(index, seriesIndex, stackIndex, numAreaClusters);
				if (lowerStackIndex == -1) {
					numAreaClusters *= -1;
				}
				else {
					stackIndex = lowerStackIndex;
				}
			}
			if (_isStack && lowerStackIndex != -1) {
				chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackIndex, -1, series, numAreaClusters);
				chartInfo.calculateCategoryValueBounds(_infoNext, index < totalNumItems ? index + 1 : index, seriesIndex, stackIndex, -1, series, numAreaClusters);
				_y3 = _y4 = _infoCurrent.valueLocationY;
				_y5 = index < totalNumItems ? _infoNext.valueLocationY : _y4;
			}
			else {
				_y3 = _y4 = _y5 = chartInfo.calculateValuePosition(0f, series);
			}
		}
		if (!_isArea) {
			view.drawComplexLine(canvas, _x3, _y3, _x4, _y4, _x5, _y5, lineColor, LINE_THICKNESS);
		}
		// Fills between the step and its lower edge, with the same upper-then-reversed-lower point
		// order as renderLine.
		view.drawCustomShape(canvas, _x0, _y0, _x1, _y1, _x2, _y2, _x5, _y5, _x4, _y4, _x3, _y3, ColorUtility.applyAlphaToColor(100, lineColor), 0, 0);
	}

	/**
	 * Draws one curve segment between item index and index + 1 with two precomputed control
	 * points, under the same last-index, validity and stacked-sign rules as renderLine.
	 */
	private void renderSpline(ChartCanvasView view, Canvas canvas, SeriesSnapshotBase chartInfo, float width, float height, int index, int seriesIndex, int stackIndex, int sideBySideSeriesCount, SeriesObject series, int lineColor, CombinedDataItemType type, boolean isArea, int numAreaClusters) {
		if ((index >= (chartInfo.endIndex / chartInfo.valueInterval))) {
			return;
		}
		chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackIndex, -1, series, numAreaClusters);
		chartInfo.calculateCategoryValueBounds(_infoNext, index + 1, seriesIndex, stackIndex, -1, series, numAreaClusters);
		if (!_infoCurrent.isValid || !_infoNext.isValid)
			return;
		if (_isStack && _infoCurrent.valueIsNegative != _infoNext.valueIsNegative)
			return;
		if (chartInfo.highlightFadeInDataIndex >= 0) {
			lineColor = ColorUtility.transitionAlpha(lineColor, chartInfo.nonHighlightedAlpha / 255f);
		}
		_x0 = _infoCurrent.valueLocationX + width;
		_y0 = _infoCurrent.valueLocationY;
		_x1 = _infoNext.valueLocationX + width;
		_y1 = _infoNext.valueLocationY;
		// Control points are held in data units and mapped to screen space here; segment 3, for
		// example, uses entries 6 and 7 of each array.
		_cx0 = width + chartInfo.calculateCategoryPosition((float)_controlPointsX[index * 2]);
		_cy0 = chartInfo.calculateValuePosition(_controlPointsY[index * 2], series);
		_cx1 = width + chartInfo.calculateCategoryPosition((float)_controlPointsX[index * 2 + 1]);
		_cy1 = chartInfo.calculateValuePosition(_controlPointsY[index * 2 + 1], series);
		view.drawCurve(canvas,  _x0, _y0, _x1, _y1, _cx0, _cy0, _cx1, _cy1, lineColor, LINE_THICKNESS);

		if (!_isArea && numAreaClusters == 0)
			return;
		_x2 = _x0;
		_x3 = _x1;
		_cx2 = _cx0;
		_cx3 = _cx1;
		// Clustered splines take their lower curve from the min-Y control points together with the
		// same X control points, so both curves share x positions.
		if (!_isArea) {
			chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackIndex, -1, series, -1);
			chartInfo.calculateCategoryValueBounds(_infoNext, index + 1, seriesIndex, stackIndex, -1, series, -1);
			_y2 = _infoCurrent.valueLocationY;
			_y3 = _infoNext.valueLocationY;
			_cy2 = chartInfo.calculateValuePosition((float)_controlPointsMinY[index * 2], series);
			_cy3 = chartInfo.calculateValuePosition((float)_controlPointsMinY[index * 2 + 1], series);
		}
		else {
			int lowerStackIndex = 0;
			if (_isStack) {
				lowerStackIndex = chartInfo.getLowerStackIndex(index, seriesIndex, stackIndex, numAreaClusters);
				if (lowerStackIndex == -1) {
					numAreaClusters *= -1;
				}
				else {
					stackIndex = lowerStackIndex;
				}
			}
			if (_isStack && lowerStackIndex != -1) {
				chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackIndex, -1, series, numAreaClusters);
				chartInfo.calculateCategoryValueBounds(_infoNext, index + 1, seriesIndex, stackIndex, -1, series, numAreaClusters);
				_y2 = _infoCurrent.valueLocationY;
				_y3 = _infoNext.valueLocationY;
				// Stacked spline areas reuse the lower stack's Y control points from this same
				// series for the bottom curve.
				SeriesObject lowerSeries = chartInfo.seriesList.get(seriesIndex);
				double[] baseSplineYpoints = lowerSeries.splineYControlPoints.get(stackIndex);
				_cy2 = chartInfo.calculateValuePosition((float)baseSplineYpoints[index * 2], series);
				_cy3 = chartInfo.calculateValuePosition((float)baseSplineYpoints[index * 2 + 1], series);
			}
			else {
				// With the ends and the control points all at the zero position, the bottom curve
				// is a flat line.
				_y2 = _y3 = _cy2 = _cy3 = chartInfo.calculateValuePosition(0f, series);
			}
		}
		if (!_isArea) {
			view.drawCurve(canvas, _x2, _y2, _x3, _y3, _cx2, _cy2, _cx3, _cy3, lineColor, LINE_THICKNESS);
		}
		// The shape runs along the top curve forward and the bottom curve backward, so the
		// bottom's ends and control points are passed in reverse order.
		view.drawCustomCurvedShape(canvas, _x0, _y0, _x1, _y1, _cx0, _cy0, _cx1, _cy1, _x3, _y3, _x2, _y2, _cx3, _cy3, _cx2, _cy2, ColorUtility.applyAlphaToColor(100, lineColor), 0, 0);
	}

	/**
	 * Draws one segment of a band between two lines for the same items, always reading stack 0.
	 * The second line lies boundsHeight from the value position: higher on screen, with a smaller
	 * y, for negative values, and lower otherwise.
	 */
	private void renderRangeArea(ChartCanvasView view, Canvas canvas, SeriesSnapshotBase chartInfo, float width, float height, int index, int seriesIndex, SeriesObject series, int lineColor, int negativeColor, boolean isClustered) {
		if ((index >= (chartInfo.endIndex / chartInfo.valueInterval))) {
			return;
		}
		chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, 0, -1, series, isClustered ? 1 : 0);
		chartInfo.calculateCategoryValueBounds(_infoNext, index + 1, seriesIndex, 0, -1, series, isClustered ? 1 : 0);
		if (!_infoCurrent.isValid || !_infoNext.isValid)
			return;
		float y3 = _infoCurrent.valueIsNegative ? _infoCurrent.valueLocationY - _infoCurrent.boundsHeight : _infoCurrent.valueLocationY + _infoCurrent.boundsHeight;
		float y5 = _infoNext.valueIsNegative ? _infoNext.valueLocationY - _infoNext.boundsHeight : _infoNext.valueLocationY + _infoNext.boundsHeight;
		_x0 = width + (index == 0 ? _infoCurrent.boundsX : _infoCurrent.valueLocationX);
		_x1 = width + _infoCurrent.valueLocationX;
		_y0 = _infoCurrent.valueLocationY;
		_y1 = _infoCurrent.valueLocationY;
		_x2 = width + _infoNext.valueLocationX;
		_y2 = _infoNext.valueLocationY;
		// On the last segment the middle point moves to the next value and the end extends flat to
		// the next item's right bounds edge; setting _y4 to _y5 below keeps the second line
		// matching.
		if (index == (chartInfo.endIndex / chartInfo.valueInterval) - 1) {
			_x1 = _x2;
			_y1 = _y2;
			_x2 = _infoNext.boundsX + _infoNext.boundsWidth + width;
		}
		_x3 = _x0;
		_y3 = y3;
		_x4 = _x1;
		_y4 = y3;
		_x5 = _x2;
		_y5 = y5;
		if (index == (chartInfo.endIndex / chartInfo.valueInterval) - 1) {
			_y4 = _y5;
		}
 
		view.drawComplexLine(canvas, _x0, _y0, _x1, _y1, _x2, _y2, lineColor, LINE_THICKNESS);
		view.drawComplexLine(canvas, _x3, _y3, _x4, _y4, _x5, _y5, lineColor, LINE_THICKNESS);
		//draw the filled region. There is a special case of the area filled changing color in the region between the top and bottom lines
		int color = _y3 <= _y0 && _y5 <= _y2 ? negativeColor : lineColor;
		//on the other hand, if the intersection occurs somewhere along the left and right sides, then a fill occurs from the top left corner down
		//to the intersection point and from the top right corner down to the fill point
		if (_y3 < _y0 && _y5 > _y2 || _y3 > _y0 && _y5 < _y2) {
			//find the intersection point
			float bottomIntersectX = index == 0 ? _x1 : _x0;
			float topIntersectX = index == (chartInfo.endIndex / chartInfo.valueInterval) - 1? _x4 : _x5;
			// The crossing is found between the lines joining each edge's two value positions; at
			// index 0 the left x is _x1, because _x0 sits at the bounds edge there.
			CPPoint intersection = ChartsUtility.getIntersectionPointOfTwoLines(bottomIntersectX, _y0, topIntersectX, _y2, bottomIntersectX, _y3, topIntersectX, _y5);
			float intersectX = intersection.x;
			float intersectY = intersection.y;
			// The left piece ends at the crossing. It is negativeColor when the second line is
			// above the first at the left end (_y3 smaller than _y0), and lineColor otherwise; the
			// right piece takes the other color.
			view.drawCustomShape(canvas, _x0, _y0, _x1, _y1, intersectX, intersectY, intersectX, intersectY, _x4, _y4, _x3, _y3, ColorUtility.applyAlphaToColor(100, _y0 > _y3 ? negativeColor : lineColor), 0, 0);
			// For inner segments the right piece starts at the crossing; on the last segment _x1
			// already holds the next value point and stays.
			if (index < (chartInfo.endIndex / chartInfo.valueInterval) - 1) {
				_x1 = intersectX;
				_y1 = intersectY;
			}
			view.drawCustomShape(canvas, intersectX, intersectY, _x1, _y1, _x2, _y2, _x5, _y5, _x4, _y4, intersectX, intersectY, ColorUtility.applyAlphaToColor(100, _y0 > _y3 ? lineColor : negativeColor), 0, 0);
		}
		else {
			view.drawCustomShape(canvas, _x0, _y0, _x1, _y1, _x2, _y2, _x5, _y5, _x4, _y4, _x3, _y3, ColorUtility.applyAlphaToColor(100, color), 0, 0);

		}
	}

	/**
	 * Draws one OHLC or candlestick item from four value positions read from stack indexes 0 to 3
	 * of the same item; the x positions come from the last read, which leaves stack 3's bounds in
	 * _infoCurrent.
	 */
	private void renderFinancialPoint(ChartCanvasView view, Canvas canvas, SeriesSnapshotBase chartInfo, float width, float height, int index, int seriesIndex, int sideBySideSeriesCount, SeriesObject series, int lineColor, CombinedDataItemType type, int negativeColor, int numAreaClusters) {
		chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, 0, sideBySideSeriesCount, series, numAreaClusters);
		float y0 = _infoCurrent.valueLocationY;
		chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, 1, sideBySideSeriesCount, series, numAreaClusters);
		float y1 = _infoCurrent.valueLocationY;
		chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, 2, sideBySideSeriesCount, series, numAreaClusters);
		float y2 = _infoCurrent.valueLocationY;
		chartInfo.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, 3, sideBySideSeriesCount, series, numAreaClusters);
		float y3 = _infoCurrent.valueLocationY;
		// A NaN at any of the four positions skips the item.
		if (Double.isNaN(y0) || Double.isNaN(y1) || Double.isNaN(y2) || Double.isNaN(y3))
			return;
		// The body spans y0 to y3. Example: y0 120 and y3 80 give a top of 80 and a height of 40,
		// and the normal color is used; y0 80 and y3 120 use negativeColor.
		float height1 = Math.abs(y0 - y3);
		float topRectY0 = Math.min(y0, y3);
		if (height1 == 0f) //always show a tick mark
			height1 = 1f;
		lineColor = chartInfo.resolveHighlightColor(y0 < y3 ? negativeColor : lineColor, index);
		if (type == CombinedDataItemType.CANDLESTICK) {
			// Candlestick: a line from y2 to the body's bottom, then the filled body, then a line
			// from the body's top to y1.
			view.drawLine(canvas, width + _infoCurrent.valueLocationX, y2, width + _infoCurrent.valueLocationX, topRectY0 + height1, lineColor, LINE_THICKNESS);
			view.drawRect(canvas, width + _infoCurrent.boundsX, topRectY0, _infoCurrent.boundsWidth, height1, lineColor, lineColor, 0);
			view.drawLine(canvas, width + _infoCurrent.valueLocationX, topRectY0, width + _infoCurrent.valueLocationX, y1, lineColor, LINE_THICKNESS);
		}
		else {
			// OHLC: a left tick at y0 from the bounds' left edge, a vertical line from y2 to y1,
			// and a right tick at y3 reaching half the bounds width past the value x.
			view.drawLine(canvas, width + _infoCurrent.boundsX, y0, width + _infoCurrent.valueLocationX, y0, lineColor, LINE_THICKNESS);
			view.drawLine(canvas, width + _infoCurrent.valueLocationX, y2, width + _infoCurrent.valueLocationX, y1, lineColor, LINE_THICKNESS);
			view.drawLine(canvas, width + _infoCurrent.valueLocationX, y3, _infoCurrent.valueLocationX + _infoCurrent.boundsWidth / 2f + width, y3, lineColor, LINE_THICKNESS);
		}
	}
}
