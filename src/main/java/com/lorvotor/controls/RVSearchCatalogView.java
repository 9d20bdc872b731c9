/*
 * Shows a catalog search panel with an icon, a header, a search box, an optional certified-only
 * checkbox and a search button. The button is enabled only while the text is not blank. Clicking
 * it passes the box's text to the supplied block. When the checkbox is shown, the certified flag
 * starts true and follows the checkbox. sizeChanged lays out the header on a top row and the box
 * and button on the row below. It hides the icon and detaches the checkbox when space runs short.
 */
package com.lorvotor.controls;

public class RVSearchCatalogView extends CPView {

	public RVSearchCatalogView(boolean showCertifiedFilter, StringBlock onSearchBtnClick) {
		_searchBlock = onSearchBtnClick;
		setCornerRadius(ThemeManager.theme().getItemCornerRadius());

		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

		_icon = new PathIconView();
		_icon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
		_icon.outlineOnly = false;
		_icon.setIcon(EMIcons.icons().getDataCatalogSearchIcon());
		addView(_icon);

		_searchHeader = new CPGridViewItemSectionHeaderCell(
				CPTheme.itemGuideStyleMedium, "searchHeader");
		_searchHeader.getTextLabel().setText(
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsSearchTitle).toUpperCase());
		_searchHeader.getTextLabel().setFont(ThemeManager.theme().getFontSizeSecondary(),
				ThemeManager.theme().getBoldFont());
		_searchHeader.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		addView(_searchHeader);

		// The same block is given to the search cell and also kept in _searchBlock for the button.
		_searchCell = new CPSearchCell("searchCatalogCell", onSearchBtnClick, CPTheme.buttonGuideStyleSmall);
		_searchCell.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis));
		// Automatic search is off. Typing only toggles the button through searchTextChanged.
		_searchCell.setAutoSearchEnabled(false);
		_searchCell.searchTextChanged = new StringBlock() {
			public void invoke(String text) {
				searchTextChanged(text);
			}
		};
		_searchCell.enableSearch();
		addView(_searchCell);
		
		
		if (showCertifiedFilter)
		{
			// Certified-only starts checked. Without the filter the field keeps its default of
			// false.
			_certifiedOnly = true;
			_certifiedCheckbox = new CPCheckBox(CPTheme.buttonGuideStyleSmall, new ExecutionBoolBlock() {
				
				@Override
				public void invoke(boolean selected) {
					certifiedCheckBoxChanged(selected);
					
				}
			});
			_certifiedCheckbox.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certifiedOnly));
			_certifiedCheckbox.setChecked(_certifiedOnly ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
			_certifiedCheckbox.enable();
	
			_searchCell.addExtraRightView(_certifiedCheckbox);
			
		}

		_searchButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
		_searchButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.search));
		_searchButton.addClickHandler(new PointExecutionBlock() {
			public void invoke(int x, int y) {
				searchClicked();
			}
		});
		// Stays disabled until searchTextChanged sees non-blank text.
		_searchButton.disable();
		addView(_searchButton);

	}
	
	private void certifiedCheckBoxChanged(boolean isChecked)
	{
		_certifiedOnly = isChecked;
	}
	
	public boolean getIsCertifiedOnly(){
		return _certifiedOnly;
	}
	
	@Override
	public void sizeChanged(int width, int height){
		super.sizeChanged(width, height);

		int pad10 = ThemeManager.theme().getPadding10();
		
		int hideImageWidth = NativeUIUtility.utility().densify(200);

		int leftX = pad10;
		// The icon is shown only when the panel is wider than densify(200) plus both paddings.
		// Taking pad10 = 10 and densify(200) = 200 with a 400 by 80 panel: 400 > 220, calcWidth =
		// min(80, 380) = 80, imageY = 0, and leftX becomes 10 + 80 + 10 = 100.
		if (width > hideImageWidth + 2*pad10) {
			// use side image
			_icon.setIsHidden(false);
			// make square, up to height
			int calcWidth = Math.min(height, width - 2*pad10);
			// vcenter
			int imageY = (height - calcWidth)/2;
			// centered in container
			measureView(_icon, 0, imageY,
				calcWidth, calcWidth);

			// indent the right edge
			leftX += calcWidth + pad10;
		} else {
			// don't use side image
			_icon.setIsHidden(true);
		}
		
		int buttonSize = ThemeManager.theme().getVerySmallHitSize();
		
		// header
		measureView(_searchHeader, leftX, pad10,
			width - leftX - pad10,
			buttonSize);

		int searchHeight = buttonSize + pad10;
		int contentY = searchHeight;
		// The lower row fills the height left below the header row, minus bottom padding.
		int contentHeight = height - contentY - pad10;

		// calculate the search button's desired width first; it is needed
		// to see if there's space for the certified checkbox
		_searchButton.calculateSizeToFit();
		// The button's natural width is needed before the box can be sized, since the box takes
		// the remaining space.
		int desiredwidth = _searchButton.getCalculatedWidth();
		
		// show the certified checkbox only if the search cell is wide enough
		int bothWidth = width - leftX - 2 * pad10 - desiredwidth;
		// bothWidth is the width the search box will get. Below densify(180) the checkbox is
		// detached. When the filter was not requested, _certifiedCheckbox is null, so both
		// branches pass null.
		if(bothWidth < NativeUIUtility.utility().densify(180))
		{
			_searchCell.addExtraRightView(null);
		}else{
			_searchCell.addExtraRightView(_certifiedCheckbox);
		}
		
		
		measureView(_searchCell, leftX, contentY,
			width - leftX - 2 * pad10 - desiredwidth,
			contentHeight);

		// The button is right-aligned at its natural width, level with the search box.
		measureView(_searchButton, width - pad10 - desiredwidth,
			contentY, desiredwidth, contentHeight);

	}

	private boolean _certifiedOnly;
	private CPCheckBox _certifiedCheckbox;
	private StringBlock _searchBlock;
	private PathIconView _icon;
	private CPGridViewItemSectionHeaderCell _searchHeader;
	private CPSearchCell _searchCell;
	private CPIconLabelButton _searchButton;

	private void searchTextChanged(String text) {
		if (CPStringUtility.isBlank(text))
			_searchButton.disable();
		else
			_searchButton.enable();
	}

	private void searchClicked() {
		// Sends the box's current text, not the text last seen by searchTextChanged.
		_searchBlock.invoke(_searchCell.getSearchText());
	}

}
