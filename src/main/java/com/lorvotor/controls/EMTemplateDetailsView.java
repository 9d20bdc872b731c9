/*
 * Builds a scrollable details panel for a template, made of a name view, an optional "includes"
 * section of per-document-type item counts, and a "created by" or "last modified" row. The
 * constructor creates every view once and inside a scroll container. templateLoaded fills the
 * views from the resolved template and then asks for a new layout. sizeChanged stacks the header,
 * the name view and the additional details from top to bottom. toggleEditMode hides the read-only
 * sections, and layoutAdditionalDetails skips them while in edit mode. Subclasses plug in through
 * layoutHeader, layoutAdditionalViewDetails, additionalDetailsIsValid, getIncludedDocTypes and
 * getTitle, whose defaults do nothing or return null.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTemplateDetailsView extends CPView  {

    /**
     * Vertical gap placed above the modified section.
     */
    protected int _viewSpacing;
    /**
     * Horizontal inset for the section labels, and the vertical gap placed before the includes
     * label.
     */
    protected int _viewPadding;
    /**
     * Written only by toggleEditMode and read by layoutAdditionalDetails to decide whether
     * anything below the name view is placed.
     */
    boolean _isEditMode;
    EMTemplateViewInfo _templateViewInfo;
    /**
     * Handed to the name view and invoked by notifyDetailsChanged with an autosave flag; it may be
     * null.
     */
    ExecutionBoolBlock _detailsChangedBlock;

    CPScrollView _contentScrollView;
    /**
     * Every content view is a child of this container, and the container sits inside the scroll
     * view so that the whole stack scrolls together.
     */
    CPViewBase _contentContainerView;


    EMTemplateNameView _nameView;


    CPLabel _includesLabel;
    CPLabel _viewModifiedLabel;
    EMTeamIconButton _viewModified;

    /**
     * Raw list of CPIconLabelButton rows, created lazily by addToIncludesList. It stays null until
     * an included type has a nonzero count, and templateLoaded fills it only while it is still
     * null.
     */
    ArrayList _includesList;



    public EMTemplateDetailsView(String contextId, EMTemplateViewInfo viewInfo, ExecutionBoolBlock detailsChangedBlock) {
        super(contextId);

        _templateViewInfo = viewInfo;

        _viewPadding = getCurrentTheme().getPadding15();
        _viewSpacing = getCurrentTheme().getPadding10();

        setClipToBounds(true);

        _detailsChangedBlock = detailsChangedBlock;

        setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());


        // The scroll view fills the whole view; pinch gestures are turned off so that it only
        // scrolls.
        _contentScrollView = new CPScrollView(getContextId());
        _contentScrollView.setPinchGestureEnabled(false);
        addView(_contentScrollView);

        _contentContainerView = new CPViewBase(getContextId());
        _contentContainerView.setBackgroundColor(ColorUtility.convertToNative(0));
        _contentScrollView.addView(_contentContainerView);

        _nameView = new EMTemplateNameView(getContextId(), viewInfo.getIsNew(), getSizingGuide(), _detailsChangedBlock);
        // getTitle runs inside this constructor, so a subclass override executes before the
        // subclass's own field initialisers and must not depend on them.
        _nameView.setOverrideTitle(getTitle());
        _contentContainerView.addView(_nameView);

        _includesLabel = createSectionLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.includes));
        // Stays hidden until layoutAdditionalDetails finds at least one include row.
        _includesLabel.setIsHidden(true);
        _contentContainerView.addView(_includesLabel);

        _viewModifiedLabel = createSectionLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastModified));
        _contentContainerView.addView(_viewModifiedLabel);

        // This button only displays information: it has no press opacity, no highlight and uses
        // the default cursor.
        _viewModified = new EMTeamIconButton(getContextId(), CPTheme.buttonGuideStyleSmall);
        _viewModified.setSupportsInteractionOpacity(false);
        _viewModified.setDisableBackgroundHighlights(true);
        _viewModified.setPreferredCursor(CPCursors.DEFAULT);
        _viewModified.setOverrideIconOpacity(1.0);
        _viewModified.setRestOpacity(getCurrentTheme().getRestOpacity());
        _contentContainerView.addView(_viewModified);
    }

    /**
     * Returns a bold, wrapping label in the secondary font size with uppercased text; its width is
     * fixed later by calculateSizeToFit during layout.
     */
    protected CPLabel createSectionLabel(String title) {
        CPLabel newLabel = new CPLabel(getContextId());

        newLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getBoldFont());
        newLabel.setTextWrapping(true);
        newLabel.setText(title.toUpperCase());

        return newLabel;
    }

    /**
     * Include rows are disabled so that they cannot be pressed, and setIgnoreDisabledOpacity keeps
     * them from being dimmed.
     */
    protected CPIconLabelButton createSectionItem() {
        CPIconLabelButton newButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        newButton.setIgnoreDisabledOpacity(true);
        newButton.disable();

        newButton.setOverrideFontSize(getCurrentTheme().getFontSizeBody());

        return newButton;
    }

    protected EMTemplateViewInfo getViewInfo() {
        return _templateViewInfo;
    }

    public String getSizingGuide() {
        return CPTheme.itemGuideStyleMedium;
    }

    protected CPViewBase getContentContainer() {
        return _contentContainerView;
    }

    /**
     * Forwards the change to the owner's callback and does nothing when no callback was given.
     */
    protected void notifyDetailsChanged(boolean autosave) {
        if(_detailsChangedBlock != null) {
            _detailsChangedBlock.invoke(autosave);
        }
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int topEdge = layoutHeader(width, height);

        int calculatedHeight = _nameView.getCalculatedHeight(width);
        // The name view spans the full width and is placed in container coordinates, starting
        // below the header.
        getContentContainer().measureView(_nameView, 0, topEdge, width, calculatedHeight);

        topEdge += calculatedHeight;

        topEdge = layoutAdditionalDetails(topEdge, width);

        measureView(_contentScrollView, 0, 0, width, height, 1.0);

        _contentScrollView.setContentSize(width, Math.max(height, topEdge));

    }

    /**
     * Enabling edit mode hides the modified rows, the includes label and every include row.
     * Disabling it shows the modified rows and include rows again, and leaves the includes label
     * for layoutAdditionalDetails to reveal. The background switches between the main color in
     * edit mode and the item color otherwise.
     */
    public void toggleEditMode(boolean enabled)
    {
        _isEditMode = enabled;

        _nameView.toggleEditMode(enabled);

        _viewModifiedLabel.setIsHidden(enabled);
        _viewModified.setIsHidden(enabled);
        if(enabled) {
            _includesLabel.setIsHidden(true);
        }
        if(_includesList != null) {
            for(int i = 0; i < _includesList.size(); i++) {
                ((CPIconLabelButton)_includesList.get(i)).setIsHidden(enabled);
            }
        }

        if(enabled) {
            setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        }
        else {
            setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        }

        // A new layout is needed because the visibility changes alter the stacked height.
        triggerSizeChanged();
    }


    /**
     * The name view is updated first. If the template cannot be resolved, nothing else changes and
     * no layout is triggered.
     */
    public void templateLoaded(String templateId) {

        _nameView.templateLoaded(templateId);

        EMTemplate template = EMTemplateManager.manager(getContextId()).resolveTemplate(templateId);

        if(template != null) {

            // The include rows are built only while the list is still null. If every count is
            // zero, the list stays null and a later load tries again. For example, types [a, b]
            // with counts a=3 and b=0 produce one row for a.
            if (_includesList == null && getIncludedDocTypes() != null ) {

                for(int i = 0; i < getIncludedDocTypes().size(); i++) {
                    String docTypeKey = (String)getIncludedDocTypes().get(i);

                    EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), docTypeKey);

                    if(manager != null) {

                        int totalCount = template.getItemCounts().resolveIntegerForKey(manager.getTemplateCountCollectionKey());

                        if(totalCount > 0) {
                            CPIconLabelButton newSection = createSectionItem();
                            newSection.setIcon(manager.resolveIconForDocumentId(docTypeKey));
                            // The localized count string receives the count and a name chosen by
                            // totalCount > 1, so a count of 3 uses the plural name and a count of
                            // 1 the singular.
                            newSection.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.assetCount), Integer.toString(totalCount), manager.resolveTemplateCountName(totalCount > 1)));

                            addToIncludesList(newSection);
                        }

                    }

                }
            }

            // There are three cases. A non-empty out-of-box primary type shows "created by" with
            // the app logo and product name. A known last modifier shows "last modified" with the
            // date, a tooltip of name and short date-time, and the member id. Otherwise both rows
            // are hidden.
            if(!CPStringUtility.isNullOrEmpty(template.getPrimaryTypeOOB())) {
                _viewModifiedLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy).toUpperCase());
                _viewModified.setIcon(EMUtility.appInfo(getContextId()).getLogo());
                _viewModified.setText(EMUtility.getProductName(getContextId()));
                _viewModified.getIconView().render(false);
            }
            else if(template.getLastModifiedBy() != null) {
                _viewModifiedLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastModified).toUpperCase());
                // A missing modified date gives empty text and a null tooltip detail.
                _viewModified.setText(template.getLastModifiedOn() == null ? "" : template.getLastModifiedOn().getDisplayDateWithDay(false,false));
                _viewModified.setTooltip(template.getLastModifiedBy().getName(), template.getLastModifiedOn() == null ? null : template.getLastModifiedOn().getShortDateAndTime());
                _viewModified.setMember(template.getLastModifiedBy().getIdentifier());
            }
            else {
                _viewModifiedLabel.setIsHidden(true);
                _viewModified.setIsHidden(true);
            }


            triggerSizeChanged();
        }

    }



    /**
     * Hook left empty here for subclasses.
     */
    public void templateDocumentLoaded(String documentId) { }

    /**
     * The button is added to the container so that it draws, and recorded so that layout and
     * toggleEditMode can reach it.
     */
    protected void addToIncludesList(CPIconLabelButton button) {
        if(_includesList == null) {
            _includesList = new ArrayList();
        }

        getContentContainer().addView(button);
        _includesList.add(button);
    }



    /**
     * Both checks must pass; the name view is checked first, and && skips the subclass check if it
     * fails.
     */
    public boolean isValid() {
        return _nameView.isValid() && additionalDetailsIsValid();
    }

    protected boolean additionalDetailsIsValid() {
        return true;
    }

    protected int layoutHeader(int width, int containerHeight) {
        return 0;
    }

    /**
     * In edit mode this returns topEdge unchanged. Otherwise it stacks: padding, the includes
     * label and its rows, the subclass hook, spacing, the modified label and the modified button.
     * It returns the bottom edge it reached.
     */
    protected int layoutAdditionalDetails(int topEdge, int width) {


        if(!_isEditMode) {

            int currentTop = topEdge;

            int labelHeight = 0;

            if (_includesList != null && _includesList.size() > 0) {

                _includesLabel.setIsHidden(false);

                currentTop += _viewPadding;

                //includes
                _includesLabel.calculateSizeToFit(width - (_viewPadding * 2));
                labelHeight = _includesLabel.getCalculatedHeight();

                // Section labels are drawn at the theme's disabled opacity, while rows use the
                // rest opacity.
                getContentContainer().measureView(_includesLabel, _viewPadding, currentTop, width - (_viewPadding * 2), labelHeight, getCurrentTheme().getDisabledOpacity());

                currentTop += labelHeight;

                for (int i = 0; i < _includesList.size(); i++) {
                    CPIconLabelButton section = (CPIconLabelButton)_includesList.get(i);

                    section.calculateSizeToFit();
                    // Row height comes from the button's sizing guide rather than its calculated
                    // height, so every include row has the same height.
                    int row = section.getSizingGuide().getSize();

                    int itemWidth = section.getCalculatedWidth();

                    getContentContainer().measureView(section, getCurrentTheme().getPadding5(), currentTop, itemWidth, row, getCurrentTheme().getRestOpacity());
                    currentTop += row;
                }
            }

            // Subclass content goes between the includes section and the modified section.
            currentTop = layoutAdditionalViewDetails(currentTop, width);
            currentTop += _viewSpacing;


            //modified by
            _viewModifiedLabel.calculateSizeToFit(width - (_viewPadding * 2));
            labelHeight = _viewModifiedLabel.getCalculatedHeight();

            getContentContainer().measureView(_viewModifiedLabel, _viewPadding, currentTop, width - (_viewPadding * 2), labelHeight, getCurrentTheme().getDisabledOpacity());

            currentTop += labelHeight;

            _viewModified.calculateSizeToFit();
            // Unlike the include rows, the modified button uses its own calculated height.
            int row = _viewModified.getCalculatedHeight();

            getContentContainer().measureView(_viewModified, getCurrentTheme().getPadding5(), currentTop, _viewModified.getCalculatedWidth(), row);

            currentTop += row;


            return currentTop;
        }

        return topEdge;
    }

    protected int layoutAdditionalViewDetails(int topEdge, int width) {
        return topEdge;
    }

    protected boolean getIsInEditMode() {
        return _isEditMode;
    }

    /**
     * Returning null, as here, means there is no includes section. An override returns doc-type
     * key strings and should return the same list on each call, because templateLoaded calls it
     * repeatedly inside its loop.
     */
    public ArrayList getIncludedDocTypes() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public EMTemplateNameView getNameView() {
        return _nameView;
    }


}
