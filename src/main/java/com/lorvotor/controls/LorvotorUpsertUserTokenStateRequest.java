/*
 * Upserts the user and their providers in one POST to UserFile/UpsertUserAndProviders. The body
 * carries the provider list, the user file's JSON and the platform name.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class LorvotorUpsertUserTokenStateRequest extends LorvotorAPIRequestBase
{
    // region Construction

    public LorvotorUpsertUserTokenStateRequest(TokenState userToken,
                                                   ArrayList providers,
                                                   CPJSONObject userFile,
                                                   RequestSuccessBlock success,
                                                   RequestErrorBlock error)
    {
        super("UpsertUserToken", success, error);

        _userToken = userToken;
        _userFile = userFile;
        _providers = providers;
    }

    // endregion

    TokenState _userToken;
    CPJSONObject _userFile;
    ArrayList _providers;

    // region IURLRequest Methods

    public String resolvePostContent()
    {
        final CPJSONObject json = new CPJSONObject();

        // The provider list is set as given, unlike the multi-provider request, which converts
        // each provider to its JSON object first.
        json.setValueForKey("providers", _providers);
        json.setValueForKey("user", _userFile.getJSONObject());
        // The "device" entry is the platform name reported by EMUtility.
        json.setValueForKey("device", EMUtility.getPlatformName());

        return json.convertToString();
    }

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST;}

    public String resolveAction() {return "UserFile/UpsertUserAndProviders";}

    // endregion
}
