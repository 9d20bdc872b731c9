/*
 * Footer cell for a grid item that shows a favorite star, a certification icon and a last-modified
 * button, with subclasses supplying the data and actions through abstract methods. The constructor
 * builds the three controls and adds them to the content container, and dataSet refreshes them
 * from the subclass getters whenever the cell's data is set. A favorite click toggles through the
 * subclass and then calls dataSet again, so the star redraws at once. layoutCenterContentArea
 * places the visible icons from the right edge leftward and gives the button the width that
 * remains.
 */
package com.lorvotor.controls;

public abstract class RevalProviderFooterCellBase extends CPGridViewItemCell
{
	public RevalProviderFooterCellBase(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);
		
		_favoriteIcon = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		_favoriteIcon.setIcon(EMIcons.icons().getStarIcon());
		// The star's icon color is adjusted by 0.5 only when the theme's item background counts as
		// dark.
		boolean darkMode = ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor());
		if (darkMode)
			_favoriteIcon.getIconView().lightenOrDarkenIconColorByPercentage(true, 0.5);
		_favoriteIcon.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { toggleFavoriteClicked(); } });
		// The star is tinted with the foreground color at the theme's disabled opacity scaled to
		// 0–255, so an opacity of 0.4 gives alpha 102.
		int foreColor = ColorUtility.convertToNative(ColorUtility.applyAlphaToColor((int)(ThemeManager.theme().getDisabledOpacity() * 255), ThemeManager.theme().getForegroundColor().getColor()));
		this._favoriteIcon.setIconColor(foreColor);
		getContentContainer().addView(_favoriteIcon);
		
		_certifiedIcon = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		// This first hidden state only covers the time before data arrives, because dataSet
		// decides visibility again for each item.
		_certifiedIcon.setIsHidden(!RVCertificationHelper.isCertificationFeatureAvailable());
		_certifiedIcon.setIcon(EMIcons.icons().getNotCertifiedIcon());
		getContentContainer().addView(_certifiedIcon);
		
		_lastModifiedButton = new EMTeamIconButton(CPTheme.buttonGuideStyleSmall);
		_lastModifiedButton.setSupportsInteractionOpacity(false);
		_lastModifiedButton.setDisableBackgroundHighlights(true);
		getContentContainer().addView(_lastModifiedButton);
	}
	
	/**
	 * dataSet runs after the toggle so the star icon reflects the new favorite state without
	 * waiting for another data update.
	 */
	private void toggleFavoriteClicked()
	{
		toggleFavorite();
		dataSet();
	}
	
	protected abstract EMMember getLastModifier();
	protected abstract CPDateTime getLastModified();
	protected abstract boolean getIsFavorite();
	protected abstract boolean getIsSample();
	protected abstract void toggleFavorite();
	protected abstract String getCertification();
	protected abstract void updateCertification(String certification);
	
	/**
	 * The picker is anchored on the certification icon and gets the user's main org and the
	 * current certification; the chosen value is handed back as a string to updateCertification.
	 */
	private void changeCertification()
	{
		String mainOrg = RVCertificationHelper.getMainOrgForUser();
		RVCertificationHelper.showCertificationPicker(this._certifiedIcon, mainOrg, this.getCertification(), new ObjectBlock() {
			public void invoke(Object obj)
			{
				updateCertification((String)obj);
			}
		});
	}
	
	/**
	 * Kept so handleClick can send clicks on the whole cell to the same handler that the
	 * last-modified button receives.
	 */
	PointExecutionBlock _clickHandler;
	public void addFooterClickHandler(PointExecutionBlock clickHandler)
	{
		this._lastModifiedButton.addClickHandler(clickHandler);
		this._clickHandler = clickHandler;
	}
	
	protected void handleClick(int x, int y)
	{
		if (_clickHandler != null)
			_clickHandler.invoke(x, y);
		else
			super.handleClick(x, y);
	}
	
	protected void dataSet()
	{
		super.dataSet();
		
		boolean isFavorite = this.getIsFavorite();
		_favoriteIcon.setIcon(isFavorite ? EMIcons.icons().getStarredIcon() : EMIcons.icons().getStarIcon());
		
		// certification
		boolean isSample = this.getIsSample();
		// Sample items hide both icons, and the certification icon is also hidden whenever the
		// feature is unavailable.
		_certifiedIcon.setIsHidden(isSample || !RVCertificationHelper.isCertificationFeatureAvailable());
		_favoriteIcon.setIsHidden(isSample);
		if (isSample)
		{
			// A sample shows a localized label and the sample member, with no tooltip.
			_lastModifiedButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sample));
			_lastModifiedButton.setTooltip(null, null);
			_lastModifiedButton.setDirectMember(EMMemberManager.sampleMember());
		}
		else
		{
			if (!_certifiedIcon.getIsHidden())
			{
				String cert = this.getCertification();
				RVCertificationHelper.setCertificationIcon(_certifiedIcon, cert);
				
				// enable click handler based on edit rights
				LinkedDocument doc = (LinkedDocument)this.getData();
				boolean canEdit = EMUserFileManager.canEdit(doc);
				// A click handler is attached on every dataSet; without edit rights null is passed
				// instead of a handler.
				if (canEdit)
				{
					_certifiedIcon.addClickHandler(new PointExecutionBlock() {
						public void invoke(int x, int y)
						{
							changeCertification();
						}
					});
				}
				else
					_certifiedIcon.addClickHandler(null);
			}
	
			// last modified
			EMMember lastModifiedMember = this.getLastModifier();
			CPDateTime date = this.getLastModified();
			// The tooltip carries the modifier's name and, if a date exists, its short date and
			// time; with no modifier both are cleared.
			if (lastModifiedMember != null)
			{
				_lastModifiedButton.setTooltip(lastModifiedMember.getName(), date != null ? date.getShortDateAndTime() : null);
				_lastModifiedButton.setMember(lastModifiedMember.getIdentifier());
			}
			else
			{
				_lastModifiedButton.setTooltip(null, null);
				_lastModifiedButton.setMember(null);
			}
			// A missing date leaves the button text empty.
			_lastModifiedButton.setText(date == null ? "" : date.getDisplayDate(false));
		}
	}
	
	protected void updateInteractionStates(boolean isHighlighted, boolean isPressed)
	{
		super.updateInteractionStates(isHighlighted, isPressed);
		// Mirrors the cell's highlight and pressed state onto the button, whose own interaction
		// opacity was turned off in the constructor.
		_lastModifiedButton.forceInteractionState(isHighlighted, isPressed);
	}
	
	protected void layoutCenterContentArea(int width, int maxWidth, int maxHeight, CPItemLayoutGuide layoutGuide)
	{
		super.layoutCenterContentArea(width, maxWidth, maxHeight, layoutGuide);

		// Icons take 60% of the medium hit size, so a hit size of 40 gives 24; iconTop centres
		// them, e.g. maxHeight 48 gives a top of 12.
		int iconSize = (int)(ThemeManager.theme().getMediumHitSize() * .6);
		int iconRight = maxWidth + width;
		int iconTop = (maxHeight / 2) - (iconSize / 2);
		if (!this._certifiedIcon.getIsHidden())
		{
			this.getContentContainer().measureView(_certifiedIcon, iconRight - iconSize, iconTop, iconSize, iconSize, 1);
			_certifiedIcon.update();
			// Each visible icon moves the right edge left by one icon, so certification sits
			// rightmost and the star sits to its left.
			iconRight -= iconSize;
		}
		iconTop = (maxHeight / 2) - (iconSize / 2);
		if (!this._favoriteIcon.getIsHidden())
		{
			this.getContentContainer().measureView(_favoriteIcon, iconRight - iconSize, iconTop, iconSize, iconSize, 1);
			_favoriteIcon.update();
			iconRight -= iconSize;
		}
		
		// last modified
		this._lastModifiedButton.calculateSizeToFit();
		// With width 10, maxWidth 200, icon 24 and both icons shown, iconRight is 162 and the
		// button may span at most 152.
		int buttonRight = iconRight - width;
		this.getContentContainer().measureView(_lastModifiedButton, width - _lastModifiedButton.getIconEdgePadding(), (maxHeight / 2) - (iconSize / 2), Math.min(_lastModifiedButton.getCalculatedWidth(), buttonRight), iconSize, 1);
	}
	
	@Override
	protected int getIndentPadding() { return 0; }
	
	EMTeamIconButton _lastModifiedButton;

	CPIconButton _favoriteIcon;
	CPIconButton _certifiedIcon;
	
	@Override
	public boolean getHasRightContent() { return false; }
	@Override
	public boolean getHasCenterContentArea() { return true; }
}
