/*
 * Names the roles used to tag Gantt model items and creates the chart's model layers once, with
 * separate scrolling-row and fixed-row sets plus one dependency-line layer. updateLayerOrder
 * appends them, together with the inherited weekend, interaction and header layers, to the model's
 * layer list in a set order, and the position helper walks that list to suspend and resume
 * cleaning on each layer.
 */
package com.lorvotor.controls;

class GanttChartVisualModel extends TimescaleVisualModel
{
	// Bars
	public static final String BarStartRole = "BarStart";
	public static final String BarMiddleRole = "BarMiddle";
	public static final String BarEndRole = "BarEnd";
	public static final String BarLeftTextRole = "BarLeftText";
	public static final String BarInsideTextRole = "BarInsideText";
	public static final String BarRightTextRole = "BarRightText";
	public static final String BarTopTextRole = "BarTopText";
	public static final String BarBottomTextRole = "BarBottomText";
	public static final String BarInteractionBackground = "BarInteractionBackground";
	public static final String BarTextRole = "BarText";

	// Shapes
	public static final String NoDatesRole = "NoDates";

	// Out of view drag sprites
	public static final String BarDragStartRole = "BarDragStart";
	public static final String BarDragEndRole = "BarDragEnd";

	// Out of view indicators
	public static final String OutOfViewIndicatorRole = "OutOfViewIndicator";
	public static final String OutOfViewPredecessorCircleRole = "OutOfViewPredecessorCircle";
	public static final String OutOfViewPredecessorStraightLineRole = "OutOfViewPredecessorLine";
	public static final String OutOfViewPredecessorCurvedLineRole = "OutOfViewPredecessorCurvedLine";
	public static final String OutOfViewPredecessorTextRole = "OutOfViewPredecessorCount";
	public static final String OutOfViewSuccessorCircleRole = "OutOfViewSuccessorCircle";
	public static final String OutOfViewSuccessorStraightLineRole = "OutOfViewSuccessorLine";
	public static final String OutOfViewSuccessorCurvedLineRole = "OutOfViewSuccessorCurvedLine";
	public static final String OutOfViewSuccessorTextRole = "OutOfViewSuccessorCount";

	// Dependencies
	public static final String DependencyLineRole = "DepLine";
	public static final String DependencyArrowRole = "DepArrow";

	// Backgrounds
	public static final String RowSeparatorRole = "RowSeparator";
	public static final String RowBackgroundRole = "RowBackground";
	public static final String TimeRangeHighlightRole = "TimeRangeHighlight";

	// Drag Dependency Polyline
	public static final String DragDependencyModelKey = "DragDependency";
	public static final String DragDependencyLineRole = "DragDependencyLine";

	// Grab Handles
	public static final String StartGrabHandleRole = "StartGrabHandle";
	public static final String FinishGrabHandleRole = "FinishGrabHandle";

	/**
	 * Scrolling-row layers; each has a fixed-row counterpart below except the date region layer.
	 */
	private XPlatModelLayer _barLayer;
	private XPlatModelLayer _barSubLayer;
	private XPlatModelLayer _shapeLayer;
	private XPlatModelLayer _barTextLayer;
	private XPlatModelLayer _dateRegionLayer;
	private XPlatModelLayer _rowBackgroundLayer;
	private XPlatModelLayer _rowSeparatorLayer;

	/**
	 * Fixed-row counterparts, kept as separate layers so they can take their own place in the
	 * layer list after all scrolling-row layers.
	 */
	private XPlatModelLayer _fixedRowBarLayer;
	private XPlatModelLayer _fixedRowBarSubLayer;
	private XPlatModelLayer _fixedRowShapeLayer;
	private XPlatModelLayer _fixedRowBarTextLayer;
	private XPlatModelLayer _fixedRowBackgroundLayer;
	private XPlatModelLayer _fixedRowSeparatorLayer;

	/**
	 * Only one dependency line layer exists, with no fixed-row counterpart.
	 */
	private XPlatModelLayer _dependencyLineLayer;


	/**
	 * Each layer is created once here with a distinct name, so every getter returns the same
	 * instance for the model's lifetime.
	 */
	public GanttChartVisualModel()
	{
		this._barLayer = new XPlatModelLayer("BarLayer");
		this._barSubLayer = new XPlatModelLayer("BarSubLayer");
		this._shapeLayer = new XPlatModelLayer("ShapeLayer");
		this._barTextLayer = new XPlatModelLayer("BarTextLayer");
		this._dateRegionLayer = new XPlatModelLayer("DateRegionLayer");
		this._rowBackgroundLayer = new XPlatModelLayer("RowBackgroundLayer");
		this._rowSeparatorLayer = new XPlatModelLayer("RowSeparatorLayer");

		this._fixedRowBarLayer = new XPlatModelLayer("FixedRowBarLayer");
		this._fixedRowBarSubLayer = new XPlatModelLayer("FixedRowBarSubLayer");
		this._fixedRowShapeLayer = new XPlatModelLayer("FixedRowShapeLayer");
		this._fixedRowBarTextLayer = new XPlatModelLayer("FixedRowBarTextLayer");
		this._fixedRowBackgroundLayer = new XPlatModelLayer("FixedRowBackgroundLayer");
		this._fixedRowSeparatorLayer = new XPlatModelLayer("FixedRowSeparatorLayer");

		this._dependencyLineLayer = new XPlatModelLayer("DependencyLineLayer");
	}

	public XPlatModelLayer getBarLayer()
	{
		return this._barLayer;
	}

	public XPlatModelLayer getBarSubLayer()
	{
		return this._barSubLayer;
	}

	public XPlatModelLayer getBarTextLayer()
	{
		return this._barTextLayer;
	}

	public XPlatModelLayer getDateRegionLayer()
	{
		return this._dateRegionLayer;
	}

	public XPlatModelLayer getDependencyLineLayer()
	{
		return this._dependencyLineLayer;
	}

	public XPlatModelLayer getFixedRowBarLayer()
	{
		return this._fixedRowBarLayer;
	}

	public XPlatModelLayer getFixedRowBarSubLayer()
	{
		return this._fixedRowBarSubLayer;
	}

	public XPlatModelLayer getFixedRowShapeLayer()
	{
		return this._fixedRowShapeLayer;
	}

	public XPlatModelLayer getFixedRowBarTextLayer()
	{
		return this._fixedRowBarTextLayer;
	}

	public XPlatModelLayer getFixedRowBackgroundLayer()
	{
		return this._fixedRowBackgroundLayer;
	}

	public XPlatModelLayer getFixedRowSeparatorLayer()
	{
		return this._fixedRowSeparatorLayer;
	}

	public XPlatModelLayer getRowBackgroundLayer()
	{
		return this._rowBackgroundLayer;
	}

	public XPlatModelLayer getRowSeparatorLayer()
	{
		return this._rowSeparatorLayer;
	}

	public XPlatModelLayer getShapeLayer()
	{
		return this._shapeLayer;
	}

	/**
	 * Adds by appending only, so the sequence of add calls below sets the relative order of these
	 * layers in the list.
	 */
	@Override
	protected void updateLayerOrder()
	{
		XPlatList<XPlatModelLayer> layers = this.getModelLayers();

		// Weekend and date region layers come first, then row backgrounds and separators, then
		// dependency lines ahead of the bar layers, with bar text last among the scrolling layers.
		layers.add(this.getWeekendLayer());
		layers.add(this.getDateRegionLayer());
		layers.add(this.getRowBackgroundLayer());
		layers.add(this.getRowSeparatorLayer());
		layers.add(this.getDependencyLineLayer());
		layers.add(this.getBarSubLayer());
		layers.add(this.getBarLayer());
		layers.add(this.getShapeLayer());
		layers.add(this.getBarTextLayer());

		// Every fixed-row layer follows every scrolling-row layer; moving one of these adds
		// earlier would interleave the two sets.
		layers.add(this.getFixedRowBackgroundLayer());
		layers.add(this.getFixedRowSeparatorLayer());
		layers.add(this.getFixedRowBarSubLayer());
		layers.add(this.getFixedRowBarLayer());
		layers.add(this.getFixedRowShapeLayer());
		layers.add(this.getFixedRowBarTextLayer());

		// Interaction and header layers are appended after all row layers.
		layers.add(this.getInteractionLayer());

		layers.add(this.getHeaderBackgroundLayer());
		layers.add(this.getHeaderContentLayer());

	}
}
