/*
 * Builds destFrame from sourceFrame's data for a category chart's transition-in, then gives both
 * frames per-item speed modifiers. prepareSourceFrame is the only public entry point. It resets
 * destFrame, resolves AUTO mode and speed type to their defaults, and dispatches to one prepare
 * helper and then to one speed helper. Every prepare helper appends one entry per source entry, so
 * it relies on destFrame's lists having been emptied first, and destFrame's counts then match
 * sourceFrame's for the later speed passes. The only state kept between calls is the Random used
 * for random speeds.
 */
package com.lorvotor.mobile.controls;

import java.util.Random;

class CategoryTransitionSourceFramePreparer {

	/**
	 * One generator per preparer, reused across calls, so RANDOM speeds differ each time
	 * prepareSourceFrame runs; only applyRandomSpeedModifiers reads it.
	 */
	private Random _rand = new Random();

	/**
	 * Fills destFrame from sourceFrame according to the resolved transition mode, then writes
	 * matching speed modifier lists to both frames. valueProvider is invoked only for FROM_ZERO
	 * and VALUE_SCALED, once for each, so other modes never evaluate it. rect supplies the plot
	 * edges used by accordion modes and by the value-scaled clamp.
	 */
	public void prepareSourceFrame(CategoryFrame destFrame, CategoryFrame sourceFrame, boolean isCategoryHorizontal, Axis categoryAxis, Axis valueAxis, CategoryTransitionInMode categoryInTransition, CategoryTransitionInMode defaultCategoryInTransition, TransitionInSpeedType speedType, TransitionInSpeedType defaultSpeedType, Func__1<Double> valueProvider, Rect rect) {
		// Resets the clip to 0,0,1,1 on every call; only the sweep modes replace it below, so
		// accordion, from-zero and expand modes keep this value.
		destFrame.setCustomClip(new Rect(0, 0, 1, 1));

		// The helpers below only append, so these clears keep destFrame's counts equal to
		// sourceFrame's instead of accumulating across calls; with AUTO or a mode without a case
		// here, destFrame stays empty.
		destFrame.buckets.clear();
        destFrame.errorBuckets.clear();
		destFrame.markers.clear();
		destFrame.trend.clear();
        destFrame.errorBars.clear();
        destFrame.errorBarPositiveSizes.clear();
        destFrame.errorBarNegativeSizes.clear();

		// A null axis counts as not inverted. These flags only choose which edge the axis-relative
		// accordion and sweep cases start from.
		boolean isCategoryAxisInverted = (categoryAxis != null ? categoryAxis.getIsInverted() : false);
		boolean isValueAxisInverted = (valueAxis != null ? valueAxis.getIsInverted() : false);

		// resolve default transition mode if needed:
		CategoryTransitionInMode inTrans = (categoryInTransition != CategoryTransitionInMode.AUTO) ? categoryInTransition : defaultCategoryInTransition;

		// With horizontal categories the category-axis cases use top or bottom and the value-axis
		// cases use left or right; with vertical categories the roles swap. For example
		// ACCORDION_FROM_CATEGORY_AXIS_MINIMUM with vertical categories and an uninverted category
		// axis calls the left-or-right helper with fromRight false, the left edge; inverting the
		// axis moves it to the right.
		switch (inTrans) {
			// Reached only when the default mode is AUTO as well; nothing is prepared, so every
			// speed modifier count below is zero.
			case AUTO:
				break;
			case FROM_ZERO:
				// valueProvider supplies the level that every non-category entry collapses to; see
				// prepareSourceFrameFromZero.
				prepareSourceFrameFromZero(destFrame, sourceFrame, valueProvider.invoke(), isCategoryHorizontal);
				break;
			case ACCORDION_FROM_LEFT:
				prepareSourceFrameFromLeftOrRight(destFrame, sourceFrame, false, isCategoryHorizontal, rect);
				break;
			case ACCORDION_FROM_TOP:
				prepareSourceFrameFromTopOrBottom(destFrame, sourceFrame, true, isCategoryHorizontal, rect);
				break;
			case ACCORDION_FROM_BOTTOM:
				prepareSourceFrameFromTopOrBottom(destFrame, sourceFrame, false, isCategoryHorizontal, rect);
				break;
			case ACCORDION_FROM_RIGHT:
				prepareSourceFrameFromLeftOrRight(destFrame, sourceFrame, true, isCategoryHorizontal, rect);
				break;
			case SWEEP_FROM_LEFT:
				prepareSourceFrameSweepFromLeftOrRight(destFrame, sourceFrame, false);
				break;
			case SWEEP_FROM_RIGHT:
				prepareSourceFrameSweepFromLeftOrRight(destFrame, sourceFrame, true);
				break;
			case SWEEP_FROM_TOP:
				prepareSourceFrameSweepFromTopOrBottom(destFrame, sourceFrame, true);
				break;
			case SWEEP_FROM_BOTTOM:
				prepareSourceFrameSweepFromTopOrBottom(destFrame, sourceFrame, false);
				break;
			case SWEEP_FROM_CENTER:
				copyFrame(destFrame, sourceFrame);
				// Data is copied unchanged; the center sweep differs from the others only in this
				// clip, whose last two arguments are zero.
				destFrame.setCustomClip(new Rect(0.5f, 0.5f, 0, 0));
				break;
			case ACCORDION_FROM_CATEGORY_AXIS_MINIMUM:
				if (isCategoryHorizontal) {
					// An uninverted value axis gives fromTop false, the bottom edge; an inverted
					// one flips it to the top.
					prepareSourceFrameFromTopOrBottom(destFrame, sourceFrame, isValueAxisInverted, isCategoryHorizontal, rect);
				} else {
					prepareSourceFrameFromLeftOrRight(destFrame, sourceFrame, isCategoryAxisInverted, isCategoryHorizontal, rect);
				}
				break;
			case ACCORDION_FROM_CATEGORY_AXIS_MAXIMUM:
				if (isCategoryHorizontal) {
					// Each maximum case passes the negated flag, so it mirrors its minimum case.
					prepareSourceFrameFromTopOrBottom(destFrame, sourceFrame, !isValueAxisInverted, isCategoryHorizontal, rect);
				} else {
					prepareSourceFrameFromLeftOrRight(destFrame, sourceFrame, !isCategoryAxisInverted, isCategoryHorizontal, rect);
				}
				break;
			case ACCORDION_FROM_VALUE_AXIS_MINIMUM:
				if (isCategoryHorizontal) {
					prepareSourceFrameFromLeftOrRight(destFrame, sourceFrame, isCategoryAxisInverted, isCategoryHorizontal, rect);
				} else {
					prepareSourceFrameFromTopOrBottom(destFrame, sourceFrame, isValueAxisInverted, isCategoryHorizontal, rect);
				}
				break;
			case ACCORDION_FROM_VALUE_AXIS_MAXIMUM:
				if (isCategoryHorizontal) {
					prepareSourceFrameFromLeftOrRight(destFrame, sourceFrame, !isCategoryAxisInverted, isCategoryHorizontal, rect);
				} else {
					prepareSourceFrameFromTopOrBottom(destFrame, sourceFrame, !isValueAxisInverted, isCategoryHorizontal, rect);
				}
				break;
			case SWEEP_FROM_CATEGORY_AXIS_MINIMUM:
				if (isCategoryHorizontal) {
					prepareSourceFrameSweepFromTopOrBottom(destFrame, sourceFrame, isValueAxisInverted);
				} else {
					prepareSourceFrameSweepFromLeftOrRight(destFrame, sourceFrame, isCategoryAxisInverted);
				}
				break;
			case SWEEP_FROM_CATEGORY_AXIS_MAXIMUM:
				if (isCategoryHorizontal) {
					prepareSourceFrameSweepFromTopOrBottom(destFrame, sourceFrame, !isValueAxisInverted);
				} else {
					prepareSourceFrameSweepFromLeftOrRight(destFrame, sourceFrame, !isCategoryAxisInverted);
				}
				break;
			case SWEEP_FROM_VALUE_AXIS_MINIMUM:
				if (isCategoryHorizontal) {
					prepareSourceFrameSweepFromLeftOrRight(destFrame, sourceFrame, isCategoryAxisInverted);
				} else {
					prepareSourceFrameSweepFromTopOrBottom(destFrame, sourceFrame, isValueAxisInverted);
				}
				break;
			case SWEEP_FROM_VALUE_AXIS_MAXIMUM:
				if (isCategoryHorizontal) {
					prepareSourceFrameSweepFromLeftOrRight(destFrame, sourceFrame, !isCategoryAxisInverted);
				} else {
					prepareSourceFrameSweepFromTopOrBottom(destFrame, sourceFrame, !isValueAxisInverted);
				}
				break;
			case EXPAND:
				// Expand keeps positions but collapses each bucket's values to their midpoint and
				// zeroes error sizes.
				prepareSourceFrameExpand(destFrame, sourceFrame);
				break;

		}
		// resolve default speed type if needed:
		TransitionInSpeedType sType = speedType == TransitionInSpeedType.AUTO ? defaultSpeedType : speedType;

		// Both frames are emptied because every apply helper appends; a speed type other than
		// RANDOM, INDEX_SCALED or VALUE_SCALED therefore leaves them empty.
		destFrame.clearSpeedModifiers();
		sourceFrame.clearSpeedModifiers();
		// Five lists get modifiers, each sized by destFrame's matching list: buckets, markers,
		// trend, error bars and positive error sizes; errorBuckets and negative error sizes get
		// none in this method.
		switch (sType) {
			case RANDOM: {
				// Random values are drawn separately for the two frames, so the same item gets
				// different modifiers in each, unlike the scaled types, which add one value to
				// both.
				applyRandomSpeedModifiers(destFrame.buckets.getCount(), inTrans, destFrame.speedModifiers, sourceFrame.speedModifiers);
				applyRandomSpeedModifiers(destFrame.markers.getCount(), inTrans, destFrame.markerSpeedModifiers, sourceFrame.markerSpeedModifiers);
				applyRandomSpeedModifiers(destFrame.trend.getCount(), inTrans, destFrame.trendSpeedModifiers, sourceFrame.trendSpeedModifiers);
				applyRandomSpeedModifiers(destFrame.errorBars.getCount(), inTrans, destFrame.errorSpeedModifiers, sourceFrame.errorSpeedModifiers);
				applyRandomSpeedModifiers(destFrame.errorBarPositiveSizes.getCount(), inTrans, destFrame.errorBarsSpeedModifiers, sourceFrame.errorBarsSpeedModifiers);
				break;
			}
			case INDEX_SCALED: {
				applyIndexScaledSpeedModifiers(destFrame.buckets.getCount(), inTrans, destFrame.speedModifiers, sourceFrame.speedModifiers, categoryAxis, valueAxis, isCategoryHorizontal, rect);
				applyIndexScaledSpeedModifiers(destFrame.markers.getCount(), inTrans, destFrame.markerSpeedModifiers, sourceFrame.markerSpeedModifiers, categoryAxis, valueAxis, isCategoryHorizontal, rect);
				applyIndexScaledSpeedModifiers(destFrame.trend.getCount(), inTrans, destFrame.trendSpeedModifiers, sourceFrame.trendSpeedModifiers, categoryAxis, valueAxis, isCategoryHorizontal, rect);
				applyIndexScaledSpeedModifiers(destFrame.errorBars.getCount(), inTrans, destFrame.errorSpeedModifiers, sourceFrame.errorSpeedModifiers, categoryAxis, valueAxis, isCategoryHorizontal, rect);
				applyIndexScaledSpeedModifiers(destFrame.errorBarPositiveSizes.getCount(), inTrans, destFrame.errorBarsSpeedModifiers, sourceFrame.errorBarsSpeedModifiers, categoryAxis, valueAxis, isCategoryHorizontal, rect);
				break;
			}
			case VALUE_SCALED: {
				// One value is shared by all five passes; each pass clamps its own copy into rect.
				double value = valueProvider.invoke();
				// Buckets compare their non-category entries, the point lists compare X or Y, and
				// positive error sizes compare the sizes themselves against this value.
				applyValueScaledSpeedModifiersFromBuckets(destFrame.buckets.getCount(), value, inTrans, destFrame.buckets, sourceFrame.buckets, destFrame.speedModifiers, sourceFrame.speedModifiers, categoryAxis, valueAxis, isCategoryHorizontal, rect);
				applyValueScaledSpeedModifiersFromPoints(destFrame.markers.getCount(), value, inTrans, destFrame.markers, sourceFrame.markers, destFrame.markerSpeedModifiers, sourceFrame.markerSpeedModifiers, categoryAxis, valueAxis, isCategoryHorizontal, rect);
				applyValueScaledSpeedModifiersFromPoints(destFrame.trend.getCount(), value, inTrans, destFrame.trend, sourceFrame.trend, destFrame.trendSpeedModifiers, sourceFrame.trendSpeedModifiers, categoryAxis, valueAxis, isCategoryHorizontal, rect);
				applyValueScaledSpeedModifiersFromPoints(destFrame.errorBars.getCount(), value, inTrans, destFrame.errorBars, sourceFrame.errorBars, destFrame.errorSpeedModifiers, sourceFrame.errorSpeedModifiers, categoryAxis, valueAxis, isCategoryHorizontal, rect);
				applyValueScaledSpeedModifiersFromDoubles(destFrame.errorBarPositiveSizes.getCount(), value, inTrans, destFrame.errorBarPositiveSizes, sourceFrame.errorBarPositiveSizes, destFrame.errorBarsSpeedModifiers, sourceFrame.errorBarsSpeedModifiers, categoryAxis, valueAxis, isCategoryHorizontal, rect);
				break;
			}
		}

	}

	/**
	 * Appends count values in [1, 2) to each list, since nextDouble returns [0, 1); with count
	 * zero both lists are left as they are.
	 */
	private void applyRandomSpeedModifiers(int count, CategoryTransitionInMode transitionInMode, DoubleList destFrameSpeedModifiers, DoubleList sourceFrameSpeedModifiers) {
		if (count == 0) {
			return;
		}
		// a random speed modifier between 1 and 2 for each item:
		for (int i = 0; i < count; i++) {
			destFrameSpeedModifiers.add(_rand.nextDouble() + 1);
			sourceFrameSpeedModifiers.add(_rand.nextDouble() + 1);
		}
	}

	/**
	 * Gives each bucket a speed from 1 to 2 by how near its value entries lie to value, relative
	 * to the farthest finite entry of any bucket. Reads sourceShapeBuckets up to count, which the
	 * caller takes from destFrame's bucket count, so both lists must be the same length.
	 */
	private void applyValueScaledSpeedModifiersFromBuckets(int count, double value, CategoryTransitionInMode transitionInMode, List__1<double[]> targetShapeBuckets, List__1<double[]> sourceShapeBuckets, DoubleList destFrameSpeedModifiers, DoubleList sourceFrameSpeedModifiers, Axis categoryAxis, Axis valueAxis, boolean isCategoryHorizontal, Rect rect) {
		if (count == 0) {
			return;
		}
		// The category axis picks the span when categories are horizontal, the value axis
		// otherwise; a null axis counts as uninverted.
		Axis evaluationAxis = isCategoryHorizontal ? categoryAxis : valueAxis;
		boolean isEvaluationAxisInverted = evaluationAxis != null ? evaluationAxis.getIsInverted() : false;

		// rStart and rEnd become the left/right or top/bottom edges, swapped when that axis is
		// inverted.
		double rEnd = rect._bottom, rStart = rect._bottom;
		if (isCategoryHorizontal) {
			rEnd = rect._right;
			rStart = rect._left;
		} else {
			rEnd = rect._bottom;
			rStart = rect._top;
		}
		if (isEvaluationAxisInverted) {
			if (isCategoryHorizontal) {
				rEnd = rect._left;
				rStart = rect._right;
			} else {
				rEnd = rect._top;
				rStart = rect._bottom;
			}
		}
		// make sure the value is inside the rect:
		value = Math.min(Math.max(value, Math.min(rStart, rEnd)), Math.max(rStart, rEnd));

		// The clamp above takes the smaller and larger end, so rStart and rEnd order does not
		// change it: with left 10 and right 110, 150 becomes 110 and -5 becomes 10. This maximum
		// stays 0 if every entry is non-finite or equal to value, and every bucket then gets speed
		// 1.
		double globalMaxDeltaFromValue = 0;
		// calculate the max difference from the value:
		for (int bucketIdx = 0; bucketIdx < count; bucketIdx++) {
			// Index 0 holds the category, so the inner loop compares entries from index 1.
			double[] sourceBucket = sourceShapeBuckets.inner[bucketIdx];

			for (int i = 1; i < sourceBucket.length; i++) {
				// filter NaN and Ininities:
				if (Double.isNaN(sourceBucket[i]) || Double.isInfinite(sourceBucket[i])) {
					continue;
				}
				double deltaFromValue = Math.abs(value - sourceBucket[i]);
				globalMaxDeltaFromValue = Math.max(globalMaxDeltaFromValue, deltaFromValue);
			}
		}

		for (int bucketIdx = 0; bucketIdx < count; bucketIdx++) {
			double[] sourceBucket = sourceShapeBuckets.inner[bucketIdx];
			// Seeded from entry 1, so each bucket needs at least two entries; a NaN there persists
			// through Math.max and Math.min, makes the average NaN, and the bucket falls back to
			// speed 1.
			double maxDeltaFromValueInBucket = Math.abs(sourceBucket[1] - value);
			double minDeltaFromValueInBucket = Math.abs(sourceBucket[1] - value);

			for (int i = 1; i < sourceBucket.length; i++) {
				// filter NaN and Ininities:
				if (Double.isNaN(sourceBucket[i]) || Double.isInfinite(sourceBucket[i])) {
					continue;
				}
				maxDeltaFromValueInBucket = Math.max(Math.abs(sourceBucket[i] - value), maxDeltaFromValueInBucket);
				minDeltaFromValueInBucket = Math.min(Math.abs(sourceBucket[i] - value), minDeltaFromValueInBucket);
			}
			// A bucket's distance is the midpoint of its nearest and farthest entries, so with
			// finite entries the ratio is in [0, 1]. Example: value 50 and bucket [c, 40, 60] give
			// deltas 10 and 10, average 10; with a global maximum of 40 the ratio is 0.25 and the
			// speed 1.75.
			double avgDeltaFromValue = (maxDeltaFromValueInBucket + minDeltaFromValueInBucket) / 2;
			double relativeDeltaFromValueInBucket = 1;
			if (!Double.isNaN(avgDeltaFromValue) && globalMaxDeltaFromValue != 0) {
				relativeDeltaFromValueInBucket = avgDeltaFromValue / globalMaxDeltaFromValue;
			}

			// speed modifiers range from 1 to 2:
			double speed = 2 - relativeDeltaFromValueInBucket;
			// The same speed goes to both lists, so they stay equal element by element.
			destFrameSpeedModifiers.add(speed);
			sourceFrameSpeedModifiers.add(speed);
		}
	}

	/**
	 * Same scheme as the bucket version but one distance per point: its X when categories are
	 * horizontal, otherwise its Y. Example: value 100 and X values 100, 150, 300 give a global
	 * maximum of 200 and speeds 2, 1.75 and 1.
	 */
	private void applyValueScaledSpeedModifiersFromPoints(int count, double value, CategoryTransitionInMode transitionInMode, List__1<Point> targetShapePoints, List__1<Point> sourceShapePoints, DoubleList destFrameSpeedModifiers, DoubleList sourceFrameSpeedModifiers, Axis categoryAxis, Axis valueAxis, boolean isCategoryHorizontal, Rect rect) {
		if (count == 0) {
			return;
		}
		Axis evaluationAxis = isCategoryHorizontal ? categoryAxis : valueAxis;
		boolean isEvaluationAxisInverted = evaluationAxis != null ? evaluationAxis.getIsInverted() : false;

		double rEnd = rect._bottom, rStart = rect._bottom;
		if (isCategoryHorizontal) {
			rEnd = rect._right;
			rStart = rect._left;
		} else {
			rEnd = rect._bottom;
			rStart = rect._top;
		}
		if (isEvaluationAxisInverted) {
			if (isCategoryHorizontal) {
				rEnd = rect._left;
				rStart = rect._right;
			} else {
				rEnd = rect._top;
				rStart = rect._bottom;
			}
		}
		// make sure value is inside the rect
		value = Math.min(Math.max(value, Math.min(rStart, rEnd)), Math.max(rStart, rEnd));

		// Stays 0 when no coordinate is finite or all equal value; every point then gets speed 1.
		double globalMaxDeltaFromValue = 0;
		// "globalMaxDeltaFromValue" is the max difference from the value:
		for (int i = 0; i < count; i++) {
			// destPoint is read from sourceShapePoints, so distances come from sourceFrame's
			// points.
			Point destPoint = sourceShapePoints.inner[i];
			if (isCategoryHorizontal) {
				// filter NaN and Ininities:
				if (Double.isNaN(destPoint.getX()) || Double.isInfinite(destPoint.getX())) {
					continue;
				}
				double deltaFromValue = Math.abs(destPoint.getX() - value);
				globalMaxDeltaFromValue = Math.max(globalMaxDeltaFromValue, deltaFromValue);
			} else {
				// filter NaN and Ininities:
				if (Double.isNaN(destPoint.getY()) || Double.isInfinite(destPoint.getY())) {
					continue;
				}
				double deltaFromValue = Math.abs(destPoint.getY() - value);
				globalMaxDeltaFromValue = Math.max(globalMaxDeltaFromValue, deltaFromValue);
			}
		}

		for (int i = 0; i < count; i++) {

			Point destPoint = sourceShapePoints.inner[i];
			double relativeDeltaFromDimension = 1;

			// A non-finite coordinate falls into the empty branch and keeps
			// relativeDeltaFromDimension at 1, giving speed 1.
			if (isCategoryHorizontal) {
				// filter NaN and Ininities:
				if (Double.isNaN(destPoint.getX()) || Double.isInfinite(destPoint.getX())) {
				} else if (globalMaxDeltaFromValue != 0) {
					double deltaFromValue = Math.abs(destPoint.getX() - value);
					relativeDeltaFromDimension = deltaFromValue / globalMaxDeltaFromValue;
				}
			} else {
				// filter NaN and Ininities:
				if (Double.isNaN(destPoint.getY()) || Double.isInfinite(destPoint.getY())) {
				} else if (globalMaxDeltaFromValue != 0) {
					double deltaFromValue = Math.abs(destPoint.getY() - value);
					relativeDeltaFromDimension = deltaFromValue / globalMaxDeltaFromValue;
				}
			}

			// speed modifiers range from 1 to 2:
			double speed = 2 - relativeDeltaFromDimension;
			destFrameSpeedModifiers.add(speed);
			sourceFrameSpeedModifiers.add(speed);
		}
	}

	/**
	 * Scalar form of the same scheme for positive error sizes: each size's distance from the
	 * clamped value, over the largest finite distance, sets a speed from 2 down to 1. Example:
	 * with 0 inside the rect's span, value 0 and sizes 5, 10, NaN give speeds 1.5, 1 and 1.
	 */
	private void applyValueScaledSpeedModifiersFromDoubles(int count, double value, CategoryTransitionInMode transitionInMode, DoubleList targetShapeVals, DoubleList sourceShapeVals, DoubleList destFrameSpeedModifiers, DoubleList sourceFrameSpeedModifiers, Axis categoryAxis, Axis valueAxis, boolean isCategoryHorizontal, Rect rect) {
		if (count == 0) {
			return;
		}
		Axis evaluationAxis = isCategoryHorizontal ? categoryAxis : valueAxis;
		boolean isEvaluationAxisInverted = evaluationAxis != null ? evaluationAxis.getIsInverted() : false;

		double rEnd = rect._bottom, rStart = rect._bottom;
		if (isCategoryHorizontal) {
			rEnd = rect._right;
			rStart = rect._left;
		} else {
			rEnd = rect._bottom;
			rStart = rect._top;
		}
		if (isEvaluationAxisInverted) {
			if (isCategoryHorizontal) {
				rEnd = rect._left;
				rStart = rect._right;
			} else {
				rEnd = rect._top;
				rStart = rect._bottom;
			}
		}
		// make sure value is inside the rect:
		value = Math.min(Math.max(value, Math.min(rStart, rEnd)), Math.max(rStart, rEnd));

		// As in the point version, a zero maximum leaves every relative delta at 1.
		double globalMaxDeltaFromValue = 0;
		// calculate the max difference from the value:
		for (int i = 0; i < count; i++) {
			double sourceShapeVal = sourceShapeVals.inner[i];
			// filter NaN and Ininities:
			if (Double.isNaN(sourceShapeVal) || Double.isInfinite(sourceShapeVal)) {
				continue;
			}
			double deltaFromValue = Math.abs(sourceShapeVal - value);
			globalMaxDeltaFromValue = Math.max(globalMaxDeltaFromValue, deltaFromValue);
		}
		for (int i = 0; i < count; i++) {

			double sourceShapeVal = sourceShapeVals.inner[i];
			double relativeDeltaFromDimension = 1;

			// filter NaN and Ininities:
			if (Double.isNaN(sourceShapeVal) || Double.isInfinite(sourceShapeVal)) {
			} else if (globalMaxDeltaFromValue != 0) {
				double deltaFromValue = Math.abs(sourceShapeVal - value);
				relativeDeltaFromDimension = deltaFromValue / globalMaxDeltaFromValue;
			}

			// speed modifiers range from 1 to 2:
			double speed = 2 - relativeDeltaFromDimension;
			destFrameSpeedModifiers.add(speed);
			sourceFrameSpeedModifiers.add(speed);
		}
	}

	/**
	 * Speeds depend only on list position, from 2 for the first item down to 1 for the last. With
	 * count 5 they are 2, 1.75, 1.5, 1.25 and 1.
	 */
	private void applyIndexScaledSpeedModifiers(int count, CategoryTransitionInMode transitionInMode, DoubleList destFrameSpeedModifiers, DoubleList sourceFrameSpeedModifiers, Axis categoryAxis, Axis valueAxis, boolean isCategoryHorizontal, Rect rect) {
		if (count == 0) {
			return;
		}

		Axis evaluationAxis = isCategoryHorizontal ? valueAxis : categoryAxis;
		boolean isEvaluationAxisInverted = evaluationAxis != null ? evaluationAxis.getIsInverted() : false;

		// lower indices get larger speed modifiers:
		for (int i = 0; i < count; i++) {

			double relativeIndex = 1;
			// Guards the division by count - 1, which would be zero for a single item; that item
			// keeps relativeIndex 1 and so speed 1.
			if (count != 1) {
				// The cast keeps the division fractional; integer division would give 0 for every
				// item but the last.
				relativeIndex = i / (double) (count - 1);
			}

			// speed modifiers range from 1 to 2:
			double speed = 2 - relativeIndex;
			destFrameSpeedModifiers.add(speed);
			sourceFrameSpeedModifiers.add(speed);
		}
	}

	/**
	 * Copies every list from sourceFrame, then flattens each copied bucket to its midpoint and
	 * zeroes the error sizes; markers, trend, error bars and errorBuckets stay as copied.
	 */
	private void prepareSourceFrameExpand(CategoryFrame destFrame, CategoryFrame sourceFrame) {
		// The copy helpers append, so clearing first keeps each list the same length as
		// sourceFrame's.
		destFrame.buckets.clear();
        destFrame.errorBuckets.clear();
		destFrame.markers.clear();
		destFrame.trend.clear();
        destFrame.errorBars.clear();
        destFrame.errorBarPositiveSizes.clear();
        destFrame.errorBarNegativeSizes.clear();

		copyBucketList(destFrame.buckets, sourceFrame.buckets);
        copyDoubleList(destFrame.errorBuckets, sourceFrame.errorBuckets);
		copyPointList(destFrame.markers, sourceFrame.markers);
		copyPointList(destFrame.trend, sourceFrame.trend);
        copyPointList(destFrame.errorBars, sourceFrame.errorBars);
        copyDoubleList(destFrame.errorBarPositiveSizes, sourceFrame.errorBarPositiveSizes);
        copyDoubleList(destFrame.errorBarNegativeSizes, sourceFrame.errorBarNegativeSizes);

		// The arrays edited below are the new ones made by copyBucketList, so sourceFrame's
		// buckets are left unchanged.
		int sourceBucketCount = destFrame.buckets.getCount();
		{
			List__1<double[]> items = destFrame.buckets;
			for (int bucketIdx = 0; bucketIdx < sourceBucketCount; bucketIdx++) {
				double[] bucketPoints = items.inner[bucketIdx];
				// min & max calculation disregarding the category doube at index 0
				double min = bucketPoints[1];
				double max = bucketPoints[1];
				for (int i = 2; i < bucketPoints.length; i++) {
					min = Math.min(min, bucketPoints[i]);
					max = Math.max(max, bucketPoints[i]);
				}
				// set the average value as the center value for all set values in the bucket
				double centerValue = (min + max) / 2;

				// Example: [3, 10, 30, 20] has min 10 and max 30, so it becomes [3, 20, 20, 20];
				// entry 0 is left alone.
				for (int i = 1; i < bucketPoints.length; i++) {
					bucketPoints[i] = centerValue;
				}
			}
		}

		int sourceErrorCount;
		{
			// The positive list's count bounds both writes, so the negative list must hold at
			// least as many entries; writing inner directly changes values in place without
			// changing counts.
			sourceErrorCount = destFrame.errorBarPositiveSizes.getCount();
			DoubleList targetPosSizes = destFrame.errorBarPositiveSizes;
			DoubleList targetNegSizes = destFrame.errorBarNegativeSizes;

			for (int errorIdx = 0; errorIdx < sourceErrorCount; errorIdx++) {
				targetPosSizes.inner[errorIdx] = 0f;
				targetNegSizes.inner[errorIdx] = 0f;
			}
		}
	}

	/**
	 * Both branches copy the data unchanged; only the clip differs, its first argument 1 for
	 * fromRight and 0 otherwise, with a zero third argument.
	 */
	private void prepareSourceFrameSweepFromLeftOrRight(CategoryFrame destFrame, CategoryFrame sourceFrame, boolean fromRight) {
		if (fromRight) {
			copyFrame(destFrame, sourceFrame);
			destFrame.setCustomClip(new Rect(1, 0, 0, 1));
		} else {
			copyFrame(destFrame, sourceFrame);
			destFrame.setCustomClip(new Rect(0, 0, 0, 1));
		}
	}

	/**
	 * Data is copied unchanged and the clip's fourth argument is zero; its second argument is 0
	 * for fromTop and 1 otherwise.
	 */
	private void prepareSourceFrameSweepFromTopOrBottom(CategoryFrame destFrame, CategoryFrame sourceFrame, boolean fromTop) {
		if (fromTop) {
			copyFrame(destFrame, sourceFrame);
			destFrame.setCustomClip(new Rect(0, 0, 1, 0));
		} else {
			copyFrame(destFrame, sourceFrame);
			destFrame.setCustomClip(new Rect(0, 1, 1, 0));
		}
	}

	/**
	 * Clears destFrame's seven lists and refills them with copies of sourceFrame's, using new
	 * Point objects and new bucket arrays so later edits to destFrame do not reach sourceFrame.
	 */
	private void copyFrame(CategoryFrame destFrame, CategoryFrame sourceFrame) {
		destFrame.buckets.clear();
        destFrame.errorBuckets.clear();
		destFrame.markers.clear();
		destFrame.trend.clear();
        destFrame.errorBars.clear();
        destFrame.errorBarPositiveSizes.clear();
        destFrame.errorBarNegativeSizes.clear();

		copyBucketList(destFrame.buckets, sourceFrame.buckets);
        copyDoubleList(destFrame.errorBuckets, sourceFrame.errorBuckets);
		copyPointList(destFrame.markers, sourceFrame.markers);
		copyPointList(destFrame.trend, sourceFrame.trend);
        copyPointList(destFrame.errorBars, sourceFrame.errorBars);
        copyDoubleList(destFrame.errorBarPositiveSizes, sourceFrame.errorBarPositiveSizes);
        copyDoubleList(destFrame.errorBarNegativeSizes, sourceFrame.errorBarNegativeSizes);

	}

	/**
	 * Appends one new point per source point with one coordinate replaced by value: X when
	 * isDimensionX equals isCategoryHorizontal, Y when they differ. Example: horizontal
	 * categories, isDimensionX true and value 0 turn (5, 7) into (0, 7). The destination is not
	 * cleared here.
	 */
	private void preparePointListFromValue(List__1<Point> destinationPointList, List__1<Point> sourcePointList, boolean isCategoryHorizontal, double value, boolean isDimensionX) {
		int sourceCount = sourcePointList.getCount();
		for (int i = 0; i < sourceCount; i++) {
			Point sourcePoint = sourcePointList.inner[i];
			Point resultPoint;
			if (isDimensionX) {
				// erase the x values of dimension X
				if (isCategoryHorizontal) {
					resultPoint = new Point(value, sourcePoint.getY());
				} else {
					resultPoint = new Point(sourcePoint.getX(), value);
				}
			} else {
				// erase the y values of dimension Y
				if (isCategoryHorizontal) {
					resultPoint = new Point(sourcePoint.getX(), value);
				} else {
					resultPoint = new Point(value, sourcePoint.getY());
				}
			}
			destinationPointList.add(resultPoint);
		}
	}

	/**
	 * New Point objects keep destFrame's points separate from sourceFrame's.
	 */
	private void copyPointList(List__1<Point> destinationPointList, List__1<Point> sourcePointList) {
		int sourceCount = sourcePointList.getCount();
		for (int i = 0; i < sourceCount; i++) {
			Point sourcePoint = sourcePointList.inner[i];
			Point resultPoint = new Point(sourcePoint.getX(), sourcePoint.getY());
			destinationPointList.add(resultPoint);
		}
	}

	/**
	 * Each bucket goes into a new array of the same length, entry by entry, category at index 0
	 * included.
	 */
	private void copyBucketList(List__1<double[]> destinationBucketList, List__1<double[]> sourceBucketList) {
		int sourceBucketCount = sourceBucketList.getCount();

		for (int bucketIdx = 0; bucketIdx < sourceBucketCount; bucketIdx++) {
			double[] sourceBucketPoints = sourceBucketList.inner[bucketIdx];
			double[] resultBucketPoints = new double[sourceBucketPoints.length];
			for (int i = 0; i < resultBucketPoints.length; i++) {
				resultBucketPoints[i] = sourceBucketPoints[i];
			}
			destinationBucketList.add(resultBucketPoints);
		}
	}

	/**
	 * With isDimensionX true the category at index 0 is kept and every later entry set to value;
	 * otherwise index 0 is set to value and the rest copied. Example: [3, 10, 20] with value 0
	 * becomes [3, 0, 0] or [0, 10, 20].
	 */
	private void prepareBucketListFromValue(List__1<double[]> destinationBucketList, List__1<double[]> sourceBucketList, boolean isCategoryHorizontal, double value, boolean isDimensionX) {
		int sourceBucketCount = sourceBucketList.getCount();
		for (int bucketIdx = 0; bucketIdx < sourceBucketCount; bucketIdx++) {
			double[] sourceBucketPoints = sourceBucketList.inner[bucketIdx];
			double[] resultBucketPoints = new double[sourceBucketPoints.length];
			if (isDimensionX) {
				resultBucketPoints[0] = sourceBucketPoints[0];
				for (int i = 1; i < resultBucketPoints.length; i++) {
					resultBucketPoints[i] = value;
				}
			} else {
				resultBucketPoints[0] = value;
				for (int i = 1; i < resultBucketPoints.length; i++) {
					resultBucketPoints[i] = sourceBucketPoints[i];
				}
			}
			destinationBucketList.add(resultBucketPoints);
		}
	}

	/**
	 * Appends each source element unchanged and in order.
	 */
	private void prepareFloatListFromValue(List__1<Float> destinationFloatList, List__1<Float> sourceFloatList) {
		int sourceCount = sourceFloatList.getCount();
		for (int i = 0; i < sourceCount; i++) {
			float resultFloat = sourceFloatList.inner[i];
			destinationFloatList.add(resultFloat);
		}
	}

	/**
	 * Same element-by-element append as prepareFloatListFromValue.
	 */
	private void copyFloatList(List__1<Float> destinationFloatList, List__1<Float> sourceFloatList) {
		int sourceCount = sourceFloatList.getCount();
		for (int i = 0; i < sourceCount; i++) {
			float resultFloat = sourceFloatList.inner[i];
			destinationFloatList.add(resultFloat);
		}
	}

	/**
	 * Appends the source values in order without clearing the destination, so callers clear it
	 * first.
	 */
	private void copyDoubleList(DoubleList destinationFloatList, DoubleList sourceFloatList) {
		int sourceCount = sourceFloatList.getCount();
		for (int i = 0; i < sourceCount; i++) {
			double resultFloat = sourceFloatList.inner[i];
			destinationFloatList.add(resultFloat);
		}
	}

	/**
	 * Appends every source value unchanged; value and both flags do not affect the result, so
	 * errorBuckets and error bar sizes keep sourceFrame's values in the accordion and from-zero
	 * modes.
	 */
	private void prepareDoubleListFromValue(DoubleList destinationFloatList, DoubleList sourceFloatList, boolean isCategoryHorizontal, double value, boolean isDimensionX) {
		int sourceCount = sourceFloatList.getCount();
		for (int i = 0; i < sourceCount; i++) {
			double resultFloat = sourceFloatList.inner[i];
			destinationFloatList.add(resultFloat);
		}
	}

	/**
	 * Uses rect._left or rect._right as the start value. isDimensionX is passed as
	 * isCategoryHorizontal, so points always get X replaced, while buckets get their value entries
	 * replaced with horizontal categories and their index 0 replaced with vertical ones.
	 */
	private void prepareSourceFrameFromLeftOrRight(CategoryFrame destFrame, CategoryFrame sourceFrame, boolean fromRight, boolean isCategoryHorizontal, Rect rect) {
		double startDimVal = fromRight ? rect._right : rect._left;
		prepareBucketListFromValue(destFrame.buckets, sourceFrame.buckets, isCategoryHorizontal, startDimVal, isCategoryHorizontal);
        prepareDoubleListFromValue(destFrame.errorBuckets, sourceFrame.errorBuckets, isCategoryHorizontal, startDimVal, isCategoryHorizontal);
        preparePointListFromValue(destFrame.markers, sourceFrame.markers, isCategoryHorizontal, startDimVal, isCategoryHorizontal);
		preparePointListFromValue(destFrame.trend, sourceFrame.trend, isCategoryHorizontal, startDimVal, isCategoryHorizontal);
        preparePointListFromValue(destFrame.errorBars, sourceFrame.errorBars, isCategoryHorizontal, startDimVal, isCategoryHorizontal);
        prepareDoubleListFromValue(destFrame.errorBarPositiveSizes, sourceFrame.errorBarPositiveSizes, isCategoryHorizontal, startDimVal, isCategoryHorizontal);
        prepareDoubleListFromValue(destFrame.errorBarNegativeSizes, sourceFrame.errorBarNegativeSizes, isCategoryHorizontal, startDimVal, isCategoryHorizontal);
    }

	/**
	 * Uses rect._top or rect._bottom; isDimensionX is the inverse of isCategoryHorizontal, so
	 * points always get Y replaced, while buckets get index 0 replaced with horizontal categories
	 * and their value entries replaced with vertical ones.
	 */
	private void prepareSourceFrameFromTopOrBottom(CategoryFrame destFrame, CategoryFrame sourceFrame, boolean fromTop, boolean isCategoryHorizontal, Rect rect) {
		double startDimValue = fromTop ? rect._top : rect._bottom;
		//since the bucket has the category as the first item and dimensions following we need to reverse the dimension bool:
		boolean isDimensionX = !isCategoryHorizontal;
		prepareBucketListFromValue(destFrame.buckets, sourceFrame.buckets, isCategoryHorizontal, startDimValue, isDimensionX);
        prepareDoubleListFromValue(destFrame.errorBuckets, sourceFrame.errorBuckets, isCategoryHorizontal, startDimValue, isDimensionX);
        preparePointListFromValue(destFrame.markers, sourceFrame.markers, isCategoryHorizontal, startDimValue, isDimensionX);
		preparePointListFromValue(destFrame.trend, sourceFrame.trend, isCategoryHorizontal, startDimValue, isDimensionX);
        preparePointListFromValue(destFrame.errorBars, sourceFrame.errorBars, isCategoryHorizontal, startDimValue, isDimensionX);
        prepareDoubleListFromValue(destFrame.errorBarPositiveSizes, sourceFrame.errorBarPositiveSizes, isCategoryHorizontal, startDimValue, isDimensionX);
        prepareDoubleListFromValue(destFrame.errorBarNegativeSizes, sourceFrame.errorBarNegativeSizes, isCategoryHorizontal, startDimValue, isDimensionX);
    }

	/**
	 * Fixes isDimensionX at true, so every bucket keeps its category and has its other entries set
	 * to value, while points get X replaced with horizontal categories and Y otherwise. Example:
	 * value 0 turns bucket [3, 10, 20] into [3, 0, 0].
	 */
	private void prepareSourceFrameFromZero(CategoryFrame destFrame, CategoryFrame sourceFrame, double value, boolean isCategoryHorizontal) {

		boolean isDimensionX = true;
		prepareBucketListFromValue(destFrame.buckets, sourceFrame.buckets, isCategoryHorizontal, value, isDimensionX);
        prepareDoubleListFromValue(destFrame.errorBuckets, sourceFrame.errorBuckets, isCategoryHorizontal, value, isDimensionX);
        preparePointListFromValue(destFrame.markers, sourceFrame.markers, isCategoryHorizontal, value, isDimensionX);
		preparePointListFromValue(destFrame.trend, sourceFrame.trend, isCategoryHorizontal, value, isDimensionX);
        preparePointListFromValue(destFrame.errorBars, sourceFrame.errorBars, isCategoryHorizontal, value, isDimensionX);
        prepareDoubleListFromValue(destFrame.errorBarPositiveSizes, sourceFrame.errorBarPositiveSizes, isCategoryHorizontal, value, isDimensionX);
        prepareDoubleListFromValue(destFrame.errorBarNegativeSizes, sourceFrame.errorBarNegativeSizes, isCategoryHorizontal, value, isDimensionX);
    }
}
