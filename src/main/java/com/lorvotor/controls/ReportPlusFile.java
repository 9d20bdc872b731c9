/*
 * A ReportPlus cloud file entry backed by JSON: the name, ids, owner fields and type are read by
 * key. An item is a folder when its "type" is "root" or "folder", and that choice drives both
 * getType and getSectionKey. Copy, delete, move and trash all report false. The URL getters, MIME
 * type and modified date return null, and the size is 0. A static helper parses modified
 * timestamps.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class ReportPlusFile extends CloudFile {

    /**
     * Both values are compared with the JSON "type" field in getIsFolder. They are public, static
     * and not final, so reassigning them changes folder detection.
     */
    public static String folderType = "folder";
    public static String rootType = "root";

    public ReportPlusFile() {
        super();
    }

    public ReportPlusFile(CPJSONObject json, String cloudStructureName) {
        super(json, cloudStructureName);
    }

    @Override
    public String getAuthor() {
        return resolveStringForKey("author");
    }

    @Override
    public String getProviderOwnerName() {
        return resolveStringForKey("OwnerFullName");
    }

    @Override
    public String getProviderOwnerGivenName() {
        return resolveStringForKey("OwnerFirstName");
    }

    @Override
    public String getProviderOwnerEmail() {
        return resolveStringForKey("OwnerEmail");
    }

    @Override
    public boolean getCopyEnabled() {
        return false;
    }

    @Override
    public boolean getDeleteEnabled() {
        return false;
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }

    @Override
    public String getEmbedUrl() {
        return null;
    }

    @Override
    public boolean getIsFolder() {
        String type = this.resolveStringForKey("type");
        // The "type" value must be present, because equals is called on it and a null would throw.
        return (type.equals(rootType) || type.equals(folderType));
    }

    @Override
    public boolean getIsInTrash() {
        return false;
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public CPDateTime getModifiedDate() {
        return null;
    }

    @Override
    public String getType() {
        if (this.getIsFolder()) {
            // Folders report "aFolder" and everything else reports "dashboard"; no other type is
            // returned.
            return "aFolder";
        } else {
            return "dashboard";
        }
    }

    @Override
    public boolean getMoveEnabled() {
        return false;
    }

    @Override
    public String getOpenUrl() {
        return null;
    }

    @Override
    public long getSize() {
        return 0L;
    }

    /**
     * Null input returns null. Otherwise everything from the first dot onward is replaced by "Z",
     * so the fractional seconds and any zone text after them are dropped. A string with no dot, or
     * with a dot at index 0, is left unchanged. The result is then parsed with the RFC 3339 format
     * string.
     */
    public static Calendar parseDashboardModifiedOn(String modified) {
        if (modified != null) {
            // drop fractional seconds before parsing
            int index = NativeStringUtility.indexOf(modified, ".");
            if (index > 0) {
                modified = NativeStringUtility.substring(modified, 0, index) + "Z";
            }

            return NativeDateUtility.parseString(modified,
                                                  DateUtility.
                    getRFC3339FormatString());
        }

        return null;
    }

    @Override
    public String getName() {
        return this.resolveStringForKey("name");
    }

    @Override
    public String getPathIdentifier() {
        return this.resolveStringForKey("id");
    }

    @Override
    public String getSectionKey() {
        if (this.getIsFolder()) {
            // Folders use the base section key; all non-folders are grouped under "bDashboards".
            return super.getSectionKey();
        } else {
            return "bDashboards";
        }
    }

    @Override
    public String resolveFilePath() {
        // The file path is simply the "id" value returned by getPathIdentifier.
        return getPathIdentifier();
    }
    public CPJSONObject getModel() {
        return this.resolveJSONForKey("model");
    }

    public String getFileId() {
        return this.resolveStringForKey("fileId");
    }

    public String getParentId() {
        return this.resolveStringForKey("parentId");
    }

    @Override
    public CloudProviderType getProviderType() {
        return CloudProviderType.REPORT_PLUS;
    }

    public boolean getIsOwner() {
        return this.resolveBoolForKey("isOwner");
    }
}
