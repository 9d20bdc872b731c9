/*
 * Makes a navigation-bar item whose button shows a supplied view as its custom content, while all
 * other construction and behavior come from the base item.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
class EMPrimaryNavigationViewCustomViewNavBarItem extends EMPrimaryNavigationViewNavBarItem
{
    public EMPrimaryNavigationViewCustomViewNavBarItem(String contextId, PathIcon icon, CPViewBase contentView, String title, String subtitle, String tooltipText,
            boolean isSelected, boolean isHighPriority, String tooltipDetail, String id, CPIconButtonStyle style, ObjectBlock action)
    {
        super(contextId, icon, title, subtitle, tooltipText, isSelected, isHighPriority, tooltipDetail, id, style, action);

        _displayView = contentView;
    }

    /**
     * The popup-list entry is the base one; the content view is only set on the bar button in
     * resolveButton.
     */
    @Override
    public CPPopupListItemBase createPopupListItem(CPViewBase view)
    {
        return super.createPopupListItem(view);
    }

    @Override
    protected CPIconLabelButton resolveButton()
    {
        CPIconLabelButton button = super.resolveButton();
        button.setCustomContent(_displayView);

        return button;
    }

    CPViewBase _displayView;
}
