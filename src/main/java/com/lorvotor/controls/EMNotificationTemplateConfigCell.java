package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A table cell for displaying a notification template.
 */
public class EMNotificationTemplateConfigCell extends CPGridViewItemDropDownCell
{
    String _groupId;
    ExecutionBlock _notifyCallback;
    
    /**
     * With a null or empty groupId, changes still update the template but send no analytics and
     * skip the callback.
     */
    public EMNotificationTemplateConfigCell(String identifier, String groupId, ExecutionBlock block)
    {
        super(getGuideStyle(), identifier);

        _groupId = groupId;
        _notifyCallback = block;
        
        this.getTextLabel().setFont(this.getTheme().getFontSizeBody(), this.getTheme().getMediumFont());
        this.setTextWrapping(true);
        this.getTextLabel().setTextClipping(false);
        
        setCornerRadius(0);
    }
    
    /**
     * Called when the cell is clicked.
     * @param x x position.
     * @param y y position.
     */
    protected void handleClick(int x, int y)
    { 
        super.handleClick(x, y);
        
        ArrayList items = new ArrayList();
        
        EMNotificationTemplate data = (EMNotificationTemplate) this.getData();
       
        // A null identifier gets the full option list, including email.
        ArrayList list = getValueList(data != null ? data.getIdentifier() : null);
        
        for (int i = 0; i < list.size(); i++)
        {
            String val = (String) list.get(i);
            
            String name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationTemplateSettings_Value_Prefix + val);
            
            // An item is checked when its code equals the current setting. Choosing it applies the
            // code through settingsChanged.
            CPPopupListItem item = new CPPopupListItem(null, 0, name, 
                    val.equals(data.getSettings()), val, 
                    new CancellableObjectBlock()
               {
                    public boolean invoke(Object o)
                    {
                        String newSettings = (String)o;
                       
                        settingsChanged(newSettings);
                       
                        return true;
                    }
                });
                
                items.add(item);
        }
        
        CPPopupManager.showList(this.getRightButton(), items, null);
    }

    protected String getButtonSizingGuide()
    {
        return getGuideStyle();
    }

    public static String getGuideStyle()
    {
        return CPTheme.itemGuideStyleLarge;
    }
    
    /**
     * Changes the template in place, then relabels the button, notifies, and finally resizes,
     * since the new label can change the cell height.
     */
    private void settingsChanged(String newSettings)
    {
        EMNotificationTemplate t = (EMNotificationTemplate) this.getData();
        
        t.setSettings(newSettings);
        
        this.getRightButton().setText(EMNotificationTemplate.getLocalizedSettingsValueString(newSettings));
               
        notifyChange(t, newSettings);
        
        this.triggerSizeChanged();        
    }
    
    private void notifyChange(EMNotificationTemplate t, String newSettings)
    {
        if (CPStringUtility.isNullOrEmpty(_groupId))
        {
            return;
        }
       
        // Event text is groupId.identifier = code, e.g. "g1.t1 = c".
        EMNotificationManager.registerGoogleAnalyticsEventForSettings(
                EMGoogleAnalyticsConstants.actionChangedNotificationSettings,
                _groupId + "." + t.getIdentifier() + " = " + newSettings);
               
        if (_notifyCallback != null)
        {
            _notifyCallback.invoke();
        }
    }

    /**
     * returns true if email should not be notified about a particular identifier.
     * @param identifier
     * @return
     */
    private static boolean suppressEmailNotifications(String identifier) 
    {
        // identifier must not be null here, since equals is called on it.
        return identifier.equals(EMNotificationManager.chatMessage_MessageThreadItemId) || 
               identifier.equals(EMNotificationManager.chatMessage_ReactionItemId);
    }
    
    /**
     * Called when the data is set on the cell.
     * Overriders should use this method to configure the view.
     * 
     * */
    protected void dataSet()
    {
        super.dataSet();
        
        EMNotificationTemplate data = (EMNotificationTemplate) this.getData();

        String identifier = data.getIdentifier();
        
        boolean canBeEmailed = CPStringUtility.isNullOrEmpty(identifier) || suppressEmailNotifications(identifier) == false;
        
        this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationTemplateTitlePrefix + data.getIdentifier()));
       
        String s = EMNotificationTemplate.getLocalizedSettingsValueString(data.getSettings());
        
        this.getRightButton().setText(s);
    }
    
    /**
     * Returns the calculated height for the cell.
     * @return height as an integer.
     */
    public int getCalculatedHeight()
    {
        // use current width to calculate height
        int width = this.getCurrentWidth();
       
        return getCalculatedHeight(width);
    }
    
    /**
     * Calculates the preferred height for this view based on a given width.
     * @param width integer value of the width hint.
     * @return calculated height of the view.
     */
    public int getCalculatedHeight(int width) 
    {
        int padding = this.getTheme().getPadding10();

        
        this.getRightButton().calculateSizeToFit();
        
        // Text gets what the button and three paddings leave, e.g. 400 - (100 + 3*10) = 270,
        // before indent and left padding are taken off.
        int remainingWidth = width - (this.getRightButton().getCalculatedWidth() + (padding * 3));
        
        remainingWidth -= this.getIndentPadding();
        
        // remove any padding from the width to find the space to allocate for auto layout.
        remainingWidth -= this.getLeftContentPadding();
        

        int height1 = this.getTextLabel().calculateSize(remainingWidth);
        
        // Adds vertical padding. The result is never shorter than the sizing guide height.
        height1 += this.getTheme().getPadding20();

        
        // if the height is less than the height guide defined then we need to fill the defined area first
        int sizingGuideHeight = this.getSizingGuide().getHeight();
        
        return Math.max(height1, sizingGuideHeight);
    }
    
    /**
     * Allows a cell to layout its center content area.
     * @param areaX x position of the area.
     * @param areaWidth width of the area.
     * @param areaHeight height of the area.
     * @param guide layout guide associated with the cell.
     */
    protected void layoutCenterContentArea(int areaX, int areaWidth, int areaHeight, CPItemLayoutGuide guide)
    {
        int textWidth = textLabelAreaChanged(areaX, 0, areaWidth, areaHeight);
        
        int textHeight = this.getTextLabel().calculateSize(textWidth, areaHeight);
        
        // Centers the label vertically in the area.
        int textY = (areaHeight - textHeight)/2;
        
        this.getContentContainer().measureView(this.getTextLabel(), areaX, textY, textWidth, textHeight, resolveOpacity(getRestOpacity(), true));
    }
    
    private static ArrayList getValueList(String identifier)
    {   
        // The email option is dropped only for the two chat identifiers. Option order is always
        // Off, InApp, [Email], Push, All.
        boolean canBeEmailed = CPStringUtility.isNullOrEmpty(identifier) || suppressEmailNotifications(identifier) == false;
       
        ArrayList list  = new ArrayList();
        
        list.add(EMNotificationTemplate.settings_Value_Off);
        list.add(EMNotificationTemplate.settings_Value_InAppOnly);
        
        if (canBeEmailed)
        {
            list.add(EMNotificationTemplate.settings_Value_EmailAndInApp);
        }
        
        list.add(EMNotificationTemplate.settings_Value_PushAndInApp);
        list.add(EMNotificationTemplate.settings_Value_All);
        
        return list;
    }

    /**
     * Enables editing of the item cell.
     */
    public void enable()
    {
        super.enable();
        
        // Layout is redone so the editable state shows right away.
        this.setIsEditable(true);        
        this.layoutCell();
    }

    /**
     * Disables editing of the item cell.
     */
    public void disable()
    {
        super.disable();
        
        this.setIsEditable(false);        
        this.layoutCell();
    }

    private CPTheme getTheme() 
    {
        return ThemeManager.theme();
    }
}
