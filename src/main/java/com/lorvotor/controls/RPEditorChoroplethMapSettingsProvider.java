/*
 * Builds the editor's settings rows for a choropleth map visualization and connects each row to
 * the field it edits in ChoroplethMapVisualizationSettings. resolveSettingsList adds rows after
 * the base provider's rows. Each row has a setup callback that copies the stored value into the
 * row info for display, and an action callback that opens a color picker or a popup list. Each
 * selection handler writes the picked value back into the settings and then calls
 * notifySettingsUpdated(true). Which rows appear depends on whether the data spec has a map color
 * and on whether the region's map info allows labels.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardChoroplethMapColorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;

import java.util.ArrayList;

/**
 * Casts _vizSpec and _settings to the choropleth types in several places, so it must be built with
 * a ChoroplethMapVisualizationDataSpec and ChoroplethMapVisualizationSettings or those casts throw
 * ClassCastException.
 */
public class RPEditorChoroplethMapSettingsProvider extends RPEditorBaseSettingsProvider
{	
	//region Initializations
	public RPEditorChoroplethMapSettingsProvider(CPViewBase parentView, VisualizationDataSpec vizSpec, VisualizationSettings settings)
	{
		super(parentView, vizSpec, settings);
	}
	
	/**
	 * Each call to resolveSettingsList assigns only one of these two, chosen by whether the data
	 * spec's map color is null.
	 */
	private RPEditorSettingsInfo _colorAs, _choroplethMapColorType;
	/**
	 * Set each time the color row is tapped; colorPickerValueChanged reads the chosen index from
	 * it, so it must be assigned before the picker can report a change.
	 */
	private CPColorListView _colorPicker;
	
	@Override
	public ArrayList resolveSettingsList()
	{
		// New rows are appended after the base rows, so the order of the add calls below is the
		// display order.
		ArrayList settingsList = super.resolveSettingsList();
		
		// The category title is localized once and shared by the legend, color and colorization
		// rows so they group under one heading.
		String styleCategory = NativeEMLocalizeUtil.localize(EMLocalizationKeys.style);
		
		// show legend
		settingsList.add(RPEditorSettingsInfo.createProperty(
				EMLocalizationKeys.showLegend, 
				styleCategory, 
				RPEditorSettingsDisplayValueType.BOOL, 
				new ObjectBlock() { @Override public void invoke(Object info){ legendValueChanged((RPEditorSettingsInfo)info); }}, 
				new ObjectBlock() { @Override public void invoke(Object info){ setupShowLegend((RPEditorSettingsInfo)info); }}));
		
		// color
		settingsList.add(RPEditorSettingsInfo.createProperty(
				EMLocalizationKeys.color, 
				styleCategory, 
				RPEditorSettingsDisplayValueType.STRING1, 
				new ObjectBlock() { @Override public void invoke(Object cell){ 
					// A new picker is built for every tap, using the chart colors of the widget's
					// current theme.
					DashboardTheme theme = DashboardThemeManager.getTheme(widgetProxy.themeId); 
					final RPEditorSettingsStringCell _cell = (RPEditorSettingsStringCell)cell; 
					_colorPicker = new CPColorListView(theme.getChartColors(), new ExecutionBlock() { @Override public void invoke() {
						colorPickerValueChanged(); }}); 
					_colorPicker.setIsFocusable(true); 
					// The modulo wraps a stored index that runs past the palette: with 10 theme
					// colors, a resolved index of 12 preselects index 2.
					_colorPicker.setColorAtIndex(getSettings().getResolvedColorIndex() % theme.getChartColors().length); 
					// The column count feeds calculateWidth and the width feeds calculateHeight,
					// so the columns and padding must be set before the size is computed.
					_colorPicker.numberOfColumns = 5; 
					_colorPicker.setSidePadding(ThemeManager.theme().getPadding20());
					int width = _colorPicker.calculateWidth(5); 
					int height = _colorPicker.calculateHeight(width); 
					// The popup is anchored to the cell's own button and opens below it.
					CPPopupManager.showContentPopup(_cell.getButton(), _cell.getButton(), _colorPicker, width, height, CPPopupPosition.BELOW, 
							null, null); }}, 
				new ObjectBlock() { @Override public void invoke(Object info){ setupColor((RPEditorSettingsInfo)info); }}));
		
		// color as
		if (((ChoroplethMapVisualizationDataSpec)_vizSpec).getMapColor() == null)
		{
			// With no map color in the data spec, the row chooses a colorization style; otherwise
			// the else branch offers a highest/lowest "color based on" choice instead.
			_colorAs = RPEditorSettingsInfo.createProperty(
					EMLocalizationKeys.colorAs, 
					styleCategory, 
					RPEditorSettingsDisplayValueType.STRING1, 
					new ObjectBlock() { @Override public void invoke(Object cell){ showColorizationList((RPEditorSettingsBaseCell)cell); }}, 
					new ObjectBlock() { @Override public void invoke(Object info){ setupColorization((RPEditorSettingsInfo)info); }});
			
			settingsList.add(_colorAs);
		}
		else
		{
			_choroplethMapColorType = RPEditorSettingsInfo.createProperty(
					EMLocalizationKeys.colorBasedOn, 
					styleCategory, 
					RPEditorSettingsDisplayValueType.STRING1, 
					new ObjectBlock() { @Override public void invoke(Object cell){ showChoroplethMapColorTypeList((RPEditorSettingsBaseCell)cell); }}, 
					new ObjectBlock() { @Override public void invoke(Object info){ setupChoroplethMapColorType((RPEditorSettingsInfo)info); }});
			
			settingsList.add(_choroplethMapColorType);
		}
		
		// show labels
		MapDataSourceInfo info = MapFileDataStore.getInstance() != null ? MapFileDataStore.getInstance().getInfo(getSettings().getRegion()) : null;
		
		String labelsCategory = NativeEMLocalizeUtil.localize(EMLocalizationKeys.labels);
		
		if (info == null || info.getCanShowLabels())
		{
			settingsList.add(RPEditorSettingsInfo.createProperty(
					EMLocalizationKeys.showLabels, 
					labelsCategory, 
					RPEditorSettingsDisplayValueType.STRING1, 
					new ObjectBlock() { @Override public void invoke(Object cell){ showLabelVisibilityList((RPEditorSettingsBaseCell)cell); }}, 
					new ObjectBlock() { @Override public void invoke(Object info){ setupLabelVisibility((RPEditorSettingsInfo)info); }}));
		
			// labels are
			settingsList.add(RPEditorSettingsInfo.createProperty(
					EMLocalizationKeys.labelsAre, 
					labelsCategory, 
					RPEditorSettingsDisplayValueType.STRING1, 
					new ObjectBlock() { @Override public void invoke(Object cell){ showLabelStyleList((RPEditorSettingsBaseCell)cell); }}, 
					new ObjectBlock() { @Override public void invoke(Object info){ setupLabelStyle((RPEditorSettingsInfo)info); }}));
		}
		else
		{
			// A disabled LABEL row with no callbacks, shown in place of both label rows when the
			// region's info says labels can't be shown.
			RPEditorSettingsInfo labelsNotSupportedInfo = RPEditorSettingsInfo.createProperty(
					EMLocalizationKeys.labelsNotSupported, 
					labelsCategory, 
					RPEditorSettingsDisplayValueType.LABEL, 
					null, 
					null);
			labelsNotSupportedInfo.isDisabled = true;
			settingsList.add(labelsNotSupportedInfo);
		}
		
		// language of data
		settingsList.add(RPEditorSettingsInfo.createProperty(
				EMLocalizationKeys.languageOfDataSettingText, 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.language), 
				RPEditorSettingsDisplayValueType.STRING1, 
				new ObjectBlock() { @Override public void invoke(Object cell){ showDataLanguageList((RPEditorSettingsBaseCell)cell); }}, 
				new ObjectBlock() { @Override public void invoke(Object info){ setupDataLanguage((RPEditorSettingsInfo)info); }}));
		
		return settingsList;
	}
	
	//endregion Initializations
	
	//region Settings
	
	public ChoroplethMapVisualizationSettings getSettings()
	{
		// Every getter and setter call in this class goes through this cast of the shared
		// base-class settings.
		return (ChoroplethMapVisualizationSettings)_settings;
	}
	
	//endregion Settings
	
	//region Show Legend
	
	private void setupShowLegend(RPEditorSettingsInfo info)
	{
		// Setup copies stored state into the row; legendValueChanged copies the toggled value back
		// the other way.
		info.displayBool = getSettings().getShowLegends();
	}
	
	private void legendValueChanged(RPEditorSettingsInfo info)
	{
		this.getSettings().setShowLegends(info.displayBool);
		notifySettingsUpdated(true);
	}

	//endregion Show Legend
	
	//region Color

	private void setupColor(RPEditorSettingsInfo info)
	{
		// color
		DashboardTheme theme = DashboardThemeManager.getTheme(this.widgetProxy.themeId);
		// Uses the same wrapped index as the picker, so the row's icon and the picker's
		// preselected swatch always match.
		info.colorIndex = getSettings().getResolvedColorIndex() % theme.getChartColors().length;
		info.colors = theme.getChartColors();
		info.selectionIcon = UIPathIcons.icons().getFilledCircleIcon();
		// The filled circle icon takes the palette color at the wrapped index, so the row previews
		// the current color.
		info.selectionIconColor = info.colors[info.colorIndex];
		info.selectionIconOutlineOnly = false;
	}

	private void colorChanged(RPEditorSettingsInfo info)
	{
		getSettings().setColorIndex(info.colorIndex);
		notifySettingsUpdated(true);
	}
	
	//endregion Color
	
	//region Color Picker
	
	private void colorPickerValueChanged()
	{
		// The index is stored before the popup closes and before listeners are notified, so
		// anything that reacts to the update sees the new color.
		getSettings().setColorIndex(_colorPicker.getColorIndex());
		CPPopupManager.closeTopMostPopup(true);
		notifySettingsUpdated(true);
	}
	
	//endregion Color Picker
		
	//region Colorization
	
	private void setupColorization(RPEditorSettingsInfo info)
	{
		// The style is stored as a string; the helper converts it to the enum so it can be shown
		// with a localized label.
		MapColorizationType colorizationType = VisualizationHelper.getColorizationType(getSettings().getColorizationStyle());
		info.displayString = getLocalizedColorizationType(colorizationType);
	}

	private void showColorizationList(RPEditorSettingsBaseCell cell)
	{
		ArrayList items = new ArrayList();
		MapColorizationType currentType = VisualizationHelper.getColorizationType(this.getSettings().getColorizationStyle());

		// Each item is marked selected by comparing its type with the stored type, and takes the
		// cell's current height as its row height.
		items.add(createItemForColorizationType(MapColorizationType.RANGE_OF_VALUES, currentType == MapColorizationType.RANGE_OF_VALUES, cell.getCurrentHeight()));
		items.add(createItemForColorizationType(MapColorizationType.SINGLE, currentType == MapColorizationType.SINGLE, cell.getCurrentHeight()));
		
		// The interpolation option is offered only while a debugger is attached.
		if (NativeCoreUtility.isDebuggerAttached())
			items.add(createItemForColorizationType(MapColorizationType.INTERPOLATION, currentType == MapColorizationType.INTERPOLATION, cell.getCurrentHeight()));

		cell.showCellPopup(items);
	}

	private CPPopupListItem createItemForColorizationType(MapColorizationType type, boolean isSelected, int height)
	{
		// The item gets both the localized label and the string form; its callback casts its
		// argument to String and stores it unchanged as the colorization style.
		String text = VisualizationHelper.getColorizationTypeString(type);
		return new CPPopupListItem(
				null, 0,
				getLocalizedColorizationType(type),
				isSelected,
				text,
				height, new CancellableObjectBlock() { @Override public boolean invoke(Object value1) { colorizationTypeSelected((String)value1); return true; }});
	}

	private void colorizationTypeSelected(String item)
	{
		// No check is made here; any string passed in is stored as the style.
		getSettings().setColorizationStyle(item);
		notifySettingsUpdated(true);
	}
	
	/**
	 * Returns an empty string for any type not listed in the switch.
	 */
	private String getLocalizedColorizationType(MapColorizationType type)
	{
		switch (type)
		{
			case RANGE_OF_VALUES:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.rangeOfValues);
			case SINGLE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.singleColor);
			case INTERPOLATION:
				return "Interpolation of Values";			
		}
		
		return "";
	}
	
	//endregion Colorization

	//region Label Visibility

	private void setupLabelVisibility(RPEditorSettingsInfo info)
	{
		// Same string-to-enum-to-label path as the colorization row, applied to label visibility.
		ChoroplethLabelVisibility labelVisibility = VisualizationHelper.getChoroplethLabelVisibility(getSettings().getLabelVisibility());
		info.displayString = getLocalizedLabelVisibility(labelVisibility);
	}

	private void showLabelVisibilityList(RPEditorSettingsBaseCell cell)
	{
		ArrayList items = new ArrayList();		
		ChoroplethLabelVisibility currentLabelVisibility = VisualizationHelper.getChoroplethLabelVisibility(this.getSettings().getLabelVisibility());
		
		// All three visibility choices are always offered, in this fixed order.
		items.add(createItemForLabelVisibility(ChoroplethLabelVisibility.NONE, currentLabelVisibility == ChoroplethLabelVisibility.NONE, cell.getCurrentHeight()));
		items.add(createItemForLabelVisibility(ChoroplethLabelVisibility.HAS_VALUES, currentLabelVisibility == ChoroplethLabelVisibility.HAS_VALUES, cell.getCurrentHeight()));
		items.add(createItemForLabelVisibility(ChoroplethLabelVisibility.ALL, currentLabelVisibility == ChoroplethLabelVisibility.ALL, cell.getCurrentHeight()));
		
		cell.showCellPopup(items);
	}

	private CPPopupListItem createItemForLabelVisibility(ChoroplethLabelVisibility visibility, boolean isSelected, int height)
	{
		// The string form becomes the item's value, and labelVisibilitySelected stores that string
		// back into the settings.
		String text = VisualizationHelper.getChoroplethLabelVisibilityString(visibility);

		return new CPPopupListItem(
				null, 0,
				getLocalizedLabelVisibility(visibility),
				isSelected,
				text,
				height, new CancellableObjectBlock() { @Override public boolean invoke(Object value1) { labelVisibilitySelected((String)value1); return true; }});
	}
	
	private void labelVisibilitySelected(String item)
	{
		getSettings().setLabelVisibility(item);
		notifySettingsUpdated(true);
	}
	
	private String getLocalizedLabelVisibility(ChoroplethLabelVisibility labelVisibility)
	{
		switch (labelVisibility)
		{
			case NONE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
			case HAS_VALUES:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onlyWhenHasValues);
			case ALL:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
		}
		
		return "";
	}
	
	//endregion Label Visibility

	//region Label Style

	private void setupLabelStyle(RPEditorSettingsInfo info)
	{
		ChoroplethLabelStyle labelStyle = VisualizationHelper.getChoroplethLabelStyle(getSettings().getLabelStyle());
		info.displayString = getLocalizedLabelStyle(labelStyle);
	}

	private void showLabelStyleList(RPEditorSettingsBaseCell cell)
	{
		ArrayList items = new ArrayList();
		ChoroplethLabelStyle currentLabelStyle = VisualizationHelper.getChoroplethLabelStyle(this.getSettings().getLabelStyle());

		items.add(createItemForLabelStyle(ChoroplethLabelStyle.ABBREVIATION, currentLabelStyle == ChoroplethLabelStyle.ABBREVIATION, cell.getCurrentHeight()));
		
		// Read once and reused, so the full-name and map-colors options are gated by the same
		// check.
		boolean hasDebugger = NativeCoreUtility.isDebuggerAttached();
		
		if (hasDebugger)
			items.add(createItemForLabelStyle(ChoroplethLabelStyle.FULL_NAME, currentLabelStyle == ChoroplethLabelStyle.FULL_NAME, cell.getCurrentHeight()));
		
		// Abbreviation and values are always listed; full name and map colors depend on the checks
		// around them.
		items.add(createItemForLabelStyle(ChoroplethLabelStyle.VALUES, currentLabelStyle == ChoroplethLabelStyle.VALUES, cell.getCurrentHeight()));
		
		// Map colors needs the same non-null map color that makes resolveSettingsList show the
		// "color based on" row instead of "color as".
		if (hasDebugger && ((ChoroplethMapVisualizationDataSpec)_vizSpec).getMapColor() != null)
			items.add(createItemForLabelStyle(ChoroplethLabelStyle.MAP_COLORS, currentLabelStyle == ChoroplethLabelStyle.MAP_COLORS, cell.getCurrentHeight()));

		cell.showCellPopup(items);
	}

	private CPPopupListItem createItemForLabelStyle(ChoroplethLabelStyle style, boolean isSelected, int height)
	{
		String text = VisualizationHelper.getChoroplethLabelStyleString(style);
		return new CPPopupListItem(
				null, 0,
				getLocalizedLabelStyle(style),
				isSelected,
				text,
				height, new CancellableObjectBlock() { @Override public boolean invoke(Object value1) { labelStyleSelected((String)value1); return true; }});
	}

	private void labelStyleSelected(String item)
	{
		getSettings().setLabelStyle(item);
		notifySettingsUpdated(true);
	}
	
	private String getLocalizedLabelStyle(ChoroplethLabelStyle style)
	{
		switch (style)
		{
			case ABBREVIATION:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.locationAbbreviation);
			case FULL_NAME:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.locationFullName);
			case VALUES:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.values);
			case MAP_COLORS:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.mapColor);
		}
		
		return "";
	}
	
	//endregion Label Style

	//region Choropleth Map Color Type

	private void setupChoroplethMapColorType(RPEditorSettingsInfo info)
	{
		// Unlike the other choices, this setting is held as an enum, so no string conversion is
		// needed to read it.
		DashboardChoroplethMapColorType colorBasedOn = getSettings().getColorBasedOn();
		info.displayString = getLocalizedChoroplethMapColorType(colorBasedOn);
	}

	private void showChoroplethMapColorTypeList(RPEditorSettingsBaseCell cell)
	{
		ArrayList items = new ArrayList();
		DashboardChoroplethMapColorType currentColorBasedOn = this.getSettings().getColorBasedOn();

		items.add(createItemForChoroplethMapColorType(DashboardChoroplethMapColorType.HIGHEST, currentColorBasedOn == DashboardChoroplethMapColorType.HIGHEST, cell.getCurrentHeight()));
		items.add(createItemForChoroplethMapColorType(DashboardChoroplethMapColorType.LOWEST, currentColorBasedOn == DashboardChoroplethMapColorType.LOWEST, cell.getCurrentHeight()));

		cell.showCellPopup(items);
	}

	private CPPopupListItem createItemForChoroplethMapColorType(DashboardChoroplethMapColorType type, boolean isSelected, int height)
	{
		// Serialized here and read back with DashboardEnumDeserialization on selection, so the two
		// must round-trip for the chosen value to be kept.
		String text = DashboardEnumSerialization.writeChoroplethMapColorType(type);
		return new CPPopupListItem(
				null, 0,
				getLocalizedChoroplethMapColorType(type),
				isSelected,
				text,
				height, new CancellableObjectBlock() { @Override public boolean invoke(Object value1) { choroplethMapColorTypeSelected((String)value1); return true; }});
	}

	private void choroplethMapColorTypeSelected(String item)
	{
		getSettings().setColorBasedOn(DashboardEnumDeserialization.readChoroplethMapColorType(item));
		notifySettingsUpdated(true);
	}
	
	private String getLocalizedChoroplethMapColorType(DashboardChoroplethMapColorType type)
	{
		switch (type)
		{
			case HIGHEST:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.highestValue);
			case LOWEST:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowestValue);
		}
		
		return "";
	}
	
	//endregion Choropleth Map Color Type

	//region Data Language

	private void setupDataLanguage(final RPEditorSettingsInfo info)
	{
		// A null or empty data locale falls back to the current supported locale. The label key is
		// "Language_" plus the code, so a locale code of de gives Language_de.
		String selectedLanguage = getSettings().getDataLocale();

		info.displaySubNameLocalizationKey = EMLocalizationKeys.languageOfDataSettingSubText;
		info.displayString = NativeEMLocalizeUtil.localize("Language_" + (CPStringUtility.isNullOrEmpty(selectedLanguage) ? EMLocalizationHelper.getCurrentSupportedLocale() : selectedLanguage));
	}
	
	/**
	 * Holds the cell, the selected language and the item list for the deferred callback in
	 * showDataLanguageList; all fields are filled before that callback is registered.
	 */
	class DataLanguageListContext
	{
		public RPEditorSettingsBaseCell cell;
		public String selectedLanguage;
		public ArrayList items;
	}

	private void showDataLanguageList(final RPEditorSettingsBaseCell cell)
	{
		DataLanguageListContext context = new DataLanguageListContext();
		context.cell = cell;
		context.items = new ArrayList();
		context.selectedLanguage = getSettings().getDataLocale();
		// Uses the same fallback as setupDataLanguage, so the popup marks the same language the
		// row displays.
		if (CPStringUtility.isNullOrEmpty(context.selectedLanguage))
		{
			context.selectedLanguage = EMLocalizationHelper.getCurrentSupportedLocale();
		}

		// The list is built and the popup shown only once the store reports it is ready, so the
		// popup can appear later than the tap.
		MapFileDataStore.whenReady("", new ExecutionBlock(){ 
				public void invoke() { 
				// splitString takes an array of separators; the file names are split on dots.
				String[] separator = {"."};
				ArrayList fileNames = MapFileDataStore.getInstance().getLocalizationFileNames();
	
				for (int i = 0; i < fileNames.size(); i++)
				{
					// For example, a name whose parts are p0, de, en, … adds a row for de.
					String[] fileNameSplit = CPStringUtility.splitString((String)fileNames.get(i), separator);
					// the second part of the file name is the language; only files whose third part is "en" are listed
					if (fileNameSplit[2].equals("en")) {
						// A row is marked selected when its language code equals the stored or
						// fallback language.
						context.items.add(createItemForDataLanguage(fileNameSplit[1], CPStringUtility.areStringsEqual(context.selectedLanguage, fileNameSplit[1]), context.cell.getCurrentHeight()));
					}
				}
	
				// The popup is shown even if no file name matched, in which case the list is
				// empty.
				context.cell.showCellPopup(context.items);
		}});
	}

	private CPPopupListItem createItemForDataLanguage(String item, boolean isSelected, int height)
	{
		// The visible label is localized from the language code, while the raw code is the item's
		// value passed to dataLanguageSelected.
		return new CPPopupListItem(
				null, 0,
				NativeEMLocalizeUtil.localize("Language_" + item),
				isSelected,
				item,
				height, new CancellableObjectBlock() { @Override public boolean invoke(Object value) { dataLanguageSelected((String)value); return true; }});
	}

	private void dataLanguageSelected(String item)
	{
		// The locale is stored at once, but notifySettingsUpdated is called only after the
		// localization info for that language with "en" reports that its local file is available.
		getSettings().setDataLocale(item);
		MapFileDataStore.getInstance().getLocalizationInfo(item, "en").whenLocalFileAvailable(new ExecutionBlock() { @Override public void invoke() { notifySettingsUpdated(true); }});
	}
	
	//endregion Data Language
}
