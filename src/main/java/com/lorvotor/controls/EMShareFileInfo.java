package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Response item representing the information returned when querying a file item (Workspace Item, or form) in the E-Signature SVC.
 */
class EMShareFileInfo extends BackingStoreObjectBase
{
    /**
     * Flag (true / false) indicating if the DocId referenced has an active Share with which to interact.
     * * e.g. Returns true when a current share link exists for the DocId.
     * * e.g. Returns false when the file is new, and/or has never been shared.
     */
    public final static String IsSharedKey = "is";

    /**
     * If the DocId has a SignatureSet, the Role (Signer) Ids that are
     * unauthorized, when compared to the shares Permissions settings.
     * @remarks May be null or empty array if no ExpiredIds are present.
     */
    public final static String ExpiredIdsKey = "ei";

    /**
     * Flag representing if the operation created a Grant Permissions error.
     * Caused by encountering a File Item with no previous file share access.
     * @remarks Should only be handled when the initiator of the record (owner) is querying their own File Item.
     * @remarks Will be set to true when performing an Update or Retract action on an item that does not have a ShareItem (grant permissions) document set against it.
     */
    public final static String HasGrantErrorKey = "hge";

    /**
     * Flag representing if the operation encountered an error trying to locate a matching Provider (e.g. Falcon, Revolution).
     * @remarks Flag recognized when E-Signature SVC attempts a Grant Permissions and can't make a FileShare connection to the parties provider.
     */
    public final static String HasMatchingProviderErrorKey = "hmpe";

    /**
     * Flag representing whether file's Owner Token has expired.
     */
    public final static String HasOwnerTokenExpiredErrorKey = "hotee";

    /**
     * Flag representing if the file is being referenced by the file Owner (or not).
     * @remarks Returns true when the DocId references a file the user owns.
     * @remarks Returns false when the DocId references a file that someone else has shared with them.
     * @remarks Used to determine the state of properties read, allowed update properties, etc.
     */
    public final static String HasPermissionKey = "hp";

    /**
     * Flag representing when a query is looking for a File Item whose related Id no longer exists in ProviderKit.
     */
    public final static String HasItemNotFoundKey = "notFound";

    /**
     * Flag representing when a query references a File Item that has an ownerToken from a ProviderKit environment that has been rebuilt (e.g. Revolution).
     */
    public final static String HasProviderNotFoundErrorKey = "hpnf";

    /**
     * Permissions entry representing the ProviderKit domain file share permissions type.
     * Values: 'accessControl' | 'link'
     */
    public final static String PermissionsTypeKey = "pt";

    /**
     * Provided the file share exists, this will either hold the URL for the public or specific user share.
     * @remarks Value will be set to 'no-url-available' when the file share permissions have been set to 'Specific-Users' within the ProviderKit Accounts package.
     */
    public final static String AccessLinkKey = "link";

    /**
     * The URL to the native application for the file that this share contains. This will not be present if the file requires editing support which is not available on a particular platform.
     */
    public final static String InAppLinkKey = "inAppLink";

    /**
     * The URL where a desktop user can directly download the file content.
     */
    public final static String DownloadLinkKey = "downloadLink";

    /**
     * Represents whether the current logged in user can request access to the shared link.
     */
    public final static String CanRequestAccessKey = "cra";

    /**
     * If the server has an image download this can be all or part of the image data based on the API called.
     */
    public final static String ImageDataKey = "idata";

    /**
     * Flag (if missing means no) indicating that the image document does not exist.
     */
    public final static String ImageDownloadFailedKey = "imageDownloadFailed";

    /**
     * Takes a CPJSONObject instance that this object can wrap, allowing you
     * to interface through public properties to access the stored JSON values.
     *
     * @param backing CPJSONObject instance this object can wrap.
     */
    public EMShareFileInfo(CPJSONObject backing)
    {
        // The key constants are the short property names read from this backing object.
        super(backing);
    }

    /**
     * Constructor.
     */
    public EMShareFileInfo()
    {
        // Without a backing object, the getters read whatever the base class starts with.
        super();
    }

    /**
     * Permissions entry representing the ProviderKit domain file share permissions type.
     */
    public String getPermissionsType()
    {
        // Reads "pt". The documented values are 'accessControl' or 'link'.
        return resolveStringForKey(PermissionsTypeKey);
    }

    /**
     * Flag representing if the file is being referenced by the file Owner (or not).
     */
    public boolean getHasPermission()
    {
        // Reads "hp". The value distinguishes an owned file from one shared with the user, as
        // documented on the key.
        return resolveBoolForKey(HasPermissionKey);
    }

    public boolean getIsShared()
    {
        // Reads "is": whether the DocId currently has an active share.
        return resolveBoolForKey(IsSharedKey);
    }

    /**
     * Provided the file share exists, this will either hold the URL for the public or specific user share.
     * @remarks Value will be set to 'no-url-available' when the file share permissions have been set to 'Specific-Users' within the ProviderKit Accounts package.
     */
    public String getAccessLink()
    {
        // Check for 'no-url-available' before treating the value as a URL.
        return resolveStringForKey(AccessLinkKey);
    }

    /**
     * @hidden
     */
    public String getInAppLink()
    {
        // Reads "inAppLink". It is absent when the platform lacks the editing support the file
        // needs.
        return resolveStringForKey(InAppLinkKey);
    }

    /**
     * @hidden
     */
    public String getDownloadLink()
    {
        // Reads "downloadLink", the direct download address for desktop users.
        return resolveStringForKey(DownloadLinkKey);
    }

    /**
     * Flag representing if the operation encountered an error trying to locate a matching Provider (e.g. Falcon, Revolution).
     * @remarks Flag recognized when E-Signature SVC attempts a Grant Permissions and can't make a FileShare connection to the parties provider.
     */
    public boolean getHasMatchingProviderError()
    {
        // Reads "hmpe". It is set when granting permissions could not connect to the other party's
        // provider.
        return resolveBoolForKey(HasMatchingProviderErrorKey);
    }

    /**
     * Flag representing when a query references a File Item that has an ownerToken from a ProviderKit environment that has been rebuilt.
     */
    public boolean getHasProviderNotFoundError()
    {
        // Reads "hpnf". Unlike getHasItemNotFound, it concerns a rebuilt provider environment, not
        // a missing item.
        return resolveBoolForKey(HasProviderNotFoundErrorKey);
    }

    /**
     * Flag representing when a files owner token has expired.
     */
    public boolean getHasOwnerTokenExpiredError()
    {
        // Reads "hotee".
        return resolveBoolForKey(HasOwnerTokenExpiredErrorKey);
    }

    /**
     * If the DocId has a SignatureSet, the Role (Signer) Ids that are
     * unauthorized, when compared to the shares Permissions settings.
     * @remarks Returns an empty list if no ExpiredIds are present.
     */
    public ArrayList getExpiredIds()
    {
        // Reads "ei". The key may be missing, or it may hold an empty array.
        ArrayList getValue = resolveListForKey(ExpiredIdsKey);

        // When the key is missing, a new empty list is returned and not stored, so callers never
        // need a null check. Adding to that list leaves the backing data unchanged.
        if (getValue == null)
        {
            getValue = new ArrayList<>();
        }

        return getValue;
    }

    /**
     * Flag representing if the operation created a Grant Permissions error.
     * Caused by encountering a File Item with no previous file share access.
     * @remarks Should only be handled when the initiator of the record (owner) is querying their own File Item.
     * @remarks Will be set to true when performing an Update or Retract action on an item that does not have a ShareItem (grant permissions) document set against it.
     */
    public boolean getHasGrantError()
    {
        // Reads "hge". Only meaningful when the owner queries their own item, as the key's remarks
        // state.
        return resolveBoolForKey(HasGrantErrorKey);
    }

    /**
     * Returns true if the current logged in user can request access to the shared file.
     */
    public boolean getCanRequestAccess()
    {
        // Reads "cra".
        return resolveBoolForKey(CanRequestAccessKey);
    }

    /**
     * The image data associated with this document request.
     */
    public String getImageData()
    {
        // Reads "idata". Depending on the API called, it may hold only part of the image.
        return resolveStringForKey(ImageDataKey);
    }

    /**
     * This will return true if an image download fails. If no image data returns we may need
     * to do a secondary request.
     */
    public boolean getImageDownloadFailed()
    {
        // Reads "imageDownloadFailed". A missing key means no failure was reported.
        return resolveBoolForKey(ImageDownloadFailedKey);
    }

    /**
     * Will be true if the item does not exist in the system.
     */
    public boolean getHasItemNotFound()
    {
        // Reads "notFound", the item-level counterpart of the provider errors above.
        return resolveBoolForKey(HasItemNotFoundKey);
    }
}
