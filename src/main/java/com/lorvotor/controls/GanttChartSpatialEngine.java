/*
 * After the base layout invalidation, grows the model's absolute height by the item manager's
 * total height whenever the view has a manager.
 */
package com.lorvotor.controls;

class GanttChartSpatialEngine extends TimescaleSpatialEngine
{
	@Override
	public void invalidateLayoutData(TimescaleView view, TimescaleVisualModel model, double width, double height)
	{
		super.invalidateLayoutData(view, model, width, height);
		GanttItemManager manager = ((GanttChartViewBase)view).getItemManager();
		if (manager != null)
			model.setAbsoluteHeight(model.getAbsoluteHeight() + manager.getTotalHeight());
	}
}
