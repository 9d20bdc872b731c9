/*
 * Presents a GenericRequest to AWS4Signer. Headers, method, endpoint, path, body bytes and query
 * parameters all come from the wrapped request, with the URL resolved again on each call. The
 * signer writes its headers into the map that getHeaders returns, and it stores the chosen region
 * here to read back later. Several members return fixed values, such as marshaller version 2 and
 * query string use on.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class AWSRequestAdapter {
    private String _determinedSigningRegion;
    private GenericRequest request;

    public AWSRequestAdapter(GenericRequest requestInstance) {
        this.request = requestInstance;
    }

    public HashMap getHeaders() {
        return this.request.getAdditionalRequestHeaders();
    }

    public String getHttpMethod() {
        return this.request.getHTTPMethodString();
    }

    /**
     * Returns the URL without its path; getResourcePath supplies the path separately, and the
     * signer recombines them.
     */
    public String getEndpoint() {
        String endPoint = this.request.resolveURL();
        return CPStringUtility.uRLByRemovingPath(endPoint);
    }

    public String getResourcePath() {
        return CPStringUtility.getPathFromURL(this.request.resolveURL());
    }

    /**
     * The body is encoded as UTF-8; a null body gives null, which the signer then hashes as empty
     * bytes.
     */
    public byte[] getContent() {
        return this.request.getBody() != null ? NativeRequestUtility.utility().uTF8EncodeString(this.request.getBody()) : null;
    }

    public String setDeterminedSigningRegion(String value) {
        this._determinedSigningRegion = value;
        return this._determinedSigningRegion;
    }

    public String getDeterminedSigningRegion() {
        return this._determinedSigningRegion;
    }

    public HashMap getQueryParameters() {
        return CPStringUtility.getQueryParametersDictionary(this.request.resolveURL());
    }

    public String getAuthenticationRegion() {
        return null;
    }

    public int getMarshallerVersion() {
        return 2;
    }

    public HashMap getPathResources() {
        return null;
    }

    public boolean getUseQueryString() {
        return true;
    }
}
