/*
 * Defines the abstract base for files and folders that come from cloud storage providers, built on
 * LinkedDocument's stored properties. Its central job is classification: getType passes a file's
 * name and MIME type to getFileType, which tests fixed extension lists in a set order and then
 * MIME lists. The resulting type string drives section keys, the app URI schemes for Office and
 * Google editors, and export formats. Subclasses supply provider data through the abstract
 * getters, such as path identifier, MIME type, folder flag, dates and the copy, delete and move
 * flags. This class keeps the provider id, permission settings and pending-member records in the
 * document's stored properties, and hasPendingMember checks both an older flat id list and a newer
 * child list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Every type value below is compared by exact string equality in getFileType,
 * getMSOfficeUriSchemeName and the section-key checks, so changing a constant's text changes how
 * files are classified.
 */
public abstract class CloudFile extends LinkedDocument
{
    public CloudFile()
    {
    }
    
    /**
     * The provider id is written after the base constructor has loaded the JSON, so it overwrites
     * any providerId value already in that JSON.
     */
    public CloudFile(CPJSONObject jsonObject, String providerId)
    {
        super(jsonObject);
        this.setProviderId(providerId);        
    }
    
    public CloudFile(CPJSONObject jsonObject)
    {
        super(jsonObject);
    }
    
    /**
     * Separates the two parts of a composite path identifier read by
     * extractPathIdentifierComponent.
     */
    protected static final String PATH_SEPARATOR = "__";

    public final static String TypeOneNote = "OneNote";
    public final static String TypeOneNoteTableOfContents = "OneNote Table Of Contents";

    /**
     * Each of these list builders returns a new list on every call, so a caller may change the
     * result without affecting later calls. Extensions are stored lowercase and without the dot,
     * because nameContainExtensionInList adds the dot and getFileType lowercases the name before
     * matching.
     */
    public static ArrayList documentExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("doc");
        list.add("docm");
        list.add("docx");
        list.add("dot");
        list.add("nws");

        return list;
    }

    /**
     * MIME lists are matched by exact, case-sensitive equality in mimeTypeInList, so every variant
     * must be listed separately.
     */
    public static ArrayList documentMimeTypes()
    {
        ArrayList list = new ArrayList();

        list.add("application/msword");
        list.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        list.add("application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        list.add("application/vnd.ms-word.document.macroEnabled.12");
        list.add("application/vnd.ms-word.template.macroEnabled.12");
        list.add("application/vnd.oasis.opendocument.text");

        return list;
    }

    /**
     * Holds only the Google-native document type, which getExportMimeType maps to the Word OOXML
     * type.
     */
    public static ArrayList googleDocMimeTypes()
    {
        ArrayList list = new ArrayList();

        list.add("application/vnd.google-apps.document");

        return list;
    }

    public static ArrayList spreadsheetExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("odc");
        list.add("ods");
        list.add("xls");
        list.add("xlsb");
        list.add("xlsm");
        list.add("xlsx");

        return list;
    }

    public static ArrayList spreadsheetMimeTypes()
    {
        ArrayList list = new ArrayList();

        list.add("application/vnd.ms-excel");
        list.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        list.add("application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        list.add("application/vnd.ms-excel.sheet.macroEnabled.12");
        list.add("application/vnd.ms-excel.sheet.binary.macroEnabled.12");
        list.add("application/vnd.oasis.opendocument.spreadsheet");

        return list;
    }

    public static ArrayList googleSheetMimeTypes()
    {
        ArrayList list = new ArrayList();

        list.add("application/vnd.google-apps.spreadsheet");

        return list;
    }

    public static ArrayList presentationExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("odp");
        list.add("ppt");
        list.add("pptm");
        list.add("pptx");

        return list;
    }

    public static ArrayList presentationMimeTypes()
    {
        ArrayList list = new ArrayList();

        list.add("application/vnd.ms-powerpoint");
        list.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        list.add("application/vnd.openxmlformats-officedocument.presentationml.template");
        list.add("application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        list.add("application/vnd.ms-powerpoint.presentation.macroEnabled.12");
        list.add("application/vnd.ms-powerpoint.template.macroEnabled.12");
        list.add("application/vnd.ms-powerpoint.slideshow.macroEnabled.12");
        list.add("application/vnd.oasis.opendocument.presentation");

        return list;
    }

    public static ArrayList googleSlidesMimeTypes()
    {
        ArrayList list = new ArrayList();

        list.add("application/vnd.google-apps.presentation");

        return list;
    }

    public static ArrayList pdfExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("pdf");

        return list;
    }

    public static ArrayList pdfMimeTypes()
    {
        ArrayList list = new ArrayList();

        list.add("application/pdf");

        return list;
    }

    /**
     * Both "tif" and "tiff", and both "jpg" and "jpeg", are listed because matching is on the
     * name's ending. "photo.tiff" does not end with ".tif", so it needs its own entry.
     */
    public static ArrayList imageExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("png");
        list.add("jpg");
        list.add("jpeg");
        list.add("bmp");
        list.add("gif");
        list.add("tif");
        list.add("tiff");

        return list;
    }

    public static ArrayList imageMimeTypes()
    {
        ArrayList list = new ArrayList();

        list.add("image/png");
        list.add("image/jpeg");
        list.add("image/pjpeg");
        list.add("image/bmp");
        list.add("image/x-windows-bmp");
        list.add("image/gif");
        list.add("image/tiff");
        list.add("image/x-tiff");

        return list;
    }

    public static ArrayList zipExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("zip");
        list.add("rar");
        list.add("cbr");
        list.add("cbz");

        return list;
    }

    public static ArrayList reportPlusExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("rplus");

        return list;
    }

    public static ArrayList emailExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("eml");
        list.add("msg");

        return list;
    }

    public static ArrayList textFileExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("txt");

        return list;
    }

    /**
     * With "?" here, only a name ending in ".?" is classified as an attachment.
     */
    public static ArrayList attachmentExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("?");

        return list;
    }

    /**
     * Entries are matched as endings, so "movie" matches only names ending in ".movie".
     */
    public static ArrayList videoExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("movie");
        list.add("mov");
        list.add("mpg");
        list.add("mpeg");
        list.add("mp4");
        list.add("avi");

        return list;
    }

    public static ArrayList audioExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("audio");
        list.add("caf");
        list.add("mp3");
        list.add("wav");
        list.add("aac");

        return list;
    }

    public static ArrayList aSPExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("asp");
        list.add("aspx");

        return list;
    }

    public static ArrayList hTMLExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("htm");
        list.add("html");

        return list;
    }

    public static ArrayList wikiExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("wiki");

        return list;
    }

    public static ArrayList rTFExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("rtf");

        return list;
    }

    public static ArrayList rDLExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("rdl");

        return list;
    }

    public static ArrayList oneNoteExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("one");

        return list;
    }

    public static ArrayList oneNoteTableOfContentExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("onetoc");
        list.add("onetoc2");

        return list;
    }

    public static ArrayList visioExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("vdx");
        list.add("vsd");

        return list;
    }

    public static ArrayList infoPathExtensions()
    {
        ArrayList list = new ArrayList();

        list.add("xsn");

        return list;
    }

    /**
     * Supplies the cloud-file document type from DocumentLink whenever the base class needs a
     * fallback type.
     */
    @Override
    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeCloudFile;
    }
    
    public static final String NotificationInfoKey = "n_info";

    public static final String FolderProviderNotFoundErrorKey = "ProviderNotFoundError";
    public static final String FolderRefreshTokenErrorKey = "RefreshTokenError";
    public static final String FolderRefreshTokenErrorDocumentKey = "document";
    public static final int FolderRefreshTokenErrorCodeKey = 500;

    public static final String GoogleDriveMyDrive = "GoogleDriveMyDrive";
    public static final String GoogleDriveSharedWithMe = "GoogleDriveSharedWithMe";
    public static final String GoogleDriveStarred = "GoogleDriveStarred";
    public static final String GoogleDriveTrash = "GoogleDriveTrash";

    /**
     * In string order "aSite" sorts before "bLibrary", which sorts before "cList". Likewise
     * "aFolder" sorts before "bFile" and "bDashboards" below.
     */
    public static final String SharePointSiteSectionKey = "aSite";
    public static final String SharePointLibrarySectionKey = "bLibrary";
    public static final String SharePointListSectionKey = "cList";

    // Link types
    public static final String TypeFolder = "aFolder";
    public static final String TypeFile = "bFile";
    public static final String TypeDashboards = "bDashboards";
    public static final String TypeDashboard = "dashboard";

    // document preview types
    public static final String TypeCSV = "CSV";
    public static final String TypePDF = "PDF";
    public static final String TypeWord = "Word";
    public static final String TypeExcel = "Excel";
    public static final String TypePowerPoint = "PowerPoint";
    public static final String TypeZIP = "ZIP";
    public static final String TypeRPlus = "RPlus";
    public static final String TypeEmail = "Email";
    public static final String TypeTextFile = "TextFile";
    public static final String TypeAttachment = "Attachment";
    public static final String TypeVideo = "Video";
    public static final String TypeAudio = "Audio";
    public static final String TypeImage = "Image";
    public static final String TypeASP = "ASP";
    public static final String TypeHTML = "HTML";
    public static final String TypeWiki = "Wiki";
    public static final String TypeRTF = "RTF";
    public static final String TypeRDL = "RDL";
    public static final String TypeInfoPath = "InfoPath";
    public static final String TypeVisio = "Visio";
    public static final String TypeJson = "Json";

    public static final String GoogleTypeDoc = "GoogleDoc";
    public static final String GoogleTypeSpreadSheet = "GoogleSpreadSheet";
    public static final String GoogleTypeSlides = "GoogleSlides";

    // SharePoint item and list types
    public static final String SPTypeGeneric = "Generic";

    public static final String SPTypeIssue = "Issue";
    public static final String SPTypeListItem = "ListItem";
    public static final String SPTypeItem = "Item";
    public static final String SPTypeIssueTracking = "IssueTracking";
    public static final String SPTypeExternalList = "ExternalList";
    public static final String SPTypeTask = "Task";
    public static final String SPTypeGanttTask = "GantTask";
    public static final String SPTypeScheduleAndReservations = "Schedule and Reservations";
    public static final String SPTypeReservations = "Reservations";
    public static final String SPTypeAnnouncements = "Announcements";
    public static final String SPTypeAnnouncement = "Announcement";
    public static final String SPTypeCustomList = "CustomList";
    public static final String SPTypeCustomListItem = "CustomListItem";
    public static final String SPTypeDiscussion = "Discussion";
    public static final String SPTypeDiscussionBoard = "DiscussionBoard";
    public static final String SPTypeSurvey = "Survey";
    public static final String SPTypeSurveys = "Surveys";
    public static final String SPTypeTasks = "Tasks";
    public static final String SPTypeLinks = "Links";
    public static final String SPTypeLink = "Link";
    public static final String SPTypeContacts = "Contacts";
    public static final String SPTypeContact = "Contact";
    public static final String SPTypeEvents = "Events";
    public static final String SPTypeEvent = "Event";
    public static final String SPTypePost = "Post";
    public static final String SPTypeSite = "Site";
    public static final String SPTypeMessage = "Message";
    public static final String SPTypeComment = "Comment";
    public static final String SPTypeSchedule = "Schedule";
    public static final String SPTypeProjectTasks = "ProjectTasks";
    public static final String SPTypeGanttTasks = "GanttTasks";
    public static final String SPTypeWikiPageLibrary = "WikiPageLibrary";
    public static final String SPTypePrivateDocumentLibrary = "PrivateDocumentLibrary";
    public static final String SPTypeBlogPosts = "BlogPosts";
    public static final String SPTypeBlogComments = "BlogComments";
    public static final String SPTypeBlogCategory = "BlogCategory";
    public static final String SPTypeBlogCategories = "BlogCategories";
    public static final String SPTypeDocumentLibrary = "DocumentLibrary";
    public static final String SPTypePersonalDocumentLibrary = "PersonalDocumentLibrary";
    public static final String SPTypePictureLibrary = "PictureLibrary";
    public static final String SPTypeAssetLibrary = "AssetLibrary";
    public static final String SPTypeWikiPageLibraryItem = "PageLibraryItem";
    public static final String SPTypeXMLFormLibraryItem = "XMLFormLibraryItem";
    public static final String SPTypePictureLibraryItem = "PictureLibraryItem";
    public static final String SPTypeXMLFormLibrary = "XMLFormLibrary";
    public static final String SPTypeListPageLibrary = "ListPageLibrary";
    public static final String SPTypeListPageLibraryItem = "ListPageLibraryItem";

    public static String kindTypeFolder = "Folder";

    String _userId = null;

    private String _openInAppUrl;

    private ContentProperties _viewProperties;

    private String _resourceVersionIdentifier;

    private String _sharedViewLink;

    private String _sharedEditLink;

    /**
     * Lazily caches the first id from resolveAllAvailableAncestorWorkspaceIds. If that call
     * returns null or an empty list, _userId stays null and the lookup runs again on the next
     * call. Once a value is found it is never recomputed.
     */
    public String getUserId()
    {
        if (_userId == null)
        {
            ArrayList allWorkspaces = this.resolveAllAvailableAncestorWorkspaceIds();
            if (allWorkspaces != null && allWorkspaces.size() > 0)
            {
                _userId = (String)allWorkspaces.get(0);
            }
        }
        return _userId;
    }

    /**
     * Stores the id under the "providerId" key in the document's properties, where getProviderId
     * reads it back. It returns the value it was given, like the other setters here.
     */
    public String setProviderId(String value)
    {
        this.setValueForKey("providerId", value);
        return value;
    }

    public String getProviderId()
    {
        return this.resolveStringForKey("providerId");
    }

    /**
     * In this base implementation the result is always TypeFolder or TypeFile.
     * getSupportsViewProperties and getSupportsFilePermissions test for those two values.
     */
    public String getSectionKey()
    {
        if (this.getIsFolder())
        {
            return TypeFolder;
        }
        return TypeFile;
    }

    public String getOriginalType()
    {
        return this.getType();
    }

    /**
     * A folder is always "aFolder", whatever its name. Any other item is classified by
     * getFileType, so a file whose name and MIME type match no list gets the empty string.
     */
    public String getType()
    {
        if (this.getIsFolder())
        {
            return TypeFolder;
        }
        return this.getFileType(this.getName(), this.getMimeType());
    }

    @Override
    public String resolveKind()
    {
        return this.getType();
    }

    /**
     * The first match wins. All extension lists are tried first, in this order, and MIME lists
     * only when no extension matched. For example, "Q1.XLSX" is lowercased to "q1.xlsx" and
     * becomes Excel, or GoogleSpreadSheet if the MIME type is the Google sheet type. "notes" with
     * MIME "application/pdf" matches no extension and becomes PDF. The result is never null;
     * unknown files give "". fileName must be non-null because toLowerCase is called on it
     * directly.
     */
    public static String getFileType(String fileName, String mimeType)
    {
        String lowerFileName = fileName.toLowerCase();

        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.documentExtensions()))
        {
            return CloudFile.TypeWord;
        }
        // CSV and TSV are checked by direct suffix instead of an extension list, and both map to
        // the same CSV type.
        if (NativeStringUtility.endsWith(lowerFileName, ".csv") ||
            NativeStringUtility.endsWith(lowerFileName, ".tsv") )
        {
            return CloudFile.TypeCSV;
        }

        if (NativeStringUtility.endsWith(lowerFileName, ".json"))
        {
            return CloudFile.TypeJson;
        }

        // A spreadsheet-named file whose MIME type is the Google sheet type is reported as
        // GoogleSpreadSheet instead of Excel. No other extension branch looks at the MIME type.
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.spreadsheetExtensions()))
        {
            if (mimeType != null && mimeType.length() > 0 && CloudFile.mimeTypeInList(mimeType, CloudFile.googleSheetMimeTypes()))
            {
                return CloudFile.GoogleTypeSpreadSheet;
            }

            return CloudFile.TypeExcel;
        }

        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.presentationExtensions()))
        {
            return CloudFile.TypePowerPoint;
        }
        
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.pdfExtensions()))
        {
            return CloudFile.TypePDF;
        }
        
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.reportPlusExtensions()))
        {
            return CloudFile.TypeRPlus;
        }
        
        // Support image extensions
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.imageExtensions()))
        {
            return CloudFile.TypeImage;
        }

        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.zipExtensions()))
        {
            return CloudFile.TypeZIP;
        }

        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.infoPathExtensions()))
        {
            return CloudFile.TypeInfoPath;
        }

        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.visioExtensions()))
        {
            return CloudFile.TypeVisio;
        }

        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.oneNoteExtensions()))
        {
            return CloudFile.TypeOneNote;
        }
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.oneNoteTableOfContentExtensions()))
        {
            return CloudFile.TypeOneNoteTableOfContents;
        }
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.rTFExtensions()))
        {
            return CloudFile.TypeRTF;
        }
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.rDLExtensions()))
        {
            return CloudFile.TypeRDL;
        }
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.wikiExtensions()))
        {
            return CloudFile.TypeWiki;
        }
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.hTMLExtensions()))
        {
            return CloudFile.TypeHTML;
        }
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.aSPExtensions()))
        {
            return CloudFile.TypeASP;
        }
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.audioExtensions()))
        {
            return CloudFile.TypeAudio;
        }
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.videoExtensions()))
        {
            return CloudFile.TypeVideo;
        }
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.attachmentExtensions()))
        {
            return CloudFile.TypeAttachment;
        }
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.textFileExtensions()))
        {
            return CloudFile.TypeTextFile;
        }
        if (CloudFile.nameContainExtensionInList(lowerFileName, CloudFile.emailExtensions()))
        {
            return CloudFile.TypeEmail;
        }

        // MIME checks run only when no extension matched. The Google-native types are tried before
        // the Office and PDF lists, and a null or empty MIME type skips this block and returns "".
        if (mimeType != null && mimeType.length() > 0)
        {
            if (CloudFile.mimeTypeInList(mimeType, CloudFile.googleSheetMimeTypes()))
            {
                return CloudFile.GoogleTypeSpreadSheet;
            }

            if (CloudFile.mimeTypeInList(mimeType, CloudFile.googleDocMimeTypes()))
            {
                return CloudFile.GoogleTypeDoc;
            }

            if (CloudFile.mimeTypeInList(mimeType, CloudFile.googleSlidesMimeTypes()))
            {
                return CloudFile.GoogleTypeSlides;
            }

            if (CloudFile.mimeTypeInList(mimeType, CloudFile.documentMimeTypes()))
            {
                return TypeWord;
            }
            if (CloudFile.mimeTypeInList(mimeType, CloudFile.spreadsheetMimeTypes()))
            {
                return TypeExcel;
            }
            if (CloudFile.mimeTypeInList(mimeType, CloudFile.presentationMimeTypes()))
            {
                return TypePowerPoint;
            }
            if (CloudFile.mimeTypeInList(mimeType, CloudFile.pdfMimeTypes()))
            {
                return TypePDF;
            }
            if (CloudFile.mimeTypeInList(mimeType, CloudFile.imageMimeTypes()))
            {
                return TypeImage;
            }
        }

        return "";
    }
    
    /**
     * These simple overrides are defaults for provider subclasses: no folder sizes, no named
     * paths, always a valid destination, no download and pinning enabled.
     */
    public boolean getSupportsFolderSize()
    {
        return false;
    }
    
    @Override
    protected boolean getSupportsNamedPaths()
    {
        return false;
    }

    public boolean isValidDestination()
    {
        return true;
    }

    public abstract CPDateTime getModifiedDate();

    /**
     * Returns -1 when there is no modified date or its raw date counts as null under
     * NativeDateUtility.dateIsNull. Callers that sort or compare must treat -1 as missing, not as
     * a real time.
     */
    public double getModifiedDateInSeconds()
    {
        if (this.getModifiedDate() != null && 
            !NativeDateUtility.dateIsNull(this.getModifiedDate().getRawDate()))
        {
            return this.getModifiedDate().getTimeInSeconds();
        }
        else
        {
            return -1;
        }
    }

    public boolean pinEnabled()
    {
        return true;
    }

    public String resolveFilePath()
    {
        return this.getPathIdentifier();
    }

    /**
     * Appends the last "/" segment of the other file's path to this item's path. For example, this
     * path "/Docs" and file path "/A/b.txt" give "/Docs/b.txt". This object is expected to be the
     * destination folder.
     */
    public String resolveDestinationPathWithFile(CloudFile file)
    {
        String[] parts = NativeStringUtility.split(file.resolveFilePath(), "/");
        String filename = parts[parts.length - 1];
        return this.resolveFilePath() + "/" + filename;
    }

    public abstract String getAuthor();

    public abstract String getDownloadUrl();

    public boolean getDownloadEnabled()
    {
        return false;
    }

    public abstract String getEmbedUrl();

    public abstract boolean getIsFolder();

    public abstract boolean getIsInTrash();

    public abstract String getMimeType();

    @Override
    protected boolean getCanTrack()
    {
        return false;
    }

    public abstract String getOpenUrl();

    public String getOpenInAppUrl()
    {
        return _openInAppUrl;
    }

    public abstract String getPathIdentifier();

    public abstract String getProviderOwnerEmail();

    public CloudProviderType getProviderType()
    {
        return CloudProviderType.NOT_SET;
    }

    public abstract String getProviderOwnerGivenName();

    public abstract String getProviderOwnerName();

    /**
     * Each extension gets a leading dot before the suffix test, so "xls" does not match "myxls"
     * but does match "a.xls". Callers must lowercase the name first, as getFileType does, because
     * the stored extensions are lowercase. An empty list returns false.
     */
    public static boolean nameContainExtensionInList(String name, ArrayList extensions)
    {
        int count = extensions.size();
        for (int i = 0; i < count; i++)
        {
            String extension = (String)extensions.get(i);
            String checkValue = "." + extension;
            if (NativeStringUtility.endsWith(name, checkValue))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses String.equals, so matching is exact and case-sensitive. mimeType must be non-null;
     * getFileType and getExportMimeType check for null before calling this.
     */
    public static boolean mimeTypeInList(String mimeType, ArrayList matchTypes)
    {
        int count = matchTypes.size();
        for (int i = 0; i < count; i++)
        {
            String matchType = (String)matchTypes.get(i);
            if (mimeType.equals(matchType))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each Google-native document, sheet and slides type to the matching Office Open XML
     * type. Null input and every other type give null, meaning no export conversion applies.
     */
    public static String getExportMimeType(String mimeType)
    {
        if (mimeType == null)
        {
            return null;
        }
        if (CloudFile.mimeTypeInList(mimeType, CloudFile.googleDocMimeTypes()))
        {
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }
        if (CloudFile.mimeTypeInList(mimeType, CloudFile.googleSheetMimeTypes()))
        {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        }
        if (CloudFile.mimeTypeInList(mimeType, CloudFile.googleSlidesMimeTypes()))
        {
            return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        }
        return null;
    }

    public abstract long getSize();

    public abstract boolean getCopyEnabled();

    public abstract boolean getDeleteEnabled();

    public abstract boolean getMoveEnabled();

    /**
     * A null identifier gives null. An identifier without "__" is returned whole, whatever
     * component is asked for. Otherwise it must split into exactly two parts, or the result is
     * null. For example, "abc__def" with component 1 gives "def". component must be 0 or 1 once
     * the split succeeds, or indexing the array throws.
     */
    protected static String extractPathIdentifierComponent(String identifier, int component)
    {
        if (identifier == null)
        {
            return null;
        }
        if (!NativeStringUtility.contains(identifier,PATH_SEPARATOR))
        {
            return identifier;
        }

        String[] locatorComponents = NativeStringUtility.split(identifier, PATH_SEPARATOR);
        if (locatorComponents.length != 2)
        {
            return null;
        }
        return locatorComponents[component];
    }

    /**
     * For Google-provider files, both the Office and Google-native types map to Google app
     * schemes, so an .xlsx on Google gives "googlesheets". Other providers map only Excel, Word
     * and PowerPoint to the ms- schemes. In either branch, OneNote types fall through to
     * "onenote", and any other type gives null.
     */
    public static String getMSOfficeUriSchemeName(CloudFile file)
    {
        if (CloudProviderTypeUtility.isGoogle(file))
        {
            if (CloudFile.TypeExcel.equals(file.getType()) ||
                CloudFile.GoogleTypeSpreadSheet.equals(file.getType()))
            {
                return "googlesheets";
            }

            if (CloudFile.TypeWord.equals(file.getType()) ||
                GoogleTypeDoc.equals(file.getType()))
            {
                return "googledocs";
            }
            
            if (CloudFile.TypePowerPoint.equals(file.getType()) ||
                GoogleTypeSlides.equals(file.getType()))
            {
                return "googleslides";
            }
        }
        else
        {
            if (CloudFile.TypeExcel.equals(file.getType()))
            {
                return "ms-excel";
            }

            if (CloudFile.TypeWord.equals(file.getType()))
            {
                return "ms-word";
            }
            
            if (CloudFile.TypePowerPoint.equals(file.getType()))
            {
                return "ms-powerpoint";
            }
        } 

        if (CloudFile.TypeOneNote.equals(file.getType()) || CloudFile.TypeOneNoteTableOfContents.equals(file.getType()))
        {
            return "onenote";
        }
        return null;
    }

    /**
     * Returns the Office URI command prefix: "ofe" opens for editing and "ofv" opens for viewing,
     * each followed by the "u" parameter marker. OneNote types get an empty command because their
     * scheme takes the URL without one.
     */
    public static String getMSOfficeUriSchemaCommands(CloudFile file, boolean edit)
    {
        if (CloudFile.TypeOneNote.equals(file.getType()) || CloudFile.TypeOneNoteTableOfContents.equals(file.getType()))
        {
            return "";
        }
        if (edit)
        {
            return "ofe|u|";
        }
        return "ofv|u|";
    }

    public String setSharedEditLink(String value)
    {
        _sharedEditLink = value;
        return value;
    }

    public String getSharedEditLink()
    {
        return _sharedEditLink;
    }
    
    public String setSharedViewLink(String value)
    {
        _sharedViewLink = value;
        return value;
    }

    public String getSharedViewLink()
    {
        return _sharedViewLink;
    }

    /**
     * Instance to indicate whether the file is private to a single user or a shared file.
     */
    @Override
    public boolean getShared()
    {
        return false;
    }

    public ContentProperties getViewProperties()
    {
        return _viewProperties;
    }

    /**
     * Depends on getSectionKey. With the base implementation it is always true, because that
     * method returns only TypeFile or TypeFolder. A subclass that returns another section key
     * turns view properties off.
     */
    public boolean getSupportsViewProperties()
    {
        return this.getSectionKey() != null && 
               (this.getSectionKey().equals(TypeFile) || this.getSectionKey().equals(TypeFolder));
    }

    public void setCloudFileOwnerInfo(CPJSONObject item)
    {
        // Implemented in derived classes
    }

    /**
     * Stored as a boolean property under "n_resend", separate from the NotificationInfoKey entry.
     */
    public void setIsResendingNotification(boolean isResending)
    {
        this.setBoolProperty("n_resend", isResending, null);
    }

    /**
     * CloudFile exposes no child document ids for any key.
     */
    @Override
    public ArrayList childDocumentIdsForKey(String key)
    {
        return null;
    }

    public String retrieveEmbedUrl()
    {
        return null;    
    }

    /**
     * Neither backing-store factory creates an object at this level; both return null.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj)
    {
        return null;
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifer)
    {
        return null;
    }

    public String getResourceVersionIdentifier()
    {
        return _resourceVersionIdentifier;
    }

    /**
     * The alternate identifier is the provider path identifier, the same value resolveFilePath
     * returns.
     */
    @Override
    public String resolvedAlternateIdentifer()
    {
        return this.getPathIdentifier();
    }

    private String _locationPath;

    public String setLocationPath(String value)
    {
        _locationPath = value;
        return value;
    }

    public String getLocationPath()
    {
        return _locationPath;
    }

    /**
     * Permissions type and pre-approved ids live in the document's stored properties, unlike the
     * location path and shared links, which are held only in fields.
     */
    public String setPermissionsType(String permissionsType)
    {
        this.setStringProperty("permissionsType", permissionsType, null);
        return permissionsType;
    }
    public String getPermissionsType()
    {
        return this.resolveStringForKey("permissionsType");
    }
    public ArrayList setPreApprovedMemberIds(ArrayList members)
    {
        this.setListOfStringsProperty("preApprovedMemberIds", members, null);
        return members;
    }
    
    /**
     * When nothing is stored, this returns a fresh empty list that is not saved. Adding ids to it
     * does not change the document; use setPreApprovedMemberIds instead.
     */
    public ArrayList getPreApprovedMemberIds()
    {
        ArrayList preApprovedMemberIds = this.resolveListForKey("preApprovedMemberIds");
        if (preApprovedMemberIds == null)
        {
            return new ArrayList();
        }
        return preApprovedMemberIds;
    }

    /**
     * Key of the older flat list of pending ids. It is still read by hasPendingMember alongside
     * the newer child list under PendingMembersKey.
     */
    private final static String OldPendingMemberIdsKey = "pendingMemberIds";

    public ArrayList setOldPendingMemberIds(ArrayList members)
    {
        this.setListOfStringsProperty(OldPendingMemberIdsKey, members, null);
        return members;
    }

    public ArrayList getOldPendingMemberIds()
    {
        ArrayList pendingMemberIds = this.resolveListForKey(OldPendingMemberIdsKey);
        if (pendingMemberIds == null)
        {
            return new ArrayList();
        }
        return pendingMemberIds;
    }

    private final static String PendingMembersKey = "pendingMembers";

    /**
     * Reads ids only from the newer child list. Ids that exist only in the old flat list are not
     * included.
     */
    public ArrayList getPendingMemberIds()
    {
        return this.resolveChildListIds(PendingMembersKey);
    }

    /**
     * Checks the child list first and accepts an entry only if its identifier equals the requested
     * id exactly. It then checks the old flat list, so an id stored only in the older format still
     * counts as pending.
     */
    public boolean hasPendingMember(String pendingMemberId)
    {
        ActivityTrackingBackingStore pendingMemberStore = this.resolveChildListItembyId(PendingMembersKey, pendingMemberId, true);
        if (pendingMemberStore != null && pendingMemberStore.getIdentifier().equals(pendingMemberId))
        {
            return true;
        }
        ArrayList oldPendingMemberIds = this.getOldPendingMemberIds();
        if (oldPendingMemberIds == null)
        {
            return false;
        }
        return oldPendingMemberIds.contains(pendingMemberId);
    }

    /**
     * Removes the entry only from the child list, and only when the found entry's identifier
     * matches. The old flat list is left unchanged, so an id also stored there is still reported
     * by hasPendingMember.
     */
    public void deletePendingMember(String pendingMemberId)
    {
        ActivityTrackingBackingStore pendingMemberStore = this.resolveChildListItembyId(PendingMembersKey, pendingMemberId, true);
        if (pendingMemberStore != null && pendingMemberStore.getIdentifier().equals(pendingMemberId))
        {
            this.removeChildItemForProperty(PendingMembersKey, pendingMemberStore, true, null);
        }
    }

    /**
     * Items loaded under PendingMembersKey are built as CloudFilePermissions, so
     * resolveChildListItembyId and removeChildItemForProperty work on those objects. All other
     * keys use the base class's item creation.
     */
    @Override
    protected ActivityTrackingBackingStore createChildItemForProperty(String key, CPJSONObject jsonItem)
    {
        if (key.equals(PendingMembersKey))
        {
            return new CloudFilePermissions(jsonItem);
        }
        return super.createChildItemForProperty(key, jsonItem);
    }

    /**
     * For SharePoint, folders qualify but files qualify only when SharePointFile.isSPFile accepts
     * them. Other providers follow the same file-or-folder section-key test as
     * getSupportsViewProperties.
     */
    public boolean getSupportsFilePermissions()
    {
        if (this.getProviderType() == CloudProviderType.SHARE_POINT)
        {
            return SharePointFile.isSPFile(this) || this.getSectionKey().equals(TypeFolder);
        }

        return this.getSectionKey() != null &&
               (this.getSectionKey().equals(TypeFile) || this.getSectionKey().equals(TypeFolder));
    }
}
