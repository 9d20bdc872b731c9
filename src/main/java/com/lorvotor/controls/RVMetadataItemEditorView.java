/*
 * Editor panel for one data catalog item: a name box, a description box, preview and overflow
 * buttons, and a schema view chosen from the data source provider. itemSelected stores the
 * dashboard and item info, then updateItemMetadata loads the metadata into the controls. Edits to
 * the name, description or visibility, and changes reported by the schema view, all go through
 * widgetUpdated or the item-modified block, handing (item info, metadata) to the owner.
 * dataReceivedForItem supplies the wrapper used for previews. In single-item mode the header rows
 * are hidden and the layout skips them.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class RVMetadataItemEditorView extends CPViewBase
{
	private DashboardDocument _dashboard;
	
	/**
	 * Passed back unchanged to the item-modified block so the owner can tell which item the
	 * metadata belongs to.
	 */
	private SelectedDataSourceItemInfo _dsiInfo;
	
	private boolean _inSmallScreen;
	private RevealDataCatalogItemMetadata _metadata;
	private String _overflowPopupId;
	/**
	 * Set only by switchToSingleItem; while true, updateItemMetadata keeps the header controls
	 * hidden and sizeChanged lays out no header rows.
	 */
	private boolean _singleItemMode;
	private Widget _widget;
	private WidgetWrapper _widgetWrapper;
	private RVXmlaItemMetadata _xmlaMetadata;
	private RevealDataCatalogDataSource _ds;
	/**
	 * Receives (item info, metadata) each time the item's metadata changes.
	 */
	private DoubleObjectBlock _itemModifiedBlock;
	/**
	 * Receives (widget wrapper, metadata) when the preview button is clicked.
	 */
	private DoubleObjectBlock _showPreviewBlock;
	private CPView _containerView;
	private CPGridViewItemTextBoxCell _nameTextBox;
	private CPGridViewItemTextBoxCell _descriptionTextBox;
	private CPIconLabelButton _previewButton;
	private CPIconLabelButton _overflowButton;
	private RVMetadataSchemaViewBase _schemaView;
	private CPViewBase _hSeparator;
	
	public RVMetadataItemEditorView(RevealDataCatalogDataSource ds, DoubleObjectBlock itemModifiedBlock, DoubleObjectBlock showPreviewBlock, DoubleObjectBlock fieldSelectedBlock, ExecutionBlock dataSelectionUpdatedBlock)
	{
		_ds = ds;
		_itemModifiedBlock = itemModifiedBlock;
		_showPreviewBlock = showPreviewBlock;
		
		_containerView = new CPView();
		_containerView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		_containerView.setCornerRadius(5);
		
		this.addView(_containerView);
		
		_nameTextBox = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleLarge, "dsName");
		_nameTextBox.getTextView().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_nameTextBox.setIsHidden(true);
		// The name is committed when the box loses focus rather than on each keystroke, so a
		// cleared name can be restored in nameUpdated.
		_nameTextBox.getTextView().registerLostFocus(new ExecutionBlock(){
			public void invoke() {
				RVMetadataItemEditorView.this.nameUpdated();
				
			}});
		_containerView.addView(_nameTextBox);
		_descriptionTextBox = new CPGridViewItemTextBoxCell(true, CPTheme.itemGuideStyleLarge, "dsDescription");
		_descriptionTextBox.setIcon(EMIcons.icons().getDescriptionIcon());
		_descriptionTextBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataDescriptionHint));
		_descriptionTextBox.setIsHidden(true);
		// The description is committed on every text change.
		_descriptionTextBox.registerTextChanged(new ExecutionBlock(){
			public void invoke() {
				RVMetadataItemEditorView.this.descriptionUpdated();
				
			}});
		_containerView.addView(_descriptionTextBox);
		
		_previewButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
		_previewButton.setIcon(EMIcons.icons().getDataPreviewIcon());
		_previewButton.addClickHandler(new PointExecutionBlock(){
			public void invoke(int p1, int p2) {
				RVMetadataItemEditorView.this.showPreview();
				
			}});
		_previewButton.setIsHidden(true);
		_containerView.addView(_previewButton);
		
		
		_overflowButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
		_overflowButton.setIcon(EMIcons.icons().getOverflowIcon());
		_overflowButton.addClickHandler(new PointExecutionBlock(){
			public void invoke(int p1, int p2) {
				RVMetadataItemEditorView.this.showOverflow();
				
			}});
		_overflowButton.setIsHidden(true);
		_containerView.addView(_overflowButton);
		
		
		ExecutionBlock widgetUpdatedBlock = new ExecutionBlock(){
			public void invoke() {
				RVMetadataItemEditorView.this.widgetUpdated();
				
			}};
			// The schema view type is fixed at construction: XMLA-compatible providers get the
			// XMLA view, all others the field list view. Both receive widgetUpdatedBlock, so
			// schema edits are reported through widgetUpdated.
			if (isXmlaBasedProvider(ds.getProvider()))
			{
				_schemaView = new RVMetadataXmlaView(widgetUpdatedBlock, fieldSelectedBlock, dataSelectionUpdatedBlock);
			}
			else
			{
				_schemaView = new RVMetadataFieldListView(widgetUpdatedBlock, fieldSelectedBlock, dataSelectionUpdatedBlock);
			}
		_containerView.addView(_schemaView);
		_hSeparator = new CPViewBase();
		_hSeparator.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		_hSeparator.setIsHidden(true);
		_containerView.addView(_hSeparator);
	}
	
	/**
	 * Because updateItemMetadata reads _singleItemMode, calling this before itemSelected keeps the
	 * header hidden for every later item too.
	 */
	public void switchToSingleItem()
	{
		_nameTextBox.setIsHidden(true);
		_descriptionTextBox.setIsHidden(true);
		_overflowButton.setIsHidden(true);
		_hSeparator.setIsHidden(true);
		_singleItemMode = true;
		this.triggerSizeChanged();
	}
	
	private static boolean isXmlaBasedProvider(String provider)
	{
		return RPDatasourceHelper.isXmlaCompatibleProvider(provider);
	}
	
	private void showOverflow()
	{
		ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
		// Before any item is selected the popup list is shown empty.
		if (_metadata != null)
		{
			boolean isHidden = _metadata.getIsHidden();
			EMIcons icons = EMIcons.icons();
			// The entry offers the opposite of the current state: a hidden item gets the eye icon
			// and the "show" label.
			PathIcon icon = isHidden ? icons.getEyeIcon() : icons.getNotVisibleIcon();
			String label = NativeEMLocalizeUtil.localize(isHidden ? EMLocalizationKeys.revealMetadataShowThisItem : EMLocalizationKeys.revealMetadataHideThisItem);
			items.add(new CPPopupListItem(icon, label, null, new CancellableObjectBlock(){
				public boolean invoke(Object item) {
					RVMetadataItemEditorView.this.toggleItemVisibility();
					// Closes the popup by the id saved when showList returned.
					CPPopupManager.closePopup(_overflowPopupId, false);
					return false;
				}}));
		}
		
		_overflowPopupId = CPPopupManager.showList(_overflowButton, items, null);
	}
	
	private void showPreview()
	{
		// _widgetWrapper is null until dataReceivedForItem has run.
		_showPreviewBlock.invoke(_widgetWrapper, _metadata);
	}
	
	private void toggleItemVisibility()
	{
		// Flips visibility, reports the change, then tells the schema view the new state, where
		// true means visible.
		_metadata.setIsHidden(!_metadata.getIsHidden());
		_itemModifiedBlock.invoke(_dsiInfo, _metadata);
		_schemaView.itemVisibilityChanged(!_metadata.getIsHidden());
	}
	
	private void updateItemMetadata(RevealDataCatalogItemMetadata metadata)
	{
		_metadata = metadata;
		_widget = metadata.getWidget();
		
		_xmlaMetadata = metadata.getXmlaMetadata();
		// An XMLA provider with no stored XMLA metadata gets a fresh object for the schema view to
		// edit; widgetUpdated later writes it into the metadata. For other providers it stays
		// null.
		if (_xmlaMetadata == null)
		{
			if (isXmlaBasedProvider(_ds.getProvider()))
			{
				_xmlaMetadata = new RVXmlaItemMetadata();
			}
		}
		
		_nameTextBox.setText(metadata.getName());
		_nameTextBox.setIsHidden(_singleItemMode);
		_nameTextBox.triggerSizeChanged();
		_descriptionTextBox.setText(metadata.getDescription());
		_descriptionTextBox.setIsHidden(_singleItemMode);
		// Preview stays hidden in single-item mode or when the schema view cannot preview.
		_previewButton.setIsHidden(_singleItemMode || !_schemaView.isPreviewSupported());
		// Relies on _dashboard already being set, which is why itemSelected assigns its fields
		// before calling this method.
		_schemaView.itemSelected(_dashboard, _widget, _xmlaMetadata, !_metadata.getIsHidden());
		_overflowButton.setIsHidden(_singleItemMode);
		_hSeparator.setIsHidden(_singleItemMode);
		
		this.triggerSizeChanged();
	}
	
	public boolean isPreviewSupported()
	{
		return _schemaView.isPreviewSupported();
	}
	
	public boolean isLargeDialogRequired()
	{
		return _schemaView.isLargeDialogRequired();
	}
	
	public void itemSelected(DashboardDocument dashboard, SelectedDataSourceItemInfo dsiInfo, RevealDataCatalogItemMetadata metadata)
	{
		_dsiInfo = dsiInfo;
		_dashboard = dashboard;
		
		this.updateItemMetadata(metadata);
	}
	
	public void dataReceivedForItem(WidgetWrapper wrapper)
	{
		_widgetWrapper = wrapper;
		_schemaView.dataReceivedForItem(wrapper);
	}
	
	/**
	 * When the entered name is blank, the original name (or the current one, if there is
	 * no original name) is restored; otherwise the entered name is stored.
	 */
	private void nameUpdated()
	{
		String updatedName = _nameTextBox.getText();
		if (CPStringUtility.isBlank(updatedName))
		{
			// Example: original name "Sales", current "Revenue", user clears the box: the text is
			// reset to "Sales", the name is changed and the change is reported. With no original
			// name the current name is restored and nothing is reported.
			String def = CPStringUtility.isBlank(_metadata.getOriginalName()) ? _metadata.getName() : _metadata.getOriginalName();
			_nameTextBox.setText(def);
			if (!CPStringUtility.areStringsEqual(def, _metadata.getName()))
			{
				_metadata.setName(def);
				this.widgetUpdated();
			}
		}
		else if (!CPStringUtility.areStringsEqual(_metadata.getName() == null ? "" : _metadata.getName(), updatedName))
		{
			_metadata.setName(updatedName);
			this.widgetUpdated();
		}
	}
	
	private void descriptionUpdated()
	{
		// A null description matches empty text, so focusing an empty box reports nothing.
		if (!CPStringUtility.areStringsEqual(_metadata.getDescription() == null ? "" : _metadata.getDescription(), _descriptionTextBox.getText()))
		{
			_metadata.setDescription(_descriptionTextBox.getText());
			this.widgetUpdated();
		}
	}
	
	private void widgetUpdated()
	{
		// Writes the cached widget and XMLA metadata back before notifying, so the owner receives
		// metadata carrying both, including an XMLA object created in updateItemMetadata.
		_metadata.setWidget(_widget);
		_metadata.setXmlaMetadata(_xmlaMetadata);
		_itemModifiedBlock.invoke(_dsiInfo, _metadata);
	}
	
	
	
	/**
	 * Returns the value just set.
	 */
	public boolean setInSmallScreen(boolean value)
	{
		this._inSmallScreen = value;
		return value;
	}

	public  boolean getInSmallScreen()
	{
		return this._inSmallScreen;
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int rowY = ThemeManager.theme().getPadding10();
		int xPadding = ThemeManager.theme().getPadding10();
		int indent = ThemeManager.theme().getPadding10();
		
		
		// Small screens get no left inset and lose one vertical padding instead of two. Example
		// with padding 10, padding3 3 and width 400: x=3, width=387, height drops by 20.
		int x = this.getInSmallScreen() ? 0 : ThemeManager.theme().getPadding3();
		width -= (this.getInSmallScreen() ? 0 : xPadding) + x;
		height -= rowY * (this.getInSmallScreen() ? 1 : 2);
		
		if (this.getInSmallScreen())
		{
			rowY = 0;
		}
		
		
		
		// Inner width for the header rows, one padding in from each side of the container.
		int containerWidth = width - xPadding * 2;
		
		this.measureView(_containerView, x, rowY, width, height);
		
		int actionButtonHeight = ThemeManager.theme().getSmallHitSize();
		int actionButtonSize = ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleSmall).getIconSize();
		// Example with icon size 24, indent 10, padding 10, containerWidth 367 and both buttons:
		// buttonsWidth=58, x=319, nameWidth=319-10-20=289.
		int buttonsCount = _previewButton.getIsHidden() ? 1 : 2;
		int buttonsWidth = actionButtonSize * buttonsCount + indent;
		x = containerWidth - buttonsWidth + xPadding;
		int nameWidth = x - indent - buttonsCount * xPadding;
		if (!_singleItemMode)
		{
			rowY += xPadding;
			// Centres each icon vertically within a row of hit-size height.
			_containerView.measureView(_previewButton, x, rowY + actionButtonHeight / 2 - actionButtonSize / 2, actionButtonSize, actionButtonSize);
			// The overflow button shifts right by one icon plus padding only when the preview
			// button is visible.
			_containerView.measureView(_overflowButton, x + (_previewButton.getIsHidden() ? 0 : actionButtonSize + xPadding), rowY + actionButtonHeight / 2 - actionButtonSize / 2, actionButtonSize, actionButtonSize);
			_containerView.measureView(_nameTextBox, indent, rowY, nameWidth, actionButtonHeight);
			rowY += actionButtonHeight + xPadding;
		}
		
		
		// Stays 0 in single-item mode, so the schema view starts at the current row offset and
		// fills the container.
		int hSeparatorHeight = 0;
		if (!_singleItemMode)
		{
			hSeparatorHeight = ThemeManager.theme().getBorderWidth1();
			_containerView.measureView(_descriptionTextBox, indent, rowY, containerWidth, actionButtonHeight);
			rowY += actionButtonHeight + xPadding;
			_containerView.measureView(_hSeparator, 0, rowY, width, hSeparatorHeight);
			rowY += hSeparatorHeight;
		}
		
		
		_containerView.measureView(_schemaView, 0,  rowY + hSeparatorHeight, width, height-rowY);
			  
	}
	
	@Override
	public int getCalculatedWidth()
	{
		// The width comes from the theme's large dialog width, whatever the content.
		return ThemeManager.theme().getLargeDialogWidth();
	}
}
