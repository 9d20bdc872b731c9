/*
 * Draws a card for an AI-made item in one of two layouts: a full layout and a compact small
 * layout. The full layout stacks several parts from top to bottom: a header with an overflow menu,
 * a preview area, an optional rich-text message with a separator, and a footer. The preview area
 * is either an icon view or a disabled live dashboard built from a cloned document. The footer
 * holds the AI member icon, a localized caption and a save button. The small layout shows only a
 * label view and a custom icon. sizeChanged picks the layout, updateSmallView toggles visibility,
 * and refreshCellUI fills content from the card's full document and calls initializeDashboardView.
 * The layout and sizing methods then read the shared hidden flags to stack the visible views.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

/**
 * Card cell whose content comes from a RevealAICardCard and its RevealAICard full document;
 * getCard() is cast to that type throughout.
 */
public class RevealAICardCardView
        extends EMCardViewBase
{
    /**
     * Builds every child view once and adds it to the content container. Later methods only show,
     * hide, fill or measure these views, except the dashboard view and its overlay, which
     * initializeDashboardView creates on demand.
     */
    public RevealAICardCardView(String contextId, String name, String identifier)
    {
        super(contextId, name, identifier);

        _aiCardHeaderLabel = new CPGridViewItemCell(contextId, name, "x");
        // The header cell is disabled, but it keeps its normal opacity, a clickable cursor, no
        // background highlight and no interaction opacity. Its overflow action below is the route
        // by which menu clicks reach this card.
        _aiCardHeaderLabel.disable();
        _aiCardHeaderLabel.setIgnoreDisabledOpacity(true);
        _aiCardHeaderLabel.setCursor(CPCursors.CLICKABLE);
        _aiCardHeaderLabel.setCornerRadius(0);
        _aiCardHeaderLabel.setFont(getCurrentTheme().getMediumFont());
        _aiCardHeaderLabel.setDisableBackgroundHighlights(true);
        _aiCardHeaderLabel.setSupportsInteractionOpacity(false);
        _aiCardHeaderLabel.setBackgroundColor(com.lorvotor.controls.NativeColorUtility.convertIntToNativeColor(com.lorvotor.controls.ColorUtility.getTransparentColor()));
        // The sender may be an overflow cell. showOverflow then swaps in that cell's overflow
        // button as the popup anchor.
        _aiCardHeaderLabel.overflowClickedAction = new ObjectBlock()
        {
            @Override
            public void invoke(Object sender)
            {
                showOverflow((CPViewBase) sender);
            }
        };

        getContentContainer().addView(_aiCardHeaderLabel);

        // Add icon
        _aiCardIconView = new EMIconView(getContextId());
        getContentContainer().addView(_aiCardIconView);

        // Add AI member icon
        _emilyIcon = new EMTeamIconView(getContextId());
        // The icon is bound to the AI member that the member manager resolves for this context.
        _emilyIcon.setMember(EMMemberManager.manager(getContextId()).getAIMember());
        getContentContainer().addView(_emilyIcon);

        // Add Made With AI Label
        _madeWithAI = new CPLabel(getContextId());
        // Placeholder caption. refreshCellUI replaces it with a parameterized string once the card
        // has a full document.
        _madeWithAI.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.madeByAI));
        _madeWithAI.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
        _madeWithAI.setTextColor(getCurrentTheme().getForegroundColor().getNative());
        _madeWithAI.setTextClipping(true);
        getContentContainer().addView(_madeWithAI);

        _messageView = CPRichTextViewAdapterFactory.createLabelAdapter(getContextId());
        _messageView.setTextColor(getCurrentTheme().getForegroundColor().getNative());
        _messageView.setTextBoxPadding(0);
        _messageView.setHorizontalPadding(0);
        getContentContainer().addView(_messageView.getView());

        _messageViewSeparator = new CPViewBase(getContextId());
        _messageViewSeparator.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
        getContentContainer().addView(_messageViewSeparator);

        setCustomLeftEdgePadding(getCurrentTheme().getPadding10());
        setCustomRightEdgePadding(getCurrentTheme().getPadding10());

        // This call reaches the override of setBackgroundColor in this class before
        // _customIconView is assigned. That is why the override checks the field for null.
        setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        setBorderWidth(getCurrentTheme().getBorderWidth1());
        setBorderColor(getCurrentTheme().getDividerColor().getNative());

        _aiCardHeaderLabel.setCustomLeftEdgePadding(getCustomLeftEdgePadding());
        _aiCardHeaderLabel.setCustomRightEdgePadding(getCustomRightEdgePadding());

        _customIconView = new EMIconView(contextId);
        getContentContainer().addView(_customIconView);

        // label view shown when the card is small
        _labelView = new EMCardLabelView(contextId, name);
        getContentContainer().addView(_labelView);

        // Starts hidden. initializeDashboardView shows it only when the linked document is an AI
        // dashboard.
        _saveButton = new CPIconButton(getContextId(), getSizingGuide().getButtonStyleName(), com.lorvotor.controls.CPIconButtonStyle.STANDARD_LINK);
        _saveButton.setIcon(EMIcons.icons().getSaveAsIcon());
        _saveButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveToLocation), null);
        _saveButton.setIsHidden(true);
        // The click coordinates are ignored; any click saves.
        _saveButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                saveAIDashboardToLocation();
            }
        });

        getContentContainer().addView(_saveButton);

        // start with the full size layout
        updateSmallView(false);
    }

    /**
     * Walks from the card to its full document, then to the linked file resolved by id. It returns
     * without saving if any step yields null. When the file is a dashboard and the document names
     * a widget, only a clone holding that one widget is saved. If the widget id is not found
     * (index below zero), nothing is saved at all.
     */
    private void saveAIDashboardToLocation()
    {
        RevealAICardCard card = (RevealAICardCard) getCard();

        if (card == null)
        {
            return;
        }

        RevealAICard doc = (RevealAICard) card.getFullDoc();

        if (doc == null)
        {
            return;
        }

        RevealFile documentToSave = (RevealFile) RevealFileManager.manager(getContextId()).resolveDocumentById(doc.getRevealFileId());

        if (documentToSave == null)
        {
            return;
        }

        if (documentToSave instanceof DashboardDocument && !CPStringUtility.isNullOrEmpty(doc.getWidgetId()))
        {
            DashboardDocument dashboardDoc = (DashboardDocument) documentToSave;
            int index = dashboardDoc.getWidgetIndex(doc.getWidgetId());
            if (index < 0)
            {
                return;
            }

            documentToSave = dashboardDoc.cloneWithSingleWidget(index);
        }

        // Either the whole linked file or the single-widget clone reaches here. The three trailing
        // arguments are passed as null.
        RevealFileManager.manager(getContextId()).saveAsDashboardOrWidget(documentToSave, null, null, null);
    }

    /**
     * Stores the layout flag and applies it to every child view. Views that also depend on content
     * use the flags set by refreshCellUI and initializeDashboardView. As a result, a message,
     * preview or dashboard hidden for lack of content stays hidden when switching back to the full
     * layout.
     */
    private void updateSmallView(boolean useSmallView)
    {
        _isSmallView = useSmallView;
        _customIconView.setIsHidden(!useSmallView);
        _labelView.setIsHidden(!_isSmallView);
        _aiCardHeaderLabel.setIsHidden(_isSmallView);
        _messageViewSeparator.setIsHidden(_isSmallView || _isMessageTextHidden);
        _messageView.getView().setIsHidden(_isSmallView || _isMessageTextHidden);
        _madeWithAI.setIsHidden(_isSmallView);
        _emilyIcon.setIsHidden(_isSmallView);
        // The preview icon shows only in the full layout, while the live dashboard is hidden, and
        // when initializeDashboardView has not asked for it to be suppressed.
        _aiCardIconView.setIsHidden(_isSmallView || !_isDashboardViewHidden || _mustHidePreviewImage);
        _aiCardHeaderLabel.setIsHidden(_isSmallView);

        // The dashboard view and its overlay are created and cleared together, so checking one of
        // them guards both.
        if (_dashboardView != null)
        {
            _dashboardView.setIsHidden(_isSmallView || _isDashboardViewHidden);
            _dashboardViewOverlay.setIsHidden(_isSmallView || _isDashboardViewHidden);
        }

        // The small layout passes -1 instead of the theme padding and drops the border. The full
        // layout restores both values from the theme.
        int edgePadding = (useSmallView ? -1 : getCurrentTheme().getPadding10());
        setCustomLeftEdgePadding(edgePadding);
        setCustomRightEdgePadding(edgePadding);
        if (useSmallView)
        {
            setBorderWidth(0);
        } else
        {
            setBorderWidth(getCurrentTheme().getBorderWidth1());
        }

        // Requests a new layout pass so the measure methods see the new visibility.
        triggerSizeChanged();
    }

    /**
     * A missing card, or one reporting the standard card size, selects the small layout. The flags
     * are updated before the base class handles the size change, so that pass lays out the right
     * set of views.
     */
    @Override
    public void sizeChanged(int oldWidth, int newWidth)
    {
        final RevealAICardCard card = (RevealAICardCard) getCard();

        verifySmallView(card == null || card.getIsStandardCardSize());

        super.sizeChanged(oldWidth, newWidth);
    }

    /**
     * The argument is taken directly as the new small-view flag; nothing happens when it already
     * matches. refreshCellUI runs only when a card is present, because it reads the card without a
     * null check.
     */
    public void verifySmallView(boolean isNormalSize)
    {
        if (isNormalSize != _isSmallView)
        {
            updateSmallView(isNormalSize);
            if (getCard() != null)
            {
                refreshCellUI();
            }

            triggerSizeChanged();
        }
    }

    /**
     * Builds the overflow popup. The card gets this cell's view delegate before it fills the menu
     * items, and the list is grouped by the popup manager before being shown at the anchor.
     */
    private void showOverflow(CPViewBase sender)
    {
        if (sender instanceof CPGridViewItemOverflowCell)
        {
            sender = ((CPGridViewItemOverflowCell) sender).getOverFlowButton();
        }

        EMDataCard card = getCard();
        card.setWeakViewDelegate(getViewDelegate());

        ArrayList menuItems = new ArrayList();

        card.configurePopupItems(sender, menuItems, true);

        showPopup(sender, com.lorvotor.controls.CPPopupManager.manager(getContextId()).prepareListWithGroups(menuItems));
    }

    // CPGridViewItemCell OVERRIDES

    @Override
    protected EMCardViewBase createCloneCell(String name, String identifier)
    {
        // Clones are built as the same card type in the same context.
        return new RevealAICardCardView(getContextId(), name, identifier);
    }

    /**
     * In the full layout the header cell carries the overflow button (see refreshCellUI), so the
     * cell's own overflow is hidden. Only the small layout uses the base behaviour.
     */
    @Override
    protected void ensureCardOverflowVisiblity()
    {
        if (!_isSmallView)
        {
            setOverflowVisiblity(false);
            return;
        } else
        {
            super.ensureCardOverflowVisiblity();
        }
    }

    /**
     * Forwards the focus setting to the header and label view, which are separate cells, and
     * returns the value passed in.
     */
    @Override
    public boolean setShouldSteaFocusFromTextEditors(boolean newVal)
    {
        super.setShouldSteaFocusFromTextEditors(newVal);
        _aiCardHeaderLabel.setShouldSteaFocusFromTextEditors(newVal);
        _labelView.setShouldSteaFocusFromTextEditors(newVal);
        return newVal;
    }

    @Override
    public boolean getShouldSteaFocusFromTextEditors()
    {
        return super.getShouldSteaFocusFromTextEditors();
    }

    @Override
    protected void cleanup()
    {
        super.cleanup();
        _customIconView.cleanup();
    }

    /**
     * The dashboard view exists only after a live dashboard was built, so it is unloaded only when
     * present.
     */
    @Override
    public void unload()
    {
        super.unload();
        _customIconView.unload();
        _labelView.unload();
        _aiCardHeaderLabel.unload();
        _aiCardIconView.unload();

        if (_dashboardView != null)
        {
            _dashboardView.unload();
        }
    }

    /**
     * Sets the cell's overall background color.
     */
    @Override
    public void setBackgroundColor(int value)
    {
        super.setBackgroundColor(value);

        // update badge background to match
        if (_customIconView != null)
        {
            // The badge tracks the background so it blends with the card. The null check covers
            // the call made from the constructor before the icon exists.
            _customIconView.setBadgeColor(value);
        }
    }

    @Override
    public void setColor(CPThemeColor color)
    {
        super.setColor(color);

        _labelView.setColor(color);
        // The header cell is colored separately because it is its own grid item cell.
        _aiCardHeaderLabel.setColor(color);
    }

    /**
     * Returns the total number of item cells in the left content area.
     */
    @Override
    public int getNumberOfItemsInLeftContentArea()
    {
        if (!_customIconView.getIsHidden())
        {
            // A visible custom icon reports its own slot count, replacing the base count.
            return _customIconView.getNumberOfIconSlots();
        }

        return super.getNumberOfItemsInLeftContentArea();
    }

    /**
     * Updates the state of the UI elements to reflect the card object.
     */
    @Override
    protected void refreshCellUI()
    {
        super.refreshCellUI();

        final RevealAICardCard card = (RevealAICardCard) getCard();
        _labelView.applyCard(card);
        _customIconView.setCard(card);

        // Newlines are removed so the title fits the one-line header.
        _aiCardHeaderLabel.getTextLabel().setText(CPStringUtility.stripNewLines(card.resolveTitle()));
        // Header overflow must be set before ensureCardOverflowVisiblity below, which hides the
        // cell's own overflow in the full layout.
        _aiCardHeaderLabel.setOverflowVisiblity(getCardHasOverflowItems());

        // preview icon
        _aiCardIconView.setCard(card);

        String msg = null;
        ArrayList messageBlocks = null;

        RevealAICard fullDoc = (RevealAICard) card.getFullDoc();

        // Text and rich blocks are read only when the card does not hide its preview and a full
        // document exists. Otherwise both stay null, and setContent's return value decides
        // visibility.
        if (!card.getHidePreview() && fullDoc != null)
        {
            msg = fullDoc.getText();
        }

        if (!card.getHidePreview() && fullDoc != null)
        {
            messageBlocks = fullDoc.getRichTextBlocks();
        }

        boolean messageShown = _messageView.setContent(msg, null, null, messageBlocks, null);
        // The message stays hidden in the small layout even when setContent reports that it showed
        // content.
        _isMessageTextHidden = _isSmallView || !messageShown;

        _messageView.getView().setIsHidden(_isMessageTextHidden);
        _messageViewSeparator.setIsHidden(_isMessageTextHidden);

        // The footer needs a full document and the full layout. The AI member icon always follows
        // the caption's visibility.
        _madeWithAI.setIsHidden(fullDoc == null || _isSmallView);
        _emilyIcon.setIsHidden(_madeWithAI.getIsHidden());

        if (fullDoc != null)
        {
            // A new widget uses the madeByAI key and anything else uses analysisMadeByAI. Either
            // key is filled with the app's AI name.
            String suffix = (fullDoc.getIsNewWidget() ? EMLocalizationKeys.madeByAI : EMLocalizationKeys.analysisMadeByAI);
            _madeWithAI.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(suffix), EMUtility.appInfo(getContextId()).getAIName()));
        }

        // check if the overflow cell needs to be shown
        ensureCardOverflowVisiblity();
        _aiCardIconView.markViewAsNeedSizeChanged();
        _customIconView.markViewAsNeedSizeChanged();

        // If there is a preview image, then we do not need to show the actual dashboard

        if (fullDoc != null && fullDoc.getPreviewImage() == null)
        {
            LinkedDocument doc = RevealFileManager.manager(getContextId()).resolveDocumentById(fullDoc.getRevealFileId());

            if (doc instanceof DashboardDocument)
            {
                final DashboardDocument view = (DashboardDocument) doc;
                initializeDashboardView(view, fullDoc.getWidgetId(), true);
            } else
            {
                initializeDashboardView(null, null, true);
            }
        } else
        {
            initializeDashboardView(null, null, false);
        }

        triggerSizeChanged();
    }

    /**
     * Shows, reuses, rebuilds or hides the live dashboard preview. It keeps _isDashboardViewHidden
     * and the preview icon's visibility consistent with each other. It rebuilds only when the
     * linked document id or the chosen widget index differs from what the view already holds.
     */
    private void initializeDashboardView(final DashboardDocument view, String widgetId, boolean hidePreviewIconView)
    {
        // Stored so later updateSmallView calls apply the same icon suppression.
        _mustHidePreviewImage = hidePreviewIconView;

        _saveButton.setIsHidden(view == null || !view.isAIDashboard());

        // do not show it if card is small
        if (view == null || _isSmallView)
        {
            // hide the view...
            _isDashboardViewHidden = true;
            if (_dashboardView != null)
            {
                _dashboardView.setIsHidden(_isDashboardViewHidden);
                _dashboardViewOverlay.setIsHidden(_isDashboardViewHidden);
            }

            _aiCardIconView.setIsHidden(_isSmallView || !_isDashboardViewHidden || hidePreviewIconView);

            return;
        }

        // before we show it, check if this is the same view that was already shown so we do not unnecessarily rebuild it again
        int widgetIndex = CPStringUtility.isNullOrEmpty(widgetId) ? -1 : view.getWidgetIndex(widgetId);

        // The built view is reused only when it holds the same document and the index equals the
        // stored one. A single-widget rebuild stores the widget's index in the original document,
        // and the whole dashboard is stored as -1.
        if (_dashboardView != null && CPStringUtility.areStringsEqual(_dashboardView.getDashboardDocument().getIdentifier(), view.getIdentifier()))
        {
            if (_lastMaximizedWidgetIndex == widgetIndex)
            {
                _isDashboardViewHidden = false;
                _aiCardIconView.setIsHidden(true);
                _dashboardView.setIsHidden(_isDashboardViewHidden);
                _dashboardViewOverlay.setIsHidden(_isDashboardViewHidden);
                return;
            }
        }

        // The clone keeps the source identifier, so the comparisons above and below match it
        // against later calls for the same document.
        final String identifier = view.getIdentifier();

        // work on a clone that keeps the original identifier
        final DashboardDocument clonedView = (DashboardDocument) view.clone();
        clonedView.setIdentifier(identifier);

        // A different document tears down both the layout view and its overlay. The same document
        // with a new widget index keeps the views and only loads a new clone into them.
        if (_dashboardView != null && !CPStringUtility.areStringsEqual(_dashboardView.getDashboardDocument().getIdentifier(), identifier))
        {
            // if identifiers are different then we must rebuild the view
            _dashboardView.unload();
            getContentContainer().removeView(_dashboardView);
            getContentContainer().removeView(_dashboardViewOverlay);
            _dashboardViewOverlay = null;
            _dashboardView = null;
        }

        // Example: the chosen widget sits at index 3 of the original. The value 3 is stored here,
        // the clone is cut down to that one widget, and 0 is passed to the view. A later refresh
        // with the same id again yields 3 and reuses the view.
        _lastMaximizedWidgetIndex = widgetIndex;

        if (widgetIndex >= 0)
        {
            // remove all widgets except selected and set title to false
            ArrayList<Widget> widgets = new ArrayList<Widget>();
            // The clone is cut down to the one widget, so its index becomes 0. That 0 is what is
            // passed as the maximized index.
            Widget widget = clonedView.resolveWidget(widgetIndex);
            // Inside the card, the single widget is shown without its own title.
            widget.setIsTitleVisible(false);

            widgets.add(widget);
            clonedView.setWidgets(widgets);
            widgetIndex = 0;
        }

        // save the cloned document to its backing store
        clonedView.saveToBackingStore();

        // now we rebuild
        if (_dashboardView == null)
        {
            // Created once and then reused across rebuilds. The flags below (no widget padding,
            // viewport overrides, hidden filters, transparent background, no scrollbars) are set
            // only at creation.
            _dashboardView = new DashboardLayoutView(getContextId(), false);
            _dashboardView.ignoreWidgetPadding = true;

            // override default layout to fit more views
            _dashboardView.numberOfHorizontalBlocksInFlowLayoutViewportOverride = 30;
            _dashboardView.numberOfVerticalBlocksInFlowLayoutViewportOverride = 30;
            // Here widgetIndex is already 0 or -1, so single-visualization mode means that one
            // widget was picked.
            _dashboardView.setIsSingleVisualizationMode(widgetIndex >= 0);

            // we also enable hiding filters
            _dashboardView.setHideGlobalFilters(true);
            _dashboardView.setHideVisualizationFilters(true);
            _dashboardView.setOverrideBackgroundColor(new CPThemeColor(com.lorvotor.controls.ColorUtility.getTransparentColor()));
            _dashboardView.hideScrollbars = true;

            getContentContainer().addView(_dashboardView);

            // disable so that no click interactions are allowed
            _dashboardView.disable();

            // A plain view added after the dashboard view. Layout gives it the same rectangle as
            // the dashboard.
            _dashboardViewOverlay = new CPView(getContextId());
            getContentContainer().addView(_dashboardViewOverlay);
        }

        // A fresh delegate helper is made for each rebuild from the clone's workspace id, with its
        // header hidden.
        _dashboardViewDelegateHelper = new RevealWidgetViewLayoutDelegateHelper(getContextId(), clonedView.getWorkspaceIdFromPath());
        _dashboardViewDelegateHelper.hideHeader = true;

        _dashboardView.setDelegate(_dashboardViewDelegateHelper);
        // The maximized index (0 for one widget, -1 for the whole dashboard) and the clone are
        // assigned before the view is shown and loaded.
        _dashboardView.setMaximizedWidgetIndex(widgetIndex);
        _dashboardView.setDashboardDocument(clonedView);

        _isDashboardViewHidden = false;
        _aiCardIconView.setIsHidden(true);
        _dashboardView.setIsHidden(_isDashboardViewHidden);
        _dashboardViewOverlay.setIsHidden(_isDashboardViewHidden);

        _dashboardView.loadDashboardView();
    }

    @Override
    public boolean getHasLeftContent()
    {
        return !_customIconView.getIsHidden();
    }

    /**
     * The save button counts as right content only in the small layout. In the full layout it sits
     * in the footer and is placed by layoutCenterContentArea.
     */
    @Override
    public boolean getHasRightContent()
    {
        if (super.getHasRightContent())
        {
            return true;
        }

        return _isSmallView && !_saveButton.getIsHidden();
    }

    @Override
    public int getNumberOfItemsInRightContentArea()
    {
        int count = super.getNumberOfItemsInRightContentArea();

        if (_isSmallView && !_saveButton.getIsHidden())
        {
            count++;
        }

        return count;
    }

    @Override
    protected void layoutRightContentArea(int x, int y, CPItemLayoutGuide guide)
    {
        // The save button is laid out first, then the base right content.
        if (_isSmallView && _saveButton != null && !_saveButton.getIsHidden())
        {
            layoutButton(_saveButton, 1, false, false, x, y, guide);
        }

        super.layoutRightContentArea(x, y, guide);
    }

    @Override
    protected void layoutLeftContentArea(int x, int y, CPItemLayoutGuide guide)
    {
        super.layoutLeftContentArea(x, y, guide);

        // layout the custom icon when it is visible
        if (!_customIconView.getIsHidden())
        {
            _customIconView.layoutIcon(this, y);
        }
    }

    /**
     * Stacks the full-layout views from the top. The header takes one small hit size, followed by
     * the preview area, the message with padding and a separator, and the footer row. Footer items
     * are centered vertically in a row at least one level-1 nav hit size tall. The label view is
     * measured only when visible, that is, in the small layout.
     */
    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(x, width, height, guide);

        if (!_labelView.getIsHidden())
        {
            _labelView.measureLabel(getContentContainer(), x, 0, width, height, this.getCardIsUnread());
        }

        // We layout the label as a title above the image
        int iconSize = getCurrentTheme().getSmallIconSize();
        int buttonSize = getCurrentTheme().getSmallHitSize();
        // Example with the default 1280 by 768 ratio: a 320 cell with 10 padding on each side
        // gives 300 content width and a preview 180 tall.
        int imageHeight = getImageHeightForWidth(Math.max(0, getCurrentWidth() - (getCustomLeftEdgePadding() + getCustomRightEdgePadding())));

        // The header spans the full cell width at the top.
        getContentContainer().measureView(_aiCardHeaderLabel, 0, 0, getCurrentWidth(), buttonSize, 1);

        int countY = buttonSize ;

        // The icon view, dashboard and overlay all share the same preview rectangle. The space is
        // reserved only when one of them is visible.
        if (!_aiCardIconView.getIsHidden() || (_dashboardView != null && !_dashboardView.getIsHidden())  )
        {
            getContentContainer().measureView(_aiCardIconView, x, countY, width, imageHeight, 1);
            if (_dashboardView != null)
            {
                getContentContainer().measureView(_dashboardView, x, countY, width, imageHeight, 1);
                getContentContainer().measureView(_dashboardViewOverlay, x, countY, width, imageHeight, 1);
            }
            countY += imageHeight;
        }

        if (!_messageView.getView().getIsHidden())
        {
            _messageView.calculateSizeToFit(width);

            int messageHeight = _messageView.getView().getCalculatedHeight();
            getContentContainer().measureView(_messageView.getView(), x, countY, width, messageHeight, 1);

            int separatorHeight = NativeUIUtility.utility().densify(1);
            // The padding goes between the message and the separator, whose height is one
            // density-adjusted pixel.
            countY = countY + messageHeight + getCurrentTheme().getPadding10();
            getContentContainer().measureView(_messageViewSeparator, x, countY, width, separatorHeight, 1);
            countY += separatorHeight;
        }

        int bottomRectHeight = getCurrentTheme().getLevel1NavHitSize();

        // add made by AI footer
        if (!_madeWithAI.getIsHidden())
        {
            _madeWithAI.calculateSizeToFit();
            int madeByHeight = _madeWithAI.getCalculatedHeight();
            // buttonSize is reused here as the gap between the footer icon and the caption.
            buttonSize = getSizingGuide().getButtonGuide().getIconLabelPadding();

            // The footer grows when the caption plus padding is taller than the nav hit size.
            if (madeByHeight + getCurrentTheme().getPadding10() > bottomRectHeight)
            {
                bottomRectHeight = madeByHeight + getCurrentTheme().getPadding10();
            }

            int labelX = x + iconSize + buttonSize;
            int usedWidth = labelX;

            // add button
            if (!_isSmallView && !_saveButton.getIsHidden())
            {
                int smallHeight = _saveButton.getCalculatedHeight();
                int smallWidth = _saveButton.getCalculatedWidth();

                usedWidth += smallWidth;

                getContentContainer().measureView(_saveButton, getCurrentWidth() - (getCustomRightEdgePadding() + smallWidth), countY + bottomRectHeight / 2 - smallHeight / 2, smallWidth, smallHeight);
            }

            // Example: x 10, icon 16 and gap 8 give labelX 34. A 32-wide button brings usedWidth
            // to 66, so a width of 300 leaves 234 for the caption. This width is kept for the
            // tooltip check.
            _madeWithEmilyWidth = Math.max(0, width - usedWidth);

            getContentContainer().measureView(_madeWithAI, labelX, countY + bottomRectHeight / 2 - madeByHeight / 2, _madeWithEmilyWidth, madeByHeight, getCurrentTheme().getRestOpacity());
        }

        if (!_emilyIcon.getIsHidden())
        {
            getContentContainer().measureView(_emilyIcon, x, countY + bottomRectHeight / 2 - iconSize / 2, iconSize, iconSize);
        }
    }

    /**
     * Order of sources: a tooltip from the delegate wins. The small layout then uses the label
     * view's tooltip. The full layout builds one only when the header title or the footer caption
     * is cut off.
     */
    @Override
    protected CPViewBase resolveTooltipContent()
    {
        // first check delegate
        if (getViewDelegate() != null)
        {
            CPViewBase viewDelegateTooltip = getViewDelegate().resolveCardTooltipContent(this);
            if (viewDelegateTooltip != null)
            {
                return viewDelegateTooltip;
            }
        }

        if (_isSmallView)
        {
            return _labelView.resolveTooltipContent();
        } else
        {
            boolean showTooltip = false;
            String cardTitle = _aiCardHeaderLabel.getTextLabel().getText();
            String caption = null;

            if (!CPStringUtility.isNullOrEmpty(cardTitle) && _aiCardHeaderLabel.getTextLabel().isOverflow())
            {
                showTooltip = true;
            }

            if (!_madeWithAI.getIsHidden())
            {
                caption = _madeWithAI.getTextValue();
                // The caption counts as cut off when its measured width exceeds the width given to
                // it in the last layout pass.
                if (!showTooltip && !CPStringUtility.isNullOrEmpty(caption) && _madeWithAI.getCalculatedWidth() > _madeWithEmilyWidth)
                {
                    showTooltip = true;
                }
            }

            if (showTooltip)
            {
                // The title is included even when only the caption triggered the tooltip.
                return new com.lorvotor.controls.CPLabelTooltip(getContextId(), cardTitle, caption, null);
            }
        }

        return null;
    }

    /**
     * Tally all the heights on the card inside its view. Pass -1 for automatic width
     * sizing.
     */
    public int calculateSizeToFit(int width)
    {
        final int smallButton = getCurrentTheme().getSmallHitSize();
        final int bottomRectHeight = getCurrentTheme().getLevel1NavHitSize();

        int cardWidth = getCurrentTheme().getCardWidth();

        int actualWidth = (width > 0 ? width : cardWidth);

        int contentWidth = Math.max(0, actualWidth - 2 * getCurrentTheme().getPadding10());

        int imageHeight = getImageHeightForWidth(contentWidth);

        // The preview adds no height unless the icon view or a built dashboard is visible.
        if (_aiCardIconView.getIsHidden() && (_dashboardView == null || _dashboardView.getIsHidden()))
        {
            imageHeight = 0;
        }

        int messageHeight = 0;

        // Measured even when hidden; the result is used only when the message view is visible.
        _messageView.calculateSizeToFit(contentWidth);

        if (!_messageView.getView().getIsHidden())
        {
            messageHeight = _messageView.getView().getCalculatedHeight();

            int separatorHeight = NativeUIUtility.utility().densify(1);
            messageHeight += separatorHeight + getCurrentTheme().getPadding10();
        }

        // A hidden caption removes the whole footer row from the height.
        int madeByEmilyHeight = bottomRectHeight;

        if (_madeWithAI.getIsHidden())
        {
            madeByEmilyHeight = 0;
        } else
        {
            _madeWithAI.calculateSizeToFit();
            int madeByHeight = _madeWithAI.getCalculatedHeight();

            if (madeByHeight + getCurrentTheme().getPadding10() > bottomRectHeight)
            {
                madeByEmilyHeight = madeByHeight + getCurrentTheme().getPadding10();
            }
        }

        int height = smallButton + madeByEmilyHeight + imageHeight + messageHeight;
        return height;
    }

    /**
     * Scales the width by a height-to-width ratio: 1280 by 768 by default, or the document's
     * preview image size when the preview icon is a thumbnail with an image. Each dimension is
     * replaced only when positive. Example: width 300 gives 768*300/1280 = 180, and width 0 gives
     * 0. The cast truncates fractions.
     */
    public int getImageHeightForWidth(final int width)
    {
        int cardImageWidth = 1280;
        int cardImageHeight = 768;

        if (_aiCardIconView.getHasCustomIcon() && _aiCardIconView.getCustomIconView() instanceof RevealAICardThumbnailView &&
                ((RevealAICardThumbnailView) _aiCardIconView.getCustomIconView()).getHasPreviewImage())
        {
            final RevealAICardCard card = (RevealAICardCard) getCard();

            if (card != null && card.getFullDoc() != null)
            {
                final RevealAICard doc = (RevealAICard) card.getFullDoc();

                if (doc.getPreviewImageWidth() > 0)
                {
                    cardImageWidth = doc.getPreviewImageWidth();
                }

                if (doc.getPreviewImageHeight() > 0)
                {
                    cardImageHeight = doc.getPreviewImageHeight();
                }
            }
        }

        return (int) (cardImageHeight * ((double) (width) / (double) cardImageWidth));
    }

    @Override
    public CPView resolveDraggingView()
    {
        // The drag image is a plain card view copied from this cell by setupClone and flagged as a
        // clone for dragging.
        EMCardView view = new EMCardView(getContextId(), getSizingGuide().getName(), getIdentifier());

        setupClone(view);
        view.isCloneDraggingCell = true;

        return view;
    }

    @Override
    public int resolveDraggingViewWidth(CPView dragView)
    {
        return ThemeManager.theme(getContextId()).getCardWidth();
    }

    @Override
    public int resolveDraggingViewHeight(CPView dragView)
    {
        return ThemeManager.theme(getContextId()).resolveItemGuide(CPTheme.itemGuideStyleLarge).getHeight();
    }

    @Override
    public boolean getSupportSmallDragMode()
    {
        return super.getSupportSmallDragMode();
    }

    @Override
    public int getSmallDraggingWidth()
    {
        // A two-slot custom icon gives two icon widths plus three indent paddings. Otherwise the
        // width equals the large item guide height, making a square.
        if (!_customIconView.getIsHidden() && _customIconView.getNumberOfIconSlots() == 2)
        {
            return (getSizingGuide().getButtonGuide().getIconSize() * 2) + (getSizingGuide().getLeftEdgeIndentPadding() * 3);
        }

        return ThemeManager.theme(getContextId()).resolveItemGuide(CPTheme.itemGuideStyleLarge).getHeight();
    }

    @Override
    public int getSmallDraggingHeight()
    {
        return ThemeManager.theme(getContextId()).resolveItemGuide(CPTheme.itemGuideStyleLarge).getHeight();
    }

    @Override
    public int getCalculatedWidth()
    {
        // A dragging clone uses the theme card width and large item height instead of its measured
        // size.
        if (isCloneDraggingCell)
        {
            return ThemeManager.theme(getContextId()).getCardWidth();
        }

        return super.getCalculatedWidth();
    }

    @Override
    public int getCalculatedHeight()
    {
        if (isCloneDraggingCell)
        {
            return ThemeManager.theme(getContextId()).resolveItemGuide(CPTheme.itemGuideStyleLarge).getHeight();
        }

        return super.getCalculatedHeight();
    }

    @Override
    public void setWeakViewDelegate(EMCardViewDelegate aWeakViewDelegate)
    {
        // Both delegate setters follow up with verifyLabelViewDelegate after the base class stores
        // the delegate.
        super.setWeakViewDelegate(aWeakViewDelegate);

        verifyLabelViewDelegate();
    }

    @Override
    public void setStrongViewDelegate(EMCardViewDelegate aStrongViewDelegate)
    {
        super.setStrongViewDelegate(aStrongViewDelegate);

        verifyLabelViewDelegate();
    }

    private void verifyLabelViewDelegate()
    {
        // EMCardLabelView takes no view delegate in this version: nothing to hand on.
    }

    @Override
    public boolean getHasCenterContentArea()
    {
        // The center area is always present, since it hosts the header, preview, message and
        // footer.
        return true;
    }

    /**
     * True while the compact layout is in use; set only by updateSmallView.
     */
    private boolean _isSmallView;
    /**
     * True when no live dashboard is shown; read by updateSmallView and calculateSizeToFit.
     */
    private boolean _isDashboardViewHidden;
    /**
     * Set by refreshCellUI from setContent's result and the layout; updateSmallView uses it to
     * keep an empty message hidden.
     */
    private boolean _isMessageTextHidden;
    /**
     * Caption width given by the last layout pass; the tooltip compares the caption's measured
     * width against it.
     */
    int _madeWithEmilyWidth;
    /**
     * Built lazily by initializeDashboardView and null until then; the overlay beside it is
     * created and cleared with it.
     */
    DashboardLayoutView _dashboardView;
    CPView _dashboardViewOverlay;
    RevealWidgetViewLayoutDelegateHelper _dashboardViewDelegateHelper;
    /**
     * -1 means the whole dashboard is shown. After a single-widget rebuild this holds the widget's
     * index in the original document.
     */
    private int _lastMaximizedWidgetIndex = -1;
    /**
     * Set by initializeDashboardView; when true, the preview icon stays hidden even while no
     * dashboard is shown.
     */
    private boolean _mustHidePreviewImage;

    /**
     * Placed in the right content area in the small layout and in the footer in the full layout.
     */
    CPIconButton _saveButton;
    EMIconView _aiCardIconView;
    EMTeamIconView _emilyIcon;
    CPRichTextLabelAdapterBase _messageView;
    CPViewBase _messageViewSeparator;
    CPGridViewItemCell _aiCardHeaderLabel;
    CPLabel _madeWithAI;

    // custom icon side of card
    EMIconView _customIconView;

    // label view used when cell is small
    EMCardLabelView _labelView;
}
