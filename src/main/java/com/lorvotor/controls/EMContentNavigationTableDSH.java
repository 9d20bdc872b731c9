/*
 * Adds a trailing "load more" row to a paged grid of cloud files. The extra row appears only in
 * the last section, and only while a non-empty next token and a next-page block are both set.
 * getCell fills that row in one of two ways. If an error is set it shows an error cell whose retry
 * fetches again; otherwise it shows a loading cell, and building that cell is what starts the next
 * fetch. _isLoading is set just before each fetch, so repeated getCell calls for the same row
 * invoke the block once; setIsLoading is public so the flag can be cleared from outside.
 */
package com.lorvotor.controls;

public class EMContentNavigationTableDSH extends CPGridViewDatasourceHelper
{
	private CloudError _error;
	boolean _isLoading;
	String _token;
	ExecutionBlock _getNextFilesBlock;
	CloudProviderType _providerType;
	
	// region Constructors
	
	public EMContentNavigationTableDSH(String contextId, ExecutionBlock nextBlock, CloudProviderType providerType)
	{
		super(contextId);
		
		_getNextFilesBlock = nextBlock;
		_providerType = providerType;
		this.setSupportsStretchRows(true);
	}
	
	// endregion
	
	// region Error
	
	public CloudError setError(CloudError value)
	{
	    _error = value;
	    return value;
	}

	public CloudError getError() {
	    return _error;
	}
	
	// endregion
	
	// region Paging indicator

	private boolean supportsPaging(int section)
	{
		// Only the last section pages: with 3 sections, only section 2 qualifies.
		return this.getNumberOfSectionsInGrid() - 1 == section && !CPStringUtility.isNullOrEmpty(this.getNextToken()) && _getNextFilesBlock != null;
	}
	
	protected boolean isLoadMorePagesRow(int row, int section)
	{
		// The extra row is always the last index: a base count of 10 becomes 11, so row 10 is the
		// load-more row.
		if (this.supportsPaging(section))
			return row == this.getNumberOfRowsInSection(section) - 1;
		
		return false;
	}
	
	// endregion
	
	// region Overrides

    @Override
    public int getNumberOfRowsInSection(int section)
    {
    	int rowCount = super.getNumberOfRowsInSection(section);
    	// The base count plus one reserves the load-more slot that isLoadMorePagesRow and getCell
    	// expect.
    	if (this.supportsPaging(section))
    		rowCount++;
    	
    	return rowCount;
    }
    
    @Override
    public boolean isStretchRow(int row, int section)
    {
		// Only the load-more row stretches; ordinary rows never do.
		return this.isLoadMorePagesRow(row, section);
    }
	
	// endregion
	
	// region Paging
	
	public String setNextToken(String value)
	{
	    _token = value;
	    return value;
	}

	public String getNextToken() {
	    return _token;
	}
	
	public void setIsLoading(boolean value)
	{
		_isLoading = value;
	}
	
	private void getNextFiles(int section)
	{
		if (!this.supportsPaging(section))
			return;
		
		// The grid can ask for this cell several times while a page loads; the flag keeps the
		// block from firing again.
		if(!_isLoading)
		{
			this.setIsLoading(true);
			_getNextFilesBlock.invoke();
		}	
	}
	
	private void getNextFiles(int section, boolean isLoading)
	{
		// Clearing the flag first lets the retry pass the _isLoading guard even though the failed
		// request had set it.
		this.setIsLoading(isLoading);
	    this.getNextFiles(section);
	}
	
	// endregion
	
	// region ICPGridViewDSHelper methods
	
	@Override
	public CPGridViewCellBase getCell(CPGridView gridView, final CPCellPath path)
	{
		if (this.isLoadMorePagesRow(path.rowIndex, path.sectionIndex))
	    {
			// An error takes precedence over loading, and the error cell does not start a fetch by
			// itself; only its retry block does.
			if (this.getError() != null)
			{
				int errorCode = this.getError().getErrorCode();
			    EMFilePagingErrorCell errorCell = (EMFilePagingErrorCell)gridView.dequeueReusableCellWithIdentifier("filePagingError");
			    if (errorCell == null)
			        errorCell = new EMFilePagingErrorCell(this.getContextId(), "filePagingError", errorCode, _providerType, new ExecutionBlock()
			        {
			            @Override
			            public void invoke()
			            {
			                EMContentNavigationTableDSH.this.getNextFiles(path.sectionIndex, false);
			            }
			        });
			    
			    errorCell.ensureErrorUI(false);
			    return errorCell;
			}
	
			EMPagedLinkedDocumentLoadingCell loadingCell = (EMPagedLinkedDocumentLoadingCell)gridView.dequeueReusableCellWithIdentifier("loading");
			if (loadingCell == null)
				loadingCell = new EMPagedLinkedDocumentLoadingCell(this.getContextId(), "loading");
	
			// Building the loading cell is what triggers fetching the next page.
			this.getNextFiles(path.sectionIndex);
			return loadingCell;
	    }
	
	    return super.getCell(gridView, path);
	}
	
	// endregion
}
