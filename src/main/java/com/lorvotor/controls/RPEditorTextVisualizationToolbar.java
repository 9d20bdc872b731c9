/*
 * Builds a toolbar for a text-box widget with two buttons, one for font size and one for
 * alignment, both reading and writing the TextBoxDataSpec held by the widget. Clicking a button
 * opens a popup list with one item per enum value, and the item matching the current value is
 * marked selected. Choosing an item writes the new value into the data spec, refreshes that
 * button's text or icon, and calls settingsUpdated, which runs the caller's update block and lays
 * the toolbar out again. Every read and write casts the widget's data spec to TextBoxDataSpec, so
 * a widget with any other data spec type makes these calls throw ClassCastException.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardFontSizeType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTextAlignment;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class RPEditorTextVisualizationToolbar extends CPView {

    /**
     * The toolbar keeps no copy of the font size or alignment; every read goes back to this
     * widget's data spec, and every choice changes that data spec in place.
     */
    Widget _widget;
    /**
     * Run after each choice made from a popup. It may be null, and then settingsUpdated neither
     * calls back nor triggers a re-layout.
     */
    ExecutionBlock _updateBlock;

    /**
     * Kept as fields because the popup selection callbacks change this button's text and
     * sizeChanged measures it.
     */
    CPIconLabelButton _fontSizeButton;
    CPIconButton _alignmentButton;

    public RPEditorTextVisualizationToolbar(
            Widget widget,
            ExecutionBlock updateBlock) {
        this._widget = widget;
        this._updateBlock = updateBlock;

        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        // Both buttons use the medium guide style from getSizingGuide, and sizeChanged reads each
        // button's guide size back to set its height.
        _fontSizeButton = new CPIconLabelButton(getSizingGuide(), CPIconButtonStyle.STANDARD,
                true);
        // The label is the localized text size string, a colon and the localized name of the
        // current size. The serialized enum string is used as the localization key, and the
        // selection callback rebuilds the label in this same format.
        _fontSizeButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.textSize) + ": " +
                NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeFontSizeType(getCurrentFontSize())));
        _fontSizeButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int left, int top) {
                fontSizeClicked();
            }
        });

        addView(_fontSizeButton);

        _alignmentButton = new CPIconButton(getSizingGuide(), CPIconButtonStyle.STANDARD,
                true);
        // The initial icon shows the alignment already stored in the data spec.
        _alignmentButton.setIcon(getAlignmentIcon(getCurrentAlignment()));
        _alignmentButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int left, int top) {
                alignButtonClicked();
            }
        });

        addView(_alignmentButton);
    }

    private DashboardTextAlignment getCurrentAlignment() {
        return ((TextBoxDataSpec) _widget.getDataSpec()).getAlignment();
    }

    private DashboardFontSizeType getCurrentFontSize() {
        return ((TextBoxDataSpec) _widget.getDataSpec()).getFontSize();
    }

    /**
     * RIGHT and CENTER each get their own icon; any other value, LEFT or null included, falls
     * through to the left-align icon.
     */
    private PathIcon getAlignmentIcon(DashboardTextAlignment textAlignment) {
        if (textAlignment == DashboardTextAlignment.RIGHT) {
            return EMIcons.icons().getAlignRightIcon();
        } else if (textAlignment == DashboardTextAlignment.CENTER) {
            return EMIcons.icons().getAlignCenterIcon();
        }
        return EMIcons.icons().getAlignLeftIcon();
    }

    /**
     * Offers LEFT, CENTER and RIGHT in that order, each with its own icon, and marks the one equal
     * to the stored alignment. The list is anchored to the alignment button.
     */
    private void alignButtonClicked() {
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();

        items.add(createItemForTextAlignmentType(DashboardTextAlignment.LEFT,
                getAlignmentIcon(DashboardTextAlignment.LEFT),
                getCurrentAlignment() == DashboardTextAlignment.LEFT));
        items.add(createItemForTextAlignmentType(DashboardTextAlignment.CENTER,
                getAlignmentIcon(DashboardTextAlignment.CENTER),
                getCurrentAlignment() == DashboardTextAlignment.CENTER));
        items.add(createItemForTextAlignmentType(DashboardTextAlignment.RIGHT,
                getAlignmentIcon(DashboardTextAlignment.RIGHT),
                getCurrentAlignment() == DashboardTextAlignment.RIGHT));

        CPPopupManager.showList(_alignmentButton, items, null);
    }

    /**
     * Offers SMALL, MEDIUM and LARGE without icons. If the stored size is none of these, for
     * example null, no item is marked selected.
     */
    private void fontSizeClicked() {
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();

        items.add(createItemForFontSizeType(DashboardFontSizeType.SMALL,
                null,
                getCurrentFontSize() == DashboardFontSizeType.SMALL));
        items.add(createItemForFontSizeType(DashboardFontSizeType.MEDIUM,
                null,
                getCurrentFontSize() == DashboardFontSizeType.MEDIUM));
        items.add(createItemForFontSizeType(DashboardFontSizeType.LARGE,
                null,
                getCurrentFontSize() == DashboardFontSizeType.LARGE));

        CPPopupManager.showList(_fontSizeButton, items, null);
    }

    /**
     * The serialized enum string is used twice: localized, it becomes the item's visible text, and
     * as the item's value it comes back to the callback as chartTypeObj to be read back into the
     * enum. writeFontSizeType and readFontSizeType must therefore round-trip, or the size that
     * gets set will differ from the one shown.
     */
    private CPPopupListItem createItemForFontSizeType(DashboardFontSizeType fontSizeType, PathIcon icon, boolean selected) {
        String fontSizeTypeKey = DashboardEnumSerialization.writeFontSizeType(fontSizeType);
        CPPopupListItem item = new CPPopupListItem(icon, 0,
                NativeEMLocalizeUtil.localize(fontSizeTypeKey),
                selected, fontSizeTypeKey, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object chartTypeObj) {
                DashboardFontSizeType fontSizeType =
                        DashboardEnumDeserialization.readFontSizeType((String) chartTypeObj);
                ((TextBoxDataSpec) _widget.getDataSpec()).setFontSize(fontSizeType);
                // The label's length changes with the size name. This is why the re-layout from
                // settingsUpdated matters: sizeChanged fits the font button to its text and places
                // the alignment button right after it.
                _fontSizeButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.textSize) + ": " +
                        NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeFontSizeType(fontSizeType)));
                _fontSizeButton.update();
                settingsUpdated();
                return true;
            }
        });

        return item;
    }

    /**
     * Follows the same key round-trip as the font size items. The chosen alignment is also passed
     * through getAlignmentIcon to give the button its new icon.
     */
    private CPPopupListItem createItemForTextAlignmentType(DashboardTextAlignment alignment, PathIcon icon, boolean selected) {
        String alignTypeKey = DashboardEnumSerialization.writeTextAlignment(alignment);
        CPPopupListItem item = new CPPopupListItem(icon, 0,
                NativeEMLocalizeUtil.localize(alignTypeKey),
                selected, alignTypeKey, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object chartTypeObj) {
                DashboardTextAlignment align =
                        DashboardEnumDeserialization.readTextAlignment((String) chartTypeObj);
                ((TextBoxDataSpec) _widget.getDataSpec()).setAlignment(align);
                _alignmentButton.setIcon(getAlignmentIcon(align));
                _alignmentButton.update();
                settingsUpdated();
                return true;
            }
        });

        return item;
    }

    /**
     * The update block runs before the re-layout. With a null block both steps are skipped, even
     * though the data spec has already been changed.
     */
    private void settingsUpdated() {
        if (_updateBlock != null) {
            _updateBlock.invoke();
            triggerSizeChanged();
        }
    }

    /**
     * Places both buttons in one row starting at the theme padding. The font button is fitted to
     * its text, and the alignment button is a square of its guide size placed right after it with
     * no gap. Each button is centred vertically: for example, a height of 44 and a guide size of
     * 32 give a top of (44 - 32) / 2 = 6.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int padding = ThemeManager.theme().getDisplayAreaPadding();
        int iconSizingGuideSize = _alignmentButton.getSizingGuide().getSize();
        int buttonSizingGuideSize = _fontSizeButton.getSizingGuide().getSize();

        // This must run before both measureView calls, because they read getCalculatedWidth for
        // the font button's width and for the alignment button's x position.
        _fontSizeButton.calculateSizeToFit();

        measureView(_fontSizeButton, padding, (height - buttonSizingGuideSize) / 2,
                _fontSizeButton.getCalculatedWidth(), buttonSizingGuideSize);
        measureView(_alignmentButton, padding + _fontSizeButton.getCalculatedWidth(), (height - iconSizingGuideSize) / 2,
                iconSizingGuideSize, iconSizingGuideSize);
    }

    /**
     * The toolbar's height is the theme's large hit size, whatever its contents.
     */
    @Override
    public int getCalculatedHeight() {
        return ThemeManager.theme().getLargeHitSize();
    }

    private String getSizingGuide() {
        return CPTheme.buttonGuideStyleMedium;
    }
}
