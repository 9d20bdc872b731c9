/*
 * Shows one icon slot for a card: setIcon picks at most one visible source, in the order custom
 * view, image, non-empty member list, then path icon. A badge, a corner adorner and a loading
 * spinner can sit on top of it. Child views are created lazily on first need and then kept, hidden
 * or shown, for reuse. Callers feed data through setCard or setIcon, then call layoutIcon to place
 * this view in its container. layoutIcon records the image size and forces sizeChanged, which lays
 * out the visible child and the overlays.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMIconView extends CPView
{
	public EMIconView() { }

	public EMIconView(String contextId) { super(contextId); }

	PathIconView _iconView;
	CPViewBase _customView;
	CPImageView _imageView;
	EMMultiTeamIconView _membersIcon;
	CPCircleView _badgeContainer;
	PathIconView _badgeIcon;
	ProgressDisplayView _progressView;
	/**
	 * Slot count reported by the custom-icon delegate on the last setIcon; only read while the
	 * custom view is visible.
	 */
	int _customIconSlots;
	/**
	 * Type identifier of the current custom view; a delegate with a different identifier makes
	 * setIcon discard and rebuild the view.
	 */
	String _customId;
	
	private boolean _displayMembersAsLarge;
	private boolean _excludeMyselfFromMembers;
	/**
	 * When true and an image is showing, layoutIcon gives the image a full-height square instead
	 * of the normal icon frame.
	 */
	private boolean _canDisplayImageAsLargerIcon;
	
	public boolean setCanDisplayImageAsLargerIcon(boolean value)
	{
		_canDisplayImageAsLargerIcon = value;
		return value;
	}
	/**
	 * Read only in the two-slot branch of layoutIcon.
	 */
	boolean _excludeAddIconInset;

	/**
	 * When set, a two-slot icon takes just the width of its two icons, without the indent.
	 */
	public boolean setExcludeAddIconInsetToTheSizeOfTheIcon(boolean value)
	{
		_excludeAddIconInset = value;
		return value;
	}

	public boolean getCanDisplayImageAsLargerIcon()
	{
		return _canDisplayImageAsLargerIcon;
	}
	
	public boolean setDisplayMembersAsLarge(boolean value)
	{
		_displayMembersAsLarge = value;
		return value;
	}
	public boolean getDisplayMembersAsLarge()
	{
		return _displayMembersAsLarge;
	}
	
	/**
	 * The flags are set before setIcon and layout read them; loading is applied last so a newly
	 * shown spinner is brought in front of views setIcon may have just added.
	 */
	public void setCard(EMDataCard card)
	{
		setCanDisplayImageAsLargerIcon(!card.getImageShouldLayoutAsIcon());
		setExcludeMyselfFromMembers(card.getExcludeMySelfFromMembers());
		setDisplayMembersAsLarge(card.getDisplayMembersAsLarge());
		setIcon(card.getDisplayImage(), card.getMembers(), card.resolveIcon(), card.getDisplayBadgeIcon(), card.getCustomIcon());
		setIsLoading(card.getIsLoading());
	}
	public boolean setExcludeMyselfFromMembers(boolean value)
	{
		_excludeMyselfFromMembers = value;
		return value;
	}
	public boolean getExcludeMyselfFromMembers()
	{
		return _excludeMyselfFromMembers;
	}
	
	CPIconAdornerView _adornerView;

	/**
	 * An icon in a small circle at the lower right corner; null hides it.
	 */
	Integer _badgeColor;

	/**
	 * Colours the badge background, e.g. to match the cell behind the icon.
	 */
	public void setBadgeColor(int color)
	{
		// Stored so a badge container created later by setIcon starts with this colour instead of
		// the theme's item background.
		_badgeColor = color;
		if (_badgeContainer != null)
		{
			_badgeContainer.setBackgroundColor(color);
		}
	}

	public CPViewBase getCustomIconView()
	{
		return _customView;
	}

	/**
	 * The adorner view is created only for a non-null icon; null hides an existing adorner and
	 * does nothing when none exists. The argument is returned unchanged.
	 */
	public PathIcon setAdornerIcon(PathIcon icon)
	{
		if (icon != null && _adornerView == null)
		{
			_adornerView = new CPIconAdornerView(getContextId());
			addView(_adornerView);
		}
		if (_adornerView != null)
		{
			_adornerView.setIcon(icon);
			_adornerView.setIsHidden(icon == null);
		}
		return icon;
	}

	public CPIconAdornerView getAdornerView()
	{
		return _adornerView;
	}

	/**
	 * Views created here are added on top, so needToFixZorder records that the badge must be
	 * re-added to stay above them. With no source at all, every existing child is hidden.
	 */
	public void setIcon(CPImage image, ArrayList members, PathIcon icon, PathIcon badgeIcon, EMCustomIconViewDelegate customIconDelegate)
	{
		boolean needToFixZorder = false;
		
		if (customIconDelegate != null)
		{
			// A delegate whose identifier differs from the stored one replaces the old custom view
			// rather than reusing it.
			if (_customView != null && !CPStringUtility.areStringsEqual(_customId, customIconDelegate.getCustomIconViewTypeIdentifer()))
			{
				removeView(_customView);
				_customView = null;
			}
			if (_customView == null)
			{
				_customView = customIconDelegate.createCustomIconView();
				_customId = customIconDelegate.getCustomIconViewTypeIdentifer();
				addView(_customView);
				needToFixZorder = true;
			}
			
			_customIconSlots = customIconDelegate.getNumberOfCustomIconSlots();
			customIconDelegate.updateDataOnCustomIconView(_customView);
			
			hide(true, true, true, false);
		}
		else if (image != null)
		{
			if (_imageView == null)
			{
				_imageView = new CPImageView();
				addView(_imageView);
				needToFixZorder = true;
			}
			_imageView.setImage(image.getImage());
			
			hide(false, true, true, true);
		}
		else if (members != null && members.size() > 0)
		{
			if (_membersIcon == null)
			{
				_membersIcon = new EMMultiTeamIconView();
				addView(_membersIcon);
				needToFixZorder = true;
			}
			
			_membersIcon.setMembers(members, getExcludeMyselfFromMembers());
			hide(true, false, true, true);
		}
		else if (icon != null)
		{
			if (_iconView == null)
			{
				_iconView = new PathIconView();
				_iconView.outlineOnly = false;
				addView(_iconView);
				needToFixZorder = true;
			}
			
			_iconView.setIcon(icon);
			_iconView.render(false);
			hide(true, true, false, true);
		}
		else
		{
			hide(true, true, true, true);
		}
		
		// Runs after hide, so a visible image suppresses the badge, while any other source, or
		// none, allows it.
		if (badgeIcon != null && (_imageView == null || _imageView.getIsHidden()))
		{
			if (_badgeContainer == null)
			{
				_badgeContainer = new CPCircleView();
				_badgeContainer.setBackgroundColor(_badgeColor != null ? _badgeColor : ThemeManager.theme().getItemBackgroundColor().getNative());
				addView(_badgeContainer);
				ThemeManager.theme().applyLevel1Shadow(_badgeContainer);
				
				_badgeIcon = new PathIconView();
				_badgeIcon.outlineOnly = false;
				_badgeContainer.addView(_badgeIcon);
			}
			else if (needToFixZorder)
			{
				// re-add the badge so it stays above the newly added view
				removeView(_badgeContainer);
				addView(_badgeContainer);
			}
			
			_badgeContainer.setIsHidden(false);
			
			_badgeIcon.setIcon(badgeIcon);
		}
		else if (_badgeContainer != null)
		{
			_badgeContainer.setIsHidden(true);
		}
	}
	
	
	private void setIsLoading(boolean isLoading)
	{
		if (isLoading)
		{
			ensureProgressView();
			// Starting only from hidden keeps repeated loading calls from restarting the
			// animation.
			if (_progressView.getIsHidden())
			{
				_progressView.setIsHidden(false);
				_progressView.bringToFront();
				_progressView.start();
			}
		}
		else if (_progressView != null)
		{
			_progressView.stop();
			_progressView.setIsHidden(true);
		}
	}
	
	
	private void ensureProgressView()
	{
		if (_progressView == null)
		{
			// Created hidden; setIsLoading reveals and starts it.
			_progressView = new ProgressDisplayView(true, null, null);
			_progressView.setIsHidden(true);
			addView(_progressView);
		}
	}
	
	
	public boolean getHasImage()
	{
		return _imageView != null && !_imageView.getIsHidden();
	}
	public boolean getHasMembers()
	{
		return _membersIcon != null && !_membersIcon.getIsHidden();
	}
	public boolean getHasIcon()
	{
		return _iconView != null && !_iconView.getIsHidden();
	}
	public boolean getHasCustomIcon()
	{
		return _customView != null && !_customView.getIsHidden();
	}
	public boolean getHasAnyIcon()
	{
		return getHasImage() || getHasMembers() || getHasIcon() || getHasCustomIcon();
	}
	/**
	 * Each true argument hides the matching view and each false shows it; e.g. hide(true, true,
	 * true, false) leaves only the custom view visible. Clipping is on while the image shows and
	 * off while it is hidden, and is left untouched if no image view exists.
	 */
	private void hide(boolean keepImage, boolean keepMembers, boolean keepIcon, boolean keepCustom)
	{
		if (_imageView != null)
		{
			_imageView.setIsHidden(keepImage);
			if (keepImage)
				setClipToBounds(false);
			else
				setClipToBounds(true);
		}
		if (_membersIcon != null)
			_membersIcon.setIsHidden(keepMembers);
		if (_iconView != null)
			_iconView.setIsHidden(keepIcon);
		if (_customView != null)
			_customView.setIsHidden(keepCustom);
		
	}
	public int getNumberOfIconSlots()
	{
		// if we have our custom icon - we need to see how many icon slots we have
		if (getHasCustomIcon())
		{
			return _customIconSlots;
		}
		return 1;
	}
	
	
	/**
	 * Overload that takes the container, guide, height and rest opacity from the cell.
	 */
	public int layoutIcon(CPGridViewItemCellBase cell, int leadingAreaWidth)
	{
		return layoutIcon(cell.getContentContainer(), cell.getSizingGuide(), leadingAreaWidth, cell.getCurrentHeight(), 
				cell.resolveOpacity(cell.getIconRestOpacity(), true));
	}
	
	int _imageIconSize;
	boolean _needToMeasureIcon;
	/**
	 * Returns the width the icon area takes, so the caller can place content after it.
	 */
	public int layoutIcon(CPViewBase containingView, CPItemLayoutGuide itemGuide, int leadingAreaWidth, int availableContentHeight, double iconOpacity)
	{
		// setup the guide
		CPButtonLayoutGuide buttonGuide = itemGuide.getButtonGuide();
		// Members shown as large switch to the theme's large button guide, which changes iconSize
		// below.
		if (getHasMembers() && getDisplayMembersAsLarge())
		{
			// switch the large guide
			buttonGuide = ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleLarge);
		}
		int iconSize = buttonGuide.getIconSize();
		
		// default size
		int usedWidth = iconSize;
		
		int usedHeight = availableContentHeight;

		
		_needToMeasureIcon = true;
		// Reset on each pass; only the larger-image branch sets a positive size, which sizeChanged
		// uses to centre the image.
		_imageIconSize = 0;
		
		// image is a special case
		if (getHasImage() && getCanDisplayImageAsLargerIcon())
		{
			int padding = ThemeManager.theme().getPadding3();
			// E.g. height 56 and padding 4 give a 48 square image, and the width is the button
			// size plus 8.
			_imageIconSize = usedHeight - 2 * padding;
			usedWidth = buttonGuide.getSize() + 2 * padding;
			iconSize = usedWidth;
			containingView.measureView(this, 0, 0,  usedWidth,  usedHeight, 1.0);
			
		}
		else if (getNumberOfIconSlots() > 1)
		{
			// this is a larger icon area - so we're going to add the second slot
			int iconXPos = itemGuide.getLeftEdgeIndentPadding();
			// E.g. iconSize 24 and indent 16 give 64, or 48 with the inset excluded; the frame is
			// vertically centred, so height 56 gives y 16.
			usedWidth = iconSize * 2 + (_excludeAddIconInset ? 0 : itemGuide.getLeftEdgeIndentPadding());
			int iconYPos =  (usedHeight / 2) - (iconSize / 2);
			containingView.measureView(this, iconXPos, iconYPos,  usedWidth,  iconSize, iconOpacity);
			
		}
		else
		{
			// this is a single icon - so layout the icon frame like normal
			int iconXPos = buttonGuide.getSize() / 2 + leadingAreaWidth;
			int iconYPos = usedHeight / 2;
			int halfSize = iconSize / 2;
			containingView.measureView(this, iconXPos - halfSize, iconYPos - halfSize, iconSize, iconSize, iconOpacity);
		}
		
		// ensure we also relayout our subviews
		if (_needToMeasureIcon)
		{
			// sizeChanged clears _needToMeasureIcon, so this extra pass runs only if sizeChanged
			// has not run since the flag was set above.
			triggerSizeChanged();
		}
		
		return usedWidth;
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		// we may have a stale icon - measure it if we need to
		_needToMeasureIcon = false;
		// After setIcon at most one content child is visible, so only one of these branches
		// applies.
		if (getHasImage())
		{
			if (_imageIconSize > 0)
			{
				// Centre the square from layoutIcon; with no size recorded, the image fills the
				// whole view.
				int sizingY = newHeight / 2 - _imageIconSize / 2;
				int sizingX = newWidth / 2 - _imageIconSize / 2;
				measureView(_imageView, sizingX, sizingY, _imageIconSize, _imageIconSize, 1.0);
			}
			else {
				measureView(_imageView, 0, 0, newWidth, newHeight, 1.0);
			}
		}
		else if (getHasCustomIcon())
		{
			measureView(_customView, 0, 0,  newWidth,  newHeight, 1.0);
		}
		else if (getHasMembers())
		{
			measureView(_membersIcon, 0, 0,  newWidth,  newHeight, 1.0);
		}
		else if (getHasIcon())
		{
			measureView(_iconView, 0, 0,  newWidth,  newHeight, 1.0);
		}
		
		if (_adornerView != null && !_adornerView.getIsHidden())
		{
			int size = _adornerView.resolveSize();
			int offset = _adornerView.resolveOffset();
			// The adorner is pinned to the lower-right corner and pushed outward by its offset.
			measureView(_adornerView, newWidth - size + offset, newHeight - size + offset, size, size, 1.0);
		}

		// layout our badge
		if (_badgeContainer != null && !_badgeContainer.getIsHidden())
		{
			// size the badge relative to our size
			double relativeSize = 0.55;
			// E.g. a 40x40 view gives a 22 badge at x 24 holding an 18 icon; a taller 40x60 view
			// gets offsetY 10 to centre the square.
			int badgeEasySide = Math.min(newWidth, newHeight);
			
			int offsetY = 0;
			if (newHeight > newWidth)
			{

				offsetY = (newHeight / 2) - (badgeEasySide / 2);
			}
			
			int calculatedSide = (int)(badgeEasySide * relativeSize);
			int iconSideRelative = (int)(calculatedSide * 0.85);
			
			int padding = ThemeManager.theme().getPadding3();
			
			// position ourselves in the lower right - a bit inside
			measureView(_badgeContainer, newWidth - (int)(calculatedSide * 0.75), offsetY + badgeEasySide - calculatedSide / 2 - padding, calculatedSide, calculatedSide, 1.0);
			
			// now center the icon within
			_badgeContainer.measureView(_badgeIcon, calculatedSide / 2 - iconSideRelative / 2, calculatedSide / 2 - iconSideRelative / 2, iconSideRelative, iconSideRelative, 1.0);
		}
		// Sized even while hidden, so it is already placed when loading starts.
		if (_progressView != null)
		{
			// center the progress view
			int iconWidth = ThemeManager.theme().getMediumIconSize();
			measureView(_progressView, (newWidth / 2) - iconWidth / 2, (newHeight / 2) - iconWidth / 2, iconWidth, iconWidth, 1.0);
		}
	}
	
	
	/**
	 * Drops the image and stops any spinner; the child views stay in place for reuse.
	 */
	public void cleanup()
	{
		if (_imageView != null)
			_imageView.setImage(null);
		setIsLoading(false);
		
	}
	@Override
	public void unload()
	{
		super.unload();
		cleanup();
		if (_progressView != null)
			_progressView.unload();
	}
}
