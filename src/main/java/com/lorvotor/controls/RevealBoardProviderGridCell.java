/*
 * Grid cell that shows a board card through a large dashboard card view filling its content
 * container. Clicks, overflow, selection mode, check state, checkbox placement, cleanup and unload
 * are all forwarded from the cell to that card view.
 */
package com.lorvotor.controls;

public class RevealBoardProviderGridCell extends EMCardProviderBaseCell
{
    
    RevealDashboardLargeCard _cardView;

    public RevealBoardProviderGridCell(String contextId, String sizingGuide, String context)
    {
        super(contextId, sizingGuide, context);

        // The overflow callback passes the view that the document overflow menu anchors to.
        _cardView = new RevealDashboardLargeCard(contextId, sizingGuide, new ObjectBlock() {
            public void invoke(Object view)
            {
                showDocumentOverflow((CPViewBase)view);
            }
        });
        // Clicks on the card go to the cell's handleClick with their coordinates.
        _cardView.addClickHandler(new PointExecutionBlock() {

            public void invoke(int x, int y)
            {
                handleClick(x, y);

            }
        });

        this.getContentContainer().addView(_cardView);

        this.setDisableBackgroundHighlights(true);

        // Border uses the theme foreground at 20% alpha.
        this.setBorderColor(getCurrentTheme().getForegroundColorWithAlpha(0.2).getNative());
        this.setBorderWidth(getCurrentTheme().getBorderWidth1());

        this.applyCardStyling();
    }

    protected boolean getUseCardAsDraggingView()
    {
        return false;
    }

    public boolean getIsAltClick()
    {
        return _cardView.getIsAltClick();
    }

    protected void cleanup()
    {
        super.cleanup();
        _cardView.forceCellCleanup();
    }

    public void unload()
    {
        super.unload();
        _cardView.unload();
    }

    protected boolean getSupportsHighlightBackgroundView()
    {
        return false;
    }

    protected boolean getSupportsShadow()
    {
        return true;
    }

    protected int getCellContentType()
    {
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM;
    }

    public void fillInUIForCell(EMDataCard localCard)
    {
        super.fillInUIForCell(localCard);

        EMLinkedDocumentProvider provider = getDocumentProvider();
        // Actions are disabled when the provider's view info says so, and stay enabled when there
        // is no provider.
        boolean disableActions = provider != null ? provider.getViewInfo().disableActions : false;

        _cardView.setCard((EMDocumentCard)localCard, disableActions);

    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        this.getContentContainer().measureView(_cardView, 0, 0, width, height, 1.0);
    }

    protected void switchToSelectionMode(EMProviderSelectionType selectionType)
    {
        super.switchToSelectionMode(selectionType);

        _cardView.switchToSelectionMode(selectionType);

        // MULTI gives a multi-select checkbox, SINGLE a single checkbox and PREVIEW_AND_SELECT a
        // preview; other types are only passed to the card view.
        if (selectionType == EMProviderSelectionType.MULTI || selectionType == EMProviderSelectionType.SINGLE)
        {
            switchToCheckBox(selectionType == EMProviderSelectionType.MULTI);
        }
        else if (selectionType == EMProviderSelectionType.PREVIEW_AND_SELECT)
        {
            switchToPreview();
        }
    }

    protected void setCheckedState(boolean value)
    {
        super.setCheckedState(value);
        _cardView.setCheckedState(value);
    }

    protected void addCheckBoxAsSubview(CPCheckBox theCheckBox)
    {
        // The checkbox is placed inside the card view rather than on the cell.
        _cardView.addCheckBoxAsSubview(theCheckBox);
    }

    public CPGridViewCellBase clone()
    {
        // The new cell reuses the sizing guide name and copies the provider, group and data; its
        // card view is built fresh by the constructor.
        RevealBoardProviderGridCell newCell = new RevealBoardProviderGridCell(this.getContextId(), this.getSizingGuide().getName(), "x");
        newCell.setProviderId(this.getProviderId(), this.getGroupId());
        newCell.setData(this.getData());

        return newCell;
    }

}
