package com.lorvotor.mobile.controls;

class CategoryAxisRenderer extends AxisRendererBase
{

	/**
	 * Initializes a new instance of the CategoryAxisRenderer class.
	 *
	 * @param manager Value for the labelManager.
	 */
	public CategoryAxisRenderer(AxisLabelManager manager)
	{
		super(manager);
	}

	/**
	 * Retrieves the information necessary to determine the interval
	to be passed to the renderLabels and renderMajors/Minor
	 *  functions.
	 *
	 * @param parameters Rendering parameters.
	 * @param interval The interval, computed depending on the renderer.
	 * @param minorCount Computed minorTicks per interval number.
	 * @param startIndex Start index of the first major line.
	 * @param endIndex End index of the last major line (for the visible area).
	 */
	public void getSnapperInfoInternal(AxisRenderingParametersBase parameters, ByRefParam<Double> interval, ByRefParam<Integer> minorCount, ByRefParam<Integer> startIndex, ByRefParam<Integer> endIndex)
	{
		// MODE0 is used when the parameters are not category parameters.
		CategoryMode categoryMode = CategoryMode.MODE0;

		CategoryAxisRenderingParameters categoryParameters = Caster.<CategoryAxisRenderingParameters>dynamicCast(parameters, CategoryAxisRenderingParameters.class);
		if (categoryParameters != null)
		{
			categoryMode = categoryParameters.getCategoryMode();
		}

		LinearCategorySnapper snapper = new LinearCategorySnapper(parameters.getCurrentRangeInfo().getVisibleMinimum(), parameters.getCurrentRangeInfo().getVisibleMaximum(), parameters.getCurrentRangeInfo().getResolution(), parameters.getInterval(), categoryMode, parameters.getHeuristicResolution());
		interval.value = snapper.getInterval();
		// an interval override, when set, replaces the snapped interval
		if (parameters.getCurrentRangeInfo().getIntervalOverride() != -1)
			{
			interval.value = parameters.getCurrentRangeInfo().getIntervalOverride();
			}
		// Counts whole intervals from the actual minimum. The start is floored and the end ceiled,
		// so partial intervals at both edges are included. For example, with minimum 0 and
		// interval 2, visible 3.5..9.2 gives start 1 and end 5.
		startIndex.value = (int) Math.floor((parameters.getCurrentRangeInfo().getVisibleMinimum() - parameters.getActualMinimumValue()) / interval.value);
		endIndex.value = (int) Math.ceil((parameters.getCurrentRangeInfo().getVisibleMaximum() - parameters.getActualMinimumValue()) / interval.value);

		minorCount.value = (int) snapper.getMinorCount();
		// likewise for the minor count override
		if (parameters.getCurrentRangeInfo().getMinorCountOverride() != -1)
			{
			minorCount.value = parameters.getCurrentRangeInfo().getMinorCountOverride();
			}
	}

	/**
	 * Retrieves the major label for a provided major value.
	 *
	 * @param parameters Rendering parameters.
	 * @param major Horizontal/Vertical coordinate of the line.
	 * @param index Index of the major label.
	 * @param interval Actual interval for this view.
	 * @returns String/FrameworkElement label value
	 */
	public Object getLabel(AxisRenderingParametersBase parameters, double major, int index, double interval)
	{
		CategoryAxisRenderingParameters categoryParameters = Caster.<CategoryAxisRenderingParameters>dynamicCast(parameters, CategoryAxisRenderingParameters.class);
		Object label = null;
		// Only category parameters produce labels.
		if (categoryParameters == null)
		{
			return null;
		}

		int labelIndex = -1;

		if (interval >= 1)
		{
			// For example, index 3 with interval 2.5 gives label 6.
			labelIndex = index * (1  * (int)Math.floor(interval));
		}
		else
		{
			double _d = index * interval;

			// only whole positions get a label
			int val = 2;
			// True only when _d is whole. With interval 0.5, index 4 gives label 2, while index 3
			// gives 1.5 and no label.
			if (_d * (val) % val == 0)
			{
				labelIndex = (int) Math.floor(_d);
			}
		}

		// if labelIndex is -1 this means that neither interval allowed for result > 1 or (_d * (val) % val == 0) returned true.
		if (categoryParameters.getCount() > 0 && (labelIndex < categoryParameters.getCount() && labelIndex >= 0 || categoryParameters.getWrapAround()))
		{
			// Wraps indices past the end. For example, count 12 and index 27 give 3.
			while (labelIndex >= categoryParameters.getCount() && categoryParameters.getWrapAround())
			{
				labelIndex -= categoryParameters.getCount();
			}

			label = getGetLabelForItem().invoke(labelIndex);
		}

		return label;
	}

	/**
	 * Renders the minor lines at the group centers of each minor step.
	 *
	 * @param parameters Rendering parameters.
	 * @param minorCount Number of minor steps to be drawn.
	 * @param startIndex Index to start drawing the lines at.
	 * @param interval Interval of the axis.
	 * @param index Index of the current interval.
	 * @param resolution Resolution of the minor lines.
	 */
	private void renderMinorLines(AxisRenderingParametersBase parameters, double minorCount, int startIndex, double interval, int index, double resolution)
	{
		// The parameters must be category parameters, since they are used without a null check.
		// Each interval draws minorCount times mode2GroupCount lines, each shifted by its group
		// centre.
		CategoryAxisRenderingParameters categoryParameters = Caster.<CategoryAxisRenderingParameters>dynamicCast(parameters, CategoryAxisRenderingParameters.class);

		if (categoryParameters.getCategoryMode() != CategoryMode.MODE0 && categoryParameters.getMode2GroupCount() != 0)
		{
			for (int i = 0; i < (int) minorCount; i++)
			{
				for (int k = 0; k < categoryParameters.getMode2GroupCount(); k++)
				{
					double shiftValue = this.getGetGroupCenter().invoke(k, parameters.getWindowRect(), parameters.getViewportRect(), parameters.getEffectiveViewportRect());

					// inverted axes shift the other way
					if (categoryParameters.getIsInverted())
					{
						shiftValue = -shiftValue;
					}

					// For example, minorCount 4, index 2 and i 1 give scaled position 9 plus the
					// shift.
					double current = this.getScaling().invoke(parameters, i + index * minorCount) + shiftValue;

					// Minor rendering info applies only while this line is drawn.
					parameters.setCurrentRenderingInfo(parameters.getMinorRenderingInfo());
					this.getLine().invoke(parameters, parameters.getMinor(), current);
					parameters.setCurrentRenderingInfo(null);
				}
			}
		}
	}
}
