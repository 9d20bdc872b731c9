/*
 * Picks the icons and text shown for cloud storage items and providers in a grid view. Item icons
 * go through resolveIconForFile, which handles folders itself and sends other items to
 * resolveIconForType. There, a static map built on the first call turns the original type name
 * into a case number, and a switch turns that number into an icon. Provider icons come from chains
 * of identity checks on the provider type that end in null. setupCloudFileItemCell fills a cell
 * with the item's name, the subtitle from resolveFileSubtitle and, optionally, the resolved icon,
 * and the last method builds a query-string URL for the Google file picker.
 */
package com.lorvotor.controls;

import java.util.HashMap;

/**
 * Every member is static, and the type map is the only state, shared by all callers once it is
 * built.
 */
class CloudResourcesUtility {
    // Maps an item's original type name to the icon case used in resolveIconForType.
    private static HashMap<String, Integer> typeIconIndex;

    /**
     * Works in two steps: a name-to-number lookup, then a number-to-icon switch. Adding or
     * renumbering a type means changing both the map entry and the matching case, or the name
     * falls to the default icon.
     */
    public static PathIcon resolveIconForType(String contextId, String originalType) {
        // The map is filled only when it is still null, so the first call builds it and every
        // later call reuses the same instance.
        if (typeIconIndex == null) {
            typeIconIndex = new HashMap<>();
            typeIconIndex.put("aFolder", 0);
            typeIconIndex.put("Site", 1);
            typeIconIndex.put("Excel", 2);
            typeIconIndex.put("PowerPoint", 3);
            typeIconIndex.put("Word", 4);
            typeIconIndex.put("PDF", 5);
            typeIconIndex.put("ZIP", 6);
            typeIconIndex.put("Image", 7);
            typeIconIndex.put("GoogleDoc", 8);
            typeIconIndex.put("GoogleSlides", 9);
            typeIconIndex.put("GoogleSpreadSheet", 10);
            typeIconIndex.put("CSV", 11);
            typeIconIndex.put("Email", 12);
            typeIconIndex.put("TextFile", 13);
            typeIconIndex.put("Attachment", 14);
            typeIconIndex.put("Video", 15);
            typeIconIndex.put("Audio", 16);
            typeIconIndex.put("ASP", 17);
            typeIconIndex.put("HTML", 18);
            typeIconIndex.put("Wiki", 19);
            typeIconIndex.put("RTF", 20);
            typeIconIndex.put("RDL", 21);
            typeIconIndex.put("OneNote", 22);
            // Two names share case 22, so both get the OneNote icon.
            typeIconIndex.put("OneNote Table Of Contents", 22);
            typeIconIndex.put("Visio", 23);
            typeIconIndex.put("InfoPath", 24);
            typeIconIndex.put("URLLink", 25);
            typeIconIndex.put("Announcements", 26);
            typeIconIndex.put("AssetLibrary", 27);
            typeIconIndex.put("BlogCategories", 28);
            typeIconIndex.put("BlogComments", 29);
            typeIconIndex.put("BlogPosts", 30);
            typeIconIndex.put("Contacts", 31);
            typeIconIndex.put("DiscussionBoard", 32);
            typeIconIndex.put("DocumentLibrary", 33);
            typeIconIndex.put("Events", 34);
            typeIconIndex.put("Generic", 35);
            typeIconIndex.put("IssueTracking", 36);
            typeIconIndex.put("Links", 37);
            typeIconIndex.put("PersonalDocumentLibrary", 38);
            typeIconIndex.put("PictureLibrary", 39);
            typeIconIndex.put("PrivateDocumentLibrary", 40);
            typeIconIndex.put("ProjectTasks", 41);
            typeIconIndex.put("Survey", 42);
            typeIconIndex.put("Tasks", 43);
            typeIconIndex.put("WikiPageLibrary", 44);
            typeIconIndex.put("XMLFormLibrary", 45);
            typeIconIndex.put("ExternalList", 46);
            typeIconIndex.put("Item", 47);
            typeIconIndex.put("Event", 48);
            // Four names (Event, Reservations, Schedule and Reservations, Schedule) all resolve to
            // case 48, the SharePoint event item icon.
            typeIconIndex.put("Reservations", 48);
            typeIconIndex.put("Schedule and Reservations", 48);
            typeIconIndex.put("Schedule", 48);
            typeIconIndex.put("Issue", 49);
            typeIconIndex.put("Announcement", 50);
            typeIconIndex.put("Link", 51);
            typeIconIndex.put("Contact", 52);
            typeIconIndex.put("Message", 53);
            typeIconIndex.put("Task", 54);
            typeIconIndex.put("Post", 55);
            typeIconIndex.put("Comment", 56);
            // Both names map to case 57, the visualizations icon that the LORVOTOR provider
            // also uses.
            typeIconIndex.put("dashboard", 57);
            typeIconIndex.put("RPlus", 57);
            typeIconIndex.put("GoogleDriveMyDrive", 58);
            typeIconIndex.put("GoogleDriveSharedWithMe", 59);
            typeIconIndex.put("GoogleDriveStarred", 60);
            typeIconIndex.put("GoogleDriveTrash", 61);
        }
        // The lookup is exact and case-sensitive, so an unknown name, a differently cased one or
        // null gives -1 and the default case. For example, "PDF" gives 5 and the PDF icon, while
        // "pdf" gives -1 and the transparent file icon.
        int iconIndex = typeIconIndex.containsKey(originalType) ? typeIconIndex.get(originalType).intValue() : -1;
        switch (iconIndex) {
            case 0:
                // Case 0 is the only case that passes contextId on to the icon getter.
                return EMContentIcons.icons().getFolderIcon(contextId);
            case 1:
                return EMDataSourceIcons.icons().getSharepointIcon();
            case 2:
                return EMDataSourceIcons.icons().getExcelIcon();
            case 3:
                return EMContentIcons.icons().getPowerPointIcon();
            case 4:
                return EMContentIcons.icons().getWordIcon();
            case 5:
                return EMContentIcons.icons().getPdfIcon();
            case 6:
                return EMContentIcons.icons().getCompressedIcon();
            case 7:
                return EMContentIcons.icons().getImageIcon();
            case 8:
                return EMContentIcons.icons().getGoogleDocIcon();
            case 9:
                return EMContentIcons.icons().getGoogleSlidesIcon();
            case 10:
                return EMDataSourceIcons.icons().getGooglesheetsIcon();
            case 11:
                return EMDataSourceIcons.icons().getCsvIcon();
            case 12:
                return EMContentIcons.icons().getEmailIcon();
            case 13:
                return EMContentIcons.icons().getTextIcon();
            case 14:
                return EMContentIcons.icons().getAttachmentIcon();
            case 15:
                return EMContentIcons.icons().getVideoIcon();
            case 16:
                return EMContentIcons.icons().getAudioIcon();
            case 17:
                return EMContentIcons.icons().getAspxIcon();
            case 18:
                return EMContentIcons.icons().getHtmlIcon();
            case 19:
                return EMContentIcons.icons().getWikiIcon();
            case 20:
                return EMContentIcons.icons().getRtfIcon();
            case 21:
                return EMContentIcons.icons().getRdlIcon();
            case 22:
                return EMContentIcons.icons().getOneNoteIcon();
            case 23:
                return EMContentIcons.icons().getVisioIcon();
            case 24:
                return EMContentIcons.icons().getInfoPathIcon();
            case 25:
                // URLLink (25) reuses the same HTML icon as case 18.
                return EMContentIcons.icons().getHtmlIcon();
            case 26:
                return EMContentIcons.icons().getSharepointItemAnnouncementIcon();
            case 27:
                return EMContentIcons.icons().getSharepointLibraryImageIcon();
            case 28:
                return EMContentIcons.icons().getSharepointListBlogCategoriesIcon();
            case 29:
                return EMContentIcons.icons().getSharepointListBlogCommentsIcon();
            case 30:
                return EMContentIcons.icons().getSharepointListBlogPostIcon();
            case 31:
                return EMContentIcons.icons().getSharepointListContactIcon();
            case 32:
                return EMContentIcons.icons().getSharepointListDiscussionIcon();
            case 33:
                // The generic library icon is shared by cases 33, 38, 40 and 45.
                return EMContentIcons.icons().getSharepointLibraryGenericIcon();
            case 34:
                return EMContentIcons.icons().getSharepointListEventIcon();
            case 35:
                return EMContentIcons.icons().getSharepointListGenericIcon();
            case 36:
                return EMContentIcons.icons().getSharepointListIssueIcon();
            case 37:
                return EMContentIcons.icons().getSharepointListLinkIcon();
            case 38:
                return EMContentIcons.icons().getSharepointLibraryGenericIcon();
            case 39:
                return EMContentIcons.icons().getSharepointLibraryImageIcon();
            case 40:
                return EMContentIcons.icons().getSharepointLibraryGenericIcon();
            case 41:
                // ProjectTasks (41) and Tasks (43) reuse the list issue icon from case 36.
                return EMContentIcons.icons().getSharepointListIssueIcon();
            case 42:
                return EMContentIcons.icons().getSharepointListSurveyIcon();
            case 43:
                return EMContentIcons.icons().getSharepointListIssueIcon();
            case 44:
                return EMContentIcons.icons().getSharepointLibraryWikiIcon();
            case 45:
                return EMContentIcons.icons().getSharepointLibraryGenericIcon();
            case 46:
                return EMContentIcons.icons().getSharepointListGenericIcon();
            case 47:
                // Item (47) and Comment (56) both fall back to the plain file icon.
                return EMContentIcons.icons().getFileIcon();
            case 48:
                return EMContentIcons.icons().getSharepointItemEventIcon();
            case 49:
                return EMContentIcons.icons().getSharepointItemIssueIcon();
            case 50:
                return EMContentIcons.icons().getSharepointItemAnnouncementIcon();
            case 51:
                return EMContentIcons.icons().getSharepointItemLinkIcon();
            case 52:
                return EMContentIcons.icons().getSharepointItemContactIcon();
            case 53:
                return EMContentIcons.icons().getSharepointItemMessageIcon();
            case 54:
                return EMContentIcons.icons().getSharepointItemIssueIcon();
            case 55:
                // Post (55) shares the message item icon with Message (53).
                return EMContentIcons.icons().getSharepointItemMessageIcon();
            case 56:
                return EMContentIcons.icons().getFileIcon();
            case 57:
                return EMIcons.icons().getVisualizationsIcon();
            case 58:
                return EMContentIcons.icons().getGoogleDriveMyDriveIcon();
            case 59:
                return EMContentIcons.icons().getGoogleDriveSharedWithMeIcon();
            case 60:
                return EMContentIcons.icons().getGoogleDriveStarredIcon();
            case 61:
                return EMContentIcons.icons().getGoogleDriveTrashIcon();
            default:
                // Reached for -1 and for any number without a case, so this method never returns
                // null.
                return EMContentIcons.icons().getTransparentFileIcon();
        }
    }

    /**
     * Returns the full-colour icon for a provider, or null for any provider not listed and for a
     * null argument. contextId is only used by the Data.World and Salesforce Marketing Cloud
     * getters.
     */
    public static PathIcon resolveIconForProvider(String contextId, CloudProviderType providerType) {
        if (providerType == CloudProviderType.BOX) {
            return EMDataSourceIcons.icons().getBoxIcon();
        }
        if (providerType == CloudProviderType.DROPBOX) {
            return EMDataSourceIcons.icons().getDropboxIcon();
        }
        // Each of the Google and Microsoft pairs of enum values maps to one icon.
        if (providerType == CloudProviderType.GOOGLE || providerType == CloudProviderType.GOOGLE_PROVIDER) {
            return EMDataSourceIcons.icons().getGoogleDriveIcon();
        }
        if (providerType == CloudProviderType.MICROSOFT || providerType == CloudProviderType.MICROSOFT_PROVIDER) {
            return EMDataSourceIcons.icons().getOnedriveIcon();
        }
        if (providerType == CloudProviderType.SHARE_POINT) {
            return EMDataSourceIcons.icons().getSharepointIcon();
        }
        if (providerType == CloudProviderType.REST_API) {
            return EMDataSourceIcons.icons().getRestApiIcon();
        }
        if (providerType == CloudProviderType.LORVOTOR) {
            // The same visualizations icon that type names "dashboard" and "RPlus" get in
            // resolveIconForType.
            return EMIcons.icons().getVisualizationsIcon();
        }
        if (providerType == CloudProviderType.REPORT_PLUS) {
            return EMContentIcons.icons().getRPlusIcon();
        }
        if (providerType == CloudProviderType.BIG_QUERY) {
            return EMDataSourceIcons.icons().getBigQueryIcon();
        }
        if (providerType == CloudProviderType.SALES_FORCE) {
            return EMDataSourceIcons.icons().getSalesforceIcon();
        }
        if (providerType == CloudProviderType.DATA_DOT_WORLD) {
            // One of only two provider icons that depend on contextId.
            return EMDataSourceIcons.icons().getDataWorldIcon(contextId);
        }
        if (providerType == CloudProviderType.AZURE_ANALYSIS_SERVICES) {
            return EMDataSourceIcons.icons().getAzureAnalysisServicesIcon();
        }
        if (providerType == CloudProviderType.HUB_SPOT) {
            return EMDataSourceIcons.icons().getHubspotIcon();
        }
        if (providerType == CloudProviderType.QUICK_BOOKS) {
            return EMDataSourceIcons.icons().getQuickbooksIcon();
        }
        if (providerType == CloudProviderType.GOOGLE_ADS) {
            return EMDataSourceIcons.icons().getGoogleAdsIcon();
        }
        if (providerType == CloudProviderType.FACEBOOK) {
            return EMDataSourceIcons.icons().getFacebookIcon();
        }
        if (providerType == CloudProviderType.INSTAGRAM) {
            return EMDataSourceIcons.icons().getInstagramIcon();
        }
        if (providerType == CloudProviderType.LINKED_IN) {
            return EMDataSourceIcons.icons().getLinkedInAdsIcon();
        }
        if (providerType == CloudProviderType.TWITTER) {
            return EMDataSourceIcons.icons().getTwitterIcon();
        }
        if (providerType == CloudProviderType.SALES_FORCE_MARKETING_CLOUD) {
            return EMDataSourceIcons.icons().getSalesforceMarketingCloudIcon(contextId);
        }
        if (providerType == CloudProviderType.GOOGLE_SEARCH) {
            return EMDataSourceIcons.icons().getGoogleSearchConsoleIcon();
        }
        if (providerType == CloudProviderType.GOOGLE_ANALYTICS4) {
            return EMDataSourceIcons.icons().getGoogleAnalytics4Icon();
        }
        if (providerType == CloudProviderType.LINKED_IN_ORGANIC) {
            return EMDataSourceIcons.icons().getLinkedInOrganicIcon();
        }
        if (providerType == CloudProviderType.FACEBOOK_ORGANIC) {
            return EMDataSourceIcons.icons().getFacebookOrganicIcon();
        }
        // Callers must handle null, since any provider without a matching check ends up here.
        return null;
    }

    public static void setupCloudFileItemCell(CloudFile cloudItem, CPGridViewItemIconCell cell) {
        // Same as the three-argument overload with resolveIcon true.
        setupCloudFileItemCell(cloudItem, cell, true);
    }

    public static void setupCloudFileItemCell(CloudFile cloudItem, CPGridViewItemIconCell cell, boolean resolveIcon) {
        cell.getTextLabel().setText(cloudItem.getName());
        cell.getSubTextLabel().setText(resolveFileSubtitle(cloudItem));
        // When resolveIcon is false, the cell's current icon and outline setting are left
        // untouched, and only the text and overflow are updated.
        if (resolveIcon) {
            cell.setIconOutline(false);
            // The icon is resolved with the cell's own context id.
            cell.setIcon(resolveIconForFile(cell.getContextId(), cloudItem));
        }
        // Set whether or not the icon was resolved.
        cell.setOverflowVisiblity(true);
    }

    /**
     * Gives three kinds of result. For a folder that is not a "Site", it returns an item count, or
     * null when the item does not support folder size. For anything else, it returns the modified
     * date and/or author, or "" when both are missing.
     */
    public static String resolveFileSubtitle(CloudFile cloudItem) {
        String subTitle;
        String pipe;
        // getOriginalType() is called for every folder, so a folder needs a non-null original type
        // here. Sites skip the count and show date and author like files.
        if (cloudItem.getIsFolder() && !cloudItem.getOriginalType().equals("Site")) {
            // For folders, getSize() is read as a count of items, not bytes.
            long itemCount = cloudItem.getSize();
            if (cloudItem.getSupportsFolderSize()) {
                // For example, a size of 1 gives "1 " plus the localized singular word, while 0 or
                // 3 give "0 " or "3 " plus the plural word.
                subTitle = "" + itemCount + " ";
                if (itemCount == 1) {
                    subTitle = subTitle + NativeEMLocalizeUtil.localize(EMLocalizationKeys.item);
                } else {
                    subTitle = subTitle + NativeEMLocalizeUtil.localize(EMLocalizationKeys.items);
                }
            } else {
                // Null, not "", so callers can tell "no subtitle" apart from an empty one.
                subTitle = null;
            }
        } else {
            boolean hasDate = cloudItem.getModifiedDate() != null;
            if (hasDate) {
                // The date is converted to local time before it is formatted.
                subTitle = cloudItem.getModifiedDate().cloneAsLocal().getDisplayDateWithDay(false, false);
            } else {
                subTitle = "";
            }
            // An empty author string counts as missing.
            if (cloudItem.getAuthor() != null && cloudItem.getAuthor().length() > 0) {
                if (hasDate) {
                    // The bullet separator is added only between a date and an author. With no
                    // date, the subtitle is just the author's name.
                    pipe = "  •  ";
                } else {
                    pipe = "";
                }
                subTitle = subTitle + pipe + cloudItem.getAuthor();
            }
        }
        return subTitle;
    }

    /**
     * Folders never reach the type map here, so their icon depends only on their class and
     * contextId.
     */
    public static PathIcon resolveIconForFile(String contextId, CloudFile cloudItem) {
        if (cloudItem.getIsFolder()) {
            // The SharePoint library check runs before the list check, and both run before the
            // plain folder fallback.
            if (cloudItem instanceof SharePointLibrary) {
                return EMContentIcons.icons().getSharepointLibraryGenericIcon();
            }
            if (cloudItem instanceof SharePointList) {
                return EMContentIcons.icons().getSharepointListGenericIcon();
            }
            return EMContentIcons.icons().getFolderIcon(contextId);
        }
        // Non-folders use their original type name; unknown names get the transparent file icon.
        return resolveIconForType(contextId, cloudItem.getOriginalType());
    }

    /**
     * Covers six providers. REST_API has no white variant and returns the same icon as
     * resolveIconForProvider; all others return null.
     */
    public static PathIcon resolveMonoChromeIconForProvider(CloudProviderType providerType) {
        if (providerType == CloudProviderType.BOX) {
            return EMContentIcons.icons().getBoxWhiteIcon();
        }
        if (providerType == CloudProviderType.DROPBOX) {
            return EMContentIcons.icons().getDropBoxWhiteIcon();
        }
        if (providerType == CloudProviderType.GOOGLE || providerType == CloudProviderType.GOOGLE_PROVIDER) {
            return EMContentIcons.icons().getGoogleDriveWhiteIcon();
        }
        if (providerType == CloudProviderType.MICROSOFT || providerType == CloudProviderType.MICROSOFT_PROVIDER) {
            return EMContentIcons.icons().getOneDriveWhiteIcon();
        }
        if (providerType == CloudProviderType.SHARE_POINT) {
            return EMContentIcons.icons().getSharePointWhiteIcon();
        }
        if (providerType == CloudProviderType.REST_API) {
            return EMDataSourceIcons.icons().getRestApiIcon();
        }
        return null;
    }

    /**
     * Folder-style mono icons for five providers; unlike the method above, REST_API and all others
     * return null here.
     */
    public static PathIcon resolveMonoChromeIconForProviderShortcut(CloudProviderType providerType) {
        if (providerType == CloudProviderType.BOX) {
            return EMContentIcons.icons().getFolderBoxMonoIcon();
        }
        if (providerType == CloudProviderType.DROPBOX) {
            return EMContentIcons.icons().getFolderDropboxMonoIcon();
        }
        if (providerType == CloudProviderType.GOOGLE || providerType == CloudProviderType.GOOGLE_PROVIDER) {
            return EMContentIcons.icons().getFolderGoogleDriveMonoIcon();
        }
        if (providerType == CloudProviderType.MICROSOFT || providerType == CloudProviderType.MICROSOFT_PROVIDER) {
            return EMContentIcons.icons().getFolderOneDriveMonoIcon();
        }
        if (providerType == CloudProviderType.SHARE_POINT) {
            return EMContentIcons.icons().getFolderSharepointMonoIcon();
        }
        return null;
    }

    /**
     * Only the Google providers have a warning text; every other provider returns null.
     */
    public static String resolveFilePickerWarningForProvider(CloudProviderType providerType) {
        if (providerType == CloudProviderType.GOOGLE || providerType == CloudProviderType.GOOGLE_PROVIDER) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleFilePickerWarning);
        }
        return null;
    }

    /**
     * Returns null for every provider except the Google ones. lorvotorConfig is read only on
     * that path.
     */
    public static String resolveFilePickerUrlForProvider(CloudProviderType providerType, LorvotorRequestsConfiguration lorvotorConfig, String email, String auth, int w, int h) {
        if (providerType == CloudProviderType.GOOGLE || providerType == CloudProviderType.GOOGLE_PROVIDER) {
            // The "&i=" email parameter is appended only when the email is neither null nor empty.
            String filterString = "";
            if (!CPStringUtility.isNullOrEmpty(email)) {
                filterString = "&i=" + email;
            }
            // Builds a relative path with parameters in a fixed order: d, c, t, a, the optional i,
            // then w and h. For example, w=300 and h=200 with no email end the URL in "&a=<app
            // id>&w=300&h=200".
            return ("") + "/googlepicker.html?d=" + lorvotorConfig.getGooglePickerAPIKey() + "&c=" + lorvotorConfig.getGooglePickerClientId() + "&t=" + auth + "&a=" + lorvotorConfig.getGooglePickerAppId() + filterString + "&w=" + Integer.toString(w) + "&h=" + Integer.toString(h);
        }
        return null;
    }
}
