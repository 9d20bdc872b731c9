/*
 * Signs an HTTP request with AWS Signature Version 4: it builds a canonical request, hashes it
 * into a string to sign, and computes an HMAC-SHA256 over that string with a key derived from the
 * secret. signRequest drives the flow. It first rewrites the request's header map, removing old
 * auth headers and adding host, X-Amz-Date and X-Amz-Content-SHA256. It then canonicalizes path,
 * query and headers and passes the header names and canonical request to computeSignature. All
 * headers must be written before sortAndPruneHeaders runs, because only headers present at that
 * point are signed. sign stores the resulting Authorization header.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AWS4Signer {
    public static final String Algorithm = "HMAC-SHA256";
    public static final String Credential = "Credential";
    public static final String HeaderKeys_AuthorizationHeader = "Authorization";
    public static final String HeaderKeys_ContentLengthHeader = "Content-Length";
    public static final String HeaderKeys_HostHeader = "host";
    public static final String HeaderKeys_TransferEncodingHeader = "transfer-encoding";
    public static final String HeaderKeys_XAmzContentSha256Header = "X-Amz-Content-SHA256";
    public static final String HeaderKeys_XAmzDateHeader = "X-Amz-Date";
    public static final String HeaderKeys_XAmzDecodedContentLengthHeader = "X-Amz-Decoded-Content-Length";
    public static final String HeaderKeys_XAmznTraceIdHeader = "x-amzn-trace-id";
    public static final String Scheme = "AWS4";
    private static final String Slash = "/";
    public static final String Terminator = "aws4_request";
    public static final String UnsignedPayload = "UNSIGNED-PAYLOAD";
    public static final String ValidUrlCharacters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.~";
    /**
     * Not final; AWS4SigningResult reads it for the Authorization header, while computeSignature
     * writes the same literal into the string to sign, so the two must stay equal.
     */
    public static String aWS4AlgorithmTag = "AWS4-HMAC-SHA256";
    public static final String cSignature = "Signature";
    public static final String cSignedHeaders = "SignedHeaders";
    /**
     * UTF-8 bytes of Terminator, computed once at class load and used as the last HMAC input in
     * composeSigningKey.
     */
    public static byte[] terminatorBytes = NativeRequestUtility.utility().uTF8EncodeString(Terminator);
    /**
     * Basic ISO-8601 timestamp, used both for the X-Amz-Date header and the second line of the
     * string to sign; formatting the same Calendar in both places keeps them identical.
     */
    private static CPDateTimeFormatter iSO8601BasicDateTimeFormatter = new CPDateTimeFormatter("yyyyMMdd'T'HHmmss'Z'");
    /**
     * Date-only stamp that opens the credential scope and is the data for the first HMAC of the
     * signing key.
     */
    private static CPDateTimeFormatter iSO8601BasicDateFormat = new CPDateTimeFormatter("yyyyMMdd");
    /**
     * Header names left out of the signature; the list is built once at class load through an
     * anonymous object's invoke and matched case-insensitively in sortAndPruneHeaders.
     */
    private static ArrayList _headersToIgnoreWhenSigningCPList = new Object() {
        public ArrayList invoke() {
            ArrayList list = new ArrayList();
            list.add(AWS4Signer.HeaderKeys_XAmznTraceIdHeader);
            list.add(AWS4Signer.HeaderKeys_TransferEncodingHeader);
            return list;
        }
    }.invoke();
    /**
     * Extra characters that urlEncode3986 leaves unescaped when encoding a path, on top of the
     * unreserved set.
     */
    private static String validPathCharacters = "/:'()!*[]$";
    /**
     * Whether the body is hashed (true) or replaced by UNSIGNED-PAYLOAD (false); the no-argument
     * constructor sets true.
     */
    private boolean _signPayload;

    public AWS4Signer() {
        this(true);
    }

    public AWS4Signer(boolean signPayload) {
        setSignPayload(signPayload);
    }

    private boolean setSignPayload(boolean value) {
        this._signPayload = value;
        return this._signPayload;
    }

    public boolean getSignPayload() {
        return this._signPayload;
    }

    /**
     * Signs, then stores the header line under "Authorization". initializeHeaders first removes
     * any earlier Authorization entry, so signing the same request again replaces the old value
     * instead of signing it.
     */
    public void sign(AWSRequestAdapter requestADO, ClientConfig clientConfig, String awsAccessKeyId, String awsSecretAccessKey) {
        AWS4SigningResult AWS4SigningResult = signRequest(requestADO, clientConfig, awsAccessKeyId, awsSecretAccessKey);
        requestADO.getHeaders().put("Authorization", AWS4SigningResult.getForAuthorizationHeader());
    }

    /**
     * Step order matters. initializeHeaders fixes the timestamp that computeSignature later uses.
     * The region is stored on the adapter and read back for the scope. setRequestBodyHash writes
     * X-Amz-Content-SHA256 before sortAndPruneHeaders, so that header is in the signed set. The
     * same sorted headers feed both the canonical request and the SignedHeaders list, keeping the
     * two consistent.
     */
    public AWS4SigningResult signRequest(AWSRequestAdapter requestADO, ClientConfig clientConfig, String awsAccessKeyId, String awsSecretAccessKey) {
        HashMap headers = requestADO.getHeaders();
        String endpoint = requestADO.getEndpoint();
        // The returned Calendar is the one passed to computeSignature, so the scope date and the
        // X-Amz-Date header come from the same instant.
        Calendar signingDateTime = initializeHeaders(headers, endpoint);
        String determineService = determineService(clientConfig);
        String determineSigningRegion = determineSigningRegion(clientConfig, determineService, requestADO);
        requestADO.setDeterminedSigningRegion(determineSigningRegion);
        String canonicalizeQueryParameters = canonicalizeQueryParameters(getParametersToCanonicalize(requestADO), true);
        String payloadSignature = setRequestBodyHash(requestADO, getSignPayload());
        SortedDictionaryCaseInsensitive sortDict = sortAndPruneHeaders(requestADO.getHeaders());
        String canonicalizedRequest = canonicalizeRequest(requestADO.getEndpoint(), requestADO.getResourcePath(), requestADO.getHttpMethod(), sortDict, canonicalizeQueryParameters, payloadSignature, requestADO.getPathResources(), requestADO.getMarshallerVersion(), determineService);
        String canonicalizeHeaderNames = canonicalizeHeaderNames(sortDict);
        AWS4SigningResult result = computeSignature(awsAccessKeyId, awsSecretAccessKey, requestADO.getDeterminedSigningRegion(), signingDateTime, determineService, canonicalizeHeaderNames, canonicalizedRequest);
        return result;
    }

    public static Calendar initializeHeaders(HashMap headers, String endpoint) {
        // Takes the signing time from the clock; the three-argument overload signs with a given
        // time instead.
        Calendar signingDateTime = NativeDateUtility.utcNow();
        return initializeHeaders(headers, endpoint, signingDateTime);
    }

    /**
     * headers is the map that will be signed, and it is modified in place; the same
     * signingDateTime is returned to the caller.
     */
    public static Calendar initializeHeaders(HashMap headers, String endpoint, Calendar signingDateTime) {
        // Cleaning runs before anything is added, so signing headers left by an earlier pass never
        // reach the canonical form.
        cleanHeaders(headers);
        String xAmzDateString = iSO8601BasicDateTimeFormatter.format(signingDateTime);
        // HashMap lookup is case-sensitive, so an existing entry is kept only when stored under
        // the lowercase key "host"; otherwise the authority of endpoint is added.
        if (!headers.containsKey(HeaderKeys_HostHeader)) {
            headers.put(HeaderKeys_HostHeader, CPStringUtility.getURLAuthority(endpoint));
        }
        // Always overwritten, so each signing pass carries its own timestamp.
        headers.put("X-Amz-Date", xAmzDateString);
        return signingDateTime;
    }

    /**
     * Resets headers a previous signing may have left. The old Authorization and content hash are
     * dropped, and a decoded content length, if present, replaces Content-Length and is then
     * removed. Keys are matched by exact case.
     */
    private static void cleanHeaders(HashMap headers) {
        headers.remove("Authorization");
        headers.remove("X-Amz-Content-SHA256");
        if (headers.containsKey("X-Amz-Decoded-Content-Length")) {
            headers.put("Content-Length", headers.get("X-Amz-Decoded-Content-Length"));
            headers.remove("X-Amz-Decoded-Content-Length");
        }
    }

    /**
     * Builds the string to sign as four newline-separated parts: the algorithm tag, the basic
     * timestamp, the scope, and the hex SHA-256 of the canonical request, with no trailing
     * newline. The signature is the HMAC-SHA256 of that string under the derived key. The result
     * keeps the key id, time, signed header names, scope, key and raw signature.
     */
    public static AWS4SigningResult computeSignature(String awsAccessKeyId, String awsSecretAccessKey, String regionName, Calendar signingDateTime, String serviceName, String headers, String canonicalizedRequest) {
        String dateStamp = iSO8601BasicDateFormat.format(signingDateTime);
        // For region "r" and service "svc" this gives "<yyyyMMdd>/r/svc/aws4_request", built from
        // the same date stamp, region and service that key the HMAC chain below.
        String scope = dateStamp + Slash + regionName + Slash + serviceName + "/aws4_request";
        StringBuilder stringToSign = NativeStringUtility.createStringBuilder();
        stringToSign.append("AWS4-HMAC-SHA256\n" + iSO8601BasicDateTimeFormatter.format(signingDateTime) + "\n" + scope + "\n");
        byte[] hashed = computeHash(canonicalizedRequest);
        stringToSign.append(NativeRequestUtility.utility().toHexString(hashed));
        byte[] keyingKey = composeSigningKey(awsSecretAccessKey, regionName, dateStamp, serviceName);
        byte[] hashToSign = computeKeyedHash(keyingKey, NativeStringUtility.getStringFromBuilder(stringToSign));
        AWS4SigningResult signingResult = new AWS4SigningResult(awsAccessKeyId, signingDateTime, headers, scope, keyingKey, hashToSign);
        return signingResult;
    }

    // Derives the signing key by chaining HMACs over date, region, service and terminator.
    public static byte[] composeSigningKey(String awsSecretAccessKey, String regionName, String dateStamp, String serviceName) {
        // The literal "AWS4" prefix is part of the first key, and each HMAC output keys the next
        // step, so reordering the steps yields a different key.
        String prefixedSecret = "AWS4" + awsSecretAccessKey;
        byte[] dateKey = computeKeyedHash(NativeRequestUtility.utility().uTF8EncodeString(prefixedSecret), NativeRequestUtility.utility().uTF8EncodeString(dateStamp));
        byte[] regionKey = computeKeyedHash(dateKey, NativeRequestUtility.utility().uTF8EncodeString(regionName));
        byte[] serviceKey = computeKeyedHash(regionKey, NativeRequestUtility.utility().uTF8EncodeString(serviceName));
        byte[] signingKey = computeKeyedHash(serviceKey, terminatorBytes);
        return signingKey;
    }

    /**
     * Returns the payload line of the canonical request and also stores it as the
     * X-Amz-Content-SHA256 header, which is therefore among the signed headers too.
     */
    public static String setRequestBodyHash(AWSRequestAdapter requestADO, boolean signPayload) {
        if (!signPayload) {
            return setPayloadSignatureHeader(requestADO, "UNSIGNED-PAYLOAD");
        }
        // A null body becomes empty bytes, so a missing body and an empty body hash the same.
        byte[] payloadBytes = getRequestPayloadBytes(requestADO);
        byte[] hashedRequestPayload = NativeCryptoUtility.sha256HashBytes(payloadBytes);
        String hexRequestPayload = NativeRequestUtility.utility().toHexString(hashedRequestPayload);
        String hexRequestPayload2 = hexRequestPayload;
        // If the hex conversion returns null, UNSIGNED-PAYLOAD is used as the payload value
        // instead.
        if (hexRequestPayload2 == null) {
            hexRequestPayload2 = "UNSIGNED-PAYLOAD";
        }
        return setPayloadSignatureHeader(requestADO, hexRequestPayload2);
    }

    public static byte[] computeKeyedHash(byte[] key, String data) {
        return computeKeyedHash(key, NativeRequestUtility.utility().uTF8EncodeString(data));
    }

    /**
     * The helper takes data first and key second; this wrapper keeps the (key, data) order that
     * composeSigningKey and computeSignature call it with.
     */
    public static byte[] computeKeyedHash(byte[] key, byte[] data) {
        return NativeRequestUtility.utility().hmacSHA256Bytes(data, key);
    }

    public static byte[] computeHash(String text) {
        return computeHash(NativeRequestUtility.utility().uTF8EncodeString(text));
    }

    public static byte[] computeHash(byte[] data) {
        return NativeCryptoUtility.sha256HashBytes(data);
    }

    /**
     * Writes the value under the exact key X-Amz-Content-SHA256 in either case and returns it
     * unchanged.
     */
    static String setPayloadSignatureHeader(AWSRequestAdapter requestADO, String payloadSignature) {
        if (requestADO.getHeaders().containsKey("X-Amz-Content-SHA256")) {
            requestADO.getHeaders().put("X-Amz-Content-SHA256", payloadSignature);
        } else {
            requestADO.getHeaders().put("X-Amz-Content-SHA256", payloadSignature);
        }
        return payloadSignature;
    }

    /**
     * Reads only clientConfig.regionSystemName; serviceName and adapter do not change the result.
     */
    public static String determineSigningRegion(ClientConfig clientConfig, String serviceName, AWSRequestAdapter adapter) {
        return clientConfig.regionSystemName;
    }

    public static String determineService(ClientConfig clientConfig) {
        return clientConfig.authenticationServiceName;
    }

    /**
     * Path segments are encoded twice for every service except exactly "s3" (the comparison is
     * case-sensitive); a null service throws NullPointerException here.
     */
    protected static String canonicalizeRequest(String requestEndpoint, String resourcePath, String httpMethod, SortedDictionaryCaseInsensitive sortedHeaders, String canonicalizedQueryParameters, String bodySignature, HashMap pathResources, int marshallerVersion, String service) {
        boolean doubleEncode = !service.equals("s3");
        return canonicalizeRequestHelper(requestEndpoint, resourcePath, httpMethod, sortedHeaders, canonicalizedQueryParameters, bodySignature, pathResources, marshallerVersion, doubleEncode);
    }

    /**
     * Canonical request lines, in order: method, canonical path, query string, header block,
     * signed header names, payload hash. The header block already ends in "\n", so the extra
     * newline leaves a blank line before the names. If bodySignature is null, the
     * X-Amz-Content-SHA256 header value is used; if both are null, the last line is empty.
     */
    private static String canonicalizeRequestHelper(String requestEndpoint, String resourcePath, String httpMethod, SortedDictionaryCaseInsensitive sortedHeaders, String canonicalizedQueryParameters, String bodySignature, HashMap pathResources, int marshallerVersion, boolean doubleEncode) {
        StringBuilder canonicalRequestBuilder = NativeStringUtility.createStringBuilder();
        canonicalRequestBuilder.append(httpMethod + "\n");
        canonicalRequestBuilder.append(canonicalizeResourcePath(requestEndpoint, resourcePath, doubleEncode, pathResources, marshallerVersion) + "\n");
        canonicalRequestBuilder.append(canonicalizedQueryParameters + "\n");
        canonicalRequestBuilder.append(canonicalizeHeaders(sortedHeaders) + "\n");
        canonicalRequestBuilder.append(canonicalizeHeaderNames(sortedHeaders) + "\n");
        if (bodySignature != null) {
            canonicalRequestBuilder.append(bodySignature);
        } else if (sortedHeaders.getValue("X-Amz-Content-SHA256") != null) {
            canonicalRequestBuilder.append(sortedHeaders.getValue("X-Amz-Content-SHA256"));
        }
        return NativeStringUtility.getStringFromBuilder(canonicalRequestBuilder);
    }

    /**
     * When endpoint is given, its path is prefixed to resourcePath after one leading slash is
     * stripped from resourcePath; an endpoint path of "/" counts as empty. For example, endpoint
     * path "" and resource "/a/b" give "/a/b", and an empty result becomes "/". Segments are then
     * percent-encoded. When doubleEncodePath is true the joined path is encoded again with path
     * characters kept, so "a b" becomes "a%20b" and then "a%2520b".
     */
    public static String canonicalizeResourcePath(String endpoint, String resourcePath, boolean doubleEncodePath, HashMap pathResources, int marshallerVersion) {
        if (endpoint != null) {
            String urlPath = CPStringUtility.getPathFromURL(endpoint);
            if (CPStringUtility.isNullOrEmpty(urlPath) || urlPath.equals("/")) {
                urlPath = "";
            }
            String resource = resourcePath;
            if (!CPStringUtility.isNullOrEmpty(resource) && NativeStringUtility.startsWith(resourcePath, "/")) {
                resource = CPStringUtility.substring(resource, 1);
            }
            if (!CPStringUtility.isNullOrEmpty(resource)) {
                resourcePath = urlPath + "/" + resource;
            } else {
                resourcePath = urlPath;
            }
        }
        if (CPStringUtility.isNullOrEmpty(resourcePath)) {
            return "/";
        }
        String[] segments = splitResourcePathIntoSegments(resourcePath, pathResources);
        String resourcePath2 = joinResourcePathSegments(segments, false);
        if (doubleEncodePath) {
            resourcePath2 = urlEncode(resourcePath2, true);
        }
        return resourcePath2;
    }

    /**
     * Copies every header not in _headersToIgnoreWhenSigningCPList into a
     * SortedDictionaryCaseInsensitive. Its key order is what both canonicalizeHeaders and
     * canonicalizeHeaderNames walk, so the two outputs line up entry for entry.
     */
    protected static SortedDictionaryCaseInsensitive sortAndPruneHeaders(HashMap headers) {
        SortedDictionaryCaseInsensitive sortedHeaders = new SortedDictionaryCaseInsensitive();
        ArrayList keys = NativeDictionaryUtility.getKeys(headers);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            if (ArrayUtility.arrayContainsCaseInsensitive(key, _headersToIgnoreWhenSigningCPList) < 0) {
                sortedHeaders.add(key, (String) headers.get(key));
            }
        }
        return sortedHeaders;
    }

    /**
     * Produces "name:value\n" per header, with lowercase names and whitespace runs collapsed. For
     * example, host "h" and X-Amz-Date "t" give "host:h\nx-amz-date:t\n" in the dictionary's
     * order. Returns "" for null or empty input.
     */
    protected static String canonicalizeHeaders(SortedDictionaryCaseInsensitive sortedHeaders) {
        if (sortedHeaders == null || sortedHeaders.count() == 0) {
            return "";
        }
        StringBuilder headersBuilder = NativeStringUtility.createStringBuilder();
        ArrayList keys = sortedHeaders.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            headersBuilder.append(NativeStringUtility.toLowerInvariant(key));
            headersBuilder.append(":");
            headersBuilder.append(compressSpaces(sortedHeaders.getValue(key)));
            headersBuilder.append("\n");
        }
        return NativeStringUtility.getStringFromBuilder(headersBuilder);
    }

    /**
     * Collapses each run of whitespace to one space without trimming, so "a  \t b" becomes "a b"
     * and "  x " becomes " x "; null stays null.
     */
    private static String compressSpaces(String data) {
        if (data == null) {
            return null;
        }
        if (data.length() == 0) {
            return "";
        }
        StringBuilder sb = NativeStringUtility.createStringBuilder();
        boolean seenSpace = false;
        for (int i = 0; i < data.length(); i++) {
            char c = NativeStringUtility.charAt(data, i);
            if (!NativeStringUtility.isWhiteSpace(c)) {
                sb.append(NativeStringUtility.charToString(c));
                seenSpace = false;
            } else if (!seenSpace) {
                sb.append(" ");
                seenSpace = true;
            }
        }
        return NativeStringUtility.getStringFromBuilder(sb);
    }

    /**
     * Joins lowercase names with ";", e.g. "host;x-amz-date"; this string is used both as a
     * canonical request line and as the SignedHeaders value. An empty dictionary gives "".
     */
    protected static String canonicalizeHeaderNames(SortedDictionaryCaseInsensitive sortedHeaders) {
        StringBuilder headersBuilder = NativeStringUtility.createStringBuilder();
        ArrayList keys = sortedHeaders.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            if (NativeStringUtility.getStringBuilderLength(headersBuilder) > 0) {
                headersBuilder.append(";");
            }
            headersBuilder.append(NativeStringUtility.toLowerInvariant(key));
        }
        return NativeStringUtility.getStringFromBuilder(headersBuilder);
    }

    /**
     * Returns KeyValue pairs ordered by name via NativeStringUtility.compare. The list is empty
     * when getUseQueryString is false or there are no parameters, which later yields an empty
     * query line.
     */
    protected static ArrayList getParametersToCanonicalize(AWSRequestAdapter requestADO) {
        ArrayList parametersToCanonicalize = new ArrayList();
        HashMap parameters = requestADO.getQueryParameters();
        if (requestADO.getUseQueryString() && parameters != null && parameters.size() > 0) {
            ArrayList parameterNames = NativeDictionaryUtility.getKeys(parameters);
            ArrayList sortedParamNames = NativeSortUtility.sortListCustom(parameterNames, null, new CustomSortComparisonBlock() {
                @Override
                public int invoke(Object obj1, Object obj2, ArrayList value) {
                    int result = NativeStringUtility.compare((String) obj1, (String) obj2);
                    return result;
                }
            });
            for (int i = 0; i < sortedParamNames.size(); i++) {
                String key = (String) sortedParamNames.get(i);
                KeyValue param = new KeyValue(key, parameters.get(key));
                parametersToCanonicalize.add(param);
            }
        }
        return parametersToCanonicalize;
    }

    /**
     * Joins pairs as "name=value" with "&". With doubleEncode, both name and value are encoded
     * with path characters escaped; otherwise only the value is. A null or empty value still
     * writes "name=". The pairs a="x y" and b="2", in that order, give "a=x%20y&b=2". A null list
     * gives "".
     */
    protected static String canonicalizeQueryParameters(ArrayList parameters, boolean doubleEncode) {
        if (parameters == null) {
            return "";
        }
        StringBuilder paramsBuilder = NativeStringUtility.createStringBuilder();
        for (int i = 0; i < parameters.size(); i++) {
            KeyValue parameter = (KeyValue) parameters.get(i);
            String paramName = (String) parameter.getKey();
            String paramValue = (String) parameter.getValue();
            if (NativeStringUtility.getStringBuilderLength(paramsBuilder) > 0) {
                paramsBuilder.append("&");
            }
            if (doubleEncode) {
                paramsBuilder.append(urlEncode(paramName, false));
                paramsBuilder.append("=");
                if (!CPStringUtility.isNullOrEmpty(paramValue)) {
                    paramsBuilder.append(urlEncode(paramValue, false));
                }
            } else {
                paramsBuilder.append(paramName);
                paramsBuilder.append("=");
                if (!CPStringUtility.isNullOrEmpty(paramValue)) {
                    paramsBuilder.append(urlEncode(paramValue, false));
                }
            }
        }
        return NativeStringUtility.getStringFromBuilder(paramsBuilder);
    }

    /**
     * Missing content is treated as empty bytes so the hash is always defined.
     */
    static byte[] getRequestPayloadBytes(AWSRequestAdapter requestADO) {
        byte[] content = requestADO.getContent();
        if (content != null) {
            return content;
        }
        byte[] emptyPayload = NativeRequestUtility.utility().uTF8EncodeString("");
        return emptyPayload;
    }

    public static String urlEncode(String data, boolean path) {
        return urlEncode3986(data, path);
    }

    /**
     * Works on UTF-8 bytes. Bytes in the unreserved set, plus validPathCharacters when path is
     * true, are copied; all others become "%" and two hex digits. "é" is two UTF-8 bytes, so it
     * becomes two %XX groups. A null url throws at url.length().
     */
    private static String urlEncode3986(String url, boolean path) {
        StringBuilder encoded = NativeStringUtility.createStringBuilder(url.length() * 2);
        String valid = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.~";
        if (path) {
            valid = valid + validPathCharacters;
        }
        byte[] bytes = NativeRequestUtility.utility().uTF8EncodeString(url);
        int byteCount = NativeCoreUtility.getLength(bytes);
        for (int i = 0; i < byteCount; i++) {
            // Mask to the unsigned byte value so multi-byte UTF-8 characters encode as %XX per byte.
            char symbol = (char) (NativeCoreUtility.getByte(bytes, i) & 0xFF);
            if (NativeStringUtility.contains(valid, symbol)) {
                encoded.append(NativeStringUtility.charToString(symbol));
            } else {
                encoded.append("%");
                encoded.append(toHex2(symbol));
            }
        }
        return NativeStringUtility.getStringFromBuilder(encoded);
    }

    /**
     * Left-pads a single hex digit, so byte 10 yields "0" followed by its digit; values of 16 and
     * up already give two digits.
     */
    private static String toHex2(int i) {
        String value = NativeStringUtility.toHex(i);
        if (value.length() == 1) {
            String value2 = "0" + value;
            return value2;
        }
        return value;
    }

    /**
     * Splits on "/", producing the segments that joinResourcePathSegments encodes one by one.
     */
    public static String[] splitResourcePathIntoSegments(String resourcePath, HashMap pathResources) {
        return NativeStringUtility.split(resourcePath, "/");
    }

    /**
     * Overwrites each entry of segments in place with its encoded form, then rejoins with "/". The
     * flag is passed as urlEncode's path argument, so false escapes characters such as ":" within
     * segments.
     */
    public static String joinResourcePathSegments(String[] segments, boolean doubleEncode) {
        for (int i = 0; i < segments.length; i++) {
            segments[i] = urlEncode(segments[i], doubleEncode);
        }
        String result = ArrayUtility.joinArray(segments, "/");
        return result;
    }
}
