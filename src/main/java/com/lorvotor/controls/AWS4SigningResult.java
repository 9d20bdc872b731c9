/*
 * Carries the outputs of one AWS4Signer.computeSignature call and formats them into an
 * Authorization header value. The signing key is stored alongside the raw signature. Only the key
 * id, scope, signed header names and signature reach the header.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class AWS4SigningResult {
    private String _awsAccessKeyId;
    private Calendar _originalDateTime;
    private String _signedHeaders;
    private String _scope;
    private byte[] _signingKey;
    private byte[] _signature;

    public AWS4SigningResult(String awsAccessKeyId, Calendar originalDateTime, String signedHeaders, String scope, byte[] signingKey, byte[] signature) {
        this._awsAccessKeyId = awsAccessKeyId;
        this._originalDateTime = originalDateTime;
        this._signedHeaders = signedHeaders;
        this._scope = scope;
        this._signingKey = signingKey;
        this._signature = signature;
    }

    public String getAccessKeyId() {
        return this._awsAccessKeyId;
    }

    public String getSignedHeaders() {
        return this._signedHeaders;
    }

    public String getScope() {
        return this._scope;
    }

    /**
     * Hex-encodes the raw HMAC bytes on every call.
     */
    public String getSignature() {
        return NativeRequestUtility.utility().toHexString(this._signature);
    }

    /**
     * Produces "<tag> Credential=<key id>/<scope>, SignedHeaders=<names>, Signature=<hex>", with
     * the tag read from AWS4Signer.aWS4AlgorithmTag.
     */
    public String getForAuthorizationHeader() {
        StringBuilder headerBuilder = NativeStringUtility.createStringBuilder();
        headerBuilder.append(AWS4Signer.aWS4AlgorithmTag).append(" Credential=" + getAccessKeyId() + "/" + getScope() + ",");
        headerBuilder.append(" SignedHeaders=" + getSignedHeaders() + ",");
        headerBuilder.append(" Signature=" + getSignature());
        return NativeStringUtility.getStringFromBuilder(headerBuilder);
    }
}
