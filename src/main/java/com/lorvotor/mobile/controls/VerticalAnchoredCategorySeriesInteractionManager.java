/*
 * Maps a pointer position on a series plotted against a vertical category axis to a fractional
 * item index, and picks the marker bounding box nearest that position. getExactItemIndex
 * interpolates linearly between the category values at the top and bottom edges of the series
 * content viewport. getSeriesValueMarkerBoundingBox binary-searches the marker Y positions, then
 * compares the found marker with its two neighbours. Both read the series view and its category
 * axis, and the search only works when markers are ordered by Y in the direction the axis
 * inversion implies.
 */
package com.lorvotor.mobile.controls;

class VerticalAnchoredCategorySeriesInteractionManager implements IVerticalAnchoredCategorySeriesInteractionManager {
	/**
	 * Gets the exact index of the chart item which is nearest to the provided pixel position in the specified series.
	 * 
	 * @param series the series to test for nearest points
	 * @param point the point to test against i.e., the mouse position.
	 * @return -1 if the index cannot be determined otherwise the exact index of such point in the Items collection.
	 */
	@Override
	public double getExactItemIndex(Series series, Point point) {
		// Without a viewer the rect stays empty, so the method falls through and returns -1.
		Rect actualRect;
		if (series.getSeriesViewer() != null) {
			actualRect = series.getSeriesViewer().getActualWindowRect();
		} else {
			actualRect = Rect.getEmpty();
		}
		Rect viewportRect = series.getView().getViewport();
		Rect seriesViewport = series.getContentViewport(series.getView());
		Rect effectiveViewport = series.getEffectiveViewport(series.getView());

		CategoryAxisBase caa = series.getCategoryAxisIfPresent();
		double startOfWindow = -1, endOfWindow = -1;
		if (caa != null && !actualRect.getIsEmpty() && !viewportRect.getIsEmpty()) {
			// Category values at the top and bottom of the content viewport; the scaler applies
			// axis inversion, so start may be larger than end.
			startOfWindow = caa.getUnscaledValue(seriesViewport._top,
					new ScalerParams(actualRect, viewportRect, caa.getIsInverted(), effectiveViewport));
			endOfWindow = caa.getUnscaledValue(seriesViewport._bottom,
					new ScalerParams(actualRect, viewportRect, caa.getIsInverted(), effectiveViewport));
			// Example: window top 0.2, height 0.4 and point y 0.3 give relY 0.25; with window
			// values 10 and 50 the result is 10 + 0.25 * 40 = 20.
			double relY = (point.getY() - actualRect._top) / actualRect._height;
			double w = relY * (endOfWindow - startOfWindow);
			double result = startOfWindow + w;
			// In any mode other than MODE0 the index shifts back half a category, so 20 becomes
			// 19.5.
			if (caa.getCategoryMode() != CategoryMode.MODE0)
				result -= .5;

			return result;
		}
	
		return -1;
	}

	/**
	 * Shares the converted pointer position and the reflection bound with the anonymous
	 * comparators below.
	 */
	class __closure_VerticalAnchoredCategorySeriesInteractionManager_GetSeriesValueMarkerBoundingBox {
		Point pos;
		double maxPosition;
	}
	
	@Override
	public Rect getSeriesValueMarkerBoundingBox(Series series, List__1<Point> markerCollection, Point point, final Func__2<Integer, Rect> getBoundingBox) {
		final __closure_VerticalAnchoredCategorySeriesInteractionManager_GetSeriesValueMarkerBoundingBox closure = new __closure_VerticalAnchoredCategorySeriesInteractionManager_GetSeriesValueMarkerBoundingBox();
		if (markerCollection == null || markerCollection.getCount() == 0) {
			return Rect.getEmpty();
		}
		closure.pos = series.fromWorldPosition(point);
		final boolean isInverted = series.getCategoryAxisIfPresent().getIsInverted();
		// Both sides of the inverted comparison subtract from this same value, so it cancels and
		// only the sign of the comparison flips.
		closure.maxPosition = series.getView().getViewport()._bottom * 2;
		int index = 0;
		// Inverted axes compare in reverse, matching markers ordered by descending Y.
		if (isInverted) {
			index = ArrayUtil.binarySearch(new TypeInfo(Point.class), markerCollection, new Func__2<Point, Integer>() {

				@Override
				public Integer invoke(Point a) {
					return closure.maxPosition - closure.pos.getY() < closure.maxPosition - a.getY() ? -1
							: (closure.maxPosition - closure.pos.getY() > closure.maxPosition - a.getY() ? 1 : 0);
				}
			});
		} else {
			index = ArrayUtil.binarySearch(new TypeInfo(Point.class), markerCollection, new Func__2<Point, Integer>() {

				@Override
				public Integer invoke(Point a) {
					return closure.pos.getY() < a.getY() ? -1
							: (closure.pos.getY() > a.getY() ? 1 : 0);
				}
			});
		}
		// A negative result is complemented into the insertion point, e.g. -3 becomes 2.
		if (index < 0) {
			index = ~index;
		}
		if (index < 0) {
			index = 0;
		}
		// Clamping to [0, count-1] keeps neighbour lookups in range; an insertion point past the
		// end becomes the last marker.
		if (index > markerCollection.getCount() - 1) {
			index = markerCollection.getCount() - 1;
		}
		// Previous and next indices, clamped at the ends, so at index 0 the left neighbour is the
		// centre marker itself.
		int difference = index;
		int sum = index;
		if (difference > 0) {
			difference--;
		}
		if (sum < (markerCollection.getCount() - 1)) {
			sum++;
		}
		double leftPos = markerCollection.get(difference).getY();
		double centerPos = markerCollection.get(index).getY();
		double rightPos = markerCollection.get(sum).getY();
		double leftDiff = Math.abs(leftPos - closure.pos.getY());
		double centerDiff = Math.abs((centerPos - closure.pos.getY()));
		double rightDiff = Math.abs(rightPos - closure.pos.getY());
		Rect leftBounds = getBoundingBox.invoke(difference);
		Rect centerBounds = getBoundingBox.invoke(index);
		Rect rightBounds = getBoundingBox.invoke(sum);
		boolean inLeft = leftBounds.containsPoint(closure.pos);
		boolean inCenter = centerBounds.containsPoint(closure.pos);
		boolean inRight = rightBounds.containsPoint(closure.pos);
		// The marker nearest in Y wins, ties favouring centre, then left; a nearest centre still
		// yields to the right box (upright) or left box (inverted) when the pointer lies inside
		// it.
		if (centerDiff <= leftDiff && centerDiff <= rightDiff) {
			if (!isInverted && inRight) {
				return rightBounds;
			} else {
				if (isInverted && inLeft) {
					return leftBounds;
				} else {
					return centerBounds;
				}
			}
		} else if (leftDiff <= centerDiff && leftDiff <= rightDiff) {
			if (!isInverted && inCenter) {
				return centerBounds;
			} else {
				return getBoundingBox.invoke(difference);
			}
		} else if (rightDiff <= centerDiff && rightDiff <= leftDiff) {
			if (isInverted && inCenter) {
				return centerBounds;
			} else {
				return getBoundingBox.invoke(sum);
			}
		} else {
			// Reached only when a distance is NaN, since for real numbers one of the three
			// comparisons always holds.
			return Rect.getEmpty();
		}
	}
}
