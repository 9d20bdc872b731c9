/*
 * Builds an abstract popup editor for one document field: the constructor reads the view mode and
 * then decides whether to edit a clone, what the header and action button say, and which areas to
 * build. Those areas are a header, a scrollable name/description block, a subclass content area,
 * an optional settings block (required checkbox and default value editor) and a bottom button
 * area. layoutContents serves two purposes: with measure set it places every view, and without it
 * it only computes the dialog height for getCalculatedHeight. User edits are written into _field,
 * after which ensureButtonState enables or disables the add/update button and updateSizes asks the
 * hosting popup to resize. Finishing runs through addUpdateClicked, which invokes the done block
 * and closes the popup. canPopupClose refuses to close while the field is invalid or has unsaved
 * changes, and asks the user instead. Subclasses supply setupUI and layoutAdditionalContent and
 * may override the default value hooks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Acts as both popup delegate and close delegate: the popup host stores its id through setPopupId,
 * and popupClosing, popupFinishedShowing and canPopupClose let this editor react to the popup's
 * lifecycle.
 */
public abstract class EMDocumentFieldEditorBase extends CPView implements CPPopupViewDelegate, CPPopupCloseDelegate
{

    CPViewBase _additionalInfoContainer;
    CPLabel _additionalInfoLabel;
    /**
     * _dhx, _dhy, _dhw and _dhh hold the default value editor rectangle from the last measuring
     * layout pass. triggerDefaultValueEditorLayout reuses them so the editor can be re-placed
     * without running layoutContents again; until a measuring pass has run, all four are 0.
     */
    int _dhh;
    int _dhw;
    int _dhx; // save place to measure
    int _dhy; // save place to measure

    String _groupId;
    /**
     * Set while updateUI pushes field values into the text boxes, so nameChanged and
     * descriptionChanged do not write the same values back into the field.
     */
    boolean _ignoreChange;
    CPLabel _infoLabel;
    CPViewBase _infoLabelContainer;
    /**
     * Set by any measuring layoutContents pass. updateSizes clears it before invalidating the
     * popup bounds, so it can tell whether a layout actually followed.
     */
    boolean _layoutContentsTriggered;
    /**
     * Guards the edit/create branch of addUpdateClicked so the done block fires at most once.
     * triedToCloseInInvalidState resets it.
     */
    boolean _notifiedDone;
    private String _popupId;
    EMDocumentSaveToPicker _saveLocationPicker;
    /**
     * Keeps showErrorMessage from opening a second dialog while one is up. addUpdateClicked clears
     * it again.
     */
    boolean _showingErrorMessage = false;
    /**
     * Set by finishClosing so that the next canPopupClose skips the invalid-state test and a
     * discard can go through.
     */
    boolean _ignoreInvalidStateCheck = false;

    /**
     * Drives nearly every branch in this class; the constructor assigns it before anything else
     * reads it.
     */
    EMDocumentFieldViewMode _viewMode = EMDocumentFieldViewMode.__DEFAULT;

    /**
     * Either the caller's field or, in the modes where getShouldCloneField is true, a clone of it.
     * Every edit and the done block use this instance.
     */
    EMDocumentField _field;
    /**
     * Receives _field as its argument when the user adds, updates, selects or confirms a library
     * add.
     */
    ObjectBlock _doneBlock;

    CPViewBase _headerAreaView;
    CPLabel _headerLabel; // aka title
    CPLabel _infoMessageLabel;
    CPViewBase _headerSep;
    CPIconButton _backButton;
    CPIconButton _closeButton;

    CPScrollView _scrollVew;
    CPViewBase _containerView;

    CPView _nameAreaView;
    CPGridViewItemTextBoxCell _nameBox;
    CPGridViewItemTextBoxCell _descriptionBox;
    CPLabel _nameLabel; // aka title
    CPLabel _descriptionLabel;

    CPView _contentAreaView;
    CPViewBase _contentAreaSep; // between default/required and content area

    CPButtonAreaView _buttonArea;
    /**
     * Starts true for modes that need update approval, and is cleared once the done block is about
     * to run or the user chooses discard. While it is true, canPopupClose blocks closing whenever
     * the field is dirty.
     */
    boolean _needsCheckForUnsavedChangesBeforeClosing;
    CPIconLabelButton _addUdpateButton;

    // default value and required
    CPView _defaultReqAreaView;
    /**
     * Row height shared by the settings header, the required checkbox row and the default value
     * row; the constructor sets it to the theme's small hit size.
     */
    int _defReqItemsHeight;
    CPGridViewItemSectionHeaderCell _defaultReqHeader;
    CPViewBase _defaultReqHeaderSep;
    CPCheckBox _requiredCheckBox;
    CPViewBase _reqSep;
    CPViewBase _defaultValueEditor;
    CPIconLabelButton _defaultValueButton;
    CPLabel _defaultValueLabel;
    CPViewBase _defaultValueAreaView;
    CPIconButton _clearDefaultValueButton;
    // end default value and required

    protected void ensureRequiredUIHasTheValue(EMDocumentField field)
    {
        // Copies the field's required flag into the checkbox as a checked or unchecked state.
        _requiredCheckBox.setChecked(field.getSchemaShouldMarkThisFieldAsRequired() ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
    }

    /**
     * Creates a fresh info container and label on every call and adds both to this view.
     * layoutContents then reserves room for them at the bottom, directly above the button area.
     */
    public void showInfoLabelInformingFieldWillBePutInLibrary(String sampleFieldName)
    {
        _infoLabelContainer = new CPViewBase(getContextId());
        _infoLabelContainer.setBackgroundColor(getCurrentTheme().getInfoBackgroundColor().getNative());
        addView(_infoLabelContainer);

        _infoLabel = new CPLabel(getContextId());
        _infoLabel.setTextWrapping(true);
        _infoLabel.setTextColor(getCurrentTheme().getInfoBackgroundColor().getForeground().getNative());
        addView(_infoLabel);

        // The localized text takes sampleFieldName as its parameter.
        // parseLocalizedStringForBoldStyling returns the text to display and fills rangeHolder,
        // and both are passed with the bold font to buildLocalizedParamString to make the styled
        // label text.
        String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.migrateFieldsMoveToWorkspaceLibraryWarnging);
        text = CPStringUtility.updateStringWithParams(text, sampleFieldName);

        _infoLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
        ArrayList rangeHolder = new ArrayList<>();
        String noBSText = CPLabelTextStyle.parseLocalizedStringForBoldStyling(text, rangeHolder);
        _infoLabel.setStyledText(CPLabelTextStyle.buildLocalizedParamString(noBSText, rangeHolder, getCurrentTheme().getBoldFont(), 0, 0));
    }

    // can potentially return false as it can also be preview
    public boolean getCanEdit()
    {
        // PREVIEW_AND_SELECT is the single mode that returns false. The constructor uses this to
        // choose read-only labels instead of editable name and description boxes, which leaves
        // _nameBox null in preview.
        return _viewMode != EMDocumentFieldViewMode.PREVIEW_AND_SELECT;
    }

    public boolean getIsCreationMode()
    {
        // The three CREATE modes. The constructor uses them to name a new, unnamed field through
        // setupNewField.
        return (_viewMode == EMDocumentFieldViewMode.CREATE || _viewMode == EMDocumentFieldViewMode.CREATE_NO_SCHEMA || _viewMode == EMDocumentFieldViewMode.CREATE_IN_SCHEMA);
    }

    public boolean getIsEditingAndRequiresUpdateApproval()
    {
        // EDIT_IN_SCHEMA is not in this list, so getIsFieldDirty treats that mode as always dirty
        // instead of comparing against the stored state.
        return (_viewMode == EMDocumentFieldViewMode.EDIT
                || _viewMode == EMDocumentFieldViewMode.EDIT_NO_SCHEMA
                || _viewMode == EMDocumentFieldViewMode.EDIT_IN_LIST);
    }

    public boolean getShouldCloneField()
    {
        // The edit modes plus preview work on a clone, so nothing changes on the caller's field
        // until the done block receives the copy.
        return (_viewMode == EMDocumentFieldViewMode.EDIT || _viewMode == EMDocumentFieldViewMode.EDIT_NO_SCHEMA || _viewMode == EMDocumentFieldViewMode.EDIT_IN_LIST || _viewMode == EMDocumentFieldViewMode.PREVIEW_AND_SELECT);
    }

    public boolean getRequiresNoUpdateApproval()
    {
        // These modes get a close or back button in the header and start with
        // _needsCheckForUnsavedChangesBeforeClosing false, so no unsaved-changes prompt is shown.
        return (_viewMode == EMDocumentFieldViewMode.PREVIEW_AND_SELECT
                || _viewMode == EMDocumentFieldViewMode.ADD_FIELD_TO_LIBRARY
                || _viewMode == EMDocumentFieldViewMode.EDIT_IN_SCHEMA
                || _viewMode == EMDocumentFieldViewMode.CREATE_IN_SCHEMA);
    }

    public boolean getSupportsDefaultAndRequiredSettings()
    {
        // The no-schema modes and the library add mode build no settings block, so
        // _defaultReqAreaView, _requiredCheckBox and the default value views stay null in them.
        return (_viewMode != EMDocumentFieldViewMode.EDIT_NO_SCHEMA && _viewMode != EMDocumentFieldViewMode.CREATE_NO_SCHEMA && _viewMode != EMDocumentFieldViewMode.ADD_FIELD_TO_LIBRARY);
    }

    public CPItemLayoutGuide getSizingGuide()
    {
        // Supplies the guide name used when constructing drop-down, checkbox and switch cells.
        return getCurrentTheme().resolveItemGuide(CPTheme.itemGuideStyleSmall);
    }

    protected void defaultValueButtonClicked()
    {
        // Shows the default value editor. Passing false for unreliableSizingBuild makes
        // toggleDefaultValueEditorVisible resize the popup right away.
        toggleDefaultValueEditorVisible(true, false);
    }

    protected void defaultValueChanged()
    {
        // Wired by the constructor as the callback the subclass editor calls when its value
        // changes. It resizes the view and re-checks the action button.
        triggerSizeChanged();
        ensureButtonState();
    }

    protected CPIconLabelButton getDefaultValueButton()
    {
        return _defaultValueButton;
    }

    /**
     * The set-default button and the editor views are shown in opposite states. Whether
     * _defaultValueButton is hidden is what triggerDefaultValueUpdate and layoutContents read as
     * "editor shown". This method needs the default value views to exist, and the constructor
     * creates them together only when createDefaultValueEditor returns non-null. The null check is
     * on the clear button alone, because that button is left out when a default value is required.
     */
    protected void toggleDefaultValueEditorVisible(boolean editorVisible, boolean unreliableSizingBuild)
    {
        _defaultValueButton.setIsHidden(editorVisible);
        _defaultValueLabel.setIsHidden(!editorVisible);
        if (_clearDefaultValueButton != null) _clearDefaultValueButton.setIsHidden(!editorVisible);
        _defaultValueAreaView.setIsHidden(!editorVisible);

        _defaultValueEditor.setIsHidden(!editorVisible);
        // Loads the field's value into the editor but defers the editor's own layout, because
        // updateSizes or the next layout pass positions it anyway.
        triggerDefaultValueUpdate(true);
        // During construction the sizes are not reliable, so the constructor passes true here and
        // updateSizes is skipped.
        if (!unreliableSizingBuild) updateSizes();
        ensureButtonState();
    }

    protected void triggerDefaultValueUpdate(boolean deferLayout)
    {
        // Acts only while the editor is visible, which is when the set-default button is hidden.
        // Both views are created together, so the button is non-null whenever the editor is.
        if (this._defaultValueEditor != null && _defaultValueButton.getIsHidden())
        {
            ensureDefaultValueInEditor(_defaultValueEditor);
            // With deferLayout false the editor is re-placed at the rectangle saved by the last
            // measuring pass.
            if (!deferLayout) triggerDefaultValueEditorLayout();
        }
    }

    protected CPViewBase getDefaultValueEditor()
    {
        return _defaultValueEditor;
    }

    protected void clearDefaultValue()
    {
        // Resets the field's editor default values before hiding the editor, so a hidden editor
        // never leaves a stale default on the field.
        _field.resetEditorDefaultValues();
        toggleDefaultValueEditorVisible(false, false);
        ensureButtonState();
    }

    protected CPViewBase createSepView()
    {
        return createSepView(getContainerView());
    }

    /**
     * Builds a one-view divider in the theme divider color and adds it to the given parent.
     * layoutContents later sizes it to border-width height.
     */
    protected CPViewBase createSepView(CPViewBase containerView)
    {
        CPViewBase ret = new CPViewBase(getContextId());
        ret.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
        containerView.addView(ret);
        return ret;
    }

    protected void invalidatePopupSize()
    {
        // Does something only when the editor is hosted in a popup. It marks this view dirty and
        // asks that popup's manager to recompute its bounds.
        if (getPopupId() != null)
        {
            markSizeDirty();

            CPPopupManagerBase localPopupManager = CPPopupManager.manager(getContextId()).getPopupManagerById(getPopupId());
            if (localPopupManager != null) localPopupManager.invalidateBounds();
        }
    }

    protected void setupNewField(EMDocumentField newField)
    {
        // Default fields keep their name; other fields are named after their type's display name.
        // The constructor calls this only in creation modes when the passed field has no name.
        if (!newField.getIsDefault()) newField.setName(newField.getFieldTypeDisplayName());
    }

    private void requiredChanged()
    {
        // Writes the checkbox state into the field, then re-syncs the default value editor and
        // lays it out at once, because deferLayout is false here.
        _field.setSchemaShouldMarkThisFieldAsRequired(_requiredCheckBox.getState() == CPCheckedState.CHECKED);
        triggerDefaultValueUpdate(false);
        ensureButtonState();
    }

    protected EMDocumentField getField()
    {
        return _field;
    }

    protected boolean getIgnoreChange()
    {
        return _ignoreChange;
    }

    protected void updateUI(EMDocumentField field)
    {
        // Raises _ignoreChange around every programmatic setText so the text-changed callbacks do
        // nothing. The else branch covers preview, where labels replace the boxes and an empty
        // description hides its label.
        _ignoreChange = true;
        if (_nameBox != null)
        {
            _nameBox.setText(field.getName());
            _descriptionBox.setText(field.getDescription());
        }
        else
        {
            _nameLabel.setText(field.getName());
            if (CPStringUtility.isNullOrEmpty(field.getDescription())) _descriptionLabel.setIsHidden(true);
            else
            {
                _descriptionLabel.setIsHidden(false);
                _descriptionLabel.setText(field.getDescription());
            }
        }

        // The library add mode skips setupUI, matching layoutContents, which also skips
        // layoutAdditionalContent in that mode.
        if (this._viewMode != EMDocumentFieldViewMode.ADD_FIELD_TO_LIBRARY) setupUI(field);
        _ignoreChange = false;
    }

    protected abstract void setupUI(EMDocumentField field);

    /**
     * Takes one of three completion paths depending on the mode, then logs an analytics event for
     * every path, including a repeat click that the _notifiedDone guard turns into a no-op.
     */
    private void addUpdateClicked()
    {
        _showingErrorMessage = false;
        if (_viewMode == EMDocumentFieldViewMode.PREVIEW_AND_SELECT)
        {
            // Preview closes with completed set to false before handing the cloned field to the
            // done block.
            close(false);
            if (_doneBlock != null) _doneBlock.invoke(_field);
        }
        else if (_viewMode == EMDocumentFieldViewMode.ADD_FIELD_TO_LIBRARY)
        {
            // A field without an identifier is flagged to be added to the library under the chosen
            // group; a field that has one gets a library link. getGroupId returns the save
            // picker's selection when a picker exists.
            if (_field.getIdentifier() == null) _field.setNeedsToBeAddedToLibrary(getGroupId());
            else _field.addLinkToLibrary(getGroupId());

            if (_doneBlock != null) _doneBlock.invoke(_field);
            close(true);
        }
        else
        {
            if (!_notifiedDone)
            {
                // Clears the unsaved-changes flag before closing so that a later canPopupClose
                // does not prompt about a field that is being saved.
                _needsCheckForUnsavedChangesBeforeClosing = false;
                _notifiedDone = true;
                // Gives subclasses a last chance to write pending UI state into the field. Then,
                // if the subclass hook asks for it, the default value is cleared before the done
                // block sees the field.
                updateFieldBeforeAddOrUpdate(_field);
                if (saveDefaultValueBeforeClosingOrShouldReset()) clearDefaultValue();
                if (_doneBlock != null) _doneBlock.invoke(_field);
                close(true);
            }
        }

        // The event is skipped when no document manager exists for the field's doc type or when it
        // returns an empty category. The mode picks the action: edit modes log edited, preview
        // logs selected, the library add and CREATE_NO_SCHEMA log added-to-library, and the
        // remaining creation modes log added-field.
        EMLinkedDocumentManager docMan = EMManager.managerForDocType(getContextId(), _field.getFieldDocType());
        String googleAnalyticsCategory = docMan != null ? docMan.getGoogleAnalyticsCategoryForDocument(_field) : null;
        if (!CPStringUtility.isNullOrEmpty(googleAnalyticsCategory))
        {
            if (_viewMode == EMDocumentFieldViewMode.EDIT || _viewMode == EMDocumentFieldViewMode.EDIT_IN_SCHEMA || _viewMode == EMDocumentFieldViewMode.EDIT_IN_LIST || _viewMode == EMDocumentFieldViewMode.EDIT_NO_SCHEMA) EMGoogleAnalyticsUtility.registerEvent(getContextId(), googleAnalyticsCategory, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelCustomField + " " + _field.getFieldTypeDisplayName());
            else if (_viewMode == EMDocumentFieldViewMode.PREVIEW_AND_SELECT) EMGoogleAnalyticsUtility.registerEvent(getContextId(), googleAnalyticsCategory, EMGoogleAnalyticsConstants.actionSelectedField, EMGoogleAnalyticsConstants.labelCustomField + " " + _field.getFieldTypeDisplayName());
            else if (_viewMode == EMDocumentFieldViewMode.ADD_FIELD_TO_LIBRARY || _viewMode == EMDocumentFieldViewMode.CREATE_NO_SCHEMA) EMGoogleAnalyticsUtility.registerEvent(getContextId(), googleAnalyticsCategory, EMGoogleAnalyticsConstants.actionAddedToLibrary, EMGoogleAnalyticsConstants.labelCustomField + " " + _field.getFieldTypeDisplayName());
            else EMGoogleAnalyticsUtility.registerEvent(getContextId(), googleAnalyticsCategory, EMGoogleAnalyticsConstants.actionAddedField, EMGoogleAnalyticsConstants.labelCustomField + " " + _field.getFieldTypeDisplayName());
        }
    }

    protected void ensureButtonState()
    {
        // Preview can always be confirmed. Other modes need a valid name and a dirty field; for
        // example, an EDIT clone whose name and settings are unchanged leaves the button disabled.
        if (_viewMode == EMDocumentFieldViewMode.PREVIEW_AND_SELECT) _addUdpateButton.enable();
        else if (canAddOrUpdate(_field))
        {
            if (getIsFieldDirty()) _addUdpateButton.enable();
            else _addUdpateButton.disable();
        }
        else _addUdpateButton.disable();
    }

    /**
     * Empty hook that addUpdateClicked calls just before the done block in the edit and create
     * modes.
     */
    protected void updateFieldBeforeAddOrUpdate(EMDocumentField field)
    {
    }

    /**
     * Hook; returning true makes addUpdateClicked clear the default value before the done block
     * runs.
     */
    protected boolean saveDefaultValueBeforeClosingOrShouldReset()
    {
        return false;
    }

    /**
     * The only built-in rule is that an editable name is not blank after trimming, so a name of
     * three spaces is rejected. With no name box, as in preview, the result is true.
     */
    protected boolean canAddOrUpdate(EMDocumentField field)
    {
        if (_nameBox != null)
        {
            String text = _nameBox.getText();
            if (CPStringUtility.isNullOrEmpty(text != null ? NativeStringUtility.trim(text) : text)) return false;
        }

        return true;
    }

    protected CPViewBase getContainerView()
    {
        return _containerView;
    }

    private void goBack()
    {
        // Used only by the back button, which exists only in the library add mode. The cast
        // expects the popup's manager to be a CPLocalPopupManager.
        CPLocalPopupManager popupMan = (CPLocalPopupManager)CPPopupManager.manager(getContextId()).getPopupManagerById(getPopupId());
        popupMan.pop();
    }

    private void close(boolean completed)
    {
        // The completed flag is passed through to the popup manager: preview passes false, and
        // every other path in this class passes true.
        CPPopupManager.manager(getContextId()).closePopup(getPopupId(), completed);
    }

    public void sizeChanged(int width, int height)
    {
        // Re-syncs the default value editor with layout deferred, because the measuring
        // layoutContents call right after positions it.
        super.sizeChanged(width, height);
        triggerDefaultValueUpdate(true);
        layoutContents(width, height, true);
    }

    private int getSidePadding()
    {
        // Side padding shared by the header, the content block and the additional info area.
        return getCurrentTheme().getPadding15();
    }

    // returns the height used by the additional content
    protected abstract int layoutAdditionalContent(int sidePadding, int y, int usableWidth, int childPadding, boolean measure);

    /**
     * With measure set, places every child, each in its own parent's zero-based coordinates: the
     * header views in _headerAreaView, the name and content views in _containerView, and the
     * settings rows in _defaultReqAreaView. Without measure it only adds up heights. The return
     * value is header plus scroll content plus reserved bottom space, capped at the narrow dialog
     * height.
     */
    protected int layoutContents(int width, int height, boolean measure)
    {
        // important: zero based y
        int borderW = getCurrentTheme().getBorderWidth1();
        int buttonHitSize = getCurrentTheme().getSmallHitSize();
        int contentPadding = getCurrentTheme().getDisplayAreaPadding();
        int sidePadding = getSidePadding();

        // Lets updateSizes see that invalidating the popup bounds led to a real measuring pass.
        if (measure) _layoutContentsTriggered = true;

        // header stuff
        int contentWidth = width - (sidePadding * 2);
        // The header row is one hit size tall, and buttons and title are centered in it with y =
        // hitSize/2 - size/2. For example, a hit size of 40 and a 24-pixel icon give y = 8.
        int headerHeight = buttonHitSize;
        // rNextX shrinks from the right as header buttons claim space, and lNextX is where the
        // title starts.
        int rNextX = width;
        int lNextX = sidePadding;
        int headerY = 0;
        if (_closeButton != null && !_closeButton.getIsHidden())
        {
            _closeButton.calculateSizeToFit();
            int s = _closeButton.getCalculatedHeight();
            // The close button sits at the far right with sidePadding to its right, and the free
            // right edge moves left by its size plus that padding.
            if (measure) _headerAreaView.measureView(_closeButton, rNextX - s - sidePadding, headerY + buttonHitSize/2-s/2, s, s, getCurrentTheme().getRestOpacity());
            rNextX -= s + sidePadding;
        }

        if (_backButton != null && !_backButton.getIsHidden())
        {
            _backButton.calculateSizeToFit();
            int s = _backButton.getCalculatedHeight();
            int rightSpace = getCurrentTheme().getPadding10();
            // The back button is pulled padding10 to the left of the side padding. The title then
            // starts right after it, and the title's width budget shrinks by the button size as
            // well.
            if (measure) _headerAreaView.measureView(_backButton, lNextX - rightSpace, headerY + buttonHitSize/2-s/2, s, s, getCurrentTheme().getRestOpacity());
            lNextX += s;
            rNextX -= s;
        }

        _headerLabel.calculateSizeToFit();
        int labelH = _headerLabel.getCalculatedHeight();
        // The title width is the remaining right edge minus twice the side padding, so it clips
        // before any close button.
        if (measure) _headerAreaView.measureView(_headerLabel, lNextX, headerY + buttonHitSize/2-labelH/2, (rNextX - sidePadding*2), labelH, getCurrentTheme().getRestOpacity());

        if (_infoMessageLabel != null)
        {
            // The subtitle wraps at the content width below the button row, and the header grows
            // by its height plus padding15.
            _infoMessageLabel.calculateSizeToFit(contentWidth);
            int infoH = _infoMessageLabel.getCalculatedHeight();
            if (measure) _headerAreaView.measureView(_infoMessageLabel, sidePadding, headerY + buttonHitSize, contentWidth, infoH, getCurrentTheme().getRestOpacity());
            headerHeight += infoH + getCurrentTheme().getPadding15();
        }

        if (measure) measureView(_headerAreaView, 0, 0, width, headerHeight, 1D);
        // The divider fills the header's last border-width pixels.
        if (measure) _headerAreaView.measureView(_headerSep, 0, headerHeight - borderW, width, borderW, 1D);

        // input area stuff
        int bottomReservedSpace = 0;
        int infoLabelPadding = 0;
        int infoLabelHeight = 0;
        int infoLabelFullHeight = 0;
        int infoLabelAreaWidth = 0;
        if (_infoLabel != null)
        {
            infoLabelPadding = getCurrentTheme().getPadding10();
            _infoLabel.calculateSizeToFit(contentWidth);
            infoLabelHeight = _infoLabel.getCalculatedHeight();
            infoLabelFullHeight = infoLabelHeight + infoLabelPadding * 2;
            bottomReservedSpace += infoLabelFullHeight;
            infoLabelAreaWidth = contentWidth;
        }

        int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
        bottomReservedSpace += buttonAreaHeight;

        // additional info stuff
        int additionalPadding = 0;
        int additionalLabelHeight = 0;
        int additionalHeight = 0;
        int additionalUsableWidth = width - getSidePadding() * 2;
        if (_additionalInfoContainer != null)
        {
            additionalPadding = getCurrentTheme().getPadding10();
            _additionalInfoLabel.calculateSizeToFit(additionalUsableWidth);
            additionalLabelHeight = _additionalInfoLabel.getCalculatedHeight();
            additionalHeight = additionalLabelHeight + additionalPadding * 2;
            bottomReservedSpace += additionalHeight;
        }

        // The scroll view gets the height left between the header and the reserved bottom space.
        if (measure) measureView(_scrollVew, 0, headerHeight, width, height - bottomReservedSpace - headerHeight, 1D);

        int containerChildPadding = getCurrentTheme().getPadding5();
        // contentY runs down _containerView from 0 and ends up as the scroll content height.
        int contentY = 0;
        if (_nameBox != null)
        {
            // The name box height is the larger of its text height plus padding10 and the small
            // hit size. For example, text 20 + 10 = 30 against a hit size of 36 gives 36.
            int dh = Math.max(_nameBox.getCalculatedHeight(contentWidth) + getCurrentTheme().getPadding10(), getCurrentTheme().getSmallHitSize());
            if (measure) _containerView.measureView(_nameBox, sidePadding, contentY + contentPadding, contentWidth, dh, 1D);
            contentY += dh + contentPadding + containerChildPadding;

            if (!_descriptionBox.getIsHidden())
            {
                // The description uses the same rule but with the medium hit size as its minimum.
                dh = Math.max(_descriptionBox.getCalculatedHeight(contentWidth) + getCurrentTheme().getPadding10(), getCurrentTheme().getMediumHitSize());
                if (measure) _containerView.measureView(_descriptionBox, sidePadding, contentY, contentWidth, dh, 1D);
                contentY += dh + containerChildPadding;
            }

            if (_saveLocationPicker != null)
            {
                dh = _saveLocationPicker.getSizingGuide().getHeight();
                // The save-location picker spans the full width from x = 0, below the description.
                if (measure) _containerView.measureView(_saveLocationPicker, 0, contentY, width, dh, 1D);
                contentY += dh + containerChildPadding;
            }
        }
        else
        {
            // The read-only branch insets both labels by the display padding on each side and adds
            // one extra child padding after them.
            contentPadding = getCurrentTheme().getDisplayAreaPadding();
            int contentXPadded = contentPadding;
            int nW = width - (contentPadding * 2);
            _nameLabel.calculateSizeToFit();
            int h0 = _nameLabel.getCalculatedHeight();
            if (measure) _containerView.measureView(_nameLabel, contentXPadded, contentY + contentPadding, nW, h0, 1D);
            contentY += h0 + contentPadding + containerChildPadding;
            if (!_descriptionLabel.getIsHidden())
            {
                _descriptionLabel.calculateSizeToFit(nW);
                h0 = _descriptionLabel.getCalculatedHeight();
                if (measure) _containerView.measureView(_descriptionLabel, contentXPadded, contentY, nW, h0, 1D);
                contentY += h0 + containerChildPadding;
            }

            contentY += containerChildPadding;
        }

        // _nameAreaView was added to the container before the name controls, and here it is sized
        // to cover everything laid out so far.
        if (measure) _containerView.measureView(_nameAreaView, 0, 0, width, contentY, 1D);

        // cY remembers the top of the subclass content area, because contentY keeps advancing.
        int cY = contentY;
        int contentAreaHeight = 0;
        if (this._viewMode != EMDocumentFieldViewMode.ADD_FIELD_TO_LIBRARY)
        {
            // The subclass receives contentY in container coordinates and returns the height it
            // used; 0 means it has nothing to show.
            contentAreaHeight = layoutAdditionalContent(sidePadding, contentY, contentWidth, containerChildPadding, measure);
        }

        if (measure) _containerView.measureView(_contentAreaView, 0, cY, width, contentAreaHeight, 1D);
        if (measure) _contentAreaView.measureView(_contentAreaSep, 0, contentAreaHeight, width, borderW, 1D);
        // An empty content area is hidden and adds nothing. Otherwise contentY advances by its
        // height plus the divider placed at its bottom.
        _contentAreaView.setIsHidden(contentAreaHeight == 0);
        if (contentAreaHeight > 0) contentY += contentAreaHeight + borderW;

        // sharedRowH is the running y inside _defaultReqAreaView. Whichever row is laid out first,
        // the required checkbox or the default value row, also draws the settings header.
        if (_defaultReqAreaView != null)
        {
            int sharedRowH = 0;
            if (this._requiredCheckBox != null)
            {
                EMDocumentField fld = this.getField();
                // The required row appears only when the field currently supports required;
                // otherwise the checkbox and its divider are hidden, even though they were built
                // in the constructor.
                if (fld != null && fld.currentlySupportsRequired())
                {
                    _requiredCheckBox.setIsHidden(false);
                    // layoutDefaultRequiredHeader starts at y = 0 and returns the y just below the
                    // header and its divider.
                    int dY = layoutDefaultRequiredHeader(sharedRowH, width, borderW);
                    _requiredCheckBox.calculateSizeToFit();
                    int h = _requiredCheckBox.getCalculatedHeight();
                    int w = _requiredCheckBox.getCalculatedWidth();
                    // The checkbox x is reduced by its icon edge padding so the box itself lines
                    // up with the side padding, and it is centered vertically in a
                    // _defReqItemsHeight row.
                    if (measure) _defaultReqAreaView.measureView(_requiredCheckBox, sidePadding - _requiredCheckBox.getIconEdgePadding(), dY + (_defReqItemsHeight - h)/2, w, h, 1D);
                    sharedRowH = dY + _defReqItemsHeight;

                    if (this._defaultValueEditor != null)
                    {
                        // The divider under the required row is shown only when a default value
                        // row follows it.
                        _reqSep.setIsHidden(false);
                        if (measure) _defaultReqAreaView.measureView(_reqSep, 0, sharedRowH, width, borderW, 1D);
                        sharedRowH += borderW;
                    }
                    else _reqSep.setIsHidden(true);
                }
                else
                {
                    _requiredCheckBox.setIsHidden(true);
                    _reqSep.setIsHidden(true);
                }
            }

            if (this._defaultValueEditor != null)
            {
                if (sharedRowH == 0)
                {
                    // Reached when no required row drew the header, so the default value section
                    // draws it instead.
                    sharedRowH = layoutDefaultRequiredHeader(sharedRowH, width, borderW);
                }

                if (_defaultValueButton.getIsHidden())
                {
                    // dh is the gap above the editor that holds the "default value" caption.
                    int dh = getCurrentTheme().getVerySmallHitSize();

                    if (measure)
                    {
                        contentPadding = getCurrentTheme().getDisplayAreaPadding();
                        _defaultValueLabel.calculateSizeToFit();
                        int hh = _defaultValueLabel.getCalculatedHeight();
                        // The caption's bottom sits padding3 above the editor. For example,
                        // sharedRowH 41 and dh 24 give editorY 65, and a 14-pixel caption with
                        // padding3 = 3 lands at y 48.
                        int editorY = sharedRowH + dh;
                        _defaultReqAreaView.measureView(_defaultValueLabel, contentPadding, editorY - (hh + getCurrentTheme().getPadding3()), width - contentPadding*2, hh, getCurrentTheme().getDisabledOpacity());

                        _defaultReqAreaView.measureView(_defaultValueAreaView, 0, editorY, width, _defReqItemsHeight, 1D);

                        int rightEdge;
                        if (_clearDefaultValueButton != null)
                        {
                            _clearDefaultValueButton.calculateSizeToFit();
                            int h = _clearDefaultValueButton.getCalculatedHeight();
                            // With a clear button, the editor's right edge stops padding5 before
                            // the button. For example, width 320, a 24-pixel button and padding5 5
                            // give clearX 291 and rightEdge 286; after the side padding is
                            // subtracted, _dhw becomes 271.
                            int clearX = width - h - getCurrentTheme().getPadding5();
                            _defaultReqAreaView.measureView(_clearDefaultValueButton, clearX, editorY + (_defReqItemsHeight/2-h/2), h, h, 1D);
                            rightEdge = clearX - getCurrentTheme().getPadding5();
                        }
                        else rightEdge = width - sidePadding;

                        rightEdge -= sidePadding;
                        // Saves the rectangle that triggerDefaultValueEditorLayout reuses; _dhw is
                        // passed straight through as the editor width.
                        _dhx = contentPadding;
                        _dhy = editorY;
                        _dhw = rightEdge;
                        _dhh = getCurrentTheme().getSmallHitSize();
                        layoutDefaultValueEditor(this._defaultReqAreaView, this._defaultValueEditor, _dhx, _dhy, _dhw, _dhh);
                    }

                    // Advances by caption gap, row and divider even when not measuring, so the
                    // computed height matches the measured layout.
                    sharedRowH += dh + _defReqItemsHeight + borderW;
                }
                else
                {
                    // The set-default link button sits at x = 0, centered in a row with child
                    // padding above and below it.
                    int dY = sharedRowH + containerChildPadding;
                    this._defaultValueButton.calculateSizeToFit();
                    int w = _defaultValueButton.getCalculatedWidth();
                    int h = _defaultValueButton.getCalculatedHeight();
                    if (measure) _defaultReqAreaView.measureView(this._defaultValueButton, 0, dY + (_defReqItemsHeight - h) / 2, w, h, 1D);
                    sharedRowH = dY + (_defReqItemsHeight + containerChildPadding);
                }
            }

            // The settings block is shown and sized only when at least one row was laid out;
            // otherwise its header, divider and container are hidden.
            if (sharedRowH > 0)
            {
                _defaultReqHeaderSep.setIsHidden(false);
                _defaultReqHeader.setIsHidden(false);
                _defaultReqAreaView.setIsHidden(false);
                _containerView.measureView(_defaultReqAreaView, 0, contentY, width, sharedRowH, 1D);
                contentY += sharedRowH;
            }
            else
            {
                _defaultReqAreaView.setIsHidden(true);
                _defaultReqHeaderSep.setIsHidden(true);
                _defaultReqHeader.setIsHidden(true);
                // need padding if nothing there
                if (cY != contentY) contentY += containerChildPadding;
            }

        }

        // Caps the height this method returns; the scroll view handles anything taller.
        int maxHeight = getCurrentTheme().getNarrowDialogHeight();

        int buttonAreaTop = height - buttonAreaHeight;

        if (measure)
        {
            if (_infoLabel != null)
            {
                // The info label block is stacked directly above the button area, with its padding
                // split above and below the text.
                int areaTop = height - buttonAreaHeight - infoLabelFullHeight;
                measureView(_infoLabel, sidePadding, areaTop + infoLabelPadding, infoLabelAreaWidth, infoLabelHeight, 1D);
                measureView(_infoLabelContainer, 0, areaTop, width, infoLabelFullHeight, 1D);
            }

            measureView(_buttonArea, 0, buttonAreaTop, width, buttonAreaHeight, 1D);
            if (_additionalInfoContainer != null)
            {
                // The additional info block ends at the top of the button area, and its label is
                // inset by the side padding and the block's padding.
                measureView(_additionalInfoContainer, 0, buttonAreaTop - additionalHeight, width, additionalHeight, 1D);
                _additionalInfoContainer.measureView(_additionalInfoLabel, getSidePadding(), additionalPadding, additionalUsableWidth, additionalLabelHeight, getCurrentTheme().getRestOpacity());
            }

            // The content height is at least the scroll view's own height, so the container fills
            // the visible area even when the content is short.
            _scrollVew.setContentSize(width, Math.max(_scrollVew.getCurrentHeight(), contentY));
        }

        // For example, a 40-pixel header, 300 of content and 110 reserved give 400 before the cap
        // is applied.
        int dialogHeight = headerHeight + contentY + bottomReservedSpace;

        return Math.min(dialogHeight, maxHeight);
    }

    /**
     * Places the settings header and its divider from the given y and returns the y below them,
     * which is header height plus border width.
     */
    private int layoutDefaultRequiredHeader(int sharedRowH, int width, int borderW)
    {
        _defaultReqAreaView.measureView(_defaultReqHeader, 0, sharedRowH, width, _defReqItemsHeight, 1D);
        sharedRowH += _defReqItemsHeight;
        _defaultReqAreaView.measureView(_defaultReqHeaderSep, 0, sharedRowH, width, borderW, 1D);
        sharedRowH += borderW;

        return sharedRowH;
    }

    /**
     * Overridable so subclasses can place their editor differently within the rectangle computed
     * by layoutContents.
     */
    protected void layoutDefaultValueEditor(CPViewBase parent, CPViewBase defaultValueEditor, int x, int y, int w, int h)
    {
        parent.measureView(defaultValueEditor, x, y, w, h, 1D);
    }

    /**
     * Marks the editor as needing a size change and re-places it at the last saved rectangle,
     * without a full layout pass.
     */
    protected void triggerDefaultValueEditorLayout()
    {
        if (this._defaultValueEditor != null)
        {
            this._defaultValueEditor.markViewAsNeedSizeChanged();
            layoutDefaultValueEditor(this._defaultReqAreaView, this._defaultValueEditor, _dhx, _dhy, _dhw, _dhh);
        }
    }

    protected CPScrollView getScrollView()
    {
        return _scrollVew;
    }

    /**
     * Returns the very-small-dialog width unless a subtitle exists, which happens in the library
     * add mode or when editing a library field. In that case the width grows to fit the title and
     * header buttons; for example, a 200-pixel title with 15 padding on each side plus a 24-pixel
     * close button and 15 padding gives 269, and the larger of that and the minimum wins.
     */
    public int getCalculatedWidth()
    {
        int minWidth = getCurrentTheme().getVerySmallDialogWidth();
        if (_infoMessageLabel != null)
        {
            _headerLabel.calculateSizeToFit();
            int w = _headerLabel.getCalculatedWidth() + getSidePadding()*2;
            if (_closeButton != null) w += _closeButton.getCalculatedHeight() + getSidePadding();
            if (_backButton != null) w += _backButton.getCalculatedHeight() + getSidePadding() - getCurrentTheme().getPadding5();
            return Math.max(minWidth, w);
        }
        return minWidth;
    }

    public int getCalculatedHeight()
    {
        // A non-measuring pass with height 0: no view moves, and only the summed height comes
        // back.
        return layoutContents(getCalculatedWidth(), 0, false);
    }

    private void nameChanged()
    {
        if (!_ignoreChange)
        {
            // The stored name is trimmed, so surrounding spaces typed in the box never reach the
            // field.
            _field.setName(NativeStringUtility.trim(_nameBox.getText()));
            updateSizes();
            ensureButtonState();
        }
    }

    private void descriptionChanged()
    {
        if (!_ignoreChange)
        {
            // Same flow as nameChanged, but for the description.
            _field.setDescription(NativeStringUtility.trim(_descriptionBox.getText()));
            updateSizes();
            ensureButtonState();
        }
    }

    private void updateSizes()
    {
        // Inside a popup, invalidating the bounds may cause a measuring layoutContents; if it does
        // not, triggerSizeChanged is called directly. With a popup id but no matching manager,
        // nothing happens. Outside a popup, the size change is triggered at once.
        if (getPopupId() != null)
        {
            CPPopupManagerBase localPopupManager = CPPopupManager.manager(getContextId()).getPopupManagerById(getPopupId());
            if (localPopupManager != null)
            {
                _layoutContentsTriggered = false;
                localPopupManager.invalidateBounds();
                if (!_layoutContentsTriggered) triggerSizeChanged();
            }
        }
        else triggerSizeChanged();
    }

    @Override
    public String setPopupId(String value)
    {
        // Stores the id the popup host uses. getPopupId then feeds every lookup of the popup
        // manager, and close and goBack depend on it.
        _popupId = value;
        return value;
    }

    @Override
    public String getPopupId()
    {
        return _popupId;
    }

    @Override
    public void popupClosing()
    {
        // The in-schema modes commit the field whenever the popup closes, so their Done button and
        // their close button both end in addUpdateClicked.
        if (_viewMode == EMDocumentFieldViewMode.EDIT_IN_SCHEMA || _viewMode == EMDocumentFieldViewMode.CREATE_IN_SCHEMA) addUpdateClicked();
    }

    @Override
    public void popupFinishedShowing()
    {
        // Focuses the name and selects its text once the popup is visible. This is skipped when
        // the box is disabled, as it is for default fields, or when touch is the primary input.
        if (_nameBox != null && !_nameBox.isDisabled() && !PlatformInfo.getIsPrimaryInputTouch())
        {
            _nameBox.setFocus();
            _nameBox.getTextView().selectAllText();
        }
    }

    @Override
    public void cleanupAfterPopupCloses()
    {
    }

    public String setGroupId(String value)
    {
        // In the library add mode, the first call builds the save-location picker from this group
        // id, then adopts the picker's selection as _groupId. The method returns the value it was
        // passed, not the picker's.
        _groupId = value;
        if (_saveLocationPicker == null && _viewMode == EMDocumentFieldViewMode.ADD_FIELD_TO_LIBRARY)
        {
            _saveLocationPicker = EMDocumentSaveToPicker.createWithGroupId(getContextId(), _groupId);
            if (_saveLocationPicker != null)
            {
                _groupId = _saveLocationPicker.getSelectedGroupId();
                _containerView.addView(_saveLocationPicker);
            }
        }

        return value;
    }

    public String getGroupId()
    {
        // Prefers the picker's current selection, so a change the user makes after setGroupId is
        // what addUpdateClicked uses.
        if (_saveLocationPicker != null) return _saveLocationPicker.getSelectedGroupId();
        return _groupId;
    }

    public void setInfoMessage(String message)
    {
        // Builds the container and wrapping label on the first call only; later calls just replace
        // the text. layoutContents reserves room for the block above the button area.
        if (_additionalInfoContainer == null)
        {
            _additionalInfoContainer = new CPViewBase(getContextId());
            _additionalInfoContainer.setBackgroundColor(getCurrentTheme().getInfoBackgroundColor().getNative());
            addView(_additionalInfoContainer);

            _additionalInfoLabel = new CPLabel(getContextId());
            _additionalInfoLabel.setTextColor(getCurrentTheme().getInfoBackgroundColor().getForeground().getNative());
            _additionalInfoLabel.setTextWrapping(true);
            _additionalInfoLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
            _additionalInfoContainer.addView(_additionalInfoLabel);
        }
        _additionalInfoLabel.setText(message);
    }

    protected boolean getIsFieldDirty()
    {
        // Only the three update-approval modes compare the field with its stored state. Every
        // other mode counts as dirty, which is why a create-mode button is enabled as soon as the
        // name is not blank.
        if (getIsEditingAndRequiresUpdateApproval())
        {
            return _field.getIsDirtyNested() || _field.haveDefaultRequredValuesChangedSinceBeingStored();
        }
        return true;
    }

    @Override
    public boolean canPopupClose(String popupId)
    {
        // The invalid-state check runs first, then the unsaved-changes check; each shows its own
        // dialog and returns false to keep the popup open.
        if (!_ignoreInvalidStateCheck && isInInvalidState())
        {
            triedToCloseInInvalidState();
            return false;
        }
        if (_needsCheckForUnsavedChangesBeforeClosing && getIsFieldDirty())
        {
            foundUnsavedChanages();
            return false;
        }
        return true;
    }

    protected boolean isInInvalidState()
    {
        // Invalid means there are changes that cannot be committed. For example, in EDIT mode a
        // cleared name makes the field dirty while canAddOrUpdate disables the button.
        return getIsFieldDirty() && _addUdpateButton != null && _addUdpateButton.isDisabled();
    }

    private void setFocusToName()
    {
        _nameBox.setFocus();
    }

    private void triedToCloseInInvalidState()
    {
        // Resets _notifiedDone so a later add or update can run the done block. A blank name gets
        // a specific message whose edit action puts focus back in the name box; any other reason
        // uses the subclass title and message, which are null in this base class.
        _notifiedDone = false;
        if (CPStringUtility.isNullOrEmpty(NativeStringUtility.trim(_nameBox.getText())))
        {
            showErrorMessage(NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesMissingNameTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesMissingNameQuestion), new ObjectBlock() { public void invoke(Object value) {
                setFocusToName();
            }});
            return;
        }
        showErrorMessage(resolveFieldInInvalidStateTitle(), resolveFieldInInvalidStateMessage(), null);
    }

    private void foundUnsavedChanages()
    {
        // Offers save, which runs the normal add/update path, or discard, which goes to
        // finishClosing. The last block has no body.
        CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTaskChangesTitle),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesQuestion),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.save),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard),
                getCurrentTheme().getAccentColor().getNative(), null, new ObjectBlock() { public void invoke(Object value) {
                    addUpdateClicked();
                }}, new ObjectBlock() { public void invoke(Object value) {
                    finishClosing();
                }}, new ObjectBlock() { public void invoke(Object value) {
                }});
    }

    private void showErrorMessage(String title, String message, ObjectBlock editBlock)
    {
        // When there is no unsaved-changes check, a plain alert with an edit action is enough.
        // Otherwise the user may also discard, which closes through finishClosing.
        if (_showingErrorMessage) return;
        _showingErrorMessage = true;
        if (!_needsCheckForUnsavedChangesBeforeClosing)
        {
            CPPopupManager.alert(this, title, message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, editBlock);
            return;
        }
        CPPopupManager.ask(this, title, message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard),
                getCurrentTheme().getAccentColor().getNative(), null, editBlock, new ObjectBlock() { public void invoke(Object value) {
                    finishClosing();
                }}, new ObjectBlock() { public void invoke(Object value) {
                }});
    }

    private void finishClosing()
    {
        // Both flags are set before close so that canPopupClose lets this close through even when
        // the field is invalid or dirty.
        _ignoreInvalidStateCheck = true;
        _needsCheckForUnsavedChangesBeforeClosing = false;
        close(true);
    }

    protected CPGridViewItemDropDownCell createDropDownCell(String id, String localizationKey)
    {
        // Drop-down cell sized by the small guide, with a localized label and body-size button
        // text, that takes part in tab focus.
        CPGridViewItemDropDownCell cell = new CPGridViewItemDropDownCell(getContextId(), getSizingGuide().getName(), id);
        cell.getRightButton().setOverrideFontSize(getCurrentTheme().getFontSizeBody());
        cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(localizationKey));
        cell.setCapturesTabFocus(true);
        setCellProperties(cell);
        return cell;
    }

    /**
     * Flat cell style shared by the cell factories: no highlight, no corner radius, padding15 at
     * both edges, and lock set.
     */
    protected void setCellProperties(CPGridViewItemCellBase cell)
    {
        int padding15 = getCurrentTheme().getPadding15();
        cell.setDisableBackgroundHighlights(true);
        cell.setCustomLeftEdgePadding(padding15);
        cell.setCustomRightEdgePadding(padding15);
        cell.setCornerRadius(0D);
        cell.setCustomNoRightContentEdgePadding(padding15);
        cell.lock = true;
    }

    protected CPGridViewItemCheckBoxCell createCheckboxCell(String id, String localizationKey, ExecutionBlock checkStateChanged)
    {
        // The whole cell toggles the checkbox, and checking does not select the cell.
        CPGridViewItemCheckBoxCell cell = new CPGridViewItemCheckBoxCell(getContextId(), getSizingGuide().getName(), id);
        cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(localizationKey));
        cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        cell.registerCheckStateChangedCallback(checkStateChanged);
        cell.setCheckedStateSelectsCell(false);
        setCellProperties(cell);
        return cell;
    }

    protected CPGridViewItemSwitchCell createSwitchCell(String id, String localizationKey, ExecutionBoolBlock toggled)
    {
        // The toggle handler is invoked with the switch's new boolean state.
        CPGridViewItemSwitchCell cell = new CPGridViewItemSwitchCell(getContextId(), getSizingGuide().getName(), id);
        cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(localizationKey));
        cell.addToggleHandler(toggled);
        setCellProperties(cell);
        return cell;
    }

    /**
     * Returning null, as this base does, leaves out the whole default value row: no set-default
     * button, caption, area or clear button is built.
     */
    protected CPViewBase createDefaultValueEditor(ExecutionBlock valueChanged)
    {
        return null;
    }

    /**
     * Called through triggerDefaultValueUpdate to copy the field's default into the subclass
     * editor.
     */
    protected void ensureDefaultValueInEditor(CPViewBase defaultValueEditor)
    {
    }

    /**
     * Message shown by triedToCloseInInvalidState when the name is not blank.
     */
    protected String resolveFieldInInvalidStateMessage()
    {
        return null;
    }

    protected String resolveFieldInInvalidStateTitle()
    {
        return null;
    }

    /**
     * Order matters here: _viewMode is assigned first because the mode getters read it, and _field
     * is settled before any control reads it. setupUI and createDefaultValueEditor are called from
     * this constructor, so under Java rules a subclass override runs before the subclass's own
     * field initializers and constructor body.
     */
    public EMDocumentFieldEditorBase(String contextId, EMDocumentField field, EMDocumentFieldViewMode viewMode, ObjectBlock doneBlock)
    {
        super(contextId);

        _viewMode = viewMode;

        // NOTE: for small dialog we are using this
        final String smallButtonGuideName = CPTheme.buttonGuideStyleSmall;

        // take a copy when editing or previewing
        if (this.getShouldCloneField())
        {
            // A shallow clone from cloneObject(false). storeDefaultRequiredForComparisonsLater
            // keeps a snapshot of the current default and required values for getIsFieldDirty to
            // compare against.
            _field = (EMDocumentField)field.cloneObject(false);
            _field.storeDefaultRequiredForComparisonsLater();
        }
        else _field = field;

        _doneBlock = doneBlock;

        // Reads the name state of the original argument. In creation modes _field is that same
        // object, because no clone is made.
        if (this.getIsCreationMode() && !field.getHasName()) setupNewField(_field);

        _headerAreaView = new CPViewBase(contextId);
        _headerAreaView.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        addView(_headerAreaView);

        _headerLabel = new CPLabel(getContextId());
        _headerLabel.setTextClipping(true);
        _headerLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getBoldFont());

        String headerStr = null;
        String rightActionStr = null;

        // Picks the header title and action label for each mode. Only the library add mode also
        // gets a subtitle label in the header.
        if (_viewMode == EMDocumentFieldViewMode.PREVIEW_AND_SELECT)
        {
            headerStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.preview);
            rightActionStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.use);
        }
        else if (_viewMode == EMDocumentFieldViewMode.EDIT_IN_SCHEMA)
        {
            headerStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.editField);
            rightActionStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.done);
        }
        else if (_viewMode == EMDocumentFieldViewMode.CREATE_IN_SCHEMA)
        {
            headerStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.createField);
            rightActionStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.done);
        }
        else if (_viewMode == EMDocumentFieldViewMode.EDIT || _viewMode == EMDocumentFieldViewMode.EDIT_NO_SCHEMA || _viewMode == EMDocumentFieldViewMode.EDIT_IN_LIST)
        {
            headerStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.editField);
            rightActionStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.update);
        }
        else if (_viewMode == EMDocumentFieldViewMode.CREATE || _viewMode == EMDocumentFieldViewMode.CREATE_NO_SCHEMA)
        {
            headerStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.createField);
            rightActionStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.add);
        }
        else if (_viewMode == EMDocumentFieldViewMode.ADD_FIELD_TO_LIBRARY)
        {
            headerStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.addToLibrary).toUpperCase();
            rightActionStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.add);

            _infoMessageLabel = new CPLabel(getContextId());
            _infoMessageLabel.setTextWrapping(true);
            _infoMessageLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addToLibrarySubtitle));
            _infoMessageLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
            _infoMessageLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
            _headerAreaView.addView(_infoMessageLabel);
        }

        // we make it uppercase for the library
        if ((_viewMode == EMDocumentFieldViewMode.EDIT || _viewMode == EMDocumentFieldViewMode.EDIT_IN_SCHEMA || _viewMode == EMDocumentFieldViewMode.EDIT_NO_SCHEMA || _viewMode == EMDocumentFieldViewMode.EDIT_IN_LIST) && field.resolveIsInLibrary())
        {
            // Editing a field that lives in the library replaces the title with an uppercase
            // variant, switches the header to the info colors and adds a subtitle. These edit
            // modes never take the library-add branch above, so only one subtitle label can exist.
            headerStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFieldInLibrary).toUpperCase();
            _headerAreaView.setBackgroundColor(getCurrentTheme().getInfoBackgroundColor().getNative());
            _headerLabel.setTextColor(getCurrentTheme().getInfoBackgroundColor().getForeground().getNative());

            _infoMessageLabel = new CPLabel(getContextId());
            _infoMessageLabel.setTextWrapping(true);
            _infoMessageLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFieldInLibrarySubtitle));
            _infoMessageLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
            _infoMessageLabel.setTextColor(getCurrentTheme().getInfoBackgroundColor().getForeground().getNative());
            _headerAreaView.addView(_infoMessageLabel);
        }

        _headerLabel.setText(headerStr);
        _headerAreaView.addView(_headerLabel);

        // The header divider is a child of the header area, not of the scroll content.
        _headerSep = createSepView(_headerAreaView);

        // Only the no-approval modes get a header button: the library add mode steps back in the
        // local popup stack, and the others close the popup with completed true.
        if (this.getRequiresNoUpdateApproval())
        {
            if (_viewMode == EMDocumentFieldViewMode.ADD_FIELD_TO_LIBRARY)
            {
                _backButton = new CPIconButton(getContextId(), smallButtonGuideName, CPIconButtonStyle.STANDARD);
                _backButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
                _backButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
                    goBack();
                }});
                this._headerAreaView.addView(_backButton);
            }
            else
            {
                _closeButton = new CPIconButton(getContextId(), smallButtonGuideName, CPIconButtonStyle.STANDARD);
                _closeButton.setIcon(UIPathIcons.icons().getCloseIcon());
                _closeButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
                    close(true);
                }});
                this._headerAreaView.addView(_closeButton);
            }
        }

        _scrollVew = new CPScrollView(contextId);
        // Pinch zoom is turned off on the scroll view that holds the name, content and settings
        // blocks.
        _scrollVew.setPinchGestureEnabled(false);
        addView(_scrollVew);

        _containerView = new CPViewBase(contextId);
        _scrollVew.addView(_containerView);

        setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());

        _nameAreaView = new CPView(contextId);
        _nameAreaView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        _containerView.addView(_nameAreaView);

        if (this.getCanEdit())
        {
            // The name box allows 25 characters and is disabled for default fields, which also
            // stops popupFinishedShowing from focusing it.
            _nameBox = new CPGridViewItemTextBoxCell(getContextId(), true, CPTheme.itemGuideStyleSmall, "x");
            _nameBox.useBorder = true; _nameBox.useDislabedBGColor(); _nameBox.useShadow = false;
            _nameBox.setCharacterLimit(25);
            _nameBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.name));
            _nameBox.setFocusBorderColor(getCurrentTheme().getAccentColorTextOnly());
            _nameBox.supportsHoverBackground = false;
            _nameBox.setFont(getCurrentTheme().getBoldFont());
            _nameBox.setOverrideFontSize(getCurrentTheme().getFontSizeBody());
            _nameBox.setIgnoreDisabledOpacity(true);
            if (_field.getIsDefaultField()) _nameBox.disable();
            _nameBox.ensureStates();
            // Each text change goes through nameChanged, which ignores changes made while updateUI
            // runs.
            _nameBox.registerSelfRefTextChangedBlock(new ObjectBlock() { public void invoke(Object value) {
                nameChanged();
            }});
            _nameBox.getTextView().setDisableNewLines(true);
            _containerView.addView(_nameBox);

            _descriptionBox = new CPGridViewItemTextBoxCell(getContextId(), true, CPTheme.itemGuideStyleSmall, "x");
            _descriptionBox.useBorder = true; _descriptionBox.useDislabedBGColor(); _descriptionBox.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary()); _descriptionBox.topAligned = true;
            _descriptionBox.setIcon(EMIcons.icons().getDescriptionIcon());
            // Registering the scroll view with the description's text view ties that text view to
            // the editor's scroll view.
            _descriptionBox.getTextView().registerScrollView(_scrollVew);
            // The description allows 144 characters and shows a localized remaining-characters
            // text.
            _descriptionBox.setCharacterLimit(144);
            _descriptionBox.setCharacterLimitText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.xCharactersRemaining));
            _descriptionBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.description));
            _descriptionBox.useShadow = false;
            _descriptionBox.setFocusBorderColor(getCurrentTheme().getAccentColorTextOnly());
            _descriptionBox.supportsHoverBackground = false;
            _descriptionBox.setIgnoreDisabledOpacity(true);
            _descriptionBox.ensureStates();
            _descriptionBox.registerSelfRefTextChangedBlock(new ObjectBlock() { public void invoke(Object value) {
                descriptionChanged();
            }});
            _containerView.addView(_descriptionBox);
        }
        else
        {
            _nameLabel = new CPLabel(getContextId());
            _nameLabel.setTextWrapping(false);
            _nameLabel.setTextClipping(true);
            _nameLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getBoldFont());
            _containerView.addView(_nameLabel);

            _descriptionLabel = new CPLabel(getContextId());
            _descriptionLabel.setTextWrapping(true);
            _descriptionLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
            _containerView.addView(_descriptionLabel);
        }

        _contentAreaView = new CPView(getContextId());
        _contentAreaView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        _containerView.addView(_contentAreaView);

        _contentAreaSep = createSepView(_contentAreaView);

        _buttonArea = new CPButtonAreaView(getContextId());
        _buttonArea.setButtonSizingGuideName(smallButtonGuideName);

        // Must be set before any close can happen. It is true for every mode that is not in
        // getRequiresNoUpdateApproval.
        _needsCheckForUnsavedChangesBeforeClosing = !this.getRequiresNoUpdateApproval();

        // The single action button shows the mode's label and sends every click through
        // addUpdateClicked.
        _addUdpateButton = _buttonArea.addCenterButton(null, rightActionStr, new PointExecutionBlock() {
            public void invoke(int x, int y) {
                addUpdateClicked();
            }
        }, CPIconButtonStyle.ACCENT);
        _addUdpateButton.setIsFixedWidth(false);
        addView(_buttonArea);

        // Runs before the settings block exists, so setupUI cannot reach the required checkbox or
        // the default value editor at this point.
        updateUI(_field);

        if (this.getSupportsDefaultAndRequiredSettings())
        {
            _defaultReqAreaView = new CPView(getContextId());
            _defaultReqAreaView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
            _containerView.addView(_defaultReqAreaView);

            // Row height used by layoutContents for every row in the settings block.
            _defReqItemsHeight = getCurrentTheme().getSmallHitSize();

            _defaultReqHeader = new CPGridViewItemSectionHeaderCell(getContextId(), CPTheme.itemGuideStyleMedium, "x");
            String reqStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.settings);
            _defaultReqHeader.getTextLabel().setText(reqStr.toUpperCase());
            _defaultReqHeader.setFont(getCurrentTheme().getBoldFont());
            _defaultReqHeader.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
            _defaultReqHeader.setRestOpacity(getCurrentTheme().getDisabledOpacity());
            _defaultReqHeader.setCornerRadius(0D);
            _defaultReqHeader.disable();
            _defaultReqAreaView.addView(_defaultReqHeader);
            _defaultReqHeaderSep = createSepView(_defaultReqAreaView);

            // The checkbox is built only when the field can be required but is not forced to be,
            // and it starts from the field's current flag.
            if (!field.getIsAlwaysRequired() && field.getSupportsRequired())
            {
                _requiredCheckBox = new CPCheckBox(getContextId(), smallButtonGuideName, new ExecutionBoolBlock() { public void invoke(boolean value) {
                    requiredChanged();
                }});
                _requiredCheckBox.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.required));
                ensureRequiredUIHasTheValue(field);
                this._defaultReqAreaView.addView(this._requiredCheckBox);

                _reqSep = createSepView(_defaultReqAreaView);
            }

            if (_field.getSupportsDefaultValue())
            {
                // The subclass editor receives a callback into defaultValueChanged; if it returns
                // null, none of the default value views are created.
                _defaultValueEditor = createDefaultValueEditor(new ExecutionBlock() { public void invoke() {
                    defaultValueChanged();
                }});

                if (_defaultValueEditor != null)
                {
                    _defaultValueButton = new CPIconLabelButton(getContextId(), smallButtonGuideName, CPIconButtonStyle.STANDARD_LINK);
                    _defaultValueButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.setDefaultValue));
                    _defaultValueButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
                        defaultValueButtonClicked();
                    }});
                    this._defaultReqAreaView.addView(_defaultValueButton);

                    _defaultValueLabel = new CPLabel(getContextId());
                    _defaultValueLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getBoldFont());
                    _defaultValueLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultValue));
                    this._defaultReqAreaView.addView(_defaultValueLabel);

                    _defaultValueAreaView = new CPViewBase(contextId);
                    _defaultValueAreaView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
                    this._defaultReqAreaView.addView(_defaultValueAreaView);

                    // The clear button exists only when a default value is optional;
                    // toggleDefaultValueEditorVisible and layoutContents both handle it being
                    // null.
                    if (!_field.getIsDefaultValueRequired())
                    {
                        _clearDefaultValueButton = new CPIconButton(getContextId(), smallButtonGuideName, CPIconButtonStyle.STANDARD);
                        _clearDefaultValueButton.setIcon(EMIcons.icons().getClearElementIcon(getContextId()));
                        _clearDefaultValueButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
                            clearDefaultValue();
                        }});
                        this._defaultReqAreaView.addView(_clearDefaultValueButton);
                    }

                    // Added after its caption, area background and clear button, so it is the last
                    // child of the settings block.
                    this._defaultReqAreaView.addView(this._defaultValueEditor);

                    // Initial visibility follows whether the field already has a default for the
                    // editor. The true flag skips updateSizes while the view is still being built.
                    toggleDefaultValueEditorVisible(field.getHasDefaultValueForFieldEditor(), true);
                }
            }
        }

        // Runs once every control exists, so the initial enabled state reflects the name, the
        // dirty check and the mode.
        ensureButtonState();
    }
}
