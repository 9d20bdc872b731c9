/*
 * Builds a rounded toolbar of square buttons in the order Emily, notification bell, chat and
 * settings, where Emily and chat exist only when the app info says they are supported. Each click
 * handler ignores the click point and invokes the block passed to the constructor.
 * getCalculatedWidth counts the same slots that sizeChanged places, and both check the same
 * support flags as the constructor. They rely on those flags not changing, since the optional
 * buttons stay null when their flag was false at construction.
 */
package com.lorvotor.controls;

/**
 A class for the quick access toolbar for the app.
 */
public class EMAppQuickAccessToolbar extends CPView {
    
    public EMAppQuickAccessToolbar(String sourceId, CPThemeColorSet colorSet, final ExecutionBlock notificationButtonClicked, final ExecutionBlock chatButtonClicked, final ExecutionBlock settingsButtonClicked)
    {
        super();
        
        // When unsupported, _emilyButton stays null; sizeChanged and getCalculatedWidth skip it by
        // checking the same flag.
        if (EMApplication.getAppInfo().getSupportsEmily())
        {
            _emilyButton = EMApplication.getAppInfo().createEmilyButton(sourceId);
            _emilyButton.applyInteractionColorSet(colorSet);
            this.addView(_emilyButton);

        }
        
        
        _notificationButton = new EMNotificationBellButton(sourceId);
        _notificationButton.applyInteractionColorSet(colorSet);
        _notificationButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifications), NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipNotifications));
        _notificationButton.addClickHandler(new PointExecutionBlock() {  public void invoke(int param1, int param2)  { 
            notificationButtonClicked.invoke(); 
        }});
        this.addView(_notificationButton);

        if (EMApplication.getAppInfo().getSupportsChat())
        {
            _chatButton = new CPIconButton(sourceId, CPIconButtonStyle.STANDARD);
            _chatButton.setIcon(EMIcons.icons().getChatIcon());
            _chatButton.applyInteractionColorSet(colorSet);
            _chatButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chat), NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipChat));
            _chatButton.addClickHandler(new PointExecutionBlock() {  public void invoke(int param1, int param2)  { 
                chatButtonClicked.invoke(); 
            }});
            this.addView(_chatButton);
            
        }
        
        _settingsButton = new EMTeamIconButton(sourceId);
        _settingsButton.setTeam(EMUserFileManager.getUserFile().getIdentifier());
        _settingsButton.applyInteractionColorSet(colorSet);
        // The settings tooltip text has its "%@" placeholder replaced with the product name.
        _settingsButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.settings), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipSettings), "%@", EMUtility.getProductName()));
        _settingsButton.addClickHandler(new PointExecutionBlock() {  public void invoke(int param1, int param2)  { 
            settingsButtonClicked.invoke(); 
        }});
        this.addView(_settingsButton);
    }
    
    /**
     * Padding goes before each button and once after the last; at 0 the buttons sit edge to edge.
     */
    int _padding = 0;
    /**
     * Every button gets a square slot of the theme's small hit size, whatever its own calculated
     * size.
     */
    int _btnSize = ThemeManager.theme().getSmallHitSize();
   
    /**
     Gets the settings button.

     @return The settings button.
     */
    public EMTeamIconButton getSettingsButton()
    {
        return _settingsButton;
    }

    /**
     Gets the chat button.

     @return The chat button.
     */
    public CPIconButton getChatButton()
    {
        return _chatButton;
    }

    /**
     Gets the notification button.

     @return The notification button.
     */
    public EMNotificationBellButton getNotificationButton()
    {
        return _notificationButton;
    }

    /**
     Settings button.
     */
    EMTeamIconButton _settingsButton;
    /**
     Chat button.
     */
    CPIconButton _chatButton;
    /**
     Notification button.
     */
    EMNotificationBellButton _notificationButton;
    
    CPIconButton _emilyButton;
    
    /**
     Gets the height needed for the toolbar.

     @return The calculated height.
     */
    public int getCalculatedHeight()
    {
        // The height comes from the bell's sizing guide and does not depend on _btnSize.
        return _notificationButton.getSizingGuide().getSize() - _notificationButton.getSizingGuide().getInset();
    }

    /**
     Gets the pixel width needed for the toolbar.

     @return The calculated width.
     */
    public int getCalculatedWidth()
    {
        // Bell and settings are always present; example with padding 0 and a button size of 40:
        // 80, plus 40 for Emily and 40 for chat when both are supported, giving 160.
        int wid = (_padding * 2) + (_btnSize * 2);
        
        if (EMApplication.getAppInfo().getSupportsEmily())
        {
            wid += _padding + _btnSize;

        }
        
        if (EMApplication.getAppInfo().getSupportsChat())
        {
            wid += _padding + _btnSize;

        }
        
        return wid + _padding;
    }
    
    public void sizeChanged(int nativeWidth, int nativeHeight)
    {
        super.sizeChanged(nativeWidth, nativeHeight);

        // A radius of half the height gives fully rounded ends.
        this.setCornerRadius((double)nativeHeight / 2.0);

        // Buttons are placed left to right at y 0, each advancing x by one slot plus padding.
        int x = _padding;

        if (EMApplication.getAppInfo().getSupportsEmily())
        {
            _emilyButton.calculateSizeToFit();
            this.measureView(_emilyButton, x, 0, _btnSize, _btnSize, 1);
            
            x += _btnSize + _padding;
        }
        
        _notificationButton.calculateSizeToFit();
        this.measureView(_notificationButton, x, 0, _btnSize, _btnSize, 1);

        x += _btnSize + _padding;

        if (EMApplication.getAppInfo().getSupportsChat())
        {
            _chatButton.calculateSizeToFit();
            this.measureView(_chatButton, x, 0, _btnSize, _btnSize, 1);

            x += _btnSize + _padding;

        }                
        
        
        _settingsButton.calculateSizeToFit();
        this.measureView(_settingsButton, x, 0, _btnSize, _btnSize, 1);
    }
    
    public void unload()
    {
        super.unload();
        
        // The optional buttons may be null; bell and settings are created in every case.
        if (_emilyButton != null)
        {
            _emilyButton.unload();

        }
        
        if (_chatButton != null)
        {
            _chatButton.unload();

        }
        
        _notificationButton.unload();
        _settingsButton.unload();
    }
}
