/*
 * Account metadata of the AWS account type, holding an access key, secret key and session token.
 * Both constructors set only the access key and session token, after the base class has taken the
 * id and name. The secret key is set only through setSecretKey. getAccountDescription builds a
 * display string from the access key and session token.
 */
package com.lorvotor.controls;

public class AwsAccountMetadata extends AccountMetadata {

    public static String rPlusAwsAccountPrefix = "rplus_aws:";

    private String _accessKey;

    public String setAccessKey(String _accessKey) {
        this._accessKey = _accessKey;
        return _accessKey;
    }

    public String getAccessKey() {
        return _accessKey;
    }

    private String _secretKey;

    public String setSecretKey(String _secretKey) {
        this._secretKey = _secretKey;
        return _secretKey;
    }

    public String getSecretKey() {
        return _secretKey;
    }

    private String _sessionToken;

    public String setSessionToken(String _sessionToken) {
        this._sessionToken = _sessionToken;
        return _sessionToken;
    }

    public String getSessionToken() {
        return _sessionToken;
    }

    public AwsAccountMetadata(String id, String name, String accessKey, String sessionToken) {
        super(id, name);

        setAccessKey(accessKey);
        setSessionToken(sessionToken);
    }

    public AwsAccountMetadata(CPJSONObject json) {
        super(json);

        // The JSON keys read here are "accessKey" and "sessionToken".
        setAccessKey(json.resolveStringForKey("accessKey"));
        setSessionToken(json.resolveStringForKey("sessionToken"));
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.AWS;
    }

    @Override
    public String getAccountDescription() {
        // Starts as six asterisks. When the access key has more than five characters, the
        // substring NativeStringUtility returns from five characters before its end is appended.
        String prefix = "******";
        String sessionTokenPostfix = "";

        if (getAccessKey().length() > 5) {
            prefix = "******" + NativeStringUtility.substring(getAccessKey(), (getAccessKey().length() - 5), 5);
        }
        if (!CPStringUtility.isNullOrEmpty(getSessionToken())) {
            // A non-empty session token is placed in front, followed by a single backslash.
            sessionTokenPostfix = getSessionToken() + "\\";
        }

        return sessionTokenPostfix + prefix;
    }
}
