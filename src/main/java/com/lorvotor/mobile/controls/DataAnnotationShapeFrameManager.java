/*
 * Records chart annotations in the frame's parallel per-axis lists, then turns those lists into
 * pooled axis annotations attached to each axis. prepare appends one entry per annotation.
 * updateAnnotations walks the X lists and then the Y lists, skipping hidden entries. For each
 * remaining entry it takes an annotation from that axis's pool and copies the entry's styling onto
 * it. It then resizes each pool to the number used and discards pools whose axes got no entry. The
 * pool dictionary and its axis list belong to the caller and must be passed back unchanged on each
 * call, because they carry the reusable annotations from one update to the next.
 */
package com.lorvotor.mobile.controls;

/**
 * Holds only static helpers and keeps no state of its own; all state lives in the frame and in the
 * pool collections the caller passes in.
 */
class DataAnnotationShapeFrameManager
{
	/**
	 * Appends one entry per call to each list the frame keeps, so index i across all X lists (and
	 * all Y lists) describes the same annotation. The value-position lists grow only when the
	 * matching axis is set.
	 */
	public static void prepare(DataAnnotationShapeLayerFrame frame,
	                           DataAnnotationInfo annotationInfo,
	                           Thickness padding,
                               boolean showXValue,
                               boolean showYValue,
	                           Axis xAxis,
	                           Axis yAxis,
	                           ScalerParams xScaler,
	                           ScalerParams yScaler)
	{
		// The whole block is skipped when there is no X axis, so the frame's X lists stay shorter
		// than the annotation count. updateAnnotations reads them only by their own indices.
		if (null != xAxis)
        {
            frame.getXAxisValuePositions().add(annotationInfo.getXAxisValue());
            frame.getXAxisAnnotationBackgroundCornerRadius().add(annotationInfo.getBorderRadius());
            frame.getXAxisAnnotationStrokeThicknesses().add(annotationInfo.getBorderThickness());
            frame.getXAxisAnnotationBackgrounds().add(annotationInfo.getBackground());
            frame.getXAxisAnnotationTextColors().add(annotationInfo.getTextColor());
            frame.getXAxisAnnotationOutlines().add(annotationInfo.getBorderColor());
            // The same padding object fills both the X and the Y padding lists, so the two axes'
            // annotations get identical padding.
            frame.getXAxisAnnotationPaddingsTop().add(padding.getTop());
            frame.getXAxisAnnotationPaddingsLeft().add(padding.getLeft());
            frame.getXAxisAnnotationPaddingsRight().add(padding.getRight());
            frame.getXAxisAnnotationPaddingsBottom().add(padding.getBottom());

            // A hidden value still appends to these three lists (null, null, NaN) so that every X
            // list keeps the same length. The NaN later makes updateAnnotations skip this index.
            if (showXValue)
            {
                frame.getXAxes().add(xAxis);
                frame.getXAxisLabel().add(annotationInfo.getXAxisLabel());
                frame.getXAxisValues().add(annotationInfo.getXAxisValue());
            }
            else
            {
                frame.getXAxes().add(null);
                frame.getXAxisLabel().add(null);
                frame.getXAxisValues().add(Double.NaN);
            }

            frame.getXAxisAnnotationBadgeBackground().add(annotationInfo.getXAxisBadgeBackground());
	        frame.getXAxisAnnotationBadgeOutline().add(annotationInfo.getXAxisBadgeOutline());
	        frame.getXAxisAnnotationBadgeOutlineThickness().add(annotationInfo.getXAxisBadgeOutlineThickness());
	        frame.getXAxisAnnotationBadgeCornerRadius().add(annotationInfo.getXAxisBadgeRadius());
	        frame.getXAxisAnnotationBadgeSize().add(annotationInfo.getXAxisBadgeSize());
	        frame.getXAxisAnnotationBadgeMargin().add(annotationInfo.getXAxisBadgeMargin());
	        frame.getXAxisAnnotationBadgeImagePath().add(annotationInfo.getXAxisBadgeImagePath());
	        frame.getXAxisAnnotationBadgeEnabled().add(annotationInfo.getIsXAxisBadgeEnabled());

	        frame.getXAxisUserAnnotation().add(annotationInfo.getXAxisUserAnnotation());
        }

        // This mirrors the X block; with a null Y axis, none of the Y lists grow.
        if (null != yAxis)
        {
            frame.getYAxisValuePositions().add(annotationInfo.getYAxisValue());
            frame.getYAxisAnnotationBackgroundCornerRadius().add(annotationInfo.getBorderRadius());
            frame.getYAxisAnnotationStrokeThicknesses().add(annotationInfo.getBorderThickness());
            frame.getYAxisAnnotationBackgrounds().add(annotationInfo.getBackground());
            frame.getYAxisAnnotationTextColors().add(annotationInfo.getTextColor());
            frame.getYAxisAnnotationOutlines().add(annotationInfo.getBorderColor());

            frame.getYAxisAnnotationPaddingsTop().add(padding.getTop());
            frame.getYAxisAnnotationPaddingsLeft().add(padding.getLeft());
            frame.getYAxisAnnotationPaddingsRight().add(padding.getRight());
            frame.getYAxisAnnotationPaddingsBottom().add(padding.getBottom());

            if (showYValue)
            {
                frame.getYAxes().add(yAxis);
                frame.getYAxisLabel().add(annotationInfo.getYAxisLabel());
                frame.getYAxisValues().add(annotationInfo.getYAxisValue());
            }
            else
            {
                frame.getYAxes().add(null);
                frame.getYAxisLabel().add(null);
                frame.getYAxisValues().add(Double.NaN);
            }

            frame.getYAxisAnnotationBadgeBackground().add(annotationInfo.getYAxisBadgeBackground());
	        frame.getYAxisAnnotationBadgeOutline().add(annotationInfo.getYAxisBadgeOutline());
	        frame.getYAxisAnnotationBadgeOutlineThickness().add(annotationInfo.getYAxisBadgeOutlineThickness());
	        frame.getYAxisAnnotationBadgeCornerRadius().add(annotationInfo.getYAxisBadgeRadius());
	        frame.getYAxisAnnotationBadgeSize().add(annotationInfo.getYAxisBadgeSize());
	        frame.getYAxisAnnotationBadgeMargin().add(annotationInfo.getYAxisBadgeMargin());
	        frame.getYAxisAnnotationBadgeImagePath().add(annotationInfo.getYAxisBadgeImagePath());
	        frame.getYAxisAnnotationBadgeEnabled().add(annotationInfo.getIsYAxisBadgeEnabled());

	        frame.getYAxisUserAnnotation().add(annotationInfo.getYAxisUserAnnotation());
        }
	}

    /**
     * Picks one of three formats. Non-numeric axes get a plain conversion, a non-negative
     * fracPartDigits gives a fixed digit range, and otherwise the precision is derived from the
     * axis interval.
     */
    private static String format(double v, Axis axis, int fracPartDigits, int fracPartDigitsMax)
    {
        String t;

        // On a non-numeric axis, both digit arguments are ignored.
        if (!axis.getIsNumeric())
        {
            t = NumberUtil.doubleToString(v);
        }
        else if (fracPartDigits >= 0)
        {
	        // use NumberFormatSpecifier

	        NumberFormatSpecifier specifier = new NumberFormatSpecifier();
	        specifier.setMinimumFractionDigits(fracPartDigits);
	        // A maximum of zero or less falls back to the minimum. For example, (2, 0) formats
	        // with exactly 2 fraction digits, while (1, 4) allows 1 to 4.
	        specifier.setMaximumFractionDigits(fracPartDigitsMax <= 0 ? fracPartDigits : fracPartDigitsMax);

	        BindingFormatter formatter = new BindingFormatter();
	        formatter.setFormatString("{0}");
	        formatter.setFormatSpecifiers(new Object[]{ specifier });

	        t = formatter.format(v);
        }
        else
        {
			// calc precision automatically

		    if (fracPartDigitsMax < 0)
            {
                double dataInterval = axis.resolveActualInterval();

                // One digit more than the interval's scale needs. An interval of 0.05 gives log10
                // ≈ -1.30, floor -2, negated 2, giving 3 digits. An interval of 250 gives floor 2,
                // negated -2, clamped to 0, giving 1. A zero interval skips the log and gives 1.
                fracPartDigitsMax = (dataInterval == 0 ? 0 : (int)Math.max(-Math.floor(Math.log10(dataInterval)), 0)) + 1;
            }

			t = NumberUtil.doubleToString(MathHelpers.round10N(v, fracPartDigitsMax));
        }

	    return t;
    }

	/**
	 * needsRerender is a by-value parameter, so setting it here affects only the final re-render
	 * step of this call and is not seen by the caller. The pool dictionary and axis list are
	 * updated in place and must stay in step: each axis key appears in both or in neither.
	 */
	public static void updateAnnotations(Object elementSource, DataAnnotationShapeLayerFrame frame,
	                                     boolean needsRerender,
                                         final Dictionary__2<Axis, Pool__1<AxisAnnotation>> axisAnnotationPools,
	                                     final List__1<Axis> axisAnnotationPoolsAxes,
	                                     boolean waitForView, int fracPartDigits, int fracPartDigitsMax)
	{
		// Each pool's activate and deactivate callbacks use the axis the pool was created for,
		// so they act on that axis whenever the pool activates or deactivates an item.
		final class Closure
		{
			public Axis xAxis;
			public Axis yAxis;
		}

		final Closure captured = new Closure();
		// usedAxes keeps the first-seen order for the final loops, the hash set answers membership
		// checks, and usedAxesCount counts the pooled annotations handed out to each axis during
		// this pass.
		List__1<Axis> usedAxes = new List__1<Axis>(new TypeInfo(Axis.class));
		HashSet__1<Axis> usedAxesHashSet = new HashSet__1<Axis>(new TypeInfo(Axis.class));
		Dictionary__2<Axis, Integer> usedAxesCount = new Dictionary__2<Axis, Integer>(new TypeInfo(Axis.class), new TypeInfo(Integer.class));
		Integer initialCount = 0;

		for (int i0 = 0; i0 < frame.getXAxisValues().getCount(); i0++)
		{
			// Both lists were filled together by prepare, so one index names the same annotation
			// in each. The loop bound comes only from the values list and relies on the other X
			// lists having equal length.
			if (Double.isNaN(frame.getXAxisValues().inner[i0]) || Double.isNaN(frame.getXAxisValuePositions().inner[i0]))
				continue;

			captured.xAxis = frame.getXAxes().inner[i0];
			if (null == captured.xAxis)
				continue;

			// An axis that appears in both the X and the Y loops shares one counter. Its
			// annotations are numbered consecutively across both loops rather than restarting at
			// zero.
			if(!usedAxesHashSet.contains(captured.xAxis))
			{
				usedAxes.add(captured.xAxis);
				usedAxesCount.setItem(captured.xAxis, initialCount);
				usedAxesHashSet.add(captured.xAxis);
			}

			// Automatic annotations for axis
			Pool__1<AxisAnnotation> axisAnnotationPool;

			// A pool is created once per axis and stored in both caller collections. Later calls
			// reuse it and its annotations instead of building new ones.
			if (!axisAnnotationPools.containsKey(captured.xAxis))
			{
				axisAnnotationPool = new Pool__1<AxisAnnotation>(new TypeInfo(AxisAnnotation.class));

				axisAnnotationPool.setCreate(new Func__1<AxisAnnotation>() {
					public AxisAnnotation invoke()
					{
						return new AxisAnnotation();
					}
				});

				axisAnnotationPool.setDestroy(new Action__1<AxisAnnotation>() {
					public void invoke(AxisAnnotation item)
					{
					}
				});

				// The axis is copied into a final local so that each callback stays bound to this
				// pool's axis. captured.xAxis changes on every iteration.
				final Axis xPoolAxis = captured.xAxis;
				// Activation adds the item to the axis's auto annotations and deactivation removes
				// it, so the pool's active count directly decides how many annotations the axis
				// shows.
				axisAnnotationPool.setActivate(new Action__1<AxisAnnotation>() {
					public void invoke(AxisAnnotation item)
					{
						xPoolAxis.getAutoAnnotations().add(item);
					}
				});

				axisAnnotationPool.setDisactivate(new Action__1<AxisAnnotation>() {
					public void invoke(AxisAnnotation item)
					{
						xPoolAxis.getAutoAnnotations().remove(item);
					}
				});

				axisAnnotationPools.setItem(captured.xAxis, axisAnnotationPool);
				axisAnnotationPoolsAxes.add(captured.xAxis);
			}
			else
			{
				axisAnnotationPool = axisAnnotationPools.getItem(captured.xAxis);
			}

			// Items are taken by running index. For example, two X entries and one Y entry on the
			// same axis get pool items 0, 1 and 2, leaving that axis's count at 3.
			AxisAnnotation cursorAnnotation = axisAnnotationPool.getItem(usedAxesCount.getItem(captured.xAxis));

			usedAxesCount.setItem(captured.xAxis, usedAxesCount.getItem(captured.xAxis) + 1);

			// The cast is repeated for each entry. When elementSource is not a Series, createdBy
			// is left as it was on the reused annotation.
			Series series = (Series) Caster.dynamicCast(elementSource, Series.class);
			if (null != series)
			{
				cursorAnnotation.setCreatedBy(series.getCreatedBy());
			}

			// The dirty flag is cleared before the setters, so the check after them sees only
			// flags raised while copying this entry's values.
			cursorAnnotation.setCheckDirty(false);
			cursorAnnotation.setValue(frame.getXAxisValuePositions().inner[i0]);
			cursorAnnotation.setText(frame.getXAxisLabel().inner[i0]);

			cursorAnnotation.setTextColor(frame.getXAxisAnnotationTextColors().inner[i0]);
			cursorAnnotation.setOutline(frame.getXAxisAnnotationOutlines().inner[i0]);
			cursorAnnotation.setStrokeThickness(frame.getXAxisAnnotationStrokeThicknesses().inner[i0]);
			cursorAnnotation.setBackground(frame.getXAxisAnnotationBackgrounds().inner[i0]);
			cursorAnnotation.setBackgroundCornerRadius(frame.getXAxisAnnotationBackgroundCornerRadius().inner[i0]);
			// Thickness takes left, top, right, bottom, an order that differs from the top-first
			// order in which prepare appended the padding lists.
			cursorAnnotation.setBackgroundPadding(new Thickness(
					frame.getXAxisAnnotationPaddingsLeft().inner[i0],
					frame.getXAxisAnnotationPaddingsTop().inner[i0],
					frame.getXAxisAnnotationPaddingsRight().inner[i0],
					frame.getXAxisAnnotationPaddingsBottom().inner[i0]));

			cursorAnnotation.setIsBadgeEnabled(frame.getXAxisAnnotationBadgeEnabled().inner[i0]);
			cursorAnnotation.setBadgeSize(frame.getXAxisAnnotationBadgeSize().inner[i0]);
			cursorAnnotation.setBadgeMargin(frame.getXAxisAnnotationBadgeMargin().inner[i0]);
			cursorAnnotation.setBadgeBackground(frame.getXAxisAnnotationBadgeBackground().inner[i0]);
			cursorAnnotation.setBadgeOutline(frame.getXAxisAnnotationBadgeOutline().inner[i0]);
			cursorAnnotation.setBadgeOutlineThickness(frame.getXAxisAnnotationBadgeOutlineThickness().inner[i0]);
			cursorAnnotation.setBadgeCornerRadius(frame.getXAxisAnnotationBadgeCornerRadius().inner[i0]);
			cursorAnnotation.setBadgeImagePath(frame.getXAxisAnnotationBadgeImagePath().inner[i0]);

			cursorAnnotation.setUserAnnotation(frame.getXAxisUserAnnotation().inner[i0]);
			cursorAnnotation.setShowUserAnnotationTooltip(false);

			// Any change on any annotation makes the flag true for the rest of the call; it is
			// never reset to false.
			if (cursorAnnotation.getCheckDirty())
			{
				cursorAnnotation.setCheckDirty(false);
				needsRerender = true;
			}
		}

		// Same steps as the X loop, driven by the Y lists. The two loops share usedAxes, the hash
		// set and the counters.
		for (int i0 = 0; i0 < frame.getYAxisValues().getCount(); i0++)
		{
			if (Double.isNaN(frame.getYAxisValues().inner[i0]) || Double.isNaN(frame.getYAxisValuePositions().inner[i0]))
				continue;

			captured.yAxis = frame.getYAxes().inner[i0];
			if (null == captured.yAxis)
				continue;

			if(!usedAxesHashSet.contains(captured.yAxis))
			{
				usedAxes.add(captured.yAxis);
				usedAxesCount.setItem(captured.yAxis, initialCount);
				usedAxesHashSet.add(captured.yAxis);
			}

			// Automatic annotations for axis
			Pool__1<AxisAnnotation> axisAnnotationPool;

			if (!axisAnnotationPools.containsKey(captured.yAxis))
			{
				axisAnnotationPool = new Pool__1<AxisAnnotation>(new TypeInfo(AxisAnnotation.class));

				axisAnnotationPool.setCreate(new Func__1<AxisAnnotation>() {
					public AxisAnnotation invoke()
					{
						return new AxisAnnotation();
					}
				});

				axisAnnotationPool.setDestroy(new Action__1<AxisAnnotation>() {
					public void invoke(AxisAnnotation item)
					{
					}
				});

				final Axis yPoolAxis = captured.yAxis;
				axisAnnotationPool.setActivate(new Action__1<AxisAnnotation>() {
					public void invoke(AxisAnnotation item)
					{
						yPoolAxis.getAutoAnnotations().add(item);
					}
				});

				axisAnnotationPool.setDisactivate(new Action__1<AxisAnnotation>() {
					public void invoke(AxisAnnotation item)
					{
						yPoolAxis.getAutoAnnotations().remove(item);
					}
				});

				axisAnnotationPools.setItem(captured.yAxis, axisAnnotationPool);
				axisAnnotationPoolsAxes.add(captured.yAxis);
			}
			else
			{
				axisAnnotationPool = axisAnnotationPools.getItem(captured.yAxis);
			}

			AxisAnnotation cursorAnnotation = axisAnnotationPool.getItem(usedAxesCount.getItem(captured.yAxis));

			usedAxesCount.setItem(captured.yAxis, usedAxesCount.getItem(captured.yAxis) + 1);

			Series series = (Series) Caster.dynamicCast(elementSource, Series.class);
			if (null != series)
			{
				cursorAnnotation.setCreatedBy(series.getCreatedBy());
			}

			cursorAnnotation.setCheckDirty(false);
			cursorAnnotation.setValue(frame.getYAxisValuePositions().inner[i0]);
			cursorAnnotation.setText(frame.getYAxisLabel().inner[i0]);

			cursorAnnotation.setTextColor(frame.getYAxisAnnotationTextColors().inner[i0]);
			cursorAnnotation.setBackground(frame.getYAxisAnnotationBackgrounds().inner[i0]);
			cursorAnnotation.setOutline(frame.getYAxisAnnotationOutlines().inner[i0]);
			cursorAnnotation.setStrokeThickness(frame.getYAxisAnnotationStrokeThicknesses().inner[i0]);
			cursorAnnotation.setBackgroundCornerRadius(frame.getYAxisAnnotationBackgroundCornerRadius().inner[i0]);
			cursorAnnotation.setBackgroundPadding(new Thickness(
					frame.getYAxisAnnotationPaddingsLeft().inner[i0],
					frame.getYAxisAnnotationPaddingsTop().inner[i0],
					frame.getYAxisAnnotationPaddingsRight().inner[i0],
					frame.getYAxisAnnotationPaddingsBottom().inner[i0]));
			cursorAnnotation.setIsBadgeEnabled(frame.getYAxisAnnotationBadgeEnabled().inner[i0]);
			cursorAnnotation.setBadgeSize(frame.getYAxisAnnotationBadgeSize().inner[i0]);
			cursorAnnotation.setBadgeMargin(frame.getYAxisAnnotationBadgeMargin().inner[i0]);
			cursorAnnotation.setBadgeBackground(frame.getYAxisAnnotationBadgeBackground().inner[i0]);
			cursorAnnotation.setBadgeOutline(frame.getYAxisAnnotationBadgeOutline().inner[i0]);
			cursorAnnotation.setBadgeOutlineThickness(frame.getYAxisAnnotationBadgeOutlineThickness().inner[i0]);
			cursorAnnotation.setBadgeCornerRadius(frame.getYAxisAnnotationBadgeCornerRadius().inner[i0]);
			cursorAnnotation.setBadgeImagePath(frame.getYAxisAnnotationBadgeImagePath().inner[i0]);

			cursorAnnotation.setUserAnnotation(frame.getYAxisUserAnnotation().inner[i0]);
			cursorAnnotation.setShowUserAnnotationTooltip(false);

			if (cursorAnnotation.getCheckDirty())
			{
				cursorAnnotation.setCheckDirty(false);
				needsRerender = true;
			}
		}

		// Adjust pool active annotations count
		for (int i0 = 0; i0 < usedAxes.getCount(); i0++)
		{
			// Setting the count to the number used this pass shrinks the pool when fewer entries
			// survive than before. The deactivate callback then removes the extra annotations from
			// the axis.
			if (axisAnnotationPools.containsKey(usedAxes.inner[i0]))
				axisAnnotationPools.getItem(usedAxes.inner[i0]).setCount(usedAxesCount.getItem(usedAxes.inner[i0]));
		}

		// Clear pool resources for removed axis annotations
		for (int i0 = axisAnnotationPoolsAxes.getCount() - 1; i0 >= 0; i0--)
		{
			if (!usedAxesHashSet.contains(axisAnnotationPoolsAxes.inner[i0]))
			{
				Pool__1<AxisAnnotation> pool = axisAnnotationPools.getItem(axisAnnotationPoolsAxes.inner[i0]);
				// The count drops to zero while the callbacks are still attached, so every active
				// annotation is deactivated and removed from its axis before the callbacks are
				// cleared.
				pool.setCount(0);
				pool.setActivate(null);
				pool.setCreate(null);
				pool.setDestroy(null);
				pool.setDisactivate(null);
				axisAnnotationPools.removeKey(axisAnnotationPoolsAxes.inner[i0]);
				axisAnnotationPoolsAxes.removeAt(i0);

				needsRerender = true;
			}
		}

		// Rerender the changed axes
		if (needsRerender && waitForView)
		{
			for (int i0 = 0; i0 < usedAxes.getCount(); i0++)
			{
				Axis axis = usedAxes.inner[i0];
				if (axis.getContentInfo().getIsDirty())
				{
					axis.doRenderAxis(true);
					axis.getContentInfo().setIsDirty(false);
				}
			}
		}
	}

}
