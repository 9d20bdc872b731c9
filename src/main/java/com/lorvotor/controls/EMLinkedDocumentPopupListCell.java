/*
 * A popup list row whose three-button-wide left area holds a document thumbnail over a rounded
 * background with an icon centred on top, beside title and subtitle labels. When the item's
 * document is not loaded yet the cell registers a callback on the item so it redraws on arrival,
 * and it clears that callback on cleanup or when bound to an item that needs none.
 */
package com.lorvotor.controls;

public class EMLinkedDocumentPopupListCell extends CPPopupListViewCellBase
{
    CPView _roundedRect;
    
    EMDocumentThumbnailView _thumb;
    
    PathIconView _iconView;

    public EMLinkedDocumentPopupListCell(String contextId, String identifier)
    {
        super(contextId, identifier);

        _roundedRect = new CPView(this.getContextId());
        _roundedRect.setBackgroundColor(this.getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
        _roundedRect.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
        this.getContentContainer().addView(_roundedRect);

        _thumb = new EMDocumentThumbnailView(this.getContextId());
        _thumb.setAspectBackgroundColor(this.getCurrentTheme().getItemBackgroundColor());
        this.getContentContainer().addView(_thumb);

        _iconView = new PathIconView(this.getContextId());
        _iconView.outlineOnly = false;
        _iconView.setIconColor(this.getCurrentTheme().getAccentColorTextOnly().getNative());
        _iconView.setOverrideStrokeWidth(3);
        this.getContentContainer().addView(_iconView);
    }

    public void setItem(CPPopupListItemBase item)
    {
        super.setItem(item);

        // The item must be an EMLinkedDocumentPopupListItem.
        EMLinkedDocumentPopupListItem i = (EMLinkedDocumentPopupListItem)item;
        // No doc type means nothing to wait for and an existing document needs no wait; both
        // branches clear any callback left from an earlier binding.
        if (i.getDocType() == null)
        {
            i.setDocLoadedCallback(null);
        }
        else if (i.getDocument() != null)
        {
            i.setDocLoadedCallback(null);
        }
        else
        {
            // Otherwise the cell refreshes when the item's document arrives.
            ObjectBlock b = new ObjectBlock()
            {
                public void invoke(final Object user)
                {
                    updateUI();
                }
            };
            i.setDocLoadedCallback(b);
        }
        
        this.updateUI();
    }

    protected void cleanup()
    {
        // Detaching the callback stops the item from calling updateUI on this cell after cleanup.
        super.cleanup();
        EMLinkedDocumentPopupListItem item = (EMLinkedDocumentPopupListItem)this.getPopupItem();
        if (item != null)
        {
            item.setDocLoadedCallback(null);
        }
    }

    protected void updateUI()
    {
        EMLinkedDocumentPopupListItem item = (EMLinkedDocumentPopupListItem)this.getPopupItem();

        _thumb.setInstructions(item.getInstructions());
        _thumb.render(false);

        this.getTextLabel().setText(item.getTitle());
        this.getSubTextLabel().setText(item.getSubTitle());
        _iconView.setIcon(item.getIcon());
        _iconView.render(false);
        // New text, thumbnail or icon can change the needed size.
        this.triggerSizeChanged();
    }

    protected void layoutLeftContentArea(int index, int firstLeft, CPItemLayoutGuide itemLayoutGuide)
    {
        // All three views are placed in the first left slot, which spans the whole three-button
        // area.
        if (index == 0)
        {
            // square off otherwise stretch
            int padding = this.getCurrentTheme().getPadding5();

            EMLinkedDocumentPopupListItem item = (EMLinkedDocumentPopupListItem)this.getPopupItem();
            float relWidth = EMDocumentThumbnailView.resolveRelativeWidth(false);
            float relHeight = EMDocumentThumbnailView.resolveRelativeHeight(false);

            // The thumbnail first fills the width; if that makes it too tall it is refitted to the
            // height. Example: button size 40 gives tw 120; with th 60, icPadding 4 and padding 5,
            // w is 102 and h is 42; at aspect 0.75 ih would be 76, so ih becomes 42 and iw 56.
            float relAsp = relHeight / relWidth;

            int icPadding = itemLayoutGuide.getButtonGuide().getIconEdgePadding();

            int tw = itemLayoutGuide.getButtonGuide().getSize() * this.getNumberOfItemsInLeftContentArea();
            int th = item.calculatedHeight;

            int w = tw - icPadding * 2 - padding * 2;
            int h = th - icPadding * 2 - padding * 2;

            int iw = w;
            int ih = (int)(relAsp * iw);

            if (ih > h)
            {
                float relAspInv = relWidth / relHeight;
                ih = h;
                iw = (int)(relAspInv * ih);
            }

            // The thumbnail is centred inside the inset box.
            int ttcx = firstLeft + icPadding + padding + w / 2;
            int ttcy = icPadding + padding + h / 2;

            int pfcx = ttcx - iw / 2;
            int pfcy = ttcy - ih / 2;

            this.getContentContainer().measureView(_thumb, pfcx, pfcy, iw, ih, 1);

            // put the round rectangle behind that
            iw += 2 * padding;
            ih += 2 * padding;

            pfcx = firstLeft + tw / 2 - iw / 2;
            pfcy = th / 2 - ih / 2;

            this.getContentContainer().measureView(_roundedRect, pfcx, pfcy, iw, ih, 1);

            // put the icon over
            iw = (int)(itemLayoutGuide.getButtonGuide().getIconSize() * 1.75);
            ih = iw;

            ttcx = firstLeft + tw / 2;
            ttcy = th / 2;

            pfcx = ttcx - iw / 2;
            pfcy = ttcy - ih / 2;

            this.getContentContainer().measureView(_iconView, pfcx, pfcy, iw, ih, 1);
        }
    }

    public boolean getHasLeftContent()
    {
        return true;
    }

    public int getNumberOfItemsInLeftContentArea()
    {
        return 3;
    }

    public void unload()
    {
        super.unload();
        // The thumbnail is unloaded explicitly after the base unload.
        _thumb.unload();
    }
}
