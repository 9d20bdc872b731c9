/*
 * Builds the payload of an outgoing notification as a key/value backing-store object. The
 * constructors copy the item identity, recipients, exclusions, path and parent link into stored
 * keys. They also fill a nested parameters object with template placeholders: item name, link,
 * sender display name, custom message and product name. Later, addParamValues and the static
 * helpers add activity-derived values, copy template parameters, and set title and email
 * placeholders on that same parameters object. The list and parameters getters resolve their
 * stored value once and cache it, so additions made through them go into the cached object.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMNotificationMessage extends BackingStoreObjectBase
{
    /**
     * Bracketed names are placeholder keys written into the parameters object. The keys aliased
     * from EMNotification make both classes read and write the same field names.
     */
    public static String customMessageKey = "[CUSTOM_MESSAGE]",
    docTypeKey = "docType",
    fromNameKey = "[FROM_NAME]",
    itemTypeKey = "[ITEM_TYPE]",
    itemTypeKeyCapitalized = "[ITEM_TYPE_CAPITALIZED]",
    linkKey = "[LINK]",
    productNameKey = "[PRODUCT]",

    parentDocumentKey = EMNotification.parentDocumentKey,
          pathKey = EMNotification.pathKey,
          kindKey = EMNotification.kindKey,
          summaryLocKeyKey = EMNotification.summaryLocKeyKey,
          summaryParamKeyKey = EMNotification.summaryParamKeyKey,
          summaryParamLocKeyKey = EMNotification.summaryParamLocKeyKey,
          summaryDateValueKey = EMNotification.summaryDateValueKey,
          versionKey = EMNotification.versionKey,
          fromUserNameKey = EMNotification.fromUserNameKey,

// special notification exclusion key for the client
          excludedMemberIdsKey = "excluded",

                  templateItemNameKey = "[ITEM_NAME]";

    /**
     * Derives id, doc type, name, subtitle and valid paths from the LinkedDocument. It passes a
     * null summary localization key and false, so the path/valid-paths check in the main
     * constructor is skipped.
     */
    public EMNotificationMessage(String notificationGroupId, String notificationTemplateId, LinkedDocument item, ArrayList to, ArrayList excludedItems, String url, String itemType, String customMessage)
    {
        this(notificationGroupId, notificationTemplateId, item.getIdentifier(), item.getDocType(), item.getName(), null, item.resolveAncestorSubtitle(), item.getValidPaths(), to, excludedItems, url, itemType, customMessage, false);
    }

    /**
     * contextId is not used; the call goes straight to the LinkedDocument constructor above.
     */
    public EMNotificationMessage(String contextId, String notificationGroupId, String notificationTemplateId, LinkedDocument item, ArrayList to, ArrayList excludedItems, String url, String itemType, String customMessage)
    {
        this(notificationGroupId, notificationTemplateId, item, to, excludedItems, url, itemType, customMessage);
    }

    /**
     * Precondition: to must be non-null and hold DocumentLink elements, because its size is read
     * and each element is cast. excludedItems may be null, and its elements are cast to String.
     */
    public EMNotificationMessage(String notificationGroupId, String notificationTemplateId, String itemId, String docType, String itemName, String summaryLocalizationKey, String subtitle, ArrayList validPaths, ArrayList to, ArrayList excludedItems, String url, String itemType, String customMessage, boolean usePathFromValidPaths)
    {
        setGroupId(notificationGroupId);
        setTemplateId(notificationTemplateId);
        setItemId(itemId);
        setItemName(itemName);
        setItemType(itemType);
        setCustomMessage(customMessage);
        setDocType(docType);
        setKind(summaryLocalizationKey);
        setFromUserName(EMNotificationGrouping.getCurrentUserFirstName());

        // Only when paths are requested is a missing subtitle or an empty validPaths reported,
        // through EMUtility.debugFail.
        if (usePathFromValidPaths)
            if (CPStringUtility.isNullOrEmpty(subtitle) || validPaths == null || validPaths.size() == 0)
                EMUtility.debugFail("Missing ancestorPath and/or validPaths");

        setVersion(EMNotification.currentVersion);
        setPath(subtitle);
        // The parent document is the first link of the first valid path, or null when there is
        // none.
        setParentDocument(getFirstValidLink(validPaths));
        
        // Each recipient is stored in the to list as its JSON form rather than as the DocumentLink
        // itself.
        for(int i = 0; i < to.size(); i++)
            getTo().add(((DocumentLink)to.get(i)).getJSONObject());

        if(excludedItems != null)
            for(int i = 0; i< excludedItems.size(); i++)
                getExcludedMemberIds().add((String)excludedItems.get(i));

        setToDocument(new DocumentLink(itemId, null, docType));

        getParameters().setValueForKey(templateItemNameKey, itemName);

        if (url != null)
        {
            // The [LINK] placeholder gets the full web URL from EMNotification.buildWebUrl, while
            // the url field keeps the value passed in. When url is null, neither is set.
            String fullUrl = EMNotification.buildWebUrl(url);

            getParameters().setValueForKey(linkKey, fullUrl);
            setUrl(url);
        }

        // Sender display name is the first name plus the last initial. For example, first name "F"
        // and last name "Lxy" give "F L.", and a missing or empty last name gives just "F".
        String abrvLastName = "";
        {
            String lastName = EMUserFileManager.getUserFile().getCurrentUser().getLastName();
            if (lastName != null && lastName.length() > 0)
                abrvLastName = " " + NativeStringUtility.substring(lastName, 0, 1) + ".";
        }

        getParameters().setValueForKey(fromNameKey, EMUserFileManager.getUserFile().getCurrentUser().getFirstName() + abrvLastName);

        // The customMessage field was already set above even when null; only the placeholder is
        // skipped for null.
        if (customMessage != null)
            getParameters().setValueForKey(customMessageKey, customMessage);

        getParameters().setValueForKey(productNameKey, EMUtility.getProductName());
    }

    /**
     * The summary localization key is written only if absent, so the first activity applied keeps
     * its key. Every localization parameter then goes through addParamValue, so localizationParams
     * must be non-null.
     */
    public void addParamValues(BackingStoreActivity bsActivity)
    {
        if (!getParameters().containsKey(summaryLocKeyKey))
            getParameters().setValueForKey(summaryLocKeyKey, bsActivity.summaryLocalizationKey);

        for (int i = 0; i < bsActivity.localizationParams.size(); i++)
            addParamValue(bsActivity, (String)bsActivity.localizationParams.get(i));
    }

    /**
     * Sorts a parameter by prefix: empty values are dropped, the date placeholder stores the
     * activity date, the loc-key prefix stores the text with the prefix removed, and anything else
     * is stored as is. Each kind has a single key, so a later parameter of the same kind
     * overwrites an earlier one.
     */
    private void addParamValue(BackingStoreActivity bsActivity, String p)
    {
        if (CPStringUtility.isNullOrEmpty(p)) {
            // do not add
        }
        else if (NativeStringUtility.startsWith(p, BackingStoreActivity.localizationParameterDatePlaceHolder))
        {
            getParameters().setValueForKey(summaryDateValueKey, bsActivity.activtyDateValue);
        }
        else if (NativeStringUtility.startsWith(p, BackingStoreActivity.localizationParameterLocKeyPrefix))
        {
            String locKey = NativeStringUtility.replace(p, BackingStoreActivity.localizationParameterLocKeyPrefix, "");
            getParameters().setValueForKey(summaryParamLocKeyKey, locKey);
        }
        else
            getParameters().setValueForKey(summaryParamKeyKey, p);
    }

    /**
     * Expects a list of paths, each a list of DocumentLink. It returns null when validPaths is
     * null or empty, or when the first path is empty.
     */
    private static DocumentLink getFirstValidLink(ArrayList validPaths)
    {
        DocumentLink item = null;

        if(validPaths != null && validPaths.size() != 0)
        {
            ArrayList path = (ArrayList)validPaths.get(0);
            if (path.size() > 0)
                item = (DocumentLink)path.get(0);
        }

        return item;
    }

    // fromUserName
    public String setFromUserName(String fromUserName){setValueForKey(fromUserNameKey, fromUserName); return fromUserName;}

    public String getFromUserName(){return resolveStringForKey(fromUserNameKey);}

    // to

    ArrayList _to;
    /**
     * Resolves "parentLinks" on first use only. When that key is absent, an empty list is cached
     * in _to without being stored under any key here.
     */
    public ArrayList getTo(){
        if(_to == null)
        {
            _to = resolveListForKey("parentLinks");
            if(_to == null)
                _to = new ArrayList();
        }

        return _to;
    }

    // excludedMemberIds

    ArrayList _excludedMemberIds;
    /**
     * Same lazy pattern as getTo: resolved once from the excluded key, or an empty cached list
     * when absent.
     */
    public ArrayList getExcludedMemberIds(){
        if(_excludedMemberIds == null)
        {
            _excludedMemberIds = resolveListForKey(excludedMemberIdsKey);
            if(_excludedMemberIds == null)
                _excludedMemberIds = new ArrayList();
        }

        return _excludedMemberIds;
    }

    // templateId

    public String setTemplateId(String notificationTemplateID){setValueForKey("notificationTemplateId", notificationTemplateID); return notificationTemplateID;}

    public String getTemplateId(){return resolveStringForKey("notificationTemplateId");}

    // groupId

    public String setGroupId(String notificationGroupID){setValueForKey("notificationGroupId", notificationGroupID); return notificationGroupID;}

    public String getGroupId(){return resolveStringForKey("notificationGroupId");}

    // toDocument

    public DocumentLink setToDocument(DocumentLink targetDocument){
        setJSONForKey("toDocument", targetDocument);
        return targetDocument;
    }

    /**
     * Builds a new DocumentLink from the stored JSON on each call, so changes to the returned link
     * are not written back.
     */
    public DocumentLink getToDocument(){
        return new DocumentLink(resolveJSONForKey("toDocument"));

    }

    // itemId

    public String setItemId(String itemId){setValueForKey("itemId", itemId); return itemId;}

    public String getItemId(){return resolveStringForKey("itemId");}

    // docType

    public String setDocType(String docType){setValueForKey(EMNotificationMessage.docTypeKey, docType); return docType;}

    public String getDocType(){return resolveStringForKey(EMNotificationMessage.docTypeKey);}

    // summaryLocalizationKey/kind

    public String setKind(String kind){setValueForKey(EMNotificationMessage.kindKey, kind); return kind;}

    public String getKind(){return resolveStringForKey(EMNotificationMessage.kindKey);}

    // subtitle

    public String setPath(String path){setValueForKey(EMNotificationMessage.pathKey, path); return path;}

    public String getPath(){return resolveStringForKey(EMNotificationMessage.pathKey);}

    // parentDocument

    public void setParentDocument(LinkedDocument linkedDocument, String kind)
    {
        // translate from the native model to the API model
        CPJSONObject summaryDoc = new CPJSONObject();
        // Id and doc type are always written; the name and kind entries are added only when
        // non-empty.
        summaryDoc.setValueForKey(EMNotification.parentDocumentIdKey, linkedDocument.getIdentifier());
        summaryDoc.setValueForKey(EMNotification.parentDocumentDocTypeKey, linkedDocument.getDocType());

        if (!CPStringUtility.isNullOrEmpty(linkedDocument.getName()))
            summaryDoc.setValueForKey(EMNotification.parentDocumentNameKey, linkedDocument.getName());

        if (!CPStringUtility.isNullOrEmpty(kind))
            summaryDoc.setValueForKey(EMNotification.parentDocumentKindKey, kind);

        setParentDocument(summaryDoc);
    }

    private void setParentDocument(CPJSONObject parentDocument){
        setJSONForKey(EMNotificationMessage.parentDocumentKey, parentDocument);
    }

    // version

    public String setVersion(String version){setValueForKey(EMNotificationMessage.versionKey, version); return version;}

    public String getVersion(){return resolveStringForKey(EMNotificationMessage.versionKey);}

    // itemName

    public String setItemName(String itemName){setValueForKey(EMNotification.itemNameKey, itemName); return itemName;}

    public String getItemName(){return resolveStringForKey(EMNotification.itemNameKey);}

    // itemType

    public String setItemType(String itemType){setValueForKey("itemType", itemType); return itemType;}

    public String getItemType(){return resolveStringForKey("itemType");}

    // url

    public String setUrl(String url){setValueForKey("url", url); return url;}

    public String getUrl(){return resolveStringForKey("url");}

    // customMessage

    public String setCustomMessage(String customMessage){setValueForKey("customMessage", customMessage); return customMessage;}

    public String getCustomMessage(){return resolveStringForKey("customMessage");}

    // parameters

    CPJSONObject _parameters;
    /**
     * On first use, an existing "parameters" object is resolved, or a new one is created and
     * stored under "parameters". Every placeholder writer goes through this cached instance.
     */
    public CPJSONObject getParameters(){
        if(_parameters == null)
        {
            if( containsKey("parameters"))
                _parameters = resolveJSONForKey("parameters");
            else
            {
                _parameters = new CPJSONObject();
                setJSONForKey("parameters", _parameters);

            }
        }

        return _parameters;
    }

    // helpers
    public static void setNotificationMessageParameters(EMNotificationMessage message, BackingStoreActivity activity)
    {
        // Copies every key of the activity's template parameters into the message parameters,
        // replacing any value already under the same key. Nothing happens when the activity has
        // none.
        if(activity.noficationTemplateMessageParameters != null )
        {

            ArrayList keys = activity.noficationTemplateMessageParameters.getKeys();
            for(int i = 0; i < keys.size(); i++)
            {
                String key = (String)keys.get(i);
                message.getParameters().setValueForKey(key, activity.noficationTemplateMessageParameters.resolveObjectForKey(key));
            }
        }
    }

    /**
     * Example: key "[SHARED]" becomes "[SHARED" after stripping. That gives [TITLE]="[SHARED]",
     * [EMAIL_SUBJECT]="[SHARED_Subject]", [EMAIL_HEADER]="[SHARED_Header]" and
     * [EMAIL_BODY]="[SHARED_Body]". Every "]" is removed, not only the last one.
     */
    public static void setTitleAndEmailParameters(EMNotificationMessage message, String key)
    {
        if(message == null)
            return;

        // strip the closing bracket so the suffixes can be inserted before it
        key = NativeStringUtility.replace(key,"]", "");

        message.getParameters().setValueForKey("[TITLE]", key + "]");
        message.getParameters().setValueForKey("[EMAIL_SUBJECT]", key + "_Subject]");
        message.getParameters().setValueForKey("[EMAIL_HEADER]", key + "_Header]");
        message.getParameters().setValueForKey("[EMAIL_BODY]", key + "_Body]");
    }

    public static String stringifyDate(long dt, boolean fromUTC)
    {
        String output;

        // dt is taken as seconds, read as UTC or local time by fromUTC. Zero or negative values
        // give the localized "not set" text instead of a date.
        if(dt > 0)
        {
            CPDateTime date;
            if(fromUTC)
                date = CPDateTime.createFromUTCSeconds(dt);
            else
                date = CPDateTime.createFromLocalSeconds(dt);

            output = date.getSimpleDateString();
        }
        else
            output = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet);

        return output;
    }


}
