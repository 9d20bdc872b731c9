/*
 * A grid cell that shows the chosen map region and, when clicked, opens a popup of region options
 * to its right. dataSet turns the bound data into the selected region and the label text.
 * showMapOptions hands that region, the region-changed callback and the widget type from
 * setWidgetType to the option view. A border view on top of the content is resized on every size
 * change to cover the whole cell.
 */
package com.lorvotor.controls;

public class RPEditorPivotMapCell extends CPGridViewItemCell  {
	public RPEditorPivotMapCell(String title, ObjectBlock regionChangedBlock) {
		super(CPTheme.itemGuideStyleMedium, title);
		_regionChanged = regionChangedBlock;
		this.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		this.setClipToBounds(true);
		
		this.setOverflowIcon(UIPathIcons.icons().getChevronDownIcon());
		this.setOverflowVisiblity(true);
		// The chevron is shown but its overflow action is off; the cell's own click handler below
		// opens the options instead.
		this.setOverFlowEnabled(false);
		
		_borderView = new CPInteractionView();
		
		// The border view is only a drawn outline. It is disabled and stretched over the full cell
		// in sizeChanged.
		_borderView.disable();
		_borderView.setBorderWidth(ThemeManager.theme().getBorderWidth1());
		_borderView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		_borderView.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
		this.addView(_borderView);
		
		this.addClickHandler(new PointExecutionBlock(){
		
			@Override
			public void invoke(int x, int y) {
				showMapOptions();
				
			}});
	}
	
	String _popupId;
	
	@Override
	protected void dataSet() {
		super.dataSet();
		// Non-null data is cast to String, so the bound data must be a region string. Null shows
		// the localized choose prompt at disabled opacity.
		if (this.getData() != null)
		{
			_selectedRegion = (String)this.getData();
			this.getTextLabel().setText(MapFileDataStore.getLocalizedText(_selectedRegion));
			this.setRestOpacity(ThemeManager.theme().getRestOpacity());
		}
		else
		{
			_selectedRegion = null;
			this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.choose));
			this.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
		}
	}
	private void showMapOptions(){
		// _widgetType is still null unless setWidgetType ran before the click.
		RPEditorMapOptionView optionView = new RPEditorMapOptionView(_selectedRegion, _regionChanged, CPTheme.itemGuideStyleMedium, _widgetType);
		_popupId = CPPopupManager.showContentPopup(this, this, optionView, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(700), CPPopupPosition.RIGHT, null, null);
	}

	String _selectedRegion;
	VisualizationType _widgetType;
	ObjectBlock _regionChanged;
	CPInteractionView _borderView;

	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		this.measureView(_borderView, 0, 0, width, height);
	}
	public void setWidgetType(VisualizationType widgetType) {
		_widgetType = widgetType;
		
	}
}
