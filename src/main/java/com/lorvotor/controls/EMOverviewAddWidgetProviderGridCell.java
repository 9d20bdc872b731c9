/*
 * Grid cell for the add-widget library that wraps an EMOverviewWidgetLibraryCard inside the card's
 * content container. Data set on the cell is passed to the inner card, and the tooltip is built
 * from the widget's name and description.
 */
package com.lorvotor.controls;

public class EMOverviewAddWidgetProviderGridCell extends EMLinkedDocumentProviderCellBase
{
    EMOverviewWidgetLibraryCard _widgetCell;
    
    public EMOverviewAddWidgetProviderGridCell(String contextId, String itemStyle, String identifier)
    {
        super(contextId, itemStyle, identifier);
        this.applyCardStyling();
        
        this._widgetCell = new EMOverviewWidgetLibraryCard(contextId, itemStyle, identifier);
        
        // A click on the inner card goes to the view info's cellClickedCallback with this cell. A
        // click on the cell itself opens the document instead.
        this._widgetCell.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                EMOverviewAddWidgetProviderGridCell.this.providerCellClicked();
            }
        });
        this.getContentContainer().addView(this._widgetCell);
        
        this.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                EMOverviewAddWidgetProviderGridCell.this.openDocument();
            }
        });
    }
    
    protected void providerCellClicked()
    {
        getDocumentProvider().getViewInfo().cellClickedCallback.invoke(this);
    }
    
    @Override
    protected String getDocType()
    {
        return DocumentLink.documentTypeOverviewWidget;
    }
    
    protected int getCellContentType()
    {
        return CELL_CONTENT_TYPE_CUSTOM;
    }  
    
    protected CPViewBase resolveTooltipContent()
    {
        // The cell's data must be an EMOverviewWidget, or this cast throws.
        EMOverviewWidget widget = (EMOverviewWidget)this.getData();
        
        return new CPLabelTooltip(getContextId(), widget.getName(), widget.resolveDescription(), null);
    }
    
    protected void layoutCenterContentArea(int startX, int contentWidth, int contentHeight, CPItemLayoutGuide layoutGuide)
    {
        // The inner card fills the whole center area, starting at startX and the top edge.
        this.getContentContainer().measureView(this._widgetCell, startX, 0, contentWidth, contentHeight);
    }
    
    @Override
    protected void dataSet()
    {
        this._widgetCell.setData(this.getData());
    }
}
