/*
 * Draws a round avatar for a member or group. It shows a picture decoded from a base64 string, an
 * uppercase first character on a coloured background, or one of four placeholder icons that are
 * created lazily. setMemberId, setMember and setGroup all pass through setMemberPrivate. That
 * method picks a placeholder or registers with the profile-picture manager. The imageUpdated and
 * linkedDocumentReceived callbacks redraw through update. sizeChanged decides whether the label or
 * the image is visible from _isSpecialMember and _hasImage, so each state change ends with
 * triggerSizeChanged. unload drops both the group registration and the picture registration.
 */
package com.lorvotor.controls;

public class EMTeamIconView extends CPView implements EMImageThumbnailDelegate, LinkedDocumentDelegate
{
	/**
	 * Builds the unassigned placeholder on first use, hidden and added as a subview; later calls
	 * do nothing, so the subview is added only once and callers just toggle its visibility.
	 */
	protected void ensureUnassignedIcon()
	{
		if (_unassignedIcon == null)
		{
			_unassignedIcon = new PathIconView();
			_unassignedIcon.outlineOnly = false;
			_unassignedIcon.setIcon(EMIcons.icons().getGenericAvatarIcon());
			_unassignedIcon.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
			_unassignedIcon.setIconColor(ThemeManager.theme().getForegroundColorOverMainAtDisabled().getNative());
			_unassignedIcon.setIsHidden(true);
			this.addView(_unassignedIcon);
		}
	}

	/**
	 * Same lazy pattern as ensureUnassignedIcon, with the deactivated avatar icon.
	 */
	protected void ensureDeactivatedIcon()
	{
		if (_deactivatedIcon == null)
		{
			_deactivatedIcon = new PathIconView();
			_deactivatedIcon.outlineOnly = false;
			_deactivatedIcon.setIcon(EMIcons.icons().getDeactivatedAvatarIcon());
			_deactivatedIcon.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
			_deactivatedIcon.setIconColor(ThemeManager.theme().getForegroundColorOverMainAtDisabled().getNative());
			_deactivatedIcon.setIsHidden(true);
			this.addView(_deactivatedIcon);
		}
	}

	protected void ensureSampleIcon()
	{
		if (_sampleIcon == null)
		{
			_sampleIcon = new PathIconView();
			_sampleIcon.outlineOnly = false;
			// The logo depends on whether the theme supports colour icons in popups; no background
			// or icon colour is set, so the logo keeps its own colours.
			_sampleIcon.setIcon(ThemeManager.theme().getSupportsColorIconsInPopups() ? EMApplication.getAppInfo().getLogo() : EMApplication.getAppInfo().getSecondaryAreaLogoIcon());
			_sampleIcon.setIsHidden(true);
			this.addView(_sampleIcon);
		}
	}
	protected void ensureHomeIcon()
	{
		if (_homeIcon == null)
		{
			_homeIcon = new PathIconView();
			_homeIcon.outlineOnly = false;
			_homeIcon.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
			// The icon colour comes from the theme foreground passed through the same
			// resolveTitleColor helper that update uses for label text.
			_homeIcon.setIconColor(ColorUtility.convertToNative(EMTeam.resolveTitleColor(ThemeManager.theme().getForegroundColor().getColor())));
			_homeIcon.setIcon(EMIcons.icons().getHomeIcon());
			_homeIcon.setIsHidden(true);
			this.addView(_homeIcon);
		}
	}
	
	PathIconView _sampleIcon;
	PathIconView _deactivatedIcon;
	PathIconView _unassignedIcon;
	PathIconView _homeIcon;
	String _regId;
	String _imageRegisterKey;
	
	/**
	 * When true, sizeChanged leaves the corner radius alone instead of rounding the view into a
	 * circle.
	 */
	private boolean _disableCornerRadius;
	public boolean setDisableCornerRadius(boolean value)
	{
		_disableCornerRadius = value;
		return value;
	}
	public boolean getDisableCornerRadius()
	{
		return _disableCornerRadius;
	}
	public EMTeamIconView()
	{
		this.setClipToBounds(true);
		
		_label = new CPLabel();
		this.addView(_label);
		
		_imageView = new CPImageView();
		_imageView.setIsHidden(true);
		this.addView(_imageView);
	}

	public EMTeamIconView(String contextId)
	{
		this();
		_contextId = contextId;
	}
	
	public void unload()
	{
		super.unload();
		
		unregisterTeam();
		unregisterImage();
	}
	
	/**
	 * Clears _groupId even when no registration id was stored, which happens when registerGroup
	 * found no manager.
	 */
	private void unregisterTeam()
	{
		if (_groupId != null)
		{
			if (_regId != null)
				EMManager.managerByDocIdWithSuffix(_groupId).unregisterGenericCallback(_regId, _groupId);
			
			_regId = null;
			_groupId = null;
		}
	}
	/**
	 * Replaces any earlier group registration. _ignoreUpdateMember stays raised during
	 * registerGenericCallback, so a linkedDocumentReceived fired inside that call does not run
	 * update.
	 */
	private void registerGroup(String groupId)
	{
		unregisterTeam();
	
		_groupId = groupId;
		
		_ignoreUpdateMember = true;
		
		EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(groupId);
		
		if (manager != null)
            _regId = manager.registerGenericCallback(_groupId, this);
		
		_ignoreUpdateMember = false;
	}
	
	String _groupId;
	/**
	 * A null id is ignored and the current display stays. The id is first resolved as a member, so
	 * an id unknown to the member manager shows the unassigned placeholder until the group
	 * document's name arrives.
	 */
	public void setGroupId(String groupId)
	{
		if (groupId != null)
		{
			this.setMemberId(groupId);
			this.registerGroup(groupId);
		}
	}
	
	public void setGroup(EMGroupBase value)
	{
		if (value != null)
		{
			this.setMemberId(value.getIdentifier());
			this.registerGroup(value.getIdentifier());
		}
	}

	
	String _memberId;

	/**
	 * A null or unknown id yields a null member and so the unassigned placeholder; isKnownMember
	 * is true only when the lookup succeeds.
	 */
	public void setMemberId(String value)
	{
		EMMember member = EMMemberManager.getMember(value);
		this.setMemberPrivate(member, member != null);
	}
	/**
	 * Prefers the member manager's copy. If only the passed object is available it is shown, but
	 * isKnownMember is false, so no picture callback is registered.
	 */
	public void setMember(EMMember value)
	{
		if (value != null)
		{
			EMMember member = EMMemberManager.getMember(value.getIdentifier());
			
			this.setMemberPrivate(member != null ? member : value, member != null);
		}
		else
		{
			this.setMemberPrivate(null, false);
		}
	}
	
	boolean _isSpecialMember;
	CPLabel _label;
	CPImageView _imageView;
	boolean _ignoreUpdateMember;
	
	
	/**
	 * Always drops the previous picture registration first, which also resets _hasImage. The
	 * checks run in priority order: deactivated, then sample, then unassigned, then a normal
	 * member. Visible placeholders are hidden before the chosen one is shown.
	 */
	private void setMemberPrivate(EMMember value, boolean isKnownMember)
	{
		this.unregisterImage();

		_isSpecialMember = false;
		
		if (value != null)
		{
			if(_unassignedIcon != null)
				_unassignedIcon.setIsHidden(true);
				
			if(_homeIcon != null)
				_homeIcon.setIsHidden(true);
				
			if (_deactivatedIcon != null)
				_deactivatedIcon.setIsHidden(true);
			
			if (_sampleIcon != null)
				_sampleIcon.setIsHidden(true);
			
			if(value.getIsDeactivated())
			{
				this.ensureDeactivatedIcon();
				_deactivatedIcon.setIsHidden(false);
				
				// A transparent background leaves only the placeholder's own background colour
				// visible.
				this.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));
				
				_isSpecialMember = true;
				this.triggerSizeChanged();
			}
			else if (value.getIsSample())
			{
				this.ensureSampleIcon();
				_sampleIcon.setIsHidden(false);
				
				_isSpecialMember = true;
				this.triggerSizeChanged();
			}
			else if(value.getIsUnassigned())
			{
				this.setUnassignedIcon();
			}
			else
			{
				// These unhides are provisional; sizeChanged resets both views from _hasImage once
				// triggerSizeChanged runs.
				_imageView.setIsHidden(false);
				_label.setIsHidden(false);
				
				
				_memberId = value.getIdentifier();
				
				// Only validated members found in the member manager get picture updates. An
				// imageUpdated fired during registration still sets the image but skips update,
				// because update is called right after.
				if(_memberId != null && isKnownMember && value.getValidated())
				{
					this._ignoreUpdateMember = true;
					_imageRegisterKey = EMProfilePictureManager.manager().registerCallback(value.getIdentifier(), this);
					this._ignoreUpdateMember = false;
				}
				
				this.update(value.getName(), EMMemberManager.resolveColorForMember(value));
			}
		}
		else
		{
			this.setUnassignedIcon();
		}
	}
	
	/**
	 * Hides the other placeholders and shows the unassigned one; _isSpecialMember makes
	 * sizeChanged hide the label and image.
	 */
	private void setUnassignedIcon()
	{
		if(_homeIcon != null)
			_homeIcon.setIsHidden(true);
		if (_deactivatedIcon != null)
			_deactivatedIcon.setIsHidden(true);
		if (_sampleIcon != null)
			_sampleIcon.setIsHidden(true);
		
		this.ensureUnassignedIcon();
		_unassignedIcon.setIsHidden(false);
		
		this.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));
		
		_isSpecialMember = true;
		this.triggerSizeChanged();
	}
	
	boolean _hasImage;
	public boolean getHasImage()
	{
		return _hasImage;
	}
	
	/**
	 * Resets _hasImage even when nothing was registered; unregistering uses the member id saved at
	 * registration time.
	 */
	private void unregisterImage()
	{
		_hasImage = false;
		
		if (_imageRegisterKey != null)
		{
			EMProfilePictureManager.manager().unregisterCallback(_imageRegisterKey, _memberId);
			_imageRegisterKey = null;
		}
	}
	
	/**
	 * Updates for members the manager doesn't know are ignored. A null or empty string clears the
	 * image. The redraw is skipped while a registration is in progress.
	 */
	public void imageUpdated(String memberId, String base64Image)
	{
		EMMember member = EMMemberManager.getMember(memberId);
		if(member != null)
		{
			_hasImage = !CPStringUtility.isNullOrEmpty(base64Image);
			
			if (_hasImage)
			{
				_imageView.setImage(EMUtility.resolveBase64Image(base64Image, true));
			}
			else
			{
				_imageView.setImage(null);
			}
			if(!_ignoreUpdateMember)
				this.update(member.getName(), EMMemberManager.resolveColorForMember(member));
		}
	}
	
	/**
	 * For callers with no member object: shows only the first character of title on color, with no
	 * picture.
	 */
	public void manuallySetup(String title, int color)
	{
		_hasImage = false;
        this.update(title, color);
	}
	public void manuallySetupWithImage(String title, int color, String base64Image)
	{
		_hasImage = !CPStringUtility.isNullOrEmpty(base64Image);
		
		if (_hasImage)
		{
			_imageView.setImage(EMUtility.resolveBase64Image(base64Image, true));
		}
		else
		{
			_imageView.setImage(null);
		}
        
		this.update(title, color);
	}
	
	/**
	 * Example: val "anna" gives the label "A"; a null or empty val gives an empty label. The text
	 * colour is derived from the background colour, and any border is removed.
	 */
	private void update(String val, int color)
	{
		this.setBackgroundColor(ColorUtility.convertToNative(color));
		
		_label.setTextColor(ColorUtility.convertToNative(EMTeam.resolveTitleColor(color)));
			
		String label = (val != null && val.length() > 0) ? NativeStringUtility.getMultibyteCharForString(val, 0) : "";
			
		_label.setText(label.toUpperCase());
		
		this.setBorderWidth(0);
		this.triggerSizeChanged();
	}
	/**
	 * Normal members show the image if _hasImage is set and the label otherwise; placeholders hide
	 * both. Example for the label: a 40x40 view whose dedensified min is 20 gives font size 14 (at
	 * least 1). A label 9 wide is placed at x = 20 - 4 = 16 because of integer division.
	 * Placeholders are laid out full size even while hidden.
	 */
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		if( !_isSpecialMember)
		{
			_imageView.setIsHidden(!_hasImage);
			_label.setIsHidden(_hasImage);
		}
		else
		{
			_imageView.setIsHidden(true);
			_label.setIsHidden(true);
		}
		
		if(!this.getDisableCornerRadius())
			this.setCornerRadius(newHeight / 2.0);
		
		if (!_label.getIsHidden())
		{	
			int min = Math.min(newWidth, newHeight);
			
			int fontSize = (int) (NativeUIUtility.utility().dedensify(min) * .7);
			fontSize = Math.max(fontSize, 1);
	
			_label.setFont(fontSize, ThemeManager.theme().getRegularFont());
			_label.calculateSizeToFit();
			
			int labelWidth = _label.getCalculatedWidth();
			int labelHeight = _label.getCalculatedHeight();
			
			this.measureView(_label, newWidth / 2 - labelWidth / 2,
					newHeight / 2 - labelHeight / 2, labelWidth, labelHeight, 1);
		}
		
		if (!_imageView.getIsHidden())
		{
			this.measureView(_imageView, 0, 0, newWidth, newHeight, 1);
		}
		
		if(_unassignedIcon != null)
		{
			this.measureView(_unassignedIcon, 0, 0, newWidth, newHeight, 1);
		}
		
		if(_homeIcon != null)
		{
			this.measureView(_homeIcon, 0, 0, newWidth, newHeight, 1);
		}
		
		if (_deactivatedIcon != null)
		{
			this.measureView(_deactivatedIcon, 0, 0, newWidth, newHeight, 1);	
		}
		
		if (_sampleIcon != null)
		{
			this.measureView(_sampleIcon, 0, 0, newWidth, newHeight, 1);	
		}
	}
	
	/**
	 * Shows the group document's name with the colour resolved for a null member. It is skipped
	 * while registration is in progress.
	 */
	public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
	{
		if (!_ignoreUpdateMember)
		{
	    	this.update(document.getName(), EMMemberManager.resolveColorForMember(null));
		}
    }
	
	/**
	 * Failed requests and removals leave the current display unchanged.
	 */
	public void linkedDocumentRequestFailed(String documentId, CloudError error)
	{
		
	}
    public void linkedDocumentRemoved(String documentId)
    {
	}

    
}
