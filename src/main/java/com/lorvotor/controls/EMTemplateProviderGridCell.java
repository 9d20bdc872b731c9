/*
 * Shows one template as a card in a grid. The card has a title row with an overflow button or
 * checkbox at its right, a padded thumbnail box with rounded corners, and a last-modified button
 * along the bottom. The constructor builds the views once. updateTemplateUI fills them from a
 * template, decides whether the overflow button is hidden and records _hasAdditionalInfo, and
 * layoutCenterContentArea reads both when it places the views. A click on the overflow button
 * shows either the base document menu or a custom popup. Subclasses can add admin menu items and
 * extra bottom-row info through the empty hook methods.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTemplateProviderGridCell extends EMTemplateProviderCellBase {
	EMDocumentThumbnailView _thumbnailView;
	EMCardLabelView _labelView;
	CPView _thumbContainer;
	CPView _thumbBackground;
	/**
	 * Template description kept for the tooltip; it is replaced on every template update.
	 */
	String _description;
	CPIconButton _overflowButton;
	/**
	 * Result of updateAdditionalInfo from the last template update; layout calls
	 * layoutAdditionalInfo only when it is true.
	 */
	boolean _hasAdditionalInfo;
	
	public EMTemplateProviderGridCell(String contextId, String docId, String docType) 
	{
		super(contextId, docId, docType);
		
		// The value applyCardStyling returns is reused as the corner radius of the thumbnail
		// background and container.
		double r = applyCardStyling();		
		
		_labelView = new EMCardLabelView(contextId, getSizingGuide().getName());
		_labelView.setDisableSubLabel(true);
		getContentContainer().addView(_labelView);
		
		_overflowButton = new CPIconButton(getContextId(), getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_overflowButton.setIcon(EMIcons.icons().getOverflowIcon());
		// Starts hidden; updateTemplateUI decides whether it shows.
		_overflowButton.setIsHidden(true);
		_overflowButton.addClickHandler(new PointExecutionBlock() 
		{
			public void invoke(int x, int y) 
			{
				overflowClicked();
			}
		});
		getContentContainer().addView(_overflowButton);
		
		_thumbBackground = new CPView(getContextId());
		// The background acts as a padded frame; layout makes it padSmall larger on each side than
		// _thumbContainer.
		_thumbBackground.setCornerRadius(r);
		_thumbBackground.setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());
		getContentContainer().addView(_thumbBackground);
		
		_thumbContainer = new CPView(getContextId());
		_thumbContainer.setCornerRadius(r);
		// Clipping cuts the thumbnail to the container's rounded corners.
		_thumbContainer.setClipToBounds(true);
		getContentContainer().addView(_thumbContainer);
		
		_thumbnailView = new EMDocumentThumbnailView(contextId);
		_thumbContainer.addView(_thumbnailView);
	}
	
	@Override
	protected boolean getSupportsShadow() 	
	{
		return true;
	}
	
	@Override
	protected boolean getSupportsTooltips() 
	{
		return true;
	}
		
	@Override
	protected CPViewBase resolveTooltipContent() 
	{
		// A non-blank description gives a tooltip with title and description. Without one, a
		// tooltip with the title alone appears only when the title overflows. Otherwise null is
		// returned and no tooltip shows.
		if(!CPStringUtility.isBlank(_description))
			return new CPLabelTooltip(getContextId(), _labelView.getTitle(), _description, null);
		else if(_labelView.isTitleOverflow())
			return new CPLabelTooltip(getContextId(), _labelView.getTitle(), null, null);
		
		return null;
	}
	
	void overflowClicked()
	{
		// Templates with an empty getPrimaryTypeOOB value, or ones the user cannot delete, get the
		// base document menu instead of the custom list.
		if(CPStringUtility.isNullOrEmpty(((EMTemplate)getDocument()).getPrimaryTypeOOB()) || !getCanDelete())
		{
			showDocumentOverflow(_overflowButton);
			return;
		}
		
		ArrayList list = new ArrayList();
		
		// A publish item is offered only while the template's state equals the unpublished state.
		if(CPStringUtility.areStringsEqual(((EMTemplate)getDocument()).getState(), EMTemplate.templateStateUnpublished))
		{
			CPPopupListItem publish = new CPPopupListItem(getContextId(), EMIcons.icons().getExportIcon(), "Publish Template", null, new CancellableObjectBlock(){
				public boolean invoke(Object param) 
				{
					publishOOBTemplate();
					return true;
				}
			});
			list.add(publish);
		}
		
		addAdditionalOverflowItemsForAdmin(list);
		
		CPPopupListItem link = EMTemplateManager.manager(getContextId()).createCopyLinkItem(getDocument().getIdentifier());
		list.add(link);
		
		// Menu order is publish, admin items, copy link, then the delete item.
		fillDeleteOverflowItem(list);
		showPopup(_overflowButton, list);
	}
	
	protected void addAdditionalOverflowItemsForAdmin(ArrayList list) {}
	
	void publishOOBTemplate()
	{
		// The template is resolved again from the manager by identifier and its state is set to
		// none before updateDocument saves it; errors go to publishedTemplateError.
		EMTemplate template = EMTemplateManager.manager(getContextId()).resolveTemplate(getDocument().getIdentifier());
		template.setState(EMTemplate.templateStateNone);
		EMTemplateManager.manager(getContextId()).updateDocument(template, "Published Template", true, null, new CloudErrorBlock(){
			public void invoke(CloudError e) 
			{
				publishedTemplateError(e);
			}
		});
	}
	
	void publishedTemplateError(CloudError e)
	{
		EMUtility.utility(getContextId()).showGenericError(this, null, e);
	}
	
	@Override
	protected void dataSet() 
	{
		// Clears the previous title and thumbnail instructions before the base class handles the
		// new data.
		_labelView.setText(null, null);
		_thumbnailView.setInstructions(null);
		
		super.dataSet();
	}
	
	@Override
	protected void updateTemplateUI(EMTemplate template, boolean animated) 
	{
		super.updateTemplateUI(template, animated);
		_labelView.setText(template.getName(), null);
		_description = template.getDescription();
		
		// For templates with a getPrimaryTypeOOB value, the button shows only when the user can
		// delete. Otherwise it always shows, matching the fallback menu in overflowClicked.
		if(!CPStringUtility.isNullOrEmpty(((EMTemplate)getDocument()).getPrimaryTypeOOB()))
		{
			_overflowButton.setIsHidden(!getCanDelete());
		}
		else
		{
			_overflowButton.setIsHidden(false);
		}
		
		_thumbnailView.setInstructions(template.getThumbnailInfo());
		_thumbnailView.render(false);		
		
		setLastModified();
		_hasAdditionalInfo = updateAdditionalInfo();
	}	
	
	/**
	 * Hook telling layout whether extra bottom-row info exists; the default false keeps
	 * layoutAdditionalInfo from being called.
	 */
	protected boolean updateAdditionalInfo()
	{
		return false;
	}
	
	@Override
	public EMTeamIconButton createMemberdButton() 
	{
		EMTeamIconButton b = new EMTeamIconButton(getContextId(), CPTheme.buttonGuideStyleSmall);
		b.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
		b.setSupportsInteractionOpacity(false);
		b.setDisableBackgroundHighlights(true);
		b.setOverrideIconOpacity(1);
		b.setRestOpacity(getCurrentTheme().getRestOpacity());
		return b;
	}
		
	@Override
	protected void setLastModified() 
	{
		// For templates with a getPrimaryTypeOOB value, the button shows the product name with no
		// member. It uses the app logo when the theme supports color icons in popups, and the
		// secondary-area logo otherwise.
		if(getDocument() != null && !CPStringUtility.isNullOrEmpty(((EMTemplate)getDocument()).getPrimaryTypeOOB()))
		{
			PathIcon i = getCurrentTheme().getSupportsColorIconsInPopups() ? EMUtility.appInfo(getContextId()).getLogo() : EMUtility.appInfo(getContextId()).getSecondaryAreaLogoIcon();
			getLastModifiedButton().setIcon(i);
			getLastModifiedButton().setDirectMember(null);
			getLastModifiedButton().setText(EMUtility.getProductName(getContextId()));
			getLastModifiedButton().getIconView().render(false);
		}
		else
		{
			super.setLastModified();
		}		
	}
	
	@Override
	protected void layoutCenterContentArea(int left, int width, int height, CPItemLayoutGuide layoutGuide) 
	{		
		// Square size of the control at the right of the title: the overflow button when visible,
		// else the checkbox if one exists, else 0.
		int ollySize = 0;
		
		if(!_overflowButton.getIsHidden())
		{
			_overflowButton.calculateSizeToFit();
			ollySize = _overflowButton.getCalculatedHeight();
		}
		else if(getCheckBox() != null)
		{
			getCheckBox().calculateSizeToFit();
			ollySize = getCheckBox().getCalculatedHeight();
		}
		
		// right edge of the title, leaving room for the overflow button or checkbox
		int nameRight = width - ollySize - getCurrentTheme().getPadding5();
		// The title row is this tall, and the right-hand control is centered vertically in it.
		int radius = getCurrentTheme().getSmallHitSize();
				
		int bottomH = getCurrentTheme().getLevel1NavHitSize();
		
		int pad5Landscape = getCurrentTheme().getPadding5();
		int pad10Landscape = getCurrentTheme().getPadding10();
		
		int nameX = getCurrentTheme().getPadding10();
		
		int nameTop = 0;
		int nameW = nameRight - nameX;
		int nameH = radius;
		
		_labelView.calculateSizeToFit();		
		
		getContentContainer().measureView(_labelView, nameX, nameTop, nameW, nameH, 1);
		
		if(!_overflowButton.getIsHidden())
		{
			// E.g. radius 32 and ollySize 24 give y = 16 - 12 = 4.
			int oldY = radius / 2 - ollySize / 2;
			getContentContainer().measureView(_overflowButton, nameRight, oldY, ollySize, ollySize, 1);
		}
		else if(getCheckBox() != null)
		{
			int ollyY = radius / 2 - ollySize / 2;
			getContentContainer().measureView(getCheckBox(), nameRight, ollyY, ollySize, ollySize, 1);
		}
		
		int lastMod = 0;
		
		getLastModifiedButton().calculateSizeToFit();
		lastMod = getLastModifiedButton().getCalculatedWidth();	
		
		// The bottom row takes the last bottomH pixels of the cell.
		int bottomY = height - bottomH;
		getContentContainer().measureView(getLastModifiedButton(), left, bottomY, lastMod, bottomH, 1);	
		
		// Width left after both side margins, the last-modified button and padding.
		int infoW = width - left * 2 - lastMod - pad10Landscape;
		
		if(_hasAdditionalInfo)
		{
			layoutAdditionalInfo(width - left - pad10Landscape, bottomY, infoW, bottomH);
		}
						
		float relW = EMDocumentThumbnailView.resolveRelativeWidth(false);
		float relH = EMDocumentThumbnailView.resolveRelativeHeight(false);
		
		int padSmall = getCurrentTheme().getPadding3();
		// Vertical space between the title row and the bottom row, less a pad5 gap.
		int avh = height - radius - pad5Landscape - bottomH;
		int thumbW = width - (pad10Landscape * 2);
		thumbW -=  padSmall * 2;
		// The width is fitted first, keeping the relH/relW ratio; if that is too tall, the height
		// is fitted instead. E.g. width 270, pad10 10, padSmall 3 and ratio 4:3 give thumbW 244
		// and thumbH 183; with avh 150 this becomes 200 by 150.
		int thumbH = (int)((relH / relW) * (float)thumbW);
		
		if(thumbH > avh)	
		{
			thumbW = (int)((relW / relH) * (float)avh);
			thumbH = avh; 
		}
		
		int backW = thumbW + padSmall * 2;
		int backH = thumbH + padSmall * 2;
		// The background is centered horizontally, and vertically within the avh band below the
		// title row.
		int backX = (width - backW) / 2;
		int backY = radius + ((avh - backH) / 2);
		getContentContainer().measureView(_thumbBackground, backX, backY, backW, backH);
		
		// The container sits padSmall inside the background, and the thumbnail fills it from its
		// origin.
		getContentContainer().measureView(_thumbContainer, backX + padSmall, backY + padSmall, thumbW, thumbH);
		_thumbContainer.measureView(_thumbnailView, 0, 0, thumbW, thumbH);
	}
	
	protected void layoutAdditionalInfo(int right, int bottom, int infoW, int bottomH)
	{
		
	}	
	
	@Override
	protected int getCellContentType() 
	{
		return CELL_CONTENT_TYPE_CUSTOM;
	}
	
	@Override
	protected boolean getSupportsRowHilighting() 
	{
		return false;
	}
	
	@Override
	protected void updateInteractionStates(boolean hovered, boolean pressed) 
	{
		super.updateInteractionStates(hovered, pressed);
	}
	
	@Override
	public void unload() 
	{
		super.unload();
		_labelView.unload();
	}
}
