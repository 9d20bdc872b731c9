/*
 * Holds the English strings used by built-in requests for labels such as editor actions, drive and
 * account names, location fields and path-search status. The fields are public static and not
 * final, so any code can replace a value at run time. When a value is passed to
 * ResourceBundleUtility.getString and the bundle lacks it, the key itself comes back, so each
 * value also serves as its own fallback text.
 */
package com.lorvotor.controls;

/**
 * Class that holds localization keys for strings used in builtin requests.
 */
public class RequestsLocalizationKeys
{
    /**
     * Every "Edit in"/"Open in" value ends with a space, so text appended directly after it stays
     * separated, e.g. "Open in Excel " + name.
     */
    public static String editInExcel = "Edit in Excel ";

    public static String openInExcel = "Open in Excel ";

    public static String editInWord = "Edit in Word ";

    public static String openInWord = "Open in Word ";

    public static String editInPowerPoint = "Edit in PowerPoint ";

    public static String openInPowerPoint = "Open in PowerPoint ";

    public static String editInOneNote = "Edit in OneNote ";

    public static String openInOneNote = "Open in OneNote ";

    public static String editInSheets = "Edit in Sheets ";

    public static String openInSheets = "Open in Sheets ";

    public static String editInDocs = "Edit in Docs ";

    public static String openInDocs = "Open in Docs ";

    public static String editInSlides = "Edit in Slides ";

    public static String openInSlides = "Open in Slides ";

    public static String locationPath = "Location Path";

    public static String type = "Type";

    public static String fileType = "File Type";

    /**
     * Compact identifier form. The display form with a space is myDriveFolderName below.
     */
    public static String myDrive = "MyDrive";

    public static String myDriveFolderName = "My Drive";

    public static String trash = "Trash";

    public static String owner = "Owner";

    public static String sharedDrives = "SharedDrives";

    /**
     * Compact form, paired with sharedWithMeFolderName for display.
     */
    public static String sharedWithMe = "SharedWithMe";

    public static String sharedWithMeFolderName = "Shared With Me";

    public static String starred = "Starred";

    public static String box = "Box";

    public static String dropbox = "Dropbox";

    public static String sharePoint = "SharePoint";

    public static String oneDrive = "OneDrive";

    public static String boxAccount = "Box Account";

    public static String dropboxAccount = "Dropbox Account";

    public static String sharePointAccount = "SharePoint Account";

    public static String oneDriveAccount = "OneDrive Account";

    public static String online = "Online";

    public static String oneDriveForBusiness = "OneDrive For Business";

    public static String googleSheet = "Google Sheet";

    public static String googleDoc = "Google Doc";

    public static String googleSlide = "Google Slide";

    public static String google = "Google";

    public static String googleAccount = "Google Account";

    public static String fileLocation = "File Location";

    public static String filePath = "File Path";

    public static String folderPath = "Folder Path";

    public static String folder = "Folder";

    /**
     * Status text shown while a path lookup runs, paired with pathNotFound when it fails.
     */
    public static String searchingForPath = "Searching for path ...";

    public static String pathNotFound = "Path not found";

    /**
     * A flag-style key, not display text like the entries above.
     */
    public static String showProgressIcon = "ShowProgressIcon";
}
