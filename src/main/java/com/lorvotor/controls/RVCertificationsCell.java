/*
 * Shows one drop-down button with a catalog item's certification and lets the user pick a new one.
 * The constructor builds the button and hides it when the certification feature is off, then binds
 * the catalog item. Binding resolves the org id, paints the current certification and registers
 * for the org's info document, so the button is repainted when that document arrives. A picker
 * choice and a document arrival both go through setCertification, which writes a changed value
 * back to the item and fires the registered change callback. unload drops the org listener when
 * one was registered.
 */
package com.lorvotor.controls;

public class RVCertificationsCell extends CPGridViewItemCellBase implements LinkedInfoDocumentDelegate
{
    RevealDataCatalogItem _catalogItem;
    ExecutionBlock _certificationChanged;
    String _orgId;
    String _orgListenerId;

    CPIconLabelButton _button;

    public RVCertificationsCell(RevealDataCatalogItem catalogItem, String containerStyleIdentifier, String identifier)
    {
        super(containerStyleIdentifier, identifier);
        // The cell itself is disabled but ignores the disabled opacity and background highlights,
        // so it still looks normal while the button handles clicks.
        disable();
        setIgnoreDisabledOpacity(true);
        setDisableBackgroundHighlights(true);
        setCornerRadius(0);

        this._button = new CPIconLabelButton(getSizingGuide().getButtonGuide().getName(), CPIconButtonStyle.STANDARD);
        // The hidden state is fixed here and setCatalogItem reads it: with the feature off, no
        // certification is painted and no org listener is registered.
        this._button.setIsHidden(!RVCertificationHelper.isCertificationFeatureAvailable());
        this._button.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y)
            {
                buttonClick();
            }
        });

        this._button.showDropDownButton();
        this.addView(this._button);

        // Must run after the button exists and its hidden state is set, because setCatalogItem
        // reads both.
        setCatalogItem(catalogItem);

        dataSet();
    }

    public RevealDataCatalogItem setCatalogItem(RevealDataCatalogItem catalogItem)
    {
        this._catalogItem = catalogItem;
        // A null item leaves the org id null and skips painting and registration below.
        this._orgId = catalogItem == null ? null : RVCertificationHelper.getOrgId(catalogItem);
        if(!this._button.getIsHidden() && catalogItem != null)
        {
            setCertification(catalogItem.getCertification());
            // The returned listener id is kept so unload can unregister it.
            registerForOrgUpdates();
        }
        return catalogItem;
    }

    public RevealDataCatalogItem getCatalogItem()
    {
        return this._catalogItem;
    }

    private void registerForOrgUpdates()
    {
        this._orgListenerId = EMTeamManager.manager().registerInfoDocumentCallback(this._orgId, this);
    }

    @Override
    public void linkedInfoDocumentReceived(LinkedDocument doc)
    {
        // Re-applies the item's own value, so setCertification sees no change; it only repaints
        // the button and resizes, without firing the change callback.
        setCertification(this._catalogItem.getCertification());
    }

    @Override
    public void linkedInfoDocumentError(String errorMessage, CloudError error)
    {
        //Unused
    }

    @Override
    public void unload()
    {
        super.unload();
        // The id stays null when setCatalogItem never registered, because the button was hidden or
        // the item was null.
        if(this._orgListenerId != null)
        {
            EMTeamManager.manager().unregisterInfoDocumentCallback(this._orgListenerId, this._orgId);
        }
    }

    public void registerCertificationChanged(ExecutionBlock changeBlock)
    {
        // Only one callback is held; a later registration replaces the earlier one.
        this._certificationChanged = changeBlock;
    }

    private void buttonClick()
    {
        RVCertificationsCell.showCertificationPicker(this._button, this._orgId, this._catalogItem, new ObjectBlock() {
            @Override
            public void invoke(Object certification)
            {
                setCertification((String)certification);
            }
        });
    }

    /**
     * Static, so it needs no cell instance. The picker is seeded with the item's current
     * certification, and selectionHandler receives the chosen value.
     */
    public static void showCertificationPicker(CPViewBase buttonView, String orgId, RevealDataCatalogItem catalogItem, ObjectBlock selectionHandler)
    {
        String certification = catalogItem.getCertification();
        RVCertificationHelper.showCertificationPicker(buttonView, orgId, certification, selectionHandler);
    }

    private void setCertification(String certification)
    {
        // A null or unchanged value leaves the item alone and the callback silent, but the button
        // is still repainted below. Example: the item holds "A"; picking "A" fires nothing, while
        // picking "B" stores "B" and fires the callback.
        if(certification != null && !certification.equals(this._catalogItem.getCertification()))
        {
            this._catalogItem.setCertification(certification);
            if(this._certificationChanged != null)
            {
                this._certificationChanged.invoke();
            }
        }

        // The org id is read again from the item here rather than taken from _orgId.
        RVCertificationHelper.applyCertificationOnButton(RVCertificationHelper.getOrgId(this._catalogItem), certification, this._button, true);
        // Skipped while the cell has no width yet, such as before its first layout.
        if(getCurrentWidth() > 0)
        {
            triggerSizeChanged();
        }
    }

    @Override
    protected void layoutCenterContentArea(int width, int leftEdgeX, int height, CPItemLayoutGuide layoutGuide)
    {
        super.layoutCenterContentArea(width, leftEdgeX, height, layoutGuide);
        this._button.calculateSizeToFit();
        int buttonWidth = this._button.getCalculatedWidth();
        int buttonHeight = this._button.getCalculatedHeight();
        // For example, width 200, button width 100, hInset 20 and label padding 8 give
        // x = 200 - (100 + 10 + 8) = 82. The result is clamped to 0 for narrow cells.
        int x = Math.max(width - (buttonWidth + this._button.getHInset() / 2 + this._button.getSizingGuide().getLabelEdgePadding()), 0);
        // Centered vertically: a height of 40 and a button height of 24 give y = 20 - 12 = 8.
        this.getContentContainer().measureView(this._button, x, height / 2 - buttonHeight / 2, buttonWidth, buttonHeight);
    }

    @Override
    public boolean getHasCenterContentArea()
    {
        return true;
    }
}
