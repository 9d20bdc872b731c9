/*
 * Shows the currently selected document labels as wrapped rows of tag views, with a clear-all
 * button on the right, a placeholder when nothing is selected, and a link that reveals labels
 * beyond the second row. The owner passes the selection to selectionUpdated, which rebuilds the
 * label views and marks the cached height dirty. calculateHeightForWidth runs
 * calculateAndLayoutLabels in measure-only mode to count rows and hidden items. sizeChanged runs
 * it again with layout on, reusing the label height and row count from that measure pass. Removals
 * are not applied here but reported by id through the removal callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentLabelsPickerSelectionView extends CPViewBase {

    /**
     * Height cached by calculateHeightForWidth and returned unchanged until the view is dirty or
     * the width changes.
     */
    int _desiredH = 0;
    /**
     * Height of the most recently measured label; every row is assumed to be this tall, and
     * sizeChanged also uses it to centre the clear button on the first row.
     */
    int _labelH = 0;

    CPGridViewItemCell _nothingSelectedLabel;
    CPIconButton _clearButton;
    CPIconLabelButton _showMoreButton;
    ArrayList _labelViews;
    String _sizingGuide;
    ExecutionBlock _sizeUpdatedBlock;
    ObjectBlock _itemsRemovedBlock;
    ArrayList _selectedItems;
    int _padding;
    int _clearOuterPadding;
    int _itemSpacing;
    int _lastWidth;
    /**
     * Set by selectionUpdated and showMoreClicked so the next height request recomputes even at
     * the same width.
     */
    boolean _isDirty;
    /**
     * Rows counted by the last measure pass; stays at 2 or fewer while not all items are shown.
     */
    int _rowCount;
    /**
     * Only showMoreClicked sets this and nothing here clears it, so once expanded the view stays
     * expanded for later selections.
     */
    boolean _showAllItems;
    /**
     * Number of labels past the second row, set during the measure pass and used for the show-more
     * text and the height.
     */
    int _itemsHidden;

    public EMDocumentLabelsPickerSelectionView(String contextId, String sizingGuide, ExecutionBlock sizeUpdatedBlock, ObjectBlock itemRemovedBlock) {
        super(contextId);

        _sizingGuide = sizingGuide;
        _sizeUpdatedBlock = sizeUpdatedBlock;
        _itemsRemovedBlock = itemRemovedBlock;
        _padding = this.getCurrentTheme().getPadding10();
        _clearOuterPadding= this.getCurrentTheme().getPadding3();
        _itemSpacing = this.getCurrentTheme().getPadding5();
        _isDirty = true;
        _labelViews = new ArrayList();

        _nothingSelectedLabel = new CPGridViewItemCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "x");
        _nothingSelectedLabel.setCornerRadius(0);
        _nothingSelectedLabel.disable();
        _nothingSelectedLabel.getTextLabel().setTextAlignment(17);
        _nothingSelectedLabel.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
        _nothingSelectedLabel.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nothingSelected));
        this.addView(_nothingSelectedLabel);

        _clearButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _clearButton.setIcon(EMIcons.icons().getCloseCircleIcon(this.getContextId()));
        _clearButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearAll), null);
        _clearButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                unselectAll();
            }
        });
        this.addView(_clearButton);

        _showMoreButton = new CPIconLabelButton(this.getContextId(), _sizingGuide, CPIconButtonStyle.LINK);
        _showMoreButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.showMore));
        _showMoreButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                showMoreClicked();
            }
        });
        // The link starts disabled; calculateHeightForWidth enables it once a second row has
        // hidden labels.
        _showMoreButton.disable();
        this.addView(_showMoreButton);
    }

    /**
     * Clearing the hidden count and marking dirty forces a full recompute, and the size callback
     * lets the owner ask for the new height.
     */
    void showMoreClicked() {
        _showAllItems = true;
        _itemsHidden = 0;
        _isDirty = true;

        if (_sizeUpdatedBlock != null) {
            _sizeUpdatedBlock.invoke();
        }
    }

    /**
     * Old label views are removed and unloaded before new ones are built, one per selected item in
     * list order, so _labelViews index i matches selected item i; selectedItems must not be null.
     */
    public void selectionUpdated(ArrayList selectedItems) {
        _isDirty = true;
        _selectedItems = selectedItems;

        for (int i = 0; i < _labelViews.size(); i++) {
            EMDocumentLabelView lv = (EMDocumentLabelView)_labelViews.get(i);
            this.removeView(lv);
            lv.unload();
        }

        _labelViews = new ArrayList();
        for (int i = 0; i < _selectedItems.size(); i++) {
            EMDocumentLabelView lv = new EMDocumentLabelView(this.getContextId(), _sizingGuide);
            lv.updateDocumentItem((EMDocumentLabelsFieldItem)_selectedItems.get(i));
            // Clicking a label reports the string it passes as a single id to remove.
            lv.addItemClickedHandler(new StringBlock() {
                @Override
                public void invoke(String value) {
                    unselectItem(value);
                }
            });
            lv.setHoleIcon(EMIcons.icons().getCloseCircleIcon(this.getContextId()));
            this.addView(lv);
            _labelViews.add(lv);
        }
    }

    /**
     * Collects the identifier of every selected item; it reads _selectedItems, so it relies on
     * selectionUpdated having run.
     */
    void unselectAll() {
        ArrayList result = new ArrayList();

        for (int i = 0; i < _selectedItems.size(); i++) {
            EMDocumentLabelsFieldItem item = (EMDocumentLabelsFieldItem)_selectedItems.get(i);
            result.add(item.getIdentifier());
        }

        this.unselectItems(result);
    }

    void unselectItem(String itemId) {
        ArrayList result = new ArrayList();
        result.add(itemId);
        this.unselectItems(result);
    }

    /**
     * Only forwards the ids to the removal callback; the shown labels change when the owner calls
     * selectionUpdated with the new list.
     */
    void unselectItems(ArrayList ids) {
        if (_itemsRemovedBlock != null) {
            _itemsRemovedBlock.invoke(ids);
        }
    }

    @Override
    public int calculateHeightForWidth(int width) {
        // Recomputes only when dirty or the width differs from the last call; otherwise the cached
        // height is returned.
        if (_isDirty || _lastWidth != width) {
            _lastWidth = width;
            _isDirty = false;

            int dh = 0;
            if (_selectedItems == null || _selectedItems.size() == 0) {
                dh = NativeUIUtility.utility().densify(45);
            } else {
                // Reset before measuring so a count from an earlier width does not linger when
                // everything now fits.
                _itemsHidden = 0;

                // calculate how many rows we have, and assign items their widths
                _rowCount = this.calculateAndLayoutLabels(width, false);
                // A single row, like an empty selection, uses the fixed densified height of 45.
                if (_rowCount == 1) {
                    dh = NativeUIUtility.utility().densify(45);
                } else {
                    // Top and bottom padding by default; with the link shown, its size replaces
                    // the bottom padding. Example: two rows of labels 30 high, spacing 5, padding
                    // 10 and a link size of 20 give 30*2 + 5 + 20 + 10 = 95.
                    int space = _padding * 2;
                    int extra = 0;

                    if (_rowCount == 2 && _itemsHidden > 0) {
                        if (!_showAllItems) {
                            extra = _showMoreButton.getSizingGuide().getSize();
                            space = _padding;
                        }

                        _showMoreButton.enable();
                    }

                    dh = _labelH * _rowCount + _itemSpacing * (_rowCount - 1) + extra + space;
                }
            }

            this.triggerSizeChanged();
            _desiredH = dh;
        }

        return _desiredH;
    }

    /**
     * Packs labels left to right into rows and returns the row count; with performLayout false it
     * only measures, with true it also positions each finished row through layoutRow. In both
     * modes it updates _labelH, _itemsHidden, the show-more text and label visibility.
     */
    int calculateAndLayoutLabels(int width, boolean performLayout) {
        int x = _padding;
        int y = _padding;

        // reduce the width on the right for the clear button
        width -= _clearButton.getSizingGuide().getSize();
        // Also reserves padding and outer padding beside the clear button; for example width 400,
        // a 24 button, padding 10 and outer padding 3 leave 363, so halfWidth is 181.
        width -= _padding;
        width -= _clearOuterPadding;

        int rowWidth = 0;
        int rowOffset = 0;
        int row = 1;
        // A label wraps only when the space left is smaller than both its own width plus spacing
        // and the minimum tag size plus spacing, so a narrow label can still squeeze in.
        int minLabelWidthWithSpacing = this.getCurrentTheme().getMinTagSize() + _itemSpacing;
        int compactLabels = 0;
        int halfWidth = width / 2;

        int count = _labelViews.size();
        for (int i = 0; i < count; i++) {
            EMDocumentLabelView lv = (EMDocumentLabelView)_labelViews.get(i);
            lv.setIsHidden(false);

            lv.calculateSizeToFit();
            _labelH = lv.getCalculatedHeight();
            int w = lv.getCalculatedWidth();

            // do we need to go to a new row?
            if (rowOffset > 1 && (width - rowWidth) < Math.min(w + _itemSpacing, minLabelWidthWithSpacing)) {
                // need to go to the next line
                if (performLayout) {
                    // Wrapping is only considered once the row already holds two labels; the
                    // closed row ends just before label i, so i is the end index and the unused
                    // width becomes extra space.
                    this.layoutRow(x, y, i, (width - rowWidth), rowOffset, compactLabels, halfWidth);
                }

                y += _labelH;
                y += _itemSpacing;

                rowOffset = 0;
                x = _padding;
                rowWidth = 0;
                compactLabels = 0;

                if (i < count) {
                    // do we need to stop at 2 rows?
                    if (!_showAllItems && row == 2) {
                        // ok - this needs to be the show more label's line. we're done here
                        _itemsHidden = count - i;
                        // With row 2 full and labels left, the rest are hidden and counted and the
                        // loop stops, so row stays 2 and no third row is laid out.
                        _showMoreButton.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.showXMore), Integer.toString(_itemsHidden)));
                        for (int j = i; j < count; j++) {
                            ((EMDocumentLabelView)_labelViews.get(j)).setIsHidden(true);
                        }
                        break;
                    }
                    row++;
                }
            }

            // A final label that starts a row is measured on its own, capped at the full row
            // width, instead of going through layoutRow.
            if (i == count - 1 && rowOffset == 0) {
                // the last label is alone on its row
                if (w >= width) {
                    w = width;
                }

                if (performLayout) {
                    this.measureView(lv, x, y, w, _labelH);
                }
            } else {
                // add another label on this line
                int increment = w + _itemSpacing;
                // Labels narrower than half the row count as compact; wider ones book only
                // halfWidth, so two wide labels can share a row and are trimmed later. With
                // halfWidth 181 and spacing 5, a 100 label adds 105 and a 250 label adds 181.
                if (increment < halfWidth) {
                    compactLabels++;
                } else {
                    increment = halfWidth;
                }

                rowWidth += increment;
                rowOffset++;

                // The last row is flushed here since no later label triggers a wrap.
                if (performLayout && i == count - 1) {
                    this.layoutRow(x, y, i + 1, (width - rowWidth), rowOffset, compactLabels, halfWidth);
                }
            }
        }

        return row;
    }

    /**
     * Places the rowOffset labels ending before idx, starting at x and sharing the row's unused
     * width. If every label is compact, all the extra space goes to the last one; otherwise it is
     * split evenly across the wide labels.
     */
    void layoutRow(int x, int y, int idx, int extraSpace, int rowOffset, int compactLabels, int halfWidth) {
        int startIdx = idx - (rowOffset);

        // check if we have only compact labels
        boolean doEqualSpace = rowOffset == compactLabels;
        if (!doEqualSpace) {
            extraSpace = extraSpace / (rowOffset - compactLabels);
        }

        // Width a wide label could have had but did not need, plus rounding left by
        // calculateActualWidth; it goes to the last label when the row has wide labels.
        int carry = 0;

        // add to all the labels
        for (int i = 0; i < rowOffset; i++) {
            EMDocumentLabelView lv = (EMDocumentLabelView)_labelViews.get(startIdx + i);
            int w = lv.getCalculatedWidth();

            // wide labels are capped at half the row plus their share of the extra space
            if (w > halfWidth) {
                // Example: halfWidth 181 and extraSpace 40 cut a 300 label to 221, while a 200
                // label keeps 200 and adds 21 to carry.
                int expanded = halfWidth + extraSpace;
                if (expanded < w) {
                    w = expanded;
                } else {
                    carry += expanded - w;
                }
            }

            if (i == rowOffset - 1) {
                if (doEqualSpace) {
                    w += extraSpace;
                } else {
                    w += carry;
                }
            }

            // The label may return a width other than the one asked for; the difference goes into
            // carry.
            int actualWidth = lv.calculateActualWidth(w);
            carry += w - actualWidth;

            this.measureView(lv, x, y, actualWidth, _labelH);
            x += actualWidth;
            x += _itemSpacing;
        }
    }

    @Override
    public void sizeChanged(int width, int height) {
        // Relies on _labelH and _rowCount from an earlier calculateHeightForWidth call.
        super.sizeChanged(width, height);

        if (_selectedItems == null || _selectedItems.size() == 0) {
            _nothingSelectedLabel.setIsHidden(false);
            this.measureView(_nothingSelectedLabel, 0, 0, width, height);
            _clearButton.setIsHidden(true);
            _showMoreButton.setIsHidden(true);
        } else {
            _nothingSelectedLabel.setIsHidden(true);
            _clearButton.setIsHidden(false);

            int iconSize = _clearButton.getSizingGuide().getSize();
            // The clear button sits at the right edge, centred vertically on the first row of
            // labels.
            this.measureView(_clearButton, width - _clearOuterPadding - iconSize, _padding + (_labelH - iconSize) / 2, iconSize, iconSize);

            // lay out the labels
            this.calculateAndLayoutLabels(width, true);

            // The link goes at the bottom, in the space calculateHeightForWidth added for it.
            if (_rowCount == 2 && _itemsHidden > 0 && !_showAllItems) {
                // we need to render the show more button
                _showMoreButton.setIsHidden(false);
                _showMoreButton.calculateSizeToFit();
                int sh = _showMoreButton.getCalculatedHeight();

                this.measureView(_showMoreButton, _padding, height - sh, _showMoreButton.getCalculatedWidth(), sh);
            } else {
                _showMoreButton.setIsHidden(true);
            }
        }
    }

}
