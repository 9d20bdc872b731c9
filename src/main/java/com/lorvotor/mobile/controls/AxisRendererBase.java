package com.lorvotor.mobile.controls;

/**
 * Renders an axis through the handlers its axis installs: for each visible range the tickmark values
 * give the major and minor values, whose lines, strips and labels are drawn or placed through the
 * handlers, and the axis line last.
 */
class AxisRendererBase
{
	private AxisLabelManager _labelManager;

	public AxisRendererBase(AxisLabelManager labelManager)
	{
		this._labelManager = labelManager;
	}

	public AxisLabelManager getLabelManager()
	{
		return this._labelManager;
	}

	private Action _clear;

	/**
	 * Clears the axis geometry before a pass.
	 */
	public Action setClear(Action value)
	{
		this._clear = value;
		return value;
	}
	public Action getClear()
	{
		return this._clear;
	}

	private ShouldRenderHandler _shouldRender;

	/**
	 * Whether the axis renders at all for the given clip rect and viewport.
	 */
	public ShouldRenderHandler setShouldRender(ShouldRenderHandler value)
	{
		this._shouldRender = value;
		return value;
	}
	public ShouldRenderHandler getShouldRender()
	{
		return this._shouldRender;
	}

	private Action _onRendering;

	/**
	 * Runs right before the rendering parameters are made.
	 */
	public Action setOnRendering(Action value)
	{
		this._onRendering = value;
		return value;
	}
	public Action getOnRendering()
	{
		return this._onRendering;
	}

	private CreateRenderingParamsHandler _createRenderingParams;

	/**
	 * Makes the parameters of a pass.
	 */
	public CreateRenderingParamsHandler setCreateRenderingParams(CreateRenderingParamsHandler value)
	{
		this._createRenderingParams = value;
		return value;
	}
	public CreateRenderingParamsHandler getCreateRenderingParams()
	{
		return this._createRenderingParams;
	}

	private GetLabelForItemHandler _getLabelForItem;

	/**
	 * Turns a value (or a category index) into its label.
	 */
	public GetLabelForItemHandler setGetLabelForItem(GetLabelForItemHandler value)
	{
		this._getLabelForItem = value;
		return value;
	}
	public GetLabelForItemHandler getGetLabelForItem()
	{
		return this._getLabelForItem;
	}

	private RenderLineHandler _line;

	/**
	 * Draws a line at a scaled position.
	 */
	public RenderLineHandler setLine(RenderLineHandler value)
	{
		this._line = value;
		return value;
	}
	public RenderLineHandler getLine()
	{
		return this._line;
	}

	private RenderStripHandler _strip;

	/**
	 * Draws a strip between two scaled positions.
	 */
	public RenderStripHandler setStrip(RenderStripHandler value)
	{
		this._strip = value;
		return value;
	}
	public RenderStripHandler getStrip()
	{
		return this._strip;
	}

	private ScaleValueHandler _scaling;

	/**
	 * Scales a data value to its position.
	 */
	public ScaleValueHandler setScaling(ScaleValueHandler value)
	{
		this._scaling = value;
		return value;
	}
	public ScaleValueHandler getScaling()
	{
		return this._scaling;
	}

	private ShouldRenderLinesHandler _shouldRenderLines;

	/**
	 * Whether the line of a data value is drawn.
	 */
	public ShouldRenderLinesHandler setShouldRenderLines(ShouldRenderLinesHandler value)
	{
		this._shouldRenderLines = value;
		return value;
	}
	public ShouldRenderLinesHandler getShouldRenderLines()
	{
		return this._shouldRenderLines;
	}

	private ShouldRenderLabelHandler _shouldRenderLabel;

	/**
	 * Whether the label at a scaled position is shown.
	 */
	public ShouldRenderLabelHandler setShouldRenderLabel(ShouldRenderLabelHandler value)
	{
		this._shouldRenderLabel = value;
		return value;
	}
	public ShouldRenderLabelHandler getShouldRenderLabel()
	{
		return this._shouldRenderLabel;
	}

	private ShouldRenderContentHandler _shouldRenderContent;

	/**
	 * Whether anything is drawn at a scaled position; every position passes when unset.
	 */
	public ShouldRenderContentHandler setShouldRenderContent(ShouldRenderContentHandler value)
	{
		this._shouldRenderContent = value;
		return value;
	}
	public ShouldRenderContentHandler getShouldRenderContent()
	{
		return this._shouldRenderContent;
	}

	private RenderAxisLineHandler _axisLine;

	/**
	 * Draws the axis line.
	 */
	public RenderAxisLineHandler setAxisLine(RenderAxisLineHandler value)
	{
		this._axisLine = value;
		return value;
	}
	public RenderAxisLineHandler getAxisLine()
	{
		return this._axisLine;
	}

	private DetermineCrossingValueHandler _determineCrossingValue;

	/**
	 * Sets where the axis line crosses.
	 */
	public DetermineCrossingValueHandler setDetermineCrossingValue(DetermineCrossingValueHandler value)
	{
		this._determineCrossingValue = value;
		return value;
	}
	public DetermineCrossingValueHandler getDetermineCrossingValue()
	{
		return this._determineCrossingValue;
	}

	private GetLabelLocationHandler _getLabelLocation;

	/**
	 * Places a label; when unset a label sits at its scaled position.
	 */
	public GetLabelLocationHandler setGetLabelLocation(GetLabelLocationHandler value)
	{
		this._getLabelLocation = value;
		return value;
	}
	public GetLabelLocationHandler getGetLabelLocation()
	{
		return this._getLabelLocation;
	}

	private SnapMajorValueHandler _snapMajorValue;

	/**
	 * Snaps a major value before it is scaled; unset leaves it.
	 */
	public SnapMajorValueHandler setSnapMajorValue(SnapMajorValueHandler value)
	{
		this._snapMajorValue = value;
		return value;
	}
	public SnapMajorValueHandler getSnapMajorValue()
	{
		return this._snapMajorValue;
	}

	private AdjustMajorValueHandler _adjustMajorValue;

	/**
	 * Moves the scaled position of a label; unset leaves it.
	 */
	public AdjustMajorValueHandler setAdjustMajorValue(AdjustMajorValueHandler value)
	{
		this._adjustMajorValue = value;
		return value;
	}
	public AdjustMajorValueHandler getAdjustMajorValue()
	{
		return this._adjustMajorValue;
	}

	private GetGroupCenterHandler _getGroupCenter;

	/**
	 * The offset of a group's centre within a category.
	 */
	public GetGroupCenterHandler setGetGroupCenter(GetGroupCenterHandler value)
	{
		this._getGroupCenter = value;
		return value;
	}
	public GetGroupCenterHandler getGetGroupCenter()
	{
		return this._getGroupCenter;
	}

	private GetUnscaledGroupCenterHandler _getUnscaledGroupCenter;

	/**
	 * The unscaled offset of a group's centre within a category.
	 */
	public GetUnscaledGroupCenterHandler setGetUnscaledGroupCenter(GetUnscaledGroupCenterHandler value)
	{
		this._getUnscaledGroupCenter = value;
		return value;
	}
	public GetUnscaledGroupCenterHandler getGetUnscaledGroupCenter()
	{
		return this._getUnscaledGroupCenter;
	}

	/**
	 * The label of a major value; index is the major's index, interval the major interval.
	 */
	public Object getLabel(AxisRenderingParametersBase parameters, double value, int index, double interval)
	{
		return this.getGetLabelForItem().invoke(value);
	}

	/**
	 * Clears the axis and, when it should render, draws it from the parameters its axis makes.
	 * Returns those parameters, or null when nothing was drawn.
	 */
	public AxisRenderingParametersBase render(boolean animate, Rect viewportRect, Rect windowRect, Rect effectiveViewport, Rect contentViewport)
	{
		if (this.getClear() != null)
		{
			this.getClear().invoke();
		}
		this.getLabelManager().clear(windowRect, viewportRect);

		AxisRenderingParametersBase parameters = null;
		if (this.getShouldRender() == null || this.getShouldRender().invoke(windowRect, viewportRect))
		{
			if (this.getOnRendering() != null)
			{
				this.getOnRendering().invoke();
			}
			parameters = this.getCreateRenderingParams().invoke(viewportRect, windowRect, effectiveViewport, contentViewport);
		}
		if (parameters != null)
		{
			if (this.getDetermineCrossingValue() != null)
			{
				this.getDetermineCrossingValue().invoke(parameters);
			}
			this.getLabelManager().getFloatPanelAction().invoke(parameters.getCrossingValue());
			for (int i = 0; i < parameters.getRangeInfos().getCount(); i++)
			{
				parameters.setCurrentRangeInfo(parameters.getRangeInfos().inner[i]);
				this.renderRange(parameters);
			}
			if (this.getAxisLine() != null)
			{
				this.getAxisLine().invoke(parameters);
			}
		}
		this.getLabelManager().updateLabelPanel();
		return parameters;
	}

	private boolean shouldRenderContentAt(AxisRenderingParametersBase parameters, double position)
	{
		return this.getShouldRenderContent() == null || this.getShouldRenderContent().invoke(parameters, position);
	}

	private void renderRange(AxisRenderingParametersBase parameters)
	{
		RangeInfo range = parameters.getCurrentRangeInfo();
		TickmarkValuesInitializationParameters init = new TickmarkValuesInitializationParameters();
		init.setVisibleMinimum(range.getVisibleMinimum());
		init.setVisibleMaximum(range.getVisibleMaximum());
		init.setActualMinimum(parameters.getActualMinimumValue());
		init.setActualMaximum(parameters.getActualMaximumValue());
		init.setResolution(range.getResolution());
		init.setHasUserInterval(parameters.getHasUserInterval());
		init.setMaxPrecision(parameters.getMaxPrecision());
		init.setUserInterval(parameters.getInterval());
		init.setIntervalOverride(range.getIntervalOverride());
		init.setMinorCountOverride(range.getMinorCountOverride());
		init.setMinorInterval(parameters.getMinorInterval());
		init.setHeuristicResolution(parameters.getHeuristicResolution());
		init.setViewport(parameters.getViewportRect());
		init.setWindow(parameters.getWindowRect());
		init.setGetGroupCenter(this.getGetGroupCenter());
		init.setGetUnscaledGroupCenter(this.getGetUnscaledGroupCenter());
		CategoryAxisRenderingParameters categoryParameters = Caster.<CategoryAxisRenderingParameters>dynamicCast(parameters, CategoryAxisRenderingParameters.class);
		if (categoryParameters != null)
		{
			init.setMode(categoryParameters.getCategoryMode());
			init.setMode2GroupCount(categoryParameters.getMode2GroupCount());
			init.setIsInverted(categoryParameters.getIsInverted());
		}
		TickmarkValues tickmarks = parameters.getTickmarkValues();
		tickmarks.initialize(init);
		double interval = tickmarks.getInterval();

		double[] majors = tickmarks.majorValuesArray();
		double[] scaledMajors = new double[majors.length];
		for (int i = 0; i < majors.length; i++)
		{
			double value = majors[i];
			if (this.getSnapMajorValue() != null)
			{
				value = this.getSnapMajorValue().invoke(parameters, value, i, interval);
			}
			majors[i] = value;
			scaledMajors[i] = this.getScaling().invoke(parameters, value);
		}

		// strips fill every other gap between majors
		if (this.getStrip() != null)
		{
			for (int i = 0; i + 1 < scaledMajors.length; i += 2)
			{
				if (this.shouldRenderContentAt(parameters, scaledMajors[i]))
				{
					this.getStrip().invoke(parameters, parameters.getStrips(), scaledMajors[i], scaledMajors[i + 1]);
				}
			}
		}

		for (int i = 0; i < majors.length; i++)
		{
			double position = scaledMajors[i];
			if (!this.shouldRenderContentAt(parameters, position))
			{
				continue;
			}
			if (this.getLine() != null && (this.getShouldRenderLines() == null || this.getShouldRenderLines().invoke(parameters, majors[i])))
			{
				parameters.setCurrentRenderingInfo(parameters.getMajorRenderingInfo());
				this.getLine().invoke(parameters, parameters.getMajor(), position);
				parameters.setCurrentRenderingInfo(null);
			}

			double labelPosition = position;
			if (this.getAdjustMajorValue() != null)
			{
				labelPosition = this.getAdjustMajorValue().invoke(parameters, position, i, interval);
			}
			if (this.getShouldRenderLabel() == null || this.getShouldRenderLabel().invoke(parameters, labelPosition, true))
			{
				Object label = this.getLabel(parameters, majors[i], i + tickmarks.getFirstIndex(), interval);
				if (label != null)
				{
					LabelPosition location = this.getGetLabelLocation() != null ? this.getGetLabelLocation().invoke(parameters, labelPosition) : new LabelPosition(labelPosition);
					this.getLabelManager().addLabelObject(label, location);
				}
			}
		}

		if (parameters.getShouldRenderMinorLines() && this.getLine() != null)
		{
			double[] minors = tickmarks.minorValuesArray();
			for (int i = 0; i < minors.length; i++)
			{
				double position = this.getScaling().invoke(parameters, minors[i]);
				if (this.shouldRenderContentAt(parameters, position))
				{
					parameters.setCurrentRenderingInfo(parameters.getMinorRenderingInfo());
					this.getLine().invoke(parameters, parameters.getMinor(), position);
					parameters.setCurrentRenderingInfo(null);
				}
			}
		}
	}
}
