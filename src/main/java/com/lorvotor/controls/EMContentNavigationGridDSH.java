/*
 * Adds a trailing load-more row to the last grid section whenever a next-page token and a fetch
 * block are present. Drawing that row shows either a loading cell, which starts the next fetch, or
 * an error cell whose retry starts it again. _isLoading stops the fetch block from running twice
 * while a page is pending. Nothing here clears the flag, so it stays set until setIsLoading(false)
 * is called.
 */
package com.lorvotor.controls;

public class EMContentNavigationGridDSH extends CPGridViewSingleFieldDynamicColumnDataSourceHelper
{
    private CloudError _error;
    String _token;
    boolean _isLoading ;
    ExecutionBlock _getNextFilesBlock;
    CloudProviderType _providerType;


    public EMContentNavigationGridDSH(CPGridViewColumnDefinition column, ExecutionBlock getNextFiles, CloudProviderType providerType)
    {
        super(column);
        _isLoading = false;
        _getNextFilesBlock = getNextFiles;
        _providerType = providerType;
        this.setSupportsStretchRows(true);
    }

    public CloudError setError(CloudError value)
    {
        return _error = value;
    }

    public CloudError getError()
    {
        return _error;
    }

    private boolean supportsPaging(int sectionIndex)
    {
        // Paging applies only to the last section (with 3 sections, only sectionIndex 2), and only
        // when the token is non-empty and a fetch block exists.
        return this.getNumberOfSectionsInGrid() - 1 == sectionIndex && !CPStringUtility.isNullOrEmpty(getNextToken()) && _getNextFilesBlock != null;
    }

    protected boolean isLoadMorePagesRow(int rowIndex, int sectionIndex)
    {
        return supportsPaging(sectionIndex) && rowIndex == getNumberOfRowsInSection(sectionIndex) - 1;
    }

    public int getNumberOfRowsInSection(int sectionIndex)
    {
        int rows = super.getNumberOfRowsInSection(sectionIndex);

        // The extra row comes after the real rows: 10 data rows give 11, and row index 10 is the
        // one isLoadMorePagesRow reports.
        if(supportsPaging(sectionIndex))
            rows = rows + 1;

        return rows;
    }

    public boolean isStretchRow(int rowIndex, int sectionIndex)
    {
        return this.isLoadMorePagesRow(rowIndex, sectionIndex);
    }

    public String setNextToken(String value)
    {
        return _token = value;
    }

    public String getNextToken()
    {
        return _token;
    }

    public void setIsLoading(boolean value)
    {
        _isLoading = value;
    }

    private void getNextFiles(int sectionIndex)
    {
        if(this.supportsPaging(sectionIndex) && !_isLoading)
        {
            setIsLoading(true);
            _getNextFilesBlock.invoke();
        }
    }

    private void getNextFiles(int sectionIndex, boolean reset)
    {
        // The flag is set to the reset value first, so false lets the fetch run even if a load was
        // marked pending, while true blocks it; the retry cell passes false.
        this.setIsLoading(reset);
        this.getNextFiles(sectionIndex);
    }



    public CPGridViewCellBase getCell(final CPGridView gridView,final CPCellPath cellPath)
    {
        CPGridViewCellBase cell = null;
        final int row = cellPath.rowIndex;

        if(isLoadMorePagesRow(row, cellPath.sectionIndex))
        {
            if(getError() != null)
            {
                int errorCode = getError().getErrorCode();
                // A reused cell is shown as it is, and ensureErrorUI runs for both new and reused
                // cells.
                cell = (EMFilePagingErrorCell)gridView.dequeueReusableCellWithIdentifier("filePagingError");
                if(cell == null)
                    cell = new EMFilePagingErrorCell(getContextId(), "filePagingError", errorCode, _providerType, new ExecutionBlock()
                            {
                                public void invoke()
                                {
                                   EMContentNavigationGridDSH.this.getNextFiles(cellPath.sectionIndex, false);
                                }
                            });
                ((EMFilePagingErrorCell)cell).ensureErrorUI(false);
            }
            else
            {
                cell = (EMPagedLinkedDocumentLoadingCell)gridView.dequeueReusableCellWithIdentifier("loading");
                if(cell == null)
                    cell = new EMPagedLinkedDocumentLoadingCell(getContextId(), "loading");
                // Drawing the loading row is what requests the next page, and _isLoading keeps
                // redraws from sending repeat requests.
                this.getNextFiles(cellPath.sectionIndex);
            }
        }
        else
        {
            cell = super.getCell(gridView, cellPath);
        }

        return cell;
    }
}
