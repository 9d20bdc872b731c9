/*
 * Builds a navigation-bar entry shown as a split button with a plus icon. Pressing the main part
 * runs the main item's action. Pressing the split part, when an item-list callback exists, fills a
 * list of action items and shows them in a popup anchored on the button. The constructor registers
 * mainItemClicked as this item's action, resolveButton creates the button and wires both halves,
 * and the apply overrides push later text, icon and tooltip changes onto that same button.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hidden
 */
class EMPrimaryNavigaitonViewNavBarMainSplitItem extends EMPrimaryNavigationViewNavBarItem
{
    /**
     * Callback that fills a passed-in empty list with the dropdown's items; when it is null the
     * split part is hidden.
     */
    ListBlock _getItemsAction;
    EMRootActionItem _mainItem;

    public EMPrimaryNavigaitonViewNavBarMainSplitItem(String contextId, String primaryTitle, String primaryTitledesc,
            String secondaryTitle, String secondaryTitleDesc, EMRootActionItem mainItem, ListBlock getItemsAction)
    {
        super(contextId, EMIcons.icons().getPlusIcon(), primaryTitle, null, secondaryTitleDesc, false, false, primaryTitledesc, secondaryTitle, CPIconButtonStyle.ACCENT_SMALL, null);

        _getItemsAction = getItemsAction;
        _mainItem = mainItem;
        // The item's action forwards the clicked view to the main item's action, so a press on the
        // main part ends in mainItemClicked.
        setAction(new ObjectBlock()
        {
            public void invoke(Object m)
            {
                mainItemClicked((CPViewBase)m);
            }
        });

        setIsHighPriorityItem(true);
    }

    @Override
    protected void applyTextToView(String newText, CPViewBase view)
    {
        // The cast holds because resolveButton builds a CPIconLabelSplitButton; a null view is
        // ignored.
        if (view != null)
            ((CPIconLabelSplitButton)view).setText(newText);
    }

    @Override
    protected void applyIconToView(PathIcon newIcon, CPViewBase view)
    {
        if (view != null)
            ((CPIconLabelSplitButton)view).setIcon(newIcon);
    }

    @Override
    protected void applyTooltipToView(String tooltipTitle, String tooltipText, CPViewBase view)
    {
        if (view != null)
            ((CPIconLabelSplitButton)view).setTooltip(tooltipTitle, tooltipText);
    }

    @Override
    protected CPViewBase resolveButton()
    {
        CPIconLabelSplitButton splitButton = new CPIconLabelSplitButton(getContextId(), this.getSizingGuide(), this.getButtonStyle());
        splitButton.setText(this.getTitle());
        splitButton.setIcon(this.getIcon());

        splitButton.addMainActionHandler(new ObjectBlock()
                {
                    public void invoke(Object m)
                    {
                        EMPrimaryNavigaitonViewNavBarMainSplitItem.this.triggerAction((CPViewBase)m);
                    }
                });

        // Without an items callback the dropdown would have nothing to list, so the split part is
        // hidden instead of wired.
        if (_getItemsAction != null)
            splitButton.addSecondaryActionHandler(new ObjectBlock()
            {
                public void invoke(Object m)
                {
                    dropdownClicked((CPViewBase)m);
                }
            });
        else
            splitButton.setSplitVisibility(false);
        return splitButton;
    }

    private void mainItemClicked(CPViewBase view)
    {
        _mainItem.getAction().invoke(view);
    }

    private void secondaryItemClicked(CPViewBase view, EMRootActionItem item)
    {
        item.getAction().invoke(view);
    }

    private void dropdownClicked(final CPViewBase view)
    {
        // The list is rebuilt on every press, so the callback can supply different items each
        // time; with no items the popup is shown empty.
        final ArrayList<EMRootActionItem> items = new ArrayList<EMRootActionItem>();
        if (_getItemsAction != null)
            _getItemsAction.invoke(items);

        CancellableObjectBlock action = new CancellableObjectBlock()
        {
            // One action is shared by all entries: it runs the chosen item's action with the split
            // button as the view, then returns that item's close-on-action flag to the popup.
            public boolean invoke(Object m)
            {
                EMRootActionItem item = (EMRootActionItem) m;
                secondaryItemClicked(view, item);
                return item.getCloseOnAction();
            }
        };

        ArrayList<CPPopupListItemBase> popupItems = new ArrayList<CPPopupListItemBase>();
        for (int i = 0; i < items.size(); i++)
        {
            EMRootActionItem item = items.get(i);
            popupItems.add(item.createPopupItem(getContextId(), action));
        }

        CPPopupManager.showList(view, view, popupItems, CPPopupPosition.AUTO, null, null);
    }

}
