/*
 * Handles pointer and navigation work for anchored category series. It picks the data item under a
 * point, pans the window so an item comes into view, builds the default HTML tooltip template, and
 * finds the box of the column under a click. Each method reads axes, viewports and items from the
 * series passed in and holds no state of its own.
 */
package com.lorvotor.mobile.controls;

class AnchoredCategorySeriesInteractionManager implements
		IAnchoredCategorySeriesInteractionManager {
	@Override
	public Object getItem(Series series, Point point, int groupSize,
			IFastItemColumn__1<Double> column, Axis categoryAxis,
			Axis valueAxis, boolean snapToDataPoint,
			Func__2<Point, Object> defaultItem) {
		// Without snapping, and whenever the checks below fail, the caller's defaultItem lookup
		// decides the item.
		if (!snapToDataPoint)
			return defaultItem.invoke(point);
		if (categoryAxis != null && !categoryAxis.getIsSorting()
				&& valueAxis != null && column != null
				&& !Double.isNaN(point.getX()) && !Double.isNaN(point.getY())) {
			// With a group size of 1 or less there is no group to search, so the default lookup
			// answers.
			if (groupSize <= 1)
				return defaultItem.invoke(point);
			int index = (int) Math.round(series.getExactItemIndex(point));
			if (index < 0 || index >= series.getFastItemsSource().getCount())
				return defaultItem.invoke(point);
			// Integer division rounds the index down to its group start: index 7 with groupSize 3
			// gives start 6 and end min(9, count - 1).
			int start = index / groupSize * groupSize;
			int end = Math.min(start + groupSize, column.getCount() - 1);
			Rect contentViewport = series.getContentViewport(series.getView());
			ScalerParams valueScalerParams = new ScalerParams(series
					.getSeriesViewer().getWindowRect(), series
					.getSeriesViewer().getViewportRect(), valueAxis
					.getIsInverted(), series.getSeriesViewer()
					.getEffectiveViewport());
			// point.getY() is used as a 0..1 fraction of the content viewport height, turned into
			// a pixel Y, then unscaled into a data value.
			double calculatedValue = valueAxis.getUnscaledValue(
					contentViewport._top
							+ point.getY()
							* (contentViewport._bottom - contentViewport
									._top), valueScalerParams);
			double smallestDiff = Double.MAX_VALUE;
			int nearestIndex = start;
			// The item whose value is nearest that data value wins; on equal distances the earlier
			// index is kept, since the test is strictly less.
			for (int i = start; i <= end; i++) {
				double value = column.getItem(i).doubleValue();
				double diff = Math.abs(value - calculatedValue);
				if (diff < smallestDiff) {
					nearestIndex = i;
					smallestDiff = diff;
				}
			}

			return series.getFastItemsSource().getItem(nearestIndex);
		} else {
			return defaultItem.invoke(point);
		}
	}

	@Override
	public boolean scrollIntoView(Series series,
			IFastItemColumn__1<Double> column, Axis categoryAxis,
			Axis valueAxis, double delta, Object item) {
		// The adjustments below work on a copy of the window; the result only reaches the viewer
		// through the sync link.
		Rect win = series.getView().getWindowRect().copy();
		Rect vp = series.getView().getViewport();
		Rect unityWindowRect = new Rect(0, 0, 1, 1);
		// index stays -1 when the window or viewport is empty or there is no items source, and the
		// method then returns false.
		int index = -1;
		if (!win.getIsEmpty() && !vp.getIsEmpty()
				&& series.getFastItemsSource() != null) {
			index = series.getFastItemsSource().indexOf(item);
		}

		Rect effectiveViewport = series.getEffectiveViewportForUnitViewport(series
				.getView());
		// Both scalers use the unit rectangle, so positions come out in the same 0..1 terms as
		// win.
		ScalerParams xScalerParams = new ScalerParams(unityWindowRect,
				unityWindowRect, categoryAxis != null && categoryAxis.getIsInverted(),
				effectiveViewport);
		ScalerParams yScalerParams = new ScalerParams(unityWindowRect,
				unityWindowRect, valueAxis != null && valueAxis.getIsInverted(), effectiveViewport);
		yScalerParams.setReferenceValue(series.getReferenceValue());
		double xPosition = Double.NaN;
		double yPosition = Double.NaN;
		if (categoryAxis != null) {
			xPosition = categoryAxis.getScaledValue(index, xScalerParams);
		}
		// Without a category axis xPosition stays NaN even after adding delta, so no horizontal
		// pan happens.
		xPosition += delta;

		if (valueAxis != null && column != null && index >= 0 && index < column.getCount()) {
			yPosition = valueAxis.getScaledValue(
					column.getItem(index).doubleValue(), yScalerParams);
		}

		// A position inside the outer tenth of the window triggers a pan. With left 0 and width 1,
		// x = 0.05 becomes 0.45 and X is set to -0.05; x = 0.95 sets X to 0.95 - 0.4 - 0.5 = 0.05.
		if (!Double.isNaN(xPosition)) {
			double leftAllowed = win._left + win._width * .1d;
			if (xPosition < leftAllowed) {
				double offset = win._width * 0.4d;
				xPosition += offset;
				win.setX(xPosition - win._width * .5);
			}

			double rightAllowed = win._right - win._width * .1d;
			if (xPosition > rightAllowed) {
				double offset = win._width * .4d;
				win.setX(xPosition - offset - win._width * 0.5d);
			}
		}

		if (!Double.isNaN(yPosition)) {
			double topAllowed = win._top + win._height * .1d;
			if (yPosition < topAllowed) {
				double offset = win._height * .4;
				yPosition += offset;
				win.setY(yPosition - win._height * .5d);
			}

			double bottomAllowed = win._bottom - win._height * .1d;
			if (yPosition > bottomAllowed) {
				double offset = win._height * .4d;
				win.setY(yPosition - offset - win._height * .5d);
			}
		}

		if (series.getSyncLink() != null) {
			series.getSyncLink().windowNotify(series.getSeriesViewer(), win,
					true);
		}

		return index >= 0;
	}

	@Override
	public String getDefaultTooltipTemplate(Series series, String valueMemberPath) {
		Axis categoryAxis = series.getCategoryAxisIfPresent();
		boolean isDateTimeAxis = categoryAxis != null && categoryAxis.getIsDateTime();
		// For valueMemberPath Value with no category axis and no label color, the template ends up
		// as the div, a span with ${series.title}: and a primary span with ${item.Value}. A
		// date-time axis first adds a line for its date-time member path, any other axis with a
		// label a line for that label's text.
		String result = "<div class='ui-chart-default-tooltip-content'>";
		if (isDateTimeAxis) {
			result += StringHelper.add(StringHelper.add("<span>${item.",
					((IDateTimeAxis) categoryAxis).getDateTimeMemberPath()),
					"}</span><br/>");
		} else if (categoryAxis != null
				&& categoryAxis.getLabel() != null) {
			result += StringHelper.add(StringHelper.add("<span>${item.",
					categoryAxis.getLabel().toString()),
					"}</span><br/>");
		}

		result += "<span";
		String cssColor = series.getSeriesInteractionManager()
				.getDefaultTooltipTemplateLabelColorString(series);
		if (!StringHelper.isNullOrEmpty(cssColor)) {
			result += StringHelper.add(StringHelper.add(" style='color:", cssColor), "'");
		}

		result += StringHelper.add(StringHelper.add(
				">${series.title}: </span><span class='ui-priority-primary'>${item.",
				valueMemberPath), "}</span></div>");
		return result;
	}

	@Override
	public Rect getColumnShapeBoundingBox(Series series, Point clickedPosition,
			CategoryAxisBase categoryAxis, NumericAxisBase valueAxis,
			CategoryFrame cachedFrame, int flatBucketStartIndex,
			int flatBucketEndIndex,
			Func__2<double[], Double> valueAccessor) {
		// Missing axes, or no buckets found around the click, give an empty rectangle.
		if (categoryAxis == null || valueAxis == null)
			return Rect.getEmpty();
		Point localPosition = series.fromWorldPosition(clickedPosition);
		Rect windowRect = series.getView().getWindowRect();
		Rect viewport = series.getView().getViewport();
		Rect effectiveViewport = series.getEffectiveViewport(series.getView());
		ScalerParams yScalerParams = new ScalerParams(windowRect, viewport,
				valueAxis.getIsInverted(), effectiveViewport);
		yScalerParams.setReferenceValue(series.getReferenceValue());
		double[][] surroundingPoints = series.getMatchingBuckets(
				series.getCategoryAxisIfPresent(),
				cachedFrame.buckets, flatBucketStartIndex,
				flatBucketEndIndex, clickedPosition, true);
		if (surroundingPoints == null)
			return Rect.getEmpty();
		double[] lowerBucket = surroundingPoints[0];
		double[] upperBucket = surroundingPoints[1];
		double lowerDistance = Math.abs(localPosition.getX()
				- lowerBucket[0]);
		double upperDistance = Math.abs(localPosition.getX()
				- upperBucket[0]);
		double axisReferenceValue = valueAxis.getScaledValue(
				valueAxis.getReferenceValue(), yScalerParams);
		double bufferSize = categoryAxis.getGroupSize(windowRect, viewport,
				effectiveViewport);
		// The nearer of the two surrounding buckets by local X wins, ties going to the upper one.
		// The box is one group wide, centered on the bucket, and spans vertically between the
		// value and the axis reference pixel: bucket X 100, group size 20, value 50 and reference
		// 200 give Rect(90, 50, 20, 150).
		if (lowerDistance < upperDistance) {
			double start = lowerBucket[0] - 0.5 * bufferSize;
			double value = valueAccessor.invoke(lowerBucket).doubleValue();
			return new Rect(start, Math.min(value, axisReferenceValue),
					bufferSize, Math.max(value, axisReferenceValue)
							- Math.min(value, axisReferenceValue));
		} else {
			double start = upperBucket[0] - 0.5 * bufferSize;
			double value = valueAccessor.invoke(upperBucket).doubleValue();
			return new Rect(start, Math.min(value, axisReferenceValue),
					bufferSize, Math.max(value, axisReferenceValue)
							- Math.min(value, axisReferenceValue));
		}
	}
}
