/*
 * Shows one linked document as a card laid out by its schema: an optional schema row with icon,
 * name and an overflow or checkbox button, an optional overdue band, the title field, a stack of
 * middle fields, a wrapped band of left and right fields, and an optional bottom view. setDocument
 * and setProviderId both call ensureUI. ensureUI rebuilds the per-location id lists and the
 * id-to-view lookup from the schema, reuses existing views by field id and unloads those no longer
 * placed. layoutContents walks those lists top to bottom, and both sizeChanged (render true) and
 * getCalculatedHeight (render false) run it, so its height arithmetic must not depend on the
 * render flag.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMDocumentSchemaOverviewCard extends CPInteractionView
{
    /**
     * Location codes compared in ensureUIForFieldId; a field whose resolved location matches none
     * of the middle, left or right codes, including ns, gets no view unless it is the title field.
     */
    public static String fieldLocationNotSupported = "ns";
    public static String fieldLocationKnownLeft = "kl";
    public static String fieldLocationKnownRight = "kr";
    public static String fieldLocationMiddle = "m";

    /**
     * Child views are added to _containerView in this order; the schema icon and label start
     * hidden until ensureUI finds a schema with a name. clickAction runs on every card click, and
     * the two update blocks are handed to each field container view that ensureUIForFieldId
     * creates.
     */
    public EMDocumentSchemaOverviewCard(String contextId, ExecutionBlock clickAction, ObjectBlock overflowAction, ExecutionBlock updateDocumentBlock, ExecutionBlock updateUiBlock)
    {
        super(contextId);
        
        // all card content is added to this inner container
        _containerView = new CPViewBase(this.getContextId());
        this.addView(_containerView);
        
        // This guide is passed to each field container view, while the overflow button and schema
        // icon size come from getButtonSizingGuide, which returns a different guide.
        _buttonSizingGuideName = CPTheme.buttonGuideStyleTinyMouseOnly;
        _middleUIIds = new ArrayList();
        _leftKnownUIds = new ArrayList();
        _rightKnownUIds = new ArrayList();
        _loadedUILookup = new HashMap();
        
        this._clickAction = clickAction;
        this._updateDocumentBlock = updateDocumentBlock;
        this._updateUiBlock = updateUiBlock;


        _schemaIcon = new PathIconView(this.getContextId());
        _schemaIcon.outlineOnly = false;
        _schemaIcon.setIsHidden(true);
        _containerView.addView(_schemaIcon);

        _schemaLabel = new CPLabel(this.getContextId());
        _schemaLabel.setTextWrapping(false);
        _schemaLabel.setTextClipping(true);
        _schemaLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
        _schemaLabel.setIsHidden(true);
        _containerView.addView(_schemaLabel);

        _overflowAction = overflowAction;
        _overflowButton = new CPIconLabelButton(this.getContextId(), this.getButtonSizingGuide(), CPIconButtonStyle.STANDARD);
        // The handler ignores the click point and forwards the button itself to overflowAction.
        _overflowButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { overflowClicked(); } });
        _overflowButton.setIcon(UIPathIcons.icons().getOverflowIcon());
        _containerView.addView(_overflowButton);

        // The overdue band and label have no set hidden state here; ensureUI shows or hides them
        // once a document with a schema is loaded.
        _overdueBackgroundView = new CPView(this.getContextId());
        _overdueBackgroundView.setBackgroundColor(this.getCurrentTheme().getOverdueBackgroundColor().getNative());
        _containerView.addView(_overdueBackgroundView);
    
        _overdueLabel = new CPLabel(this.getContextId());
        _overdueLabel.setTextColor(this.getCurrentTheme().getOverdueBackgroundColor().getForeground().getNative());
        _overdueLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
        _containerView.addView(_overdueLabel);


        _sepView = new CPViewBase(this.getContextId());
        _sepView.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());
        _containerView.addView(_sepView);
    }

    /**
     * Read during ensureUI, so a change takes effect only at the next ensureUI call; each of these
     * setters returns the value it was given.
     */
    private boolean _alwaysHideOverdueLabel;
    public boolean setAlwaysHideOverdueLabel(boolean value) { _alwaysHideOverdueLabel = value; return value; }
    public boolean getAlwaysHideOverdueLabel() { return _alwaysHideOverdueLabel; }

    /**
     * Unlike the other flags, this one is read in layoutContents, so it applies at the next layout
     * or height calculation.
     */
    private boolean _alwaysHideOverflow;
    public boolean setAlwaysHideOverflow(boolean value) { _alwaysHideOverflow = value; return value; }
    public boolean getAlwaysHideOverflow() { return _alwaysHideOverflow; }

    /**
     * Read by doesProviderSupportShowingField during ensureUI; when true it replaces the provider
     * column check with default-field and content rules.
     */
    private boolean _onlyDisplayDefaultFields;
    public boolean setOnlyDisplayDefaultFields(boolean value) { _onlyDisplayDefaultFields = value; return value; }
    public boolean getOnlyDisplayDefaultFields() { return _onlyDisplayDefaultFields; }

    /**
     * Applied to the title display view in ensureUIForFieldId, so it needs an ensureUI pass to
     * take effect.
     */
    private boolean _hideParentViewFromTitle;
    public boolean setHideParentViewFromTitle(boolean value) { _hideParentViewFromTitle = value; return value; }
    public boolean getHideParentViewFromTitle() { return _hideParentViewFromTitle; }

    /**
     * Replaces any earlier bottom view, unloading it; passing null only removes the current one.
     * layoutContents places the view below all fields at its own fit size.
     */
    public void addBottomView(CPViewBase value)
    {
        CPViewBase oldView = _bottomView;
        if (oldView != null)
        {
            _containerView.removeView(_bottomView);
            _bottomView.unload();
        }
        _bottomView = value;

        if (value != null)
        {
            _containerView.addView(value);
        }
    }
    CPViewBase _bottomView;
    
    /**
     * A null id is ignored and the previous id kept; a new id triggers a rebuild because field
     * visibility depends on the provider's columns.
     */
    public void setProviderId(String providerId)
    {
        if (providerId != null)
        {
            _providerId = providerId;
            this.ensureUI();
        }
    }
    
    String _providerId;
    /**
     * The provider is looked up from the id on every call and may be null, in which case all
     * fields pass the column check and actions count as enabled.
     */
    protected EMLinkedDocumentProvider getProvider() { return EMLinkedDocumentProvider.resolveProvider(_providerId); }
    
    /**
     * The checkbox position is used only when a checkbox exists and the overflow button is hidden;
     * otherwise the overflow button's y is returned even if it is hidden.
     */
    public int getOverflowButtonYLocation()
    {
        if (_checkBox != null && _overflowButton.getIsHidden())
            return _checkBox.getCurrentY();
        return _overflowButton.getCurrentY();
    }
    
    /**
     * With a null document the whole container is hidden and ensureUI does nothing, so field views
     * from the last document stay loaded until unload.
     */
    public void setDocument(EMLinkedDocument doc, boolean canEdit)
    {
        _document = doc;
        _canEdit = canEdit;
        _containerView.setIsHidden(_document == null);
        this.ensureUI();
    }
    
    /**
     * Static left keys are processed first, then static right keys, then the top, middle and
     * bottom form orders; since seenFieldIds skips repeats, a key listed as static left or right
     * keeps that placement over its own overview location. If the schema is null the lists are
     * cleared and every previous view is unloaded.
     */
    public void ensureUI()
    {
        if (_document != null)
        {
            // Each view that is claimed again is removed from this copy, so whatever remains at
            // the end belongs to fields no longer placed.
            HashMap previousViews = NativeDictionaryUtility.copyDictionary(_loadedUILookup);
            
            EMDocumentSchema schema = _document.getSchema();

            _titleFieldId = null;
            _middleUIIds.clear();
            _leftKnownUIds.clear();
            _rightKnownUIds.clear();
            _loadedUILookup.clear();

            if (schema != null)
            {
                if (CPStringUtility.isNullOrEmpty(schema.getName()))
                {
                    _schemaLabel.setIsHidden(true);
                    _schemaIcon.setIsHidden(true);
                }
                else
                {
                    _schemaLabel.setIsHidden(false);
                    _schemaIcon.setIsHidden(false);

                    _schemaLabel.setText(schema.resolveDisplayName());
                    PathIcon icon = schema.resolveIcon();
                    _schemaIcon.setIcon(icon);
                    _schemaIcon.render(false);
                }
                
                // Reset before the field scan; ensureUIForFieldId raises it to the largest overdue
                // count of any placed field.
                _overDueBy = 0;
                
                HashMap seenFieldIds = new HashMap();
                this.ensureUIForIds(schema, fieldLocationKnownLeft, schema.getOverviewCardStaticLeftFieldKeys(), previousViews, _loadedUILookup, seenFieldIds);
                this.ensureUIForIds(schema, fieldLocationKnownRight, schema.getOverviewCardStaticRightFieldKeys(), previousViews, _loadedUILookup, seenFieldIds);
                this.ensureUIForIds(schema, null, schema.getTopOfFormOrderedFieldIds(), previousViews, _loadedUILookup, seenFieldIds);
                this.ensureUIForIds(schema, null, schema.getMiddleOfFormOrderedFieldIds(), previousViews, _loadedUILookup, seenFieldIds);
                this.ensureUIForIds(schema, null, schema.getBottomOfFormOrderedFieldIds(), previousViews, _loadedUILookup, seenFieldIds);

                if (!this.getAlwaysHideOverdueLabel())
                {
                    // For example 0 days hides the band, 1 uses the singular text, and 4 fills the
                    // plural text with "4".
                    boolean showOverdue = (_overDueBy > 0);
                    _overdueBackgroundView.setIsHidden(!showOverdue);
                    _overdueLabel.setIsHidden(!showOverdue);
                    if (showOverdue)
                    {
                        if (_overDueBy == 1)
                        {
                            _overdueLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oneDayOverdue));
                        }
                        else
                        {
                            String format = NativeEMLocalizeUtil.localize(EMLocalizationKeys.nDaysOverdue);
                            format = CPStringUtility.updateStringWithParams(format, Integer.toString(_overDueBy));
                            _overdueLabel.setText(format);
                        }
                    }
                }
                else
                {
                    _overdueLabel.setIsHidden(true);
                    _overdueBackgroundView.setIsHidden(true);
                }
            }

            // Unloads views from the previous pass that no field claimed this time, then requests
            // a new layout.
            this.cleanupViews(previousViews);
            this.markViewAsNeedSizeChanged();
        }

    }

    /**
     * Every value in the dictionary is cast to a field container view, so it must only hold
     * entries put there by ensureUIForFieldId.
     */
    private void cleanupViews(HashMap dictionary)
    {
        ArrayList keys = NativeDictionaryUtility.getKeys(dictionary);
        for (int x = 0; x < keys.size(); x++)
        {
            String fieldId = (String) keys.get(x);
            EMDocumentSchemaOverviewCardFieldContainerView view = (EMDocumentSchemaOverviewCardFieldContainerView) dictionary.get(fieldId);
            _containerView.removeView(view);
            view.unload(); // need to unload
        }
    }

    /**
     * With onlyDisplayDefaultFields set, a middle field needs both the default flag and content,
     * and any other location needs only content. Otherwise, with no provider or no column list
     * everything is shown; a field flagged to hide when grouped by a property it supports is
     * hidden; else it is shown only if some visible column key matches it.
     */
    protected boolean doesProviderSupportShowingField(EMDocumentField field, String fieldId, String location, boolean fieldHasContent)
    {
        if (this.getOnlyDisplayDefaultFields())
        {
            if (CPStringUtility.areStringsEqual(location, fieldLocationMiddle))
            {
                if (!field.getIsDefaultField() || !fieldHasContent)
                {
                    return false;
                }
            }

            return fieldHasContent;
        }

        // otherwise only show the fields the provider has as visible columns
        EMLinkedDocumentProvider provider = this.getProvider();
        if (provider != null)
        {
            ArrayList visibleColumns = provider.getVisibleColumns();
            if (visibleColumns == null)
            {
                // no column restriction - show everything
                return true;
            }

            // This test runs before column matching, so a field hidden by grouping stays hidden
            // even when one of its columns is visible.
            if (field.getShouldHideFieldWhenGroupedBySameField() && field.supportsProperty(provider.getGroupBy()))
            {
                return false;
            }

            for (int i = 0; i < visibleColumns.size(); i++)
            {
                String key = (String) visibleColumns.get(i);
                if (field.matchesVisibleFieldId(fieldId, key))
                    return true;
            }
            return false;
        }
        return true;
    }

    /**
     * A null or empty list does nothing. Ids already in idsAdded are skipped and ids with no
     * matching schema field are ignored. A null location means each field uses its own overview
     * location; otherwise the given location overrides it.
     */
    private void ensureUIForIds(EMDocumentSchema schema, String location, ArrayList fieldIds, HashMap dictionary, HashMap outputDct, HashMap idsAdded)
    {
        if (fieldIds != null && fieldIds.size() > 0)
        {
            for (int i = 0; i < fieldIds.size(); i++)
            {
                String fieldId = (String) fieldIds.get(i);
                if (!NativeDictionaryUtility.containsKey(idsAdded, fieldId))
                {
                    EMDocumentField fieldEntry = schema.getFieldThatSupportsFieldKey(fieldId, false);
                    if (fieldEntry != null)
                    {
                        // For example the static left pass passes kl, so the field goes into the
                        // left list whatever its own overview location says.
                        String fLocation = (location == null) ? fieldEntry.getOverviewLocation() : location;
                        ArrayList assignedInvdividualFields = fieldEntry.resolveAllInvdividualFieldIdsForDisplayInFormView();
                        // An entry that resolves to several individual ids gets one view per
                        // individual id, all sharing this field entry and location.
                        if (assignedInvdividualFields == null || assignedInvdividualFields.size() == 1)
                        {
                            // default case
                            this.ensureUIForFieldId(fieldId, fieldEntry, fLocation, schema, dictionary, outputDct, idsAdded);
                        }
                        else
                        {
                            // several fields were assigned to the same key - create UI for each individual field id
                            for (int z = 0; z < assignedInvdividualFields.size(); z++)
                            {
                                String fId = (String) assignedInvdividualFields.get(z);
                                this.ensureUIForFieldId(fId, fieldEntry, fLocation, schema, dictionary, outputDct, idsAdded);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Files the id under title or a location list, records overdue days, creates or reuses the
     * view, refreshes it against the current document and sets its visibility.
     */
    private void ensureUIForFieldId(String fieldId, EMDocumentField field, String fLocation, EMDocumentSchema schema, HashMap dictionary, HashMap outputDct, HashMap idsAdded)
    {
        // Marked before the location test, so a field dropped here for a bottom or ns location is
        // also skipped by later passes.
        idsAdded.put(fieldId, "");

        if (field.getIsTitleField())
        {
            // the title is tracked by its id only, not in any of the location lists
            _titleFieldId = fieldId;
            // Kept for layoutContents, which draws the title at the theme's disabled opacity when
            // this is true.
            _isTitleDisabled = schema.shouldShowTitleAsDisabled(_document);
        }
        else if (CPStringUtility.areStringsEqual(fLocation, fieldLocationMiddle))
        {
            _middleUIIds.add(fieldId);
        }
        else if (CPStringUtility.areStringsEqual(fLocation, fieldLocationKnownLeft))
        {
            _leftKnownUIds.add(fieldId);
        }
        else if (CPStringUtility.areStringsEqual(fLocation, fieldLocationKnownRight))
        {
            _rightKnownUIds.add(fieldId);
        }
        else
        {
            // bottom and ns
            return;
        }
        // Counted for every placed field, including ones later hidden by the provider check.
        _overDueBy = Math.max(_overDueBy, field.getNumberOfDaysOverdue(_document));

        EMDocumentSchemaOverviewCardFieldContainerView view = null;
        if (!NativeDictionaryUtility.containsKey(dictionary, fieldId))
        {
            view = new EMDocumentSchemaOverviewCardFieldContainerView(this.getContextId(), fieldId, fLocation, _buttonSizingGuideName, _clickAction, _updateDocumentBlock, _updateUiBlock);
            _containerView.addView(view);
        }
        else
        {
            view = (EMDocumentSchemaOverviewCardFieldContainerView) dictionary.get(fieldId);
        }

        // an existing view for this id is reused
        outputDct.put(fieldId, view);
        // Removing the id from the previous-view snapshot keeps cleanupViews from unloading a view
        // that was just reused.
        NativeDictionaryUtility.removeValue(dictionary, fieldId);

        view.markViewAsNeedSizeChanged();
        // Refreshed before the visibility test, which reads getFieldHasValue and getShouldHide
        // from the view.
        view.updateUI(_document, _providerId, _canEdit);

        // the title is always shown; other fields only if the provider supports showing them
        if (field.getIsTitleField() || this.doesProviderSupportShowingField(field, fieldId, fLocation, view.getFieldHasValue()))
        {
            // When getShouldHide is true setIsHidden is not called here, so the view keeps
            // whatever hidden state it already had.
            if (!view.getShouldHide())
            {
                if (field.getIsTitleField())
                {
                    ((EMDocumentTitleDisplayView) view.getDisplayView()).setAlwaysHideParentTitleLabel(this.getHideParentViewFromTitle());
                }
                view.setIsHidden(false);
            }
        }    
        else
        {
            view.setIsHidden(true);
        }
    }


    /**
     * Sizes the overflow button in the constructor and the schema icon in layoutContents; field
     * views use _buttonSizingGuideName instead.
     */
    protected String getButtonSizingGuide() { return CPTheme.buttonGuideStyleSmall; }

    @Override
    protected void handleClick(int x, int y)
    {
        // The base handling runs first, then the click action, which must have been supplied
        // non-null.
        super.handleClick(x, y);
        _clickAction.invoke();
    }

    private void overflowClicked()
    {
        _overflowAction.invoke(_overflowButton);
    }

    CPView _overdueBackgroundView;
    CPLabel _overdueLabel;
    ObjectBlock _overflowAction;
    CPIconButton _overflowButton;
    CPViewBase _sepView;
    PathIconView _schemaIcon;
    CPLabel _schemaLabel;
    String _buttonSizingGuideName;
    CPViewBase _containerView;
    /**
     * Id lists keep the order in which fields were placed, and layoutContents draws them in that
     * order. The lookup maps each placed id, title included, to its view, and every id in the
     * lists has an entry.
     */
    String _titleFieldId;
    ArrayList _middleUIIds;
    ArrayList _leftKnownUIds;
    ArrayList _rightKnownUIds;
    HashMap _loadedUILookup;
    EMLinkedDocument _document;
    ExecutionBlock _updateDocumentBlock;
    ExecutionBlock _updateUiBlock;
    boolean _isTitleDisabled;
    ExecutionBlock _clickAction;
    boolean _canEdit;
    /**
     * Largest number of overdue days among fields placed by the last ensureUI pass; 0 means not
     * overdue.
     */
    int _overDueBy;
    
    /**
     * When set, the checkbox takes the overflow button's place in the schema row or beside the
     * title.
     */
    CPCheckBox _checkBox;
    
    boolean _hideForSelection;
    public void switchToSelectionMode(EMProviderSelectionType selectionType)
    {
        // Only MULTI and PREVIEW_AND_SELECT hide the overflow button; any other type clears the
        // flag. The change applies at the next layout.
        _hideForSelection = (selectionType == EMProviderSelectionType.MULTI || selectionType == EMProviderSelectionType.PREVIEW_AND_SELECT);
    }
        
    public void setCheckedState(boolean checkedState)
    {
        this.setSelectedState(checkedState);
    }

    /**
     * The checkbox is positioned by the next layout pass, in preference to the overflow button.
     */
    public void addCheckBoxAsSubview(CPCheckBox checkBox)
    {
        _checkBox = checkBox;
        _containerView.addView(checkBox);
    }
    
    public void removeCheckbox()
    {
        // With no checkbox this is a no-op; afterwards layout positions the overflow button again.
        CPCheckBox cb = _checkBox;
        if (cb != null)
        {
            _containerView.removeView(cb);
            _checkBox = null;
        }
    }

    @Override
    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);

        // The container fills the card, and all child positions below are relative to it.
        this.measureView(_containerView, 0, 0, w, h, 1.0);
        this.layoutContents(w, true);
    }

    public int getCalculatedHeight(int w)
    {
        // Runs the same layout arithmetic without positioning most views, so the height matches
        // what sizeChanged would lay out at width w.
        return this.layoutContents(w, false);
    }

    boolean getAreActionsDisabled()
    {
        EMLinkedDocumentProvider provider = this.getProvider();
        return (provider != null) ? provider.getViewInfo().disableActions : false;
    }

    /**
     * Stacks from top down: overdue band, schema row and divider, title, middle fields, the left
     * and right band, then the bottom view, adding sb padding between sections. It returns the
     * total height. For example with w 300 and sb 10, usableWidth is 280.
     */
    protected int layoutContents(int w, boolean render)
    {
        int sb = getCurrentTheme().getPadding10();
        int usableWidth = w - (sb * 2);
        int startY = 0;
        int rs = getCurrentTheme().getVerySmallHitSize();

        // The overdue band spans the full width at height rs with the label centered in it; for
        // example rs 24 and label height 14 put the label at y 5.
        if (!_overdueLabel.getIsHidden())
        {
            if (render)
            {
                this.measureView(_overdueBackgroundView, 0, 0, w, rs, 1.0);

                _overdueLabel.calculateSizeToFit();
                int labelHeight = _overdueLabel.getCalculatedHeight();
                this.measureView(_overdueLabel, sb, (rs / 2) - (labelHeight / 2), usableWidth, labelHeight, 1.0);
            }
            startY += rs;
        }
        
        // Set on every pass, including height-only ones, so the button follows the current flags,
        // selection mode and provider.
        _overflowButton.setIsHidden(this.getAlwaysHideOverflow() || _hideForSelection || this.getAreActionsDisabled());
        
        if (!_schemaLabel.getIsHidden())
        {
            if (render)
            {
                // The checkbox is preferred over the overflow button when both exist.
                CPIconButton mainButton = _overflowButton;
                if (_checkBox != null)
                {
                    mainButton = _checkBox;
                }
                if (mainButton != null && !mainButton.getIsHidden())
                {
                    mainButton.calculateSizeToFit();
                    int btnSize = mainButton.getCalculatedHeight();
                    // The button is right aligned, padding5 from the card's right edge, and
                    // centered in the schema row.
                    int btnX = (w - btnSize - getCurrentTheme().getPadding5());
                    _containerView.measureView(mainButton, btnX, startY + (rs / 2) - (btnSize / 2), btnSize, btnSize, 1.0);
                }
                
                int iconSize = getCurrentTheme().resolveButtonGuide(this.getButtonSizingGuide()).getIconSize();
                _containerView.measureView(_schemaIcon, sb, startY + (rs / 2) - (iconSize / 2), iconSize, iconSize, 1.0);
                // The label starts after the icon plus padding3 and its width runs to sb short of
                // the right edge.
                int x = sb + iconSize + getCurrentTheme().getPadding3();
                
                _schemaLabel.calculateSizeToFit();
                int height = _schemaLabel.getCalculatedHeight();
                _containerView.measureView(_schemaLabel, x, startY + (rs / 2) - (height / 2), w - (x + sb), height, getCurrentTheme().getRestOpacity());
            }

            startY += rs;

            // divider below the schema row
            int divH = getCurrentTheme().getBorderWidth1();
            // The divider is shown only with a schema row, and its height is added whether or not
            // rendering.
            _sepView.setIsHidden(false);
            if (render)
            {
                _containerView.measureView(_sepView, 0, startY, w, divH, 1.0);
            }

            startY += divH;
        }
        else
        {
            // Hides the icon and divider along with the label, so none of them appear without a
            // schema name.
            _schemaIcon.setIsHidden(true);
            _schemaLabel.setIsHidden(true);
            _sepView.setIsHidden(true);
        }

        // title
        startY += sb;

        boolean didAddTitle = false;
        // A missing or hidden title adds no height and no extra padding below it.
        if (_titleFieldId != null && NativeDictionaryUtility.containsKey(_loadedUILookup, _titleFieldId))
        {
            EMDocumentSchemaOverviewCardFieldContainerView titleObj = (EMDocumentSchemaOverviewCardFieldContainerView) _loadedUILookup.get(_titleFieldId);
            if (!titleObj.getIsHidden())
            {
                int titleWidth = usableWidth;
                // without a schema row the button sits beside the title and takes width from it
                if (_schemaLabel.getIsHidden())
                {
                    CPIconButton mainButton = _overflowButton;
                    if (_checkBox != null)
                    {
                        mainButton = _checkBox;
                    }
                        
                    if (mainButton != null && !mainButton.getIsHidden())
                    {
                        mainButton.calculateSizeToFit();
                        int btnSize = mainButton.getCalculatedHeight();
                        int buttonPadding = getCurrentTheme().getPadding5();

                        // The button starts half a padding above the title's top.
                        int btnTop = startY - (sb / 2);
                        int btnRight = w - btnSize - buttonPadding;
                        if (render)
                        {
                            _containerView.measureView(mainButton, btnRight, btnTop, btnSize, btnSize, 1.0);
                        }

                        // For example usableWidth 280, sb 10, button 24 and padding 5 give a title
                        // width of 256; the title ends at x 266 and the button starts at 271.
                        titleWidth = usableWidth + sb - (btnSize + (2 * buttonPadding));
                    }
                }

                didAddTitle = true;
                int titleHeight = titleObj.calculateHeightForWidth(titleWidth);

                // Uses the title disabled state recorded by ensureUIForFieldId.
                double opacity = _isTitleDisabled ? getCurrentTheme().getDisabledOpacity() : 1;
                if (render)
                {
                    _containerView.measureView(titleObj, sb, startY, titleWidth, titleHeight, opacity);
                }

                startY += titleHeight;
                startY += sb; // space between title and content
            }
        }

        // extra space below a title
        if (didAddTitle)
        {
            startY += getCurrentTheme().getPadding5();
        }

        // The first pass finds the widest label among visible middle fields and the second applies
        // it to all of them so their values line up; labels of 40 and 65 both get 65.
        int labelWidth = 0;
        for (int i = 0; i < _middleUIIds.size(); i++)
        {
            String key = (String) _middleUIIds.get(i);
            EMDocumentSchemaOverviewCardFieldContainerView obj = (EMDocumentSchemaOverviewCardFieldContainerView) _loadedUILookup.get(key);
            if (!obj.getIsHidden())
            {
                int taken = obj.calculateLabelSize();
                labelWidth = Math.max(labelWidth, taken);
            }
        }

        for (int i = 0; i < _middleUIIds.size(); i++)
        {
            String key = (String) _middleUIIds.get(i);
            EMDocumentSchemaOverviewCardFieldContainerView obj = (EMDocumentSchemaOverviewCardFieldContainerView) _loadedUILookup.get(key);
            if (!obj.getIsHidden())
            {
                obj.setLabelWidth(labelWidth);
                int fieldHeight = obj.calculateHeightForWidth(usableWidth);
                if (render)
                {
                    _containerView.measureView(obj, sb, startY, usableWidth, fieldHeight, 1.0);
                }

                startY += (fieldHeight + sb);
            }
        }

        // left and right fields are laid out in rows
        int smallButtonSpace = getCurrentTheme().getPadding5();
        int rightWidth = 0;
        int lineMaxHeight = 0;
        for (int i = 0; i < _rightKnownUIds.size(); i++)
        {
            String key = (String) _rightKnownUIds.get(i);
            EMDocumentSchemaOverviewCardFieldContainerView obj = (EMDocumentSchemaOverviewCardFieldContainerView) _loadedUILookup.get(key);
            if (!obj.getIsHidden())
            {
                int fieldHeight = obj.calculateHeightForWidth(usableWidth);
                int valueWidth = obj.calculateWidth();
                rightWidth += (valueWidth + smallButtonSpace);
                lineMaxHeight = Math.max(lineMaxHeight, fieldHeight);
            }
        }

        for (int i = 0; i < _leftKnownUIds.size(); i++)
        {
            String key = (String) _leftKnownUIds.get(i);
            EMDocumentSchemaOverviewCardFieldContainerView obj = (EMDocumentSchemaOverviewCardFieldContainerView) _loadedUILookup.get(key);
            if (!obj.getIsHidden())
            {
                int fieldHeight = obj.calculateHeightForWidth(usableWidth);
                lineMaxHeight = Math.max(lineMaxHeight, fieldHeight);
            }
        }

        // With no visible left or right field the band adds no height at all.
        if (lineMaxHeight > 0)
        {
            int spaceBetweenRows = getCurrentTheme().getPadding3();

            // left items first, starting at the top
            int currentOffsetX = sb;

            int leftItemsOnLine = 0;
            for (int i = 0; i < _leftKnownUIds.size(); i++)
            {
                String key = (String) _leftKnownUIds.get(i);
                EMDocumentSchemaOverviewCardFieldContainerView obj = (EMDocumentSchemaOverviewCardFieldContainerView) _loadedUILookup.get(key);
                if (!obj.getIsHidden())
                {
                    ++leftItemsOnLine;

                    int minH = obj.calculateHeightForWidth(usableWidth);
                    int labelW = obj.calculateWidth();
                    int widthCost = labelW + smallButtonSpace;
                    // A row wraps when the next item would pass usableWidth or the counter reaches
                    // 3. The wrapping item resets the counter to zero, so the first row holds at
                    // most two items and later rows at most three.
                    if (currentOffsetX + widthCost > usableWidth || leftItemsOnLine == 3)
                    {
                        // need some space between rows
                        startY += (lineMaxHeight + spaceBetweenRows);
                        currentOffsetX = sb;

                        leftItemsOnLine = 0;
                    }

                    if (render)
                        _containerView.measureView(obj, currentOffsetX, startY + ((lineMaxHeight / 2) - (minH / 2)), labelW, minH, 1.0);

                    currentOffsetX += widthCost;
                }
            }
            
            // the right items move to a new row if they don't fit beside the left ones
            if (usableWidth - currentOffsetX < rightWidth)
            {
                startY += (spaceBetweenRows + lineMaxHeight);
            }

            // Right items are placed leftward from w minus sb, so the first listed right field
            // ends up rightmost.
            int fullWidth = sb + usableWidth;
            currentOffsetX = fullWidth;
            for (int i = 0; i < _rightKnownUIds.size(); i++)
            {
                String key = (String) _rightKnownUIds.get(i);
                EMDocumentSchemaOverviewCardFieldContainerView obj = (EMDocumentSchemaOverviewCardFieldContainerView) _loadedUILookup.get(key);
                if (!obj.getIsHidden())
                {
                    int minH = obj.calculateHeightForWidth(usableWidth);
                    int valueW = obj.calculateWidth();

                    if (render)
                    {
                        // right aligned, vertically centered in the row
                        _containerView.measureView(obj, currentOffsetX - valueW, startY + ((lineMaxHeight / 2) - (minH / 2)), valueW, minH, 1.0);
                    }

                    currentOffsetX -= (valueW + smallButtonSpace);
                }
            }

            // Adds the height of the last row, since the loops only add heights when starting a
            // new row.
            startY += lineMaxHeight;
        }

        startY += sb;

        // The bottom view is measured at its own fit size even when render is false.
        if (_bottomView != null)
        {
            _bottomView.calculateSizeToFit();
            int usedW = _bottomView.getCalculatedWidth();
            int usedH = _bottomView.getCalculatedHeight();

            _containerView.measureView(_bottomView, sb, startY, usedW, usedH, 1.0);
            startY += (usedH + sb);
        }

        return startY;
    }

    @Override
    public void unload()
    {
        super.unload();

        // After the base unload, every field view in the lookup is unloaded as well.
        ArrayList keys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);
            EMDocumentSchemaOverviewCardFieldContainerView obj = (EMDocumentSchemaOverviewCardFieldContainerView) _loadedUILookup.get(key);
            obj.unload();
        }
    }
}
