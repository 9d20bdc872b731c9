/*
 * Indicator visualization whose notice lines describe a target. The first line reads "versus" plus
 * the first target field's caption, and the second line is the localized date filter type. Both
 * return null when the visualization has no widget wrapper.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;

public class IndicatorTargetVisualization extends IndicatorVisualization
{
	@Override
	protected String getNoticeTextFirstLine(){
		if(widgetWrapper == null) {
			return null;
		}
		IndicatorTargetVisualizationDataSpec vizSpec = (IndicatorTargetVisualizationDataSpec)widgetWrapper.widget.getVisualizationDataSpec();
		// With no target configured, there is no first notice line.
		if(vizSpec.getTarget().size()== 0){
			return null;
		}
		else {
			// Only the first target field is named, even if several are configured.
			MeasureColumnSpec targetField = vizSpec.getTarget().get(0); 
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorVisualizationVersus) + " " + targetField.getDisplayCaption();
		}
	}
	
	@Override
	protected String getNoticeTextSecondLine() {
		if(widgetWrapper == null){
			return null;
		}
		IndicatorTargetVisualizationDataSpec vizSpec =(IndicatorTargetVisualizationDataSpec) widgetWrapper.widget.getVisualizationDataSpec();
		
		// The serialized date filter type string is used directly as the localization key.
		String filterFormatId = DashboardEnumSerialization.writeIndicatorTargetDateFilterType(vizSpec.getDateFilterType());
        return NativeEMLocalizeUtil.localize(filterFormatId);

	}
}
