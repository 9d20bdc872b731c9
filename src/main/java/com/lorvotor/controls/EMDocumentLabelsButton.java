/*
 * Shows a list of label items as a row of coloured tags inside one clickable button.
 * setLabelsItems, usually reached through updateDataWithField, rebuilds one tag view per item.
 * calculateSizeToFit works out tag widths for the available space, shrinking tags toward a theme
 * minimum and, when even that is too wide, hiding trailing tags behind a "+N" button that opens a
 * tooltip listing them. layoutButton places the tags from these cached sizes. When enabled by
 * setTreatEmptyAsStandardButton, an empty list switches the control to a standard button reading
 * "none", and all tag sizing is bypassed. Clicks on tags forward to the button's own click, but
 * only while it is enabled.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentLabelsButton extends CPIconLabelButton
{
    // PRIVATE PROPERTIES
    ArrayList _labels;
    /**
     * Number of items in _labels, cached at the last setLabelsItems. layoutButton loops over this
     * count.
     */
    int _labelsCount = 0;
    ArrayList _labelViews = new ArrayList();
    int _itemSpacing;
    /**
     * Width needed with every tag at its natural size, plus per-tag spacing and one edge padding.
     */
    int _maxFitAll;
    /**
     * Same total as _maxFitAll, but with each tag clamped to at most _minItemSize.
     */
    int _minFitAll;
    /**
     * Per-tag natural widths. A null value marks the sizing caches as stale, so the next
     * calculateSizeToFit remeasures every tag.
     */
    ArrayList _desiredSizes;
    /**
     * Per-tag widths chosen by the last sizing pass and read by layoutButton.
     */
    ArrayList _actualSizes;
    ArrayList _minSizes;
    /**
     * Count of trailing tags hidden behind the "+N" button. It is reset to 0 on every tag-mode
     * sizing pass.
     */
    int _excessCount;
    int _actualWidth;
    int _minItemSize;
    CPIconLabelButton _excessLabelButton;
    /**
     * Width of the last tag-mode layout. Layout resizes only when this changes or no sizes exist
     * yet.
     */
    int _lastMeasuredWidth;
    ArrayList _excessLabels;
    /**
     * Edge padding saved on entering standard-button mode, so it can be restored when tags are
     * shown again.
     */
    int _prevLabelEdgePadding;
    private boolean _alwaysTurnOffInteractionOpacity;
    boolean _displayAsStandardButton;

    private boolean _treatEmptyAsStandardButton;

    CPView _focusBackgroundView;

    /**
     Constructor
     @param contextId Context Identifier
     @param sizingGuide Sizing Guide
     */
    public EMDocumentLabelsButton(String contextId, String sizingGuide)
    {
        super(contextId, sizingGuide, CPIconButtonStyle.MINIMAL, false);

        // Gap between tags and the smallest width a tag is shrunk to, both taken from the current
        // theme.
        _itemSpacing = getCurrentTheme().getPadding5();
        _minItemSize = getCurrentTheme().getMinTagSize();

        // Emulate background CPView functionality
        _focusBackgroundView = new CPView(getContextId());
        _focusBackgroundView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
        addView(_focusBackgroundView);

        //since we are using our own background we need to disable the built in focus background so it doesn't clash
        turnOffHilightBackgroundView();
    }

    /**
     Intended for internal use only. Sets the items to be displayed in preview mode.
     @param labelItems labels to be shown
     */
    public void setLabelsItems(ArrayList labelItems)
    {
        //if we want to treat an empty tag collection as a standard button
        toggleView(getTreatEmptyAsStandardButton() && labelItems.size() == 0);

        _labels = labelItems;
        _labelsCount = _labels.size();

        //remove all the existing label items
        for (int i = 0; i < _labelViews.size(); i++)
        {
            EMDocumentLabelView aView = (EMDocumentLabelView)_labelViews.get(i);
            removeView(aView);
            aView.unload();
        }
        // The "+N" button is discarded as well. layoutButton recreates it only if tags overflow
        // again.
        if (_excessLabelButton != null)
        {
            removeView(_excessLabelButton);
            _excessLabelButton.unload();
            _excessLabelButton = null;
        }

        //replace the array so the old one can be released entirely
        _labelViews = new ArrayList();
        _excessLabels = null;

        //clear sizing internal to force recalculation
        _desiredSizes = null;
        // Clearing the sizing caches makes the next layout remeasure the new tags.
        _actualSizes = null;

        // Create views
        for (int i = 0; i < _labelsCount; i++)
        {
            EMDocumentLabelView labelView = new EMDocumentLabelView(getContextId(), getSizingGuide().getName());
            labelView.updateDocumentItem((EMDocumentLabelsFieldItem)_labels.get(i));
            final EMDocumentLabelsButton parent = this;
            labelView.addClickHandler(new PointExecutionBlock() {
                public void invoke(int param1, int param2) {
                    // A tag click is routed to tryToClick, so it fires this button's click only
                    // while the button is enabled.
                    parent.tryToClick();
                }
            });

            // disable() only reaches tag views that already exist, so new views copy the disabled
            // state here.
            if (isDisabled()) {
                labelView.disable();

                // keep the label's disabled-opacity handling in line with this button
                labelView.setIgnoreDisabledOpacity(getIgnoreDisabledOpacity());
            }
            addView(labelView);

            _labelViews.add(labelView);
        }
    }

    public void disable()
    {
        // The base button state changes first, then every tag view follows so tags do not look or
        // act differently from the button.
        super.disable();
        if (_labelViews != null)
        {
            for (int i = 0; i < _labelViews.size(); i++)
            {
                EMDocumentLabelView emDocumentLabelView = (EMDocumentLabelView)_labelViews.get(i);
                emDocumentLabelView.disable();
            }
        }
    }

    public void enable()
    {
        super.enable();
        if (_labelViews != null)
        {
            for (int i = 0; i < _labelViews.size(); i++)
            {
                EMDocumentLabelView emDocumentLabelView = (EMDocumentLabelView)_labelViews.get(i);
                emDocumentLabelView.enable();
            }
        }

    }

    public boolean setIgnoreDisabledOpacity(boolean ignoreDisabledOpacity)
    {
        super.setIgnoreDisabledOpacity(ignoreDisabledOpacity);

        if (_labelViews != null) {
            for (int i = 0; i < _labelViews.size(); i++) {
                EMDocumentLabelView emDocumentLabelView = (EMDocumentLabelView) _labelViews.get(i);
                emDocumentLabelView.setIgnoreDisabledOpacity(ignoreDisabledOpacity);
            }
        }
        // Returns the value that was passed in, after storing it in the base button and in each
        // tag view.
        return ignoreDisabledOpacity;
    }

    public boolean getIgnoreDisabledOpacity()
    {
        return super.getIgnoreDisabledOpacity();
    }

    // PRIVATE
    private void tryToClick()
    {
        //this manages when we click on an item in this button and if it is disabled we don't trigger the click
        if (!isDisabled())
        {
            triggerClick();
        }
    }

    /**
     Intended for internal use only.
     */
    public void updateDataWithField(EMDocumentLabelsField emDocumentField, EMLinkedDocument document)
    {
    
        if (emDocumentField != null)
        {
            // Selected ids are turned into items. Ids that resolveItemById cannot resolve are
            // dropped, so the tag count can be smaller than the selection. A null field leaves the
            // button unchanged.
            ArrayList selectedItems = emDocumentField.getSelectedItems(document);
            ArrayList labelItems = new ArrayList();
            for (int i = 0; i < selectedItems.size(); i++)
            {
                EMDocumentLabelsFieldItem aField = emDocumentField.resolveItemById((String)selectedItems.get(i));
                if (aField != null) {
                    labelItems.add(aField);
                }
            }
            
            setLabelsItems(labelItems);
            // The view is refreshed after the tag views are replaced.
            update();
        }
    }

    public boolean setAlwaysTurnOffInteractionOpacity(boolean alwaysTurnOffInteractionOpacity)
    {
        _alwaysTurnOffInteractionOpacity = alwaysTurnOffInteractionOpacity;
        return alwaysTurnOffInteractionOpacity;
    }

    public boolean getAlwaysTurnOffInteractionOpacity()
    {
        return _alwaysTurnOffInteractionOpacity;
    }

    //takes care of setting up the view
    void toggleView(boolean shouldDisplayAsStandard)
    {
        // Acts only on a real mode change, so repeated calls with the same value keep the saved
        // padding intact.
        if (_displayAsStandardButton != shouldDisplayAsStandard)
        {
            _displayAsStandardButton = shouldDisplayAsStandard;
            if (shouldDisplayAsStandard)
            {
                setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));
                // The current edge padding is saved before the overrides are cleared, for use when
                // switching back.
                _prevLabelEdgePadding = getOverrideLabelEdgePadding();
                setOverrideIconLabelPadding(-1);
                setOverrideLabelEdgePadding(-1);
                turnOnHilightBackgroundView();
                changeButtonStyle(CPIconButtonStyle.STANDARD);
                setRestOpacity(getCurrentTheme().getDisabledOpacity());
                _focusBackgroundView.setIsHidden(true);
            }
            else
            {
                setOverrideLabelEdgePadding(_prevLabelEdgePadding);
                turnOffHilightBackgroundView();
                changeButtonStyle(CPIconButtonStyle.MINIMAL);
                setRestOpacity(1);
                _focusBackgroundView.setIsHidden(false);
                setText(null);
            }

            // Interaction opacity is turned off after each mode switch, because changeButtonStyle
            // runs first in both branches.
            if (getAlwaysTurnOffInteractionOpacity())
            {
                setSupportsInteractionOpacity(false);
            }

            if (_excessLabelButton != null)
            {
                // The "+N" button follows the mode: hidden in standard-button mode, visible again
                // in tag mode.
                _excessLabelButton.setIsHidden(_displayAsStandardButton);
            }
        }
    }

    /**
     Indicates whether the collection tag view is currently rendered as a standard button instead, the default being the text none.
     */
    public boolean getLayoutAsStandardButton()
    {
        return _displayAsStandardButton;
    }

    /**
     Indicates whether if the collection tag view is bound to an empty, empty tag collection, we should treat the element as a button.
     */
    public boolean setTreatEmptyAsStandardButton(boolean treatEmptyAsStandardButton)
    {
        _treatEmptyAsStandardButton = treatEmptyAsStandardButton;
        return treatEmptyAsStandardButton;
    }

    /**
     Indicates whether if the collection tag view is bound to an empty, empty tag collection, we should treat the element as a button.
     */
    public boolean getTreatEmptyAsStandardButton()
    {
        return _treatEmptyAsStandardButton;
    }

    // OVERRIDES
    public int getCalculatedWidth()
    {
        if (_displayAsStandardButton)
        {
            return super.getCalculatedWidth();
        }

        // In tag mode, the width is the value from the last calculateSizeToFit, and 0 before any
        // sizing.
        return _actualWidth;
    }

    //Returns the maximum size to fit all the tags.
    public int getCalculatedMaxWidth()
    {
        if (!_displayAsStandardButton)
        {
            // Example: tags of natural width 60 and 40, spacing 5 and edge padding 8 give 8 +
            // (60+5+8) + (40+5+8) = 134. Each tag adds its own edge padding, unlike _maxFitAll.
            int desiredTotal = getLabelEdgePadding();

            for (int i = 0; i < _labelViews.size(); i++)
            {
                EMDocumentLabelView labelView = (EMDocumentLabelView)_labelViews.get(i);
                labelView.resetView();
                labelView.calculateSizeToFit();

                desiredTotal = desiredTotal + labelView.getCalculatedWidth() + _itemSpacing + getLabelEdgePadding();
            }

            return desiredTotal;
        }
        else
        {
            return getCalculatedWidth();
        }
    }

    public void calculateSizeToFit(int maxWidth)
    {
        // The base sizing runs first in both modes. Only tag mode continues into the tag width
        // calculation.
        super.calculateSizeToFit();

        if (!_displayAsStandardButton)
        {
            int count = _labelViews.size();

            int updatedMaxWidth = maxWidth;
            // Total non-tag width: one spacing per tag plus one edge padding. For 2 tags, spacing
            // 5 and padding 8, that is 18.
            int itemSpacing = _itemSpacing * count + getLabelEdgePadding();

            _excessCount = 0;
            // Natural and minimum widths are measured only when the caches were cleared.
            // _actualSizes starts as a copy of the natural widths.
            if (_desiredSizes == null)
            {
                // First call
                _actualSizes = new ArrayList();
                _desiredSizes = new ArrayList();
                _minSizes = new ArrayList();
                _minFitAll = 0;
                _maxFitAll = 0;
                for (int i = 0; i < count; i++)
                {
                    EMDocumentLabelView label = (EMDocumentLabelView) _labelViews.get(i);
                    label.resetView();
                    label.calculateSizeToFit();
                    int desired = label.getCalculatedWidth();
                    _maxFitAll += desired;
                    _desiredSizes.add(new Integer(desired));
                    _actualSizes.add(new Integer(desired));
                    int min = Math.min(desired, _minItemSize);
                    _minSizes.add(new Integer(min));
                    _minFitAll += min;
                }
                _maxFitAll += itemSpacing;
                _minFitAll += itemSpacing;
            }

            // Three cases. If everything fits at natural size, the width is _maxFitAll, e.g. tags
            // 60 and 40 with 18 extra give 118. If only the minimums fit, the spare width is
            // shared out. If even the minimums do not fit, trailing tags are hidden.
            if (_maxFitAll > maxWidth)
            {
                if (_minFitAll > maxWidth)
                {
                    // Not all tags fit even at minimum size: reserve room for the "+N" button
                    int excessRemaining = updatedMaxWidth;

                    // Room reserved for the "+N" button: a density-scaled 30 plus spacing on both
                    // sides. It is taken off both the width budget and the running remainder.
                    int reserved = NativeUIUtility.utility().densify(30) + (_itemSpacing * 2);
                    updatedMaxWidth -= reserved;
                    excessRemaining -= reserved;

                    int lastItem = 0;
                    for (int i = 0; i < count; i++)
                    {
                        int minTag = ((Integer)_minSizes.get(i)).intValue() + _itemSpacing;
                        excessRemaining -= minTag;
                        // lastItem becomes the index of the first tag whose minimum width no
                        // longer fits, so tags from there on are counted as excess. The overshoot
                        // is added back so the remainder is what the shown tags can share.
                        if (excessRemaining < 0)
                        {
                            excessRemaining += minTag;
                            lastItem = i;
                            break;
                        }
                    }

                    // Whatever could not be handed to the shown tags is taken off the width, so
                    // _actualWidth covers only the space actually used plus the reservation.
                    excessRemaining = spreadExcessSizeToTags(lastItem, excessRemaining, lastItem, true);
                    updatedMaxWidth -= excessRemaining;
                    _actualWidth = updatedMaxWidth;
                    _excessCount = count - lastItem;
                }
                else
                {
                    // Spare width above all-minimum sizes is shared among every tag. The part no
                    // tag could absorb shrinks _actualWidth.
                    int excess = updatedMaxWidth - _minFitAll;
                    excess = spreadExcessSizeToTags(count, excess, count, true);
                    updatedMaxWidth -= excess;
                    _actualWidth = updatedMaxWidth;
                }
            }
            else
            {
                _actualWidth = _maxFitAll;
            }
        }
    }

    /**
     * Grows the first count tags toward their natural widths by splitting excessSize into
     * excessDistribution equal shares. On the first pass (minLimit) tags start from their
     * minimums, and on later passes from their current sizes. Example: natural widths [100, 40],
     * minimums [30, 30], excess 50, distribution 2 gives a share of 25. Tag 0 grows to 55, tag 1
     * fills to 40 using 10, leaving 15. One tag still had room, so a second pass gives it all 15
     * and tag 0 reaches 70. The remaining width, here 0, is returned.
     */
    int spreadExcessSizeToTags(int count, int excessSize, int excessDistribution, boolean minLimit)
    {
        // A zero distribution, as when no tag is shown, returns the excess untouched and avoids
        // dividing by zero.
        if (excessDistribution <= 0)
        {
            return excessSize;
        }

        int partialExcess = excessSize / excessDistribution;
        int attempts = 0;
        for (int i = 0; i < count; i++)
        {
            int desired = ((Integer)_desiredSizes.get(i)).intValue();
            int actual = minLimit ? ((Integer)_minSizes.get(i)).intValue() : ((Integer)_actualSizes.get(i)).intValue();
            int available = desired - actual;
            if (available > partialExcess)
            {
                attempts++;
                actual += partialExcess;
                _actualSizes.set(i, new Integer(actual));
                excessSize -= partialExcess;
            }
            else if (available > 0)
            {
                actual += available;
                _actualSizes.set(i, new Integer(actual));
                excessSize -= available;
            }
        }

        // Spread the remainder again over the tags that still have room.
        if (attempts > 0 && excessSize > attempts)
        {
            return spreadExcessSizeToTags(count, excessSize, attempts, false);
        }

        return excessSize;
    }

    protected void layoutButton(int width, int height)
    {
        if (_displayAsStandardButton)
        {
            super.layoutButton(width, height);
        }
        else
        {
            // Do not auto-resize if already same width
            if (_actualSizes == null || _lastMeasuredWidth != width)
            {
                // Force auto-resize
                _desiredSizes = null;
                calculateSizeToFit(width);
            }

            // Layout views
            int showCount = _labelsCount - _excessCount;
            int offsetX = getLabelEdgePadding() ;
            for (int i = 0; i < _labelsCount; i++)
            {
                EMDocumentLabelView label = (EMDocumentLabelView) _labelViews.get(i);
                if (i < showCount)
                {
                    label.setIsHidden(false);
                    int sizeW = ((Integer)_actualSizes.get(i)).intValue();
                    // The chosen size goes through the tag's own calculateActualWidth, and the
                    // result is used both to place the tag and to advance offsetX.
                    sizeW = label.calculateActualWidth(sizeW);
                    measureView(label, offsetX, 0, sizeW, height);
                    offsetX += sizeW + _itemSpacing;
                }
                else
                {
                    label.setIsHidden(true);
                }
            }

            if (_excessCount > 0)
            {
                if (_excessLabelButton == null)
                {
                    _excessLabelButton = new CPIconLabelButton(getContextId(), getSizingGuide().getName(), CPIconButtonStyle.STANDARD);
                    _excessLabelButton.setOverrideLabelEdgePadding(getCurrentTheme().getPadding10());
                    _excessLabelButton.addClickHandler(new PointExecutionBlock()
                                                       {
                                                           public void invoke(int i, int j)
                                                           {
                                                               showExcessTooptip();
                                                           }
                                                       }
                    );
                    addView(_excessLabelButton);
                }

                // Rebuilt whenever the hidden count changes, from the tail of _labels, which
                // matches the hidden tags.
                if (_excessLabels == null || _excessLabels.size() != _excessCount)
                {
                    _excessLabels = new ArrayList();
                    int last = _labels.size();
                    int first = last - _excessCount;
                    for (int i = first; i < last; i++)
                    {
                        _excessLabels.add(_labels.get(i));
                    }
                }

                _excessLabelButton.setIsHidden(false);
                _excessLabelButton.setText("+" + Integer.toString(_excessCount));
                _excessLabelButton.calculateSizeToFit();

                int adjustment = getCurrentTheme().getPadding3();

                int sizeH = _excessLabelButton.getCalculatedHeight();
                // The "+N" button is pulled back by a small theme padding into the gap after the
                // last tag, and centred vertically. For example, height 40 and button height 24
                // give a y of 8.
                int originX = offsetX - adjustment;
                int originY = (height - sizeH) / 2;

                measureView(_excessLabelButton, originX, originY, _excessLabelButton.getCalculatedWidth(), sizeH);

                offsetX = originX + _excessLabelButton.getCalculatedWidth() + _itemSpacing;
            }
            else if (_excessLabelButton != null)
            {
                _excessLabelButton.setIsHidden(true);
            }

            // The focus background spans from the left edge to just past the last tag or "+N"
            // button, not the full button width.
            measureView(_focusBackgroundView, 0, 0, offsetX, height);

            _lastMeasuredWidth = width;
        }
    }

    protected void applyFocusStyling()
    {
        super.applyFocusStyling();
        // The border goes on the custom background only in tag mode. In standard-button mode the
        // built-in highlight is on instead.
        if (!getLayoutAsStandardButton())
        {
            _focusBackgroundView.setBorderWidth(getFocusBorderWidth());
            _focusBackgroundView.setBorderColor(getCurrentTheme().getAccentColor().getNative());
        }
    }

    protected void clearFocusStyling()
    {
        super.clearFocusStyling();
        //Clear the background view's border
        if (!getLayoutAsStandardButton())
        {
            _focusBackgroundView.setBorderWidth(0);
            _focusBackgroundView.setBorderColor(CPTheme.clearColor().getNative());
        }
    }

    // PRIVATE IMPLEMENTATION

    void showExcessTooptip()
    {
        // The tooltip opens above the "+N" button and lists the hidden labels gathered during
        // layout.
        EMDocumentLabelsButtonTooptip.show(_excessLabelButton, CPPopupPosition.ABOVE, _excessLabels, getSizingGuide().getName());
    }

    public void unload()
    {
        super.unload();
        // Each tag view is unloaded along with this button.
        for (int i = 0; i < _labelViews.size(); i++)
        {
            EMDocumentLabelView label = (EMDocumentLabelView)_labelViews.get(i);
            label.unload();
        }
    }
}
