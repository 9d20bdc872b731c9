/*
 * Presents a SharePoint site as a read-only, folder-like cloud entry built on top of its JSON
 * data. Name, path, owner and modified date are read from the data, while the other properties are
 * fixed. A site always reports itself as a folder of size 0, cannot be copied, moved or deleted,
 * and is not a valid destination. It has no download, open or embed URL, and it is grouped under
 * the "aSite" section.
 */
package com.lorvotor.controls;

    public class SharePointSite extends SharePointCloudFileBase
    {
        /**
         * Cached modified date. It is filled once by getModifiedDate and left null when the data
         * has no LastModifiedTime.
         */
        CPDateTime _mDate;
        boolean _mdateChecked;

        public SharePointSite()
        {
            super();
        }
        public SharePointSite(CPJSONObject data, String additionalIdentifier)
        {
            super(data, additionalIdentifier);
        }

        public String getName()
        {
            return resolveStringForKey("Title");
        }

        public String getPathIdentifier()
        {
            return resolveStringForKey("Url");
        }


        public CPDateTime getModifiedDate()
        {
            // The flag is set before parsing, so the time string is read and parsed at most once,
            // even when it is absent.
            if (!_mdateChecked)
            {
                _mdateChecked = true;
                String modifiedDate = resolveStringForKey("LastModifiedTime");
                if (modifiedDate != null)
                {
                    // The LastModifiedTime string is parsed as UTC, with the digit count 7 passed
                    // to the RFC 3339 format helper.
                    _mDate = CPDateTime.createFromUTCTimeString(modifiedDate, DateUtility.getRFC3339FormatStringWithtMillisecondsDigits(7));
                }
            }
            return _mDate;
        }

        public String getType()
        {
            return "aFolder";
        }

        public boolean getIsFolder()
        {
            return true;
        }

        public long getSize()
        {
            return 0;
        }

        public boolean isValidDestination()
        {
            return false;
        }

        public String getProviderOwnerName()
        {
            return resolveStringForKey("ProviderOwnerName");
        }

        public String getProviderOwnerGivenName()
        {
            return resolveStringForKey("ProviderOwnerGivenName");
        }

        public String getProviderOwnerEmail()
        {
            return resolveStringForKey("ProviderOwnerEmail");
        }

        public CloudProviderType getProviderType()
        {
            return CloudProviderType.SHARE_POINT;
        }

        public String getAuthor()
        {
            return null;
        }

        public boolean getCopyEnabled()
        {
            return false;
        }

        public boolean getDeleteEnabled()
        {
            return false;
        }

        public String getDownloadUrl()
        {
            return null;
        }

        public String getEmbedUrl()
        {
            return null;
        }


        public boolean getIsInTrash()
        {
            return false;
        }

        public String getMimeType()
        {
            return null;
        }

        public boolean getMoveEnabled()
        {
            return false;
        }

        public String getOpenUrl()
        {
            return null;
        }

        public String getOriginalType()
        {
            return "Site";
        }

        public String getSectionKey()
        {
            return "aSite";
        }
    }
