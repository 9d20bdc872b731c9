/*
 * Wraps one OneDrive item's JSON and answers provider-neutral questions about it: folder status,
 * identifiers, size, dates, owner details, URLs and view properties. Path identifiers join the
 * owner's user id and the item id with a double underscore, and static helpers split them again.
 * Several helpers are static and take any CloudFile, so other file types can reuse the same logic.
 * Owner name, given name and email are not in the item JSON; setOwnerInfo stores them into it
 * under Provider keys, and the later getters read them back.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 *  Holds OneDrive file information
 
 */
public class MicrosoftFile extends CloudFile {
    /**
     * Caches the parsed modification date. _mdateChecked records that parsing was attempted, so a
     * missing or unparsable date is not parsed again on every call.
     */
    CPDateTime _mDate;
    boolean _mdateChecked;
    private String _ownerUserId;

    public boolean getIsFolder() {
        // Items with either a folder or a package entry count as folders, so neither can be
        // downloaded.
        if (resolveObjectForKey("folder") == null && resolveObjectForKey("package") == null) {
            return false;
        }
        return true;
    }

    public boolean getDownloadEnabled() {
        return isDownloadEnabled(this);
    }

    public MicrosoftFile() {
    }

    public MicrosoftFile(CPJSONObject data, String ownerUserId, String providerId) {
        super(data, providerId);
        this._ownerUserId = ownerUserId;
    }

    public static boolean isDownloadEnabled(CloudFile file) {
        return !file.getIsFolder();
    }

    public String getName() {
        return resolveStringForKey("name");
    }

    public String getPathIdentifier() {
        String id = getInternalPathIdentifier();
        if (id != null) {
            // For example, owner U1 and item id 42 give U1__42.
            return this._ownerUserId + "__" + id;
        }
        return null;
    }

    public String getParentPathIdentifier() {
        CPJSONObject parentRefs = resolveJSONForKey("parentReference");
        if (parentRefs != null) {
            return parentRefs.resolveStringForKey("id");
        }
        return null;
    }

    public String getInternalPathIdentifier() {
        return resolveStringForKey("id");
    }

    public boolean getSupportsFolderSize() {
        return true;
    }

    public static String extractOwnerUserId(String pathIdentifier) {
        String id = extractPathIdentifierComponent(pathIdentifier, 0);
        // If the first component is the whole identifier, no owner part was split off, and null is
        // returned.
        if (id != null && id.equals(pathIdentifier)) {
            return null;
        }
        return id;
    }

    public static String extractItemId(String pathIdentifier) {
        return extractPathIdentifierComponent(pathIdentifier, 1);
    }

    public long getSize() {
        return resolveLongForKey("size");
    }

    public CPDateTime getModifiedDate() {
        if (!this._mdateChecked) {
            this._mdateChecked = true;
            String mtime = resolveStringForKey("LastModifiedTime");
            // The LastModifiedTime key takes priority and is parsed with seven fractional-second
            // digits; otherwise lastModifiedDateTime is used.
            if (mtime != null) {
                this._mDate = CPDateTime.createFromUTCTimeString(mtime, DateUtility.getRFC3339FormatStringWithtMillisecondsDigits(7));
            } else {
                String iso8601time = resolveStringForKey("lastModifiedDateTime");
                if (iso8601time != null) {
                    // Values longer than 20 characters carry fractional seconds. Subtracting 20
                    // for the seconds-precision form and 1 for the dot gives the digit count, so a
                    // 24-character value is parsed with 24 - 20 - 1 = 3 digits. A 20-character
                    // value has no fraction, and shorter values leave the date null.
                    if (iso8601time.length() > 20) {
                        this._mDate = CPDateTime.createFromUTCTimeString(iso8601time, DateUtility.getRFC3339FormatStringWithtMillisecondsDigits((iso8601time.length() - 20) - 1));
                    } else if (iso8601time.length() == 20) {
                        this._mDate = CPDateTime.createFromUTCTimeString(iso8601time, DateUtility.getRFC3339FormatString());
                    }
                }
            }
        }
        return this._mDate;
    }

    public String getAuthor() {
        // Reads createdBy.user.displayName from the item JSON.
        ArrayList arr = new ArrayList() {
            {
                add("createdBy");
                add("user");
                add("displayName");
            }
        };
        return resolveStringForKeyPath(arr);
    }

    public String getProviderOwnerName() {
        return resolveStringForKey("ProviderOwnerName");
    }

    public String getProviderOwnerGivenName() {
        return resolveStringForKey("ProviderOwnerGivenName");
    }

    public String getProviderOwnerEmail() {
        return resolveStringForKey("ProviderOwnerEmail");
    }

    public String getMimeType() {
        return null;
    }

    public String getDownloadUrl() {
        return resolveStringForKey("@microsoft.graph.downloadUrl");
    }

    public String getOpenUrl() {
        return resolveStringForKey("webUrl");
    }

    public String getEmbedUrl() {
        return null;
    }

    public String resolveFilePath() {
        // Returns the drive id from parentReference rather than a folder path.
        CPJSONObject ref = resolveJSONForKey("parentReference");
        return ref.resolveStringForKey("driveId");
    }

    public String resolveDestinationPathWithFile(CloudFile file) {
        // Ignores its argument and returns this item's own path identifier.
        return getPathIdentifier();
    }

    public boolean getCopyEnabled() {
        return true;
    }

    public boolean getDeleteEnabled() {
        return true;
    }

    public boolean getIsInTrash() {
        return false;
    }

    public boolean getMoveEnabled() {
        return true;
    }

    public CloudProviderType getProviderType() {
        return CloudProviderType.MICROSOFT;
    }

    public String getOpenInAppUrl() {
        return encodeInAppUrl(this, getPathIdentifier());
    }

    /**
     * Builds an Office URI that opens the file in its native app: the scheme name, a colon, then
     * encoded commands that hold the full document URL. It returns null when the file has no
     * Office scheme, no web URL or no parentReference.path.
     */
    public static String encodeInAppUrl(CloudFile file, String pathIdentifier) {
        String schemaName = CloudFile.getMSOfficeUriSchemeName(file);
        String webUrl = file.getOpenUrl();
        String ownerId = extractOwnerUserId(pathIdentifier);
        String path = null;
        if (schemaName != null && webUrl != null) {
            int idx = NativeStringUtility.indexOf(webUrl, "_layout");
            ArrayList arr = new ArrayList() {
                {
                    add("parentReference");
                    add("path");
                }
            };
            String nativePath = file.resolveStringForKeyPath(arr);
            if (nativePath != null) {
                // When the web URL contains _layout, the part before it plus Documents/ becomes
                // the base. Otherwise the base is a fixed document host followed by the owner id,
                // and the parent path is URL-decoded first.
                if (idx >= 0) {
                    path = NativeStringUtility.substring(webUrl, 0, idx) + "Documents/";
                } else {
                    path = "https://d.docs.live.net/" + ownerId;
                    nativePath = NativeRequestUtility.utility().uRLDecodeString(nativePath);
                }
                // Everything after the first colon in the parent path is kept. With no colon,
                // indexOf gives -1 and colonIdx becomes 0, so the whole path is kept. For example,
                // /drive/root:/Docs yields /Docs.
                int colonIdx = NativeStringUtility.indexOf(nativePath, ":") + 1;
                String relativeNativePath = NativeStringUtility.substring(nativePath, colonIdx, nativePath.length() - colonIdx);
                String fullNativePath = path + relativeNativePath;
                // A slash is added only when the combined path does not already end in one, before
                // the file name is appended.
                if (!NativeStringUtility.substring(fullNativePath, fullNativePath.length() - 1, 1).equals("/")) {
                    fullNativePath = fullNativePath + "/";
                }
                String fullNativePath2 = fullNativePath + file.getName();
                String commands = NativeRequestUtility.utility().encodeMSOfficeNativeAppUrl(getMSOfficeUriSchemaCommands(file, true), fullNativePath2);
                return schemaName + ":" + commands;
            }
            return null;
        }
        return null;
    }

    public String setSharedEditLink(String value) {
        setValueForKey("sharedEditLink", value);
        return value;
    }

    public String getSharedEditLink() {
        return resolveStringForKey("sharedEditLink");
    }

    public String setSharedViewLink(String value) {
        setValueForKey("sharedViewLink", value);
        return value;
    }

    public String getSharedViewLink() {
        return resolveStringForKey("sharedViewLink");
    }

    public ContentProperties getViewProperties() {
        return getViewProperties(this);
    }

    public static ContentProperties getViewProperties(CloudFile file) {
        new ArrayList();
        ContentProperties properties = new ContentProperties();
        if (!CPStringUtility.isNullOrEmpty(file.getAuthor())) {
            properties.setOwner(file.getAuthor());
        }
        if (file.getIsFolder()) {
            properties.setContentType(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.folder));
        } else {
            properties.setContentType(file.getType());
        }
        String name = file.getProviderOwnerName();
        String email = file.getProviderOwnerEmail();
        ArrayList driveTypeArr = new ArrayList() {
            {
                add("parentReference");
                add("driveType");
            }
        };
        String driveType = file.resolveStringForKeyPath(driveTypeArr);
        // Business drives show only the business location label. Personal drives also list the
        // owner name and email on their own lines, with a space in place of each missing one.
        if (!CPStringUtility.isNullOrEmpty(driveType) && driveType.toLowerCase().equals("business")) {
            properties.setContentLocation(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.oneDriveForBusiness));
        } else {
            properties.setContentLocation(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.oneDrive) + (CPStringUtility.isNullOrEmpty(name) ? " " : "\n" + name) + (CPStringUtility.isNullOrEmpty(email) ? " " : "\n" + email));
        }
        ArrayList arr2 = new ArrayList() {
            {
                add("parentReference");
                add("path");
            }
        };
        String path = file.resolveStringForKeyPath(arr2);
        String fullPath = "";
        if (!CPStringUtility.isNullOrEmpty(path)) {
            // As in encodeInAppUrl, the part after the first colon is kept and URL-decoded, then a
            // leading slash is dropped, so /drive/root:/Docs/Work becomes Docs/Work.
            int colonIdx = NativeStringUtility.indexOf(path, ":") + 1;
            String relativeNativePath = "" + NativeStringUtility.substring(path, colonIdx, path.length() - colonIdx);
            fullPath = NativeRequestUtility.utility().uRLDecodeString(relativeNativePath);
        }
        if (!CPStringUtility.isNullOrEmpty(fullPath) && NativeStringUtility.substring(fullPath, 0, 1).equals("/")) {
            fullPath = NativeStringUtility.substring(fullPath, 1, fullPath.length() - 1);
        }
        String givenName = file.getProviderOwnerGivenName();
        // The location path starts with the owner's given name and 's when one is known, then the
        // localized account label, a slash and the relative folder path.
        properties.setLocationPath((!CPStringUtility.isNullOrEmpty(givenName) ? file.getProviderOwnerGivenName() + "'s " : "") + NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.oneDriveAccount) + "/" + fullPath);
        return properties;
    }

    public void setCloudFileOwnerInfo(CPJSONObject owner) {
        setOwnerInfo(this, owner);
    }

    public int getChildCount() {
        // Items without a folder entry, or whose folder entry lacks childCount, report zero
        // children.
        CPJSONObject data = resolveJSONForKey("folder");
        if (data == null) {
            return 0;
        }
        if (!data.containsKey("childCount")) {
            return 0;
        }
        return data.resolveIntegerForKey("childCount");
    }

    public static void setOwnerInfo(CloudFile file, CPJSONObject owner) {
        file.setValueForKey("ProviderOwnerName", owner.resolveStringForKey("displayName"));
        file.setValueForKey("ProviderOwnerGivenName", owner.resolveStringForKey("givenName"));
        // The email comes from mail when present, and otherwise from userPrincipalName.
        file.setValueForKey("ProviderOwnerEmail", owner.resolveStringForKey(owner.resolveStringForKey("mail") == null ? "userPrincipalName" : "mail"));
    }
}
