/*
 * Represents a cloud file whose properties all live in a JSON key/value store, so one class can
 * stand for files from Microsoft, SharePoint, Google, Dropbox and Box. createFromCloudFile
 * converts another CloudFile by cloning its JSON and then writing the values its getters report
 * through copy. After that, the plain getters read those keys back. Behaviour that differs by
 * provider, such as download permission, in-app URLs, view properties, owner info and SharePoint
 * embed URLs, is chosen from the stored providerType string and handed to the static helpers of
 * the matching provider file class.
 */
package com.lorvotor.controls;

/**
 * \addtogroup com.lorvotor.controls
 *
 * @class com.lorvotor.controls.GenericCloudFile
 *
 * The Generic Cloud File Class
 */
public  class GenericCloudFile extends CloudFile{
    /**
     * _mDate, _mdateChecked and isDateNull together cache the result of parsing the modifiedDate
     * key; see getModifiedDate.
     */
    CPDateTime _mDate;
    boolean _mdateChecked;
    boolean isDateNull;

    public GenericCloudFile(CPJSONObject obj){
        // The provider identifier is read from the same JSON being wrapped, so obj must be
        // non-null and should hold a providerId key.
        super(obj,obj.resolveStringForKey("providerId"));
    }

    public GenericCloudFile(String contextId, CPJSONObject obj) {
        this(obj);
    }

    /**
     * Creates an instance with no JSON; createNewBackingStoreObjectWithId uses it and then sets
     * only the identifier.
     */
    private GenericCloudFile(){
    }

    /**
     * When input is already a GenericCloudFile it is returned itself, unchanged, and userId,
     * providerId and providerType are not applied; any other CloudFile is converted into a new
     * instance.
     */
    public static GenericCloudFile createFromCloudFile(CloudFile input, String userId, String providerId, CloudProviderType providerType){
        if(input instanceof GenericCloudFile){
            return (GenericCloudFile) input;
        }
        // Starting from a clone keeps every JSON key that copy does not overwrite.
        CPJSONObject obj = input.cloneJSON();
        GenericCloudFile result = new GenericCloudFile(obj);
        result.copy(input);
        // After this the result no longer carries the source object's id key.
        result.removeForKey("id");
        // These writes come after copy because copy also writes userId, providerId and
        // providerType from the input; in this order the caller's values replace the input's.
        result.setValueForKey("userId", userId);
        result.setProviderId(providerId);
        result.setValueForKey("providerType", CloudProviderTypeUtility.convertTypeToString(providerType));

        return result;
    }

    /**
     * Stores what input's getters report rather than its raw keys, so computed values such as the
     * download flag and the in-app URL are saved as plain values. Keys not listed here keep
     * whatever this object already held.
     */
    public void copy(CloudFile input){
        this.setValueForKey("sectionKey",input.getSectionKey());
        this.setValueForKey("originalType",input.getOriginalType());
        this.setValueForKey("type", input.getType());
        this.setValueForKey("isFolder", input.getIsFolder());
        this.setValueForKey("isInTrash", input.getIsInTrash());
        this.setValueForKey("mimeType",input.getMimeType());
        this.setValueForKey("name",input.getName());
        this.setValueForKey("pathIdentifier", input.getPathIdentifier());
        this.setValueForKey("size", input.getSize());

        this.setValueForKey("author",input.getAuthor());
        this.setValueForKey("providerOwnerName",input.getProviderOwnerName());
        this.setValueForKey("providerOwnerGivenName",input.getProviderOwnerGivenName());
        this.setValueForKey("providerOwnerEmail",input.getProviderOwnerEmail());
        this.setValueForKey("embedUrl",input.getEmbedUrl());
        this.setValueForKey("downloadUrl",input.getDownloadUrl());
        this.setValueForKey("openUrl", input.getOpenUrl());
        this.setValueForKey("openInAppUrl", input.getOpenInAppUrl());
        this.setValueForKey("downloadEnabled" , input.getDownloadEnabled());
        this.setValueForKey("deleteEnabled" , input.getDeleteEnabled());

        // These three are read as raw JSON strings rather than through getters, so the stored text
        // is copied as it is.
        this.setValueForKey("providerType" , input.resolveStringForKey("providerType"));

        this.setValueForKey("userId" , input.resolveStringForKey("userId"));
        this.setValueForKey("providerId" , input.resolveStringForKey("providerId"));

        // The date is written in RFC 3339 form, the format getModifiedDate parses. When the input
        // has no date, the key is not written and any existing modifiedDate value stays.
        if(input.getModifiedDate() != null && input.getModifiedDate().getRawDate() != null){
            this.setValueForKey("modifiedDate", input.getModifiedDate().getRFC3339String());
        }
    }

    @Override
    protected void setupLinkCollections() {
        // Adds a parent link to the owning user's file document on top of the base links; without
        // a userId no such link is made.
        super.setupLinkCollections();

        if (getUserId() != null) {
            processParentLink(DocumentLink.createParentLink(DocumentLink.documentTypeUserFile, getUserId()));

        }
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject){
        // Backing store objects created through this hook are of this same class, so they keep its
        // JSON-based getters.
        return new GenericCloudFile(jsonObject);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id){
        CloudFile obj = new GenericCloudFile();
        obj.setIdentifier(id);
        return obj;
    }

    @Override
    public String getSectionKey(){
        return resolveStringForKey("sectionKey");
    }

    @Override
    public String getOriginalType(){
        // Falls back to the base implementation only when the originalType key is absent.
        String originalType = resolveStringForKey("originalType");
        if(originalType != null){
            return originalType;
        }
        return super.getOriginalType();
    }

    @Override
    public String getType(){
        return resolveStringForKey("type");
    }

    @Override
    public boolean getIsFolder(){
       return resolveBoolForKey("isFolder");
    }

    /**
     * Copy and move are never offered for these files, whatever the provider.
     */
    @Override
    public boolean getCopyEnabled() {
        return false;
    }

    @Override
    public boolean getDeleteEnabled() {
        return resolveBoolForKey("deleteEnabled");
    }

    @Override
    public boolean getMoveEnabled() {
        return false;
    }

    @Override
    public boolean getDownloadEnabled() {

        // Folders are never downloadable. For files the decision goes to the provider's helper,
        // with the plain and _PROVIDER variants of Microsoft and Google sharing one helper; any
        // other type, NOT_SET included, yields false.
        if(getIsFolder()){
            return false;
        }

        if(getProviderType() == CloudProviderType.MICROSOFT || getProviderType() == CloudProviderType.MICROSOFT_PROVIDER){
            return MicrosoftFile.isDownloadEnabled(this);
        }
        if(getProviderType() == CloudProviderType.SHARE_POINT){
            return SharePointFile.isDownloadEnabled(this);
        }
        if(getProviderType() == CloudProviderType.GOOGLE || getProviderType() == CloudProviderType.GOOGLE_PROVIDER){
            return GoogleFile.isDownloadEnabled(this);
        }
        if(getProviderType() == CloudProviderType.DROPBOX){
            return DropboxFile.isDownloadEnabled(this);
        }
        if(getProviderType() == CloudProviderType.BOX){
            return BoxFile.isDownloadEnabled(this);
        }

        return false;

    }

    @Override
    public boolean getIsInTrash(){
        return resolveBoolForKey("isInTrash");
    }

    @Override
    public String getMimeType(){
        return resolveStringForKey("mimeType");
    }

    @Override
    protected boolean getCanTrack() {
        return true;
    }

    @Override
    public CPDateTime getModifiedDate(){
        // The first call decides once whether modifiedDate exists and parses it; later calls
        // return the cached result, so writing modifiedDate after the first call does not change
        // what this returns.
        if(!_mdateChecked){
            // isDateNull starts true and is cleared only when the key is present, so a missing key
            // yields null on this and every later call.
            isDateNull = true;
            _mdateChecked = true;
            if(containsKey("modifiedDate")){
                isDateNull = false;
                String modifiedDate = resolveStringForKey("modifiedDate");
                // The stored text is parsed as UTC in RFC 3339 form, matching what copy writes.
                _mDate = CPDateTime.createFromUTCTimeString(modifiedDate,CPDateTime.getRFC3339FormatString());
            }
        }

        if(isDateNull){
            return null;
        }

        return _mDate;
    }

    @Override
    public String getName() {
        return resolveStringForKey("name");
    }

    @Override
    public String getPathIdentifier(){
        return resolveStringForKey("pathIdentifier");
    }

    @Override
    public long getSize(){
        return resolveLongForKey("size");
    }

    @Override
    public String getUserId() {

        return resolveStringForKey("userId");

    }

    @Override
    public String getAuthor() {
       return resolveStringForKey("author");
    }


    @Override
    public String getProviderOwnerName() {
        return resolveStringForKey("providerOwnerName");
    }

    @Override
    public String getProviderOwnerGivenName() {
        return resolveStringForKey("providerOwnerGivenName");
    }

    @Override
    public String getProviderOwnerEmail() {
        return resolveStringForKey("providerOwnerEmail");
    }

    @Override
    public String getEmbedUrl() {
        return resolveStringForKey("embedUrl");
    }

    @Override
    public String getDownloadUrl() {
        return resolveStringForKey("downloadUrl");
    }

    @Override
    public String getOpenUrl() {
        return resolveStringForKey("openUrl");
    }

    @Override
    public String getOpenInAppUrl() {
        // The Microsoft helper also receives the path identifier, while SharePoint and Google
        // build the URL from the file alone. Every other provider, Dropbox and Box included, gets
        // null.
        if(getProviderType() == CloudProviderType.MICROSOFT || getProviderType() == CloudProviderType.MICROSOFT_PROVIDER){
            return MicrosoftFile.encodeInAppUrl(this,getPathIdentifier());
        }
        if(getProviderType() == CloudProviderType.SHARE_POINT){
            return SharePointFile.encodeInAppUrl(this);
        }
        if(getProviderType() == CloudProviderType.GOOGLE || getProviderType() == CloudProviderType.GOOGLE_PROVIDER){
            return GoogleFile.encodeInAppUrl(this);
        }

        return null;
    }

    @Override
    public String resolveFilePath() {
        return getPathIdentifier();
    }

    @Override
    public CloudProviderType getProviderType() {
        String providerType = resolveStringForKey("providerType");
        // A missing providerType key maps to NOT_SET, which none of the provider branches in this
        // class match.
        if(providerType == null){
            return CloudProviderType.NOT_SET;
        }
        return CloudProviderTypeUtility.convertStringToType(providerType);
    }

    @Override
    public String setSharedEditLink(String link) {
        // Returns the value it was given so a caller can use the assignment inline.
        setStringProperty("sharedEditLink", link, null);
        return link;
    }

    @Override
    public String getSharedEditLink() {
        return resolveStringForKey("sharedEditLink");
    }

    @Override
    public String setSharedViewLink(String link) {
        setStringProperty("sharedViewLink", link, null);
        return link;
    }

    @Override
    public String getSharedViewLink() {
        return resolveStringForKey("sharedViewLink");
    }

    @Override
    public ContentProperties getViewProperties() {
        // View properties are produced only when getSupportsViewProperties allows it and the
        // provider is one of the five with a helper; otherwise the result is null.
        if(getSupportsViewProperties()){

            if(getProviderType() == CloudProviderType.MICROSOFT || getProviderType() == CloudProviderType.MICROSOFT_PROVIDER){
                return MicrosoftFile.getViewProperties(this);
            }
            if(getProviderType() == CloudProviderType.GOOGLE || getProviderType() == CloudProviderType.GOOGLE_PROVIDER){
                return GoogleFile.getViewProperties(this);
            }
            if(getProviderType() == CloudProviderType.DROPBOX){
                return DropboxFile.getViewProperties(this);
            }
            if(getProviderType() == CloudProviderType.BOX){
                return BoxFile.getViewProperties(this);
            }
            if(getProviderType() == CloudProviderType.SHARE_POINT){
                return SharePointFile.getViewProperties(this);
            }
        }

        return null;
    }

    @Override
    public void setCloudFileOwnerInfo(CPJSONObject responseJson) {
        // Each branch lets the provider's helper read owner details from responseJson into this
        // file; for any other provider type nothing happens.
        if(getProviderType() == CloudProviderType.MICROSOFT || getProviderType() == CloudProviderType.MICROSOFT_PROVIDER){
            MicrosoftFile.setOwnerInfo(this,responseJson);
        }
        else if(getProviderType() == CloudProviderType.GOOGLE || getProviderType() == CloudProviderType.GOOGLE_PROVIDER){
                GoogleFile.setOwnerInfo(this,responseJson);

        }
        else if(getProviderType() == CloudProviderType.DROPBOX){
            DropboxFile.setOwnerInfo(this,responseJson);
        }
        else if(getProviderType() == CloudProviderType.BOX){
            BoxFile.setOwnerInfo(this,responseJson);
        }
        else if(getProviderType() == CloudProviderType.SHARE_POINT){
            SharePointFile.setOwnerInfo(this,responseJson);
        }
    }

    @Override
    public String retrieveEmbedUrl(){
        // SharePoint computes its embed URL through its helper, while all other providers return
        // the stored embedUrl.
        if(getProviderType() == CloudProviderType.SHARE_POINT){
            return SharePointFile.determineEmbedUrl(this);
        }
        return getEmbedUrl();
    }



}
