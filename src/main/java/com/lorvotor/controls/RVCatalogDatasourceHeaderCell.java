/*
 * Builds a catalog data-source header cell that shows the item's name and subtext with a
 * certification button at its right. The constructor styles the labels, resolves the organization
 * id from the catalog item and configures the button. When the user can edit, clicking the button
 * opens a picker, and the chosen value flows into setCertification, which saves a changed value
 * and restyles the button. Layout places the button at the right-hand x, vertically centred, and
 * narrows both labels by the button size while the button is visible.
 */
package com.lorvotor.controls;

public class RVCatalogDatasourceHeaderCell extends RPDatasourceCell
{
		
	public RVCatalogDatasourceHeaderCell(String className, RVCatalogDatasourceCellData cellData)
	{
		// The base cell gets a new browser cell data wrapping the same catalog data source, so its
		// title is taken from the data source name.
		super(className, new RVCatalogDsBrowserCellData(cellData.getCatalogDs()));
		
		getTextLabel().setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
		
		getSubTextLabel().setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		
		setDisableBackgroundHighlights(true);
		
		// _catalogItem and _orgId must be set before the button is styled, because
		// applyCertificationOnButton below reads both.
		_catalogItem = cellData.getCatalogDs();
		_orgId = RVCertificationHelper.getOrgId(_catalogItem);
		
		_certificationButton = new CPIconLabelButton(CPTheme.buttonGuideStyleLarge, CPIconButtonStyle.STANDARD);
		// layoutCenterContentArea reads this hidden flag to decide whether the labels must be
		// shortened to make room for the button.
		_certificationButton.setIsHidden(!RVCertificationHelper.isCertificationFeatureAvailable());
		
		RVCertificationHelper.applyCertificationOnButton(_orgId, _catalogItem.getCertification(), _certificationButton, false);
		// Only users who can edit the item get a click handler; for everyone else the button is
		// disabled and the certification cannot be changed here.
		if (EMUserFileManager.canEdit(_catalogItem))
		{
			_certificationButton.addClickHandler(new PointExecutionBlock(){

				@Override
				public void invoke(int integer, int integer1)
				{
					certificationIconClicked();
					
				}});
		}
		else
		{
			_certificationButton.disable();
		}		
		
		addView(_certificationButton);
		
		// One cached size serves as both the width and the height of the square button in
		// layoutRightContentArea, and as the amount the labels shrink in layoutCenterContentArea.
		_certificationButtonSize = ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleLarge).getSize();
		
		
	}
	
	private void certificationIconClicked()
	{
		RVCertificationsCell.showCertificationPicker(_certificationButton, _orgId, _catalogItem, new ObjectBlock(){

			@Override
			public void invoke(Object n)
			{
				setCertification((String) n);
				
			}});
		
	}

	private void setCertification(String n)
	{
		// A null or unchanged value skips saving, but the button is still restyled below with n,
		// including when n is null.
		if (n != null && !n.equals(_catalogItem.getCertification()))
		{
			_catalogItem.setCertification(n);
			RevealDataCatalogItemManager.manager().updateDocument(_catalogItem, null, false, null, null);			
		}
		
		RVCertificationHelper.applyCertificationOnButton(_orgId, n, _certificationButton,false);
		
		// A size change is only triggered once the cell has a width, so that a resized
		// certification badge re-runs layout only after the first layout.
		if (getCurrentWidth() > 0)
		{
			triggerSizeChanged();
		}
		
	}

	protected void layoutRightContentArea(int width, int x, CPItemLayoutGuide guide)
	{	
		super.layoutRightContentArea(width, x, guide);
		
		// The button's right edge sits at x, centred vertically. For example, with x=300, size 40
		// and height 60 the button lands at (260, 10), 40 by 40.
		measureView(_certificationButton, x - _certificationButtonSize, getCurrentHeight()/2 - _certificationButtonSize/2, _certificationButtonSize, _certificationButtonSize, resolveOpacity(getRestOpacity(), getSupportsInteractionOpacity()));
		
		
	}
	
	
	
	protected void layoutCenterContentArea(int width, int x, int y, CPItemLayoutGuide guide)
	{		
		super.layoutCenterContentArea(width, x, y, guide);
		
		// The base has already measured the labels, so they are re-measured at the same position
		// but narrower. For example, a 200-wide title becomes 160 wide when the button size is 40.
		if (!_certificationButton.getIsHidden())
		{
			// measuring text labels width to avoid text overlay with certification button
			measureView( getTextLabel()
					   , getTextLabel().getCurrentX()
					   , getTextLabel().getCurrentY()
					   , getTextLabel().getCurrentWidth() - _certificationButtonSize
					   , getTextLabel().getCurrentHeight());
			
			// The subtext is re-measured at the theme's disabled opacity.
			measureView( getSubTextLabel()
					    , getSubTextLabel().getCurrentX()
					    ,getSubTextLabel().getCurrentY()
					    ,getSubTextLabel().getCurrentWidth() - _certificationButtonSize
					    , getSubTextLabel().getCurrentHeight()
					    , resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
		}
	}
	
	
	RevealDataCatalogItem _catalogItem;
	String _orgId;
	CPIconLabelButton _certificationButton;
	int _certificationButtonSize;
}
