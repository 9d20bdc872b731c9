/*
 * Sends a POST request that shares the item with the given path identifier with one SharePoint
 * user. The request goes to the item URL built from that identifier, with the "/ShareObject"
 * action, and asks for JSON back. The body names the user by email address, or by
 * UserPrincipalName when the email is empty. processJSONResponse hands the parsed JSON back as it
 * is.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class SharePointShareObject extends SharePointRequestBase
{
    private String _pathIdentifier;
    private String setPathIdentifier(String value) {
        _pathIdentifier = value;
        return value;
    }
    public String getPathIdentifier() {
        return _pathIdentifier;
    }

    private SharePointUser _sharePointUser;
    private SharePointUser setSharePointUser(SharePointUser value) {
        _sharePointUser = value;
        return value;
    }

    public SharePointUser getSharePointUser() {
        return _sharePointUser;
    }


    public SharePointShareObject(String pathIdentifier, SharePointUser sharePointUser, TokenState token, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("SharePointShareObject", token, successBlock, errorBlock);
        setPathIdentifier(pathIdentifier);
        setSharePointUser(sharePointUser);
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    @Override
    public HashMap resolveAdditionalHeaderFields()
    {
        HashMap headerValues = new HashMap();
        headerValues.put("Accept", "application/json");
        return headerValues;
    }

    @Override
    public String resolveBaseURL() {
        // The item URL comes from the path identifier given to the constructor, through
        // SharePointFile's item-by-id helper.
        return SharePointFile.getItemByIdUrl(getPathIdentifier());
    }

    @Override
    public  String resolvePostContent()
    {
        CPJSONObject content = new CPJSONObject();

        String loginName = "";
        // The email is preferred; the UserPrincipalName is used only when the email is null or
        // empty.
        if (!CPStringUtility.isNullOrEmpty(getSharePointUser().getEmail())) {
            loginName = getSharePointUser().getEmail();
        }
        else {
            loginName = getSharePointUser().resolveStringForKey("UserPrincipalName");
        }

        // The same login name fills every identity field of the single people-picker entry, which
        // is sent as a JSON string inside the body.
        content.setValueForKey("peoplePickerInput", "[{\"Key\":\"" + loginName + "\",\"DisplayText\":\"" + loginName + "\",\"IsResolved\":true,\"Description\":\"" + loginName + "\",\"EntityType\":\"\",\"EntityData\":{\"SPUserID\":\"" + loginName + "\",\"Email\":\"" + loginName + "\",\"IsBlocked\":\"False\",\"PrincipalType\":\"UNVALIDATED_EMAIL_ADDRESS\",\"AccountName\":\"" + loginName + "\",\"SIPAddress\":\"" + loginName + "\",\"IsBlockedOnODB\":\"False\"},\"MultipleMatches\":[],\"ProviderName\":\"\",\"ProviderDisplayName\":\"\"}]");
        content.setValueForKey("roleValue", "role:1073741827");
        // The body also asks for a share email with an empty body, no anonymous link, ACL
        // propagation and simplified roles.
        content.setValueForKey("sendEmail", true);
        content.setValueForKey("emailBody", "");
        content.setValueForKey("includeAnonymousLinkInEmail", false);
        content.setValueForKey("propagateAcl", true);
        content.setValueForKey("useSimplifiedRoles", true);

        return content.convertToString();
    }

    @Override
    public void error(CloudError error)
    {
        super.error(error);
    }

    @Override
    public Object processJSONResponse(CPJSONObject jsonObj) {
        return jsonObj;
    }

    @Override
    public String resolveAction() {
        return "/ShareObject";
    }

}
