/*
 * Builds a search request that POSTs a query to the site's "/search/postquery" action and turns
 * the result rows into cloud entries. The request targets the endpoint of the given token's token,
 * and the search query must be set before the body is built, because resolvePostContent reads it
 * on every step without a null check. resolvePostContent maps the query's paging, text, author,
 * extension and date fields into a JSON "request" object. processJSONResponse then rebuilds one
 * JSON object per result row from its key/value cells and sorts it into a folder, site, list, list
 * item or file entry.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

//    A SharePoint Request class that is used to search for sites, lists, list items, and files.
public class SharePointSearchFilesRequest extends SharePointRequestBase
{
    /**
     * Not read by resolvePostContent; the search text comes from the search query's text field.
     */
    private String _query;
    public String setQuery(String value)
    {
        _query = value;
        return value;
    }
    //    The search query.
    public String getQuery()
    {
        return _query;
    }

    /**
     * Holds the paging, text and filter values that resolvePostContent turns into the request
     * body.
     */
    private SearchQuery _searchQuery;
    public SearchQuery setSearchQuery(SearchQuery value)
    {
        _searchQuery = value;
        return value;
    }
    public SearchQuery getSearchQuery()
    {
        return _searchQuery;
    }

    public SharePointSearchFilesRequest(TokenState token, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("SharePointSearchFiles", token, successBlock, errorBlock);
        // Points the request at the endpoint stored in the token, so searches run against the
        // signed-in site.
        this.setSitePath(token.getToken().getEndPoint());
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolveAction()
    {
        return "/search/postquery";
    }

    @Override
    public HashMap resolveAdditionalHeaderFields()
    {
        HashMap headerValues = new HashMap();
        headerValues.put("Accept", "application/json");
        return headerValues;
    }

    @Override
    public String resolvePostContent()
    {
        // The body has the shape {"request": {...}}, with every search setting placed inside the
        // inner object.
        CPJSONObject baseObj = new CPJSONObject();

        CPJSONObject requestObj = new CPJSONObject();
        baseObj.setJSONForKey("request", requestObj);
        requestObj.setValueForKey("RowLimit", getSearchQuery().itemsPerPage);
        requestObj.setValueForKey("StartRow", getSearchQuery().startAt);
        // An empty or null search text becomes "*", so a query with only filters still sends a
        // match-all text.
        if (getSearchQuery().text != null && getSearchQuery().text.length() > 0)
        {
            requestObj.setValueForKey("Querytext", getSearchQuery().text);
        }
        else
        {
            requestObj.setValueForKey("Querytext", "*");
        }

        // These are the managed properties asked for in each result row; processJSONResponse
        // copies only some of them.
        ArrayList selectProps = new ArrayList();
        selectProps.add("Title");
        selectProps.add("Name");
        selectProps.add("Path");
        selectProps.add("DisplayName");
        selectProps.add("Author");
        selectProps.add("FileExtension");
        selectProps.add("Size");
        selectProps.add("ContentClass");
        selectProps.add("UniqueID"); // file
        selectProps.add("SPWebUrl"); // site
        selectProps.add("ServerRedirectedEmbedURL"); // file
        selectProps.add("LastModifiedTime"); // file
        requestObj.setValueForKey("SelectProperties", selectProps);

        ArrayList refinementFilters = new ArrayList();
        // Quoted extensions are joined with commas: ["pdf"] gives fileExtension:equals("pdf"),
        // while ["pdf","docx"] gives fileExtension:or("pdf","docx").
        if (getSearchQuery().fileExtensions != null && getSearchQuery().fileExtensions.size() > 0)
        {
            String extensions = "";
            for (int i = 0; i < getSearchQuery().fileExtensions.size(); i++)
            {
                String extension = (String)getSearchQuery().fileExtensions.get(i);
                if (i > 0)
                {
                    extensions = extensions + ",";
                }
                extensions = (extensions + "\"") + extension;
                extensions = extensions + "\"";
            }

            if (getSearchQuery().fileExtensions.size() == 1)
            {
                refinementFilters.add("fileExtension:equals(" + extensions + ")");
            }
            else
            {
                refinementFilters.add("fileExtension:or(" + extensions + ")");
            }
        }

        if (getSearchQuery().author != null && getSearchQuery().author.length() > 0)
        {
            refinementFilters.add("Author:(\"" + getSearchQuery().author + "\")");
        }

        // With both dates set, one range filter covers since to before; with one date, the other
        // end is left open as min or max. With neither date, no date filter is added.
        if (!NativeDateUtility.dateIsNull(getSearchQuery().modifiedSince) && !NativeDateUtility.dateIsNull(getSearchQuery().modifiedBefore))
        {
            refinementFilters.add(
                "LastModifiedTime:range(" + DateUtility.formatDateToRFC3339UTC(getSearchQuery().modifiedSince) + ", "
                    + DateUtility.formatDateToRFC3339UTC(getSearchQuery().modifiedBefore) + ")");
        }
        else
        {
            if (!NativeDateUtility.dateIsNull(getSearchQuery().modifiedBefore))
            {
                refinementFilters.add("LastModifiedTime:range(min, " + DateUtility.formatDateToRFC3339UTC(getSearchQuery().modifiedBefore) + ")");
            }
            if (!NativeDateUtility.dateIsNull(getSearchQuery().modifiedSince))
            {
                refinementFilters.add("LastModifiedTime:range(" + DateUtility.formatDateToRFC3339UTC(getSearchQuery().modifiedSince) + ", max)");
            }
        }

        // The query is cast to SharePointSearchQuery here, so any other SearchQuery type fails at
        // this line.
        if (((SharePointSearchQuery)getSearchQuery()).searchSites)
        {
            refinementFilters.add("contentclass:or(\"STS_Web\", \"STS_Site\")");
        }

        // RefinementFilters is left out of the body entirely when no filter applies.
        if (refinementFilters.size() > 0)
        {
            requestObj.setValueForKey("RefinementFilters", refinementFilters);
        }

        return baseObj.convertToString();
    }

    @Override
    public Object processJSONResponse(CPJSONObject jsonObj)
    {
        ArrayList retEntries = new ArrayList();
        // TODO: validate the return value

        ArrayList rows =
            jsonObj.resolveListForKeyPath(
                new ArrayList()
                {
                    {
                        add("PrimaryQueryResult");
                        add("RelevantResults");
                        add("Table");
                        add("Rows");
                    }
                }
            );

        // Each row holds a "Cells" list of {Key, Value} objects; cells without a Value key are
        // skipped.
        int rowsCount = rows.size();
        for (int i = 0; i < rowsCount; i++)
        {
            CPJSONObject fileInfo = new CPJSONObject();

            ArrayList cells = CPJSONObject.createFromJSONObject(rows.get(i)).resolveListForKey("Cells");
            int cellsCount = cells.size();
            for (int j = 0; j < cellsCount; j++)
            {
                CPJSONObject cell = CPJSONObject.createFromJSONObject(cells.get(j));
                if (cell.containsKey("Value"))
                {
                    String key = cell.resolveStringForKey("Key");
                    String value = cell.resolveStringForKey("Value");

                    // The Title cell is stored as Name, and UniqueID and ServerRedirectedEmbedURL
                    // are renamed to UniqueId and ServerRedirectedEmbedUrl. Keys not listed here,
                    // such as Name and DisplayName, are dropped.
                    if (key.equals("Author"))
                    {
                        fileInfo.setValueForKey("Author", value);
                    }
                    else if (key.equals("Title"))
                    {
                        fileInfo.setValueForKey("Name", value);
                    }
                    else if (key.equals("FileExtension"))
                    {
                        fileInfo.setValueForKey("FileExtension", value);
                    }
                    else if (key.equals("ContentClass"))
                    {
                        fileInfo.setValueForKey("ContentClass", value);
                    }
                    else if (key.equals("Size"))
                    {
                        fileInfo.setValueForKey("Size", value);
                    }
                    else if (key.equals("Path")) // file
                    {
                        fileInfo.setValueForKey("Path", value);
                    }
                    else if (key.equals("UniqueID")) // file
                    {
                        fileInfo.setValueForKey("UniqueId", value);
                    }
                    else if (key.equals("SPWebUrl")) // site
                    {
                        fileInfo.setValueForKey("SPWebUrl", value);
                    }
                    else if (key.equals("ServerRedirectedEmbedURL")) // file
                    {
                        fileInfo.setValueForKey("ServerRedirectedEmbedUrl", value);
                    }
                    else if (key.equals("LastModifiedTime")) // file
                    {
                        fileInfo.setValueForKey("LastModifiedTime", value);
                    }
                }
            }

            CloudFile retEntry = null;
            // Folders are tested first, so a bare list item with no size and no extension never
            // reaches the content-type checks below.
            if (isFolder(fileInfo))
            {
                // TODO: what about "ListItem_Folder" ContentType and "ListItem_Folder" FileType?
                retEntries.add(new SharePointFolder(fileInfo, this.getAdditionalIdentifier()));
            }
            else
            {
                String contentClass = fileInfo.resolveStringForKey("ContentClass");
                String fileExtension = fileInfo.resolveStringForKey("FileExtension");
                String contentType = SharePointProviderUtility.resolveContentType(contentClass, fileExtension);

                // Sites read their name from Title, so the Name value is copied back into Title
                // before the site is built.
                if (contentType.equals("Site"))
                {
                    fileInfo.setValueForKey("Title", fileInfo.resolveStringForKey("Name"));
                    retEntries.add(new SharePointSite(fileInfo, this.getAdditionalIdentifier()));
                }
                else if (contentType.equals("ExternalList"))
                {
                    retEntries.add(new SharePointList(fileInfo, this.getAdditionalIdentifier()));
                }
                else
                {
                    if (SharePointProviderUtility.isListItemContentType(contentType))
                    {
                        fileInfo.setValueForKey("ContentType", contentType);
                        retEntry = new SharePointListItem(fileInfo, this.getAdditionalIdentifier());
                    }
                    else
                    {
                        // A file's name gets its extension added, so a Title of "Report" with
                        // extension "pdf" becomes "Report.pdf".
                        fileInfo.setValueForKey("Name", fileInfo.resolveStringForKey("Name") + "." + fileExtension);
                        retEntry = new SharePointFile(fileInfo, this.getAdditionalIdentifier());
                    }

                    // Only list items and files reach this step, which stores the URL-encoded Path
                    // as EncodedAbsUrl when a Path cell was present.
                    if (fileInfo.containsKey("Path"))
                    {
                        retEntry.setValueForKey("EncodedAbsUrl", NativeRequestUtility.utility().uRLEncodeString(fileInfo.resolveStringForKey("Path")));
                    }
                    retEntries.add(retEntry);
                }
            }
        }

        return retEntries;
    }

    /**
     * A row counts as a folder only when its content class starts with "sts_listitem" (case
     * ignored), its size is zero and it has no file extension.
     */
    private boolean isFolder(final CPJSONObject file)
    {
        boolean isFolder = false;

        isFolder = NativeStringUtility.startsWith(file.resolveStringForKey("ContentClass").toLowerCase(), "sts_listitem");
        String sizeString = file.resolveStringForKey("Size");
        int size = 0;
        // A missing or empty Size counts as 0. Otherwise the value is parsed as a double and cut
        // to an int, so "0" gives 0 and "12.7" gives 12.
        if (sizeString != null && sizeString.length() > 0)
        {
            size = (int)NativeStringUtility.convertToDouble(sizeString);
        }
        String fileExt = file.resolveStringForKey("FileExtension");
        isFolder = isFolder && size == 0 && (fileExt == null || fileExt.length() == 0);

        return isFolder;
    }

    @Override
    public void error(CloudError error)
    {
        super.error(error);
    }
}
