/*
 * Supplies neutral defaults for visualization items that are backed by a linked document provider
 * and also serve as their own view-type-spec delegate. The expanded-state filter hook hands back
 * the query it received. The capability flags all report false. View-info updates and
 * primary/secondary settings sync do nothing. Subclasses must implement createViewTypeSpecs and
 * override the other hooks only when their visualization needs them.
 */
package com.lorvotor.controls;

abstract class EMOverviewVisualizationDocumentProviderItem extends EMOverviewVisualizationItem implements EMOverviewWidgetViewTypesSpecsDelegate
{
    protected EMOverviewVisualizationDocumentProviderItem(String contextId)
    {
        super(contextId);
    }
    public LinkedDocumentFilterQueryBuilder appendToExpandedFilter(LinkedDocumentFilterQueryBuilder query, EMLinkedDocumentProvider contentProvider) 
    {
        return query;
    }
    
    public boolean getDisplaysSideBySideDocumentProvidersWhileExpanded()
    {
        return false;
    }
    
    public boolean getSupportsMultipleAggregateProperties()
    {
        return false;
    }
    
    public boolean getUsesSecondaryDocumentProviderForExpandedState()
    {
        return false;
    }
    
    public void updateViewInfo(EMLinkedDocumentProviderViewInfo viewInfo, boolean expanded)
    {
        
    }

    /**
     * Redeclared abstract here, so every concrete subclass must build its own specs; they cannot
     * inherit an implementation.
     */
    @Override
    public abstract EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, EMLinkedDocumentProviderViewInfo viewInfo);
    
    /**
     * Receives both provider/spec pairs so a subclass can copy settings from the collapsed view
     * into the expanded one; the reverse method below has the same shape for the opposite
     * direction.
     */
    public void syncSettingsFromPrimaryToSecondaryViews(
        EMLinkedDocumentProvider overviewContentProvider,
        EMLinkedDocumentProviderViewTypeSpecs primaryViewSpecs,
        EMLinkedDocumentProvider expandedOverviewContentProvider,
        EMLinkedDocumentProviderViewTypeSpecs expandedViewSpecs)
    {
        
    }
    
    public void syncSettingsFromSecondaryToPrimaryViews(
        EMLinkedDocumentProvider overviewContentProvider,
        EMLinkedDocumentProviderViewTypeSpecs primaryViewSpecs,
        EMLinkedDocumentProvider expandedOverviewContentProvider,
        EMLinkedDocumentProviderViewTypeSpecs expandedViewSpecs)
    {
        
    }
}
