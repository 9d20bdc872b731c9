/*
 * Shares an item by POSTing a JSON body to Files/ShareFile. The body names the team, the owner's
 * provider team and provider, the grantee's provider, the item and a permissions key. The JSON
 * response is returned as received.
 */
package com.lorvotor.controls;

public class LorvotorShareFileRequest extends LorvotorAPIRequestBase
{
    // region Construction

    public LorvotorShareFileRequest(String teamId,
                                        String ownerProviderTeamId,
                                        String ownerProviderId,
                                        String granteeProviderId,
                                        String itemId,
                                        String permissionsKey,
                                        RequestSuccessBlock success,
                                        RequestErrorBlock error)
    {
        super("ShareFile", success, error);

        _teamId = teamId;
        _ownerProviderTeamId = ownerProviderTeamId;
        _ownerProviderId = ownerProviderId;
        _granteeProviderId = granteeProviderId;
        _itemId = itemId;
        _permissionsKey = permissionsKey;
    }

    // endregion

    String _teamId;
    String _ownerProviderTeamId;
    String _ownerProviderId;
    String _granteeProviderId;
    String _itemId;
    String _permissionsKey;

    // region IURLRequest Methods

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST;}

    public String resolvePostContent()
    {
        // The keys use the server's capitalized names; the constructor's ownerProviderTeamId and
        // ownerProviderId are sent as ProviderTeamId and ProviderId, without the owner prefix.
        CPJSONObject json = new CPJSONObject();

        json.setValueForKey("TeamId", _teamId);
        json.setValueForKey("ProviderTeamId", _ownerProviderTeamId);
        json.setValueForKey("ProviderId", _ownerProviderId);
        json.setValueForKey("GranteeProviderId", _granteeProviderId);
        json.setValueForKey("ItemId", _itemId);
        json.setValueForKey("PermissionsKey", _permissionsKey);

        return json.convertToString();
    }

    public String resolveAction() {return "Files/ShareFile";}

    /**
     * Returns the parsed response unchanged, so the result is the JSON object itself.
     */
    public Object processJSONResponse(CPJSONObject json)
    {
        return json;
    }

    // endregion
}
