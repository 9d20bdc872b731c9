/*
 * Lets the user drop SVG files and turns each one into an SPEvoPathIconInfo, which is shown as an
 * extra-large cell in a one-column grid. It can also copy the code generated for all of them to
 * the clipboard. Dropped files come in through the drop handler's callback and reach
 * filesReceived. Both filesReceived and clearData change _data, refresh the grid through the
 * data-source helper, and then call ensureStates. ensureStates switches between the drop prompt
 * (when the list is empty) and the grid with its Clear and Copy Code buttons, then triggers the
 * size change that sizeChanged lays out.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoPathIconUtilityNavigationView extends EMPrimaryNavigationViewBase {
    CPLabel _dropSvgsLabel;
    CPGridView _gridView;
    CPButtonAreaView _buttonArea;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    ArrayList _data;
    SPEvoPathIconUtilityDropHandler _dropHandler;

    /**
     * The list being empty is the only thing that picks the mode, so the prompt and the grid plus
     * buttons are never visible together.
     */
    public void ensureStates() {
        boolean isPreEditMode;
        if (_data.size() == 0) {
            isPreEditMode = true;
        }
        else {
            isPreEditMode = false;
        }

        _dropSvgsLabel.setIsHidden(!isPreEditMode);

        _gridView.setIsHidden(isPreEditMode);
        _buttonArea.setIsHidden(isPreEditMode);

        this.triggerSizeChanged();
    }

    private SPEvoPathIconUtilityIconCell createCell(String identifier) {
        return new SPEvoPathIconUtilityIconCell(CPTheme.itemGuideStyleExtraLarge, identifier);
    }

    /**
     * Each list entry is cast to CPFile, so anything else in the list throws. New icons are
     * appended after the ones already there rather than replacing them.
     */
    private void filesReceived(ArrayList files) {
        for (int i = 0; i < files.size(); i++) {
            _data.add(new SPEvoPathIconInfo((CPFile)files.get(i)));
        }
        _dsh.setData(_data);
        _dsh.invalidateData();
        _gridView.updateData(true);

        this.ensureStates();
    }

    private void clearData() {
        _data.clear();
        _dsh.invalidateData();
        _gridView.updateData(true);

        this.ensureStates();
    }

    /**
     * Each generated snippet is followed by a blank line. With no data, an empty string is copied.
     */
    private void copyCode() {
        String allText = "";
        for (int i = 0; i < _data.size(); i++) {
            String code = ((SPEvoPathIconInfo)_data.get(i)).generateCode();
            allText += code + "\n\n";
        }

        NativeUIUtility.utility().copyTextToClipboard(allText);
    }

    public SPEvoPathIconUtilityNavigationView(EMPrimaryNavigationViewItem navigationViewItem) {
        super(navigationViewItem);

        this._dropSvgsLabel = new CPLabel();
        this._dropSvgsLabel.setText("Drop SVGs Here.");
        this._dropSvgsLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getBoldFont());
        this._dropSvgsLabel.setTextWrapping(true);
        // centered horizontally and vertically
        this._dropSvgsLabel.setGravity(17);
        this.addView(this._dropSvgsLabel);

        this._gridView = new CPGridView();
        this._gridView.rowHeight = NativeUIUtility.utility().densify(400);
        this._gridView.headerHeight = 0;
        this.addView(this._gridView);

        this._buttonArea = new CPButtonAreaView();
        this._buttonArea.addCenterButton(null, "Clear", new PointExecutionBlock() {
            @Override
            public void invoke(int val1, int val2) {
                clearData();
            }
        }, CPIconButtonStyle.BORDERED);
        this._buttonArea.addCenterButton(null, "Copy Code", new PointExecutionBlock() {
            @Override
            public void invoke(int val1, int val2) {
                copyCode();
            }
        }, CPIconButtonStyle.BORDERED);
        this.addView(this._buttonArea);

        CPGridViewColumnDefinition col1 = new CPGridViewColumnDefinition(null, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String identifier) {
                return createCell(identifier);
            }
        });
        this._dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(col1);

        this._gridView.setDataSource(this._dsh);

        // Must be created before ensureStates below runs, because that method reads its size.
        this._data = new ArrayList();

        this._dropHandler = new SPEvoPathIconUtilityDropHandler(new ListBlock() {
            @Override
            public void invoke(ArrayList val) {
                filesReceived(val);
            }
        });

        this.registerExternalDropTargetView("Drop SVG Here", _dropHandler);

        this.ensureStates();
    }

    /**
     * The label is centred vertically; for example, h=600 and labelH=40 give y=280. The grid takes
     * everything above the button area: with buttonsH=60 the grid spans 0–540 and the buttons
     * start at 540. Both are laid out even while hidden.
     */
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w,h);

        int padding = ThemeManager.theme().getDisplayAreaPadding();

        int avail = w - (padding * 2);

        this._dropSvgsLabel.calculateSizeToFit(avail);

        int labelH = this._dropSvgsLabel.getCalculatedHeight();

        this.measureView(this._dropSvgsLabel, padding, (h / 2) - (labelH / 2), avail, labelH, 1.0);

        int buttonsH = this._buttonArea.getCalculatedHeight(w);

        this.measureView(this._gridView, 0, 0, w, (h - buttonsH), 1.0);
        this.measureView(this._buttonArea, 0, (h - buttonsH), w, buttonsH, 1.0);
    }
}
