/*
 * Draws polar chart series onto an Android Canvas, one segment, slice or marker per visible
 * category. renderLayer walks every series, each stack member within it, and the visible category
 * indices, then sends each index to the renderer for the series type. The renderers share working
 * state held in fields: the cast snapshot, two reused layout records, scratch coordinates, spline
 * control-point arrays and the area, spline and stack flags. renderLayer sets all of these before
 * any renderer runs, so the renderers are only valid when called from inside its loop. Line, step
 * and spline segments join an item to the next one and wrap the last item back to index 0, which
 * closes the ring. Their fills sit on a base that is the lower stack member, the value-zero ring,
 * or the same items recomputed with the other cluster argument.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.ColorUtility;

/**
 * All working state lives in instance fields, so two renderLayer calls on the same instance must
 * not overlap.
 */
public class RadialChartLayer extends CalculatedLayer {

    // CONSTANTS

    public static final float LINE_THICKNESS = 2;

    // VARIABLES

    boolean _isArea, _isSpline, _isStack;
	/**
	 * Assigned at the start of every renderLayer call. The helpers read centerX, centerY, radius
	 * and calculateXYPosition from this field rather than from their snapshot parameter.
	 */
	PolarSeriesSnapshot seriesSnapshot;
    /**
     * Scratch coordinates for the segment being drawn, overwritten on every helper call. _x0.._x2
     * usually hold points on the value edge, the later ones hold base points, and the _cx/_cy
     * pairs hold Bezier control points.
     */
    float _x0, _y0, _x1, _y1, _x2, _y2, _x3, _y3,  _x4, _y4, _x5, _y5, _cx0, _cy0, _cx1, _cy1, _cx2, _cy2, _cx3, _cy3;
    /**
     * Reused by every helper. Each calculateCategoryValueBounds call overwrites one of these
     * records in full, so coordinates are copied into the scratch fields before the same record is
     * recomputed for a lower stack level or another cluster argument.
     */
    ItemLayoutInfo _infoCurrent = new ItemLayoutInfo(), _infoNext = new ItemLayoutInfo();
    /**
     * Set in renderLayer only for spline series, once per stack member. Each array holds two
     * entries per segment, at i*2 and i*2+1.
     */
    double[] _controlPointsX, _controlPointsY, _controlPointsMinY;

    // OVERRIDES

    @Override
    public void renderLayer(ChartCanvasView v, Canvas canvas, SnapshotBase snapshotBase, float x, float y, float width, float height) {
    	// A snapshot that is not a PolarSeriesSnapshot makes this cast throw ClassCastException
    	// before anything is drawn.
    	seriesSnapshot = (PolarSeriesSnapshot)snapshotBase;

        // if this is not the most-zoomed-out level, and clustering is on, then draw clusters
        boolean fastRenderClusters = seriesSnapshot.valueInterval > 1 && seriesSnapshot.combineClusteredValues;

        // Counts the side-by-side series seen so far, so that each one gets its own column slot.
        // It is raised only after all of a series' stack members have been drawn.
        int seriesIndexSideBySide = 0;

        for (int seriesIndex = 0; seriesIndex < seriesSnapshot.seriesCount; seriesIndex++) {
            SeriesObject series = seriesSnapshot.seriesList.get(seriesIndex);

            // if we are in 100 percent mode then only continue on if we are a stack series
            if (seriesSnapshot.actualStack100ModeEnabled && !series.isStackSeries()) { continue; }

            CombinedDataItemType type = series.type;
            // Each stack key gives one pass over the items. A series with no stack keys draws
            // nothing.
            int stackCount = series.stackKeys.size();

            // These flags are set once per series and are read by the line, step and spline
            // helpers to choose between a plain outline and a filled band.
            _isSpline = type == CombinedDataItemType.SPLINE || type == CombinedDataItemType.SPLINE_AREA;
            _isArea = type == CombinedDataItemType.AREA || type == CombinedDataItemType.RANGE_AREA || type == CombinedDataItemType.SPLINE_AREA || type == CombinedDataItemType.STEP_AREA;

            // A spline segment needs two items. With fewer, the whole series is skipped, including
            // its control-point lookup.
            if (_isSpline && seriesSnapshot.itemCount < 2) { continue; }

            // iterate over each series within the stack
            for (int stackListingItem = 0; stackListingItem < stackCount; stackListingItem++) {
                // flag stacked series when not the first series in stack
                _isStack = stackListingItem > 0;

                // The helpers index these arrays by item, so they must match the stack member
                // about to be drawn.
                if (_isSpline) {
                    _controlPointsX = series.splineXControlPoints.get(stackListingItem);
                    _controlPointsY = series.splineYControlPoints.get(stackListingItem);
                    _controlPointsMinY = series.splineMinYControlPoints.get(stackListingItem);
                }

                // The next loop starts one interval before startIndex, rounded down to a multiple
                // of valueInterval, so the segment that enters the view from outside is also
                // drawn. For example, startIndex 7 with interval 3 gives max(4,0)=4, then 4/3=1
                // and 1*3=3, so it visits 3, 6, 9 and so on up to endIndex inclusive.
                int color = series.colors[stackListingItem];

                // walk the visible items, stepping by the value interval
                for (int i = Math.max(seriesSnapshot.startIndex - seriesSnapshot.valueInterval, 0) / seriesSnapshot.valueInterval * seriesSnapshot.valueInterval; i <= seriesSnapshot.endIndex; i += seriesSnapshot.valueInterval) {
                	
                	if (i % seriesSnapshot.valueInterval != 0) { continue; }

                	// handle clustering
                    int index = seriesSnapshot.adjustIndexForInterval(i);

                    // The last argument of each call is 1 when clustered values are combined at a
                    // zoomed-out interval and 0 otherwise. The range-area renderer receives the
                    // same choice as a boolean.
                    switch (type) {
                        case COLUMN:
                        case RANGE_COLUMN:
                        case WATERFALL:
                            // Columns are the only callers here that pass the side-by-side slot,
                            // so that series in the same category get separate slices.
                            renderColumn(v, canvas, seriesSnapshot, width, height, index, seriesIndex, stackListingItem, seriesIndexSideBySide, series, color, series.negativeColor, fastRenderClusters ? 1 : 0);
                            break;
                        case POINT:
                            renderPoint(v, canvas, seriesSnapshot, index, seriesIndex, stackListingItem, series, color, fastRenderClusters ? 1 : 0);
                            break;
                        case RANGE_AREA:
                            // Range areas are always computed from stack member 0, whichever stack
                            // member this loop is on.
                            renderRangeArea(v, canvas, seriesSnapshot, 0, 0, index, seriesIndex, series, color, series.negativeColor, fastRenderClusters);
                            break;
                        case LINE:
                        case AREA:
                            renderLine(v, canvas, seriesSnapshot, index, seriesIndex, stackListingItem, seriesIndexSideBySide, series, color, type, fastRenderClusters, fastRenderClusters ? 1 : 0);
                            break;
                        case STEP_LINE:
                        case STEP_AREA:
                            renderStepLine(v, canvas, seriesSnapshot, index, seriesIndex, stackListingItem, seriesIndexSideBySide, series, color, type, fastRenderClusters, fastRenderClusters ? 1 : 0);
                            break;
                        case SPLINE:
                        case SPLINE_AREA:
                            renderSpline(v, canvas, seriesSnapshot, index, seriesIndex, stackListingItem, seriesIndexSideBySide, series, color, type, fastRenderClusters, fastRenderClusters ? 1 : 0);
                            break;
                        case OHLC:
                        case CANDLESTICK:
                            // The side-by-side slot goes into the renderer's stackListingItem
                            // parameter, where it ends up in the fifth argument of
                            // calculateCategoryValueBounds.
                            renderFinancialPoint(v, canvas, seriesSnapshot, 0, 0, index, seriesIndex, seriesIndexSideBySide, series, color, type, series.negativeColor, fastRenderClusters ? 1 : 0);
                            break;
                        // Any type not listed above draws nothing in a radial layer.
                        default:
                            break;
                    }
                }
            }

            // bump up the index of side by side field only for side by side series
            if (series.isSideBySideSeries()) { seriesIndexSideBySide++; }
        }
    }

    // ACTIONS

    /**
	 * Draw a column for a specific point in the Series
	 *
	 * @param series
	 * The series containing the point
	 *
	 * @param color
	 * The color of the point to draw
	 */
    private void renderColumn(ChartCanvasView v, Canvas canvas, SeriesSnapshotBase snapshot, float width, float height, int index, int seriesIndex,
    						  int stackListingItem, int seriesIndexSideBySide, SeriesObject series, int color, int altColor, int clusterIndex) {
        // Fills _infoCurrent with the angles and radial extents of this item's slice.
        snapshot.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackListingItem, seriesIndexSideBySide, series, clusterIndex);

        if (_infoCurrent.isValid) {
        	int c = color;
        	// The negative colour is used only for the first member of a stack. Stacked members
        	// above it keep the series colour even when their value is negative.
        	if (_infoCurrent.valueIsNegative && !_isStack) { c = altColor; }
        	
            // The slice is drawn in the square that bounds the whole chart circle. With centre
            // (200,150) and radius 100, that square has left 100, top 50 and size 200 by 200.
            v.drawSlice(canvas, seriesSnapshot.centerX - seriesSnapshot.radius, seriesSnapshot.centerY - seriesSnapshot.radius, seriesSnapshot.radius * 2, seriesSnapshot.radius * 2, 
            		_infoCurrent.startAngle, _infoCurrent.endAngle, _infoCurrent.startExtent, _infoCurrent.endExtent, c, 0, 0);
        }
    }

    /**
	 * Draw an individual point for a specific point in the Series
	 *
	 * @param series
	 * The series containing the point
	 *
	 * @param color
	 * The color of the point to draw
	 */
	private void renderPoint(ChartCanvasView v, Canvas canvas, SeriesSnapshotBase snapshot, int index, int seriesIndex, int stackListingItem, SeriesObject series, int color, int clusterIndex) {
        // calculate the location of the point to draw
        snapshot.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, stackListingItem, -1, series, clusterIndex);

        if (_infoCurrent.isValid) {
        	// The circle is filled and outlined in the same colour, with radius markerRadius
        	// around the value location.
        	float markerSize = snapshot.markerRadius;
            v.drawCircle(canvas, _infoCurrent.valueLocationX, _infoCurrent.valueLocationY, markerSize, color, color, 0);
        }
    }

    /**
	 * Draw a line for a specific point in the Series
	 *
	 * @param series
	 * The series containing the point
	 *
	 * @param color
	 * The color of the point to draw
	 */
	private void renderLine(ChartCanvasView v, Canvas canvas, SeriesSnapshotBase snapshot, int i, int seriesIndex, int stackListingItem, int seriesIndexSideBySide, SeriesObject series, int color, CombinedDataItemType seriesType, boolean isFailSafe, int clusterIndex) {
		// This is the last adjusted index. The segment that starts there wraps back to item 0.
		// With endIndex 11 and interval 1, maxIndex is 11, so i=11 pairs with item 0.
		int maxIndex = snapshot.endIndex / snapshot.valueInterval;
		
		int nextItem0 = i < maxIndex ? i + 1 : 0;

        // The fifth argument, -1, ignores the side-by-side slot. Both ends of the segment use the
        // same stack member and cluster argument.
        snapshot.calculateCategoryValueBounds(_infoCurrent, i,     seriesIndex, stackListingItem, -1, series, clusterIndex);
        snapshot.calculateCategoryValueBounds(_infoNext,     nextItem0, seriesIndex, stackListingItem, -1, series, clusterIndex);

        // If either end has no valid layout, no line or fill is drawn for this segment.
        if (_infoCurrent.isValid && _infoNext.isValid) {
            // For stacked members, a segment whose ends lie on opposite sides of zero is skipped
            // entirely.
            if (_isStack && _infoCurrent.valueIsNegative != _infoNext.valueIsNegative) { return; }

            _x0 = _infoCurrent.valueLocationX; _y0 = _infoCurrent.valueLocationY;
            _x1 = _infoNext.valueLocationX;     _y1 = _infoNext.valueLocationY;

            v.drawLine(canvas, _x0, _y0, _x1, _y1, color, LINE_THICKNESS);

            // Plain lines stop after the outline. Only area series, or lines drawn with combined
            // clusters, go on to build a band.
            if (!_isArea && !isFailSafe) { return; }

            int level = 0;

            if (!_isArea) {
                // Clustered line: the same two items are recomputed with cluster argument -1, and
                // the points that come back form the lower edge of the band.
                snapshot.calculateCategoryValueBounds(_infoCurrent, i,     seriesIndex, stackListingItem, -1, series, -1);
                snapshot.calculateCategoryValueBounds(_infoNext,     nextItem0, seriesIndex, stackListingItem, -1, series, -1);
                _x2 = _infoCurrent.valueLocationX; _y2 = _infoCurrent.valueLocationY;
                _x3 = _infoNext.valueLocationX;     _y3 = _infoNext.valueLocationY;
            } else {
                // getLowerStackIndex returns -1 when no stack member lies below this one. In that
                // case the area falls back to the zero base below.
                if (_isStack) { level = snapshot.getLowerStackIndex(i, seriesIndex, stackListingItem, clusterIndex); }

                if (_isStack && level == -1) {
                    clusterIndex *= -1;
                }

                // A stacked area fills down to the value edge of the member below it at the same
                // two items.
                if (_isStack && level != -1) {
                    snapshot.calculateCategoryValueBounds(_infoCurrent, i,     seriesIndex, level, -1, series, clusterIndex);
                    snapshot.calculateCategoryValueBounds(_infoNext,     nextItem0, seriesIndex, level, -1, series, clusterIndex);
                    _x2 = _infoCurrent.valueLocationX; _y2 = _infoCurrent.valueLocationY;
                    _x3 = _infoNext.valueLocationX;     _y3 = _infoNext.valueLocationY;
                } else {
                    // The base points sit at value 0 on each category's centre angle. The +0.5
                    // puts them at the middle of the category, matching where the value points are
                    // drawn.
                    CPPoint point0 = seriesSnapshot.calculateXYPosition(0, (float)i + 0.5f);
                    CPPoint point1 = seriesSnapshot.calculateXYPosition(0, (float)nextItem0 + 0.5f);
                    _x2 = point0.x;
                    _y2 = point0.y;
                    _x3 = point1.x;
                    _y3 = point1.y;
                }
            }

            // draw bottom line
            if (!_isArea) {
            	// Only the clustered band gets a visible lower line. Area bases are drawn as fill
            	// only.
            	v.drawLine(canvas, _x2, _y2, _x3, _y3, color, LINE_THICKNESS);
            }

            // draw fill if an area series
            if (_isStack && level != -1 || !_isArea) {
                // The polygon runs along the top edge forward and returns along the base edge, so
                // its four points do not cross.
                v.drawCustomShape(canvas, _x0, _y0, _x1, _y1, _x3, _y3, _x2, _y2, ColorUtility.applyAlphaToColor(100, color), 0, 0);
            } else {
            	// The radius is the distance from the centre to the zero base point. With centre
            	// (200,150) and base point (230,190), that is sqrt(30²+40²)=50.
            	float radius = (float)Math.sqrt(Math.pow(seriesSnapshot.centerX - _x2, 2) + Math.pow(seriesSnapshot.centerY - _y2, 2));

            	// The base follows an arc of that radius between the current item's start and end
            	// angles, instead of a straight chord, so the fill meets the ring. _infoCurrent
            	// still holds the current item here because this branch does not recompute it.
            	v.drawCustomPolarShape(canvas, seriesSnapshot.centerX, seriesSnapshot.centerY, _x0, _y0, _x1, _y1, _x3, _y3, _x2, _y2, radius, _infoCurrent.startAngle, _infoCurrent.endAngle, ColorUtility.applyAlphaToColor(100, color), 0, 0);
            }
        }
    }

    /**
	 * Draw a step line for a specific point in the Series
	 *
	 * @param series
	 * The series containing the point
	 *
	 * @param color
	 * The color of the point to draw
	 */
	private void renderStepLine(ChartCanvasView v, Canvas canvas, SeriesSnapshotBase snapshot, int i, int seriesIndex, int stackListingItem, int seriesIndexSideBySide,
						        SeriesObject series, int color, CombinedDataItemType seriesType, boolean isFailSafe, int clusterIndex) {
		// As in renderLine, the last index pairs with item 0 to close the ring.
		int maxIndex = snapshot.endIndex / snapshot.valueInterval;
		
		int nextItem0 = i < maxIndex ? i + 1 : 0;

		snapshot.calculateCategoryValueBounds(_infoCurrent, i,     seriesIndex, stackListingItem, -1, series, clusterIndex);
		snapshot.calculateCategoryValueBounds(_infoNext,     nextItem0, seriesIndex, stackListingItem, -1, series, clusterIndex);

        if (_infoCurrent.isValid && _infoNext.isValid) {
            // Unlike the line and spline renderers, the sign-change skip does not apply to the
            // wrapping segment at maxIndex.
            if (_isStack && _infoCurrent.valueIsNegative != _infoNext.valueIsNegative && i != maxIndex) { return; }

            _x0 = _infoCurrent.valueLocationX; _y0 = _infoCurrent.valueLocationY;

            // The step corner keeps the current value's radius but moves to the next category's
            // angle. The outline therefore runs around the ring at constant value and then jumps
            // radially to the next value.
            CPPoint intermediatePoint = seriesSnapshot.calculateXYPosition((float)_infoCurrent.value, (float)nextItem0 + 0.5f);
            _x1 = intermediatePoint.x;
            _y1 = intermediatePoint.y;
            _x2 = _infoNext.valueLocationX; _y2 = _infoNext.valueLocationY;

            v.drawComplexLine(canvas, _x0, _y0, _x1, _y1, _x2, _y2, color, LINE_THICKNESS);

            // Stop here unless a band is needed (area series or combined clusters).
            if (!_isArea && !isFailSafe) { return; }

            int level = 0;

            // Clustered step: the lower edge repeats the same three-point step shape, using the
            // items recomputed with cluster argument -1.
            if (!_isArea) {
                snapshot.calculateCategoryValueBounds(_infoCurrent, i,     seriesIndex, stackListingItem, -1, series, -1);
                snapshot.calculateCategoryValueBounds(_infoNext,     nextItem0, seriesIndex, stackListingItem, -1, series, -1);
                _x3 = _infoCurrent.valueLocationX; _y3 = _infoCurrent.valueLocationY;
                
                CPPoint point1 = seriesSnapshot.calculateXYPosition((float)_infoCurrent.value, (float)nextItem0 + 0.5f);
                _x4 = point1.x;
                _y4 = point1.y;
                
                _x5 = _infoNext.valueLocationX;     _y5 = _infoNext.valueLocationY;
            } else {
                if (_isStack) { level = snapshot.getLowerStackIndex(i, seriesIndex, stackListingItem, clusterIndex); }

                if (_isStack && level == -1) {
                    clusterIndex *= -1;
                }

                // The stacked base is the lower member's own step, with its corner at its own
                // value and the next category's angle.
                if (_isStack && level != -1) {
                    snapshot.calculateCategoryValueBounds(_infoCurrent, i,     seriesIndex, level, -1, series, clusterIndex);
                    snapshot.calculateCategoryValueBounds(_infoNext,     nextItem0, seriesIndex, level, -1, series, clusterIndex);
                    
                    _x3 = _infoCurrent.valueLocationX; _y3 = _infoCurrent.valueLocationY;
                    
                    CPPoint point2Calc0 = seriesSnapshot.calculateXYPosition((float)_infoCurrent.value, (float)nextItem0 + 0.5f);
                    _x4 = point2Calc0.x;
                    _y4 = point2Calc0.y;
                    
                    _x5 = _infoNext.valueLocationX;     _y5 = _infoNext.valueLocationY;
                } else {
                	CPPoint point2Calc1 = seriesSnapshot.calculateXYPosition(0, (float)i + 0.5f);
                    CPPoint point5Calc = seriesSnapshot.calculateXYPosition(0, (float)nextItem0 + 0.5f);
                    _x3 = point2Calc1.x;
                    _y3 = point2Calc1.y;
                    // The zero base has no corner, so the middle point is duplicated. This keeps
                    // the six-point fill below valid while degenerating into a simple two-point
                    // edge.
                    _x4 = _x3;
                    _y4 = _y3;
                    _x5 = point5Calc.x;
                    _y5 = point5Calc.y;
                }
            }

            // draw bottom
            if (!_isArea) {
            	v.drawComplexLine(canvas, _x3, _y3, _x4, _y4, _x5, _y5, color, LINE_THICKNESS);
            }

            // draw fill if an area series
            if (_isStack && level != -1 || !_isArea) {
            	// Six points: the top step forward, then the base step in reverse, which closes
            	// the polygon without crossing.
            	v.drawCustomShape(canvas, _x0, _y0, _x1, _y1, _x2, _y2, _x5, _y5, _x4, _y4, _x3, _y3, ColorUtility.applyAlphaToColor(100, color), 0, 0);
            } else {
            	// The radius is taken from the next item's zero base point, which lies on the same
            	// value-0 ring as _x3,_y3.
            	float radius = (float)Math.sqrt(Math.pow(seriesSnapshot.centerX - _x5, 2) + Math.pow(seriesSnapshot.centerY - _y5, 2));

            	v.drawCustomPolarShape(canvas, seriesSnapshot.centerX, seriesSnapshot.centerY, _x0, _y0, _x1, _y1, _x5, _y5, _x3, _y3, radius, _infoCurrent.startAngle, _infoCurrent.endAngle, ColorUtility.applyAlphaToColor(100, color), 0, 0);
            }
        }
    }

    /**
	 * Draw a spline for a specific point in the Series
	 *
	 * @param series
	 * The series containing the point
	 *
	 * @param color
	 * The color of the point to draw
	 */
	private void renderSpline(ChartCanvasView v, Canvas canvas, SeriesSnapshotBase snapshot, int i, int seriesIndex, int stackListingItem, int seriesIndexSideBySide, SeriesObject series, int color, CombinedDataItemType seriesType, boolean isFailSafe, int clusterIndex) {
		int maxIndex = snapshot.endIndex / snapshot.valueInterval;
		
		int nextItem0 = i < maxIndex ? i + 1 : 0;

        snapshot.calculateCategoryValueBounds(_infoCurrent, i,     seriesIndex, stackListingItem, -1, series, clusterIndex);
        snapshot.calculateCategoryValueBounds(_infoNext,     nextItem0, seriesIndex, stackListingItem, -1, series, clusterIndex);

        if (_infoCurrent.isValid && _infoNext.isValid) {
            if (_isStack && _infoCurrent.valueIsNegative != _infoNext.valueIsNegative) { return; }

            _x0 = _infoCurrent.valueLocationX; _y0 = _infoCurrent.valueLocationY;
            
            _x1 = _infoNext.valueLocationX; _y1 = _infoNext.valueLocationY;
            
            // The two control points of segment i sit at i*2 and i*2+1. X entries are category
            // positions and Y entries are values, each shifted by 0.5 to the category centre. Both
            // arrays need at least i*2+2 entries.
            CPPoint point1Calc0 = seriesSnapshot.calculateXYPosition ((float)_controlPointsY[i * 2],     (float)_controlPointsX[i * 2] + 0.5f);
            CPPoint point1Calc1 = seriesSnapshot.calculateXYPosition((float)_controlPointsY[i * 2 + 1], (float)_controlPointsX[i * 2 + 1] + 0.5f);
            _cx0 = point1Calc0.x;
            _cy0 = point1Calc0.y;
            _cx1 = point1Calc1.x;
            _cy1 = point1Calc1.y;

            v.drawCurve(canvas, _x0, _y0, _x1, _y1, _cx0, _cy0, _cx1, _cy1, color, LINE_THICKNESS);

            // Only area series and clustered splines need a lower edge.
            if (!_isArea && !isFailSafe) { return; }

            int level = 0;

            if (!_isArea) {
                snapshot.calculateCategoryValueBounds(_infoCurrent, i,     seriesIndex, stackListingItem, -1, series, -1);
                snapshot.calculateCategoryValueBounds(_infoNext,     nextItem0, seriesIndex, stackListingItem, -1, series, -1);
                _x2 = _infoCurrent.valueLocationX; _y2 = _infoCurrent.valueLocationY;
                _x3 = _infoNext.valueLocationX;     _y3 = _infoNext.valueLocationY;
                
                // The clustered lower curve reuses the X control positions with the min-Y control
                // values.
                CPPoint point2Calc = seriesSnapshot.calculateXYPosition((float)_controlPointsMinY[i * 2],     (float)_controlPointsX[i * 2] + 0.5f);
                CPPoint point3Calc = seriesSnapshot.calculateXYPosition((float)_controlPointsMinY[i * 2 + 1], (float)_controlPointsX[i * 2 + 1] + 0.5f);
                _cx2 = point2Calc.x;
                _cy2 = point2Calc.y;
                _cx3 = point3Calc.x;
                _cy3 = point3Calc.y;
            } else {
                if (_isStack) { level = snapshot.getLowerStackIndex(i, seriesIndex, stackListingItem, clusterIndex); }

                if (_isStack && level == -1) {
                    clusterIndex *= -1;
                }

                // For a stacked spline area, the base is the lower member's spline, using that
                // member's own control points rather than this member's.
                if (_isStack && level != -1) {
                    snapshot.calculateCategoryValueBounds(_infoCurrent, i,     seriesIndex, level, -1, series, clusterIndex);
                    snapshot.calculateCategoryValueBounds(_infoNext,     nextItem0, seriesIndex, level, -1, series, clusterIndex);
                    _x2 = _infoCurrent.valueLocationX; _y2 = _infoCurrent.valueLocationY;
                    _x3 = _infoNext.valueLocationX;     _y3 = _infoNext.valueLocationY;
                    
                    // Looks up the series again by seriesIndex to reach the lower member's
                    // control-point lists.
                    SeriesObject stackedSeries = snapshot.seriesList.get(seriesIndex);
                    double[] minYControlPoints = stackedSeries.splineYControlPoints.get(level);
                    double[] minXControlPoints = stackedSeries.splineXControlPoints.get(level);
                    
                    CPPoint point4Calc0 = seriesSnapshot.calculateXYPosition((float)minYControlPoints[i * 2],     (float)minXControlPoints[i * 2] + 0.5f);
                    CPPoint point4Calc1 = seriesSnapshot.calculateXYPosition((float)minYControlPoints[i * 2 + 1], (float)minXControlPoints[i * 2 + 1] + 0.5f);
                    _cx2 = point4Calc0.x;
                    _cy2 = point4Calc0.y;
                    _cx3 = point4Calc1.x;
                    _cy3 = point4Calc1.y;
                } else {
                	CPPoint point5Calc = seriesSnapshot.calculateXYPosition(0, (float)i + 0.5f);
                    CPPoint point6Calc = seriesSnapshot.calculateXYPosition(0, (float)nextItem0 + 0.5f);
                    _x2 = point5Calc.x;
                    _y2 = point5Calc.y;
                    _x3 = point6Calc.x;
                    _y3 = point6Calc.y;
                }
            }

            // draw bottom
            if (!_isArea) {
            	// The clustered lower curve is the only base drawn as a line. Area bases are fill
            	// only.
            	v.drawCurve(canvas, _x2, _y2, _x3, _y3, _cx2, _cy2, _cx3, _cy3, color, LINE_THICKNESS);
            }

            // draw fill if an area series
            if (_isStack && level != -1 || !_isArea) {
                // The fill runs along the top curve forward, then back along the base with its
                // control points in reverse order (_cx3 before _cx2), so both curves bend the same
                // way.
                v.drawCustomCurvedShape(canvas, _x0, _y0, _x1, _y1, _cx0, _cy0, _cx1, _cy1, _x3, _y3, _x2, _y2, _cx3, _cy3, _cx2, _cy2, ColorUtility.applyAlphaToColor(100, color), 0, 0);
            } else {
            	// For the zero base, the radius comes from the next item's base point. Both base
            	// points lie on the value-0 ring.
            	float radius = (float)Math.sqrt(Math.pow(seriesSnapshot.centerX - _x3, 2) + Math.pow(seriesSnapshot.centerY - _y3, 2));

            	v.drawSplineAreaWithCurvedBase(canvas, seriesSnapshot.centerX, seriesSnapshot.centerY, _x0, _y0, _x1, _y1, _cx0, _cy0, _cx1, _cy1, _x3, _y3, _x2, _y2, radius, _infoCurrent.startAngle, _infoCurrent.endAngle, ColorUtility.applyAlphaToColor(100, color), 0, 0);
            }
        }
    }

    /**
	 * Draw a range for a specific point in the Series
	 *
	 * @param series
	 * The series containing the point
	 *
	 * @param color
	 * The color of the point to draw
	 */
	private void renderRangeArea(ChartCanvasView v, Canvas canvas, SeriesSnapshotBase snapshot, float xOffset, float yOffset, int index, int seriesIndex, SeriesObject series, int color, int altColor, boolean combineClusteredValues) {
        // Range areas do not wrap around the ring. The segment from the last item is never drawn,
        // because there is no item after it.
        if (index >= snapshot.endIndex / snapshot.valueInterval) { return; }

        // Only stack member 0 is read. The boolean becomes the cluster argument: 1 when clusters
        // are combined, 0 otherwise.
        snapshot.calculateCategoryValueBounds(_infoCurrent, index,     seriesIndex, 0, -1, series, combineClusteredValues ? 1 : 0);
        snapshot.calculateCategoryValueBounds(_infoNext,     index + 1, seriesIndex, 0, -1, series, combineClusteredValues ? 1 : 0);

        if (_infoCurrent.isValid && _infoNext.isValid) {
            // valueLocationY is one end of the range. The other end is boundsHeight away, above
            // the value for negative values and below it otherwise. For example, y=120 with
            // boundsHeight 40 and a non-negative value gives 160.
            float yMax1 = _infoCurrent.valueIsNegative ? _infoCurrent.valueLocationY - _infoCurrent.boundsHeight : _infoCurrent.valueLocationY + _infoCurrent.boundsHeight;
            float yMax2 = _infoNext.valueIsNegative ? _infoNext.valueLocationY - _infoNext.boundsHeight : _infoNext.valueLocationY + _infoNext.boundsHeight;

            // The first segment starts at the left edge of item 0's bounds, so the band covers
            // that item's whole width.
            _x0 = index == 0 ? _infoCurrent.boundsX + xOffset : _infoCurrent.valueLocationX + xOffset;
            _x1 = _infoCurrent.valueLocationX + xOffset;
            _y0 = _infoCurrent.valueLocationY;      _y1 = _infoCurrent.valueLocationY;
            _x2 = _infoNext.valueLocationX + xOffset; _y2 = _infoNext.valueLocationY;

            // On the final segment, the middle point moves to the next item's value, and the band
            // is extended straight out to the right edge of the next item's bounds.
            if (index == snapshot.endIndex / snapshot.valueInterval - 1) {
                _x1 = _x2;
                _x2 = _infoNext.boundsX + _infoNext.boundsWidth + xOffset;
                _y1 = _y2;
            }

            // The opposite edge of the range reuses the same x positions, at the other end's y
            // values.
            _x3 = _x0; _x4 = _x1; _x5 = _x2; _y4 = _y3 = yMax1; _y5 = yMax2;

            if (index == snapshot.endIndex / snapshot.valueInterval - 1) { _y4 = _y5; }

            v.drawComplexLine(canvas, _x0, _y0, _x1, _y1, _x2, _y2, color, LINE_THICKNESS);
            v.drawComplexLine(canvas, _x3, _y3, _x4, _y4, _x5, _y5, color, LINE_THICKNESS);

            // With no crossing, the alt colour is used when the opposite edge is at or above the
            // value edge on screen at both ends.
            int areaColor = _y3 <= _y0 && _y5 <= _y2 ? altColor : color;

            // The two edges swap order between the ends of the segment, so the band is split where
            // they cross, and each half gets its own colour.
            if (_y3 < _y0 && _y5 > _y2 || _y3 > _y0 && _y5 < _y2) {
            	// On item 0, x0 is the bounds edge rather than the value point, so the crossing is
            	// found from the value point x1 instead.
            	float index1 = index == 0 ? _x1 : _x0;
                float index2 = index == snapshot.endIndex / snapshot.valueInterval - 1 ? _x4 : _x5;

                // Intersects the value-edge line with the opposite-edge line, both spanning the
                // same two x positions.
                CPPoint intersectPoint = ChartsUtility.getIntersectionPointOfTwoLines(index1, _y0, index2, _y2, index1, _y3, index2, _y5);

                float xin1 = intersectPoint.x, yin = intersectPoint.y;

                v.drawCustomShape(canvas, _x0, _y0, _x1, _y1, xin1, yin, xin1, yin, _x4, _y4, _x3, _y3, ColorUtility.applyAlphaToColor(100, _y0 > _y3 ? altColor : color), 0, 0);

                // Except on the last segment, the second half starts exactly at the crossing
                // point.
                if (index < snapshot.endIndex / snapshot.valueInterval - 1) {
                    _x1 = xin1; _y1 = yin;
                }

                // The second half uses the colour the first half did not use.
                v.drawCustomShape(canvas, xin1, yin, _x1, _y1, _x2, _y2, _x5, _y5, _x4, _y4, xin1, yin, ColorUtility.applyAlphaToColor(100, _y0 > _y3 ? color : altColor), 0, 0);
            } else {
                // No crossing: one six-point polygon covers the whole segment.
                v.drawCustomShape(canvas, _x0, _y0, _x1, _y1, _x2, _y2, _x5, _y5, _x4, _y4, _x3, _y3, ColorUtility.applyAlphaToColor(100, areaColor), 0, 0);
            }
        }
    }

    /**
	 * Render a financial point (CandleStick or OHLC) for a specific point in the series
	 *
	 * @param xOffset
	 * The horizontal offset value.
	 *
	 * @param yOffset
	 * The vertical offset value.
	 */
	private void renderFinancialPoint(ChartCanvasView v, Canvas canvas, SeriesSnapshotBase snapshot, float xOffset, float yOffset, int index, int seriesIndex,
									  int stackListingItem, SeriesObject series, int color, CombinedDataItemType seriesType, int altColor, int clusterIndex) {
        float open, high, low, close;

        // Slots 0 to 3 in the stack-member position stand for open, high, low and close. Each call
        // overwrites _infoCurrent, so the x positions used below come from the close call.
        snapshot.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, 0, stackListingItem, series, clusterIndex);
        open = _infoCurrent.valueLocationY;

        snapshot.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, 1, stackListingItem, series, clusterIndex);
        high = _infoCurrent.valueLocationY;

        snapshot.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, 2, stackListingItem, series, clusterIndex);
        low = _infoCurrent.valueLocationY;

        snapshot.calculateCategoryValueBounds(_infoCurrent, index, seriesIndex, 3, stackListingItem, series, clusterIndex);
        close = _infoCurrent.valueLocationY;

        // If any of the four screen positions is NaN, nothing is drawn for this item.
        if (Double.isNaN(open) || Double.isNaN(high) || Double.isNaN(low) || Double.isNaN(close)) { return; }

        // The body height is the screen distance between open and close. Its top is whichever of
        // the two is higher on screen.
        float diff = Math.abs(open - close);

        float topPoint = Math.min(open, close);
        // A zero height becomes 1, so an item whose open equals its close still draws a 1-pixel
        // body.
        if (diff == 0) { diff = 1; }

        // The alt colour is used when open's y is smaller than close's, meaning open is drawn
        // above close. The same colour serves as both outline and fill.
        int outlineColor = open < close ? altColor : color;

        // A candlestick draws a high-low line at the value x plus a filled body across
        // boundsWidth. OHLC draws the same high-low line, with the open tick running from boundsX
        // to the value x and the close tick running boundsWidth/2 to its right.
        if (seriesType == CombinedDataItemType.CANDLESTICK) {
            // draw high/low line
        	v.drawLine(canvas, _infoCurrent.valueLocationX + xOffset, low, _infoCurrent.valueLocationX + xOffset, high, outlineColor, LINE_THICKNESS);
            
            // draw open/close rect
            v.drawRect(canvas, _infoCurrent.boundsX + xOffset, topPoint, _infoCurrent.boundsWidth, diff, outlineColor, outlineColor, 0);
        } else {
            // draw open line
        	v.drawLine(canvas, _infoCurrent.boundsX + xOffset, open, _infoCurrent.valueLocationX + xOffset, open, outlineColor, LINE_THICKNESS);
            
            // draw high/low line
        	v.drawLine(canvas, _infoCurrent.valueLocationX + xOffset, low, _infoCurrent.valueLocationX + xOffset, high, outlineColor, LINE_THICKNESS);
            
            // draw close line
        	v.drawLine(canvas, _infoCurrent.valueLocationX + xOffset, close, _infoCurrent.valueLocationX + _infoCurrent.boundsWidth / 2 + xOffset, close, outlineColor, LINE_THICKNESS);
        }
    }
}
