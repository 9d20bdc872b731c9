/*
 * Maps SharePoint search content-class strings to the display type names used across the controls,
 * and tells which of those names denote list items. resolveContentType picks a name from the
 * content class alone. The exceptions are document library items and class 851 items, whose name
 * comes from the file extension through resolveContentTypeFromExtension and the CloudFile
 * extension sets. isListItemContentType works on the names returned here, not on the raw classes.
 * All members are static, and the only state is the public discoveryResource string.
 */
package com.lorvotor.controls;

public class SharePointProviderUtility
{
    /**
     * Microsoft Graph resource URL; it is public and non-final, so any code can reassign it.
     */
    public static String discoveryResource = "https://graph.microsoft.com";

    /**
     * Matching ignores case because the input is lowercased first, so contentType must not be
     * null. extension is read only in the two delegating cases. For example, "STS_List_Links"
     * becomes "sts_list_links" and yields "Links", while an unrecognised class yields "Generic".
     */
    public static String resolveContentType(String contentType, String extension)
    {
        String lowercaseContentType = contentType.toLowerCase();

        switch (lowercaseContentType)
        {
            case "sts_web":
                return "Site";
            case "sts_site":
                return "Site";
            case "sts_listitem_300":
                return "Site";
            case "sts_list_850":
                return "ListPageLibrary";
            case "sts_listitem_850":
                return "ListPageLibraryItem";
            case "sts_list_documentlibrary":
                return "DocumentLibrary";
            // Documents take their name from the extension, such as Word or PDF, and fall back to
            // Generic when no extension set matches.
            case "sts_listitem_documentlibrary":
                return resolveContentTypeFromExtension(extension);
            case "sts_listitem_851":
                return resolveContentTypeFromExtension(extension);
            case "sts_list":
                return "CustomList";
            case "sts_listitem":
                return "CustomListItem";
            case "sts_list_genericlist":
                return "CustomList";
            case "sts_listitem_genericlist":
                return "CustomListItem";
            case "sts_list_links":
                return "Links";
            case "sts_listitem_links":
                return "Link";
            case "sts_list_tasks":
                return "Tasks";
            case "sts_listitem_tasks":
                return "Task";
            case "sts_list_events":
                return "Events";
            case "sts_listitem_events":
                return "Event";
            case "sts_list_announcements":
                return "Announcements";
            case "sts_listitem_announcements":
                return "Announcement";
            case "sts_list_contacts":
                return "Contacts";
            case "sts_listitem_contacts":
                return "Contact";
            case "sts_list_discussionboard":
                return "DiscussionBoard";
            case "sts_listitem_discussionboard":
                return "Discussion";
            case "sts_list_issuetracking":
                return "IssueTracking";
            case "sts_listitem_issuetracking":
                return "Issue";
            case "sts_list_gantttasks":
                return "GanttTasks";
            case "sts_listitem_gantttasks":
                return "GantTask";
            case "sts_list_survey":
                return "Surveys";
            case "sts_listitem_survey":
                return "Survey";
            case "sts_list_picturelibrary":
                return "PictureLibrary";
            case "sts_listitem_picturelibrary":
                return "PictureLibraryItem";
            case "sts_list_webpagelibrary":
                return "WikiPageLibrary";
            case "sts_listitem_webpagelibrary":
                return "PageLibraryItem";
            case "sts_list_xmlform":
                return "XMLFormLibrary";
            case "sts_listitem_xmlform":
                return "XMLFormLibraryItem";
            case "sts_list_posts":
                return "BlogPosts";
            case "sts_listitem_posts":
                return "Post";
            case "sts_list_categories":
                return "BlogCategories";
            case "sts_listitem_categories":
                return "BlogCategory";
            case "sts_list_comments":
                return "BlogComments";
            case "sts_listitem_comments":
                return "Comment";
            // People results map to an empty string, which is distinct from the Generic default.
            case "urn:content-class:spspeople":
                return "";
            default:
                return "Generic";
        }
    }

    /**
     * Tests the lowercased extension against the CloudFile sets in a fixed order: Excel,
     * PowerPoint, Word, PDF, then ZIP. The first match wins, so an extension held by two sets gets
     * the earlier name. extension must not be null, and an extension found in none of the sets
     * yields "Generic".
     */
    public static String resolveContentTypeFromExtension(String extension)
    {
        String lowercaseExtension = extension.toLowerCase();
        if (isExcelExtension(lowercaseExtension))
        {
            return "Excel";
        }
        if (isPowerPointExtension(lowercaseExtension))
        {
            return "PowerPoint";
        }
        if (isWordExtension(lowercaseExtension))
        {
            return "Word";
        }
        if (isPdfExtension(lowercaseExtension))
        {
            return "PDF";
        }
        if (isCompressExtension(lowercaseExtension))
        {
            return "ZIP";
        }
        return "Generic";
    }

    /**
     * This check and the four below do no case folding of their own; they match only entries
     * written exactly as passed.
     */
    public static boolean isWordExtension(String extension)
    {
        return CloudFile.documentExtensions().contains(extension);
    }
    public static boolean isExcelExtension(String extension) {
        return CloudFile.spreadsheetExtensions().contains(extension);
    }
    public static boolean isPowerPointExtension(String extension) {
        return CloudFile.presentationExtensions().contains(extension);
    }
    public static boolean isPdfExtension(String extension) {
        return CloudFile.pdfExtensions().contains(extension);
    }
    public static boolean isCompressExtension(String extension) {
        return CloudFile.zipExtensions().contains(extension);
    }

    /**
     * Expects a name returned by resolveContentType and compares it case-sensitively. null gives
     * false, and so does any name outside this set, including sites, lists, libraries, file kinds
     * and "Generic". Item names for picture, web page and XML form libraries also fall to the
     * default.
     */
    public static boolean isListItemContentType(String contentType)
    {
        if (contentType == null)
        {
            return false;
        }
        switch (contentType)
        {
            case "ListPageLibraryItem":
            case "CustomListItem":
            case "Link":
            case "Task":
            case "Event":
            case "Announcement":
            case "Contact":
            case "Discussion":
            case "Issue":
            case "GantTask":
            case "Survey":
            case "Post":
            case "BlogCategory":
            case "Comment":
                return true;
            default:
                return false;
        }
    }
}
