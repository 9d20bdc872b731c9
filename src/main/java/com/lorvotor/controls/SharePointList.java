package com.lorvotor.controls;

/**
 * Public class for interfacing with a SharePoint list.
 */

public class SharePointList extends SharePointListBase
{

    /**
         Creates a SharePointList with no information. 
     */
    public SharePointList()
    {
        super();
    }

    /**
         Creates a SharePointList from a CPJSONObject. 
         @param jsono The CPJSONObject with the SharePoint list data in it.
         @param ID The list's OData ID.
     */
    public SharePointList(CPJSONObject jsono, String ID)
    {
        super(jsono, ID);
    }

    @Override
    public String getPathIdentifier()
    {
        // Unlike a library, no "/RootFolder" is appended, so the identifier is the OData ID with
        // the tag in front.
        return "ListFolder:" + getODataId(this);
    }

    @Override
    public String getSectionKey()
    {
        return "cList";
    }

    // region Statics 

    /**
         Determines if an path identifier is for a SharePoint list.
         @param path The path identifier to test.
     */
    public static boolean isListFolder(String path)
    {
        return NativeStringUtility.startsWith(path, "ListFolder:");
    }

    /**
         Extracts the path from a SharePointList path identifier.
         @param path The path identifier to extract the path from.
     */
    public static String extractPath(String path)
    {
        // This uses String.replace, so every occurrence of "ListFolder:" is removed, not only the
        // leading one.
        return path.replace("ListFolder:", "");
    }

    /**
         Returns the list ID from a ListFolder path identifier.
         @param path The path identifier to extract the list ID from. 
     */
    public static String getListId(String path)
    {
        //ex: ListFolder:/_api/web/lists(guid'6d2374dd-6a87-4f39-a1ce-c2bb23cc380c') 

        if (path == null)
            return null;

        path = extractPath(path);

        // find start string
        String findStr = "/_api/web/lists(guid'";
        // The search runs on a lowercased copy, so the start marker matches in any case. The index
        // found is then applied to the original string.
        int startIndex = NativeStringUtility.indexOf (path.toLowerCase(), findStr);	

        // bail if not found
        if (startIndex < 0)
            return null;

        // advance past start string
        startIndex += findStr.length();	

        // chop off end
        int length = path.length() - startIndex;
        // Keeps everything after the marker. For example, "lists(guid'abc')" leaves "abc')".
        path = NativeStringUtility.substring(path, startIndex, length);

        // find end string
        String endStr = "')";
        // In the example above, the ID "abc" ends at index 3.
        int endIndex = NativeStringUtility.indexOf (path, endStr);

        // bail if not found
        if (endIndex <= 0)
            return null;

        // get wanted string
        String resultStr = NativeStringUtility.substring(path, 0, endIndex);
        return resultStr;
    }

    // endregion 

}
