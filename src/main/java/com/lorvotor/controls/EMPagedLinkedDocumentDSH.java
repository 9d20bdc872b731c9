/*
 * Feeds a grid with the loaded child ids of one collection on a linked document, and re-reads the
 * document's paging info every time data is invalidated. Rows are the optional injected top rows,
 * then the data rows, then one load-more row while the pager reports more pages. Drawing that last
 * row asks the document's manager for the next page. A name search narrows the rows to children
 * that are already loaded. Call invalidateData after the document or its pages change so the
 * counts and rawData match the pager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMPagedLinkedDocumentDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper
{
    String _collectionKey;
    String _searchText;
    /**
     * Number of data rows plus the load-more row when one is shown; top rows are counted
     * separately.
     */
    int _actualCount;
    /**
     * Rows placed before the data rows and drawn by _callback.
     */
    int _numberOfTopRows;
    String _docType;
    String _documentId;
    /**
     * Set from the pager on each invalidateData; when true, the final row is the load-more row.
     */
    boolean _needsLoadMoreRow;
    CreateCellBlock _callback;
    private ExecutionBlock _refreshBlock;


    public EMPagedLinkedDocumentDSH(String docType, String documentId, String collectionKey, CPGridViewColumnDefinition col)
    {
        super(col);
        this._docType = docType;
        this._documentId = documentId;
        this._collectionKey = collectionKey;
    }


    public 
    void setDocumentId(String docId)
    {
        this._documentId = docId;
    }

    public 
    int getNumberOfRowsInSection(int section)
    {
        // Includes the load-more row, so 2 top rows and 5 children with more pages give 2 + 6 = 8.
        return this._numberOfTopRows + this._actualCount;
    }

    public 
    boolean getHasData()
    {
        // An active search counts as data even when it has zero matches.
        boolean hasData = !CPStringUtility.isNullOrEmpty(this._searchText) || this._numberOfTopRows + this._actualCount > 0;
        LinkedDocumentChildPagingInfo pager = this.getPager();
        
        if (CPStringUtility.isNullOrEmpty(this._searchText) && pager != null && pager.getHasMorePages())
        {
            // Without a search, the load-more row alone is not data: 0 top rows and an
            // _actualCount of 1 give 1 - 1 = 0, so the result is false.
            hasData = hasData && this._numberOfTopRows + this._actualCount - 1 > 0;
        }
        
        return hasData;
    }

    public 
    boolean getCouldHaveMorePages()
    {
        LinkedDocumentChildPagingInfo pager = this.getPager();
        return pager != null && pager.getHasMorePages();
    }

    protected 
    LinkedDocumentChildPagingInfo getPager()
    {
        LinkedDocument doc = this.getDocument();
        
        if (doc != null)
        {
            // Returns null when the document can't be resolved, and callers then skip all paging
            // logic.
            return doc.collectionPagingInfoForKey(this._collectionKey);
        }
        
        return null;
    }

    protected 
    LinkedDocument getDocument()
    {
        // The manager is chosen by the doc type given to the constructor; the id can be changed
        // later with setDocumentId.
        LinkedDocument doc = EMManager.managerForDocType(this._docType).resolveDocumentById(this._documentId);
        
        return doc;
    }

    public 
    void searchNames(String searchTxt)
    {
        this._searchText = searchTxt;
        // Rows are recomputed before the refresh block runs, so the refresh sees the filtered
        // data.
        this.invalidateData();
        if (this.getRefreshBlock() != null)
        {
            this.getRefreshBlock().invoke();
        }
    }


    public 
    ExecutionBlock setRefreshBlock(ExecutionBlock value)
    {
        this._refreshBlock = value;
        return this._refreshBlock;
    }


    public 
    ExecutionBlock getRefreshBlock()
    {
        return this._refreshBlock;
    }

    public 
    void injectTopRows(int count, CreateCellBlock callback)
    {
        // The callback builds cells for rows 0 to count - 1, and the data rows are shifted down by
        // count.
        this._numberOfTopRows = count;
        this._callback = callback;
    }

    public 
    void invalidateData()
    {
        LinkedDocumentChildPagingInfo pager = this.getPager();
        
        if (pager != null)
        {
            if (CPStringUtility.isNullOrEmpty(this._searchText))
            {
                // With no search, every loaded child id is shown and the count comes from the
                // pager's item count.
                this.rawData = pager.getChildIds();
                this._actualCount = pager.getNumberOfItems();
            }
            else
            {
                // do name searching against loaded paged data
                this._searchText = this._searchText.toLowerCase();
                // Commas become spaces and the text is split on spaces, so "ann, lee" yields the
                // parts "ann" and "lee"; any empty parts are skipped below.
                String[] split = NativeStringUtility.split(NativeStringUtility.replace(this._searchText, ",", " "), " ");
                ArrayList keysThatMatch = new ArrayList();

                // If no manager handles this key, rawData and the count of data rows keep their
                // previous values.
                EMLinkedDocumentManager manager = EMManager.managerForProperty(this._collectionKey);
                
                if (manager != null)
                {
                    for (int i = 0;i < pager.getChildIds().size();i++)
                    {
                        String key = (String)pager.getChildIds().get(i);
                        // Children the manager can't resolve are left out of the results.
                        LinkedDocument doc = manager.getDocumentOrInfo(key);

                        if (doc != null)
                        {
                            ArrayList infos = doc.getStringsToSearch();

                            for (int j = 0;j < infos.size();j++)
                            {
                                String token = ((String)infos.get(j)).toLowerCase();

                                boolean shouldAddItem = true;

                                // A child matches only when one single search string contains
                                // every part; parts found in different strings do not match.
                                for (int k = 0;k < split.length;k++)
                                {
                                    String part = split[k];
                                    if (part.length() > 0 && !NativeStringUtility.contains(token, part))
                                    {
                                        shouldAddItem = false;
                                        break;
                                    }
                                }

                                if (shouldAddItem == true)
                                {
                                    keysThatMatch.add(key);
                                    // Stops at the first matching string so each child's key is
                                    // added only once.
                                    break;
                                }
                            }
                        }
                    }

                    this.rawData = keysThatMatch;
                    this._actualCount = keysThatMatch.size();
                }
                else if (this._needsLoadMoreRow)
                {
                    // Drops the load-more row counted last time, so it isn't counted twice when it
                    // is added again below.
                    this._actualCount--;
                }
            }
            // add a load more row while more pages exist
            this._needsLoadMoreRow = pager.getHasMorePages();
            if (this._needsLoadMoreRow)
            {
                this._actualCount++;
            }
            
        }

        // The base class refresh runs last, after rawData and the counts are set.
        super.invalidateData();
    }

    public 
    CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath)
    {
        // The load-more row sits at index top rows + _actualCount - 1, for example index 7 with 2
        // top rows and an _actualCount of 6.
        if (this._needsLoadMoreRow && cellPath.rowIndex == this._numberOfTopRows + this._actualCount - 1)
        {
            // this is the last row.  we are currently showing a partial page of data.  Request the next page and show cell progress
            EMManager.managerForDocType(this._docType).getNextPageOfChildren(this._documentId, this._collectionKey);

            // An _actualCount above 1 means real data rows exist alongside the load-more row.
            if (this._actualCount > 1)
            {
                // Reuses a loading cell from the grid when one with the "loading" identifier is
                // available.
                EMPagedLinkedDocumentLoadingCell cell = (EMPagedLinkedDocumentLoadingCell)gridView.dequeueReusableCellWithIdentifier("loading");
                if (cell == null)
                {
                    cell = new EMPagedLinkedDocumentLoadingCell("loading");
                }

                return cell;
            }
            else
            {
                // only one row which is the load more.  don't load more if there isn't any data.
                return null;
            }
        }
        else
        {
            if (this._callback != null && this._numberOfTopRows > 0)
            {
                if (cellPath.rowIndex < this._numberOfTopRows)
                {
                    CPGridViewCellBase topRow = this._callback.invoke(gridView, cellPath);
                    return topRow;
                }
                else
                {
                    // Data rows are re-indexed to start at 0, so row 3 with 2 top rows asks the
                    // base class for row 1.
                    cellPath = new CPCellPath(cellPath.rowIndex - this._numberOfTopRows, cellPath.sectionIndex, cellPath.columnIndex);
                }
            }
        }

        CPGridViewCellBase cell = super.getCell(gridView, cellPath);
        return cell;
    }
}
