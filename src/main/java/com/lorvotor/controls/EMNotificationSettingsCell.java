/*
 * Grid cell for one notification group's settings. dataSet fills the title, switch state and icon
 * from the group. Toggling the switch writes the flag back, sends the update through
 * EMNotificationManager and records an analytics event. Clicking the cell opens a modal
 * configuration view for the group. Layout puts the switch at the right edge and the edit icon to
 * its left, leaving the rest for the label.
 */
package com.lorvotor.controls;

public class EMNotificationSettingsCell extends CPGridViewItemIconCell
{
    public EMNotificationSettingsCell(String cellIdentifier)
    {
        super(CPTheme.itemGuideStyleLarge, cellIdentifier);

        // _switch comes from a field initializer, which runs after the super constructor returns,
        // so it is already built here.
        addView(_switch);

        _editIcon = new PathIconView();
        _editIcon.setIconColor(getTheme().getForegroundColor().getNative());
        _editIcon.setIcon(EMIcons.icons().getEditIcon());
        addView(_editIcon);

        getIconView().setIconColor(getTheme().getForegroundColor().getNative());
        
        this.setCornerRadius(0.0);
    }

    @Override public boolean canBeRecycled(){return false;}
    @Override public boolean getHasLeftContent(){return true;}

    // layout

    @Override protected void layoutLeftContentArea(int x, int y, CPItemLayoutGuide itemGuide)
    {
        layoutIcon(getIconView(), x, x, y, itemGuide);
    }

    /**
     * Example: width 300, switch 50 wide, icon 24 and gap 10. The switch goes at x+250, the edit
     * icon at x+216, and 206 is returned as the label width. Both are centred vertically.
     */
    @Override protected int textLabelAreaChanged(int x, int y, int width, int height)
    {
        int sepw = ThemeManager.theme().getPadding10();
        int iconSize = getSizingGuide().getButtonGuide().getIconSize();

        // switch
        int sw = _switch.getCalculatedWidth();
        int sh = _switch.getCalculatedHeight();
        int w = width - sw;

        getContentContainer().measureView(_switch, x + w, (height/2) - (sh/2), sw, sh, 1.0);

        // edit
        w -= (iconSize + sepw);

        getContentContainer().measureView(_editIcon, x + w, (height/2) - (iconSize / 2), iconSize, iconSize, 1.0);

        return w - sepw;
    }

    // content

    @Override protected void dataSet() {
        super.dataSet();
        notificationCellDataSet();
    }

    protected void notificationCellDataSet()
    {
        EMNotificationGroup nc = (EMNotificationGroup)getData();

        String title = EMNotificationManager.titleForGroup(nc.getIdentifier());

        getTextLabel().setText(title);
        _switch.setValue(nc.getGroupNotificationsEnabled(), false);

        setIcon(EMNotificationManager.iconForGroup(nc.getIdentifier()));
    }

    CPSwitch _switch = new CPSwitch(new ExecutionBoolBlock() {
        @Override
        public void invoke(boolean value) { valueChanged(value);  }
    });

    PathIconView _editIcon;

    /**
     * Data must be an EMNotificationGroup; the new value is stored on it before the update and
     * analytics calls read it.
     */
    protected void valueChanged(boolean value){

        EMNotificationGroup notificationGroup = (EMNotificationGroup)getData();

        notificationGroup.setGroupNotificationsEnabled(value);
        EMNotificationManager.updateNotificationGroup(notificationGroup);
        EMNotificationManager.registerGoogleAnalyticsEventToggledNotification(notificationGroup.getIdentifier(), value);
    }

    @Override protected void handleClick(int x, int y){

        super.handleClick(x, y);
        notificationCellClicked(x, y);
    }

    protected void notificationCellClicked(int x, int y)
    {
        EMNotificationGroup group = (EMNotificationGroup)getData();

        String title = EMNotificationManager.titleForGroup(group.getIdentifier());
        String descFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationSettings);
        // "%1" in the localized settings text is replaced by the group title to form the dialog
        // title.
        title = NativeStringUtility.replace(descFormat, "%1", title);

        EMNotificationsConfigurationView notificationView = new EMNotificationsConfigurationView(group.getIdentifier());
        CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), notificationView, title, EMIcons.icons().getBellIcon(), null, true, false);
    }

    private CPTheme getTheme() {
        return ThemeManager.theme();
    }
}
