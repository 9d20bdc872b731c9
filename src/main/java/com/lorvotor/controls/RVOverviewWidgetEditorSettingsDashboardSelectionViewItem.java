/*
 * Dropdown settings item for hand-picking the dashboards shown by a dashboards overview widget.
 * handleClick opens a pin-content picker on the picker tab path and pre-selects the dashboards
 * already in the widget's board section. When the picker confirms, the chosen files are stored on
 * the widget and the notify block runs. updateUIWithDocProvider shows how many cards the section
 * holds as one- or many-dashboard text, and no text when there is no section or it has no cards.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVOverviewWidgetEditorSettingsDashboardSelectionViewItem extends EMOverviewWidgetViewProviderWithDocumentDropDownItemBase
{
    /**********************************************************************************************
    * Constructor
    **********************************************************************************************
    */

    public RVOverviewWidgetEditorSettingsDashboardSelectionViewItem(String contextId)
    {
        super(contextId);
    }

    /**********************************************************************************************
    * Properties
    **********************************************************************************************
    */

    public static String dashboardSelectionKey = "ds";

    /**********************************************************************************************
    * Overridden Methods and properties
    **********************************************************************************************
    */

    public String getLookupId()
    {
        return RVOverviewWidgetEditorSettingsDashboardSelectionViewItem.dashboardSelectionKey;
    }

    public String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
    }


    /**
     * Captures the widget and notify block so the picker's anonymous callback can use them.
     */
    class HandleClickState
    {
        public EMOverviewWidget widget;

        public ExecutionBlock notifyBlock;

    }

    protected void handleClick(CPViewBase sourceView, final EMOverviewWidget widget, EMLinkedDocumentProvider provider,
            final ExecutionBlock notifyBlock)
    {
        final HandleClickState _state = new HandleClickState();

        _state.widget = widget;
        _state.notifyBlock = notifyBlock;

        // Prepare array with PIN tabs and get the PIN tab path
        ArrayList tabsPaths = new ArrayList();
        String pinTabPath = RevealFileManager.manager(this.getContextId()).getPickerTabPath();

        tabsPaths.add(pinTabPath);

        // The picker is scoped to the workspace taken from the widget's path and opens on the pin
        // tab path, with a localized "select" label.
        EMPinContentNavigationItem item = new EMPinContentNavigationItem(
                    _state.widget.getParentWorkspaceIdFromPath(), new ObjectBlock()
        {
            @Override
            public void invoke(Object target)
            {
                RVOverviewWidgetEditorSettingsDashboardSelectionViewItem.this.handleSelectionChanged((EMPinFilePermissionInfo)target, _state.widget,
                            _state.notifyBlock);
            }
        } , pinTabPath, NativeEMLocalizeUtil.localize(EMLocalizationKeys.select));

        // The widget is assumed to be an RVOverviewDashboardsWidget; any other type fails the
        // cast.
        RVOverviewDashboardsWidget widget2 = (RVOverviewDashboardsWidget)_state.widget;
        // Each section card that has a linked document is marked selected before the picker is
        // shown, so it opens with the current choice. Cards without a linked document, or a
        // section that does not resolve, add nothing.
        if (!CPStringUtility.isNullOrEmpty(widget2.getSectionId()))
        {
            RevealBoardSection section = (RevealBoardSection)RevealBoardSectionManager.manager(this.getContextId()).resolveDocumentById(widget2.getSectionId());
            if (section != null)
            {
                ArrayList sectionCards = section.resolveCards();
                for (int li = 0; li < sectionCards.size(); li++)
                {
                    EMDocumentCard card = (EMDocumentCard)sectionCards.get(li);
                    if (card.getLinkedDoc() != null)
                    {
                        item.getSelectionManager().documentSelectionChanged(card.getLinkedDoc(), true);
                    }
                }
            }
        }

        item.show();
    }

    /**
     * The picker's result replaces the widget's selection; the notify block is optional.
     */
    private void handleSelectionChanged(EMPinFilePermissionInfo info, EMOverviewWidget w,
            ExecutionBlock notifyBlock)
    {
        ((RVOverviewDashboardsWidget)w).setSelectionFiles(info);

        if (notifyBlock != null)
        {
            notifyBlock.invoke();
        }
    }

    protected void updateUIWithDocProvider(EMOverviewWidget w, EMLinkedDocumentProvider provider,
            EMOverviewWidgetEditorSettingsDropDownView view)
    {
        RVOverviewDashboardsWidget widget = (RVOverviewDashboardsWidget)w;

        // Without a section id the dropdown text is cleared, and the section manager is never
        // consulted.
        if (CPStringUtility.isNullOrEmpty(widget.getSectionId()))
        {
            view.setTextAndStyle(null);
            return;
        }

        RevealBoardSectionManager m = RevealBoardSectionManager.manager(this.getContextId());
        RevealBoardSection section = (RevealBoardSection)m.resolveDocumentById(widget.getSectionId());

        String text = null;

        if (section != null)
        {
            // The count comes from card ids, not resolved cards, so it can include cards the
            // picker could not pre-select. Example: 3 ids fill the multi-dashboard template with
            // "3", 1 id uses the single template, and 0 ids leave the text null.
            int count = section.getCardIds().size();

            if (count > 0)
            {
                String countStr = "" + count;

                if (count == 1)
                {
                    text = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.singleDashboardSelection),
                                countStr);
                }
                else
                {
                    text = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.multiDashboardSelection),
                                countStr);
                }
            }
        }

        view.setTextAndStyle(text);
    }

}
