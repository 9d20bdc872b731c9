/*
 * Turns a pointer position into axis annotations. prepare finds the series' horizontal and
 * vertical axes, converts the point into a value on each one, and appends one entry per axis to
 * each of the frame's parallel lists (value, position, background, corner radius, text color, four
 * paddings, stroke, outline, axis). clear empties every one of those lists, so a pass runs clear,
 * then prepare, then updateAnnoations. updateAnnoations reads index i across the lists to fill
 * pooled annotations, kept in per-axis pools owned by the caller. It then trims those pools, drops
 * pools for axes not seen this pass, and re-renders the axes it touched.
 */
package com.lorvotor.mobile.controls;

class AxisAnnotationFrameManager
{
	/**
	 * Returns a new brush holding whichever of the two text colors scores higher against the
	 * background, using component index 3 of ColorUtil.getAHSL for each color. A linear gradient
	 * is judged by its first stop only.
	 */
	public static Brush getContrasting(Brush background, Color textblack, Color textwhite)
	{
		Color baseColor;
		if (Caster.dynamicCast(background, LinearGradientBrush.class) != null)
		{
			LinearGradientBrush lgBackground = (LinearGradientBrush)background;
			// A gradient with no stops gives nothing to measure against, so the dark color is
			// returned without any comparison.
			if (lgBackground.gradientStops == null || lgBackground.gradientStops.length < 1)
			{
				Brush b = new Brush();
				b.setColor(textblack);
				return b;
			}
			baseColor = lgBackground.gradientStops[0].getColor();
		}
		else
			baseColor = background.getColor();
		
		double[] backgroundColor = ColorUtil.getAHSL(baseColor);
		double[] whiteColor = ColorUtil.getAHSL(textwhite);
		double[] blackColor = ColorUtil.getAHSL(textblack);
		
		// Both values are ratios with +0.05 on each side: the background against the dark color,
		// and the light color against the background. Example with background 0.5, dark 0.4 and
		// light 1.0: rc1 = 0.55/0.45 ≈ 1.22 and rc2 = 1.05/0.55 ≈ 1.91, so the light color wins. A
		// tie also gives the light color.
		double rc1 = (backgroundColor[3] + .05) / (blackColor[3] + .05);
		double rc2 = (whiteColor[3] + .05) / (backgroundColor[3] + .05);
		
		if (rc1 > rc2)
		{
			Brush b = new Brush();
			b.setColor(textblack);
			return b;
		}
		
		Brush result = new Brush();
		result.setColor(textwhite);
		return result;
	}
	
	/**
	 * The same preparation with the annotation settings held in one object.
	 */
	public static void prepare(AxisAnnotationFrame frame, Point pos, Series series, SeriesViewer seriesViewer,
								Rect effectiveViewport, Brush background, AxisAnnotationFramePrepareSettings settings)
	{
		// Unpacks the settings in the order the full overload expects; the show flags become
		// renderXAxis and renderYAxis.
		prepare(frame, pos, series, seriesViewer, effectiveViewport, background,
				settings.getXAxisAnnotationBackground(), settings.getXAxisAnnotationBackgroundCornerRadius(),
				settings.getXAxisAnnotationTextColor(), settings.getXAxisAnnotationOutline(), settings.getXAxisAnnotationPadding(),
				settings.getXAxisAnnotationStrokeThickness(), settings.getYAxisAnnotationBackground(),
				settings.getYAxisAnnotationBackgroundCornerRadius(), settings.getYAxisAnnotationTextColor(),
				settings.getYAxisAnnotationOutline(), settings.getYAxisAnnotationPadding(),
				settings.getYAxisAnnotationStrokeThickness(), settings.getShowXAnnotation(), settings.getShowYAnnotation());
	}

	/**
	 * Appends at most one entry to the X lists and one to the Y lists per call. Each branch adds
	 * to every list of its side exactly once, so index i stays aligned across that side's lists.
	 */
	public static void prepare(AxisAnnotationFrame frame, Point pos, Series series, SeriesViewer seriesViewer,
								Rect effectiveViewport,
								Brush background, Brush xAxisAnnotationBackground, double xAxisAnnotationBackgroundCornerRadius,
								Brush xAxisAnnotationTextColor, Brush xAxisAnnotationOutline, Thickness xAxisAnnotationPadding,
								double xAxisAnnotationStrokeThickness, Brush yAxisAnnotationBackground,
								double yAxisAnnotationBackgroundCornerRadius,
								Brush yAxisAnnotationTextColor, Brush yAxisAnnotationOutline, Thickness yAxisAnnotationPadding,
								double yAxisAnnotationStrokeThickness,
								boolean renderXAxis, boolean renderYAxis)
	{
		double dval;
		Axis x = null, y = null;

		ScalerParams sp;

		Axis[] seriesAxes = series.getAxes();
		// If the series has more than one axis of a direction, the last one in getAxes() is used.
		for (int axis = 0; axis < seriesAxes.length; axis++)
		{
			if (seriesAxes[axis].getIsVertical())
				y = seriesAxes[axis];
			else
				x = seriesAxes[axis];
		}
		
		// Fixed dark-gray and white candidates, used only when no explicit text color is given.
		Color textblack = Color.fromArgb((byte)0xff, (byte)0x66, (byte)0x66, (byte)0x66);
		Color textwhite = Color.fromArgb((byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff);
		
		if (x != null)
		{
			// The viewer's window rect, the axis viewport and the inversion flag, with the
			// effective viewport added, let getUnscaledValue map the pixel coordinate back to an
			// axis value.
			sp = new ScalerParams(seriesViewer.getActualWindowRect(), x.getViewportRect(), x.getIsInverted());
			sp.effectiveViewportRect = effectiveViewport;
			dval = x.getUnscaledValue(pos.getX(), sp);
			// The same value goes into both lists. updateAnnoations uses the first for label text
			// and the second for the annotation's position.
			frame.getXAxisValues().add(dval);
			frame.getXAxisValuePositions().add(dval);

			// A null per-axis background falls back to the shared background argument.
			if (xAxisAnnotationBackground != null)
				frame.getXAxisAnnotationBackgrounds().add(xAxisAnnotationBackground);
			else
				frame.getXAxisAnnotationBackgrounds().add(background);

			frame.getXAxisAnnotationBackgroundCornerRadius().add(xAxisAnnotationBackgroundCornerRadius);
			
			if (xAxisAnnotationTextColor != null)
				frame.getXAxisAnnotationTextColors().add(xAxisAnnotationTextColor);
			else 
			{
				// Reads the background appended just above (the last element), so the background
				// must be added before the text color.
				frame.getXAxisAnnotationTextColors().add(getContrasting(frame.getXAxisAnnotationBackgrounds().inner[frame.getXAxisAnnotationBackgrounds().getCount() - 1], textblack, textwhite));
			}

			

			frame.getXAxisAnnotationPaddingsLeft().add(xAxisAnnotationPadding.getLeft());
			frame.getXAxisAnnotationPaddingsTop().add(xAxisAnnotationPadding.getTop());
			frame.getXAxisAnnotationPaddingsRight().add(xAxisAnnotationPadding.getRight());
			frame.getXAxisAnnotationPaddingsBottom().add(xAxisAnnotationPadding.getBottom());

			if (!Double.isNaN(xAxisAnnotationStrokeThickness))
				frame.getXAxisAnnotationStrokeThicknesses().add(xAxisAnnotationStrokeThickness);
			else
				frame.getXAxisAnnotationStrokeThicknesses().add(Double.NaN);

			if (xAxisAnnotationOutline != null)
				frame.getXAxisAnnotationOutlines().add(xAxisAnnotationOutline);
			else
				frame.getXAxisAnnotationOutlines().add(null);

			// A null axis still fills the slot to keep indexes aligned, but updateAnnoations skips
			// that entry.
			if (renderXAxis)
				frame.getXAxes().add(x);
			else
			{
				frame.getXAxes().add(null);
			}
		}

		if (y != null)
		{
			sp = new ScalerParams(seriesViewer.getActualWindowRect(), y.getViewportRect(), y.getIsInverted());
			sp.effectiveViewportRect = effectiveViewport;
			// Same steps as the X branch, using the vertical coordinate of the point.
			dval = y.getUnscaledValue(pos.getY(), sp);
			frame.getYAxisValues().add(dval);
			frame.getYAxisValuePositions().add(dval);

			if (yAxisAnnotationBackground != null) 
			{
				frame.getYAxisAnnotationBackgrounds().add(yAxisAnnotationBackground);
			}
			else
				frame.getYAxisAnnotationBackgrounds().add(background);

			frame.getYAxisAnnotationBackgroundCornerRadius().add(yAxisAnnotationBackgroundCornerRadius);
			
			if (yAxisAnnotationTextColor != null)
				frame.getYAxisAnnotationTextColors().add(yAxisAnnotationTextColor);
			else
				frame.getYAxisAnnotationTextColors().add(getContrasting(frame.getYAxisAnnotationBackgrounds().inner[frame.getYAxisAnnotationBackgrounds().getCount() - 1], textblack, textwhite));

			frame.getYAxisAnnotationPaddingsLeft().add(yAxisAnnotationPadding.getLeft());
			frame.getYAxisAnnotationPaddingsTop().add(yAxisAnnotationPadding.getTop());
			frame.getYAxisAnnotationPaddingsRight().add(yAxisAnnotationPadding.getRight());
			frame.getYAxisAnnotationPaddingsBottom().add(yAxisAnnotationPadding.getBottom());

			if (!Double.isNaN(yAxisAnnotationStrokeThickness))
				frame.getYAxisAnnotationStrokeThicknesses().add(yAxisAnnotationStrokeThickness);
			else
				frame.getYAxisAnnotationStrokeThicknesses().add(Double.NaN);

			if (yAxisAnnotationOutline != null)
				frame.getYAxisAnnotationOutlines().add(yAxisAnnotationOutline);
			else
				frame.getYAxisAnnotationOutlines().add(null);

			if (renderYAxis)
				frame.getYAxes().add(y);
			else
				frame.getYAxes().add(null);
		}
	}

	/**
	 * Every list that prepare fills is emptied here. Leaving one list uncleared would shift its
	 * indexes against the others on the next pass.
	 */
	public static void clear(AxisAnnotationFrame frame)
	{
		frame.getXAxes().clear();
		frame.getYAxes().clear();
		frame.getXAxisValues().clear();
		frame.getYAxisValues().clear();
		frame.getXAxisValuePositions().clear();
		frame.getYAxisValuePositions().clear();

		frame.getXAxisAnnotationBackgrounds().clear();
		frame.getXAxisAnnotationBackgroundCornerRadius().clear();
		frame.getXAxisAnnotationOutlines().clear();
		frame.getXAxisAnnotationPaddingsLeft().clear();
		frame.getXAxisAnnotationPaddingsTop().clear();
		frame.getXAxisAnnotationPaddingsRight().clear();
		frame.getXAxisAnnotationPaddingsBottom().clear();
		frame.getXAxisAnnotationStrokeThicknesses().clear();
		frame.getXAxisAnnotationTextColors().clear();

		frame.getYAxisAnnotationBackgrounds().clear();
		frame.getYAxisAnnotationBackgroundCornerRadius().clear();
		frame.getYAxisAnnotationOutlines().clear();
		frame.getYAxisAnnotationPaddingsLeft().clear();
		frame.getYAxisAnnotationPaddingsTop().clear();
		frame.getYAxisAnnotationPaddingsRight().clear();
		frame.getYAxisAnnotationPaddingsBottom().clear();
		frame.getYAxisAnnotationStrokeThicknesses().clear();
		frame.getYAxisAnnotationTextColors().clear();
	}

	/**
	 * Values on non-numeric axes pass through unchanged. A negative precision means the number of
	 * digits is derived from the axis interval.
	 */
	private static double applyPrecision(double value, Axis axis, int precision)
	{
		if (!axis.getIsNumeric())
			return value;

		if (precision < 0)
		{
			double nInterval = axis.resolveActualInterval();
			// Example: an interval of 0.05 gives log10 ≈ -1.30, floor -2, so precision 2 and then
			// 3 after the increment. An interval of 50 gives max(-1, 0) = 0, then 1. An interval
			// of 0 also ends at 1.
			precision = nInterval == 0 ? 0 : (int)Math.max(-Math.floor(Math.log10(nInterval)), 0);
			++precision;
		}

		return MathHelpers.round10N(value, precision);
	}

	/**
	 * Holds the axes of the value being placed. Each pool's callbacks keep the axis the pool was
	 * created for, not this field.
	 */
	static class AnnotationAxisState
	{
		public Axis xAxis;
		public Axis yAxis;
	}
	@SuppressWarnings("unchecked")
	public static  
	        void updateAnnoations(Object sender, AxisAnnotationFrame frame, 
	                boolean invalidated,
	                Dictionary__2<Axis, Pool__1<AxisAnnotation>> axisAnnotationPools,
	                List__1<Axis> axisAnnotationPoolAxes,
	                boolean renderOnAxes,
	                final int xAxisLabelPrecision, final int yAxisLabelPrecision,
	                final AxisFormatLabelEventHandler xAxisFormatLabel, 
	                final AxisFormatLabelEventHandler yAxisFormatLabel)
	{
		// state holds the axis of the current entry; it changes on every iteration.
		final AnnotationAxisState state = new AnnotationAxisState();
		// dirtyAxes lists each axis in the order first seen this pass, axesDone makes that check
		// fast, and axisCounts counts how many annotations each axis has used so far.
		List__1<Axis> dirtyAxes = new List__1<Axis>(new TypeInfo(Axis.class));
		HashSet__1<Axis> axesDone = new HashSet__1<Axis>(new TypeInfo(Axis.class));
		Dictionary__2<Axis, Integer> axisCounts = new Dictionary__2<Axis, Integer>(new TypeInfo(Axis.class), new TypeInfo(Integer.class));
		Pool__1<AxisAnnotation> pool;

		AxisAnnotation annot;
		double value;

		for (int i = 0; i < frame.getXAxisValues().getCount(); i++)
		{
			state.xAxis = frame.getXAxes().inner[i];

			// Entries prepared with their render flag off carry a null axis and get no annotation.
			if (state.xAxis == null)
				continue;

			// The first entry for an axis in this pass resets its count to 0, so pool items are
			// reused from the start.
			if (!axesDone.contains(state.xAxis))
			{
				dirtyAxes.add(state.xAxis);
				axisCounts.setItem(state.xAxis, 0);
				axesDone.add(state.xAxis);
			}

			// A new pool is registered in both the dictionary and the axis list. The later cleanup
			// walks the list to find pools that were not touched.
			if (!axisAnnotationPools.containsKey(state.xAxis))
			{
				pool = new Pool__1<AxisAnnotation>(new TypeInfo(AxisAnnotation.class));
				axisAnnotationPools.setItem(state.xAxis, pool);
				// The callbacks capture this final copy because state.xAxis changes on later
				// iterations.
				final Axis poolXAxis = state.xAxis;
				axisAnnotationPoolAxes.add(state.xAxis);
				pool.setCreate(new Func__1<AxisAnnotation>()
				{
					public AxisAnnotation invoke()
					{
						return new AxisAnnotation();
					}
				});
				pool.setDestroy(new Action__1<AxisAnnotation>()
				{
					public void invoke(AxisAnnotation axisAnnotation)
					{
					}
				});
				// Activation adds the annotation to the axis's auto annotations and deactivation
				// removes it, so the pool's membership drives what the axis shows.
				pool.setActivate(new Action__1<AxisAnnotation>()
				{
					public void invoke(AxisAnnotation axisAnnotation)
					{
						poolXAxis.getAutoAnnotations().add(axisAnnotation);
					}
				});
				pool.setDisactivate(new Action__1<AxisAnnotation>()
				{
					public void invoke(AxisAnnotation axisAnnotation)
					{
						poolXAxis.getAutoAnnotations().remove(axisAnnotation);
					}
				});
			}
			else
				pool = axisAnnotationPools.getItem(state.xAxis);

			// The n-th entry for an axis takes the pool item at index n, then the count moves
			// forward.
			annot = pool.getItem(axisCounts.getItem(state.xAxis));
			axisCounts.setItem(state.xAxis, axisCounts.getItem(state.xAxis) + 1);
			
			// The flag is reset before the setters below, so the check after them reflects only
			// this update.
			annot.setCheckDirty(false);
			annot.setValue(frame.getXAxisValuePositions().inner[i]);
			value = frame.getXAxisValues().inner[i];
			
			// A custom formatter gets the raw value. Otherwise the value is rounded first, and
			// text is set only when the axis has a series viewer.
			if (xAxisFormatLabel != null)
				annot.setText(xAxisFormatLabel.invoke(sender, value));
			else
			{
				value = applyPrecision(value, state.xAxis, xAxisLabelPrecision);
				if (state.xAxis.getSeriesViewer() != null)
					annot.setText(state.xAxis.getValueLabel(value));
			}

			annot.setTextColor(frame.getXAxisAnnotationTextColors().inner[i]);
			annot.setBackground(frame.getXAxisAnnotationBackgrounds().inner[i]);
			annot.setBackgroundCornerRadius(frame.getXAxisAnnotationBackgroundCornerRadius().inner[i]);
			annot.setBackgroundPadding(new Thickness(frame.getXAxisAnnotationPaddingsLeft().inner[i],
				frame.getXAxisAnnotationPaddingsTop().inner[i],
				frame.getXAxisAnnotationPaddingsRight().inner[i],
				frame.getXAxisAnnotationPaddingsBottom().inner[i]));
			annot.setOutline(frame.getXAxisAnnotationOutlines().inner[i]);
			annot.setStrokeThickness(frame.getXAxisAnnotationStrokeThicknesses().inner[i]);
			
			if (annot.getCheckDirty())
			{
				annot.setCheckDirty(false);
				// invalidated is a parameter, so this only affects the re-render decision at the
				// end of this method.
				invalidated = true;
			}
			
		}

		// Same steps as the X loop. dirtyAxes, axesDone and axisCounts are shared with it, so an
		// axis that appears in both lists keeps a single running count.
		for (int i = 0; i < frame.getYAxisValues().getCount(); i++)
		{
			state.yAxis = frame.getYAxes().inner[i];

			if (state.yAxis == null)
				continue;

			if (!axesDone.contains(state.yAxis))
			{
				dirtyAxes.add(state.yAxis);
				axisCounts.setItem(state.yAxis, 0);
				axesDone.add(state.yAxis);
			}

			if (!axisAnnotationPools.containsKey(state.yAxis))
			{
				pool = new Pool__1<AxisAnnotation>(new TypeInfo(AxisAnnotation.class));
				axisAnnotationPools.setItem(state.yAxis, pool);
				final Axis poolYAxis = state.yAxis;
				axisAnnotationPoolAxes.add(state.yAxis);
				pool.setCreate(new Func__1<AxisAnnotation>()
				{
					public AxisAnnotation invoke()
					{
						return new AxisAnnotation();
					}
				});
				pool.setDestroy(new Action__1<AxisAnnotation>()
				{
					public void invoke(AxisAnnotation axisAnnotation)
					{
					}
				});
				pool.setActivate(new Action__1<AxisAnnotation>()
				{
					public void invoke(AxisAnnotation axisAnnotation)
					{
						poolYAxis.getAutoAnnotations().add(axisAnnotation);
					}
				});
				pool.setDisactivate(new Action__1<AxisAnnotation>()
				{
					public void invoke(AxisAnnotation axisAnnotation)
					{
						poolYAxis.getAutoAnnotations().remove(axisAnnotation);
					}
				});
			}
			else
				pool = axisAnnotationPools.getItem(state.yAxis);


			annot = pool.getItem(axisCounts.getItem(state.yAxis));
			axisCounts.setItem(state.yAxis, axisCounts.getItem(state.yAxis) + 1);
			annot.setCheckDirty(false);
			
			value = frame.getYAxisValues().inner[i];
			annot.setValue(frame.getYAxisValuePositions().inner[i]);
			if (yAxisFormatLabel != null)
				annot.setText(yAxisFormatLabel.invoke(sender, value));
			else
			{
				value = applyPrecision(value, state.yAxis, yAxisLabelPrecision);
				if (state.yAxis.getSeriesViewer() != null)
					annot.setText(state.yAxis.getValueLabel(value));
			}

			annot.setTextColor(frame.getYAxisAnnotationTextColors().inner[i]);
			annot.setBackground(frame.getYAxisAnnotationBackgrounds().inner[i]);
			annot.setBackgroundCornerRadius(frame.getYAxisAnnotationBackgroundCornerRadius().inner[i]);
			annot.setBackgroundPadding(new Thickness(frame.getYAxisAnnotationPaddingsLeft().inner[i],
				frame.getYAxisAnnotationPaddingsTop().inner[i],
				frame.getYAxisAnnotationPaddingsRight().inner[i],
				frame.getYAxisAnnotationPaddingsBottom().inner[i]));
			annot.setOutline(frame.getYAxisAnnotationOutlines().inner[i]);
			annot.setStrokeThickness(frame.getYAxisAnnotationStrokeThicknesses().inner[i]);
			
			if (annot.getCheckDirty())
			{
				annot.setCheckDirty(false);
				invalidated = true;
			}
			
		}

		// clear elements left in pools.
		for (int i = 0; i < dirtyAxes.getCount(); i++)
		{
			// Cuts each touched pool to the number of items used this pass, dropping annotations
			// left over from an earlier pass with more entries.
			if (axisAnnotationPools.containsKey(dirtyAxes.inner[i]))
				axisAnnotationPools.getItem(dirtyAxes.inner[i]).setCount(axisCounts.getItem(dirtyAxes.inner[i]));
		}

		// invalidate pools that were not touched.
		for (int i = axisAnnotationPoolAxes.getCount() - 1; i >= 0; i--)
		{
			if (!axesDone.contains(axisAnnotationPoolAxes.inner[i]))
			{
				pool = axisAnnotationPools.getItem(axisAnnotationPoolAxes.inner[i]);
				// The count is set to 0 before the callbacks are cleared, so the pool's items are
				// released while the callbacks are still set.
				pool.setCount(0);
				pool.setActivate(null);
				pool.setCreate(null);
				pool.setDestroy(null);
				pool.setDisactivate(null);
				axisAnnotationPools.removeKey(axisAnnotationPoolAxes.inner[i]);
				axisAnnotationPoolAxes.removeAt(i);
				invalidated = true;
			}
		}

		// invalidate axes that got affected.
		if (invalidated && renderOnAxes)
		{
			// Only axes touched this pass whose content is marked dirty are re-rendered, and their
			// flag is reset afterwards. Axes whose pools were just dropped are not in dirtyAxes.
			for (int i = 0; i < dirtyAxes.getCount(); i++)
			{
				Axis ax = dirtyAxes.inner[i];
				if (ax.getContentInfo().getIsDirty())
				{
					ax.doRenderAxis(true);
					ax.getContentInfo().setIsDirty(false);
				}
			}
		}
	}
}
