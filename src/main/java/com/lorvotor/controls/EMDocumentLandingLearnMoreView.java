/*
 * Builds a card with a bold title and a vertical list of link buttons. Clicking a link opens its
 * URL through the native UI utility. The base class works out the icon and padding, then calls
 * layoutMainContent. That method first totals the height of the title and the links. Only when
 * asked to lay out does it place them top to bottom, centred vertically in the space given.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentLandingLearnMoreView extends EMDocumentLandingViewBase
{

    public EMDocumentLandingLearnMoreView(PathIcon icon, String title) {
        this.setIcon(icon);
        this._titleLabel= new CPLabel();
        this._titleLabel.setText(title);
        this._titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        this.addView(this._titleLabel);
        this._links= new ArrayList();
    }

    CPLabel _titleLabel;
    ArrayList _links;

    public void addLearnLink(String text, String href) {
        // The parameter is copied into a final local so the anonymous click handler can capture
        // it.
        final String targetHref;
		targetHref = href;
        CPIconLabelButton link= new CPIconLabelButton(CPTheme.buttonGuideStyleTinyMouseOnly, CPIconButtonStyle.LINK);
        link.addClickHandler(new PointExecutionBlock() {
			@Override
        	public void invoke(int x, int y) {
                NativeUIUtility.utility().openUrl(targetHref);
            }
        });
        link.setText(text);
        this.addView(link);
        // Links are kept in insertion order, and layoutMainContent measures and places them in
        // that order.
        this._links.add(link);
    }

    @Override
    protected int layoutMainContent(int x, int y, int width, int calculatedHeight, boolean shouldLayout) {
        this._titleLabel.calculateSizeToFit();
        int lh= this._titleLabel.getCalculatedHeight();
        int titleSpace= lh + ThemeManager.theme().getPadding10();
        int th= titleSpace;
        for (int i= 0; i < this._links.size(); i++) {
            CPIconLabelButton link= (CPIconLabelButton)this._links.get(i);
            // The measuring pass adds each link's sizing-guide size. The placing pass below uses
            // each link's fitted height instead.
            th += link.getSizingGuide().getSize();
        }
        calculatedHeight= Math.max(calculatedHeight, th);
        if (shouldLayout) {
            // Centres the block in the space. For example, with calculatedHeight 200 and th 120, y
            // moves down by 40.
            y += calculatedHeight / 2 - th / 2;
            this.measureView(this._titleLabel, x, y, width, lh, ThemeManager.theme().getRestOpacity());
            y += titleSpace;
            for (int i= 0; i < this._links.size(); i++) {
                CPViewBase link= (CPViewBase)this._links.get(i);
                link.calculateSizeToFit();
                int h= link.getCalculatedHeight();
                this.measureView(link, x, y, Math.min(link.getCalculatedWidth(), width), h, 1);
                y += h;
            }
        }
        return calculatedHeight;
    }
}
