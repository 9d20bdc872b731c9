/*
 * Filters a list of document ids for a team picker by search text and hands the result to a grid.
 * searchNames supplies the full id list and the text, invalidateData turns them into rawData, and
 * the refresh block lets the caller redraw. A document stays in the result when one of its search
 * strings contains every search term. A workspace also stays when one of its child workspaces
 * matches, so hits inside a workspace still list the parent. The following-projects flag and the
 * user display name feed both the child lookup and the matching.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTeamPickerDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper
{
    /**
     * When true, child workspace lookups are limited to followed projects; both filtering and
     * getAllParentsAndChildrenIds use it.
     */
    private boolean _followingProjectsOnly;
    StringExecutionBlock _getSearchedTextBlock;
    ExecutionBlock _searchRefreshBlock;
    /**
     * Full unfiltered id list from the last searchNames call; it is set to null after an empty
     * search has copied it into rawData.
     */
    ArrayList _originalData;
    /**
     * Lowercased in place the first time a non-empty search is filtered.
     */
    String _searchText;
    private String _userFileDisplayName;
    
    public EMTeamPickerDSH(String contextId, StringExecutionBlock getSearchedTextBlock, ExecutionBlock searchRefreshBlock, CPGridViewColumnDefinition columnDefinition)
    {
        super(contextId, columnDefinition, 1);
        
        _getSearchedTextBlock = getSearchedTextBlock;
        
        _searchRefreshBlock = searchRefreshBlock;
    }

    /**
     * Returns its argument; the new value affects only the next filtering or id collection.
     */
    public boolean setFollowingProjectsOnly(boolean followingProjectsOnly)
    {
        _followingProjectsOnly = followingProjectsOnly;
        return followingProjectsOnly;
    }

    public boolean getFollowingProjectsOnly()
    {
        return _followingProjectsOnly;
    }
    
    /**
     * Filtering happens before the refresh block runs, so the caller already sees the updated
     * rawData.
     */
    public void searchNames(String searchText, ArrayList names)
    {
        _searchText = searchText;
        
        _originalData = names;
        
        invalidateData();
        
        if(_searchRefreshBlock != null)
        {
            _searchRefreshBlock.invoke();
        }
    }
    
    @Override
    public void invalidateData()
    {
        // With no pending source list, rawData is left as it is and only the base invalidation
        // runs.
        if(_originalData != null)
        {
            if(CPStringUtility.isNullOrEmpty(_searchText) == true)
            {
                rawData = _originalData;
                
                // Clear it for next time the data set is null
                
                _originalData = null;
            }
            else
            {
                _searchText = _searchText.toLowerCase();
                
                // Commas become spaces before the split, so "Acme, Sales" becomes "acme  sales";
                // the double space can yield an empty term, which searchForMatch skips.
                String searchText = NativeStringUtility.replace(_searchText, ",", " ");
                
                String[] searchTerms = NativeStringUtility.split(searchText, " ");
                
                ArrayList newData = new ArrayList();
                
                for(int i = 0; i < _originalData.size(); i++)
                {
                    // Ids that do not resolve to a document are dropped from the result.
                    String documentId = (String)_originalData.get(i);
                    
                    LinkedDocument doc = EMManager.getDocumentByIdWithSuffix(this.getContextId(), documentId);
                    
                    if(doc != null)
                    {
                        if(searchForMatch(doc, searchTerms) == true)
                        {
                            // The resolved document's identifier is added, not the id taken from
                            // the source list.
                            newData.add(doc.getIdentifier());
                        }
                        else
                        {
                            if(DocumentLink.isWorkspace(doc.getDocType()) == true)
                            {
                                // A workspace that does not match itself is still kept when any of
                                // its ordered child workspaces matches, using the same
                                // following-only filter as getAllParentsAndChildrenIds.
                                ArrayList orderedWorkspaces = EMTeamManager.resolveOrderedWorkspacesList(getContextId(), doc.getIdentifier(), this.getFollowingProjectsOnly());
                                
                                if(orderedWorkspaces != null)
                                {
                                    for(int j = 0; j < orderedWorkspaces.size(); j++)
                                    {
                                        String orderedWorkspaceId = (String)orderedWorkspaces.get(j);
                                        
                                        LinkedDocument orderedWorkspaceDoc = EMManager.getDocumentByIdWithSuffix(this.getContextId(), orderedWorkspaceId);
                                        
                                        if((orderedWorkspaceDoc != null) && (searchForMatch(orderedWorkspaceDoc, searchTerms) == true))
                                        {
                                            // Use the parent id so we load into the parent accordion
                                            
                                            newData.add(doc.getIdentifier());
                                            
                                            // One matching child is enough, and the break keeps
                                            // the parent from being added more than once.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                // _originalData is kept after a non-empty search, so a later invalidateData
                // filters the same list again.
                rawData = newData;
            }
        }
        
        super.invalidateData();
    }
    
    /**
     * Walks the current data rows and returns each resolved id. When includeChildren is true, the
     * resolved ids of each workspace's ordered children follow right after their parent, so a
     * child that is also a row appears twice. Unresolved ids are skipped, and with no data the
     * list is empty.
     */
    public ArrayList getAllParentsAndChildrenIds(boolean includeChildren)
    {
        ArrayList allChildrenAndParents = new ArrayList();
        
        if(this.getData() != null)
        {
            for(int i = 0; i < this.getData().size(); i++)
            {
                String documentId = (String)this.getData().get(i);

                LinkedDocument doc = EMManager.getDocumentByIdWithSuffix(this.getContextId(), documentId);

                if(doc != null)
                {
                    allChildrenAndParents.add(doc.getIdentifier());

                    if((DocumentLink.isWorkspace(doc.getDocType()) == true) && (includeChildren == true))
                    {
                        ArrayList orderedWorkspaces = EMTeamManager.resolveOrderedWorkspacesList(getContextId(), doc.getIdentifier(), this.getFollowingProjectsOnly());

                        if(orderedWorkspaces != null)
                        {
                            for(int j = 0; j < orderedWorkspaces.size(); j++)
                            {
                                String orderedWorkspaceId = (String)orderedWorkspaces.get(j);

                                LinkedDocument orderedWorkspaceDoc = EMManager.getDocumentByIdWithSuffix(getContextId(), orderedWorkspaceId);
                                
                                if(orderedWorkspaceDoc != null)
                                {
                                    allChildrenAndParents.add(orderedWorkspaceDoc.getIdentifier());
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return allChildrenAndParents;
    }

    /**
     * Returns its argument; user documents are matched against this name as well as their own
     * search strings.
     */
    public String setUserFileDisplayName(String userFileDisplayName)
    {
        _userFileDisplayName = userFileDisplayName;
        return userFileDisplayName;
    }

    public String getUserFileDisplayName()
    {
        return _userFileDisplayName;
    }
    
    /**
     * Case-insensitive, because the terms arrive lowercased and each string is lowercased here. A
     * single string must contain every non-empty term; terms spread over several strings do not
     * count. Example: terms acme and sales give false against "Acme Corp" and "Sales team", and
     * true against "Acme Sales". A list of only empty terms matches any document with at least one
     * string.
     */
    private boolean searchForMatch(LinkedDocument doc, String[] searchTerms)
    {
        boolean matches = false;
        
        ArrayList stringsToMatch = doc.getStringsToSearch();
        
        if((DocumentLink.isUser(doc.getDocType()) == true) && (CPStringUtility.isNullOrEmpty(this.getUserFileDisplayName()) == false))
        {
            stringsToMatch.add(this.getUserFileDisplayName());
        }
        
        for(int j = 0; j < stringsToMatch.size(); j++)
        {
            String curMatch = ((String)stringsToMatch.get(j)).toLowerCase();

            boolean curMatchContainsAllSearchTerms = true;

            for(int k = 0; k < searchTerms.length; k++)
            {
                String searchTerm = searchTerms[k];

                if(searchTerm.length() > 0)
                {
                    if(NativeStringUtility.contains(curMatch, searchTerm) == false)
                    {
                        curMatchContainsAllSearchTerms = false;

                        break;
                    }
                }
            }

            if(curMatchContainsAllSearchTerms == true)
            {
                matches = true; 

                break;
            }
        }
        
        return matches;
    }
    
    @Override
    public CPGridViewCellBase getCell(CPGridView sender, CPCellPath cellPath)
    {
        // Team card cells get the row's id as their data; other cell types are returned as the
        // base built them.
        CPGridViewCellBase cell = super.getCell(sender, cellPath);
        
        if(cell instanceof EMTeamCardBaseCell)
        {
            cell.setData((String)this.resolveDataObjectForRow(cellPath));
        }
        
        return cell;
    }
}
