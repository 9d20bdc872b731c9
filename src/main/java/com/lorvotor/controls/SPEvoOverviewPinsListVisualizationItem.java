/*
 * Describes the list visualization used by the pins widget: its type, localized name and icon. It
 * builds board table view settings over a board section, and thumbnails come from the pins
 * thumbnail provider.
 */
package com.lorvotor.controls;

class SPEvoOverviewPinsListVisualizationItem extends EMOverviewVisualizationDocumentProviderItem
{

    public SPEvoOverviewPinsListVisualizationItem(String contextId)
    {
        super(contextId);
    }
    
    
    public String getVisType()
    {
        return EMOverviewWidgetWithVisualization.visTypeList;
    }
    
    public String getName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
    }
    
    public PathIcon getIcon()
    {
        return EMIcons.icons().getListIcon();
    }

    
    @Override
    public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(
            String docId, String docType, boolean isInEditor,
            EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // The view always targets the board section document type, whatever document type is
        // passed in; only the id, type and view info are passed on.
        return new EMBoardProviderTableViewType(getContextId(), DocumentLink.documentTypeBoardSection, docId, docType, viewInfo);
    }

    @Override
    public EMOverviewWidgetThumbProvider createThumbProvider(String contextId,
            EMOverviewWidget widget, ExecutionBlock updateNeededBlock)
    {
        return new SPEvoOverviewPinsWidgetThumbProvider(contextId, widget, updateNeededBlock);
    }

}
