/*
 * Provides a scrollable container that groups child views into ordered sections, each with an
 * optional header cell. A section is registered first and gets a generated key; views are then
 * registered into it and added to a content view inside the scroll view. On each size change,
 * headers and views are stacked top to bottom with padding, each view getting the height it
 * reports for the content width. The final y then sets the scroll content size. Unload unloads
 * every header and view and forgets all sections.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMDocumentLandingNavigationViewBase extends EMPrimaryNavigationViewBase
{

    public EMDocumentLandingNavigationViewBase(EMPrimaryNavigationViewItem item) {
        super(item);
        this._scrollView= new CPScrollView();
        this._scrollView.setPinchGestureEnabled(false);
        this.addView(this._scrollView);
        this._contentView= new CPViewBase();
        this._scrollView.addView(this._contentView);
        this._sectionKeys= new ArrayList();
        this._viewsByKeys= new HashMap();
        this._sectionHeadersByKeys= new HashMap();
    }

    CPScrollView _scrollView;
    CPViewBase _contentView;
    /**
     * Section keys are kept in registration order, which is also the vertical display order. Both
     * maps below use these keys, and a section has a header entry only if it was registered with a
     * non-null header.
     */
    ArrayList _sectionKeys;
    HashMap _viewsByKeys;
    HashMap _sectionHeadersByKeys;

    protected String getSizingGuide() {
        return CPTheme.itemGuideStyleMedium;
    }

    protected String registerSection(String header) {
        String key= NativeStringUtility.generateUID();
        if (header != null) {
            CPGridViewItemSectionHeaderCell hc= new CPGridViewItemSectionHeaderCell(this.getSizingGuide(), "x");
            hc.getTextLabel().setText(header);
            hc.getTextLabel().setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());
            this._contentView.addView(hc);
            this._sectionHeadersByKeys.put(key, hc);
        }
        // Every section gets a view list, even one without a header. This lets sizeChanged and
        // unload fetch the list without a null check.
        this._viewsByKeys.put(key, new ArrayList());
        this._sectionKeys.add(key);
        return key;
    }

    public void registerView(String sectionKey, CPViewBase view) {
        // A null or unknown key does not fail. It creates a new section without a header, so each
        // such call starts its own section.
        if (sectionKey == null || !NativeDictionaryUtility.containsKey(this._viewsByKeys, sectionKey)) {
            sectionKey = this.registerSection(null);
        }
        ((ArrayList)this._viewsByKeys.get(sectionKey)).add(view);
        this._contentView.addView(view);
        view.registerSizeDirtyListener(this);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        int topPadding= ThemeManager.theme().getDisplayAreaPadding();
        // Display-area padding is left on both sides. For example, width 1000 and padding 20 give
        // contentWidth 960; the same padding is the left x of every item.
        int contentWidth= width - ThemeManager.theme().getDisplayAreaPadding() * 2;
        int sideSpace= ThemeManager.theme().getPadding5();
        int y= topPadding;
        for (int sectionIndex= 0; sectionIndex < this._sectionKeys.size(); sectionIndex++) {
            String skey= (String)this._sectionKeys.get(sectionIndex);
            if (NativeDictionaryUtility.containsKey(this._sectionHeadersByKeys, skey)) {
                // A header on the first section starts at 0 instead of topPadding, so it sits
                // flush with the top of the content.
                if (sectionIndex == 0) {
                    y= 0;
                }
                CPGridViewItemSectionHeaderCell hc= (CPGridViewItemSectionHeaderCell)this._sectionHeadersByKeys.get(skey);
                int hcHeight= hc.getSizingGuide().getHeight();
                this._contentView.measureView(hc, topPadding, y, contentWidth, hcHeight, 1);
                y += hcHeight;
            } else if (sectionIndex != 0) {
                y += sideSpace;
            }
            ArrayList views= (ArrayList)this._viewsByKeys.get(skey);
            int itemCount= views.size();
            for (int i= 0; i < itemCount; i++) {
                CPViewBase ib= (CPViewBase)views.get(i);
                int ibh= ib.calculateHeightForWidth(contentWidth);
                this._contentView.measureView(ib, topPadding, y, contentWidth, ibh, 1);
                y += ibh;
                // The gap goes only between items, so nothing is added after the last item of a
                // section.
                if (i != itemCount - 1) {
                    y += sideSpace;
                }
            }
        }
        this.measureView(this._scrollView, 0, 0, width, height);
        // Padding equal to the top padding is added below the last item. The content height is
        // never less than the visible height.
        this._scrollView.setContentSize(width, Math.max(height, y + topPadding));
    }

    @Override
    public void unload() {
        super.unload();
        for (int sectionIndex= 0; sectionIndex < this._sectionKeys.size(); sectionIndex++) {
            String skey= (String)this._sectionKeys.get(sectionIndex);
            if (NativeDictionaryUtility.containsKey(this._sectionHeadersByKeys, skey)) {
                CPGridViewItemSectionHeaderCell hc= (CPGridViewItemSectionHeaderCell)this._sectionHeadersByKeys.get(skey);
                hc.unload();
            }
            ArrayList views= (ArrayList)this._viewsByKeys.get(skey);
            int itemCount= views.size();
            for (int i= 0; i < itemCount; i++) {
                CPViewBase ib= (CPViewBase)views.get(i);
                ib.unload();
            }
        }
        // Clearing after unloading means a repeated unload finds no sections and unloads no child
        // twice.
        this._sectionKeys.clear();
        this._sectionHeadersByKeys.clear();
        this._viewsByKeys.clear();
    }
}
