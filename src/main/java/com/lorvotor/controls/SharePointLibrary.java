package com.lorvotor.controls;

/**
 * Public class for interfacing with a SharePointLibrary
 */

public class SharePointLibrary extends SharePointListBase
{

    /**
         Creates a SharePointLibrary with no information. 
     */
    public SharePointLibrary()
    {
        super();
    }

    /**
         Creates a SharePointLibrary from a CPJSONObject. 
         @param jsono The CPJSONObject with the SharePoint library data in it.
     */
    public SharePointLibrary(CPJSONObject jsono, String ID)
    {
        super(jsono, ID);
    }

    /// <summary>
    /// Gets the path identifier of the library. This will be the OData ID.
    /// </summary>
    /// <remarks>The path identifier is internal and not user visible.</remarks>

    @Override
    public String getPathIdentifier()
    {
        // Adding /RootFolder to the library path identifier will allow the library folder to be tracked like other cloud providers. The folder should be tracked and not the library path identifier because the library could
        // be a child of another library, and nested file tracking would not work correctly otherwise.
        // When passing to methods like getObject the path should be extracting using SharePointLibrary.ExtractPath.
        return "LibFolder:" + getODataId(this) + "/RootFolder";
    }

    // region Statics 

    /**
         Determines if an path identifier is for a SharePoint library.
         @param path The path identifier to test.
     */
    public static boolean isLibraryPath(String path)
    {
        // Only the "LibFolder:" prefix is checked. List identifiers start with "ListFolder:", so
        // they never match here.
        return NativeStringUtility.startsWith(path, "LibFolder:");
    }

    /**
         Extracts the path from a SharePointLibrary path identifier.
         @param path The path identifier to extract the path from.
     */
    public static String extractPath(String path)
    {
        // The "/RootFolder" suffix is kept. For example, "LibFolder:X/RootFolder" becomes
        // "X/RootFolder".
        return NativeStringUtility.replace(path, "LibFolder:", "");
    }

    /**
         Extracts the base path from a SharePointLibrary path identifier. This path does not include the library /RootFolder that
         is included in the general path identifer. This path will be a path up to the list's OData ID.
         @param path The path identifier to extract the path from.
     */
    public static String extractBasePath(String path)
    {
        // The tag is stripped first, then the suffix. For example, "LibFolder:X/RootFolder"
        // becomes "X", the list's OData ID.
        path = NativeStringUtility.replace(path, "LibFolder:", "");
        return NativeStringUtility.replace(path, "/RootFolder", "");
    }

    // endregion 

    // region Overrides

    @Override
    public String getSectionKey()
    {
        // This differs from SharePointList's "cList", so libraries and lists get separate section
        // keys.
        return "bLibrary";
    }

    // endregion
}
