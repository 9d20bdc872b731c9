/*
 * Base for a filter button that shows its selected values compactly. Up to two value icons sit
 * after the button's own icon, extra values collapse into a "+N" label, and the tooltip lists each
 * value's title on its own line. setValues sets the count, icons, visibility and text.
 * calculateSizeToFit must run after it, because getCalculatedWidth only returns the cached width.
 * layoutButton places the views in the same order in which the width adds them, and subclasses
 * supply each value's icon and title.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RVCatalogFilterPickerButtonBase extends CPIconLabelButton {
    /**
     * _itemCount holds the number of values from the last setValues call, and _mcw caches the
     * width computed by calculateSizeToFit.
     */
    int _itemCount;
    int _mcw;
    CPIIconLabelPillButton _icon1, _icon2;

    public RVCatalogFilterPickerButtonBase(String styleName) {
        super(styleName, CPIconButtonStyle.STANDARD, true);

        // Both value icons are disabled but keep full opacity and the clickable cursor. Their
        // paddings are zeroed, so the spacing comes from this button's icon-label padding.
        _icon1 = new CPIIconLabelPillButton(styleName);
        _icon1.disable();
        _icon1.setIgnoreDisabledOpacity(true);
        _icon1.setCursor(CPCursors.CLICKABLE);
        _icon1.setIconOnlyLeftEdgePadding(0);
        _icon1.setOverrideLabelEdgePadding(0);
        _icon1.setOverrideIconLabelPadding(0);
        addView(_icon1);

        _icon2 = new CPIIconLabelPillButton(styleName);
        _icon2.disable();
        _icon2.setIgnoreDisabledOpacity(true);
        _icon2.setCursor(CPCursors.CLICKABLE);
        _icon2.setIconOnlyLeftEdgePadding(0);
        _icon2.setOverrideLabelEdgePadding(0);
        _icon2.setOverrideIconLabelPadding(0);
        addView(_icon2);
    }

    public void setValues(ArrayList values) {
        // A null list counts as empty. The text is cleared and full opacity restored first, so
        // nothing is left over from a previous call.
        int count = values == null ? 0 : values.size();
        setRestOpacity(1);

        _itemCount = count;
        setText(null);

        if (count == 0) {
            // With nothing selected, the button dims to the theme's disabled opacity and the first
            // icon is cleared.
            setRestOpacity(ThemeManager.theme().getDisabledOpacity());
            updateHiddentStates(false, false, true);
            _icon1.setIcon(null);
            _icon1.update();
        } else if (count == 1) {
            updateHiddentStates(false, false, true);
            String v1 = (String)values.get(0);
            updateIcon(_icon1, v1);
        } else {
            // With getMinCount of 2 and five values, minCount is 2, both icons show the first two
            // values, and the text reads "+3". With exactly two values there is no text.
            int minCount = Math.min(count, getMinCount());

            String v1 = (String)values.get(0);
            updateIcon(_icon1, v1);

            boolean hideIcon2 = true;
            if (count >= getMinCount()) {
                String v2 = (String)values.get(1);
                updateIcon(_icon2, v2);
                hideIcon2 = false;
            }

            if (count > minCount) {
                updateHiddentStates(false, false, false);
                setText(CPStringUtility.updateStringWithParams("+%1", Integer.toString(count - minCount)));
            } else {
                updateHiddentStates(true, false, hideIcon2);

            }
        }

        // Titles are joined by newlines, so two values give "titleA\ntitleB". The tooltip is null
        // when there are no values.
        String s = null;
        if (count > 0) {
            s = "";
            for (int i=0; i<count; i++) {
                String item = (String)values.get(i);
                s+= getTitleForValue(item);
                if (i != count - 1) { // not last
                    s+= "\n";
                }
            }
        }

        setTooltip(s, null);
    }

    protected void updateIcon(CPIIconLabelPillButton icon, String value) {
        icon.setIcon(getIconForValue(value));
        icon.update();
    }

    protected abstract PathIcon getIconForValue(String value1);
    protected abstract String getTitleForValue(String value1);

    /**
     * Number of value icons shown before the remaining values collapse into the "+N" label.
     */
    protected int getMinCount() {
        return 2;
    }

    private void updateHiddentStates(boolean count, boolean icon1Hidden, boolean icon2Hidden) {
        _icon1.setIsHidden(icon1Hidden);
        _icon2.setIsHidden(icon2Hidden);
    }

    @Override
    protected void layoutButton(int forItemWidth, int forItemHeight) {

            // The second icon and the "+N" label are placed under the same count conditions that
            // setValues uses. The first icon is placed even when there are no values.
            int minCount = Math.min(_itemCount, getMinCount());

            int is = getIconSize();

            int xOffset = getIconEdgePadding();

            int iw = layoutStatusIcon(getIconView(), xOffset, forItemHeight);
            xOffset += iw;xOffset += getIconLabelPadding();
            int i1w = layoutStatusIcon(_icon1, xOffset, forItemHeight);
            xOffset += i1w; xOffset += getIconLabelPadding();

            if (minCount >= getMinCount()) {
                int i2w = layoutStatusIcon(_icon2, xOffset, forItemHeight);
                xOffset += i2w; xOffset += getIconLabelPadding();
            }

            if (_itemCount > minCount) {
                // "+N" label for the values that have no icon shown
                getLabel().calculateSizeToFit();
                int w = getLabel().getCalculatedWidth();
                int h = getLabel().getCalculatedHeight();
                measureView(getLabel(), xOffset, (forItemHeight / 2) - (h / 2), w, h, resolveOpacity(getRestOpacity(), true));

                xOffset += w; xOffset += getIconLabelPadding();
            }

            if (getHasDropDown()) {
                int d = getDropDownSize();
                layoutDropDown(xOffset, (forItemHeight / 2) - (d / 2), forItemHeight);
            }

        }

    /**
     * Sizes the view to fit, centers it vertically at xOffset, and returns its width so the caller
     * can advance the offset.
     */
    protected int layoutStatusIcon(CPViewBase view, int xOffset, int forItemHeight) {
        view.calculateSizeToFit();
        int w = view.getCalculatedWidth();
        int h = view.getCalculatedHeight();
        measureView(view, xOffset, (forItemHeight / 2) - (h / 2), w, h, resolveOpacity(getRestOpacity(), true));
        return w;
    }

    /**
     * Total width is the edge padding on both sides, the main icon plus padding, the visible icons,
     * one padding per shown value, the drop-down, and the "+N" label plus padding when present.
     */
    @Override
    public void calculateSizeToFit() {
        // For three values the width adds the edge padding, the main icon plus one padding, both
        // icons, two paddings, the drop-down, the edge padding again, then the "+1" label and one
        // more padding.
        int minCount = Math.min( _itemCount, getMinCount());

        int is = getIconEdgePadding();
        int mcw = is;

        getIconView().calculateSizeToFit();
        mcw+= getIconView().getCalculatedWidth() + getIconLabelPadding();

        if (!_icon1.getIsHidden()) {
            _icon1.calculateSizeToFit();
            mcw+= _icon1.getCalculatedWidth();

            if (!_icon2.getIsHidden()) {
                _icon2.calculateSizeToFit();
                mcw+= _icon2.getCalculatedWidth();}
        }

        // all the padding
        mcw+= (getIconLabelPadding() * minCount);

        if (getHasDropDown()) {
            mcw+= getDropDownSize();
        }

        mcw += is;

        if (_itemCount > minCount) {
            getLabel().calculateSizeToFit();
            mcw+= getLabel().getCalculatedWidth();
            mcw+= getIconLabelPadding();
        }

        _mcw = mcw;
    }

    @Override
    public int getCalculatedWidth() {
        return _mcw;
    }
}
