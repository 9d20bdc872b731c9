/*
 * Keeps a set of selected members for a popup picker and shows the suggestions with checkboxes in
 * a grid that PreSelectedMembersGridManager draws. The grid manager asks isItemSelected for each
 * row and reports check changes back through onCellCheckedStateChanged. The overrides that change
 * the selection call updateGridView afterwards so the checkmarks follow the selection. Unassigned
 * and the ordinary members exclude each other: picking a member drops Unassigned, and picking
 * Unassigned drops the other suggestions. The selection goes to the invites action once, on Done
 * or Enter, or when the popup closes unless auto-accept on close is disabled.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A Shared People Picker for selecting members from a list of options
 */

public class EMPeoplePicker extends EMPeoplePickerBase implements CPContentPopupDynamicSizingViewDelegate {
    /**
     * When true, closing the popup without pressing Done does not hand the selection to the
     * invites action.
     */
    private boolean _disableAutoAcceptOnClose;
    CPIconLabelButton _doneButton;
    CPIconLabelButton _clearButton;
    /**
     * Created at the end of the main constructor, after the base constructor has returned;
     * released in unload.
     */
    PreSelectedMembersGridManager _preSelectedMembersGridManager;
    /**
     * When false, isItemSelected never treats a row as the select-all row.
     */
    boolean _includeSelectAllSuggestionsOption;
    /**
     * The same list that is given to the base class and the grid manager; the select-all and
     * unassigned handlers walk it.
     */
    ArrayList _suggestions;
    /**
     * Set on the first delivery and never cleared, so the invites action runs at most once for
     * each picker.
     */
    boolean _closedAlready;
    
    /**
     * A picker without the select-all option, member kind or unassigned choice.
     */
    public EMPeoplePicker(String contextId, ArrayList currentOwners, ArrayList suggestions, boolean allowInviteFromOtherTeams, boolean allowMultipleSelection, boolean useSelectedOwnersAsSuggestions, boolean includedButtonArea, boolean isPickingAgentForChat, String doneButtonText, ListStringBlock tcNewMemberCreationBlock)
    {
        // Passes select-all off, a null member kind and no unassigned choice; contextId is not
        // passed on.
        this(currentOwners, suggestions, false, null, false, allowInviteFromOtherTeams, allowMultipleSelection, useSelectedOwnersAsSuggestions, includedButtonArea, isPickingAgentForChat, doneButtonText, tcNewMemberCreationBlock);
    }

    public EMPeoplePicker(
        ArrayList currentOwners,
        ArrayList suggestions,
        boolean includeSelectAllSuggestionsOption,
        String memberKind,
        boolean canBeUnassigned,
        boolean allowInviteFromOtherTeams,
        boolean allowMultipleSelection,
        boolean useSelectedOwnersAsSuggestions,
        boolean includedButtonArea,
        boolean isPickingAgentForChat,
        String doneButtonText,
        ListStringBlock tcNewMemberCreationBlock)
    {
        // Fills in hideNewMemberButton as false and the title as null.
        this(currentOwners, suggestions, includeSelectAllSuggestionsOption, memberKind, canBeUnassigned, allowInviteFromOtherTeams, allowMultipleSelection, useSelectedOwnersAsSuggestions, includedButtonArea, isPickingAgentForChat, doneButtonText, tcNewMemberCreationBlock, false, null);
    }

    public EMPeoplePicker(
        ArrayList currentOwners,
        ArrayList suggestions,
        boolean includeSelectAllSuggestionsOption,
        String memberKind,
        boolean canBeUnassigned,
        boolean allowInviteFromOtherTeams,
        boolean allowMultipleSelection,
        boolean useSelectedOwnersAsSuggestions,
        boolean includedButtonArea,
        boolean isPickingAgentForChat,
        String doneButtonText,
        ListStringBlock tcNewMemberCreationBlock,
        boolean hideNewMemberButton,
        String title)
    {
        super(currentOwners, suggestions, allowInviteFromOtherTeams, allowMultipleSelection, useSelectedOwnersAsSuggestions, includedButtonArea, isPickingAgentForChat, doneButtonText, null, false, tcNewMemberCreationBlock, hideNewMemberButton, title);

        // Stored after super returns; isItemSelected and the select-all and unassigned handlers
        // read them on every call.
        _suggestions = suggestions;
        _includeSelectAllSuggestionsOption = includeSelectAllSuggestionsOption;

        // Lets the grid ask, row by row, whether a checkbox should show as checked.
        CancellableObjectBlock isItemSelectedBlock = new CancellableObjectBlock() {
            public boolean invoke(Object obj) {
                EMMember member = (EMMember)obj;
                return isItemSelected(member);
            }
        };

        // Clears any open search text before the check change is routed to
        // onCellCheckedStateChanged.
        ObjectBoolBlock onCellCheckedStateChangedBlock = new ObjectBoolBlock() {
            public void invoke(Object obj, boolean val) {
                if (getIsSearchBoxPopupOpen()) {
                    clearSearchBoxText();
                }
                EMMember member = (EMMember)obj;
                onCellCheckedStateChanged(member, val);
            }
        };

        _preSelectedMembersGridManager = new PreSelectedMembersGridManager(this, isItemSelectedBlock, onCellCheckedStateChangedBlock, this.getSizingGuide(), suggestions, includeSelectAllSuggestionsOption, memberKind, canBeUnassigned);

        this.bringButtonAreaToFront();
    }

    /**
     * The select-all row counts as checked only when every suggestion with a non-null identifier
     * is selected; rows without an identifier are skipped. For example, with suggestions A, B and
     * SelectAll (null id) and only A selected, the result is false; once B is also selected it is
     * true. Any other row without an identifier is unchecked unless it is the unassigned member.
     */
    boolean isItemSelected(EMMember member) {
        if (_includeSelectAllSuggestionsOption && isSelectAll(member)) {
            for (int i = 0; i < _suggestions.size(); i++) {
                EMMember mem = (EMMember)_suggestions.get(i);
                if (mem.getIdentifier() != null && !isSelected(mem))
                    return false;
            }
            return true;
        } else {
            if (member.getIdentifier() == null && !isUnassigned(member)) {
                return false;
            }
            
            return isSelected(member);
        }
    }

    /**
     * Once shown, asks to be told when the popup closes by any route, and completes the session
     * with doneButtonPressed false.
     */
    public void popupFinishedShowing() {
        super.popupFinishedShowing();
        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(
            this.getPopupId(),
            new ExecutionBlock() {
                public void invoke() {
                    selectionSessionCompleted(false);
                }
            }
        );
    }

    protected CPGridViewDatasourceHelper getDataSource() {
        // A single-row, single-field source whose cells come from createCell.
        return new CPGridViewSingleRowSingleFieldDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String iden) {
                return createCell(iden);
            }
        }));
    }

    /**
     * Together with the two overrides below, this makes the selected items a horizontal strip of
     * square cells, each as large as the medium hit size.
     */
    protected CPColumnWidth getSelectedItemsGridColumnWidth() {
        return CPColumnWidth.createWithFixedWidth(ThemeManager.theme().getMediumHitSize());
    }

    protected int getSelectedItemsGridRowHeight() {
        return ThemeManager.theme().getMediumHitSize();
    }

    protected boolean selectedItemsGridIsHorizontal() {
        return true;
    }
    
    protected boolean getShowNoSelectionLabel() {
        return true;
    }

    protected void layoutAdditionalContent(int x, int y, int width) {
        // The grid manager places its grid at the origin and width the base layout gives it.
        _preSelectedMembersGridManager.layoutContent(this, x, y, width);
    }

    protected void initializeButtonArea(CPButtonAreaView buttonAreaView, String doneButtonText) {
        // Clear is added before Done, so it sits first in the center group.
        _clearButton = buttonAreaView.addCenterButton(null, getClearButtonText(), new PointExecutionBlock() {
            @Override
            public void invoke(int i, int i2) {
                if (getIsSearchBoxPopupOpen()) {
                    clearSearchBoxText();
                }
                onClearButtonClicked();
            }
        }, CPIconButtonStyle.BORDERED);
        // Falls back to the localized done text when doneButtonText is null.
        _doneButton = buttonAreaView.addCenterButton(null, doneButtonText != null ? doneButtonText : NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), new PointExecutionBlock() {
            @Override
            public void invoke(int i, int i2) {
                doneButtonClicked();
            }
        }, CPIconButtonStyle.ACCENT);
        
        // Runs after both buttons exist, because ensureButtonState skips the clear button while it
        // is still null.
        ensureButtonState();
    }
    
    public void hideClearButton() {
        _clearButton.setIsHidden(true);
    }

    public void setDoneButtonText(String val) {
        _doneButton.setText(val);
    }

    protected void enterPressedWhileEmpty() {
        doneButtonClicked();
    }

    /**
     * With the search popup open, promptOnTextBoxLostFocus may take over by returning true. Its
     * callbacks then either complete and close, or only close. Otherwise the session completes at
     * once with doneButtonPressed true, so the selection is delivered even when auto-accept on
     * close is disabled.
     */
    private void doneButtonClicked() {
        boolean shouldCancel = false;

        if (this.getIsSearchBoxPopupOpen()) {
            shouldCancel = promptOnTextBoxLostFocus(
                getSearchBoxText(),
                new ExecutionBlock() {
                    public void invoke() {
                        selectionSessionCompleted(true);
                        close(true);
                    }
                },
                new ExecutionBlock() {
                    public void invoke() {
                        close(true);
                    }
                }
            );
        }
        
        if (!shouldCancel) {
            selectionSessionCompleted(true);
            close(true);
        }
    }

    protected void onSearchBoxPopupVisibilityChanged(boolean open) {
        // While suggestions are open, the buttons do not take focus from the text editor. When
        // they close, pending text may be confirmed and handled like Enter.
        _doneButton.setShouldSteaFocusFromTextEditors(!open);
        _clearButton.setShouldSteaFocusFromTextEditors(!open);
        if (!open) {
            promptOnTextBoxLostFocus(
                getSearchBoxText(),
                new ExecutionBlock() {
                    public void invoke() {
                        enterKeyPressed(getSearchBoxText());
                    }
                },
                null
            );
        }
    }

    private void onClearButtonClicked() {
        clearSelectedMembers();
    }

    /**
     * Returns the value it has just stored.
     */
    public boolean setDisableAutoAcceptOnClose (boolean value) {
        _disableAutoAcceptOnClose = value;
        return _disableAutoAcceptOnClose;
    }

    public boolean getDisableAutoAcceptOnClose() {
        return _disableAutoAcceptOnClose;
    }

    /**
     * Example: with auto-accept disabled, closing without Done delivers nothing, while Done
     * delivers. A null invites action delivers nothing and leaves _closedAlready false. After Done
     * has delivered, a later close notification finds _closedAlready true and does not deliver
     * again.
     */
    private void selectionSessionCompleted(boolean doneButtonPressed) {
        if ((!getDisableAutoAcceptOnClose() || doneButtonPressed) && getInvitesAction() != null && !_closedAlready) {
            _closedAlready = true;
            getInvitesAction().invoke(getSelectedItems(), null);
        }
    }

    protected CPGridViewCellBase createCell(String iden) {
        return new EMSelectedPeoplePickerCell(this.getSizingGuide(), iden);
    }

    public static String MEMBER_KIND_SELECT_ALL = "SelectAll";

    protected int getMainViewBackgroundColor() {
        return ThemeManager.theme().getItemBackgroundColor().getNative();
    }

    /**
     * Clicking a cell in the selected-items strip removes that cell's member.
     */
    public void cellClicked(CPGridViewCellBase cell) {
        removeSelectedMember((EMMember)cell.getData());
    }

    protected void ensureButtonState() {
        super.ensureButtonState();
        if (_clearButton != null) {
            // Clear is disabled whenever the selection is empty.
            if (getSelectedItems().size() == 0) {
                _clearButton.disable();
            } else {
                _clearButton.enable();
            }
        }
    }

    public void onCellCheckedStateChanged(EMMember itm, boolean isChecked) {
        // The row's kind decides the path: the select-all and unassigned rows are pseudo-members
        // with their own handlers, and all others are added or removed directly.
        if (CPStringUtility.areStringsEqual(itm.getKind(), MEMBER_KIND_SELECT_ALL)) {
            selectAllOptionChanged(isChecked);
        } else if (CPStringUtility.areStringsEqual(itm.getKind(), MEMBER_KIND_UNASSIGNED)) {
            unassignedOptionChanged(isChecked);
        } else {
            if (isChecked) {
                memberSelected(itm, false);
            } else {
                removeSelectedMember(itm);
            }
        }
    }

    /**
     * Selecting all removes Unassigned if it is selected and adds every unselected suggestion that
     * has an identifier. It calls the base methods, so the grid is refreshed once at the end
     * rather than per member, and the memberCanBeAddedToTeam check in memberSelected is not
     * applied. Unchecking clears the whole selection, not only the suggestions.
     */
    public void selectAllOptionChanged(boolean isSelected) {
        if (isSelected) {
            for (int i = 0; i < _suggestions.size(); i++) {
                EMMember mem = (EMMember)_suggestions.get(i);
                // If Unassigned was selected and SelectAll is selected, unselect Unassigned
                if (isUnassigned(mem) && isSelected(mem)) {
                    super.removeSelectedMember(mem);
                } else if (mem.getIdentifier() != null && !isSelected(mem)) {
                    super.memberSelected(mem, false);
                }
            }
            _preSelectedMembersGridManager.updateGridView(false, true);
        } else {
            clearSelectedMembers();
        }
    }

    /**
     * Choosing Unassigned removes every other suggestion through the base method and then selects
     * the unassigned member; unchecking it removes only that member.
     */
    private void unassignedOptionChanged(boolean isSelected) {
        if (isSelected) {
            // Deselect all owners
            for (int i = 0; i < _suggestions.size(); i++) {
                EMMember mem = (EMMember)_suggestions.get(i);
                if (!isUnassigned(mem)) {
                    super.removeSelectedMember(mem);
                }
            }
            // select unassigned
            selectUnassignedMember(true);
        } else {
            // Deselect unassigned
            selectUnassignedMember(false);
        }
        _preSelectedMembersGridManager.updateGridView(false, true);
    }

    /**
     * Both branches check the current state first, so repeated calls change nothing.
     */
    private void selectUnassignedMember(boolean select) {
        EMMember unassignedMember = EMMemberManager.unassignedMember();
        if (select && !isSelected(unassignedMember)) {
            memberSelected(unassignedMember, false);
        } else if (!select && isSelected(unassignedMember)) {
            this.removeSelectedMember(unassignedMember);
        }
    }

    protected void removeSelectedMember(EMMember itm) {
        // Each removal and clear is followed by a grid refresh so the checkboxes match the
        // selection.
        super.removeSelectedMember(itm);
        _preSelectedMembersGridManager.updateGridView(false, true);
    }

    protected void clearSelectedMembers() {
        super.clearSelectedMembers();
        _preSelectedMembersGridManager.updateGridView(false, true);
    }

    protected void memberSelected(EMMember itm, boolean hideSuggestionsPopup) {
        // A member that fails memberCanBeAddedToTeam is removed instead of added.
        if (memberCanBeAddedToTeam(null, itm)) {
            if (!isUnassigned(itm)) {
                // automatically deselect Unassigned
                EMMember unassignedMember = EMMemberManager.unassignedMember();
                if (isSelected(unassignedMember)) {
                    super.removeSelectedMember(unassignedMember);
                }
            }
            super.memberSelected(itm, hideSuggestionsPopup);
            _preSelectedMembersGridManager.updateGridView(false, true);
        } else {
            removeSelectedMember(itm);
        }
    }

    /**
     * Null or empty input adds nothing.
     */
    protected void initializeCurrentOwners(ArrayList currentOwners) {
        if (currentOwners == null || currentOwners.size() == 0)
            return;

        HashMap uniqueIdsUsed = new HashMap();
        ArrayList pillsToAdd = new ArrayList();

        // Duplicates are dropped by the id from resolveUniqueIdForItem, keeping the first. For
        // example, with [A, A2, B] where A and A2 resolve to the same id, only A and B are added.
        for (int i = 0; i < currentOwners.size(); i++) {
            EMMember itm = (EMMember)currentOwners.get(i);
            String uniqueId = resolveUniqueIdForItem(itm);
            if (!NativeDictionaryUtility.containsKey(uniqueIdsUsed, uniqueId)) {
                uniqueIdsUsed.put(uniqueId, "");
                addItem(itm, false, false);
            }
        }
    }

    protected boolean checkAndAddItem(String uniqueId, EMMember itm) {
        boolean success = super.checkAndAddItem(uniqueId, itm);
        // The grid is refreshed only when the base class accepted the item, and with true as the
        // first argument, unlike the other refreshes.
        if (success) {
            _preSelectedMembersGridManager.updateGridView(true, true);
        }
        return success;
    }

    private String getClearButtonText() {
       return NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear);
    }

    public void unload() {
        super.unload();
        _preSelectedMembersGridManager.unload();
    }

    private static boolean isSelectAll(EMMember itm) {
        return itm != null && CPStringUtility.areStringsEqual(itm.getKind(), MEMBER_KIND_SELECT_ALL);
    }

    public static String getUnassignedDisplayText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.unassigned);
    }

    public int getCalculatedWidth() {
        // The width is a fixed 300, scaled by densify.
        return NativeUIUtility.utility().densify(300);
    }

    int popupHeight;
    int popupWidth;
    
    public int getCalculatedHeight() {
        // On small screens the height is the last container height reported to
        // contentPopupContainerSizeChanged, and 0 before any report; otherwise it is a fixed 587,
        // scaled.
        if (ThemeManager.theme().getIsSmallScreen()) {
            return popupHeight;
        } else {
            return NativeUIUtility.utility().densify(587);
        }
    }

    /**
     * Stores the size the popup container reports, which getCalculatedHeight and
     * getForcedPopupPosition read.
     */
    public void contentPopupContainerSizeChanged(int width, int height) {
        popupWidth = width;
        popupHeight = height;
    }

    public CPPopupPosition getForcedPopupPosition() {
        // A container too narrow by the theme's small-area test forces the MENU position;
        // otherwise no position is forced.
        if (ThemeManager.theme().isSmallArea(popupWidth))
            return CPPopupPosition.MENU;
        else
            return CPPopupPosition.NONE;
    }

    /**
     * The popup is never allowed to go full screen.
     */
    public boolean canContentPopupBeFullScreen() {
        return false;
    }
}
