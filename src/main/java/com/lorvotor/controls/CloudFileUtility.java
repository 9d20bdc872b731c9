/*
 * Maps cloud providers, file type strings and files to icons, localized type names, image paths
 * and cell subtitles, and runs the flow that opens a cloud file in a native app or a browser. The
 * type-keyed resolvers fall back to a generic file entry, while the provider-keyed icon resolvers
 * return null for providers they do not list. setupCloudFileItemCell combines resolveFileSubtitle
 * and resolveIconForFile to fill a grid cell. Opening starts at an openFile overload, which picks
 * the app route (resolveUrlAndOpenFileInNativeApp, then openFileInNativeApp) or the browser route.
 * The app route branches on ownership and on the share info's permission and error flags, shows
 * panels, and falls back to the browser, which in turn falls back to downloading the file. The
 * only field is the image folder name; everything else works on its arguments and on shared
 * managers.
 */
package com.lorvotor.controls;

/**
 @exclude
 @hide
 */
/* package */ class CloudFileUtility {

    /**
     * Picks a provider icon that matches the current theme. The theme counts as dark when the item
     * background colour is dark, and dark variants always come from EMDataSourceIcons, while light
     * ones come from either icon set. Paired enum values such as GOOGLE and GOOGLE_PROVIDER share
     * one branch. Any unlisted provider, or a null argument, leaves the result null, so callers
     * must handle a missing icon. For example, DROPBOX on a dark background gives
     * getDropboxDarkIcon, and on a light one getDropboxIcon.
     */
    public static PathIcon resolveIconForProvider(CloudProviderType providerType)
    {
        PathIcon icon = null;

        // The theme is read on every call and nothing is cached, so a theme change takes effect
        // the next time an icon is resolved.
        boolean isDarkTheme = ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor());

        if (providerType == CloudProviderType.BOX)
        {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getBoxDarkIcon() : EMContentIcons.icons().getBoxIcon();
        }
        else if (providerType == CloudProviderType.DROPBOX)
        {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getDropboxDarkIcon() : EMContentIcons.icons().getDropboxIcon();
        }
        else if (providerType == CloudProviderType.GOOGLE || providerType == CloudProviderType.GOOGLE_PROVIDER)
        {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getGoogleDriveDarkIcon() : EMContentIcons.icons().getGoogleDriveIcon();
        }
        else if (providerType == CloudProviderType.GOOGLE_ANALYTICS)
        {
            // GOOGLE_ANALYTICS is kept apart from the drive pair and draws both its variants from
            // EMDataSourceIcons.
            icon = isDarkTheme ? EMDataSourceIcons.icons().getGoogleAnalyticsDarkIcon() : EMDataSourceIcons.icons().getGoogle_AnalyticsIcon();
        }
        else if (providerType == CloudProviderType.MICROSOFT || providerType == CloudProviderType.MICROSOFT_PROVIDER)
        {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getOnedriveDarkIcon() : EMContentIcons.icons().getOnedriveIcon();
        }
        else if (providerType == CloudProviderType.SHARE_POINT)
        {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getSharepointDarkIcon() : EMContentIcons.icons().getSharepointIcon();
        }
        else if (providerType == CloudProviderType.REST_API)
        {
            // On a light theme REST_API uses the generic API icon, the same one
            // resolveMonoChromeIconForProvider returns for it.
            icon = isDarkTheme ? EMDataSourceIcons.icons().getRestApiDarkIcon() : EMDataSourceIcons.icons().getApiIcon();
        }
        else if (providerType == CloudProviderType.LORVOTOR)
        {
            // LORVOTOR, REPORT_PLUS, FACEBOOK and GOOGLE_SEARCH use one icon regardless of
            // theme.
            icon = EMIcons.icons().getVisualizationsIcon();
        } else if(providerType == CloudProviderType.REPORT_PLUS)
        {
            icon = EMContentIcons.icons().getRPlusIcon();
        } else if (providerType == CloudProviderType.BIG_QUERY)
        {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getBigQueryDarkIcon() : EMDataSourceIcons.icons().getBigQuerySmallIcon();
        } else if (providerType == CloudProviderType.SALES_FORCE)
        {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getSalesforceDarkIcon() : EMDataSourceIcons.icons().getSalesforceSmallIcon();
        } else if (providerType == CloudProviderType.DATA_DOT_WORLD)
        {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getDataWorldDarkIcon() : EMDataSourceIcons.icons().getDataWorldIconSmall();
        } else if (providerType == CloudProviderType.AZURE_ANALYSIS_SERVICES)
        {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getAzureAnalysisServicesDarkIcon() : EMDataSourceIcons.icons().getAzureAnalysisServicesIconSmall();
        } else if (providerType == CloudProviderType.HUB_SPOT)
        {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getHubspotDarkIcon() : EMDataSourceIcons.icons().getHubSpotSmallIcon();
        } else if (providerType == CloudProviderType.QUICK_BOOKS)
        {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getQuickBooksDarkIcon() : EMDataSourceIcons.icons().getQuickBooksIconSmall();
        }   else if (providerType == CloudProviderType.GOOGLE_ADS) {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getGoogleAdsDarkIconSmall() : EMDataSourceIcons.icons().getGoogleAdsIconSmall();
        } else if (providerType == CloudProviderType.FACEBOOK) {
            icon = EMDataSourceIcons.icons().getFacebookSmallIcon();
        } else if (providerType == CloudProviderType.INSTAGRAM) {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getInstagramDarkIcon() : EMDataSourceIcons.icons().getInstagramSmallIcon();
        } else if (providerType == CloudProviderType.LINKED_IN) {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getLinkedInDarkIcon() : EMDataSourceIcons.icons().getLinkedInSmallIcon();
        } else if (providerType == CloudProviderType.TWITTER) {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getTwitterDarkIcon() : EMDataSourceIcons.icons().getTwitterSmallIcon();
        } else if (providerType == CloudProviderType.SALES_FORCE_MARKETING_CLOUD) {
            icon = isDarkTheme ? EMDataSourceIcons.icons().getSalesforceMarketingCloudDarkIcon() : EMDataSourceIcons.icons().getSalesforceMarketingCloudSmallIcon();
        } else if (providerType == CloudProviderType.GOOGLE_SEARCH) {
            icon = EMDataSourceIcons.icons().getGoogleSearchIconSmall();
        }
        return icon;
    }

    /**
     * Returns white single-colour icons for six branches: BOX, DROPBOX, the two Google values, the
     * two Microsoft values, SHARE_POINT and REST_API. The theme is not consulted here, and every
     * other provider returns null.
     */
    public static PathIcon resolveMonoChromeIconForProvider(CloudProviderType providerType)
    {
        PathIcon icon = null;
        if (providerType == CloudProviderType.BOX)
        {
            icon = EMContentIcons.icons().getBoxWhiteIcon();
        }
        else if (providerType == CloudProviderType.DROPBOX)
        {
            icon = EMContentIcons.icons().getDropBoxWhiteIcon();
        }
        else if (providerType == CloudProviderType.GOOGLE || providerType == CloudProviderType.GOOGLE_PROVIDER)
        {
            icon = EMContentIcons.icons().getGoogleDriveWhiteIcon();
        }
        else if (providerType == CloudProviderType.MICROSOFT || providerType == CloudProviderType.MICROSOFT_PROVIDER)
        {
            icon = EMContentIcons.icons().getOneDriveWhiteIcon();
        }
        else if (providerType == CloudProviderType.SHARE_POINT)
        {
            icon = EMContentIcons.icons().getSharePointWhiteIcon();
        }
        else if (providerType == CloudProviderType.REST_API)
        {
            // REST_API has no white variant and reuses the API icon that resolveIconForProvider
            // shows on a light theme.
            icon = EMDataSourceIcons.icons().getApiIcon();
        }
        return icon;
    }

    /**
     * Returns folder-shaped mono icons for provider shortcuts. It covers the same groups as
     * resolveMonoChromeIconForProvider except REST_API, which returns null here, as do all other
     * providers.
     */
    public static PathIcon resolveMonoChromeIconForProviderShortcut(CloudProviderType providerType)
    {
        PathIcon icon = null;
        if (providerType == CloudProviderType.BOX)
        {
            icon = EMContentIcons.icons().getFolderBoxMonoIcon();
        }
        else if (providerType == CloudProviderType.DROPBOX)
        {
            icon = EMContentIcons.icons().getFolderDropboxMonoIcon();
        }
        else if (providerType == CloudProviderType.GOOGLE || providerType == CloudProviderType.GOOGLE_PROVIDER)
        {
            icon = EMContentIcons.icons().getFolderGoogleDriveMonoIcon();
        }
        else if (providerType == CloudProviderType.MICROSOFT || providerType == CloudProviderType.MICROSOFT_PROVIDER)
        {
            icon = EMContentIcons.icons().getFolderOneDriveMonoIcon();
        }
        else if (providerType == CloudProviderType.SHARE_POINT)
        {
            icon = EMContentIcons.icons().getFolderSharepointMonoIcon();
        }
        return icon;
    }

    /**
     * Convenience overload that always sets the icon.
     */
    public static void setupCloudFileItemCell(CloudFile file, CPGridViewItemIconCell itemCell)
    {
        setupCloudFileItemCell(file, itemCell, true);
    }

    /**
     * Builds the line of text shown under a file's name. A folder, other than one of type "Site",
     * shows an item count only when the provider reports folder sizes, and gets null otherwise.
     * Everything else shows the modified date and the author.
     */
    public static String resolveFileSubtitle(CloudFile file)
    {
        String subtitle = null;

        // A folder whose original type is "Site" goes to the date/author branch. Because equals is
        // called on the original type, folders are expected to carry a non-null type.
        if (file.getIsFolder() && !file.getOriginalType().equals("Site"))
        {
            long size = file.getSize();
            // Display number of items in the folder if supportsFolderSize flag is true.
            if (file.getSupportsFolderSize())
            {
                // Only a size of exactly one takes the singular key; sizes 0 and 2 both use the
                // plural, so size 0 gives "0 " followed by the localized items text.
                if (size == 1L)
                {
                    subtitle = size + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.item);
                }
                else
                {
                    subtitle = size + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.items);
                }
            }

        }
        else
        {
            String modifiedDate = "";
            boolean hasModifiedDate = file.getModifiedDate() != null;

            if (hasModifiedDate)
            {
                // The stored date is converted to local time before formatting, so the day shown
                // follows the local zone rather than the stored one.
                CPDateTime dateLocal = file.getModifiedDate().cloneAsLocal();
                modifiedDate = dateLocal.getSimpleDateString();
            }

            if (file.getAuthor() != null && file.getAuthor().length() > 0)
            {
                // The separator appears only when both parts exist. Date D and author A give "D  •
                // A", and no date gives just "A". With no author the result is the date alone or
                // an empty string, so this branch never returns null.
                subtitle = modifiedDate + (hasModifiedDate ? "  •  " : "") + file.getAuthor();
            }
            else
            {
                subtitle = modifiedDate;
            }
        }
        return subtitle;
    }

    /**
     * Fills a grid cell from a file. The name and subtitle are always set. With includeIcon false,
     * whatever icon the cell already holds is left in place. Overflow visibility is turned on in
     * every case.
     */
    public static void setupCloudFileItemCell(CloudFile file, CPGridViewItemIconCell itemCell, boolean includeIcon)
    {
        String subtitle = null;

        itemCell.getTextLabel().setText(file.getName());
        subtitle = resolveFileSubtitle(file);
        itemCell.getSubTextLabel().setText(subtitle);

        if (includeIcon)
        {
            // The outline is cleared before the icon is assigned, so the cell never keeps an
            // outline set earlier.
            itemCell.setIconOutline(false);
            itemCell.setIcon(resolveIconForFile(file));
        }
        itemCell.setOverflowVisiblity(true);
    }

    /**
     * Folders get a folder-style icon chosen by their runtime class, and files get a type icon
     * from resolveIconForType. A folder with original type "Site" therefore gets the plain folder
     * icon here; the "Site" case in resolveIconForType is reached only for non-folders.
     */
    public static PathIcon resolveIconForFile(CloudFile file)
    {
        PathIcon icon = null;

        if (file.getIsFolder())
        {
            // SharePointLibrary and SharePointList are tested before the generic fallback, so any
            // other folder class gets the plain folder icon.
            if (file instanceof SharePointLibrary)
            {
                icon =  EMContentIcons.icons().getSharepointLibraryGenericIcon();
            }
            else if (file instanceof SharePointList)
            {
                icon = EMContentIcons.icons().getSharepointListGenericIcon();
            }
            else
            {
                icon = EMContentIcons.icons().getFolderIcon();
            }
        }
        else
        {
            icon =  resolveIconForType(file.getOriginalType());
        }
        return icon;
    }

    /**
     * Maps a file's original type string to an icon by exact, case-sensitive match, so "excel" or
     * "PDF " falls to the default file icon. Several types share an icon: "Tasks", "ProjectTasks"
     * and "IssueTracking" all use the issue list icon, and "URLLink" reuses the HTML icon.
     */
    public static PathIcon resolveIconForType(String typeName)
    {
        PathIcon icon = null;
        // a null type falls through to the default icon
        switch (typeName == null ? "" : typeName)
        {
            case "aFolder":
                icon = EMContentIcons.icons().getFolderIcon();
                break;
            case "Site":
                icon = EMContentIcons.icons().getSharepointIcon();
                break;
            case "Excel":
                icon = EMContentIcons.icons().getExcelIcon();
                break;
            case "PowerPoint":
                icon = EMContentIcons.icons().getPowerPointIcon();
                break;
            case "Word":
                icon = EMContentIcons.icons().getWordIcon();
                break;
            case "PDF":
                icon = EMContentIcons.icons().getPdfIcon();
                break;
            case "ZIP":
                icon = EMContentIcons.icons().getCompressedIcon();
                break;
            case "Image":
                icon = EMContentIcons.icons().getImageIcon();
                break;
            case "GoogleDoc":
                icon = EMContentIcons.icons().getGoogleDocIcon();
                break;
            case "GoogleSlides":
                icon = EMContentIcons.icons().getGoogleSlidesIcon();
                break;
            case "GoogleSpreadSheet":
                icon = EMContentIcons.icons().getGoogleSpreadsheetIcon();
                break;
            case "CSV":
                icon = EMDataSourceIcons.icons().getCSVSmallIcon();
                break;
            case "Email":
                icon = EMContentIcons.icons().getEmailIcon();
                break;
            case "TextFile":
                icon = EMContentIcons.icons().getTextIcon();
                break;
            case "Attachment":
                icon = EMContentIcons.icons().getAttachmentIcon();
                break;
            case "Video":
                icon = EMContentIcons.icons().getVideoIcon();
                break;
            case "Audio":
                icon = EMContentIcons.icons().getAudioIcon();
                break;
            case "ASP":
                icon = EMContentIcons.icons().getAspxIcon();
                break;
            case "HTML":
                icon = EMContentIcons.icons().getHtmlIcon();
                break;
            case "Wiki":
                icon = EMContentIcons.icons().getWikiIcon();
                break;
            case "RTF":
                icon = EMContentIcons.icons().getRtfIcon();
                break;
            case "RDL":
                icon = EMContentIcons.icons().getRdlIcon();
                break;
            case "OneNote":
            case "OneNote Table Of Contents":
                icon = EMContentIcons.icons().getOneNoteIcon();
                break;
            case "Visio":
                icon = EMContentIcons.icons().getVisioIcon();
                break;
            case "InfoPath":
                icon = EMContentIcons.icons().getInfoPathIcon();
                break;
            case "URLLink":
                icon = EMContentIcons.icons().getHtmlIcon();
                break;
            case "Announcements":
                icon = EMContentIcons.icons().getSharepointItemAnnouncementIcon();
                break;
            case "AssetLibrary":
                icon = EMContentIcons.icons().getSharepointLibraryImageIcon();
                break;
            case "BlogCategories":
                icon = EMContentIcons.icons().getSharepointListBlogCategoriesIcon();
                break;
            case "BlogComments":
                icon = EMContentIcons.icons().getSharepointListBlogCommentsIcon();
                break;
            case "BlogPosts":
                icon = EMContentIcons.icons().getSharepointListBlogPostIcon();
                break;
            case "Contacts":
                icon = EMContentIcons.icons().getSharepointListContactIcon();
                break;
            case "DiscussionBoard":
                icon = EMContentIcons.icons().getSharepointListDiscussionIcon();
                break;
            case "DocumentLibrary":
                icon = EMContentIcons.icons().getSharepointLibraryGenericIcon();
                break;
            case "Events":
                icon = EMContentIcons.icons().getSharepointListEventIcon();
                break;
            case "Generic":
                icon = EMContentIcons.icons().getSharepointListGenericIcon();
                break;
            case "IssueTracking":
                icon = EMContentIcons.icons().getSharepointListIssueIcon();
                break;
            case "Links":
                icon = EMContentIcons.icons().getSharepointListLinkIcon();
                break;
            case "PersonalDocumentLibrary":
                icon = EMContentIcons.icons().getSharepointLibraryGenericIcon();
                break;
            case "PictureLibrary":
                icon = EMContentIcons.icons().getSharepointLibraryImageIcon();
                break;
            case "PrivateDocumentLibrary":
                icon = EMContentIcons.icons().getSharepointLibraryGenericIcon();
                break;
            case "ProjectTasks":
                icon = EMContentIcons.icons().getSharepointListIssueIcon();
                break;
            case "Survey":
                icon = EMContentIcons.icons().getSharepointListSurveyIcon();
                break;
            case "Tasks":
                icon = EMContentIcons.icons().getSharepointListIssueIcon();
                break;
            case "WikiPageLibrary":
                icon = EMContentIcons.icons().getSharepointLibraryWikiIcon();
                break;
            case "XMLFormLibrary":
                icon = EMContentIcons.icons().getSharepointLibraryGenericIcon();
                break;
            case "ExternalList":
                icon = EMContentIcons.icons().getSharepointListGenericIcon();
                break;
            case "Item":
                icon = EMContentIcons.icons().getFileIcon();
                break;
            case "Event":
            case "Reservations":
            case "Schedule and Reservations":
            case "Schedule":
                icon = EMContentIcons.icons().getSharepointItemEventIcon();
                break;
            case "Issue":
                icon = EMContentIcons.icons().getSharepointItemIssueIcon();
                break;
            case "Announcement":
                icon = EMContentIcons.icons().getSharepointItemAnnouncementIcon();
                break;
            case "Link":
                icon = EMContentIcons.icons().getSharepointItemLinkIcon();
                break;
            case "Contact":
                icon = EMContentIcons.icons().getSharepointItemContactIcon();
                break;
            case "Message":
                icon = EMContentIcons.icons().getSharepointItemMessageIcon();
                break;
            case "Task":
                icon = EMContentIcons.icons().getSharepointItemIssueIcon();
                break;
            case "Post":
                icon = EMContentIcons.icons().getSharepointItemMessageIcon();
                break;
            case "Comment":
                icon = EMContentIcons.icons().getFileIcon();
                break;
            case "dashboard":
            case "RPlus":
                icon = EMIcons.icons().getVisualizationsIcon();
                break;
            case "GoogleDriveMyDrive":
                icon = EMContentIcons.icons().getGoogleDriveMyDriveIcon();
                break;
            case "GoogleDriveSharedWithMe":
                icon = EMContentIcons.icons().getGoogleDriveSharedWithMeIcon();
                break;
            case "GoogleDriveStarred":
                icon = EMContentIcons.icons().getGoogleDriveStarredIcon();
                break;
            case "GoogleDriveTrash":
                icon = EMContentIcons.icons().getGoogleDriveTrashIcon();
                break;
            // The default also catches types that only other resolvers know, such as "ListItem",
            // which has an image path but no icon case.
            default:
                icon = EMContentIcons.icons().getFileIcon();
                break;
        }
        return icon;
    }

    /**
     * Returns a localized, human-readable type name. The switch only picks a localization key, and
     * localization happens once at the end, so the fallback key is localized the same way as
     * matched ones. Types that have an icon but no case here, such as "Site", "ASP", "Wiki" or
     * "RTF", display as the generic file name.
     */
    public static String resolveDisplayNameForType(String typeName)
    {
        String displayName = null;
        // a null type falls through to the generic file name
        switch (typeName == null ? "" : typeName)
        {
            case "aFolder":
                displayName = EMLocalizationKeys.folder;
                break;
            case "Excel":
                displayName = EMLocalizationKeys.excelDoc;
                break;
            case "PowerPoint":
                displayName = EMLocalizationKeys.powerPoint;
                break;
            case "Word":
                displayName = EMLocalizationKeys.wordDoc;
                break;
            case "PDF":
                displayName = EMLocalizationKeys.PDF;
                break;
            case "ZIP":
                displayName = EMLocalizationKeys.archive;
                break;
            case "Image":
                displayName = EMLocalizationKeys.image;
                break;
            case "GoogleDoc":
                displayName = EMLocalizationKeys.googleDoc;
                break;
            case "GoogleSlides":
                displayName = EMLocalizationKeys.googleSlide;
                break;
            case "GoogleSpreadSheet":
                displayName = EMLocalizationKeys.googleSheet;
                break;
            case "CSV":
                displayName = EMLocalizationKeys.CSV;
                break;
            case "Email":
                displayName = EMLocalizationKeys.email;
                break;
            case "TextFile":
                displayName = EMLocalizationKeys.text;
                break;
            case "Attachment":
                displayName = EMLocalizationKeys.attachment;
                break;
            case "Video":
                displayName = EMLocalizationKeys.video;
                break;
            case "Audio":
                displayName = EMLocalizationKeys.audio;
                break;
            case "HTML":
                displayName = EMLocalizationKeys.loadHTML;
                break;
            case "OneNote":
            case "OneNote Table Of Contents":
                displayName = EMLocalizationKeys.oneNote;
                break;
            case "Visio":
                displayName = EMLocalizationKeys.visio;
                break;
            case "URLLink":
                displayName = EMLocalizationKeys.URL;
                break;
            case "dashboard":
            case "RPlus":
                displayName = EMLocalizationKeys.dashboard;
                break;
            // The four drive views are all named as folders, although resolveIconForType gives
            // each its own icon.
            case "GoogleDriveMyDrive":
            case "GoogleDriveSharedWithMe":
            case "GoogleDriveStarred":
            case "GoogleDriveTrash":
                displayName = EMLocalizationKeys.folder;
                break;
        }
        // This catches both unmatched types and the empty string that a null type becomes.
        if (displayName == null)
        {
            displayName = EMLocalizationKeys.file;
        }

        displayName = NativeEMLocalizeUtil.localize(displayName);
        return displayName;
    }

    /**
     * Folder prefix for every path built by resolveImageUriForType. It is public, static and not
     * final, so reassigning it changes all later results.
     */
    public static String fileTypeImageFolderName = "file_types";
    /**
     * Builds a relative image path "<folder>/<name>" with no extension. For example, "Excel" gives
     * "file_types/excel" and an unknown type gives "file_types/file". This table differs from the
     * icon table: "Schedule" maps to a calendar image, but "Event", "Reservations", "Site" and
     * "OneNote Table Of Contents" fall back to "file", and "ListItem" appears only here.
     */
    public static String resolveImageUriForType(String typeName)
    {
        String fileName = null;
        // a null type falls through to the generic file image
        switch (typeName == null ? "" : typeName)
        {
            case "ASP":
                fileName = "aspx";
                break;
            case "Attachment":
                fileName = "attachment";
                break;
            case "Audio":
                fileName = "audio";
                break;
            case "ZIP":
                fileName = "compressed";
                break;
            case "Email":
                fileName = "email";
                break;
            case "Excel":
                fileName = "excel";
                break;
            case "aFolder":
                fileName = "folder";
                break;
            case "GoogleDriveMyDrive":
                fileName = "folder_google_drive";
                break;
            case "GoogleDoc":
                fileName = "google_doc";
                break;
            case "GoogleSlides":
                fileName = "google_slides";
                break;
            case "GoogleSpreadSheet":
                fileName = "google_spreadsheet";
                break;
            case "HTML":
                fileName = "html";
                break;
            case "Image":
                fileName = "image";
                break;
            case "InfoPath":
                fileName = "infopath";
                break;
            case "OneNote":
                fileName = "onenote";
                break;
            case "PDF":
                fileName = "pdf";
                break;
            case "PowerPoint":
                fileName = "powerpoint";
                break;
            case "RDL":
                fileName = "rdl";
                break;
            case "RTF":
                fileName = "rtf";
                break;
            case "Announcement":
                fileName = "sharepoint_announcement";
                break;
            case "Announcements":
                fileName = "sharepoint_announcements_list";
                break;
            case "BlogCategories":
                fileName = "sharepoint_blog_category_list";
                break;
            case "BlogComments":
                fileName = "sharepoint_blog_comments_list";
                break;
            case "BlogPosts":
                fileName = "sharepoint_blog_post_list";
                break;
            case "Schedule":
                fileName = "sharepoint_calendar";
                break;
            case "Contact":
                fileName = "sharepoint_contact";
                break;
            case "Contacts":
                fileName = "sharepoint_contact_list";
                break;
            case "DiscussionBoard":
                fileName = "sharepoint_discussion_list";
                break;
            case "Events":
                fileName = "sharepoint_events_list";
                break;
            case "ExternalList":
                fileName = "sharepoint_external_list";
                break;
            case "ListItem":
                fileName = "sharepoint_generic_item_list";
                break;
            case "Generic":
                fileName = "sharepoint_generic_library";
                break;
            case "Issue":
                fileName = "sharepoint_issue";
                break;
            case "Link":
                fileName = "sharepoint_link";
                break;
            case "Links":
                fileName = "sharepoint_link_list";
                break;
            case "WikiPageLibrary":
                fileName = "sharepoint_wiki_library";
                break;
            case "TextFile":
                fileName = "text";
                break;
            case "Video":
                fileName = "video";
                break;
            case "Visio":
                fileName = "visio";
                break;
            case "URLLink":
                fileName = "web_link";
                break;
            case "Wiki":
                fileName = "wiki";
                break;
            case "Word":
                fileName = "word";
                break;
        }
        // Every case assigns a non-empty name, so in practice this fallback covers unmatched and
        // null types.
        if (CPStringUtility.isNullOrEmpty(fileName))
        {
            fileName = "file";
        }
        return fileTypeImageFolderName + "/" + fileName;
    }

    /**
     * The icon depends only on the file's provider type and the current theme, through
     * resolveIconForProvider, so it is null for providers that method does not list.
     */
    public static PathIcon resolveProviderIconForFile(GenericCloudFile genericCloudFile)
    {

        EMUserFileManager.getUserFile();
        CloudProviderType type = genericCloudFile.getProviderType();
        return resolveIconForProvider(type);

    }

    /**
     * Inserts the localized word for file or folder into the permissions title without lowercasing
     * it.
     */
    public static String resolveFilePermissionsTitle(CloudFile file)
    {
        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudStorageFilePermissions);
        return replaceFileTypeInTitle(title, file, false);
    }


    /**
     * Localizes the title, then replaces "%1" with the localized word for folder or file; a null
     * file counts as a file. With lowercaseInsertVal true the word is lowercased with
     * String.toLowerCase, which uses the default locale. For example, if the title localizes to
     * "Share %1" and the folder key to "Folder", a folder gives "Share folder".
     */
    public static String replaceFileTypeInTitle(String title, CloudFile file, boolean lowercaseInsertVal)
    {
        String fileTypeString = null;
        String localizedFileTypeString = null;
        // Callers may pass a localization key, since the title is localized before the placeholder
        // is replaced.
        title = NativeEMLocalizeUtil.localize(title);

        if (file != null && file.getIsFolder())
        {
            fileTypeString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.folder);
            localizedFileTypeString = lowercaseInsertVal ? fileTypeString.toLowerCase() : fileTypeString;
            title = NativeStringUtility.replace(title, "%1", localizedFileTypeString);
        }
        else
        {
            fileTypeString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.file);
            localizedFileTypeString = lowercaseInsertVal ? fileTypeString.toLowerCase() : fileTypeString;
            title = NativeStringUtility.replace(title, "%1", localizedFileTypeString);
        }

        return title;
    }

    /**
     * True only when a user file exists and its open-in-browser default is off; with no user file
     * the preference counts as browser.
     */
    public static boolean getUserPrefersOpenFileInApp()
    {
        EMUserFile userFile = EMUserFileManager.getUserFile();
        return userFile != null && !userFile.getDefaultOpenFilesInBrowser();
    }

    /**
     * A file can open in an app only when it is not a folder, its provider passes the
     * CloudProviderTypeUtility check, and the provider's encoder returns a non-empty in-app URL.
     * Only the Microsoft, SharePoint and Google groups have encoders here, so any other provider
     * that passes the utility check still yields false. A null file gives false.
     */
    public static boolean supportsOpenInAppForFile(CloudFile file)
    {
        boolean canOpenInAppUrl = false;
        if (file != null) {
            if(file.getIsFolder()) {
                canOpenInAppUrl = false;
            } else {
                CloudProviderType providerType = file.getProviderType();

                if (CloudProviderTypeUtility.supportsOpenInAppForProviderType(providerType)) {
                    if (providerType == CloudProviderType.MICROSOFT || providerType == CloudProviderType.MICROSOFT_PROVIDER) {
                        // The Microsoft encoder also takes the file's path identifier, unlike the
                        // SharePoint and Google encoders.
                        String encodedOpenInAppUrl = MicrosoftFile.encodeInAppUrl(file, file.getPathIdentifier());
                        canOpenInAppUrl = !CPStringUtility.isNullOrEmpty(encodedOpenInAppUrl);
                    } else if (providerType == CloudProviderType.SHARE_POINT) {
                        String encodedOpenInAppUrl = SharePointFile.encodeInAppUrl(file);
                        canOpenInAppUrl = !CPStringUtility.isNullOrEmpty(encodedOpenInAppUrl);
                    } else if (providerType == CloudProviderType.GOOGLE || providerType == CloudProviderType.GOOGLE_PROVIDER) {
                        String encodedOpenInAppUrl = GoogleFile.encodeInAppUrl(file);
                        canOpenInAppUrl = !CPStringUtility.isNullOrEmpty(encodedOpenInAppUrl);
                    }
                }
            }
        }

        return canOpenInAppUrl;
    }

    /**
     * Alias of supportsOpenInAppForFile; the opening flow calls this name.
     */
    public static boolean canOpenInAppUrl(CloudFile file)
    {
        return supportsOpenInAppForFile(file);
    }

    /**
     * Opens a file using the user's stored preference. The app route needs both the preference and
     * an encodable in-app URL; otherwise the browser route is taken. It passes false as
     * openAsOfficeDocument, so an app URL the platform cannot open goes straight to the browser.
     */
    public static void openFile(final EMShareFileInfo info, final CloudFile file, final String parentIdentifier)
    {
        boolean isOpenFileTypeDocument = getUserPrefersOpenFileInApp();
        if (isOpenFileTypeDocument && canOpenInAppUrl(file))
        {
            // open in app
            resolveUrlAndOpenFileInNativeApp(info, file, parentIdentifier, false);
        }
        else
        {
            // open in browser
            resolveUrlAndOpenFileInBrowser(info, file, parentIdentifier);
        }
    }

    /**
     * Same as the other overload, but the caller's flag replaces the stored preference. Passing
     * true on lets handleOpenFileInAppError still try the app URL when the platform reports it
     * cannot open it.
     */
    public static void openFile(final EMShareFileInfo info, boolean openAsOfficeDocument, final CloudFile file, final String parentIdentifier)
    {
        if (openAsOfficeDocument && canOpenInAppUrl(file))
        {
            // open in app
            resolveUrlAndOpenFileInNativeApp(info, file, parentIdentifier, true);
        }
        else
        {
            // open in browser
            resolveUrlAndOpenFileInBrowser(info, file, parentIdentifier);
        }
    }


    /**
     * Entry point of the app route. For the owner, the in-app URL is refreshed first through
     * ensureLatestOpenInAppUrl, and the share info given to its callback replaces the info passed
     * in. For anyone else the given info is used as-is, and openFileInNativeApp decides by its
     * flags. This method is also the retry target of the owner's expired-token panel.
     */
    private static void resolveUrlAndOpenFileInNativeApp(final EMShareFileInfo info, final CloudFile file, final String parentIdentifier, final boolean openAsOfficeDocument)
    {
        // Check if the user is the file owner
        if (isCloudFileOwner(file))
        {
            // An owner whose file cannot be encoded for an app goes straight to the browser route.
            if(canOpenInAppUrl(file)) {
                EMCloudFileManager.manager().ensureLatestOpenInAppUrl(file, new ObjectBlock() {
                    @Override
                    public void invoke(Object object) {
                        // The callback object is cast to EMShareFileInfo, so
                        // ensureLatestOpenInAppUrl must deliver that type; any other object would
                        // throw ClassCastException.
                        openFileInNativeApp((EMShareFileInfo) object, file, parentIdentifier, openAsOfficeDocument);

                    }
                });
            }
            else
            {
                resolveUrlAndOpenFileInBrowser(info, file, parentIdentifier);
            }

        }
        else
        {
            // the user is not the file owner, check what permissions the owner has granted the user
            openFileInNativeApp(info, file, parentIdentifier, openAsOfficeDocument);
        }
    }

    /**
     * Decides the final action from ownership, the share info and whether the in-app URL can be
     * launched. For owners, expired provider tokens show a panel whose retry restarts the whole
     * app route; otherwise the app is launched or handleOpenFileInAppError takes over. For others
     * the flags are checked in order (permission, shared, provider mismatch, expired tokens,
     * provider not found, owner token expired) and the first true one wins. With none set, or with
     * null info, the browser route is used.
     */
    private static void openFileInNativeApp(final EMShareFileInfo info, final CloudFile file, final String parentIdentifier, final boolean openAsOfficeDocument) {

        // The URL is null when the file cannot be encoded or no info was given, so the local flag
        // below is false in both cases.
        String inAppUrl = canOpenInAppUrl(file) && info != null ? info.getInAppLink() : null;
        // The local flag shadows the method of the same name and also requires the platform to
        // report that it can open the URL.
        boolean canOpenInAppUrl = !CPStringUtility.isNullOrEmpty(inAppUrl) && NativeUIUtility.utility().canOpenUrl(inAppUrl);

        // Check if the user is the file owner
        if (isCloudFileOwner(file)) {
            // the user is the file owner, the open in application url should now be available and greater than zero length
            if (info != null && info.getExpiredIds() != null && info.getExpiredIds().size() > 0) {
                // Display cloud storage expired panel
                EMOpenFileExpiredTokenErrorView popup = EMCloudFileManager.manager().resolveProviderTokenExpiredView(file, info.getExpiredIds(), new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        // The retry goes back through resolveUrlAndOpenFileInNativeApp, so the
                        // in-app URL and share info are fetched again whenever the panel invokes
                        // this block.
                        resolveUrlAndOpenFileInNativeApp(info, file, parentIdentifier, openAsOfficeDocument);
                    }
                }, null, false);
                popup.show();
            } else if (canOpenInAppUrl) {
                // open file in application
                openFileInApp(inAppUrl);
            } else {
                // if the open in app fails then open the file in browser
                handleOpenFileInAppError(inAppUrl, info, file, parentIdentifier, openAsOfficeDocument);
            }
        } else {
            // the user is not the file owner, check what permissions the owner has granted the user
            if (info != null && info.getHasPermission()) {
                // the user has permissions to open the file in an application
                if (canOpenInAppUrl) {
                    // open file in application
                    openFileInApp(inAppUrl);
                } else {
                    // if the open in app fails then open the file in browser
                    handleOpenFileInAppError(inAppUrl, info, file, parentIdentifier, openAsOfficeDocument);
                }
            } else if (info != null && info.getIsShared()) {
                // the user does not have permission to open the file in an application, open the file in the browser
                resolveUrlAndOpenFileInBrowser(info, file, parentIdentifier);
            } else if (info != null && info.getHasMatchingProviderError()) {
                // the cloud storage provider type for the owner and user do not match, display a friendly panel
                EMOpenFileMatchingProviderErrorView popup = EMCloudFileManager.manager().resolveMatchingProviderErrorView(info, file, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        boolean isGoogleApp = false;
                        // The non-owner panels hand off to EMOpenFileHelper with isGoogleApp false
                        // instead of re-entering this flow.
                        EMOpenFileHelper.openCloudFileExternal(isGoogleApp, file, parentIdentifier);
                    }
                });
                popup.show();
            } else if (info != null && info.getExpiredIds() != null && info.getExpiredIds().size() > 0) {
                // the token for the owner has expired, display a friendly panel
                EMOpenFileExpiredTokenErrorView popup = EMCloudFileManager.manager().resolveProviderTokenExpiredView(file, info.getExpiredIds(), new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        boolean isGoogleApp = false;
                        EMOpenFileHelper.openCloudFileExternal(isGoogleApp, file, parentIdentifier);
                    }
                }, null, false);

                popup.show();
            } else if (info != null && info.getHasProviderNotFoundError()) {
                // the cloud storage provider type for the owner was not found, display a friendly panel
                EMTeamMemberSelectionView popup = EMCloudFileManager.manager().resolveOwnerProviderNotFoundView(file);
                popup.show();
            } else if (info != null && info.getHasOwnerTokenExpiredError()) {
                // the token for the owner has expired, display a friendly panel
                EMTeamMemberSelectionView popup = EMCloudFileManager.manager().resolveOwnerProviderTokenExpiredView(file);
                popup.show();
            } else {
                // open file in browser
                resolveUrlAndOpenFileInBrowser(info, file, parentIdentifier);
            }
        }
    }

    /**
     * Reached when the in-app URL is empty or the platform says it cannot open it. With
     * openAsOfficeDocument true and a non-empty URL the launch is attempted anyway, and only a
     * false return from openFileInApp sends the file to the browser. With the flag false, as from
     * the three-argument openFile, the browser is always used.
     */
    private static void handleOpenFileInAppError(String inAppUrl, EMShareFileInfo info, CloudFile file, String parentIdentifier, boolean openAsOfficeDocument)
    {
        // try to open the file in app only when opening it as an office document was explicitly requested
        boolean openFileInAppSuccess = false;
        if (openAsOfficeDocument && !CPStringUtility.isNullOrEmpty(inAppUrl))
        {
            // Attempt to open the file in the application
            openFileInAppSuccess = openFileInApp(inAppUrl);
        }

        if (!openFileInAppSuccess)
        {
            // open file in browser
            resolveUrlAndOpenFileInBrowser(info, file, parentIdentifier);
        }
    }

    /**
     * Browser route. A shared file uses the share info's access link; if that is empty, the file
     * is refreshed to read its shared links and is downloaded if the refresh fails. Unshared
     * files, or null info, try the access link, the embed URL and the file's open URL in that
     * order, and the file is downloaded when all three are empty. For example, with null info and
     * an empty embed URL, a non-empty open URL is used.
     */
    private static void resolveUrlAndOpenFileInBrowser(EMShareFileInfo info, CloudFile file, String parentIdentifier)
    {
        if (info != null && info.getIsShared())
        {
            String shareUrl = info.getAccessLink();
            if (!CPStringUtility.isNullOrEmpty(shareUrl))
            {
                openFileInBrowser(shareUrl);
            }
            else
            {
                // The progress overlay stays up until one of the refresh callbacks hides it.
                CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.checkingPermissions), new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        CPPopupManager.hideFullScreenProgress();
                    }
                });

                // The refreshed file from the success callback, not the original, supplies the
                // shared links. The original file must be non-null here, since its identifier is
                // read.
                EMCloudFileManager.refreshCloudFile(file.getIdentifier(), new ObjectBlock()
                {
                    @Override
                    public void invoke(Object object)
                    {
                        openPublicLinkFileRefreshSuccess((CloudFile) object, parentIdentifier);
                    }
                }, new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        CPPopupManager.hideFullScreenProgress();
                        EMDownloadFileManager.downloadFile(file, parentIdentifier);
                    }
                });
            }
        }
        else
        {
            String openUrl = null;
            if (info != null)
            {
                openUrl = info.getAccessLink();
            }

            if (CPStringUtility.isNullOrEmpty(openUrl))
            {
                openUrl = file.retrieveEmbedUrl();
            }
            if (CPStringUtility.isNullOrEmpty(openUrl))
            {
                openUrl = file.getOpenUrl();
            }
            if (CPStringUtility.isNullOrEmpty(openUrl))
            {
                EMDownloadFileManager.downloadFile(file, parentIdentifier);
            }
            else
            {
                openFileInBrowser(openUrl);
            }
        }
    }

    /**
     * Hides the progress overlay shown before the refresh, then prefers the shared edit link over
     * the view link; with neither link, the file is downloaded.
     */
    private static void openPublicLinkFileRefreshSuccess(CloudFile file, String parentIdentifier)
    {
        CPPopupManager.hideFullScreenProgress();

        String shareUrl = !CPStringUtility.isNullOrEmpty(file.getSharedEditLink()) ? file.getSharedEditLink() : file.getSharedViewLink();
        if (!CPStringUtility.isNullOrEmpty(shareUrl))
        {
            openFileInBrowser(shareUrl);
        }
        else
        {
            EMDownloadFileManager.downloadFile(file, parentIdentifier);
        }
    }

    /**
     * Ownership test used by both app-route methods, delegated to EMUserFile.isMyFile.
     */
    private static boolean isCloudFileOwner(CloudFile file)
    {
        return EMUserFile.isMyFile(file);
    }

    /**
     * Plain URL open through the platform utility, used by every browser fallback of the opening
     * flow.
     */
    public static void openFileInBrowser(String urlString)
    {
        NativeUIUtility.utility().openFileUrl(urlString);
    }

    /**
     * Returns the platform's launch result. handleOpenFileInAppError relies on false to fall back
     * to the browser, while the other callers ignore the result.
     */
    public static boolean openFileInApp(String inAppUrl)
    {

        return NativeUIUtility.utility().openFileInApp(inAppUrl);
    }

    /**
     * Unlike the one-argument overload, this shows the page in a modal web view dialog. The
     * exception is a supported Google app file when the user prefers apps; then the raw url is
     * passed to NativeUIUtility.openUrl. With openAsOfficeDocument true the Google check is
     * skipped and the web view is always used.
     */
    public static void openFileInBrowser(EMShareFileInfo info, CloudFile file, String url, boolean openAsOfficeDocument)
    {
        boolean openInBrowser = true;

        // Determine whether to attempt open in browser or in app
        // If openAsOfficeDocument is true then do not open in browser
        if(!openAsOfficeDocument)
        {
            // open google slide, google doc, or google sheet in app and if user preference is open in application
            openInBrowser = !(CloudProviderTypeUtility.isSupportedGoogleApp(file) && getUserPrefersOpenFileInApp());
        }

        if (openInBrowser)
        {
            // Only the web view path passes the URL through decodeEncodeOpenFileUrl; the other
            // path uses url unchanged.
            String decodedUrl = NativeRequestUtility.utility().decodeEncodeOpenFileUrl(url);
            EMWebBrowserViewController webView = new EMWebBrowserViewController(info, file, decodedUrl, file.getName());
            CPPopupManager.showModalDialog(EMUtility.getRootView(), webView, true);
        }
        else
        {
            NativeUIUtility.utility().openUrl(url);
        }
    }

    /**
     * Date pattern for file cells: abbreviated month, two-digit day and four-digit year.
     * resolveFileSubtitle formats with getSimpleDateString instead and does not use this pattern.
     */
    public static String getDateFormatForCloudFileCell()
    {
        return "MMM dd, yyyy";

    }
}
