/*
 * Builds the editor's settings rows for a scatter-map visualization and writes the user's edits
 * back into its settings object. resolveSettingsList works out a colorization kind from the data
 * spec and the stored mode. It then appends rows for the legend, the colorization mode, the start
 * color, marker variety, three conditional-formatting bands, a tile-provider message, image tiles
 * and the zoom threshold. Each row carries a block run on change or click and a block that fills
 * in its display values; the handlers update getSettings() and call notifySettingsUpdated. The
 * band handlers share _cfSpec, which resolveSettingsList must set before any band row is set up or
 * clicked.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BandBase;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingBand;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardScatterMapColorizationModeType;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class RPEditorScatterMapSettingsProvider extends RPEditorBaseSettingsProvider
{
	/**
	 * Palette popup built on each start-color click; colorPickerValueChanged reads the chosen
	 * index from it, so it must hold the picker that is currently open.
	 */
	private CPColorListView _colorPicker;
	/**
	 * Band editor shown in the color/shape popup; it is built over the live band, so its edits
	 * land directly in _cfSpec.
	 */
	RPEditorSettingsView _bandsView;
	/**
	 * Tile-provider state rebuilt on every resolveSettingsList call; the message row and its click
	 * handler both read it.
	 */
	private MapTileProviderInfo _tileProviderInfo;
	/**
	 * Conditional-formatting spec whose band list is indexed 0 and 1 by the handlers below. It is
	 * kept across rebuilds, so a spec created earlier is reused if the settings lose theirs.
	 */
	ConditionalFormattingSpec _cfSpec;
	/**
	 * Clone of the band taken when the color/shape popup opens; bandConfigClosed compares the
	 * edited band against it.
	 */
	ConditionalFormattingBand _preEditBand;
	
	/**
	 * Id of the open comparison-type popup, stored after the popup is shown so that the selection
	 * block can close it later.
	 */
	String _optionPopupId;
	
	public RPEditorScatterMapSettingsProvider(CPViewBase parentView, VisualizationDataSpec vizSpec, VisualizationSettings settings)
	{
		super(parentView, vizSpec, settings);
	}

	/**
	 * Appends this visualization's rows to the base list in display order; which rows appear
	 * depends on the colorization kind derived below. Rows that share a group label (style,
	 * conditional formatting, background) are passed the same localized string.
	 */
	@Override
	public java.util.ArrayList resolveSettingsList()
	{
		// Holder for the workspace. A local captured by an anonymous block must be effectively
		// final, and the workspace is reassigned when the first lookup fails, so the block reads
		// it through this final object instead.
		class ResolveSettingsListCapture
		{
			public EMWorkspaceBase workspace;
		}
		final ResolveSettingsListCapture capture = new ResolveSettingsListCapture();
		
		java.util.ArrayList settingsList = super.resolveSettingsList();
		
		ScatterMapVisualizationDataSpec vizSpec = (ScatterMapVisualizationDataSpec)this._vizSpec;
		
		// Stays SINGLE unless one of the branches below applies. Example: color by value with an
		// empty map-color list also stays SINGLE.
		MapColorizationType colorizationType = MapColorizationType.SINGLE;
		
		
		// Color by value with at least one map color gives CONDITIONAL_FORMATTING when the stored
		// mode asks for it and RANGE_OF_VALUES otherwise, even when the stored mode is SINGLE.
		// Color by category only needs a non-null category.
		if(vizSpec.getIsColorByValue())
		{
			if(vizSpec.getMapColor() != null && vizSpec.getMapColor().size() > 0)
			{
				if(this.getSettings().getColorizationMode() == DashboardScatterMapColorizationModeType.CONDITIONAL_FORMATTING){
					colorizationType = MapColorizationType.CONDITIONAL_FORMATTING;
				}else{
					colorizationType = MapColorizationType.RANGE_OF_VALUES;
				}
			}
		}
		else
		{
			if(vizSpec.getMapColorCategory() != null)
			{
				
				colorizationType = MapColorizationType.CATEGORY_GROUPING;
			}
		}
		
		String colorLabel = NativeEMLocalizeUtil.localize(EMLocalizationKeys.style);
		
		// The legend row needs a radius, or a non-single kind together with a non-single stored
		// mode. Example: color by value with stored mode SINGLE gives RANGE_OF_VALUES, yet without
		// a radius the legend row is hidden.
		if(vizSpec.getRadius() != null || (colorizationType != MapColorizationType.SINGLE && this.getSettings().getColorizationMode() != DashboardScatterMapColorizationModeType.SINGLE)){
			
			settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.showLegend, 
																		colorLabel, 
																		RPEditorSettingsDisplayValueType.BOOL, 
																		new ObjectBlock()
																		{
																			public void invoke(Object info) { 
																				legendValueChanged((RPEditorSettingsInfo)info);
																			}
																		}, 
																		new ObjectBlock() 
																		{
																			public void invoke(Object info) {
																				setupShowLegend((RPEditorSettingsInfo)info);
																			}
																		}));
		}
		// The mode chooser appears for both value-based kinds, which lets the user switch between
		// range, single and conditional formatting.
		if((colorizationType == MapColorizationType.RANGE_OF_VALUES || colorizationType == MapColorizationType.CONDITIONAL_FORMATTING))
		{
			settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.colorAs, 
																		colorLabel, 
																		RPEditorSettingsDisplayValueType.STRING1, 
																		new ObjectBlock()
																		{
																			public void invoke(Object info) { 
																				showColorizationList((RPEditorSettingsBaseCell)info);
																			}
																		},
																		new ObjectBlock() 
																		{
																			public void invoke(Object info) {
																				setupColorization((RPEditorSettingsInfo)info);
																			}
																		}));
		}
		
		
		// Conditional formatting colors points by its bands, so the single start color is offered
		// only for the other kinds.
		if(colorizationType != MapColorizationType.CONDITIONAL_FORMATTING)
		{
			settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.startColor, 
																	colorLabel, 
																	RPEditorSettingsDisplayValueType.STRING1, 
																	new ObjectBlock()
																	{
																		// Opens a five-column palette below the cell,
																		// pre-selected with the resolved color index wrapped
																		// into the theme's palette. The height comes from
																		// the computed width, so calculateWidth must run
																		// first.
																		public void invoke(Object info) { 
																			DashboardTheme theme = DashboardThemeManager.getTheme(widgetProxy.themeId);
																			RPEditorSettingsStringCell cell = (RPEditorSettingsStringCell)info;
																			_colorPicker = new CPColorListView(theme.getChartColors(), 
																					new ExecutionBlock()
																					{
																						public void invoke()
																						{
																							colorPickerValueChanged();
																						}
																					});
																			_colorPicker.setIsFocusable(true);
																			_colorPicker.setColorAtIndex(getSettings().getResolvedColorIndex() % theme.getChartColors().length);
																			_colorPicker.numberOfColumns = 5;
																			_colorPicker.setSidePadding(ThemeManager.theme().getPadding20());
																			int width = _colorPicker.calculateWidth(5); 
																			int height = _colorPicker.calculateHeight(width);
																			CPPopupManager.showContentPopup(cell.getButton(), cell.getButton(), _colorPicker, width, height, CPPopupPosition.BELOW, null, null);
																		}
																	},
																	new ObjectBlock() 
																	{
																		public void invoke(Object info) {
																			setupColor((RPEditorSettingsInfo)info);
																		}
																	}));
		}
		
		
		
		// Per-category marker shapes only make sense when points are grouped by category.
		if(colorizationType == MapColorizationType.CATEGORY_GROUPING)
		{
			settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.useDifferentMarkers, 
																	colorLabel, 
																	RPEditorSettingsDisplayValueType.BOOL, 
																	new ObjectBlock()
																	{
																		public void invoke(Object info) { 
																			useDifferentMarkersChanged((RPEditorSettingsInfo)info);
																		}
																	}, 
																	new ObjectBlock() 
																	{
																		public void invoke(Object info) {
																			setupUseDifferentMarkers((RPEditorSettingsInfo)info);
																		}
																	}));
		}
		
		if(colorizationType == MapColorizationType.CONDITIONAL_FORMATTING)
		{		
			
			// Guarantees the settings carry a spec before any band row is set up, because
			// setupComparison and setupBandValue index into _cfSpec's bands directly.
			if(getSettings().getConditionalFormatting() == null)
			{
				if(_cfSpec == null)
				{
					_cfSpec = ScatterMapVisualization.createCFSpec();
				}
				getSettings().setConditionalFormatting(_cfSpec);
			}
			else
			{
				_cfSpec = getSettings().getConditionalFormatting();
			}
			
			String conditionalFormattingText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting);
			
			
			settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.comparisonType, 
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting), 
					RPEditorSettingsDisplayValueType.STRING1, 
					new ObjectBlock()
					{
						public void invoke(Object info) { 
							showComparisonList((RPEditorSettingsBaseCell)info);
						}
					},
					new ObjectBlock() 
					{
						public void invoke(Object info) {
							setupComparison((RPEditorSettingsInfo)info);
						}
					}));
			
			String zeroThresholdText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.whenValueIsParam);
			
			
			// First band row: threshold of band 0, shown with a "≥ " prefix; its value edits go to
			// band 0.
			java.util.ArrayList triggerList = new java.util.ArrayList();
			triggerList.add(new InteractionTrigger("\u2265 ", null));
			settingsList.add(RPEditorSettingsInfo.createBandProperty(zeroThresholdText,
					triggerList, 
					conditionalFormattingText,
					RPEditorSettingsDisplayValueType.BAND,
					new ObjectBlock()
					{
						public void invoke(Object info) { 
							showColorShapePicker((RPEditorSettingsBaseCell)info, 0);
						}
					}, 
					new ObjectBlock() 
					{
						public void invoke(Object info) {
							setupBandValue((RPEditorSettingsInfo)info, 0);
						}
					},
					new ObjectBlock() 
					{
						public void invoke(Object info) {
							bandValueChanged((RPEditorSettingsInfo)info, 0);
						}
					}));
			final String displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.whenValueIsParam)  + " " +  NativeEMLocalizeUtil.localize(EMLocalizationKeys.whenValueAndParam);
			// Middle row: no trigger list and no change block, so it only displays. setupBandValue
			// fills in its two triggers from bands 1 and 0.
			settingsList.add(RPEditorSettingsInfo.createBandProperty(displayString,
					null, 
					conditionalFormattingText,
					RPEditorSettingsDisplayValueType.BAND,
					new ObjectBlock()
					{
						public void invoke(Object info) { 
							showColorShapePicker((RPEditorSettingsBaseCell)info, 1);
						}
					}, 
					new ObjectBlock() 
					{
						public void invoke(Object info) {
							setupBandValue((RPEditorSettingsInfo)info, 1);
						}
					}, null));
		
			// Third row: "< " prefix. It is set up from band 1 and its value edits are routed to
			// index 1, so it edits band 1's threshold.
			java.util.ArrayList triggerList2 = new java.util.ArrayList();
			triggerList2.add(new InteractionTrigger("< ", null));
			settingsList.add(RPEditorSettingsInfo.createBandProperty(zeroThresholdText,
					triggerList2, 
					conditionalFormattingText,
					RPEditorSettingsDisplayValueType.BAND,
					new ObjectBlock()
					{
						public void invoke(Object info) { 
							showColorShapePicker((RPEditorSettingsBaseCell)info, 2);
						}
					}, 
					new ObjectBlock() 
					{
						public void invoke(Object info) {
							setupBandValue((RPEditorSettingsInfo)info, 2);
						}
					},
					new ObjectBlock() 
					{
						public void invoke(Object info) {
							bandValueChanged((RPEditorSettingsInfo)info, 1);
						}
					}));
		
		}
	
		String thresholdText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.background);
		
		
		// The workspace is looked up through the parent view's id; if none is found, the user file
		// is used so that MapTileProviderInfo always gets a workspace.
		capture.workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(((RPEditorSettingsView)this._parentView).getWorkspaceId());
		if(capture.workspace == null)
		{
			capture.workspace = EMUserFileManager.getUserFile();
		}
		_tileProviderInfo = new MapTileProviderInfo(capture.workspace, true);
		_tileProviderInfo.getProvider();
		_tileProviderInfo.getToken();
		
		// The provider message row is added only when image tiles are on and the code is not
		// running embedded.
		if(this.getSettings().getShowTileSource() && SdkUtility.isEmbedded() == false){
			String warningText = "";
			
			
			RPEditorSettingsInfo tileWarning = 
					RPEditorSettingsInfo.createProperty(warningText, thresholdText, RPEditorSettingsDisplayValueType.MESSAGE, new ObjectBlock()
					{
						public void invoke(Object info) { 
							tileProviderWarningClicked((RPEditorSettingsBaseCell)info, capture.workspace);
						}
					}, 
					new ObjectBlock() 
					{
						public void invoke(Object info) {
							setupTileProviderWarning((RPEditorSettingsInfo)info);
						}
					});
			
			settingsList.add(tileWarning);
		}
		
		RPEditorSettingsInfo showTileSourceInfo = 
				 RPEditorSettingsInfo.createProperty(EMLocalizationKeys.useImageTiles, 
						 					thresholdText, 
						 					RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock()
				                              {
				                                  public void invoke(Object info) { 
				                                 	 showTileSourceValueChanged((RPEditorSettingsInfo)info);
				                                  }
				                              }, 
				                              new ObjectBlock() 
				                              {
				                                  public void invoke(Object info) {
				                                	  setupShowTileSource((RPEditorSettingsInfo)info);
				                                  }
				                              });
		
		settingsList.add(showTileSourceInfo);
		
		RPEditorSettingsInfo showAtZoomLevelInfo = 
				 RPEditorSettingsInfo.createProperty(EMLocalizationKeys.whenZoomLevelIs, 
						 					thresholdText, 
						 					RPEditorSettingsDisplayValueType.INT_SLIDER, new ObjectBlock()
				                              {
				                                  public void invoke(Object info) { 
				                                 	 showAtZoomLevelSliderChanged((RPEditorSettingsInfo)info);
				                                  }
				                              }, 
				                              new ObjectBlock() 
				                              {
				                                  public void invoke(Object info) 
				                                  {
				                                	  setupShowAtZoomLevelSlider((RPEditorSettingsInfo)info);
				                                  }
				                              });
		
		// The zoom slider stays in the list but is disabled while image tiles are off; toggling
		// the tiles row calls notifySettingsUpdated, which is expected to rebuild this state.
		showAtZoomLevelInfo.isDisabled = !this.getSettings().getShowTileSource();
	
		settingsList.add(showAtZoomLevelInfo);	
		
		return settingsList;
	}
		
	
	/**
	 * Narrows the base settings to the scatter-map type; the constructor's caller must pass
	 * ScatterMapVisualizationSettings or every handler fails on this cast.
	 */
	public ScatterMapVisualizationSettings getSettings()
	{
		return (ScatterMapVisualizationSettings)this._settings;
	}
	
	private void setupShowLegend(RPEditorSettingsInfo info)
	{
		info.displayBool = this.getSettings().getShowLegends(); 
	}
	private void legendValueChanged(RPEditorSettingsInfo info)
	{
		this.getSettings().setShowLegends(info.displayBool); 
		this.notifySettingsUpdated(false);
	}
	
	/**
	 * Wraps the stored index into the theme palette. Example: resolved index 12 with 10 chart
	 * colors selects color 2, and the filled circle icon is tinted with that color.
	 */
	private void setupColor(RPEditorSettingsInfo info)
	{
		DashboardTheme theme = DashboardThemeManager.getTheme(widgetProxy.themeId);
		int colorIndex = this.getSettings().getResolvedColorIndex() % theme.getChartColors().length;
		info.colorIndex = colorIndex;
		info.colors = theme.getChartColors();
		info.selectionIcon = UIPathIcons.icons().getFilledCircleIcon();	
		info.selectionIconColor = info.colors[colorIndex];
		info.selectionIconOutlineOnly = false;
	}
	/**
	 * Stores the picked index, closes the palette popup (the topmost one) and refreshes the
	 * settings.
	 */
	private void colorPickerValueChanged()
	{
		this.getSettings().setColorIndex(_colorPicker.getColorIndex());
		CPPopupManager.closeTopMostPopup(true);
		this.notifySettingsUpdated(false);
	}
	
	private void setupColorization(RPEditorSettingsInfo info)
	{
		info.displayString = getLocalizedColorizationType(this.getSettings().getColorizationMode());
	}

	/**
	 * Offers the three stored modes with the current one checked; each item's value is the
	 * serialized enum string that colorizationTypeSelected reads back.
	 */
	private void showColorizationList(RPEditorSettingsBaseCell cell)
	{
		
		java.util.ArrayList list = new java.util.ArrayList();
		
		DashboardScatterMapColorizationModeType selectedColorization = this.getSettings().getColorizationMode();
		
		list.add(createItemForColorizationType(DashboardScatterMapColorizationModeType.SINGLE, selectedColorization == DashboardScatterMapColorizationModeType.SINGLE, cell.getCurrentHeight()));
		list.add(createItemForColorizationType(DashboardScatterMapColorizationModeType.RANGE, selectedColorization == DashboardScatterMapColorizationModeType.RANGE, cell.getCurrentHeight()));
		list.add(createItemForColorizationType(DashboardScatterMapColorizationModeType.CONDITIONAL_FORMATTING, selectedColorization == DashboardScatterMapColorizationModeType.CONDITIONAL_FORMATTING, cell.getCurrentHeight()));

		cell.showCellPopup(list);
		
	}

	private CPPopupListItem createItemForColorizationType(DashboardScatterMapColorizationModeType magType, boolean isChecked, int itemHeight)
	{		
		return new CPPopupListItem(null, 0, getLocalizedColorizationType(magType), isChecked, DashboardEnumSerialization.writeScatterMapColorizationModeType(magType), itemHeight, new CancellableObjectBlock() {
            public boolean invoke(Object value)
            {
            	colorizationTypeSelected((String)value);
                return true;
            }
         });
	}

	/**
	 * The string arrives from the list item and is turned back into the enum with the matching
	 * deserializer.
	 */
	private void colorizationTypeSelected(String colorizationType){
		this.getSettings().setColorizationMode(DashboardEnumDeserialization.readScatterMapColorizationModeType(colorizationType));
		this.notifySettingsUpdated(true);	
	}
	
	/**
	 * Maps each of the three modes to its label; any other value falls through to an empty string.
	 */
	private String getLocalizedColorizationType(DashboardScatterMapColorizationModeType magType){
		

		switch(magType){
			case RANGE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.rangeOfValues);
			case SINGLE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.singleColor);
			case CONDITIONAL_FORMATTING:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting);
		}
		return "";
	}
	
	/**
	 * The comparison type shown is taken from band 0 only; comparisonSelected keeps bands 0 and 1
	 * on the same type.
	 */
	private void setupComparison(RPEditorSettingsInfo info){
		BandBase zeroBand = (BandBase)_cfSpec.getBands().get(0);
		info.displayString = VisualizationHelper.getDashboardBandTypeString(zeroBand.getType());
	}
	
	private void showComparisonList(RPEditorSettingsBaseCell cell){
		
		BandBase numberTypeBand = (BandBase)_cfSpec.getBands().get(0);
		
		java.util.ArrayList list = new java.util.ArrayList();

		// Shared by both items. It closes the popup itself through the stored id, which is
		// assigned once showCellPopup returns, before any selection can run.
		CancellableObjectBlock selectionBlock = new CancellableObjectBlock() {
            public boolean invoke(Object value)
            {
            	comparisonSelected((String)value);
            	CPPopupManager.closePopup(_optionPopupId, false);
                return false;
            }
		};

		CPPopupListItem percentageItem = new CPPopupListItem(null, 0, 
																	VisualizationHelper.getDashboardBandTypeString(DashboardBandType.PERCENTAGE), 
																	numberTypeBand.getType() == DashboardBandType.PERCENTAGE, 
																	DashboardEnumSerialization.writeBandType(DashboardBandType.PERCENTAGE), 
																	cell.getCurrentHeight(), selectionBlock);
		
		list.add(percentageItem);
		
		
		CPPopupListItem numberItem = new CPPopupListItem(null, 0, 
																VisualizationHelper.getDashboardBandTypeString(DashboardBandType.NUMBER_VALUE), 
																numberTypeBand.getType() == DashboardBandType.NUMBER_VALUE, 
																DashboardEnumSerialization.writeBandType(DashboardBandType.NUMBER_VALUE), 
																cell.getCurrentHeight(), selectionBlock);
		
		list.add(numberItem);
		
		this._optionPopupId = cell.showCellPopup(list);
		

	}
	/**
	 * Sets the same type on both bands so that both thresholds use the same unit, percentage or
	 * plain number.
	 */
	private void comparisonSelected(String optionResult)
	{
		DashboardBandType type = DashboardEnumDeserialization.readBandType(optionResult);
		
		BandBase zeroBand = (BandBase)_cfSpec.getBands().get(0);
		BandBase maxBand = (BandBase)_cfSpec.getBands().get(1);
		zeroBand.setType(type);
		maxBand.setType(type);
		
		this.notifySettingsUpdated(true);
	}
	
	
	
	/**
	 * Holds the row index for the close-notification block.
	 */
	class ShowColorShapePickerCapture
	{
		public int index;
	}
	
	/**
	 * Opens the band editor for the given band. The width is the density-scaled 190 capped at the
	 * cell's width, for example 300 if the cell is narrower than the scaled value. The close
	 * subscription lets bandConfigClosed compare the result with the clone.
	 */
	private void showColorShapePicker(RPEditorSettingsBaseCell cell, final int index){
		
		final ShowColorShapePickerCapture capture = this.new ShowColorShapePickerCapture();
		capture.index = index;
		
			
		//keep a copy of the band so changes can be detected when the popup closes
		this._preEditBand = (ConditionalFormattingBand)(_cfSpec.getBands().get(capture.index)).clone();
			
		
		
		this._bandsView = new RPEditorBandsView(null, null, (BandBase)_cfSpec.getBands().get(capture.index), DashboardThemeManager.getTheme(widgetProxy.themeId), false);
		int height = _bandsView.getContentHeight();
		int width = NativeUIUtility.utility().densify(190);
		
		int maxWidth = cell.getCurrentWidth();
		int neededWidth = Math.min(width, maxWidth);
		
		String popupId = CPPopupManager.showContentPopup(cell.getPopupRelativeView(), cell, this._bandsView, neededWidth, height, CPPopupPosition.AUTO, null, null);
		CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock() { public void invoke() { bandConfigClosed(capture.index); } });
	}
	
	/**
	 * Fills one band row. Row 0 shows band 0's value and whether it is a percentage. Row 1 has no
	 * value and instead lists "≥ band 1" and "< band 0" triggers. Row 2 shows band 1's value and
	 * type.
	 */
	private void setupBandValue(RPEditorSettingsInfo info, int bandIndex){
		
		BandBase band = (BandBase)_cfSpec.getBands().get(bandIndex);
		info.displayColor = VisualizationHelper.resolveBandColor(band.getColor(), DashboardThemeManager.getTheme(widgetProxy.themeId));
		info.selectionIcon = UIPathIcons.icons().getFilledCircleIcon();
		
		if(bandIndex == 0){
			info.displayBool = band.getType() == DashboardBandType.PERCENTAGE ? true : false;
			info.displayNumeric = band.getValue();
		}else if(bandIndex == 1){
			BandBase zeroBand = (BandBase)_cfSpec.getBands().get(0);
			java.util.ArrayList triggerList = new java.util.ArrayList();
			
			triggerList.add(new InteractionTrigger("\u2265 " + VisualizationHelper.getBandValueString(band), null));
			triggerList.add(new InteractionTrigger("< " + VisualizationHelper.getBandValueString(zeroBand), null));
			
			info.displayTriggers = triggerList;
			
			info.displayNumeric = null;
		}else if(bandIndex == 2){
			BandBase zeroBand = (BandBase)_cfSpec.getBands().get(1);
			info.displayBool = zeroBand.getType() == DashboardBandType.PERCENTAGE ? true : false;
			info.displayNumeric = zeroBand.getValue();
			
		}
		
		
	}
	
	/**
	 * Stores an edited threshold. Row index 0 targets band 0 and index 1 targets band 1. Both
	 * validation calls pass band 1's value first and band 0's second, and a failed check drops the
	 * edit silently.
	 */
	private void bandValueChanged(RPEditorSettingsInfo info, int bandIndex){
		BandBase zeroBand = (BandBase)_cfSpec.getBands().get(0);
		BandBase maxBand = (BandBase)_cfSpec.getBands().get(1);
		
		// A cleared value is not stored, but a refresh is still requested so the row shows the
		// band's existing value again.
		if(NativeDataLayerUtility.isNull(info.displayNumeric) == true){
			this.notifySettingsUpdated(true);
			return;
		}
		
		if(bandIndex == 0){
			if(validateMinAndMax(maxBand.getValue(), info.displayNumeric) == false ){
				return;
			}
			// An unchanged value returns early, which avoids a needless refresh.
			if(RPEditorSettingsInfo.areValuesEqual(zeroBand.getValue(), info.displayNumeric) == true){
				return;
			}
			zeroBand.setValue(info.displayNumeric);
		}else if(bandIndex == 1){
			if(validateMinAndMax(info.displayNumeric, zeroBand.getValue()) == false){
				return;
			}
			if(RPEditorSettingsInfo.areValuesEqual(maxBand.getValue(), info.displayNumeric) == true){
				return;
			}
			maxBand.setValue(info.displayNumeric);
		}
		
		this.notifySettingsUpdated(true);
	}
	
	/**
	 * Refreshes only if the color or shape differs from the clone taken when the popup opened;
	 * value edits made through the rows are notified separately.
	 */
	private void bandConfigClosed(int index){
		ConditionalFormattingBand band = _cfSpec.getBands().get(index);
		
		boolean changesWereMade = false;
		if(band.getColor() != _preEditBand.getColor()){
			changesWereMade = true;
		}
		
		if(band.getShape() != _preEditBand.getShape()){
			changesWereMade = true;
		}
		
		if(changesWereMade == true){
			this.notifySettingsUpdated(true);
		}
	}
	
	private void setupUseDifferentMarkers(RPEditorSettingsInfo info)
	{
		info.displayBool = this.getSettings().getUseDifferentMarkers(); 
	}
	private void useDifferentMarkersChanged(RPEditorSettingsInfo info)
	{
		this.getSettings().setUseDifferentMarkers(info.displayBool); 
		this.notifySettingsUpdated(true);
	}
	
	private void setupShowTileSource(RPEditorSettingsInfo info)
	{
		info.displayBool = this.getSettings().getShowTileSource(); 
	}
	private void showTileSourceValueChanged(RPEditorSettingsInfo info)
	{
		this.getSettings().setShowTileSource(info.displayBool); 
		this.notifySettingsUpdated(true);
	}
	
	/**
	 * The slider runs from 0 to 10 and starts at the stored zoom threshold.
	 */
	private void setupShowAtZoomLevelSlider(RPEditorSettingsInfo info)
	{
		info.minValue = 0;
		info.maxValue = 10;
		info.displayNumeric = (double)this.getSettings().getZoomThreshold();
	}
	
	/**
	 * Rounds the slider position to a whole level, for example 3.6 becomes 4, and stores and
	 * notifies only when that level differs from the stored one.
	 */
	private void showAtZoomLevelSliderChanged(RPEditorSettingsInfo info)
	{
		int value = (int)Math.round(NativeDataLayerUtility.unwrapDouble(info.displayNumeric));
		if(this.getSettings().getZoomThreshold() != value){
			this.getSettings().setZoomThreshold(value);
			this.notifySettingsUpdated(false);
		}
	}
	
	/**
	 * Shows the provider message on the info background when the provider is not valid and on the
	 * item background otherwise. Only the invalid case sets a text color, and the subtitle prompts
	 * the user to configure.
	 */
	private void setupTileProviderWarning(RPEditorSettingsInfo info)
	{
		info.displayString = _tileProviderInfo.getProviderMessage();
		
		if (!_tileProviderInfo.getIsValid()) {
			info.backgroundColor = ThemeManager.theme().getInfoBackgroundColor().getColor();
			info.textColor = ThemeManager.theme().getInfoBackgroundColor().getForeground().getColor();
		} else {
			info.backgroundColor = ThemeManager.theme().getItemBackgroundColor().getColor();
			
		}
		String subString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.clickToConfigure);
		
		
		info.displaySubString = subString;
	}
	
	/**
	 * Opens the provider selector to the right of the cell and refreshes the settings once the
	 * selector's completion block runs.
	 */
	private void tileProviderWarningClicked(RPEditorSettingsBaseCell cell, EMWorkspaceBase workspace)
	{
		_tileProviderInfo.showTeamSelectorPopup(cell, CPPopupPosition.RIGHT, 
			new ExecutionBlock()
			{
				public void invoke()
				{
					notifySettingsUpdated(true);
				}
			});
	}
}
