/*
 * A header cell for a visualization editor section. Its single right-side icon button works either
 * as a calculated-field creator or as a map-info help button, and its title can be swapped for a
 * dropdown that switches the section's type. createPostCalculatedField loads provider metadata for
 * the widget's data source. It then opens a full-screen calculated-field editor on a clone of the
 * data spec, and when a field is created it passes the new spec to the caller's action and closes
 * the dialog. Picking a section type from the dropdown list writes it into the live data spec and
 * asks the editor delegate to reload the widget. _showButton drives both focus capture and whether
 * right content is laid out.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationEditorSectionInfo;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;

public class RPEditorPivotSectionHeaderCell extends CPGridViewItemCell {
	public RPEditorPivotSectionHeaderCell(String text, WidgetEditorDelegate editorDelegate, ObjectBlock postCalculatedFieldAction)
	{
		super(RPEditorViewBase.headerStyleGuide, text);
		_editorDelegate = editorDelegate;
		_postCalcFieldAction = postCalculatedFieldAction;
		
		// The cell is disabled so the header takes no interaction. The automatic disabled fade is
		// switched off, and the theme's disabled opacity is set as its rest opacity instead.
		this.disable();
		this.setIgnoreDisabledOpacity(true);
		this.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
		
		this.setFont(ThemeManager.theme().getBoldFont());
		this.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
		
		this.setCornerRadius(0.0);
		
	}
	
	VisualizationEditorSectionInfo _section;
	boolean _showButton;
	/**
	 * The button is created on first use and shared with showMapInfoButton. Whichever of the two
	 * methods runs last decides its icon, colour, keyboard action and visibility.
	 */
	public void setCanCreateCalculatedField(boolean canCreateCalculatedField, VisualizationEditorSectionInfo section){
		_section = section;
		if (_button == null){
			
			_button = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
			this.addView(_button);
		}
		_button.setDisableBackgroundHighlights(false);
		
		_button.setIcon(EMIcons.icons().getCalculatedIcon());
		_button.setColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
		_button.addClickHandler(new PointExecutionBlock(){
			@Override
			public void invoke(int x, int y) {
				createPostCalculatedField();	
			}
		});
		_button.addInteractionStateChangedHandler(null);
		// Keyboard activation takes the same path as a click on the button.
		this.keyboardAction = new ExecutionBlock(){
			@Override
			public void invoke() {
				createPostCalculatedField();				
			}
		};
		_button.setTooltip(null, null);
		
		// A hidden button is kept in the view tree. _showButton mirrors its visibility, so focus
		// capture and right-content layout follow it.
		_button.setIsHidden(!canCreateCalculatedField);
		_showButton = canCreateCalculatedField;
	}

	@Override
	public boolean capturesFocus() {
		return _showButton;
	}

	/**
	 * The widget proxy is read from the delegate at call time. The local state class lets the
	 * anonymous callbacks share the proxy and the continuation block.
	 */
	void createPostCalculatedField() {
		
		class createPostCalculatedFieldState{
			public WidgetWrapper proxy;
			public ObjectBlock block;
		}
		
		final createPostCalculatedFieldState state = new createPostCalculatedFieldState();
		state.proxy = _editorDelegate.getWidgetProxy();
		// This continuation runs after the metadata lookup with either the provider metadata or
		// null. It builds the field list from the current data spec and gives the editor a clone,
		// so the widget's own visualization spec is not the object being edited.
		state.block = new ObjectBlock(){
			@Override
			public void invoke(Object result) {
				
				ArrayList fields = DataSpecHelper.getTabularFields(state.proxy.widget.getDataSpec());
				VisualizationDataSpec cloned = (VisualizationDataSpec)((IDashboardModelObject)state.proxy.widget.getVisualizationDataSpec()).clone();
				
				ArrayList funcs = null;
				// A null result, from a missing data source or a failed lookup, leaves the
				// function list null.
				if (result != null)
					funcs = ((ProviderMetadata)result).getSupportedPostCalculatedFunctions();
				
				final RPCalcFieldEditorViewController calcController = new RPCalcFieldEditorViewController(null, 
					fields, 
					funcs, 
					false, 
					cloned, 
					_section, 
					new ObjectBlock(){

						@Override
						public void invoke(Object o) {
							calculatedFieldCreated((VisualizationDataSpec)o);
				
						}}, _editorDelegate);
				
				calcController.setModalPresentationStyle(ViewControllerModalPresentationStyle.FULL_SCREEN);
								
				// The popup id is kept so calculatedFieldCreated can close this exact dialog.
				_calcFieldPopupId = CPPopupManager.showModalDialog(RPEditorPivotSectionHeaderCell.this, calcController, true);
				
				
			}
		};
		
		// Without a data source (or if metadata fails to load) the editor opens with no post-calculated functions
		BaseDataSource ds = DashboardDocumentUtils.getDataSource(state.proxy._dashboard.getDataSources(), state.proxy.widget.getDataSpec().getDataSourceItem().getDataSourceId());
		if (ds != null)
		{
			MetadataProviderNativeClientFactory.metadataProviderNativeClient(ds).getProviderMetadata(state.block, new ObjectBlock(){
				@Override
				public void invoke(Object error) {
					state.block.invoke(null);
				}});
		}
		else state.block.invoke(null);
	}
	String _calcFieldPopupId;
	/**
	 * The cloned spec goes to the caller-supplied action only when one was given. The dialog is
	 * then closed by the id saved when it opened, even when there is no action.
	 */
	private void calculatedFieldCreated(VisualizationDataSpec cloned) {
		if (_postCalcFieldAction!= null)
		{
			
			_postCalcFieldAction.invoke(cloned);
		}
		
		CPPopupManager.closePopup(_calcFieldPopupId, true);
		
		
	}
	ObjectBlock _postCalcFieldAction;

	@Override
	public boolean getHasLeftContent() {
		// _chartIcon exists only after setIcon has run, and left content also needs its hasIcon
		// flag to be true.
		return _chartIcon != null && _chartIcon.hasIcon;
	}

	PathIconView _chartIcon;
	@Override
	protected void layoutLeftContentArea(int leftPadding, int rightPadding, CPItemLayoutGuide sizingGuide) {
		super.layoutLeftContentArea(leftPadding, rightPadding, sizingGuide);
		CPButtonLayoutGuide buttonGuide = sizingGuide.getButtonGuide();
		int iconSize = sizingGuide.getButtonGuide().getIconSize();
		CPView contentContainer = this.getContentContainer();
		
		// The icon is centred in a button-sized square that starts at rightPadding. For example,
		// with rightPadding 8, button size 40 and icon size 24, x = 8 + 20 - 12 = 16. A cell
		// height of 48 gives y = 24 - 12 = 12.
		contentContainer.measureView(_chartIcon, rightPadding + (buttonGuide.getSize() / 2) - (iconSize / 2), (this.getCurrentHeight() / 2) - (iconSize / 2), iconSize, iconSize, 1.0);

	}
	
	@Override
	protected void layoutCenterContentArea(int leftPadding, int rightPadding, int availableWidth, CPItemLayoutGuide sizingGuide) {
		super.layoutCenterContentArea(leftPadding, rightPadding, availableWidth, sizingGuide);
				
		if (this.getHasDropDownButton())
		{
			int iconSize = sizingGuide.getButtonGuide().getIconSize();
			
			_dropDownButton.calculateSizeToFit();
			
			// The dropdown's width is capped by the space up to the right edge. For example, if
			// rightPadding were 100 and the edge padding 15, a fitted width of 140 would be cut to
			// 115, while a fitted width of 90 would stay 90.
			int width = Math.min(rightPadding + this.getRightEdgePadding(), _dropDownButton.getCalculatedWidth());
			
			CPView contentContainer = this.getContentContainer();
			
			contentContainer.measureView(_dropDownButton, leftPadding, (this.getCurrentHeight() / 2) - (iconSize / 2), width, iconSize, 1.0);
		}

	}
	
	private boolean getHasDropDownButton() {
		return _dropDownButton != null && !_dropDownButton.getIsHidden();
	}

	@Override
	protected int getIndentPadding() {
		// While the dropdown stands in for the title there is no indent, so the dropdown starts
		// right at the left padding.
		if (this.getHasDropDownButton())
		{
			return 0;
		}
		
		return super.getIndentPadding();
	}

	@Override
	public boolean getHasRightContent() {
		return _showButton;
	}
	@Override
	protected int getRightEdgePadding() {
		return ThemeManager.theme().getPadding15();
	}
	@Override
	protected void layoutRightContentArea(int leftPadding, int rightPadding, CPItemLayoutGuide sizingGuide) {
		super.layoutRightContentArea(leftPadding, rightPadding, sizingGuide);
		this.layoutButton(_button, false, true, rightPadding, sizingGuide);
	}
	
	public void setIcon(PathIcon icon) {
		// The icon view is created once and then reused. A null icon hides it rather than removing
		// it.
		if (_chartIcon == null)
		{
			_chartIcon = new PathIconView();
			_chartIcon.outlineOnly = false;
			this.addView(_chartIcon);
		}
		
		_chartIcon.setIcon(icon);
		_chartIcon.setIsHidden(icon == null);
		_chartIcon.render(false);

	}
	
	
	class ShowMapInfoButtonState{ public MapDataSourceInfo mapInfo; public String dataLocale; public ExecutionBlock invokeAction; }
	CPIconButton _button;
	/**
	 * This reuses the same button as setCanCreateCalculatedField and switches it to a help icon.
	 * Background highlights are turned off when there is no action, and the keyboard action
	 * becomes the given action, which may be null.
	 */
	public void showMapInfoButton(boolean showButton, VisualizationEditorSectionInfo section,  MapDataSourceInfo mapInfo, String dataLocale, ExecutionBlock invokeAction)
	{
		final ShowMapInfoButtonState state = new ShowMapInfoButtonState();
		state.mapInfo = mapInfo;
		state.dataLocale = dataLocale;
		state.invokeAction = invokeAction;
		
		_section = section;
		if (_button == null)
		{
			
			CPIconButton button = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
			_button = button;
			this.addView(button);
		}
		
		_button.setIcon(EMIcons.icons().getHelpIcon());
		_button.setColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
		_button.setDisableBackgroundHighlights(state.invokeAction == null);
		
		_button.addClickHandler(new PointExecutionBlock(){
			@Override
			public void invoke(int x, int y) {
				if (state.invokeAction != null)
					state.invokeAction.invoke();				
			}});
		
		this.keyboardAction = state.invokeAction;
		
		_button.addInteractionStateChangedHandler(new ExecutionBlock(){

			@Override
			public void invoke() {
				// The tooltip text is built from the map info each time the button enters hover,
				// so state.mapInfo must be non-null by the time the button is hovered.
				if (_button.getIsInHoverState())
				{
					String tooltip = state.mapInfo.getLocationTooltip(state.dataLocale);
					_button.setTooltip(tooltip, null);
					_button.setTooltipPosition(CPPopupPosition.RIGHT);
				}				
			}});
		
		

		_button.setIsHidden(!showButton);
		_showButton = showButton;
	}

	CPIconLabelButton _dropDownButton;
	
	class SetupSectionTypesDropDownState{ public ExecutionBlock invokeAction; public VisualizationEditorSectionInfo section;}
	public void setupSectionTypesDropDown(VisualizationEditorSectionInfo section) {
		final SetupSectionTypesDropDownState state = new SetupSectionTypesDropDownState();
		state.section = section;
		
		if (_dropDownButton == null)
		{
			
			// If the first call has no section or no section types, it returns before creating
			// anything, leaving the label and keyboard action as they were. Once the dropdown
			// exists, later calls with a null section hide it and clear the keyboard action
			// instead.
			if (state.section== null || state.section.getSectionTypes() == null)
			{
				return;
			}
			
			CPIconLabelButton button = new CPIconLabelButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD, true);
			_dropDownButton = button;
			
			//! Forward foreground properties
			button.setColor(this.getForegroundColor().getNative());
			button.setOverrideLabelOpacity(this.getRestOpacity());
			button.setFont(this.getFont());
			button.setOverrideFontSize(this.getOverrideFontSize());
			
			// The dropdown copies the header's colour, label opacity, font and font size, so it
			// matches the title it replaces.
			this.addView(button);
		}
		
		if (state.section != null)
		{
			// The dropdown's label is the section's current localization key, localized and
			// upper-cased.
			_dropDownButton.setText(NativeEMLocalizeUtil.localize(state.section.getSectionLocalizationKey()).toUpperCase());
			
			state.invokeAction = new ExecutionBlock(){
				@Override
				public void invoke() {
					showList(state.section);					
				}};
			
			
			_dropDownButton.addClickHandler(new PointExecutionBlock(){
				@Override
				public void invoke(int x, int y) {
					state.invokeAction.invoke();			
				}});

			this.keyboardAction = state.invokeAction;
		}
		else
		{
			this.keyboardAction = null;
		}

		
		
		// The dropdown and the plain text label are mutually exclusive: whenever one is shown, the
		// other is hidden.
		_dropDownButton.setIsHidden(state.section == null || state.section.getSectionTypes() == null);
		
		this.getTextLabel().setIsHidden(!_dropDownButton.getIsHidden());
			
	}
	
	private void showList(VisualizationEditorSectionInfo section) {
		
		ArrayList<String> sectionTypes = section.getSectionTypes();
		ArrayList<CPPopupListItem> listItems = new ArrayList<CPPopupListItem>();
		// The section's localization key names its current type, so the list marks the matching
		// entry as selected. For example, types a and b with key b mark only the second item.
		String currentSectionType = section.getSectionLocalizationKey();
		for (int i = 0; i < sectionTypes.size(); i++)
		{
			String sectionType = sectionTypes.get(i);
			
			listItems.add(this.createListItem(sectionType, currentSectionType.equals(sectionType), section));
		}

		
		CPPopupManager.showList(_dropDownButton, null, listItems, CPPopupPosition.RIGHT, null, null);
	}

	class CreateListItemState{ public boolean isSelected; public VisualizationEditorSectionInfo section; }
	private CPPopupListItem createListItem(String text, boolean isSelected, VisualizationEditorSectionInfo section) {
		final CreateListItemState state = new CreateListItemState();
		state.isSelected = isSelected;
		state.section = section;
		
		// Each item shows localized text but carries the raw type key as its value, and that key
		// is what the selection callback receives.
		CPPopupListItem item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(text), state.isSelected, text, this.getCurrentHeight(), new CancellableObjectBlock()
		{
			
			@Override
			public boolean invoke(Object selectedSectionType) {
				// Choosing the type that is already selected changes nothing. Any other choice
				// writes the type into the live visualization data spec and then reloads the
				// widget data.
				if (!state.isSelected)
				{
					_editorDelegate.getWidgetProxy().widget.getVisualizationDataSpec().setSectionType(state.section.getSectionId(), (String)selectedSectionType);
					_editorDelegate.reloadWidgetData();
				}
				return true;				
			}});
		
		return item;

	}
	
	@Override
	protected boolean handlesUIInteraction() {
		return false;
	}
	WidgetEditorDelegate _editorDelegate;
}
