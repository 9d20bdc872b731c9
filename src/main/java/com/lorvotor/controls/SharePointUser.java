/*
 * Wraps a SharePoint user's JSON and reads its LoginName, Email and Title values on demand.
 */
package com.lorvotor.controls;

    public class SharePointUser extends BackingStoreObjectBase
    {

        public SharePointUser(CPJSONObject data)
        {
            super(data);
        }

        public String getLoginName()
        {
            return resolveStringForKey("LoginName");
        }

        public String getEmail()
        {
            return resolveStringForKey("Email");
        }

        public String getTitle()
        {
            return resolveStringForKey("Title");
        }
    }
