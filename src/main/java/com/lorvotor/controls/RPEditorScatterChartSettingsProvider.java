/*
 * Extends the chart settings list with per-axis entries for a scatter chart. For each of the X and
 * Y axes it appends a scale property, using a linear or logarithmic popup, and a min/max bounds
 * property. The X axis reads and writes the settings' right-axis values, and the Y axis the
 * left-axis values. Each property gets a setup callback that loads its current values and a change
 * callback that writes them back and calls notifySettingsUpdated.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;

import java.util.ArrayList;

public class RPEditorScatterChartSettingsProvider extends RPEditorChartSettingsProvider
{
	public RPEditorScatterChartSettingsProvider(CPViewBase hostView, VisualizationDataSpec dataSpec, VisualizationSettings settings)
	{
		super(hostView, dataSpec, settings);
	}
	
	@Override
	public ArrayList resolveSettingsList()
	{
		ArrayList settingsList = super.resolveSettingsList();
		
		this.getSettings().getChartType();
		
			// The X-axis entries are appended before the Y-axis entries, after everything the base
			// provider supplies.
			addAxisConfigSettings(true, settingsList);
			addAxisConfigSettings(false, settingsList);

		return settingsList;
	}
	
	class AddAxisConfigSettingsState{ public boolean isXAxis; }
	private void addAxisConfigSettings(boolean isXAxis, ArrayList settingsList) {	
		final AddAxisConfigSettingsState state = new AddAxisConfigSettingsState();
		state.isXAxis = isXAxis;
		
		String localizationKey = state.isXAxis ? EMLocalizationKeys.xAxis : EMLocalizationKeys.yAxis;
		String axisLocalizationKey = NativeEMLocalizeUtil.localize(localizationKey);
		
		String localizationKey2 = EMLocalizationKeys.axis;
		
		String localizationKey3 = EMLocalizationKeys.axisBounds;
		
		// The first callback receives the cell and shows the scale list. The second receives the
		// settings info and fills in its display text.
		settingsList.add(RPEditorSettingsInfo.createProperty(localizationKey2, axisLocalizationKey, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock(){

			@Override
			public void invoke(Object p) {
				showAxisList((RPEditorSettingsBaseCell)p, state.isXAxis);				
			}}, 
			new ObjectBlock(){

				@Override
				public void invoke(Object o) {
					setupLogarithmic((RPEditorSettingsInfo)o, state.isXAxis);
				}}));
		
		String autoString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.auto);
		
		String tooltipStringMinValue = NativeEMLocalizeUtil.localize(EMLocalizationKeys.axisBoundsTooltip);
		String tooltipStringMaxValue = NativeEMLocalizeUtil.localize(EMLocalizationKeys.axisBoundsMaxTooltip);
		
		// There is a single rule whose value is the localized auto text, and the same rule list is
		// passed for both the min and max fields.
		ArrayList validationRules = new ArrayList();
		InteractionTrigger rule = new InteractionTrigger();
		rule.value =  autoString;
		validationRules.add(rule);
		settingsList.add(RPEditorSettingsInfo.createMinMaxProperty(localizationKey3, axisLocalizationKey, RPEditorSettingsDisplayValueType.MIN_MAX, autoString, tooltipStringMinValue, validationRules, autoString, tooltipStringMaxValue, validationRules, new ObjectBlock(){
			@Override
			public void invoke(Object o) {
				axisBoundsChanged((RPEditorSettingsInfo)o, state.isXAxis);
				
			}}, new ObjectBlock(){
			@Override
			public void invoke(Object o) {
				setupAxisBounds((RPEditorSettingsInfo)o, state.isXAxis);
				
			}}));
	}

	private void setupLogarithmic(RPEditorSettingsInfo settingsInfo, boolean isXAxis) {	
		boolean current = false;
		
		if (isXAxis)
			current = this.getSettings().getRightAxisLogarithmic();
		else
			current = this.getSettings().getLeftAxisLogarithmic();
			
		// The display string is the localized name of the current scale: logarithmic when the flag
		// is true, linear otherwise.
		settingsInfo.displayString = NativeEMLocalizeUtil.localize(current ? EMLocalizationKeys.logarithmic : EMLocalizationKeys.linear);
		
	}

	private void showAxisList(RPEditorSettingsBaseCell cell, boolean isXAxis) {
		ChartVisualizationSettings settings = this.getSettings();
		boolean isLogarithmic = false;
		if (isXAxis )
		{
			isLogarithmic = settings.getRightAxisLogarithmic();
		}
		else
		{
			isLogarithmic = settings.getLeftAxisLogarithmic();
		}
		
		ArrayList<CPPopupListItem> popupItems = new ArrayList<CPPopupListItem>();
		
		String linearText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.linear);
		// Exactly one of the two items is marked selected, decided by the current logarithmic flag
		// of the chosen axis.
		popupItems.add(this.createItemForAxisType(linearText, !isLogarithmic,isXAxis, cell.getCurrentHeight()));
		
		String logarithmicText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.logarithmic);
		popupItems.add(this.createItemForAxisType(logarithmicText, isLogarithmic,isXAxis, cell.getCurrentHeight()));
		cell.showCellPopup(popupItems);
	}
	
	class CreateItemForAxisTypeState{
		public boolean isXAxis;		
	}

	private CPPopupListItem createItemForAxisType(String localizedText, boolean isSelected, boolean isXAxis, int itemHeight) {
		final CreateItemForAxisTypeState state = new CreateItemForAxisTypeState();
		state.isXAxis = isXAxis;
		
		CPPopupListItem popupItem = new CPPopupListItem(null, 0, localizedText, isSelected, localizedText, itemHeight, new CancellableObjectBlock(){

			@Override
			public boolean invoke(Object selectedItem) {
				logarithmicChanged((String)selectedItem, state.isXAxis);
				return true;
				
			}});
		
		return popupItem;
	}

	private void logarithmicChanged(String newValue, boolean isXAxis) {
		if (isXAxis)
		{
			// The chosen item's value is its localized text, so it is compared against the
			// localized logarithmic string. Any other value, including linear, sets the flag to
			// false.
			this.getSettings().setRightAxisLogarithmic(newValue.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.logarithmic)));
		}
		else
		{
			this.getSettings().setLeftAxisLogarithmic(newValue.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.logarithmic)));
		}
		
		// The settings update is sent on every pick, even when the same scale is chosen again.
		this.notifySettingsUpdated(true);
	}
	
	private void setupAxisBounds(RPEditorSettingsInfo settingsInfo, boolean isXAxis) {
	
		 if (isXAxis)
		 {
			 // The current stored bounds are copied into the info so the min/max fields start from
			 // them.
			 settingsInfo.minValue = this.getSettings().getRightAxisMinValue();
			 settingsInfo.maxValue = this.getSettings().getRightAxisMaxValue();
			 
		 }
		 else
		 {
			 settingsInfo.minValue = this.getSettings().getLeftAxisMinValue();
			 settingsInfo.maxValue = this.getSettings().getLeftAxisMaxValue();
		 }
		 
		 
	}
	
	private void axisBoundsChanged(RPEditorSettingsInfo settingsInfo, boolean isXAxis) {
		// When validation fails, the settings stay untouched and no update is sent.
		boolean validNumbers = this.validateMinAndMax(settingsInfo.minValue, settingsInfo.maxValue);
		if (!validNumbers)
		{
			return;
		}
		 
		 boolean changed = false;
	
		 if (isXAxis)
		 {
			 // Both bounds are written when either one differs. For example, the stored pair 0..10
			 // against an entered pair 0..20 counts as changed, while an identical pair does not.
			 changed = !RPEditorSettingsInfo.areValuesEqual(this.getSettings().getRightAxisMinValue(), settingsInfo.minValue) || !RPEditorSettingsInfo.areValuesEqual(this.getSettings().getRightAxisMaxValue(), settingsInfo.maxValue);
			 if (changed) {
				this.getSettings().setRightAxisMinValue(settingsInfo.minValue);
				this.getSettings().setRightAxisMaxValue(settingsInfo.maxValue);
			 }
		 }
		 else
		 {
			 changed = !RPEditorSettingsInfo.areValuesEqual(this.getSettings().getLeftAxisMinValue(), settingsInfo.minValue) || !RPEditorSettingsInfo.areValuesEqual(this.getSettings().getLeftAxisMaxValue(), settingsInfo.maxValue);
				 if (changed) {
				this.getSettings().setLeftAxisMinValue(settingsInfo.minValue);
				this.getSettings().setLeftAxisMaxValue(settingsInfo.maxValue);
				 }
		 }
		 
		 // An update is sent only when a bound actually changed, so re-entering the same values
		 // triggers nothing.
		 if (changed) this.notifySettingsUpdated(true);
		
	}
	
}
