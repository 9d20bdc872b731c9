/*
 * A row of filter buttons, one for all plus five workspace statuses, each a label or status pill
 * inside a nested button whose tagData holds the status, null for all. A click sets the current
 * filter, calls the filterChanged block only when the filter changed, and reselects the matching
 * button. ensureData reads per-status counts from the workspaces provider named by setProviderKey,
 * hides buttons with zero count, shows each count as button text, and shows the row only when at
 * least three buttons are visible. sizeChanged lays out the visible buttons left to right,
 * centered vertically.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoOverviewFilterByStatusTabbedView extends CPViewBase {

    /**
     * ensureData maps the all button's null status to this string before comparing it with the
     * current filter.
     */
    private static String all = "all";
    String _currentFilter;

    ArrayList _buttons;
    boolean _hasTabs;
    StringBlock _filterChanged;

    String _providerKey;

    public SPEvoOverviewFilterByStatusTabbedView(String currentFilter, StringBlock filterChanged) {

        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        _currentFilter = currentFilter;
        _filterChanged = filterChanged;
        _buttons = new ArrayList();

        // The null status makes the all button; the order of these calls is the left-to-right
        // order of the buttons.
        addButton(null);

        addButton(EMTeam.workspaceStatus_None);
        addButton(EMTeam.workspaceStatus_OnTarget);
        addButton(EMTeam.workspaceStatus_AtRisk);
        addButton(EMTeam.workspaceStatus_Danger);
        addButton(EMTeam.workspaceStatus_Completed);
    }

    public void setProviderKey(String key) {
        _providerKey = key;
    }

    protected SPEvoWorkspacesProvider getProvider() {
        SPEvoWorkspacesProvider retVal = (SPEvoWorkspacesProvider) EMLinkedDocumentProvider.resolveProvider(_providerKey);
        return retVal;
    }

    private void addButton(final String status) {

        String style = CPTheme.buttonGuideStyleSmall;

        CPIconLabelButton button;

        if (status == null) {
            CPIconLabelButton labelButton = new CPIconLabelButton(style, CPIconButtonStyle.MINIMAL);
            labelButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.all));
            button = labelButton;
        } else {
            EMTeamStatusPillView pill = new EMTeamStatusPillView(style);
            button = pill;
            pill.setStatus(status);
        }

        CPNestedButton outerButton = new CPNestedButton(button);
        outerButton.tagData = status;
        outerButton.setSelectedState(CPStringUtility.areStringsEqual(status, _currentFilter));
        outerButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int a, int b) {
                statusChanged(status);
            }
        });

        addView(outerButton);
        _buttons.add(outerButton);
    }

    private void statusChanged(String status) {

        // The callback fires only when the filter changes, but every click refreshes the selected
        // state of all buttons.
        if (!CPStringUtility.areStringsEqual(status, _currentFilter)) {
            _currentFilter = status;
            if (_filterChanged != null) {
                _filterChanged.invoke(status);
            }
        }

        for (int i = 0; i < _buttons.size(); i++) {
            CPIconButton button = (CPIconButton) _buttons.get(i);
            button.setSelectedState(CPStringUtility.areStringsEqual(status, (String) button.tagData));
        }
    }

    public void ensureData() {

        SPEvoWorkspacesProvider provider = getProvider();
        if (provider != null) {

            _hasTabs = false;

            // This local count shadows the static all field, which is why the field is named
            // through the class below.
            int all = provider.resolveCountForStatus(null);
            if (all > 0) {

                int activeTabs = 0;
                boolean inactiveCurrent = false;

                for (int i = 0; i < _buttons.size(); i++) {

                    CPIconLabelButton button = (CPIconLabelButton) _buttons.get(i);
                    String status = (String) button.tagData;
                    int count = provider.resolveCountForStatus(status);

                    // A zero count hides the button; e.g. counts all 5, on target 3, at risk 2 and
                    // the rest 0 leave three visible buttons, enough to show the row.
                    button.setIsHidden(count == 0);

                    if (status == null) {
                        status = SPEvoOverviewFilterByStatusTabbedView.all;
                    }
                    // If the current filter's button got hidden, it is flagged here and the filter
                    // is reset to all after the loop.
                    if (button.getIsHidden()) {
                        if (CPStringUtility.areStringsEqual(_currentFilter, status)) {
                            inactiveCurrent = true;
                        }
                    } else {
                        activeTabs++;
                    }

                    button.setText(Integer.toString(count));
                }

                // we need at least 3 tabs to display
                _hasTabs = activeTabs > 2;

                // reset to all if needed
                if (inactiveCurrent) {
                    statusChanged(null);
                }
            }

            // A zero total leaves _hasTabs false and hides the row; the layout is redone only when
            // the row is visible.
            setIsHidden(!_hasTabs);
            if (!this.getIsHidden()) {
                this.triggerSizeChanged();
            }
        } else {

            // Without a resolved provider there are no counts, so the row stays hidden.
            setIsHidden(true);
        }
    }

    @Override
    public int getCalculatedHeight() {
        return ThemeManager.theme().getSmallHitSize();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // Each visible button starts where the last ended plus a small gap, e.g. padding 16,
        // widths 40 and 60 and gap 5 give x 16, then 61, then 126 for the next.
        int x = ThemeManager.theme().getDisplayAreaPadding();

        for (int i = 0; i < _buttons.size(); i++) {
            CPIconButton button = (CPIconButton) _buttons.get(i);
            x = layoutButton(button, x, width, height);
        }
    }

    private int layoutButton(CPIconButton button, int x, int measuredWidth, int height) {

        if (button.getIsHidden()) {
            return x;
        }

        button.calculateSizeToFit();

        int buttonWidth = button.getCalculatedWidth();
        int buttonHeight = button.getCalculatedHeight();

        // Centers vertically, e.g. height 44 and button height 24 give y 10.
        measureView(button, x, ((height / 2) - buttonHeight / 2), buttonWidth, buttonHeight, 1);
        return x + buttonWidth + ThemeManager.theme().getPadding5();
    }
}
