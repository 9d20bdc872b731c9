/*
 * Extends the chat toolbar with a pin button that docks or undocks the AI chat. In the main window
 * of a multi-window app, it also adds a button that opens the chat in its own window.
 * addDockButton must run before sizeChanged or ensurePinButtonState, because both read the pin
 * button it creates.
 */
package com.lorvotor.controls;

public class EMEmilyChatToolbar extends EMChatToolbarBase
{
	public EMEmilyChatToolbar(String contextId)
	{
		super(contextId);
	}
	
	public void addDockButton(ObjectBlock dockClicked)
	{
		_dockClicked = dockClicked;
		_pinButton = this.setupButton(new CPIconButton(this.getContextId(), this.getSizingGuideName(), CPIconButtonStyle.STANDARD),
				this.getDockIcon(), this.getDockTooltip(), null, new PointExecutionBlock()
		{
			@Override
			public void invoke(int pointX, int pointY)
			{
				EMEmilyChatToolbar.this.toggleDock();
			}
		}, false, null);
		
		// The pop-out button is added only when multiple windows are supported and this toolbar is
		// in the main window; it is not stored.
		if(EMUtility.appInfo(getContextId()).getSupportsMultiWindow() && 
				CPWindowManager.isMainWindow(getContextId()))
		{
			this.setupButton(new CPIconButton(this.getContextId(), this.getSizingGuideName(), CPIconButtonStyle.STANDARD),
					UIPathIcons.icons().getPopoutIcon(), 
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.openInNewWindow),
					null,
					new PointExecutionBlock()
			{
				@Override
				public void invoke(int pointX, int pointY)
				{
					EMEmilyChatToolbar.this.openChatInNewWindow();
				}
			}, 
			false, null);
		}
		
		
		return;
	}
	private void openChatInNewWindow()
	{
		EMWindowManager.openAIChatWindow(this.getContextId());
		this.close();
	}
	private PathIcon getDockIcon()
	{
		if(EMEmilyChatView.isDocked(getContextId()))
			return EMIcons.icons().getStickySidePanelRightDockedIcon();
		
		return EMIcons.icons().getStickySidePanelRightIcon();
	}
	private String getDockTooltip()
	{
		if(EMEmilyChatView.isDocked(getContextId()))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.undockChat);
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinChatTooltip);
	}
	private void toggleDock()
	{
		// The callback runs first, so the icon and tooltip read below reflect any dock state it
		// changed.
		if(_dockClicked!=null)
			_dockClicked.invoke(_pinButton);
		
		_pinButton.setIcon(this.getDockIcon());
		_pinButton.setTooltip(this.getDockTooltip(), null);
		_pinButton.update();
		
		return;
	}
	@Override
	public void sizeChanged(int width, int height)
	{
		this.ensurePinButtonState(true);
		super.sizeChanged(width, height);
	}
	
	public void ensurePinButtonState(boolean animated)
	{
		// show the dock button only if the AI chat can be docked
		boolean isHidden = _pinButton.getIsHidden();
		
		_pinButton.setIsHidden(!EMEmilyChatView.canAIChatBeDocked(this.getContextId()));
		
		// A relayout is forced only when an unanimated call reveals a button that was hidden.
		// Hiding never forces one, and neither does the animated call from sizeChanged.
		if (!animated && isHidden && !_pinButton.getIsHidden())
			this.triggerSizeChanged();
		
		return;
	}
	
	ObjectBlock _dockClicked;
	CPIconButton _pinButton;
}
