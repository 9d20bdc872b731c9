/*
 * Lays out a Gantt chart's visual models on top of the base timescale layout, and maps points, bar
 * items, cells and keys back to those models, their rectangles and their tick ranges. The models
 * are bars and their end shapes, bar texts, row separators and backgrounds, resize and dependency
 * handles, out-of-view badges and indicators, and dependency lines. positionItems runs one layout
 * pass: it enters a GanttChartPositionItemHelper, registers dependencies, walks each visible row
 * and its bars, and then draws dependency lines and drag feedback before it exits the helper. The
 * helper's itemStartWithShapes and itemEndWithShapes are running horizontal extents that
 * successive steps widen, so each step places its models beyond what earlier steps drew. Model
 * keys follow a row-key-plus-"!" prefix scheme, which lets the removal methods recycle a whole row
 * by prefix or a single bar by exact key.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.mobile.controls.Func__2;

/**
 * Holds no per-instance state besides the shared constant, so all working state of a layout pass
 * lives in the GanttChartPositionItemHelper created inside positionItems.
 */
class GanttChartVisibilityEngine extends TimescaleVisibilityEngine
{
	/**
	 * Role of the bar text models; getBarTimeRange tests against it, positionOutOfViewIndicator
	 * passes it as the role, and positionItems uses the same literal for visible bar text.
	 */
	private static final String BarTextSuffix = "BarText";
	/**
	 * Reads the range only from the given model: an out-of-view indicator drawing model, or a bar
	 * text model whose tag holds an XPlatTickRange; any other model, or null, gives null.
	 */
	public XPlatTickRange getBarTimeRange(GanttChartViewBase ganttView, GanttChartVisualModel ganttModel, XPlatModelBase model)
	{
		XPlatTickRange range = null;
		if (model != null)
		{
			// An indicator's tag is whichever range positionOutOfViewIndicator stored, and that
			// range may be null, so this branch can also return null.
			if (Caster.dynamicCast(model, XPlatDrawingModel.class) != null && model.getModelRole().equals("OutOfViewIndicator"))
			{
				range = (XPlatTickRange)model.getTag();
			}
			else if (model.getModelRole().equals(BarTextSuffix) && Caster.dynamicCast(model, XPlatTextModel.class) != null && Caster.dynamicCast(model.getTag(), XPlatTickRange.class) != null)
			{
				// Bar text placed next to a visible bar has its tag cleared in positionItems, so
				// it fails the range check; only the text beside an out-of-view indicator carries
				// the indicator's range.
				range = (XPlatTickRange)model.getTag();
			}
		}
		return range;
	}
	/**
	 * A null model gives an all-zero rect rather than null, so getBarRect and getResizeModelRect
	 * never return null to their callers.
	 */
	public static XPlatRect getModelRect(XPlatModelBase model)
	{
		return (model != null ? new XPlatRect(model.getX(), model.getY(), model.getWidth(), model.getHeight()) : new XPlatRect(0.0, 0.0, 0.0, 0.0));
	}
	/**
	 * Returns null when the bar has no model on either bar layer, for example when it has no
	 * middle shape.
	 */
	public String getBarKey(GanttChartViewBase ganttView, GanttBarItem barItem)
	{
		XPlatModelBase barModel = this.getBarModel(ganttView, barItem);
		if (barModel == null)
		{
			return null;
		}
		return barModel.getModelKey();
	}
	/**
	 * Matches by reference on the model tag, which positionItems sets to the GanttBarItem on the
	 * bar middle model, so an equal but distinct bar instance is not found.
	 */
	public XPlatModelBase getBarModel(GanttChartViewBase ganttView, final GanttBarItem bar)
	{
		XPlatModelBase barModel = ganttView.getGanttModel().getBarLayer().findModel(new Func__2<XPlatModelBase, Boolean>() { public Boolean invoke(XPlatModelBase m) {
					return m.getTag() == bar;
				}});

		// The fixed-row layer is searched only when the normal bar layer has no match.
		if (barModel == null)
		{
			barModel = ganttView.getGanttModel().getFixedRowBarLayer().findModel(new Func__2<XPlatModelBase, Boolean>() { public Boolean invoke(XPlatModelBase m) {
						return m.getTag() == bar;
					}});
		}
		return barModel;
	}
	/**
	 * Gives the zero rect when the bar has no model.
	 */
	public XPlatRect getBarRect(GanttChartViewBase ganttView, GanttBarItem barItem)
	{
		return GanttChartVisibilityEngine.getModelRect(this.getBarModel(ganttView, barItem));
	}
	/**
	 * Hit-tests in a fixed order and returns the first hit: fixed-row bar bodies, then normal bar
	 * bodies, then interaction backgrounds on the normal sub layer, then on the fixed-row sub
	 * layer. Only bordered models with the matching role count.
	 */
	public XPlatModelBase getBarModelFromPoint(GanttChartViewBase ganttView, GanttChartVisualModel ganttModel, double x, double y, boolean isTouchInput)
	{
		XPlatModelBase model = ganttModel.getFixedRowBarLayer().getModelAt(x, y, isTouchInput, new Func__2<XPlatModelBase, Boolean>() { public Boolean invoke(XPlatModelBase m) { return m.getModelRole().equals("BarMiddle") && Caster.dynamicCast(m, XPlatBorderModel.class) != null;} }
		);
		if (model == null)
		{
			model = ganttModel.getBarLayer().getModelAt(x, y, isTouchInput ,new Func__2<XPlatModelBase, Boolean>() { public Boolean invoke(XPlatModelBase m) {
							return (1 != 0) && m.getModelRole().equals("BarMiddle") && Caster.dynamicCast(m, XPlatBorderModel.class) != null;
						}});
			if (model == null)
			{
				// Interaction backgrounds are wider than the bar by the swipe extent each side, so
				// this fallback catches points just beside a bar body.
				model = ganttModel.getBarSubLayer().getModelAt(x, y, isTouchInput ,new Func__2<XPlatModelBase, Boolean>() { public Boolean invoke(XPlatModelBase m) {
								return (1 != 0) && m.getModelRole().equals("BarInteractionBackground") && Caster.dynamicCast(m, XPlatBorderModel.class) != null;
							}});
				if (model == null)
				{
					model = ganttModel.getFixedRowBarSubLayer().getModelAt(x, y, isTouchInput, new Func__2<XPlatModelBase, Boolean>() { public Boolean invoke(XPlatModelBase m) {
									return (1 != 0) && m.getModelRole().equals("BarInteractionBackground") && Caster.dynamicCast(m, XPlatBorderModel.class) != null;
								}});
				}
			}
		}
		return model;
	}
	/**
	 * Both roles that getBarModelFromPoint accepts carry the GanttBarItem as their tag, which this
	 * cast relies on.
	 */
	public GanttBarItem getBarItemFromPoint(GanttChartViewBase ganttView, GanttChartVisualModel ganttModel, double x, double y, boolean isTouchInput)
	{
		GanttBarItem result = null;
		XPlatModelBase model = this.getBarModelFromPoint(ganttView, ganttModel, x, y, isTouchInput);
		if (model != null)
		{
			result = (GanttBarItem)model.getTag();
		}
		return result;
	}
	/**
	 * Uses the page minimum as the time origin, whereas layout in updateMouseOverCell uses the
	 * virtual start date.
	 */
	public XPlatRect getCellRect(GanttChartViewBase ganttView, GanttCell cell)
	{
		TimeScrollInfo scrollInfo = ganttView.getScrollInfo();
		return this.getRowTimeRect(cell.getRow(), cell.getRange(), scrollInfo, scrollInfo.getPageMin());
	}
	/**
	 * Resize icons live on the interaction layer under the bar key with role BarDragStart or
	 * BarDragEnd; the start flag picks the role.
	 */
	public XPlatRect getResizeModelRect(GanttChartVisualModel ganttModel, String barKey, boolean start)
	{
		XPlatModelKey key = XPlatModelKey.getOrCreate(barKey, start ? "BarDragStart" : "BarDragEnd", XPlatDrawingModel.class);
		XPlatModelBase model = ganttModel.getInteractionLayer().getModel(key);
		// The key is handed to XPlatModelKey.cache right after the lookup and is not kept here.
		XPlatModelKey.cache(key);
		return GanttChartVisibilityEngine.getModelRect(model);
	}
	/**
	 * Both edges are rounded and the width is taken as their difference, so adjacent ranges share
	 * a pixel edge. For example, leftEdge 10.4 and width 20.3 give offset 10 and right edge
	 * round(30.7) = 31, so the width is 21.
	 */
	private XPlatRect getRowTimeRect(GanttRowItem row, XPlatTickRange range, TimeScrollInfo scrollInfo, long origin)
	{
		// The top starts below the other-axis extent; the row offset and height then give the
		// row's band.
		double top = scrollInfo.getOtherExtentTotal();
		double width = scrollInfo.calculateExtent(range.getStart(), range.getEnd());
		double leftEdge = scrollInfo.calculateExtent(origin, range.getStart());
		double offset = Math.round(leftEdge);
		width = Math.round(leftEdge + width) - offset;
		return new XPlatRect(offset, top + row.getRowOffset(), width, row.getRowHeight());
	}
	/**
	 * Spans only the time currently in view, measured from the page minimum.
	 */
	public XPlatRect getRowRect(GanttChartViewBase ganttView, GanttRowItem row)
	{
		TimeScrollInfo scrollInfo = ganttView.getScrollInfo();
		XPlatTickRange range = new XPlatTickRange(scrollInfo.getInViewMin(), scrollInfo.getInViewMax());
		return this.getRowTimeRect(row, range, scrollInfo, scrollInfo.getPageMin());
	}
	/**
	 * Line and arrow share a dependency key, so the role check is needed to return the line model
	 * rather than its arrow.
	 */
	public XPlatModelBase getDependencyLineModel(GanttChartVisualModel ganttModel, final String key)
	{
		return ganttModel.getDependencyLineLayer().findModel(new Func__2<XPlatModelBase, Boolean>() { public Boolean invoke(XPlatModelBase m) { return m.getModelKey().equals(key) && m.getModelRole().equals("DepLine"); } });
	}
	/**
	 * All of these role predicates accept null and then return false.
	 */
	public boolean isResizeStart(XPlatModelBase model)
	{
		return model != null && model.getModelRole().equals("BarDragStart");
	}
	public boolean isResizeModel(XPlatModelBase model)
	{
		// True for either resize icon, whereas isResizeStart narrows this to the start side.
		return model != null && (1 != 0) && (model.getModelRole().equals("BarDragStart") || model.getModelRole().equals("BarDragEnd"));
	}
	public boolean isCreatePredecessorModel(XPlatModelBase model)
	{
		// The start grab handle is the one drawn above the bar's left side by
		// positionInteractionModels.
		return model != null && model.getModelRole().equals("StartGrabHandle");
	}
	public boolean isCreateDependencyModel(XPlatModelBase model)
	{
		// True for either dependency grab handle.
		return model != null && (1 != 0) && (model.getModelRole().equals("StartGrabHandle") || model.getModelRole().equals("FinishGrabHandle"));
	}
	public boolean isOutOfViewPredecessorModel(XPlatModelBase model)
	{
		// Predecessor badge circles are drawn to the left of a bar by
		// positionOutOfViewDependencies.
		return model != null && model.getModelRole().equals("OutOfViewPredecessorCircle");
	}
	public boolean isOutOfViewDependencyModel(XPlatModelBase model)
	{
		// True for either out-of-view badge circle; these circles are hit-testable and tagged with
		// their bar.
		return model != null && (1 != 0) && (model.getModelRole().equals("OutOfViewPredecessorCircle") || model.getModelRole().equals("OutOfViewSuccessorCircle"));
	}
	/**
	 * Looks only at the interaction layer and returns the first start or finish grab handle under
	 * the point, or null.
	 */
	public XPlatModelBase getDependencyHandleFromPoint(GanttChartViewBase ganttView, GanttChartVisualModel ganttModel, double x, double y, boolean isTouchInput)
	{
		XPlatModelBase model = ganttModel.getInteractionLayer().getModelAt(x, y, isTouchInput, new Func__2<XPlatModelBase, Boolean>() {
						public Boolean invoke(XPlatModelBase modelObj){
									return (1 != 0) && (modelObj.getModelRole().equals("StartGrabHandle") || modelObj.getModelRole().equals("FinishGrabHandle"));
								}
							});
		return model;
	}
	/**
	 * Matches the per-row indicator that positionOutOfViewIndicator draws for a row's off-screen
	 * bar.
	 */
	public boolean isOutOfViewBarModel(XPlatModelBase model)
	{
		return model != null && model.getModelRole().equals("OutOfViewIndicator");
	}
	/**
	 * Recycles a row's models, or one bar's models, from the fixed-row or normal layer set. An
	 * empty barKey removes every model whose key starts with rowKey + "!"; otherwise only keys
	 * equal to rowKey + "!" + barKey are removed. For example, row "R1" with bar "B" targets
	 * "R1!B", and the "!" keeps row "R10" out of a prefix match on "R1!".
	 */
	public void removeBars(GanttChartViewBase ganttView, GanttChartVisualModel ganttModel, final String rowKey, boolean isFixedRow, final String barKey)
	{
		XPlatModelController controller = ganttView.getModelController();
		final XPlatModelLayer barLayer = isFixedRow ? ganttModel.getFixedRowBarLayer() : ganttModel.getBarLayer();
		final XPlatModelLayer barSubLayer = isFixedRow ? ganttModel.getFixedRowBarSubLayer() : ganttModel.getBarSubLayer();
		final XPlatModelLayer barTextLayer = isFixedRow ? ganttModel.getFixedRowBarTextLayer() : ganttModel.getBarTextLayer();
		final XPlatModelLayer barShapeLayer = isFixedRow ? ganttModel.getFixedRowShapeLayer() : ganttModel.getShapeLayer();
		final XPlatModelLayer barSeparatorLayer = isFixedRow ? ganttModel.getFixedRowSeparatorLayer() : ganttModel.getRowSeparatorLayer();
		final XPlatModelLayer interactionLayer = ganttModel.getInteractionLayer();
		// Builds the same prefix that getRowKey produces, so it matches the keys written by
		// positionItems.
		final String rowKey2 = rowKey + "!";
		final boolean isBarKeyEmpty = GanttStringUtilities.isNullOrEmpty(barKey);
		final String barKey2 = !isBarKeyEmpty ? rowKey2 + barKey : rowKey2;
		// Cleaning is suspended on every touched layer for the whole batch and resumed at the end.
		// The sub layer is recycled only through removeRowInteractionElementsImpl, but it is
		// suspended here as well.
		barLayer.suspendCleaning();
		barSubLayer.suspendCleaning();
		barTextLayer.suspendCleaning();
		barShapeLayer.suspendCleaning();
		barSeparatorLayer.suspendCleaning();
		interactionLayer.suspendCleaning();
		recycleModels(ganttModel, controller, barLayer, new Func__2<XPlatModelBase, Boolean>() { 
							public Boolean invoke(XPlatModelBase m){
										return (1 != 0) && (isBarKeyEmpty ? m.getModelKey().startsWith(barKey2) : m.getModelKey().equals(barKey2));
									}});
		recycleModels(ganttModel, controller, barTextLayer, new Func__2<XPlatModelBase, Boolean>() { 
							public Boolean invoke(XPlatModelBase m){
										return (1 != 0) && (isBarKeyEmpty ? m.getModelKey().startsWith(barKey2) : m.getModelKey().equals(barKey2));
									}});
		recycleModels(ganttModel, controller, barShapeLayer, new Func__2<XPlatModelBase, Boolean>() { 
							public Boolean invoke(XPlatModelBase m) { return isBarKeyEmpty ? m.getModelKey().startsWith(barKey2) : m.getModelKey().equals(barKey2);
									}});
		recycleModels(ganttModel, controller, interactionLayer, new Func__2<XPlatModelBase, Boolean>() { 
							public Boolean invoke(XPlatModelBase m) {
										return (1 != 0) && (isBarKeyEmpty ? m.getModelKey().startsWith(barKey2) : m.getModelKey().equals(barKey2));
									}});
		recycleModels(ganttModel, controller, barSeparatorLayer, new Func__2<XPlatModelBase, Boolean>() { 
							public Boolean invoke(XPlatModelBase m){
										return (1 != 0) && (isBarKeyEmpty ? m.getModelKey().startsWith(barKey2) : m.getModelKey().equals(barKey2));
									}});
		// Whole-row removal also clears the row background and the row's out-of-view indicator,
		// whose keys are the bare row prefix.
		if (isBarKeyEmpty)
		{
			XPlatModelLayer backgroundLayer = isFixedRow ? ganttModel.getFixedRowBackgroundLayer() : ganttModel.getRowBackgroundLayer();
			backgroundLayer.suspendCleaning();
			recycleModels(ganttModel, controller, backgroundLayer, new Func__2<XPlatModelBase, Boolean>() { 
								public Boolean invoke(XPlatModelBase m) {
											return (1 != 0) && m.getModelKey().startsWith(barKey2);
										}});
			backgroundLayer.resumeCleaning();
			// The indicator is keyed by the row prefix alone, so an exact-key recycle finds it.
			recycleModel(ganttModel, controller, barShapeLayer, "OutOfViewIndicator", barKey2, XPlatDrawingModel.class);
		}
		// Also drops the bar's interaction backgrounds, resize icons and grab handles through the
		// same key filter.
		this.removeRowInteractionElementsImpl(ganttView, ganttModel, isFixedRow, new Func__2<XPlatModelBase, Boolean>() { 
				public Boolean invoke(XPlatModelBase m) {
							return (1 != 0) && (isBarKeyEmpty ? m.getModelKey().startsWith(barKey2) : m.getModelKey().equals(barKey2));
						}});
		// Every layer suspended above is resumed here, and the background layer was already
		// resumed inside its own branch.
		interactionLayer.resumeCleaning();
		barSeparatorLayer.resumeCleaning();
		barShapeLayer.resumeCleaning();
		barSubLayer.resumeCleaning();
		barLayer.resumeCleaning();
		barTextLayer.resumeCleaning();
	}
	/**
	 * The "!" suffix makes row keys safe prefixes for bar keys; removeBars,
	 * removeRowInteractionElements and positionDependencyLine build the same form inline.
	 */
	private String getRowKey(GanttRowItem rowItem)
	{
		return rowItem.getRowKey() + "!";
	}
	/**
	 * The key does not say whether the bar sits on a fixed row, so both the fixed and the normal
	 * sub layers are cleaned.
	 */
	public void removeBarInteractionElements(GanttChartViewBase ganttView, GanttChartVisualModel ganttModel, GanttBarKey key)
	{
		final String fullBarKey = key.fullBarKey;
		this.removeRowInteractionElementsImpl(ganttView, ganttModel, false, new Func__2<XPlatModelBase, Boolean>() {
					public Boolean invoke(XPlatModelBase modelObj) {
								return modelObj.getModelKey().equals(fullBarKey);
							}
						});
		this.removeRowInteractionElementsImpl(ganttView, ganttModel, true, new Func__2<XPlatModelBase, Boolean>() {
					public Boolean invoke(XPlatModelBase modelObj) {
								return modelObj.getModelKey().equals(fullBarKey);
							}
						});
	}
	/**
	 * A prefix match on the row key removes the interaction models of every bar in that row.
	 */
	public void removeRowInteractionElements(GanttChartViewBase ganttView, GanttChartVisualModel ganttModel, GanttRowItem row)
	{
		final String rowKey = row.getRowKey() + "!";
		this.removeRowInteractionElementsImpl(ganttView, ganttModel, row.getIsFixed(), new Func__2<XPlatModelBase, Boolean>() {
					public Boolean invoke(XPlatModelBase modelObj) {
								return (1 != 0) && modelObj.getModelKey().startsWith(rowKey);
							}
						});
	}
	/**
	 * Recycles, among models that pass the filter, interaction backgrounds on the chosen sub layer
	 * plus resize icons and grab handles on the shared interaction layer. Other interaction-layer
	 * models, such as the hovered-cell highlight, are kept.
	 */
	private void removeRowInteractionElementsImpl(GanttChartViewBase ganttView, GanttChartVisualModel ganttModel, boolean useFixedRowLayers, final Func__2<XPlatModelBase, Boolean> modelFilter)
	{
		XPlatModelController controller = ganttView.getModelController();
		final XPlatModelLayer backgroundLayer = useFixedRowLayers ? ganttModel.getFixedRowBarSubLayer() : ganttModel.getBarSubLayer();
		final XPlatModelLayer dragLayer = ganttModel.getInteractionLayer();
		backgroundLayer.suspendCleaning();
		dragLayer.suspendCleaning();
		recycleModels(ganttModel, controller, backgroundLayer, new Func__2<XPlatModelBase, Boolean>() { 
					public Boolean invoke(XPlatModelBase m) 
							{
								return (1 != 0) && m.getModelRole().equals("BarInteractionBackground") && modelFilter.invoke(m);
							}});
		recycleModels(ganttModel, controller, dragLayer, new Func__2<XPlatModelBase, Boolean>() { 
						public Boolean invoke(XPlatModelBase m)
								 {
							// Only the four listed roles fall through to the caller's filter; any
							// other role is kept by returning false.
							switch (m.getModelRole())
								{
							case "BarDragStart":
							case "BarDragEnd":
							case "StartGrabHandle":
							case "FinishGrabHandle":
									break;
								default:
									return false;
								}
								return modelFilter.invoke(m);
						}
					});
		dragLayer.resumeCleaning();
		backgroundLayer.resumeCleaning();
	}
	/**
	 * Draws or removes the single hovered-cell highlight and returns true only when it is drawn.
	 * The highlight appears only if the view says the cell needs hover and no bar drag is active.
	 * Its fixed key means at most one exists, and positionItems uses the result to hide that row's
	 * empty-row prompt.
	 */
	private boolean updateMouseOverCell(GanttChartPositionItemHelper item, GanttCell mouseOverGanttCell)
	{
		boolean result = false;
		GanttChartVisualModel ganttModel = item.ganttModel;
		XPlatModelLayer layer = ganttModel.getInteractionLayer();
		XPlatModelController mc = item.modelController;
		if (item.ganttView.doesGanttCellNeedHover(mouseOverGanttCell) && item.barDragInfo == null)
		{
			XPlatBorderModel mouseOverCellModel = mc.ensureBorderModel(ganttModel, "MouseOverGanttCell", "TimeRangeHighlight", layer);
			mouseOverCellModel.setBorder(item.ganttView.getEmptyCellHoverBorder());
			mouseOverCellModel.setBorderWidth(1);
			mouseOverCellModel.setBackground(item.ganttView.getEmptyCellHoverBackground());
			mouseOverCellModel.setTag(mouseOverGanttCell);
			// Uses the pass's virtual start date as the origin, so the highlight lines up with
			// bars positioned in the same pass.
			XPlatRect cellRect = this.getRowTimeRect(mouseOverGanttCell.getRow(), mouseOverGanttCell.getRange(), item.scrollInfo, item.virtualStartDate);
			mc.positionModel(mouseOverCellModel, cellRect.getX(), cellRect.getY(), cellRect.getWidth(), cellRect.getHeight());
			item.initializeClip(mouseOverCellModel, mouseOverGanttCell.getRow().getRowKey());
			result = true;
		}
		else
		{
			recycleModel(ganttModel, mc, layer, "TimeRangeHighlight", "MouseOverGanttCell", XPlatBorderModel.class);
		}
		return result;
	}
	/**
	 * The filter checks roles only, so every dependency line and arrow in the layer is recycled
	 * whatever key is passed.
	 */
	public void removeDependency(GanttChartViewBase ganttView, GanttChartVisualModel ganttModel, String key)
	{
		XPlatModelController controller = ganttView.getModelController();
		XPlatModelLayer layer = ganttModel.getDependencyLineLayer();
		layer.suspendCleaning();
		recycleModels(ganttModel, controller, layer, new Func__2<XPlatModelBase, Boolean>() { 
						public Boolean invoke(XPlatModelBase m) {
								return (1 != 0) && (m.getModelRole().equals("DepArrow") || m.getModelRole().equals("DepLine"));
							}});
		layer.resumeCleaning();
	}
	/**
	 * Gives each dependency the hover brush when either end touches the hovered row or the hovered
	 * bar, and the normal brush otherwise; a null or empty array draws nothing.
	 */
	private void positionDependencyLines(GanttChartPositionItemHelper item, GanttDependencyItem[] dependencyLines, XPlatBrush lineBrush, XPlatBrush hoverBrush, String hoverRowKey, GanttBarKey hoverBar)
	{
		if (dependencyLines != null && dependencyLines.length > 0)
		{
			for (int i = 0; i < dependencyLines.length; i++)
			{
				GanttDependencyItem dependencyLine = dependencyLines[i];
				// For example, with hoverRowKey "R2" a line from R1 to R2 is hovered; with no
				// hovered row, a line whose predecessor is the hoverBar's row and bar is also
				// hovered.
				boolean notHovered = (!GanttStringUtilities.areSame(hoverRowKey, dependencyLine.getPredecessorRowKey()) && !GanttStringUtilities.areSame(hoverRowKey, dependencyLine.getSuccessorRowKey())) && (hoverBar == null || (!hoverBar.hasSameValues(dependencyLine.getPredecessorRowKey(), dependencyLine.getPredecessorBarKey()) && !hoverBar.hasSameValues(dependencyLine.getSuccessorRowKey(), dependencyLine.getSuccessorBarKey())));
				this.positionDependencyLine(item, dependencyLine, notHovered ? lineBrush : hoverBrush);
			}
		}
	}
	/**
	 * Draws one dependency as a bezier line model plus an arrow model at the successor end, both
	 * keyed by the dependency key. A short or backward span becomes a looping curve and a forward
	 * span becomes an S-curve. If either end's row is occluded, the models are clipped rather than
	 * row-clipped.
	 */
	private void positionDependencyLine(GanttChartPositionItemHelper item, GanttDependencyItem dependencyLine, XPlatBrush lineBrush)
	{
		GanttChartVisualModel ganttModel = item.ganttModel;
		GanttChartViewBase ganttView = item.ganttView;
		XPlatModelController mc = item.modelController;
		XPlatModelLayer layer = ganttModel.getDependencyLineLayer();
		long virtualStartDate = item.virtualStartDate;
		TimeScrollInfo si = item.scrollInfo;
		XPlatDrawingData arrowIcon = ganttView.getDependencyRightArrowIcon();
		double arrowWidth = ganttView.getDependencyArrowWidth();
		double arrowHeight = ganttView.getDependencyArrowHeight();
		double verticalOffset = si.getOtherExtentTotal();
		GanttBarDragInfo barDragInfo = item.barDragInfo;
		// Line and arrow share the dependency key; removeDependency and getDependencyLineModel
		// tell them apart by role.
		XPlatDrawingModel dependencyLineModel = (XPlatDrawingModel)mc.ensureModel(ganttModel, dependencyLine.getKey(), "DepLine", layer, XPlatDrawingModel.class);
		XPlatDrawingModel arrowModel = (XPlatDrawingModel)mc.ensureModel(ganttModel, dependencyLine.getKey(), "DepArrow", layer, XPlatDrawingModel.class);
		// A brush set on the dependency itself overrides the brush chosen by hover state.
		lineBrush = dependencyLine.getBrush() == null ? lineBrush : dependencyLine.getBrush();
		dependencyLineModel.setStroke(lineBrush);
		Calendar dir1Result = dependencyLine.getPredecessorDate();
		Calendar dir2Result = dependencyLine.getSuccessorDate();
		boolean outOfView = item.isOccluded(dependencyLine.getPredecessorRowKey()) || item.isOccluded(dependencyLine.getSuccessorRowKey());
		// While a move or resize drag is in progress, the end attached to the dragged bar follows
		// the live drag dates. The else-if means only the predecessor end is updated when both
		// ends are the same bar.
		if (barDragInfo != null && !barDragInfo.getIsCreateDependencyDrag() && barDragInfo.getState() == GanttBarDragState.IN_PROGRESS)
		{
			if (barDragInfo.getBarElementKey().getRowKey().equals(dependencyLine.getPredecessorRowKey()) && barDragInfo.getBarElementKey().getBarKey().equals(dependencyLine.getPredecessorBarKey()))
			{
				dir1Result = dependencyLine.getIsPredecessorStart() ? barDragInfo.getStart() : barDragInfo.getEnd();
			}
			else if (barDragInfo.getBarElementKey().getRowKey().equals(dependencyLine.getSuccessorRowKey()) && barDragInfo.getBarElementKey().getBarKey().equals(dependencyLine.getSuccessorBarKey()))
			{
				dir2Result = dependencyLine.getIsSuccessorStart() ? barDragInfo.getStart() : barDragInfo.getEnd();
			}
		}
		// width is the pixel span between the two dates, and end is the left x of the predecessor
		// date measured from the virtual start date.
		long dir1Time = GanttDateUtilities.ticksFromUtcDate(dir1Result);
		long dir2Time = GanttDateUtilities.ticksFromUtcDate(dir2Result);
		double width = si.calculateExtent(dir1Time, dir2Time);
		double end = si.calculateExtent(virtualStartDate, dir1Time);
		// A finish-linked predecessor starts at the bar's drawn end, so the widening recorded by
		// onBarEndAdjusted (minimum width or move drag) shifts the start right and shortens the
		// span by the same amount.
		if (!dependencyLine.getIsPredecessorStart())
		{
			double barWidth = item.getBarEndAdjustment(dependencyLine.getPredecessorRowKey() + "!" + dependencyLine.getPredecessorBarKey());
			end += barWidth;
			width = width - barWidth;
		}
		// A finish-linked successor ends at its widened drawn end, so the span grows by that bar's
		// adjustment.
		if (!dependencyLine.getIsSuccessorStart())
		{
			width += item.getBarEndAdjustment(dependencyLine.getSuccessorRowKey() + "!" + dependencyLine.getSuccessorBarKey());
		}
		// Same edge-rounding scheme as getRowTimeRect, so lines meet bars on whole pixels.
		double roundedEnd = Math.round(end);
		width = Math.round(end + width) - roundedEnd;
		end = roundedEnd;
		// arrowXoffset is the span left for the curve once the arrow width is taken from the end;
		// arrowLeft puts the arrow flush with the successor date.
		double arrowXoffset = width - arrowWidth;
		double arrowLeft = end + width - arrowWidth;
		// Vertical positions are the bar offsets shifted below the other-axis extent and rounded
		// to whole pixels.
		double predecessorY = Math.round(dependencyLine.getPredecessorBarOffset() + verticalOffset);
		double successorY = Math.round(dependencyLine.getSuccessorBarOffset() + verticalOffset);
		// The CubicBezier is cached in the line model's tag and reused on later passes.
		CubicBezier bezierData = (CubicBezier)dependencyLineModel.getTag();
		if (bezierData == null)
		{
			bezierData = new CubicBezier();
			dependencyLineModel.setTag(bezierData);
		}
		arrowModel.setDrawing(arrowIcon);
		arrowModel.setFill(lineBrush);
		// The arrow is vertically centred on the successor bar's offset.
		mc.positionModel(arrowModel, arrowLeft, successorY - arrowHeight / 2.0, arrowWidth, arrowHeight);
		// When an end is occluded, explicit clip values replace the row-based clip that
		// initializeClip would set.
		if (outOfView)
		{
			arrowModel.setClipBottom(0.0);
			arrowModel.setClipTop(arrowHeight);
		}
		else
		{
			item.initializeClip(arrowModel, dependencyLine.getSuccessorRowKey());
		}
		// minY and minX anchor the line's local drawing coordinates at the top-left of its
		// bounding box.
		double minY = Math.min(predecessorY, successorY);
		double minX = Math.min(end, end + arrowXoffset);
		double direction = 0;
		// short or backward links are drawn as a looping curve around the bars
		if (arrowXoffset < 20.0)
		{
			// The control reach is a third of the span, capped at 500 and floored at 20. For
			// example, arrowXoffset -90 gives 29.7, and arrowXoffset 5 gives 1.65, which is raised
			// to 20.
			double controlPointCoefficient = Math.min(Math.abs(arrowXoffset) * 0.33, 500.0);
			double controlPointOffset = Math.max(20.0, controlPointCoefficient);
			direction = -controlPointOffset;
			// For a backward span minX is end + arrowXoffset, so the path runs right to left. For
			// example, arrowXoffset -90 gives leftX 90 and leftXExtended 0.
			double leftX = end - minX;
			double leftXExtended = leftX + arrowXoffset;
			double topY = predecessorY - minY;
			double bottomY = successorY - minY;
			// The curve is built once to get its bounding box; shiftX and shiftY, the ceiled
			// minimum corner, are subtracted below so the path starts near the local origin.
			bezierData.initialize(leftX, topY, leftX + controlPointOffset, topY, direction, bottomY, leftXExtended, bottomY);
			double shiftX = Math.ceil(bezierData.getMinX());
			double shiftY = Math.ceil(bezierData.getMinY());
			leftX = leftX - shiftX;
			topY = topY - shiftY;
			// If both ends are start-linked the first control point bends back by direction;
			// otherwise it reaches forward. The second control point bends back if either end is
			// start-linked.
			double controlPoint1 = leftX + (dependencyLine.getIsPredecessorStart() && dependencyLine.getIsSuccessorStart() ? direction : controlPointOffset);
			double controlPoint2 = dependencyLine.getIsPredecessorStart() || dependencyLine.getIsSuccessorStart() ? direction : controlPointOffset;
			leftXExtended = leftXExtended - shiftX;
			bottomY = bottomY - shiftY;
			// The drawing size is the bezier's ceiled maximum corner less the shift, matching the
			// shifted path coordinates.
			XPlatDrawingData arrowData = new XPlatDrawingData("M" + leftX + "," + topY + " C" + controlPoint1 + "," + topY + " " + (controlPoint2 - shiftX) + "," + bottomY + " " + (leftXExtended) +"," + bottomY, Math.ceil(bezierData.getMaxX()) - shiftX, Math.ceil(bezierData.getMaxY()) - shiftY);
			dependencyLineModel.setDrawing(arrowData);
			// A negative shifted offset means the curve reaches left of the predecessor point, so
			// the model's left edge moves left by that much to keep the path in place.
			double shiftedOffset = arrowXoffset + shiftX;
			if (shiftedOffset < 0.0)
			{
				end += shiftedOffset;
			}
			// The looping curve's model width is taken from its own drawing, not from the date
			// span.
			width = dependencyLineModel.getDrawing().getWidth();
		}
		else
		{
			// Forward case: both control points sit halfway across. For example, arrowXoffset 100
			// puts them at x 50, and the path runs from (0, topY) to (100, bottomY).
			double control12 = arrowXoffset / 2.0;
			direction = control12;
			double topY = predecessorY - minY;
			double bottomY = successorY - minY;
			dependencyLineModel.setDrawing(new XPlatDrawingData("M" + 0 + "," + topY + " C" + control12 + "," + topY + " " + direction + "," + bottomY + " " + arrowXoffset +"," + bottomY, arrowXoffset, Math.abs(successorY - predecessorY)));
			width = arrowXoffset;
		}
		// The line model's box spans vertically between the two bar centres, whichever is higher.
		double lineTop = successorY < predecessorY ? successorY : predecessorY;
		double lineBottom = successorY < predecessorY ? predecessorY : successorY;
		double lineHeight = lineBottom - lineTop;
		mc.positionModel(dependencyLineModel, end, lineTop, width, lineHeight);
		if (outOfView)
		{
			dependencyLineModel.setClipBottom(0.0);
			dependencyLineModel.setClipTop(lineHeight);
		}
		else
		{
			// Each end's row contributes clipping; the boolean arguments depend on which bar
			// offset is larger and are swapped between the successor and predecessor calls.
			item.initializeClip(dependencyLineModel, dependencyLine.getSuccessorRowKey(), dependencyLine.getSuccessorBarOffset() <= dependencyLine.getPredecessorBarOffset(), dependencyLine.getSuccessorBarOffset() > dependencyLine.getPredecessorBarOffset());
			item.initializeClip(dependencyLineModel, dependencyLine.getPredecessorRowKey(), dependencyLine.getSuccessorBarOffset() >= dependencyLine.getPredecessorBarOffset(), dependencyLine.getSuccessorBarOffset() < dependencyLine.getPredecessorBarOffset());
		}
	}
	/**
	 * Draws, beside one bar, a badge counting its successors (right side) or predecessors (left
	 * side) whose other end is not drawn, plus a connector to the bar. It then widens the helper's
	 * running extent on that side, so texts placed later in positionItems go beyond the badge. A
	 * count of zero removes the badge, connector and count text.
	 */
	private void positionOutOfViewDependencies(GanttChartPositionItemHelper item, GanttBarItem barItem, String barKey, GanttRowItem rowItem, boolean isSuccessor, XPlatFontInfo depTextStyle, XPlatBrush dependencyColor, XPlatBrush depTextColor, XPlatBrush depTextBackground, double centerYAxis, double barHeight, XPlatModelLayer barTextLayer, XPlatModelLayer barShapeLayer, double marginLeft, double marginRight)
	{
		GanttChartVisualModel ganttModel = item.ganttModel;
		XPlatModelController mc = item.modelController;
		double gap = 0.0;
		double textPadding = 2.0;
		barItem.hasPropertyChanged(isSuccessor ? GanttBarItemProperty.OUT_OF_VIEW_SUCCESSORS : GanttBarItemProperty.OUT_OF_VIEW_PREDECESSORS);
		int outOfViewCount = isSuccessor ? barItem.getOutOfViewSuccessors() : barItem.getOutOfViewPredecessors();
		// The count adds the bar's own out-of-view number to the extra count the helper reports
		// for this bar and side.
		int outOfViewCountMax = outOfViewCount + item.getExtraOutOfViewDependencyCount(barKey, isSuccessor);
		String countModelKey = isSuccessor ? "OutOfViewSuccessorCount" : "OutOfViewPredecessorCount";
		String circleModelKey = isSuccessor ? "OutOfViewSuccessorCircle" : "OutOfViewPredecessorCircle";
		String lineModelKey = isSuccessor ? "OutOfViewSuccessorLine" : "OutOfViewPredecessorLine";
		String curveModelKey = isSuccessor ? "OutOfViewSuccessorCurvedLine" : "OutOfViewPredecessorCurvedLine";
		// When visible incoming lines end at this bar, the predecessor badge is pushed out so the
		// arrow fits. gap = max(0, arrowWidth - (marginLeft - itemStartWithShapes)); for example,
		// arrow 8 and a 5 px swipe extent give a gap of 3.
		if (!isSuccessor && item.hasVisibleDependencyLines(barKey, true))
		{
			gap = Math.max(0.0, item.ganttView.getDependencyArrowWidth() - (marginLeft - item.itemStartWithShapes));
		}
		// A zero count passes null text, and dirty is true, so ensureBarText recycles any earlier
		// count text and returns null.
		XPlatTextModel outOfViewCountModel = this.ensureBarText(ganttModel, mc, barTextLayer, barKey, countModelKey, outOfViewCountMax == 0 ? null : Integer.toString(outOfViewCountMax), true, depTextStyle, depTextColor, item.textMeasureEngine);
		if (outOfViewCountModel != null)
		{
			// After the negation, the flag is true when the bar has no visible lines on this side.
			// The badge then sits on the bar's centre line with a short straight connector;
			// otherwise it is raised above the bar and joined by a curve.
			boolean bareLessDependencyLines = isSuccessor ? item.hasVisibleDependencyLines(barKey, false) : item.hasVisibleDependencyLines(barKey, true);
			bareLessDependencyLines = !bareLessDependencyLines;
			// For example, count text 7 x 12 gives min(12, 10.5) * sqrt(2), about 14.85, which
			// ceils to a 15 px circle.
			double circleSize = Math.ceil(GanttChartVisibilityEngine.calculateCircleDiameter(outOfViewCountModel.getPreferredWidth(), outOfViewCountModel.getPreferredHeight()));
			double positionOffset0 = bareLessDependencyLines ? 0.0 : -barHeight / 2.0;
			double positionOffset1 = bareLessDependencyLines ? 0.0 : -4.0;
			// Centres the count text horizontally in the circle. On the predecessor side the
			// circle's left edge is itemStartWithShapes - (gap + padding + circleSize), and half
			// the spare width is added to it.
			double circleOffset = isSuccessor ? item.itemEndWithShapes + gap + textPadding + (circleSize - outOfViewCountModel.getPreferredWidth()) / 2.0 : item.itemStartWithShapes - (gap + textPadding + (circleSize - outOfViewCountModel.getPreferredWidth()) / 2.0 + outOfViewCountModel.getPreferredWidth());
			// The height terms reduce to centerYAxis - circleSize / 2, so the text shares the
			// circle's top. For example, circle 15 and text 12 give -1.5 - 6 = -7.5.
			mc.positionModel(outOfViewCountModel, circleOffset, centerYAxis - (circleSize - outOfViewCountModel.getPreferredHeight()) / 2.0 - outOfViewCountModel.getPreferredHeight() / 2.0 + positionOffset0 + positionOffset1, outOfViewCountModel.getPreferredWidth(), outOfViewCountModel.getPreferredHeight());
			item.initializeClip(outOfViewCountModel, rowItem.getRowKey());
			// The circle is hit-testable and tagged with its bar, so isOutOfViewDependencyModel
			// plus the tag identifies which bar's badge was hit.
			XPlatBorderModel circleModel = mc.ensureBorderModel(ganttModel, barKey, circleModelKey, barShapeLayer);
			circleModel.setIsHitTestVisible(true);
			circleModel.setTag(barItem);
			double circleRadius = circleSize / 2.0;
			circleModel.setCornerRadius(circleRadius);
			circleModel.setBorder(dependencyColor);
			circleModel.setBackground(depTextBackground);
			circleModel.setBorderWidth(1);
			mc.positionModel(circleModel, isSuccessor ? (item.itemEndWithShapes + gap + textPadding) : (item.itemStartWithShapes - (gap + textPadding + circleSize)), centerYAxis - circleRadius + positionOffset0 + positionOffset1, circleSize, circleSize);
			item.initializeClip(circleModel, rowItem.getRowKey());
			// The connector is 2 px long when straight, or the circle radius plus padding when
			// curved.
			double connectingLineStart = bareLessDependencyLines ? 2.0 : circleRadius + textPadding;
			double connectingLineX = isSuccessor ? item.itemEndWithShapes + gap : item.itemStartWithShapes - (gap + connectingLineStart);
			if (bareLessDependencyLines)
			{
				// Only one connector form exists at a time, so the other form is recycled before
				// this one is ensured.
				recycleModel(ganttModel, mc, barShapeLayer, curveModelKey, barKey, XPlatDrawingModel.class);
				XPlatBorderModel lineModel = (XPlatBorderModel)mc.ensureModel(ganttModel, barKey, lineModelKey, barShapeLayer, XPlatBorderModel.class);
				lineModel.setBackground(dependencyColor);
				// The straight connector is a 1 px tall filled border model on the bar's centre
				// line.
				mc.positionModel(lineModel, connectingLineX, centerYAxis, connectingLineStart, 1.0);
				item.initializeClip(lineModel, rowItem.getRowKey());
			}
			else
			{
				recycleModel(ganttModel, mc, barShapeLayer, lineModelKey, barKey, XPlatBorderModel.class);
				// The curve rises from the bar centre to the bottom of the count text;
				// circleModel.getY reads the position set just above.
				double curveHeight = centerYAxis - (circleModel.getY() + outOfViewCountModel.getHeight());
				double control12 = isSuccessor ? 0.0 : connectingLineStart;
				double control2 = isSuccessor ? connectingLineStart : 0.0;
				// Successor curves run from (0, curveHeight) at the bar to (length, 0) under the
				// badge, and predecessor curves are mirrored.
				String curveGeometry = "M" + control12 + "," + curveHeight + " C" + control2 + "," + curveHeight + " " + control2 + ",0 " + control2 + ",0";
				XPlatDrawingModel curveModel = (XPlatDrawingModel)mc.ensureModel(ganttModel, barKey, curveModelKey, barShapeLayer, XPlatDrawingModel.class);
				curveModel.setStroke(dependencyColor);
				// The drawing is replaced only when the geometry string changes, so an unchanged
				// curve keeps its existing drawing object.
				if (curveModel.getDrawing() == null || !GanttStringUtilities.areSame(curveModel.getDrawing().getData(), curveGeometry))
				{
					curveModel.setDrawing(new XPlatDrawingData(curveGeometry, connectingLineStart, curveHeight));
				}
				mc.positionModel(curveModel, connectingLineX, centerYAxis - curveHeight, connectingLineStart, curveHeight);
				item.initializeClip(curveModel, rowItem.getRowKey());
			}
			// Widens the running extent by the whole badge so later texts start beyond it.
			if (isSuccessor)
			{
				item.itemEndWithShapes = item.itemEndWithShapes + circleSize + gap + textPadding;
			}
			else
			{
				item.itemStartWithShapes = item.itemStartWithShapes - (circleSize + gap + textPadding);
			}
		}
		else
		{
			recycleModel(ganttModel, mc, barShapeLayer, lineModelKey, barKey, XPlatBorderModel.class);
			recycleModel(ganttModel, mc, barShapeLayer, curveModelKey, barKey, XPlatDrawingModel.class);
			recycleModel(ganttModel, mc, barShapeLayer, circleModelKey, barKey, XPlatBorderModel.class);
		}
	}
	/**
	 * Performs one layout pass. After the base timescale layout it lays out the hovered cell and
	 * registers dependencies. Then, for each visible row, it draws the separator, background, bars
	 * with shapes, interaction models, badges, texts, empty-row prompt and out-of-view indicator.
	 * Dependency lines and drag feedback come last, after every bar's end adjustment is known.
	 */
	@Override
	protected void positionItems(TimescaleView view, TimescaleVisualModel model, double offsetX, double offsetY, double viewportWidth, double viewportHeight, TimeScrollInfo scrollInfo, long viewportStartDate, long viewportEndDate, long virtualStartDate)
	{
		// The base layout runs first, and the helper's enter/exit pair brackets all Gantt-specific
		// positioning in this pass.
		super.positionItems(view, model, offsetX, offsetY, viewportWidth, viewportHeight, scrollInfo, viewportStartDate, viewportEndDate, virtualStartDate);
		GanttChartPositionItemHelper item = new GanttChartPositionItemHelper();
		GanttChartViewBase ganttView = (GanttChartViewBase)view;
		GanttChartVisualModel ganttModel = (GanttChartVisualModel)model;
		item.enter(ganttView, ganttModel, view.getModelController(), scrollInfo, view.getTextMeasureEngine(), virtualStartDate, viewportStartDate, viewportEndDate);
		GanttItemManager im = ganttView.getItemManager();
		XPlatModelController mc = view.getModelController();
		XPlatModelLayer barLayer = ganttModel.getBarLayer();
		XPlatModelLayer barSubLayer = ganttModel.getBarSubLayer();
		XPlatModelLayer barShapeLayer = ganttModel.getShapeLayer();
		XPlatModelLayer backgroundLayer = ganttModel.getRowBackgroundLayer();
		XPlatModelLayer separatorLayer = ganttModel.getRowSeparatorLayer();
		XPlatModelLayer barTextLayer = ganttModel.getBarTextLayer();
		XPlatModelLayer fixedRowBarLayer = ganttModel.getFixedRowBarLayer();
		XPlatModelLayer fixedRowBarSubLayer = ganttModel.getFixedRowBarSubLayer();
		XPlatModelLayer fixedRowBarShapeLayer = ganttModel.getFixedRowShapeLayer();
		XPlatModelLayer fixedRowBackgroundLayer = ganttModel.getFixedRowBackgroundLayer();
		XPlatModelLayer fixedRowSeparatorLayer = ganttModel.getFixedRowSeparatorLayer();
		XPlatModelLayer fixedRowBarTextLayer = ganttModel.getFixedRowBarTextLayer();
		ganttModel.getInteractionLayer();
		double otherExtent = scrollInfo.getOtherExtentTotal();
		if (im != null)
		{
			double minBarWidth = item.ganttView.getMinBarExtent();
			GanttBarDragInfo barDragInfo = item.barDragInfo;
			IXPlatTextMeasureEngine measureEngine = view.getTextMeasureEngine();
			// Rows and dependencies are fetched for the vertical window from the visible region's
			// top through one viewport height.
			double yMin = model.getActualVisibleRegionY();
			double yMax = yMin + viewportHeight;
			GanttRowItem[] rowsInView = im.getRowItemsInView(yMin, yMax);
			GanttDependencyItem[] dependenciesInView = im.getDependenciesInView(yMin, yMax);
			XPlatBrush separatorBrush = ganttView.getRowSeparator();
			// The visible date bounds come from the helper after enter; they clip separators and
			// decide whether bars are in or out of view.
			double separatorStart = item.firstVisibleDateOffset;
			double separatorWidth = item.visibleDateExtent;
			double maxTime = item.visibleDateEnd;
			view.getTimescaleInfo().getDateFormatInfo();
			// Text styles fall back in a chain: for example, a null inside-bar style takes the bar
			// text style, and if that is null too, the default bar text style.
			XPlatFontInfo depTextStyle = ganttView.getDependencyTextStyle() == null ? ganttView.getDefaultBarTextStyle() : ganttView.getDependencyTextStyle();
			XPlatFontInfo defaultTextStyle = ganttView.getBarTextStyle() == null ? ganttView.getDefaultBarTextStyle() : ganttView.getBarTextStyle();
			XPlatFontInfo insideTextStyle = ganttView.getInsideBarTextStyle() == null ? defaultTextStyle : ganttView.getInsideBarTextStyle();
			XPlatFontInfo leftTextStyle = ganttView.getLeftBarTextStyle() == null ? defaultTextStyle : ganttView.getLeftBarTextStyle();
			XPlatFontInfo rightTextStyle = ganttView.getRightBarTextStyle() == null ? defaultTextStyle : ganttView.getRightBarTextStyle();
			XPlatFontInfo topTextStyle = ganttView.getTopBarTextStyle() == null ? defaultTextStyle : ganttView.getTopBarTextStyle();
			XPlatFontInfo bottomTextStyle = ganttView.getBottomBarTextStyle() == null ? defaultTextStyle : ganttView.getBottomBarTextStyle();
			// Colours fall back to the empty-row text colour, then to the header text colour.
			XPlatBrush defaultFontColor = ganttView.getEmptyRowTextColor() == null ? view.getHeaderTextColor() : ganttView.getEmptyRowTextColor();
			XPlatBrush defaultTextColor = ganttView.getBarTextColor() == null ? defaultFontColor : ganttView.getBarTextColor();
			XPlatBrush insideFontColor = ganttView.getInsideBarTextColor() == null ? defaultFontColor : ganttView.getInsideBarTextColor();
			XPlatBrush leftFontColor = ganttView.getLeftBarTextColor() == null ? defaultFontColor : ganttView.getLeftBarTextColor();
			XPlatBrush rightFontColor = ganttView.getRightBarTextColor() == null ? defaultFontColor : ganttView.getRightBarTextColor();
			XPlatBrush topFontColor = ganttView.getTopBarTextColor() == null ? defaultFontColor : ganttView.getTopBarTextColor();
			XPlatBrush bottomFontColor = ganttView.getBottomBarTextColor() == null ? defaultFontColor : ganttView.getBottomBarTextColor();
			GanttBarKey selectedBar = ganttView.getSelectedBar();
			GanttRowItem mouseOverRow = ganttView.getMouseOverGanttRow();
			GanttBarItem draggingBar = null;
			// A bar counts as being dragged only while the drag is in progress, so pending or
			// finished drags draw bars at their own dates.
			if (barDragInfo != null && barDragInfo.getState() == GanttBarDragState.IN_PROGRESS)
			{
				draggingBar = barDragInfo.getBar();
			}
			view.getTimescaleInfo();
			view.getAnchorDate();
			// Row info must be set before the isOccluded queries and initializeClip calls below.
			item.initializeRowInfo(rowsInView, yMin, yMax);
			GanttCell mouseOverGanttCell = ganttView.getMouseOverGanttCell();
			boolean isMouseOverCell = this.updateMouseOverCell(item, mouseOverGanttCell);
			// Each dependency is recorded as occluded or positioned before any bar is laid out;
			// bar layout later asks the helper about visible lines and extra out-of-view counts.
			if (dependenciesInView != null)
			{
				for (int i = 0; i < dependenciesInView.length; i++)
				{
					GanttDependencyItem dependencyLine = dependenciesInView[i];
					if (item.isOccluded(dependencyLine.getPredecessorRowKey()) || item.isOccluded(dependencyLine.getSuccessorRowKey()))
					{
						item.onOccludedDependency(dependencyLine);
					}
					else
					{
						item.onDependencyLinePositioned(dependencyLine);
					}
				}
			}
			// The dependency being drawn by a create-dependency drag is registered like any
			// positioned line.
			GanttDependencyItem dragDependencyItem = item.getDragDependencyItem();
			if (dragDependencyItem != null)
			{
				item.onDependencyLinePositioned(dragDependencyItem);
			}
			// Dependency brushes fall back to the line colour; the text hover colour tries its own
			// value, then the text colour, then the line hover colour.
			XPlatBrush defaultDepTextColor = ganttView.getDependencyLineColor();
			XPlatBrush depTextColor = ganttView.getDependencyTextColor() == null ? defaultDepTextColor : ganttView.getDependencyTextColor();
			XPlatBrush defaultDepBackgroundColor = ganttView.getDependencyTextBackground();
			XPlatBrush depHoverColor = ganttView.getDependencyLineHoverColor() == null ? defaultDepTextColor : ganttView.getDependencyLineHoverColor();
			XPlatBrush depTextHoverColor = ganttView.getDependencyTextHoverColor() == null ? (ganttView.getDependencyTextColor() == null ? depHoverColor : ganttView.getDependencyTextColor()) : ganttView.getDependencyTextHoverColor();
			XPlatBrush depTextHoverBackground = ganttView.getDependencyTextHoverBackground() == null ? defaultDepBackgroundColor : ganttView.getDependencyTextHoverBackground();
			String hoverRowKey = null;
			GanttBarKey hoverBar = null;
			// While a bar is dragged, only that bar's lines are highlighted, and none are during a
			// create-dependency drag; otherwise the hovered row and the selected bar are.
			if (draggingBar != null)
			{
				if (!barDragInfo.getIsCreateDependencyDrag())
				{
					hoverBar = barDragInfo.getBarElementKey();
				}
			}
			else
			{
				hoverRowKey = mouseOverRow != null ? mouseOverRow.getRowKey() : null;
				hoverBar = selectedBar;
			}
			if (rowsInView != null)
			{
				// NaN marks "not measured yet"; the prompt font height is measured once and reused
				// for every row in the pass.
				double rowVisibleDateExtent = Double.NaN;
				for (int j = 0; j < rowsInView.length; j++)
				{
					GanttRowItem rowItem = rowsInView[j];
					String rowKey = this.getRowKey(rowItem);
					GanttBarItem[] barModels = rowItem != null ? rowItem.getBars() : null;
					// Row tops are offset by the other-axis extent, the same offset getRowTimeRect
					// uses.
					double rowTop = rowItem.getRowOffset() + otherExtent;
					String emptyRowPrompt = rowItem.getEmptyRowPrompt();
					boolean fixed = rowItem.getIsFixed();
					XPlatModelLayer rowBarLayer = fixed ? fixedRowBarLayer : barLayer;
					XPlatModelLayer rowBarSubLayer = fixed ? fixedRowBarSubLayer : barSubLayer;
					XPlatModelLayer rowShapeLayer = fixed ? fixedRowBarShapeLayer : barShapeLayer;
					XPlatModelLayer rowBarTextLayer = fixed ? fixedRowBarTextLayer : barTextLayer;
					XPlatModelLayer rowSeparatorLayer = fixed ? fixedRowSeparatorLayer : separatorLayer;
					XPlatModelLayer rowBackgroundLayer = fixed ? fixedRowBackgroundLayer : backgroundLayer;
					XPlatBrush rowBackground = rowItem.getBackground();
					boolean isMouseOverRow = rowItem == mouseOverRow;
					// Per-row tracking of the first bar lying wholly before the visible dates
					// (outOfViewBarRange) and the first starting at or after the visible end
					// (outOfViewBarRange2), used for the row's indicator.
					GanttBarItem outOfViewBarItem = null;
					XPlatTickRange outOfViewBarRange = null;
					XPlatTickRange outOfViewBarRange2 = null;
					boolean outOfViewTextChanged = false;
					boolean barTextShown = false;
					double outOfViewTextLeft = Double.NaN;
					double outOfViewTextRight = Double.NaN;
					// The empty-row prompt is hidden while the hovered-cell highlight is in this
					// row.
					if (isMouseOverCell && rowItem == mouseOverGanttCell.getRow())
					{
						emptyRowPrompt = null;
					}
					// A 1 px separator sits on the row's last pixel and spans only the visible
					// date extent.
					XPlatBorderModel separatorModel = mc.ensureBorderModel(model, rowKey, "RowSeparator", rowSeparatorLayer);
					separatorModel.setBackground(separatorBrush);
					double rowBottom = rowTop + rowItem.getRowHeight();
					mc.positionModel(separatorModel, separatorStart, rowBottom - 1.0, separatorWidth, 1.0);
					item.initializeClip(separatorModel, rowItem.getRowKey());
					if (rowBackground != null)
					{
						XPlatBorderModel bgModel = mc.ensureBorderModel(model, rowKey, "RowBackground", rowBackgroundLayer);
						bgModel.setBackground(rowBackground);
						mc.positionModel(bgModel, separatorStart, rowTop, separatorWidth, rowItem.getRowHeight());
						item.initializeClip(bgModel, rowItem.getRowKey());
					}
					else
					{
						recycleModel(model, mc, rowBackgroundLayer, "RowBackground", rowKey, XPlatBorderModel.class);
					}
					if (barModels != null && barModels.length > 0)
					{
						for (int k = 0; k < barModels.length; k++)
						{
							GanttBarItem barModel = barModels[k];
							// Bar keys are the row prefix plus the bar's own key, which is what
							// removeBars and removeBarInteractionElements match against.
							String barKey = rowKey + barModel.getBarKey();
							Calendar barStart = barModel.getStart();
							Calendar barEnd = barModel.getEnd();
							// The dragged bar is drawn at the drag's live start and end.
							if (draggingBar == barModel)
							{
								barStart = barDragInfo.getStart();
							}
							if (draggingBar == barModel)
							{
								barEnd = barDragInfo.getEnd();
							}
							long barStartDate = GanttDateUtilities.ticksFromUtcDate(barStart);
							long barEndDate = GanttDateUtilities.ticksFromUtcDate(barEnd);
							// end is the bar's left x from the virtual start date, and width is
							// its pixel span.
							double width = scrollInfo.calculateExtent(barStartDate, barEndDate);
							double end = scrollInfo.calculateExtent(virtualStartDate, barStartDate);
							// A move drag keeps the bar's initial pixel width; the difference is
							// recorded for dependency lines and the end date is recomputed from
							// the pixels. For example, initial width 120 and computed 118.5 record
							// 1.5.
							if (draggingBar == barModel && barDragInfo.getType() == GanttBarDragType.MOVE_BAR)
							{
								item.onBarEndAdjusted(barKey, barDragInfo.getInitialBarRect().getWidth() - width);
								width = barDragInfo.getInitialBarRect().getWidth();
								barEndDate = scrollInfo.getTicksFromScrollOffset(end + width);
							}
							// Null when the bar has no middle shape; the minimum-width rule and
							// the body drawing below then do not apply.
							XPlatBorderModel mainRect = (XPlatBorderModel)this.ensureShape(model, mc, rowBarLayer, barKey, "BarMiddle", barModel.getMiddleShape(), XPlatBorderModel.class);
							// For example, width 2 with a minimum of 6 records an adjustment of 4
							// and draws the bar 6 px wide.
							if (mainRect != null && width < minBarWidth)
							{
								item.onBarEndAdjusted(barKey, minBarWidth - width);
								barEndDate = scrollInfo.getTicksFromScrollOffset(end + minBarWidth);
								width = minBarWidth;
							}
							double barHeight = barModel.getBarHeight();
							double barVerticalOffset = rowTop + barModel.getBarRowOffset() + barModel.getMiddleOffset();
							double barVerticalCenter = barVerticalOffset + barModel.getMiddleHeight() / 2.0;
							// Same edge rounding as dependency lines, so line ends meet bar edges
							// exactly.
							double roundedEnd = Math.round(end);
							width = Math.round(end + width) - roundedEnd;
							end = roundedEnd;
							double barRight = end + width;
							if (mainRect != null)
							{
								// Corner radius is half of min(barHeight, width), so bars are
								// pill-shaped. For example, height 20 and width 8 give radius 4;
								// the width is floored at 1.
								mainRect.setCornerRadius(Math.min(barHeight, Math.max(1.0, width)) / 2.0);
								// ensureShape stores the shape's border brush in the text colour,
								// which is copied here into the border.
								mainRect.setBorder(mainRect.getTextColor());
								mainRect.setTag(barModel);
								mc.positionModel(mainRect, end, barVerticalCenter - barHeight / 2.0, width, barHeight);
								item.initializeClip(mainRect, rowItem.getRowKey());
							}
							// The running extents start at the bar edges; start and end shapes are
							// barHeight squares centred on those edges and extend them by half a
							// bar height.
							item.itemStartWithShapes = end;
							item.itemEndWithShapes = barRight;
							XPlatDrawingModel startSymModel = (XPlatDrawingModel)this.ensureShape(model, mc, rowShapeLayer, barKey, "BarStart", barModel.getStartShape(), XPlatDrawingModel.class);
							if (startSymModel != null)
							{
								startSymModel.setTag(barModel);
								double symXOffset = end - barHeight / 2.0;
								mc.positionModel(startSymModel, symXOffset, barVerticalCenter - barHeight / 2.0, barHeight, barHeight);
								item.itemStartWithShapes = symXOffset;
								item.initializeClip(startSymModel, rowItem.getRowKey());
							}
							XPlatDrawingModel endSymModel = (XPlatDrawingModel)this.ensureShape(model, mc, rowShapeLayer, barKey, "BarEnd", barModel.getEndShape(), XPlatDrawingModel.class);
							if (endSymModel != null)
							{
								endSymModel.setTag(barModel);
								mc.positionModel(endSymModel, barRight - barHeight / 2.0, barVerticalCenter - barHeight / 2.0, barHeight, barHeight);
								item.itemEndWithShapes = barRight + barHeight / 2.0;
								item.initializeClip(endSymModel, rowItem.getRowKey());
							}
							// Snapshot of the extents before interaction models widen them;
							// positionOutOfViewDependencies compares against it to size the arrow
							// gap.
							double marginLeft = item.itemStartWithShapes;
							double marginRight = item.itemEndWithShapes;
							boolean allowAddDeps = barModel.getCanAddDependencies();
							boolean allowResize = barModel.getCanResize();
							barModel.getCanMove();
							boolean isSelectedBar = selectedBar != null && selectedBar.fullBarKey.equals(barKey);
							// By operator precedence, resize visuals show either for the bar being
							// moved or resized, or, when nothing is dragged, for a resizable bar
							// that is selected or in the hovered row.
							boolean isMouseOverBar = draggingBar != null && barModel == draggingBar && !barDragInfo.getIsCreateDependencyDrag() || draggingBar == null && (isSelectedBar || isMouseOverRow) && allowResize;
							// Dependency handles show, when nothing is dragged, on a selected or
							// hovered-row bar that allows new dependencies.
							boolean canDrawHandles = draggingBar == null && (isSelectedBar || isMouseOverRow) && allowAddDeps;
							// During a create-dependency drag, other bars in the hovered row that
							// accept dependencies show handles as drop targets; the source bar is
							// excluded.
							if (!canDrawHandles && barModel.getCanAddDependencies() && barDragInfo != null && barDragInfo.getIsCreateDependencyDrag() && !barKey.equals(barDragInfo.getBarElementKey().fullBarKey) && ganttView.getMouseOverGanttRow() != null && rowItem.getRowKey().equals(ganttView.getMouseOverGanttRow().getRowKey()))
							{
								canDrawHandles = 1 != 0;
							}
							// The handle and background brush is the bar background darkened by
							// 0.13 in HSV value. It is null when neither handles nor resize models
							// are drawn, or when the bar has no middle shape.
							XPlatBrush barInteractionBackgroundBrush = (mainRect == null || (!canDrawHandles && !isMouseOverBar)) ? null : GanttUtilities.changeBrushHsvValue(mainRect.getBackground(), -0.13);
							// The interaction body is 2 px taller than the bar, and unused handles
							// or resize models are recycled.
							this.positionInteractionModels(item, barModel, barKey, rowBarSubLayer, rowItem, canDrawHandles, isMouseOverBar, 1 != 0, barHeight, barHeight + 2.0, barVerticalCenter, barInteractionBackgroundBrush);
							// Successor badges go first and predecessor badges second; both
							// receive the same margin snapshot and each widens its own side.
							this.positionOutOfViewDependencies(item, barModel, barKey, rowItem, 1 != 0, depTextStyle, isMouseOverBar ? depHoverColor : defaultDepTextColor, isMouseOverBar ? depTextHoverColor : depTextColor, isMouseOverBar ? depTextHoverBackground : defaultDepBackgroundColor, barVerticalCenter, barHeight, rowBarTextLayer, rowShapeLayer, marginLeft, marginRight);
							this.positionOutOfViewDependencies(item, barModel, barKey, rowItem, 0 != 0, depTextStyle, isMouseOverBar ? depHoverColor : defaultDepTextColor, isMouseOverBar ? depTextHoverColor : depTextColor, isMouseOverBar ? depTextHoverBackground : defaultDepBackgroundColor, barVerticalCenter, barHeight, rowBarTextLayer, rowShapeLayer, marginLeft, marginRight);
							// Margins now include the badges, so side texts are placed beyond
							// them.
							marginLeft = item.itemStartWithShapes;
							marginRight = item.itemEndWithShapes;
							// Inside text spans the bar's full width and is centred vertically on
							// the bar.
							XPlatTextModel insideTextModel = this.ensureBarText(model, mc, rowBarTextLayer, barKey, "BarInsideText", barModel.getInsideText(), barModel.hasPropertyChanged(GanttBarItemProperty.INSIDE_TEXT), insideTextStyle, insideFontColor, measureEngine);
							if (insideTextModel != null)
							{
								mc.positionModel(insideTextModel, end, barVerticalCenter - insideTextModel.getPreferredHeight() / 2.0, width, insideTextModel.getPreferredHeight());
								item.initializeClip(insideTextModel, rowItem.getRowKey());
							}
							XPlatTextModel leftTextModel = this.ensureBarText(model, mc, rowBarTextLayer, barKey, "BarLeftText", barModel.getLeftText(), barModel.hasPropertyChanged(GanttBarItemProperty.LEFT_TEXT), leftTextStyle, leftFontColor, measureEngine);
							if (leftTextModel != null)
							{
								// Left text ends 10 px before the leftmost drawn extent. For
								// example, extent 100 and text width 40 place it at 50.
								marginLeft = item.itemStartWithShapes - (leftTextModel.getPreferredWidth() + 10.0);
								mc.positionModel(leftTextModel, marginLeft, barVerticalCenter - leftTextModel.getPreferredHeight() / 2.0, leftTextModel.getPreferredWidth(), leftTextModel.getPreferredHeight());
								item.initializeClip(leftTextModel, rowItem.getRowKey());
							}
							XPlatTextModel rightTextModel = this.ensureBarText(model, mc, rowBarTextLayer, barKey, "BarRightText", barModel.getRightText(), barModel.hasPropertyChanged(GanttBarItemProperty.RIGHT_TEXT), rightTextStyle, rightFontColor, measureEngine);
							if (rightTextModel != null)
							{
								// Right text starts 10 px after the rightmost extent, and
								// marginRight then moves to the text's right edge.
								marginRight = item.itemEndWithShapes + 10.0;
								mc.positionModel(rightTextModel, marginRight, barVerticalCenter - rightTextModel.getPreferredHeight() / 2.0, rightTextModel.getPreferredWidth(), rightTextModel.getPreferredHeight());
								marginRight = marginRight + rightTextModel.getPreferredWidth();
								item.initializeClip(rightTextModel, rowItem.getRowKey());
							}
							XPlatTextModel topTextModel = this.ensureBarText(model, mc, rowBarTextLayer, barKey, "BarTopText", barModel.getTopText(), barModel.hasPropertyChanged(GanttBarItemProperty.TOP_TEXT), topTextStyle, topFontColor, measureEngine);
							if (topTextModel != null)
							{
								// Top and bottom texts are centred on the bar body and widen the
								// margins only where they reach further than what is already
								// drawn.
								double topOffset = end + width / 2.0 - topTextModel.getPreferredWidth() / 2.0;
								marginLeft = Math.min(marginLeft, topOffset);
								marginRight = Math.max(marginRight, topOffset + topTextModel.getPreferredWidth());
								mc.positionModel(topTextModel, topOffset, barVerticalOffset - topTextModel.getPreferredHeight(), topTextModel.getPreferredWidth(), topTextModel.getPreferredHeight());
								item.initializeClip(topTextModel, rowItem.getRowKey());
							}
							XPlatTextModel bottomTextModel = this.ensureBarText(model, mc, rowBarTextLayer, barKey, "BarBottomText", barModel.getBottomText(), barModel.hasPropertyChanged(GanttBarItemProperty.BOTTOM_TEXT), bottomTextStyle, bottomFontColor, measureEngine);
							if (bottomTextModel != null)
							{
								double bottomOffset = end + width / 2.0 - bottomTextModel.getPreferredWidth() / 2.0;
								marginLeft = Math.min(marginLeft, bottomOffset);
								marginRight = Math.max(marginRight, bottomOffset + bottomTextModel.getPreferredWidth());
								mc.positionModel(bottomTextModel, bottomOffset, barVerticalOffset + barModel.getMiddleHeight(), bottomTextModel.getPreferredWidth(), bottomTextModel.getPreferredHeight());
								item.initializeClip(bottomTextModel, rowItem.getRowKey());
							}
							// A bar starting at or past the visible end, or ending at or before
							// the visible start, is out of view; only the first bar of each kind
							// per row is recorded.
							if (end >= maxTime)
							{
								if (outOfViewBarRange2 == null)
								{
									outOfViewTextChanged = barModel.hasPropertyChanged(GanttBarItemProperty.BAR_TEXT);
									outOfViewBarRange2 = XPlatTickRange.getOrCreate(barStartDate, barEndDate);
									outOfViewBarItem = barModel;
									outOfViewTextLeft = marginLeft;
									outOfViewTextRight = marginRight;
								}
							}
							else if (!(barRight <= separatorStart))
							{
								// Keyed by the row key, so a row has a single BarText model that
								// each further visible bar in the row reuses and repositions.
								XPlatTextModel barTextModel = this.ensureBarText(model, mc, rowBarTextLayer, rowKey, "BarText", barModel.getBarText(), barModel.hasPropertyChanged(GanttBarItemProperty.BAR_TEXT), defaultTextStyle, defaultTextColor, measureEngine);
								if (barTextModel != null)
								{
									// Text goes right of the bar if it fits before the visible end
									// with 10 px spare, or if there is more room right than left.
									// For example, visible end 800, marginRight 700 and text 60
									// leave 100 - 10 >= 60, so it goes to 710.
									double remainingWidth = maxTime - marginRight;
									if (remainingWidth - 10.0 >= barTextModel.getPreferredWidth() || remainingWidth > marginLeft - separatorStart)
									{
										marginLeft = marginRight + 10.0;
									}
									else
									{
										marginLeft -= barTextModel.getPreferredWidth() + 10.0;
									}
									mc.positionModel(barTextModel, marginLeft, barVerticalCenter - barTextModel.getPreferredHeight() / 2.0, barTextModel.getPreferredWidth(), barTextModel.getPreferredHeight());
									item.initializeClip(barTextModel, rowItem.getRowKey());
									// A cleared tag makes getBarTimeRange return null for this
									// text, and it takes no hits; only indicator text carries a
									// range.
									barTextModel.setTag(null);
									barTextModel.setIsHitTestVisible(false);
								}
								barTextShown = true;
							}
							else if (outOfViewBarRange == null)
							{
								outOfViewTextChanged = barModel.hasPropertyChanged(GanttBarItemProperty.BAR_TEXT);
								outOfViewBarRange = XPlatTickRange.getOrCreate(barStartDate, barEndDate);
								outOfViewBarItem = barModel;
								outOfViewTextLeft = marginLeft;
								outOfViewTextRight = marginRight;
							}
							// Cleared after all of this bar's hasPropertyChanged queries, so each
							// change is seen once per pass.
							barModel.clearPropertyFlags();
						}
						// The indicator is shown only when some bar is out of view and no bar text
						// is shown in this row.
						if (outOfViewBarRange == null && outOfViewBarRange2 == null || barTextShown)
						{
							outOfViewBarItem = null;
						}
						// Rows that have bars never show the empty-row prompt.
						emptyRowPrompt = null;
					}
					else
					{
						outOfViewBarRange = null;
						outOfViewBarRange2 = null;
						outOfViewBarItem = null;
						outOfViewTextChanged = false;
						outOfViewTextLeft = Double.NaN;
						outOfViewTextRight = Double.NaN;
					}
					// The prompt font falls back to the view's header style, then to its default
					// header style.
					if (!GanttStringUtilities.isNullOrEmpty(emptyRowPrompt))
					{
						XPlatFontInfo promptFontInfo = ganttView.getEmptyRowTextStyle();
						if (promptFontInfo == null)
						{
							promptFontInfo = view.getHeaderTextStyle() == null ? view.getDefaultHeaderTextStyle() : view.getHeaderTextStyle();
						}
						if (Double.isNaN(rowVisibleDateExtent))
						{
							rowVisibleDateExtent = measureEngine.getFontHeight(promptFontInfo);
						}
						XPlatTextModel promptModel = mc.ensureTextModel(model, rowKey, "NoDates", rowBarLayer, emptyRowPrompt);
						// The prompt is indented 17 px and centred vertically in the row.
						mc.positionModel(promptModel, separatorStart + 17.0, rowTop + (rowItem.getRowHeight() - rowVisibleDateExtent) / 2.0, separatorWidth, rowVisibleDateExtent);
						item.initializeClip(promptModel, rowItem.getRowKey());
						promptModel.setTextAlignment(ModelTextAlignment.LEFT);
						promptModel.setTextColor(ganttView.getEmptyRowTextColor() == null ? view.getHeaderTextColor() : ganttView.getEmptyRowTextColor());
						promptModel.setFontInfo(promptFontInfo);
					}
					else
					{
						recycleModel(model, mc, rowBarLayer, "NoDates", rowKey, XPlatTextModel.class);
					}
					// Called for every row, so it either updates the indicator or recycles it and
					// releases any ranges gathered above.
					this.positionOutOfViewIndicator(item, outOfViewBarItem, outOfViewTextChanged, rowKey, rowItem, rowTop, rowShapeLayer, rowBarTextLayer, outOfViewTextLeft, outOfViewTextRight, defaultTextStyle, defaultTextColor, outOfViewBarRange, outOfViewBarRange2);
				}
			}
			// Lines are drawn after all bars so getBarEndAdjustment sees each bar's recorded
			// widening.
			this.positionDependencyLines(item, dependenciesInView, defaultDepTextColor, depHoverColor, hoverRowKey, hoverBar);
			// Drag feedback uses the hover colour, falling back to the line colour.
			this.positionDependencyDragModels(item, depHoverColor == null ? defaultDepTextColor : depHoverColor);
		}
		// Paired with the enter call above.
		item.exit();
	}
	/**
	 * Maintains one indicator per row, keyed by the row key and tagged with the off-screen bar's
	 * tick range, plus a text label beside it. When both ranges exist the past (left) range wins
	 * and the other is released. With no bar, the indicator is recycled and both ranges are
	 * released, so every range gathered by positionItems is either stored or released.
	 */
	private void positionOutOfViewIndicator(GanttChartPositionItemHelper item, GanttBarItem bar, boolean dirty, String rowKey, GanttRowItem rowItem, double rowTop, XPlatModelLayer barLayer, XPlatModelLayer textLayer, double left, double right, XPlatFontInfo textStyle, XPlatBrush textColor, XPlatTickRange leftRange, XPlatTickRange rightRange)
	{
		GanttChartVisualModel ganttModel = item.ganttModel;
		XPlatModelController mc = item.modelController;
		if (bar != null)
		{
			GanttChartViewBase ganttView = item.ganttView;
			IXPlatTextMeasureEngine measureEngine = item.textMeasureEngine;
			XPlatDrawingModel indicationModel = (XPlatDrawingModel)mc.ensureModel(ganttModel, rowKey, "OutOfViewIndicator", barLayer, XPlatDrawingModel.class);
			double size = ganttView.getOutOfViewIndicatorSize() + ganttView.getOutOfViewIndicatorPadding();
			boolean isPast = leftRange != null;
			// Past indicators sit 10 px right of the bar's right margin, but never before the
			// visible start; future ones sit size + 10 px left of the left margin, never past the
			// visible end. For example, visible start 0 and right margin -50 give x 10.
			double indicationModelLeft = isPast ? Math.max(right, item.firstVisibleDateOffset) + 10.0 : Math.min(left, item.visibleDateEnd) - (size + 10.0);
			mc.positionModel(indicationModel, indicationModelLeft, rowTop + (rowItem.getRowHeight() - size) / 2.0, size, size);
			item.initializeClip(indicationModel, rowItem.getRowKey());
			// The hover colours are used only while the mouse is over this indicator and the view
			// defines them.
			boolean isHover = ganttView.getMouseOverModel() == indicationModel;
			XPlatBrush outOfViewIndicatorColor = ganttView.getOutOfViewIndicatorColor() == null ? ganttView.getHeaderTextColor() : ganttView.getOutOfViewIndicatorColor();
			indicationModel.setStroke(isHover && ganttView.getOutOfViewIndicatorHoverColor() != null ? ganttView.getOutOfViewIndicatorHoverColor() : outOfViewIndicatorColor);
			indicationModel.setBackground(isHover && ganttView.getOutOfViewIndicatorHoverBackground() != null ? ganttView.getOutOfViewIndicatorHoverBackground() : ganttView.getOutOfViewIndicatorBackground());
			indicationModel.setDrawing(isPast ? ganttView.getArrowLeftIcon() : ganttView.getArrowRightIcon());
			indicationModel.setPaddingLeft(ganttView.getOutOfViewIndicatorPadding());
			indicationModel.setPaddingRight(ganttView.getOutOfViewIndicatorPadding());
			indicationModel.setPaddingBottom(ganttView.getOutOfViewIndicatorPadding());
			indicationModel.setPaddingTop(ganttView.getOutOfViewIndicatorPadding());
			indicationModel.setIsHitTestVisible(true);
			indicationModel.setCornerRadius(size / 2.0);
			// The previous range is released before the tag is replaced, so a range reused across
			// passes is not held twice.
			if (indicationModel.getTag() != null)
			{
				XPlatTickRange.release((XPlatTickRange)indicationModel.getTag());
			}
			if (isPast)
			{
				indicationModel.setTag(leftRange);
				if (rightRange != null)
				{
					XPlatTickRange.release(rightRange);
				}
			}
			else
			{
				indicationModel.setTag(rightRange);
			}
			// The label uses the shared bar text role; its tag is set to the indicator's range so
			// getBarTimeRange resolves clicks on it.
			XPlatTextModel barTextModel = this.ensureBarText(ganttModel, mc, textLayer, rowKey, BarTextSuffix, bar.getBarText(), dirty, textStyle, textColor, measureEngine);
			if (barTextModel != null)
			{
				// The label sits 3 px beyond the indicator on the side facing the visible area.
				mc.positionModel(barTextModel, isPast ? indicationModelLeft + size + 3.0 : indicationModelLeft - (barTextModel.getPreferredWidth() + 3.0), rowTop + (rowItem.getRowHeight() - barTextModel.getPreferredHeight()) / 2.0, barTextModel.getPreferredWidth(), barTextModel.getPreferredHeight());
				item.initializeClip(barTextModel, rowItem.getRowKey());
				barTextModel.setTag(indicationModel.getTag());
				barTextModel.setIsHitTestVisible(true);
			}
		}
		else
		{
			recycleModel(ganttModel, mc, barLayer, "OutOfViewIndicator", rowKey, XPlatDrawingModel.class);
			if (leftRange != null)
			{
				XPlatTickRange.release(leftRange);
			}
			if (rightRange != null)
			{
				XPlatTickRange.release(rightRange);
			}
		}
	}
	/**
	 * Draws or recycles a bar's dependency grab handles (start above the left end, finish below
	 * the right end) and its resize visuals. The resize visuals are a pill background widened by
	 * the swipe extent on each side and a resize icon at each end. Drawing the swipe widens the
	 * helper's running extents, which moves the badges placed next.
	 */
	private void positionInteractionModels(GanttChartPositionItemHelper item, GanttBarItem barItem, String barKey, XPlatModelLayer bgLayerModel, GanttRowItem rowModelItem, boolean drawHandles, boolean drawSwipe, boolean recycleUnused, double barHeight, double bodyHeight, double centerY, XPlatBrush backgroundBrush)
	{
		GanttChartVisualModel ganttModel = item.ganttModel;
		XPlatModelController mc = item.modelController;
		XPlatModelLayer interactionLayer = ganttModel.getInteractionLayer();
		GanttChartViewBase ganttView = item.ganttView;
		GanttBarDragInfo barDragInfo = item.barDragInfo;
		boolean drawStartDependencyHandle = drawHandles;
		boolean drawFinishDependencyHandle = drawHandles;
		// During a create-dependency drag, each handle shows only if the drag allows that side and
		// has not suppressed it for this bar.
		if (barDragInfo != null && barDragInfo.getIsCreateDependencyDrag() && barDragInfo.getState() == GanttBarDragState.IN_PROGRESS)
		{
			drawStartDependencyHandle = barDragInfo.getCanDragToStart() && !barDragInfo.isHandleSuppressed(true, barKey) ? drawHandles : false;
			drawFinishDependencyHandle = barDragInfo.getCanDragToFinish() && !barDragInfo.isHandleSuppressed(false, barKey) ? drawHandles : false;
		}
		XPlatDrawingModel startHandleModel;
		XPlatDrawingModel finishHandleModel;
		XPlatBorderModel dragBackground;
		double minHandleSize = ganttView.getMinHandleExtent();
		double handleWidth = ganttView.getDependencyHandleWidth();
		double handleHeight = ganttView.getDependencyHandleHeight();
		double handleOffsetX = ganttView.getDependencyHandleOffset();
		if (drawStartDependencyHandle)
		{
			startHandleModel = (XPlatDrawingModel)mc.ensureModel(ganttModel, barKey, "StartGrabHandle", interactionLayer, XPlatDrawingModel.class);
			startHandleModel.setDrawing(ganttView.getStartDependencyHandle());
			startHandleModel.setFill(backgroundBrush);
			startHandleModel.setIsHitTestVisible(true);
			startHandleModel.setTag(barItem);
			// Padding grows the hit area to the minimum handle extent: horizontal padding is split
			// evenly and vertical padding added on the far side. For example, minimum 24 and width
			// 10 give 7 px left and right; height 8 gives 16 px top.
			double border = Math.max(0.0, minHandleSize - handleWidth);
			double borderLeft = border / 2.0;
			double moreSpace = border - borderLeft;
			double borderTop = Math.max(0.0, minHandleSize - handleHeight);
			startHandleModel.setPaddingLeft(borderLeft);
			startHandleModel.setPaddingRight(moreSpace);
			startHandleModel.setPaddingTop(borderTop);
			startHandleModel.setPaddingBottom(0);
			// The start handle's bottom touches the top of the interaction body, offset inward
			// from the left extent.
			mc.positionModel(startHandleModel, item.itemStartWithShapes + handleOffsetX - borderLeft, centerY - bodyHeight / 2.0 - handleHeight - borderTop, handleWidth + borderLeft + moreSpace, handleHeight + borderTop + 0);
			item.initializeClip(startHandleModel, rowModelItem.getRowKey());
		}
		else if (recycleUnused)
		{
			recycleModel(ganttModel, mc, interactionLayer, "StartGrabHandle", barKey, XPlatDrawingModel.class);
		}
		if (drawFinishDependencyHandle)
		{
			finishHandleModel = (XPlatDrawingModel)mc.ensureModel(ganttModel, barKey, "FinishGrabHandle", interactionLayer, XPlatDrawingModel.class);
			finishHandleModel.setDrawing(ganttView.getFinishDependencyHandle());
			finishHandleModel.setFill(backgroundBrush);
			finishHandleModel.setIsHitTestVisible(true);
			finishHandleModel.setTag(barItem);
			double border1 = Math.max(0.0, minHandleSize - handleWidth);
			double borderLeft1 = border1 / 2.0;
			double moreSpace = border1 - borderLeft1;
			double borderTop1 = Math.max(0.0, minHandleSize - handleHeight);
			finishHandleModel.setPaddingLeft(borderLeft1);
			finishHandleModel.setPaddingRight(moreSpace);
			finishHandleModel.setPaddingTop(0);
			finishHandleModel.setPaddingBottom(borderTop1);
			// The finish handle's top touches the bottom of the body, offset inward from the right
			// extent, with its extra padding below.
			mc.positionModel(finishHandleModel, item.itemEndWithShapes - (handleOffsetX + handleWidth) - borderLeft1, centerY + bodyHeight / 2.0 - 0, handleWidth + borderLeft1 + moreSpace, handleHeight + 0 + borderTop1);
			item.initializeClip(finishHandleModel, rowModelItem.getRowKey());
		}
		else if (recycleUnused)
		{
			recycleModel(ganttModel, mc, interactionLayer, "FinishGrabHandle", barKey, XPlatDrawingModel.class);
		}
		if (drawSwipe)
		{
			XPlatDrawingModel resizeStart;
			XPlatDrawingModel resizeEnd;
			double dragIconSize = ganttView.getDragIconSize();
			// The swipe extent is the icon size less 3, floored at zero, and is added to each side
			// of the extents.
			double swipeExtent = Math.max(0.0, dragIconSize - 3.0);
			dragBackground = (XPlatBorderModel)mc.ensureModel(ganttModel, barKey, "BarInteractionBackground", bgLayerModel, XPlatBorderModel.class);
			double effectiveHeight = bodyHeight;
			double borderRadius = effectiveHeight / 2.0;
			dragBackground.setCornerRadius(borderRadius);
			dragBackground.setBackground(backgroundBrush);
			dragBackground.setTag(barItem);
			item.itemStartWithShapes -= swipeExtent;
			item.itemEndWithShapes += swipeExtent;
			mc.positionModel(dragBackground, item.itemStartWithShapes, centerY - borderRadius, item.itemEndWithShapes - item.itemStartWithShapes, effectiveHeight);
			item.initializeClip(dragBackground, rowModelItem.getRowKey());
			// Vertical padding centres the icon in a bar-height box. For example, bar 20 and icon
			// 12 give 4 px top and 4 px bottom.
			double dragVerticalOffset = barHeight - dragIconSize;
			double swipeVerticalOffset = Math.max(0.0, dragVerticalOffset / 2.0);
			double swipeVerticalSize = Math.max(0.0, dragVerticalOffset - swipeVerticalOffset);
			// Measures the room between the two icons' touch targets. startWidthDelta is zero when
			// they fit, and negative but no lower than iconSize - minTouchExtent when they
			// overlap.
			double startStartX = item.itemStartWithShapes + dragIconSize / 2.0 + Math.max(dragIconSize, XPlatModelBase.minTouchExtent) / 2.0;
			double startXRange = item.itemEndWithShapes - dragIconSize / 2.0 - Math.max(dragIconSize, XPlatModelBase.minTouchExtent) / 2.0 - startStartX;
			double startWidthDelta = Math.min(Math.max(startXRange, dragIconSize - XPlatModelBase.minTouchExtent), 0.0);
			resizeStart = (XPlatDrawingModel)mc.ensureModel(ganttModel, barKey, "BarDragStart", interactionLayer, XPlatDrawingModel.class);
			resizeStart.setDrawing(ganttView.getResizeStartIcon());
			// Hover stroke applies while the mouse is over this icon and no drag is active, or
			// while this bar is being resized from the start.
			if (ganttView.getDragIconHoverColor() != null && (resizeStart == ganttView.getMouseOverModel() && !ganttView.getIsInDrag() || barDragInfo != null && barDragInfo.getBar() == barItem && barDragInfo.getType() == GanttBarDragType.RESIZE_START))
			{
				resizeStart.setStroke(ganttView.getDragIconHoverColor());
			}
			else
			{
				resizeStart.setStroke(ganttView.getDragIconColor());
			}
			resizeStart.setPaddingTop(swipeVerticalOffset);
			resizeStart.setPaddingBottom(swipeVerticalSize);
			// Half the overlap pushes the start touch target left. For example, icon 12,
			// minTouchExtent 44 and a 40 px span give startXRange -16 and delta -16, so -8 here
			// and +8 for the end icon.
			resizeStart.touchOffsetX = Math.floor(startWidthDelta / 2.0);
			resizeStart.setTag(barItem);
			resizeStart.setIsHitTestVisible(true);
			mc.positionModel(resizeStart, item.itemStartWithShapes, centerY - barHeight / 2.0, dragIconSize, barHeight);
			item.initializeClip(resizeStart, rowModelItem.getRowKey());
			resizeEnd = (XPlatDrawingModel)mc.ensureModel(ganttModel, barKey, "BarDragEnd", interactionLayer, XPlatDrawingModel.class);
			resizeEnd.setDrawing(ganttView.getResizeEndIcon());
			// Same hover rule as the start icon, for end resizes.
			if (ganttView.getDragIconHoverColor() != null && (resizeEnd == ganttView.getMouseOverModel() && !ganttView.getIsInDrag() || barDragInfo != null && barDragInfo.getBar() == barItem && barDragInfo.getType() == GanttBarDragType.RESIZE_END))
			{
				resizeEnd.setStroke(ganttView.getDragIconHoverColor());
			}
			else
			{
				resizeEnd.setStroke(ganttView.getDragIconColor());
			}
			resizeEnd.setPaddingTop(swipeVerticalOffset);
			resizeEnd.setPaddingBottom(swipeVerticalSize);
			resizeEnd.touchOffsetX = Math.ceil(startWidthDelta / -2.0);
			resizeEnd.setTag(barItem);
			resizeEnd.setIsHitTestVisible(true);
			mc.positionModel(resizeEnd, item.itemEndWithShapes - dragIconSize, centerY - barHeight / 2.0, dragIconSize, barHeight);
			item.initializeClip(resizeEnd, rowModelItem.getRowKey());
		}
		else if (recycleUnused)
		{
			// Without resize visuals, the background and both icons are recycled.
			recycleModel(ganttModel, mc, bgLayerModel, "BarInteractionBackground", barKey, XPlatBorderModel.class);
			recycleModel(ganttModel, mc, interactionLayer, "BarDragStart", barKey, XPlatDrawingModel.class);
			recycleModel(ganttModel, mc, interactionLayer, "BarDragEnd", barKey, XPlatDrawingModel.class);
		}
	}
	/**
	 * Draws the feedback for a create-dependency drag. A resolved target dependency is drawn as a
	 * normal line; otherwise, while the drag runs, a rotated arrow follows the pointer with a
	 * straight line back to the source bar's start or end. Whichever form is not drawn is
	 * recycled.
	 */
	private void positionDependencyDragModels(GanttChartPositionItemHelper item, XPlatBrush lineBrush)
	{
		GanttChartVisualModel ganttModel = item.ganttModel;
		XPlatModelController mc = item.modelController;
		GanttChartVisualModel model = item.ganttModel;
		GanttBarDragInfo barDragInfo = item.barDragInfo;
		GanttDependencyItem dragDependencyItem = item.getDragDependencyItem();
		if (dragDependencyItem != null)
		{
			this.positionDependencyLine(item, dragDependencyItem, lineBrush);
		}
		else
		{
			recycleModel(ganttModel, mc, model.getDependencyLineLayer(), "DepLine", "DragDependency", XPlatDrawingModel.class);
			recycleModel(ganttModel, mc, model.getDependencyLineLayer(), "DepArrow", "DragDependency", XPlatDrawingModel.class);
		}
		if (barDragInfo != null && barDragInfo.getIsCreateDependencyDrag() && barDragInfo.getState() == GanttBarDragState.IN_PROGRESS && dragDependencyItem == null)
		{
			GanttChartViewBase ganttView = item.ganttView;
			TimeScrollInfo scrollInfo = item.scrollInfo;
			XPlatRect rowBarRect = barDragInfo.getInitialBarRect();
			long baseDate = item.virtualStartDate;
			// The line is anchored at the bar's initial start or end, depending on which handle
			// started the drag.
			long startDate = barDragInfo.getType() == GanttBarDragType.ADD_START_DEPENDENCY ? barDragInfo.getInitialStartTicks() : barDragInfo.getInitialEndTicks();
			double verticalCenter = rowBarRect.getY() + rowBarRect.getHeight() / 2.0;
			double arrowOffset = scrollInfo.calculateExtent(baseDate, startDate);
			arrowOffset = Math.round(arrowOffset);
			double pointerOffset = scrollInfo.calculateExtent(baseDate, GanttDateUtilities.ticksFromUtcDate(barDragInfo.getPointerDate()));
			pointerOffset = Math.round(pointerOffset);
			double pointerY = barDragInfo.getCurrentVerticalOffset();
			XPlatDrawingModel arrowModel = (XPlatDrawingModel)mc.ensureModel(ganttModel, "Arrow", "DragDependencyLine", model.getDependencyLineLayer(), XPlatDrawingModel.class);
			XPlatDrawingData arrowIcon = ganttView.getDependencyRightArrowIcon();
			double arrowWidth = ganttView.getDependencyArrowWidth();
			double arrowHeight = ganttView.getDependencyArrowHeight();
			// The arrow is rotated to the anchor-to-pointer angle so it points along the line.
			double angle = Math.atan2(pointerY - verticalCenter, pointerOffset - arrowOffset);
			double cosAngle = Math.cos(angle);
			double sinAngle = Math.sin(angle);
			// With xOffset zero both rotation corrections are zero; the position leaves the
			// rotated arrow's tip at the pointer. For example, at angle 0 the arrow spans pointer
			// - width to pointer.
			double yOffset = arrowWidth / 2.0;
			double xOffset = 0;
			double xRotationOffset = xOffset * sinAngle;
			double yRotationOffset = xOffset * cosAngle;
			arrowModel.setDrawing(arrowIcon);
			arrowModel.setFill(lineBrush);
			arrowModel.setRotation(angle);
			mc.positionModel(arrowModel, pointerOffset - arrowWidth + (yOffset - (yOffset * cosAngle - xRotationOffset)), pointerY - arrowHeight / 2.0 + (xOffset - (yOffset * sinAngle + yRotationOffset)), arrowWidth, arrowHeight);
			// The variables are reused to hold the line's end: half an arrow width back from the
			// pointer along the angle. For example, angle 0 and width 8 put it 4 px left of the
			// pointer.
			xRotationOffset = pointerOffset + (-yOffset * cosAngle - xRotationOffset);
			yRotationOffset = pointerY + (-yOffset * sinAngle + yRotationOffset);
			XPlatDrawingModel lineModel = (XPlatDrawingModel)mc.ensureModel(ganttModel, "Line", "DragDependencyLine", model.getDependencyLineLayer(), XPlatDrawingModel.class);
			// The line's box is rounded and at least 1 px each way, and the path is written
			// relative to the box's top-left corner.
			double lineWidth = Math.round(Math.max(Math.abs(arrowOffset - xRotationOffset), 1.0));
			double lineHeight = Math.round(Math.max(Math.abs(verticalCenter - yRotationOffset), 1.0));
			double lineOffsetX = Math.min(arrowOffset, xRotationOffset);
			double lineOffsetY = Math.min(verticalCenter, yRotationOffset);
			String lineGeometry = "M " + (arrowOffset - lineOffsetX) + "," + (verticalCenter - lineOffsetY) + " L " + (xRotationOffset - lineOffsetX) + "," + (yRotationOffset - lineOffsetY);
			lineModel.setDrawing(new XPlatDrawingData(lineGeometry, lineWidth, lineHeight));
			lineModel.setStroke(lineBrush);
			mc.positionModel(lineModel, lineOffsetX, lineOffsetY, lineWidth, lineHeight);
		}
		else
		{
			recycleModel(ganttModel, mc, model.getDependencyLineLayer(), "DragDependencyLine", "Line", XPlatDrawingModel.class);
			recycleModel(ganttModel, mc, model.getDependencyLineLayer(), "DragDependencyLine", "Arrow", XPlatDrawingModel.class);
		}
	}
	/**
	 * Returns a text model for non-empty text, updating colour and font and remeasuring only when
	 * the model reports its font or text dirty. Width and height are ceiled. Empty text recycles
	 * the model only when dirty is true; otherwise it returns null and leaves any existing model
	 * in place.
	 */
	private XPlatTextModel ensureBarText(XPlatVisualModel xpm, XPlatModelController mc, XPlatModelLayer layer, String barKey, String tag, String text, boolean dirty, XPlatFontInfo textFontInfo, XPlatBrush textColor, IXPlatTextMeasureEngine measureEngine)
	{
		XPlatTextModel result = null;
		if (!GanttStringUtilities.isNullOrEmpty(text))
		{
			XPlatTextModel textModel = mc.ensureTextModel(xpm, barKey, tag, layer, text);
			textModel.setTextColor(textColor);
			textModel.setFontInfo(textFontInfo);
			boolean fontDirty = textModel.isDirtyById(XPlatTextModel.fontInfoPropertyId);
			boolean textDirty = textModel.isDirtyById(XPlatTextModel.textPropertyId);
			if (fontDirty || textDirty)
			{
				// A text or font change alters the width, but only a font change alters the
				// height.
				textModel.setPreferredWidth(Math.ceil(measureEngine.getTextWidth(textModel.getText(), textModel.getFontInfo())));
			}
			if (fontDirty)
			{
				textModel.setPreferredHeight(Math.ceil(measureEngine.getFontHeight(textModel.getFontInfo())));
			}
			result = textModel;
		}
		else if (dirty)
		{
			recycleModel(xpm, mc, layer, tag, barKey, XPlatTextModel.class);
		}
		return result;
	}
	/**
	 * Returns a model only when the shape is present and non-empty. The fill becomes the
	 * background and the border brush is stored in the text colour, which positionItems copies
	 * into the border for bar bodies; otherwise any old model is recycled.
	 */
	private XPlatModelBase ensureShape(XPlatVisualModel xpm, XPlatModelController mc, XPlatModelLayer layer, String barKey, String tag, BarShapeImplementation shapeImpl, Class<?> type)
	{
		XPlatModelBase result = null;
		if (shapeImpl != null && !GanttStringUtilities.isNullOrEmpty(shapeImpl.getShape()))
		{
			XPlatModelBase model = mc.ensureModel(xpm, barKey, tag, layer, type);
			model.setBackground(shapeImpl.getFill());
			model.setTextColor(shapeImpl.getBorder());
			result = model;
		}
		else
		{
			recycleModel(xpm, mc, layer, tag, barKey, type);
		}
		return result;
	}
	/**
	 * Diameter of a circle around the text box, using the height but limiting it to 1.5 times the
	 * width. For example, 7 x 12 gives 10.5 * sqrt(2), about 14.85.
	 */
	private static double calculateCircleDiameter(double textWidth, double textHeight)
	{
		double minTextDim = Math.min(textHeight, (1.5 * textWidth));
		return minTextDim * Math.sqrt(2.0);
	}
}
