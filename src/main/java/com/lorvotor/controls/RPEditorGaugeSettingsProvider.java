/*
 * Builds the gauge visualization's editor rows and ties each row to callbacks. A setup callback
 * copies model values into an RPEditorSettingsInfo, and a changed callback writes edits back and
 * calls notifySettingsUpdated. Single value views get a conditional formatting switch; other views
 * get min/max limits and a comparison type. Every view gets three band rows whose thresholds come
 * from bands 0 and 1. Band color and shape are edited in a popup: a clone of the band is kept when
 * it opens and compared when it closes. The code reads bands 0 to 2 without checking the list
 * size.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BandBase;
import com.lorvotor.reportplus.dashboardmodel.Bound;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBoundValueType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardGaugeViewType;
import com.lorvotor.reportplus.dashboardmodel.DashboardShapeType;
import com.lorvotor.reportplus.dashboardmodel.GaugeBand;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class RPEditorGaugeSettingsProvider extends RPEditorBaseSettingsProvider
{
	/**
	 * Carries the band index into the popup close callback.
	 */
	class ColorShapePickerState
	{
		public int index;
	}
	/**
	 * Content of the most recently opened color/shape popup; each open replaces it.
	 */
	RPEditorSettingsView _bandsView;
	/**
	 * Snapshot of the band being edited, taken when its popup opens and compared in
	 * bandConfigClosed. Only the latest popup's snapshot is kept.
	 */
	GaugeBand _preEditBand;
	
	/**
	 * The cast assumes the settings given to the constructor are gauge settings.
	 */
	public GaugeVisualizationSettings getSettings() { return (GaugeVisualizationSettings)_settings; }
	
	public RPEditorGaugeSettingsProvider(CPViewBase viewBase, VisualizationDataSpec dataSpec, VisualizationSettings settings)
	{
		super(viewBase, dataSpec, settings);
	}
	
	public ArrayList resolveSettingsList()
	{
		// Base rows come first; the gauge-specific rows are appended after them.
		ArrayList settingsList = super.resolveSettingsList();
		
		DashboardGaugeViewType type = getSettings().getViewType();
		
		// Limits
		
		String minValueString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.minValue);
		String limitsTooltip = NativeEMLocalizeUtil.localize(EMLocalizationKeys.limitsTooltip);
		
		// The min and max fields each get one trigger whose value is a localized label; both lists
		// go to createMinMaxProperty.
		ArrayList minTriggers = new ArrayList();
		InteractionTrigger minTrigger = new InteractionTrigger();
		minTrigger.value = NativeEMLocalizeUtil.localize(EMLocalizationKeys.minimumValue);
		minTriggers.add(minTrigger);
		String maxValueString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxValue);
		ArrayList maxTriggers = new ArrayList();
		InteractionTrigger maxTrigger = new InteractionTrigger();
		maxTrigger.value = NativeEMLocalizeUtil.localize(EMLocalizationKeys.maximumValue);
		maxTriggers.add(maxTrigger);
		
		// Single value view swaps the limits and comparison rows for a formatting switch. It also
		// rewrites the band defaults every time the list is built.
		if (type == DashboardGaugeViewType.SINGLE_VALUE)
		{
			settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.conditionalFormatting, "", RPEditorSettingsDisplayValueType.SWITCH, new ObjectBlock() { public void invoke(Object $settingsInfo) { conditionalFormattingEnabledChanged((RPEditorSettingsInfo) $settingsInfo); } }, new ObjectBlock() { public void invoke(Object $settingsInfo) { setupConditionalFormattingEnabled((RPEditorSettingsInfo) $settingsInfo); } }));
			
			ensureSingleValueDefaults();
		}
		else
		{
			settingsList.add(RPEditorSettingsInfo.createMinMaxProperty(EMLocalizationKeys.limits, "", RPEditorSettingsDisplayValueType.MIN_MAX, minValueString, limitsTooltip, minTriggers, maxValueString, limitsTooltip, maxTriggers, new ObjectBlock() { public void invoke(Object $settingsInfo) { limitsChanged((RPEditorSettingsInfo) $settingsInfo); } }, new ObjectBlock() { public void invoke(Object $settingsInfo) { setupLimits((RPEditorSettingsInfo) $settingsInfo); } }));
			
			// Bands
			
			settingsList.add(RPEditorSettingsInfo.createProperty(null, "", RPEditorSettingsDisplayValueType.SPACER, null, null));
			settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.comparisonType, "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() { public void invoke(Object $cell) { showComparisonList((RPEditorSettingsBaseCell) $cell); } }, new ObjectBlock() { public void invoke(Object $settingsInfo) { setupComparison((RPEditorSettingsInfo) $settingsInfo); } }));
		}
		
		// Band rows are disabled only in single value view with formatting switched off; in every
		// other view they are enabled.
		boolean bandDisabled = type == DashboardGaugeViewType.SINGLE_VALUE && !getSettings().getSingleValueFormattingEnabled();
		
		// Needs at least three bands here, otherwise get throws.
		BandBase band0 = (BandBase) getSettings().getGaugeBands().get(0);
		BandBase band1 = (BandBase) getSettings().getGaugeBands().get(1);
		BandBase band2 = (BandBase) getSettings().getGaugeBands().get(2);
		
		String bandValueString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.whenValueIsParam);
		
		// Top band row: the "≥ " trigger is followed by band 0's value, which is edited in the row
		// and written back by bandValueChanged with index 0.
		String triggerTitle = "\u2265 ";
		ArrayList triggers1 = new ArrayList();
		InteractionTrigger trigger1 = new InteractionTrigger(triggerTitle, null);
		triggers1.add(trigger1);
		
		RPEditorSettingsInfo bandItem = RPEditorSettingsInfo.createBandProperty(bandValueString, triggers1, "", RPEditorSettingsDisplayValueType.BAND, new ObjectBlock() { public void invoke(Object $cell) { showColorShapePicker((RPEditorSettingsBandCell) $cell, 0); } }, new ObjectBlock() { public void invoke(Object $settingsInfo) { setupBandValue((RPEditorSettingsInfo) $settingsInfo, 0); } }, new ObjectBlock() { public void invoke(Object $settingsInfo) { bandValueChanged((RPEditorSettingsInfo) $settingsInfo, 0); } });
		bandItem.isDisabled = bandDisabled;
		settingsList.add(bandItem);
		
		// Middle band row has no changed callback, so its range is display only. The lower bound
		// is band 1's value and the upper is band 0's, so a value v falls in this band when band1
		// ≤ v < band0.
		String bandRangeString = bandValueString + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.whenValueAndParam);
		ArrayList triggers2 = new ArrayList();
		InteractionTrigger trigger2 = new InteractionTrigger("\u2265 " + VisualizationHelper.getBandValueString(band1), null);
		triggers2.add(trigger2);
		InteractionTrigger trigger2Upper = new InteractionTrigger("< " + VisualizationHelper.getBandValueString(band0), null);
		triggers2.add(trigger2Upper);
		
		bandItem = RPEditorSettingsInfo.createBandProperty(bandRangeString, triggers2, "", RPEditorSettingsDisplayValueType.BAND, new ObjectBlock() { public void invoke(Object $cell) { showColorShapePicker((RPEditorSettingsBandCell) $cell, 1); } }, new ObjectBlock() { public void invoke(Object $settingsInfo) { setupBandValue((RPEditorSettingsInfo) $settingsInfo, 1); } }, null);
		bandItem.isDisabled = bandDisabled;
		settingsList.add(bandItem);
		
		ArrayList triggers3 = new ArrayList();
		InteractionTrigger trigger3 = new InteractionTrigger("< ", null);
		triggers3.add(trigger3);
		
		// Bottom row shows band 2's color, but its number edits band 1's value (changed index 1),
		// because band 1's threshold is this band's upper bound.
		bandItem = RPEditorSettingsInfo.createBandProperty(bandValueString, triggers3, "", RPEditorSettingsDisplayValueType.BAND, new ObjectBlock() { public void invoke(Object $cell) { showColorShapePicker((RPEditorSettingsBandCell) $cell, 2); } }, new ObjectBlock() { public void invoke(Object $settingsInfo) { setupBandValue((RPEditorSettingsInfo) $settingsInfo, 2); } }, new ObjectBlock() { public void invoke(Object $settingsInfo) { bandValueChanged((RPEditorSettingsInfo) $settingsInfo, 1); } });
		bandItem.isDisabled = bandDisabled;
		settingsList.add(bandItem);
		
		return settingsList;
	}
	
	//#region Setup/Changed
	
	private void ensureSingleValueDefaults()
	{
		// Skipped silently when there are fewer than three bands. All three become number-value
		// bands, and bands with no shape get a circle so the single value indicator has something
		// to draw.
		if(getSettings().getGaugeBands() != null && getSettings().getGaugeBands().size() >= 3)
		{
			for (int i = 0; i < 3; i++)
			{
				BandBase band = (BandBase) getSettings().getGaugeBands().get(i);
				
				band.setType(DashboardBandType.NUMBER_VALUE);
				if(band.getShape() == DashboardShapeType.NONE)
					band.setShape(DashboardShapeType.CIRCLE);
			}
		}
	}
	
	private void setupLimits(RPEditorSettingsInfo settingsInfo)
	{
		// Missing bounds are created lazily as automatic bounds: lowest value for the minimum,
		// highest value for the maximum.
		if(getSettings().getMinimum() == null)
		{
			Bound min = new Bound();
			getSettings().setMinimum(min);
			min.setValueType(DashboardBoundValueType.LOWEST_VALUE);
		}
		
		if(getSettings().getMaximum() == null)
		{
			Bound max = new Bound();
			getSettings().setMaximum(max);
			max.setValueType(DashboardBoundValueType.HIGHEST_VALUE);
		}
		
		// An automatic bound is shown as an empty field (null) rather than its stored value. For
		// example, a minimum of type LOWEST_VALUE displays blank.
		settingsInfo.minValue = (getSettings().getMinimum().getValueType() == DashboardBoundValueType.LOWEST_VALUE) ?  null : getSettings().getMinimum().getValue();
		
		settingsInfo.maxValue = (getSettings().getMaximum().getValueType() == DashboardBoundValueType.HIGHEST_VALUE) ? null : getSettings().getMaximum().getValue();
	}
	
	private void limitsChanged(RPEditorSettingsInfo settingsInfo)
	{   
		// An invalid pair is dropped without notifying, leaving the model unchanged.
		if(!validateMinAndMax(settingsInfo.minValue, settingsInfo.maxValue))
			return;
		
		// getMinimum and getMaximum must be non-null here; setupLimits creates them. Unchanged
		// values return early so no update is sent.
		if(RPEditorSettingsInfo.areValuesEqual(getSettings().getMinimum().getValue(), settingsInfo.minValue) &&
			RPEditorSettingsInfo.areValuesEqual(getSettings().getMaximum().getValue(),settingsInfo.maxValue))
			return;
		
		// A blank input means automatic, any number means a fixed value. For example, min blank
		// and max 100 give LOWEST_VALUE and NUMBER_VALUE 100.
		if(NativeDataLayerUtility.isNull(settingsInfo.minValue))
			getSettings().getMinimum().setValueType(DashboardBoundValueType.LOWEST_VALUE);
		else
			getSettings().getMinimum().setValueType(DashboardBoundValueType.NUMBER_VALUE);
		
		if(NativeDataLayerUtility.isNull(settingsInfo.maxValue))
			getSettings().getMaximum().setValueType(DashboardBoundValueType.HIGHEST_VALUE);
		else
			getSettings().getMaximum().setValueType(DashboardBoundValueType.NUMBER_VALUE);
		
		getSettings().getMinimum().setValue(settingsInfo.minValue);
		getSettings().getMaximum().setValue(settingsInfo.maxValue);
		
		notifySettingsUpdated(true);
	}
	
	private void setupConditionalFormattingEnabled(RPEditorSettingsInfo settingsInfo)
	{
		settingsInfo.displayBool = getSettings().getSingleValueFormattingEnabled();
	}
	
	private void conditionalFormattingEnabledChanged(RPEditorSettingsInfo settingsInfo)
	{
		getSettings().setSingleValueFormattingEnabled(settingsInfo.displayBool);   
		
		notifySettingsUpdated(true);
	}
	
	private void setupComparison(RPEditorSettingsInfo settingsInfo)
	{
		// The comparison type shown is band 0's; comparisonSelected keeps bands 0 and 1 set to the
		// same type.
		BandBase band0 = (BandBase) getSettings().getGaugeBands().get(0);
		settingsInfo.displayString = VisualizationHelper.getDashboardBandTypeString(band0.getType());
	}
	
	private void showComparisonList(RPEditorSettingsBaseCell cell)
	{
		BandBase band0 = (BandBase) getSettings().getGaugeBands().get(0);
		DashboardBandType type = band0.getType();
		
		ArrayList items = new ArrayList();
		// Two choices only: percentage and number value, with the current type marked selected.
		CPPopupListItem percentageItem = createItemForComparisonType(DashboardBandType.PERCENTAGE, type == DashboardBandType.PERCENTAGE, cell.getCurrentHeight());
		items.add(percentageItem);
		CPPopupListItem numberItem = createItemForComparisonType(DashboardBandType.NUMBER_VALUE, type == DashboardBandType.NUMBER_VALUE, cell.getCurrentHeight());
		items.add(numberItem);
		
		cell.showCellPopup(items);
	}
	
	private CPPopupListItem createItemForComparisonType(DashboardBandType bandType, boolean selected, int height)
	{
		String displayString = VisualizationHelper.getDashboardBandTypeString(bandType);
		// The item key is the serialized band type, which comparisonSelected turns back into a
		// type with readBandType.
		String key = DashboardEnumSerialization.writeBandType(bandType);

		return new CPPopupListItem(null,0,displayString, selected, key, height, new CancellableObjectBlock(){ public boolean invoke(Object $itemId) { comparisonSelected((String) $itemId); return true; } });
	}
	
	private void comparisonSelected(String itemId)
	{
		DashboardBandType type = DashboardEnumDeserialization.readBandType(itemId);
		
		BandBase band0 = (BandBase) getSettings().getGaugeBands().get(0);
		BandBase band1 = (BandBase) getSettings().getGaugeBands().get(1);
		
		// Only bands 0 and 1 carry threshold values, so only their types change; band 2's type is
		// left as it is.
		band0.setType(type);
		band1.setType(type);
		
		notifySettingsUpdated(true);
	}
	
	private void showColorShapePicker(RPEditorSettingsBandCell cell, int bandIndex)
	{
		ColorShapePickerState state = new ColorShapePickerState();
		state.index = bandIndex;
		
		// Keep a copy to detect changes when the popup closes
		_preEditBand = getSettings().getGaugeBands().get(state.index);
		// The bands view edits the live band object, so without this clone the close check would
		// compare the band with itself and never see a change.
		_preEditBand = (GaugeBand) _preEditBand.clone();
		
		final boolean isSingleValue = (getSettings().getViewType() == DashboardGaugeViewType.SINGLE_VALUE);
		
		// The popup edits the real band from the settings list; changes apply immediately and the
		// snapshot only decides whether to notify.
		_bandsView = new RPEditorBandsView(null,null,(BandBase) getSettings().getGaugeBands().get(state.index), DashboardThemeManager.getTheme(widgetProxy.themeId), isSingleValue);
		
		int height = _bandsView.getContentHeight();
		// Single value popups use the full cell width; others are capped at densify(190). For
		// example, a 300-wide cell gets min(300, densify(190)).
		int width = isSingleValue ? cell.getCurrentWidth() : Math.min(cell.getCurrentWidth(), NativeUIUtility.utility().densify(190));

		// When the popup closes, bandConfigClosed compares the edited band with the snapshot.
		CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(CPPopupManager.showContentPopup(cell.getButton(), cell, _bandsView,width, height, CPPopupPosition.AUTO, null, null),new ExecutionBlock() { public void invoke() { bandConfigClosed(state.index); } });
	}
	
	private void setupBandValue(RPEditorSettingsInfo settingsInfo, int bandIndex)
	{
		BandBase band = (BandBase) getSettings().getGaugeBands().get(bandIndex);
		// The band color is resolved against the widget's dashboard theme.
		settingsInfo.displayColor = VisualizationHelper.resolveBandColor(band.getColor(), DashboardThemeManager.getTheme(widgetProxy.themeId));
		// In single value view the icon reflects the band's shape, or none; other views always
		// show a filled circle.
		if (getSettings().getViewType() == DashboardGaugeViewType.SINGLE_VALUE)
		{
			if(band.getShape() == DashboardShapeType.NONE)
				settingsInfo.selectionIcon = null;
			else
				settingsInfo.selectionIcon = VisualizationHelper.resolveConditionalFormattingShape(band.getShape());
		}
		else
		{
			settingsInfo.selectionIcon = UIPathIcons.icons().getFilledCircleIcon();
		}
		
		// Band 0 shows its own value and whether it is a percentage. Band 1's row is a range, so
		// it has no editable number.
		if (bandIndex == 0)
		{
			settingsInfo.displayBool = band.getType() == DashboardBandType.PERCENTAGE;
			settingsInfo.displayNumeric = band.getValue();
		}
		else if (bandIndex == 1)
		{
			settingsInfo.displayNumeric = null;
		}
		else if (bandIndex == 2)
		{
			// The lowest band is bounded by the value of band 1
			BandBase band2 = (BandBase) getSettings().getGaugeBands().get(1);
			settingsInfo.displayBool = band2.getType() == DashboardBandType.PERCENTAGE;
			settingsInfo.displayNumeric = band2.getValue();
		}
	}
	
	private void bandValueChanged(RPEditorSettingsInfo settingsInfo, int bandIndex)
	{
		BandBase band0 = (BandBase) getSettings().getGaugeBands().get(0);
		BandBase band1 = (BandBase) getSettings().getGaugeBands().get(1);
		
		// A cleared value sends notifySettingsUpdated(false) and keeps the stored value.
		if (NativeDataLayerUtility.isNull(settingsInfo.displayNumeric))
		{
			notifySettingsUpdated(false);
			return;
		}
		else if (bandIndex == 0)
		{
			// The new band 0 value is checked as the upper bound against band 1's value as the
			// lower; a rejected or unchanged value returns without notifying.
			if(!validateMinAndMax(band1.getValue(), settingsInfo.displayNumeric))
				return;

			if(RPEditorSettingsInfo.areValuesEqual(band0.getValue(), settingsInfo.displayNumeric))
				return;
			
			band0.setValue(settingsInfo.displayNumeric);
		}
		else if (bandIndex == 1)
		{
			// The new band 1 value is checked as the lower bound against band 0's value as the
			// upper.
			if(!validateMinAndMax(settingsInfo.displayNumeric, band0.getValue()))
				return;

			if(RPEditorSettingsInfo.areValuesEqual(band1.getValue(), settingsInfo.displayNumeric))
				return;
			
			band1.setValue(settingsInfo.displayNumeric);
		}
		
		notifySettingsUpdated(true);
	}

	private void bandConfigClosed(int bandIndex)
	{
		GaugeBand band = getSettings().getGaugeBands().get(bandIndex);
		
		// Only a change of color or shape triggers a full update; closing an unchanged popup sends
		// nothing.
		boolean needsUpdate = (band.getColor() != _preEditBand.getColor()) || (band.getShape() != _preEditBand.getShape());
		
		if (needsUpdate)
			notifySettingsUpdated(true);
	}
	
	//#endregion
}
