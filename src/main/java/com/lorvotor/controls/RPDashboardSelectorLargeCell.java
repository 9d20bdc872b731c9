/*
 * Shows one dashboard as a large grid tile, with a title and overflow row on top, a rounded
 * thumbnail in the middle, and a bottom row of up to three data-provider icons, a shared marker
 * and a "more" button. dataSet registers for info-document callbacks under the dashboard
 * identifier. When the document arrives, linkedInfoDocumentReceived fills in the text, builds the
 * de-duplicated provider list and lays the cell out again. sizeChanged stops after the base layout
 * until that list exists, and cleanup unregisters with the token saved in dataSet. The cell is
 * also a drag source: it offers a card as drop content and a small dashboard cell as the dragging
 * view.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

import java.util.ArrayList;

public class RPDashboardSelectorLargeCell extends CPGridViewItemCellBase implements LinkedInfoDocumentDelegate
{
    String _dashboardId;
    ArrayList _datasourceList;
    /**
     * Token returned by registerInfoDocumentCallback. cleanup needs it, together with
     * _dashboardId, to unregister.
     */
    String _listernId;

    CPGridViewItemCell _overflowCell;
    RPRoundedDynamicThumbnail _thumbContainer;
    PathIconView _sharedIcon;
    PathIconView _providerIcon1;
    PathIconView _providerIcon2;
    PathIconView _providerIcon3;
    CPIconLabelButton _providerOverflowLabel;

    public RPDashboardSelectorLargeCell(String guide, String identifier)
    {
        super(guide, identifier);

        // The inner cell is disabled but keeps full opacity and a clickable cursor. Its highlight
        // is driven from this cell through updateInteractionStates.
        _overflowCell = new CPGridViewItemCell(guide, "overflow");
        _overflowCell.disable();
        _overflowCell.setIgnoreDisabledOpacity(true);
        _overflowCell.setCursor(CPCursors.CLICKABLE);

        // A click on the inner cell's overflow button opens this cell's popup, anchored at that
        // button.
        _overflowCell.overflowClickedAction = new ObjectBlock()
        {
            @Override
            public void invoke(Object object)
            {
                showPopup(_overflowCell.getOverFlowButton());
            }
        };
        getContentContainer().addView(_overflowCell); 
        _thumbContainer = new RPRoundedDynamicThumbnail();
        this.getContentContainer().addView(_thumbContainer);

        _sharedIcon = new PathIconView();
        _sharedIcon.outlineOnly = true;
        _sharedIcon.setIcon(EMIcons.icons().getSharedIcon());

        
        // The shared icon is lightened by 50% on a dark item background. The check runs once, in
        // the constructor.
        if (ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor()))
        {
            _sharedIcon.lightenOrDarkenIconColorByPercentage(true, .5);
            
        }
        this.getContentContainer().addView(_sharedIcon);

        _providerIcon1 = new PathIconView();
        _providerIcon1.outlineOnly = false;
        this.getContentContainer().addView(_providerIcon1);

        _providerIcon2 = new PathIconView();
        _providerIcon2.outlineOnly = false;
        this.getContentContainer().addView(_providerIcon2);

        _providerIcon3 = new PathIconView();
        _providerIcon3.outlineOnly = false;
        this.getContentContainer().addView(_providerIcon3);

        _providerOverflowLabel = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
        // The "more" button lists the providers that did not fit as icons in the bottom row.
        _providerOverflowLabel.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int xPoint, int yPoint)
            {
                showMoreProviders();
            }
        });
        this.getContentContainer().addView(_providerOverflowLabel);

        
    }

    protected CPViewBase getPopupHightlightView()
    {
        return getContentContainer();
    }

    @Override
    protected void dataSet() {
        super.dataSet();
        // The data must be the dashboard identifier string, or this cast throws. Each dataSet
        // registers again and overwrites the stored id and token.
        _dashboardId = (String)this.getData();
        _listernId = EMRevealFileManager.manager().registerInfoDocumentCallback(_dashboardId, this);

        _overflowCell.setupCellDelegate = this.setupCellDelegate;
        // The inner cell gets the same data and setup delegate, so it is configured for the same
        // dashboard.
        _overflowCell.setData(getData());

        
    }

    @Override
    protected void updateInteractionStates(boolean hasTouches, boolean highlighted)
    {
        super.updateInteractionStates(hasTouches, highlighted);
        _overflowCell.forceInteractionState(hasTouches, highlighted);
    }


    protected void applyIcon(EMRevealFile path)
    {
        // Only a DashboardDocument updates the thumbnail, providers and shared icon. Any other
        // file leaves them as they were.
        if (!(path instanceof DashboardDocument))
        {
            return;
        }

        DashboardDocument dashboard = (DashboardDocument)path;

        this._thumbContainer.setModel(path.getIdentifier(), dashboard);

        this._datasourceList = new ArrayList();

        // A provider is kept only the first time it is seen, in source order. For example, sources
        // with providers A, B, A give [A, B].
        ArrayList providers = new ArrayList();
        for (int i = 0; i < dashboard.getDataSources().size(); i++)
        {
            BaseDataSource datasource = (BaseDataSource)dashboard.getDataSources().get(i);
            String provider = datasource.getProvider();

            if (!providers.contains(provider))
            {
                _datasourceList.add(provider);
                providers.add(provider);
            }
        }
        this._sharedIcon.setIsHidden(!path.getIsShared());
    }

    private void showMoreProviders()
    {
        ArrayList items = new ArrayList();

        // This finds the first provider that has no visible icon. It starts at 1 for the first
        // icon and adds one for each of the second and third icons that is showing. With five
        // providers and all three icons visible it gives 3, so the popup lists the fourth and
        // fifth.
        int index = 1;
        if (this._providerIcon2.getIsHidden() == false)
        {
            index = 2;
        }

        if (this._providerIcon3.getIsHidden() == false)
        {
            index++;
        }


        boolean _bgIsDark = ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor());

        for (; index < _datasourceList.size(); index++)
        {
            String provider = (String)_datasourceList.get(index);
            DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(provider);

            CPPopupListItem item = new CPPopupListItem(metadata.getIcon(), null, null, null);

            // A provider without a dark icon shows its normal icon, desaturated by 25% and
            // lightened by 50% on a dark background. A provider with a dark icon uses that icon
            // unchanged.
            if (metadata.getDarkIcon() == null)
            {
                item.iconDesaturatePercent = .25;
                if (_bgIsDark)
                {
                    item.lightenIconColorByPercentage = .5;
                }
            }
            else
            {
                item.icon = metadata.getDarkIcon();
            }

            

            

            items.add(item);
        }

        CPPopupManager.showGrid(_providerOverflowLabel, gridView, items, 3, CPPopupPosition.BELOW, null, null);
        
    }
    @Override
    public void sizeChanged(int w, int h)
    {
        // While the layout is animating, the height is replaced by the params' getH(1.0), so the
        // layout below uses that height instead of the one passed in.
        CPLayoutParams decision = this.getParams(this);
        if (decision.getIsAnimating())
        {
            h = decision.getH(1.0);
        }
        
        super.sizeChanged(w, h);

        // _datasourceList stays null until the first document arrives through applyIcon, so until
        // then only the base layout runs.
        if (_datasourceList == null)
        {
            // we aren't far enough along in loading yet.
            return;
        }
        

        // overflow row on top, thumbnail in the middle, provider icons row at the bottom
        int overflowHeight = ThemeManager.theme().getMediumHitSize();
        int textLabelHeight = ThemeManager.theme().getMediumHitSize();

        // The thumbnail gets whatever height the two fixed rows leave. With h = 200 and a hit size
        // of 40, the overflow row spans 0–40, the thumbnail 40–160 and the icon row 160–200.
        int thumbnailAreaHeight = h - overflowHeight - textLabelHeight;
        getContentContainer().measureView(_overflowCell, 0, 0, w, overflowHeight, 1.0);

        int currentTop = overflowHeight;

        int padding = ThemeManager.theme().getPadding10();
        int regionWidth = w - padding * 2;
        getContentContainer().measureView(_thumbContainer, padding, currentTop, regionWidth, thumbnailAreaHeight, 1.0);

        currentTop += thumbnailAreaHeight;

        // Icons are 45% of the row height and centered in it. With a row of 40, an icon is 18 and
        // iconsTop is 20 − 9 + 160 = 171.
        int iconSize = (int)(textLabelHeight * .45);
        int iconSizeWithPadding = iconSize + padding;

        int currentLeft = padding;

        int iconsTop = textLabelHeight / 2 - iconSize / 2 + currentTop;

        if (!_sharedIcon.getIsHidden())
        {
            // The shared icon sits at the right edge. Its width plus padding is taken out of
            // regionWidth so the provider icons and the label stay clear of it.
            getContentContainer().measureView(_sharedIcon, w - padding - iconSize, iconsTop, iconSize, iconSize, 1.0);
            _sharedIcon.render(false);

            regionWidth -= iconSizeWithPadding;
        }

        // Every pass hides all provider views first and then shows only what fits.
        // showMoreProviders reads these hidden flags to decide where its list starts.
        _providerIcon1.setIsHidden(true);
        _providerIcon2.setIsHidden(true);
        _providerIcon3.setIsHidden(true);
        _providerOverflowLabel.setIsHidden(true);

        int allowedSize = _datasourceList.size();
        int availableIconRegion = allowedSize * iconSizeWithPadding - padding;
        // The overflow label is used when the icons are wider than the region or there are more
        // than three providers. Example: padding 10 and icon 18 give a step of 28. Five providers
        // need 5·28 − 10 = 130, which fits in 152, but there are more than three, so the label is
        // used anyway.
        if (availableIconRegion > regionWidth || allowedSize > 3)
        {
            _providerOverflowLabel.setIsHidden(false);
            // The label is first set with the total count so its width can be measured. The icons
            // then get what is left: with a label width of 50 and a region of 152, min(3, 102/28)
            // = 3 icons. The label is then set to the remaining count, here "2 more", and measured
            // again.
            _providerOverflowLabel.setText(NativeStringUtility.toString(_datasourceList.size()) + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerMore));
            _providerOverflowLabel.calculateSizeToFit();

            int textLabelWidth = _providerOverflowLabel.getCalculatedWidth();
            regionWidth -= textLabelWidth;
            allowedSize = Math.min(3, regionWidth / iconSizeWithPadding);

            _providerOverflowLabel.setText(NativeStringUtility.toString(_datasourceList.size() - allowedSize) + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerMore));
            _providerOverflowLabel.calculateSizeToFit();
            

            
        }

        // Each slot shows the provider at its own position in the list and moves currentLeft by
        // one icon plus padding. If allowedSize is 0 or less, no icon is shown.
        if (allowedSize > 0)
        {
            _providerIcon1.setIsHidden(false);

            PathIconView cloudIcon = _providerIcon1;
            this.adjustProviderIcon(cloudIcon, (String)_datasourceList.get(0));
            cloudIcon.render(false);
            getContentContainer().measureView(cloudIcon, currentLeft, iconsTop, iconSize, iconSize, ThemeManager.theme().getRestOpacity());

            currentLeft += iconSizeWithPadding;
        }
        if (allowedSize > 1)
        {
            _providerIcon2.setIsHidden(false);
            PathIconView cloudIcon = _providerIcon2;
            this.adjustProviderIcon(cloudIcon, (String)_datasourceList.get(1));
            cloudIcon.render(false);
            getContentContainer().measureView(cloudIcon, currentLeft, iconsTop, iconSize, iconSize, ThemeManager.theme().getRestOpacity());

            currentLeft += iconSizeWithPadding;
        }

        if (allowedSize > 2)
        {
            _providerIcon3.setIsHidden(false);
            PathIconView cloudIcon = _providerIcon3;
            this.adjustProviderIcon(cloudIcon, (String)_datasourceList.get(2));

            cloudIcon.render(false);
            getContentContainer().measureView(cloudIcon, currentLeft, iconsTop, iconSize, iconSize, ThemeManager.theme().getRestOpacity());
            currentLeft += iconSizeWithPadding;
        }

        if (!_providerOverflowLabel.getIsHidden())
        {
            // The label goes right after the last visible icon and spans the full row height, not
            // just the icon height.
            getContentContainer().measureView(this._providerOverflowLabel, currentLeft, currentTop, _providerOverflowLabel.getCalculatedWidth(), textLabelHeight, 1.0);
        }

        
    }

    /**
     * These icon views are reused, so both branches set the desaturation and the lightening. A
     * provider without a dark icon shows its normal icon fully desaturated, and fully lightened on
     * a dark background. A provider with a dark icon has both adjustments reset to zero before
     * that icon is set.
     */
    private void adjustProviderIcon(PathIconView cloudIcon, String provider)
    {
        DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(provider);
        if (metadata.getDarkIcon() == null)
        {
            cloudIcon.setIcon(metadata.getIcon());
            cloudIcon.desaturatePercent = 1.0;
            boolean _bgIsDark = ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor());
            if (_bgIsDark)
            {
                cloudIcon.lightenOrDarkenIconColorByPercentage(true, 1.0);
            }
        }
        else
        {
            cloudIcon.desaturatePercent = 0.0;

            cloudIcon.lightenOrDarkenIconColorByPercentage(true, 0.0);
            cloudIcon.setIcon(metadata.getDarkIcon());
        }
    }

    
    
    public void setOverflowVisiblity(boolean value)
    {
        _overflowCell.setOverflowVisiblity(value);
    }

    /**
     * The document is cast to EMRevealFile. Its name and file details fill the inner cell, and the
     * overflow button is shown only at this point. The explicit layoutCell call then places the
     * new content.
     */
    public void linkedInfoDocumentReceived(LinkedDocument info) 
    {
        EMRevealFile path = (EMRevealFile)info;

        this._overflowCell.getTextLabel().setText(path.getName());
        this._overflowCell.getSubTextLabel().setText(path.getFileDetails());

        _overflowCell.setOverflowVisiblity(true);

        applyIcon(path);
        this.layoutCell();
    }

    /**
     * Errors are ignored, and the cell keeps whatever it already showed.
     */
    public void linkedInfoDocumentError(String identifier, CloudError error) 
    {
    }

    @Override
    protected boolean getDraggable() {
        return true;
    }

    @Override
    protected void cleanup()
    {
        super.cleanup();
        // This unregisters with the token and identifier from the most recent dataSet.
        EMRevealFileManager.manager().unregisterInfoDocumentCallback(_listernId, _dashboardId);

    }

    @Override
    protected boolean getShouldLayoutCellinDataSet() {
        return false;
    }


    @Override
    protected ArrayList getDropRegistryKeys()
    {
        ArrayList keys = super.getDropRegistryKeys();
        // The cards key is added to the base keys. resolveDropContent answers that key with a card
        // created for this dashboard.
        keys.add(EMCardsDropHandler.DROP_KEY);
        return keys;
    }

    public Object resolveDropContent(String registryKey) 
    {
        if (CPStringUtility.areStringsEqual(registryKey, EMCardsDropHandler.DROP_KEY))
        {
            return EMRevealFileManager.manager().createCard(_dashboardId);
        }

        return super.resolveDropContent(registryKey);
    }

    @Override
    public CPView resolveDraggingView()
    {
        // The dragging view is a fresh small dashboard cell, not in picker view, with the same
        // identifier. resolveDraggingViewHeight fixes its height at one medium hit size.
        RPDashboardSelectorCell clone = new RPDashboardSelectorCell(false, "x");
        clone.setData(this.getData());
        return clone;
    }

    public int resolveDraggingViewHeight(CPView draginView)
    {
        return ThemeManager.theme().getMediumHitSize();
    }
}
