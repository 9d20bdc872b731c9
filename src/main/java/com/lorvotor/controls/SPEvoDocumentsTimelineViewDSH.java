/*
 * Sets up a linked-document table with a single column. Each row cell comes from the provider's
 * title-field cell factory, and the header is a timeline header cell. The constructor turns the
 * caller's boolean completion callback into a plain execution block, and loadColumns rebuilds the
 * column lists from scratch each time it runs.
 */
package com.lorvotor.controls;

/**
 * Table helper with one column: every row cell is the title cell of the provider's documents,
 * under an SPEvoTimelineViewHeaderCell header.
 */
public class SPEvoDocumentsTimelineViewDSH
    extends EMLinkedDocumentProviderTableDSH
{

    public SPEvoDocumentsTimelineViewDSH(String contextId, String itemGuideId, final ExecutionBoolBlock executionBoolBlock, CloudErrorBlock errorBlock) {
        // Whenever the base class fires its execution callback, the supplied bool block is called
        // with false. The base constructor's last argument is passed as null.
        super(itemGuideId, new ExecutionBlock() {
            public void invoke()
            {
                executionBoolBlock.invoke(false);
            }
        }, errorBlock, null);




    }

    @Override
    public void loadColumns() {
        // All three column lists are cleared first, so a second loadColumns call replaces the
        // single column instead of adding a duplicate.
        getColumnDefinitions().clear();
        getFixedLeftColumnDefinitions().clear();
        getFixedRightColumnDefinitions().clear();

        final String __closure_OverviewKey = SPEvoTasksViewUserState.KEY_TITLE;
        EMLinkedDocumentProviderTableViewColumn column = createColumn(__closure_OverviewKey);
        column.setCreateNewCellBlock(new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String elemId)
            {
                return SPEvoDocumentsTimelineViewDSH.this.createTimelineGridCell(elemId);
            }
        });

        column.createHeaderBlock = new CreateCellBlock() {




            @Override
            public CPGridViewCellBase invoke(CPGridView grid, CPCellPath path)
            {
                // The header identifier is "header" followed by the title key. The sizing guide is
                // read when the header cell is created.
                return (new SPEvoTimelineViewHeaderCell(getContextId(), getSizingGuide(), "header" + __closure_OverviewKey));
            }

        };

        column.setWidth(CPColumnWidth.createWithPercentWidth(1));

        getColumnDefinitions().add(column);
    }

    private CPGridViewCellBase createTimelineGridCell(String elemId)
    {
        // A row shows the title cell of the provider's documents.
        return getProvider().getUserState().resolveCreateCellBlockForField(SPEvoTasksViewUserState.KEY_TITLE).invoke(getSizingGuide(), elemId);
    }

    public boolean isSmallArea(int width, int height)
    {
        // Returns false for any width and height, so this table is never treated as a small area.
        return false;
    }
}
