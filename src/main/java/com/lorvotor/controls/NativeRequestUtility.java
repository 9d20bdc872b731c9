/*
 * Provides one shared helper that builds HTTP requests, runs them on a single OkHttp client and
 * reports results to a SessionDelegate, plus encoding, hashing, stream and file-name helpers. A
 * caller builds a Request with createRequest from a URLRequest, bundles it into a SessionTask with
 * createSession, then passes it to executeTask. executeTask creates the client if needed, copies
 * challenge credentials onto the request's RequestTag and enqueues the call. The response callback
 * hands headers to the delegate and turns error statuses into a CloudError; any other response
 * body goes to the data or download handler, and each final result is posted through
 * invokeCallback. The client field is the shared state: it is created and rebuilt inside
 * synchronized blocks, and cancelTask finds calls through the URLRequest held in each RequestTag.
 */
package com.lorvotor.controls;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import jcifs.util.Base64;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.http.HttpMethod;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class NativeRequestUtility extends NativeRequestUtilityBase {
    /**
     * Created on the first call to utility(); every caller after that shares this instance and its
     * client.
     */
    private static NativeRequestUtility _utility;
    private static ILogger _logger = LoggerFactory.getInstance().getLogger("RequestUtility");
    /**
     * Stays null until the first executeTask builds it. resetCredentialsCache later replaces it,
     * but only once it exists.
     */
    private OkHttpClient client;

    public static NativeRequestUtility utility() {
        if (_utility == null) {
            _utility = new NativeRequestUtility();
        }
        return _utility;
    }

    /**
     * Private, so the only instance is the one utility() creates.
     */
    private NativeRequestUtility()
    {
    }

    public String generateUID() {
        return UUID.randomUUID().toString();
    }

    public String base64EncodeByteArray(byte[] data)
    { return Base64.encode(data); }

    /**
     * Encodes the UTF-8 bytes of the string. It returns null instead of throwing if the encoding
     * lookup fails.
     */
    public String base64Encode(String string)
    {
        byte[] data;
        try {
            data = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return this.base64EncodeByteArray(data);
    }

    /**
     * The decoded bytes become text through the platform default charset, while base64Encode
     * encodes UTF-8 bytes. Non-ASCII text therefore round-trips only where the default charset is
     * UTF-8.
     */
    public String base64Decode(String base64EncodedString)
    {
        byte[] data = Base64.decode(base64EncodedString);
        return new String(data);
    }

    public String hTMLEncodeString(String str)
    {
        return StringEscapeUtils.escapeHtml4(str);
    }

    public String hTMLDecodeString(String str)
    {
        return StringEscapeUtils.unescapeHtml4(str);
    }

    /**
     * Uses form encoding, so "a b&c" becomes "a+b%26c". If encoding throws, the input string is
     * returned unchanged.
     */
    public String uRLEncodeString(String str) {
        try
        {
            str = URLEncoder.encode(str, "UTF-8");
        }
        catch (Exception ex)
        {

        }

        return str;
    }

    public String uRLDecodeString(String str) {
        return NativeStringUtility.uriDecode(str);
    }

    /**
     * Swaps in a new client with a fresh NTLMAuthenticator and a fixed 30-second timeout, whatever
     * timeout the first task chose. Calls already enqueued keep running on the old client.
     */
    public void resetCredentialsCache() {
        synchronized (this)
        {
            if (this.client != null) {
                this.client = buildClient(30, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Wraps a stream as a body that can be written only once. The length of -1 tells OkHttp the
     * size is unknown until writing. After the first write, length holds the byte count, and any
     * later write, such as a resend after an auth challenge, throws.
     */
    private static RequestBody create(final MediaType contentType, final InputStream stream) {
        if (stream == null) throw new NullPointerException("stream == null");

        return new RequestBody() {
            private long length = -1L;

            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // A stream cannot be rewound, so a second write is refused instead of sending an
                // empty or partial body.
                if (length != -1L) {
                    throw new IOException("contentDataStream already consumed");
                }
                Source source = null;
                try {
                    source = Okio.source(stream);
                    // writeAll returns the number of bytes copied, which also marks the body as
                    // consumed.
                    length = sink.writeAll(source);
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                    Util.closeQuietly(source);
                }
            }
        };
    }

    /**
     * Any IOException, including a malformed URL, is reported to the delegate with a null task,
     * and the method returns null, so callers must check for null before creating a session. A
     * null content type becomes an empty string, which MediaType.parse does not accept, so such a
     * body carries no media type.
     */
    public Request createRequest(String urlString, URLRequest request, String method, String contentType, SessionType type, final SessionDelegate delegate)
    {
        try {
            Request.Builder builder = new Request.Builder();
            String message = contentType == null ? "" : contentType;
            builder = builder.url(new URL(urlString));
            MediaType mediaType = MediaType.parse(message);
            RequestBody requestBody = null;

            // The body sources are checked in turn and each later match replaces the earlier one.
            // A file path wins over a stream, a stream over byte data, and byte data over string
            // content.
            if (request.content != null) {
                requestBody = RequestBody.create(mediaType, request.content);
            }

            if (request.contentData != null) {
                requestBody = RequestBody.create(mediaType, request.contentData);
            }

            if (request.contentDataStream != null) {
                requestBody = create(mediaType, request.contentDataStream);
            }

            if (request.contentFilePath != null) {
                requestBody = RequestBody.create(mediaType, new File(request.contentFilePath));
            }

            // OkHttp's builder rejects methods such as POST or PUT without a body, so an empty
            // body is supplied when none was set.
            if (requestBody == null && HttpMethod.requiresRequestBody(method)) {
                requestBody = RequestBody.create(mediaType, "");
            }

            builder = builder.method(method, requestBody);

            // Extra headers are added, not set, so a name given twice keeps both values.
            // Authorization is added after these.
            HashMap<String, String> headers = request.additionalHeaders;
            if (headers != null && headers.keySet().size() > 0) {
                for (String key : headers.keySet()) {
                    builder = builder.addHeader(key, headers.get(key));
                }
            }

            if (request.authorization != null) {
                builder.addHeader("Authorization", request.authorization);
            }

            // executeTask and cancelTask cast every request tag to RequestTag, so requests run
            // through them must come from this method.
            builder = builder.tag(new RequestTag(request));

            return builder.build();
        } catch (IOException e) {

            e.printStackTrace();
            CloudError error = new CloudError();
            error.setErrorMessage(getExceptionMessage(e));
            error.setNativeError(e);
            delegate.sessionFailedWithError(null, error);
            return null;
        }
    }

    private static OkHttpClient.Builder getUnsafeClientBuilder() {
        try {
            // Create a trust manager that does not validate certificate chains
            final X509TrustManager[] trustAllCerts = new X509TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());

            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, trustAllCerts[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });

            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A single timeout value covers connect, read and write. Redirects are followed, including
     * between http and https, and auth challenges go to NTLMAuthenticator.
     */
    private OkHttpClient buildClient(long timeout, TimeUnit timeUnit) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder = builder.authenticator(new NTLMAuthenticator());
        builder = builder.followRedirects(true);
        builder = builder.followSslRedirects(true);
        builder = builder.readTimeout(timeout, timeUnit);
        builder = builder.writeTimeout(timeout, timeUnit);
        builder = builder.connectTimeout(timeout, timeUnit);

        return builder.build();
    }

    public void executeTask(final SessionTask task) {

        synchronized (this)
        {
            // The client is built only once, so only the first task's timeout counts. A positive
            // request timeout is read as milliseconds: a timeout of 5000 gives 5000 ms, and 0
            // gives 30 seconds.
            if (this.client == null) {
                long timeout = 30;
                TimeUnit timeUnit = TimeUnit.SECONDS;
                if (task.request.timeout > 0) {
                    timeout = (long) task.request.timeout;
                    timeUnit = TimeUnit.MILLISECONDS;
                }
                this.client = buildClient(timeout, timeUnit);
            }
        }

        SessionDelegate sessionDelegate = task.sessionDelegate;

        // Credentials reach the tag only when both username and password are non-empty; the domain
        // may be null. The tag is the RequestTag set by createRequest.
        if (sessionDelegate != null) {
            String userName = sessionDelegate.resolveChallengeUsername();
            String password = sessionDelegate.resolveChallengePassword();
            String domain = sessionDelegate.resolveChallengeDomain();

            if (userName != null && userName.length() > 0 && password != null && password.length() > 0) {
                RequestTag tag = (RequestTag) task.request.webRequest.tag();
                tag.userName = userName;
                tag.password = password;
                tag.domain = domain;
                tag.shouldAuthenticate = true;
            }
        }

        // enqueue returns at once. The callbacks below run on OkHttp's dispatcher threads, and
        // results reach the delegate through invokeCallback.
        client.newCall(task.request.webRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                handleWebException(e, task);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {

                int statusCode = response.code();
                // The try-with-resources closes the body only after every branch is done,
                // including a STREAM handler that is still reading.
                try (ResponseBody responseBody = response.body()) {

                    HashMap<String, String> headers = convertResponseHeaders(response.headers());
                    // receivedResponse always comes first. If processHeaders returns true, the
                    // method returns with no completion or failure callback.
                    task.sessionDelegate.receivedResponse(statusCode, headers);

                    boolean shouldSkipEvents = task.sessionDelegate.processHeaders(statusCode, headers);

                    if (shouldSkipEvents) {
                        return;
                    }

                    // For these statuses the error message is the whole response body read as
                    // text, and the success handlers are never reached.
                    if (statusCode >= 400 || statusCode == 301) {
                        final CloudError error = new CloudError();
                        error.setErrorCode(statusCode);
                        try (InputStream stream = responseBody.byteStream())
                        {
                            error.setErrorMessage(readString(stream));
                        }

                        // Marked as a refresh-token error only when all of these hold: the body is
                        // exactly this JSON, the status is 400, the request content holds
                        // refresh_token=, and the full URI equals the base authentication URL
                        // followed by the path. A query string or any other base makes the last
                        // check fail.
                        if (error.getErrorMessage().equals("{\"error\":\"invalid_grant\"}") &&
                                error.getErrorCode() == 400 &&
                                task.request.content.contains("refresh_token=") &&
                                task.request.webRequest.url().uri().toString().equals(LorvotorAPIRequestBase.getBaseAuthenticationURL() + task.request.webRequest.url().uri().getPath())) {
                            error.setErrorType(CloudErrorType.IGREFRESH_TOKEN);
                        }
                        invokeCallback(task, new Runnable() {
                            @Override
                            public void run() {
                                task.sessionDelegate.sessionFailedWithError(task, error);
                            }
                        });

                        return;
                    } else if (statusCode == 304) {
                        invokeCallback(task, new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    task.sessionDelegate.sessionComplete(task, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handleWebException(e, task);
                                }

                            }
                        });
                        return;

                    }

                    // Task types other than DATA and DOWNLOAD get no completion callback; their
                    // body is just closed.
                    if (task.taskType == SessionTaskType.DATA) {
                        executeDataTask(task, responseBody);
                    } else if (task.taskType == SessionTaskType.DOWNLOAD) {
                        executeDownloadTask(task, responseBody);
                    }
                } catch (IOException e) {
                    handleWebException(e, task);
                    call.cancel();
                    return;
                }
            }
        });
    }

    /**
     * OkHttp's toMultimap gives lowercase names, and repeated values are joined with commas. Two
     * Set-Cookie headers "a=1" and "b=2" become one entry "a=1,b=2", with one key per header name.
     */
    private HashMap<String, String> convertResponseHeaders(Headers headers)
    {
        HashMap<String, String> hash = new HashMap<String, String>();
        Map<String, List<String>> headerMap = headers.toMultimap();
        for (Map.Entry<String, List<String>> entry : headerMap.entrySet())
        {
            hash.put(entry.getKey(), StringUtils.join(entry.getValue(), ","));
        }
        return hash;
    }

    /**
     * A NullPointerException often has no message, so toString is used to keep at least the class
     * name.
     */
    private static String getExceptionMessage(final Exception e) {
        if (e instanceof NullPointerException)
            return e.toString();
        else
            return e.getMessage();
    }

    /**
     * Only UnknownHostException gets an error code, the no-connection code; other failures carry
     * just the message and the original exception. The callback is posted before the error is
     * logged.
     */
    private void handleWebException(Exception e, final SessionTask task) {

        final CloudError error = new CloudError();
        error.setErrorMessage(getExceptionMessage(e));
        error.setNativeError(e);

        if (e instanceof UnknownHostException)
        {
            error.setErrorCode(CloudError.errorNoInternetConnection);
        }

        invokeCallback(task, new Runnable() {
            @Override
            public void run() {
                task.sessionDelegate.sessionFailedWithError(task, error);
            }
        });

        System.err.println(e.getMessage());
        e.printStackTrace();

    }

    /**
     * Writes the body to a temp file named by a random UUID with the default .tmp suffix, deleted
     * when the JVM exits, so the delegate must copy or move it. Progress is reported after each
     * read with the running total and the content length, which is -1 when unknown. A 10000-byte
     * body might report 4096, 8192, then 10000, though a read can return less. Both streams are
     * closed before the success callback, and a read error propagates to onResponse.
     */
    private void executeDownloadTask(final SessionTask task, ResponseBody body) throws IOException {
        OutputStream output = null;
        InputStream stream = null;
        final String path;
        try {
            File outputFile = File.createTempFile(UUID.randomUUID().toString(), null);
            outputFile.deleteOnExit();
            path = outputFile.getPath();
            output = new FileOutputStream(path);

            stream = body.byteStream();
            long length = body.contentLength();

            byte[] buffer = new byte[4096];
            int n = 0;
            long total = 0;
            while ((n = stream.read(buffer)) != -1) {
                total += n;
                task.sessionDelegate.sessionDownloadUpdate(task, total, length);
                output.write(buffer, 0, n);
            }
        } finally {
            StreamUtility.close(stream);
            StreamUtility.close(output);
        }

        invokeCallback(task, new Runnable() {
            @Override
            public void run() {
                task.sessionDelegate.sessionFileDownloaded(task, path);
            }
        });
    }

    /**
     * The request's responseType picks how the body is parsed. JSON_STREAMING and STREAM leave
     * data null, so sessionComplete receives null for them.
     */
    private void executeDataTask(final SessionTask task, ResponseBody body) throws IOException {
        try (InputStream stream = body.byteStream()) {
            Object data = null;

            if (task.request.responseType == SessionResponseType.XML) {
                data = new NativeXmlProxy(readString(stream));
            } else if (task.request.responseType == SessionResponseType.STRING) {
                data = readString(stream);
            } else if (task.request.responseType == SessionResponseType.JSON) {
                data = CPJSONObject.createFromString(readString(stream));
            } else if (task.request.responseType == SessionResponseType.DATA) {
                data = (Object) readBytes(stream);
            } else if(task.request.responseType == SessionResponseType.JSON_STREAMING) {

                // Parse events go to the delegate's push handler while the body is read, and this
                // returns when parsing ends.
                streamJson(task, stream);
            } else if (task.request.responseType == SessionResponseType.STREAM) {
                // The handler may read the stream in the background, so it stays open (this call
                // waits) until the handler calls done.
                final CountDownLatch done = new CountDownLatch(1);
                // The handler must call invoke; there is no timeout, so otherwise this dispatcher
                // thread and the open body wait forever.
                task.sessionDelegate.processResponseStream(stream, new ExecutionBlock() {
                    public void invoke() {
                        done.countDown();
                    }
                });
                try {
                    done.await();
                } catch (InterruptedException e) {
                    // Turning the interrupt into an InterruptedIOException sends it through
                    // onResponse's catch, so the task fails.
                    throw new InterruptedIOException(e.getMessage());
                }
            }

            final Object finishedData = data;
            invokeCallback(task, new Runnable() {
                @Override
                public void run() {

                    try {
                        task.sessionDelegate.sessionComplete(task, finishedData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleWebException(e, task);
                    }
                }
            });
        }
    }

    private void streamJson(SessionTask task, InputStream stream) throws IOException {
        JsonPushParser.parseNative(stream, task.sessionDelegate.resolveJsonPushEventHandler(), null);
    }

    /**
     * Decodes with the platform default charset, one char at a time. A read error is thrown, so
     * partial text is never returned.
     */
    private static String readString(InputStream stream) throws IOException {
        int ch;
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(stream));
        while ((ch = r.read()) != -1)
            sb.append((char) ch);
        return sb.toString();
    }

    /**
     * A read failure is thrown rather than returning partial bytes.
     */
    private static byte[] readBytes(final InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        // Reading 1024 bytes at a time lets the output buffer grow to any body size.
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Matches calls by equality between the task's URLRequest and the one stored in each
     * RequestTag, among queued and running calls. If no client exists yet, nothing has been sent
     * and nothing happens.
     */
    public void cancelTask(SessionTask task) {
        OkHttpClient client = this.client;

        if (client != null) {
            for (okhttp3.Call call : client.dispatcher().queuedCalls()) {
                RequestTag tag = (RequestTag) call.request().tag();
                URLRequest urlRequest = tag.urlRequest;

                if (task.request.equals(urlRequest)) {
                    call.cancel();
                }
            }

            for (okhttp3.Call call : this.client.dispatcher().runningCalls()) {
                RequestTag tag = (RequestTag) call.request().tag();
                URLRequest urlRequest = tag.urlRequest;

                if (task.request.equals(urlRequest)) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Only bundles the arguments; nothing is sent until executeTask.
     */
    public SessionTask createSession(SessionTaskType taskType, SessionType type, URLRequest request, SessionDelegate sessionDelegate) {
        SessionTask task = new SessionTask();
        task.request = request;
        task.type = type;
        task.sessionDelegate = sessionDelegate;
        task.taskType = taskType;
        return task;
    }

    public void loadURLInBrowser(Request request, Object report, OAuthLoginWebRequestDelegate delegate, String customUrl)
    {
        this.loadURLInBrowser(request.url().toString(), report, delegate, customUrl);
    }

    /**
     * Opens a web browser with the specified URL and delegate to handle the request
     *
     * @param urlString Expects a URL string to initialize the web browser with
     * @param delegate  delegate that handles the browser request
     */
    public void loadURLStrInBrowser(String urlString, Object report, OAuthLoginWebRequestDelegate delegate)
    {
        this.loadURLInBrowser(urlString, report, delegate, null);
    }

    /**
     * Passes a null custom URL to the four-argument overload, which forwards the URL string.
     */
    public void loadURLInBrowser(Request request, Object caller, OAuthLoginWebRequestDelegate delegate)
    {
        this.loadURLInBrowser(request, caller, delegate, null);
    }

    /**
     * Checks the given URL string for an access code.
     *
     * @param currentUrl Expects a String URL to be passed in
     * @return Returns the result of checking the URL.
     */
    public static boolean checkUrlForAccessCode(String currentUrl) {
        // Goes through the shared instance, creating it if this is the first use.
        return NativeRequestUtility.utility().checkUrl(currentUrl);
    }

    public long getCurrentTimeInSeconds() {
        // Integer division truncates, so 1999 ms gives 1 second.
        long timeInSeconds = System.currentTimeMillis() / 1000;
        return timeInSeconds;
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes as 64 lowercase hex characters. Any exception,
     * including null input, gives null.
     */
    public String hash(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data.getBytes("UTF-8"));
            byte[] hashedDataBytes = digest.digest();
            return toHexString(hashedDataBytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null on failure. SecretKeySpec rejects a null or empty key, so such a key gives null
     * here, not an exception.
     */
    public byte[] hmacSHA256(String data, byte[] key) {
        try {
            return hmacSHA256Bytes(data.getBytes("UTF-8"), key);
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] hmacSHA256Bytes(byte[] data, byte[] key) {
        try {
            String algorithm = "HmacSHA256";
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the 20-byte SHA-1 digest of the bytes.
     */
    public byte[] hashSHA1(byte[] data) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md.digest(data);
    }

    public String toHexString(byte[] hashedDataBytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[hashedDataBytes.length * 2];
        for (int j = 0; j < hashedDataBytes.length; j++) {
            // Masking with 0xFF stops the sign from extending: byte -1 becomes 255 and prints as
            // "ff", and byte 10 prints as "0a", with the high nibble first.
            int v = hashedDataBytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Gives the same output as base64EncodeByteArray.
     */
    public String toBase64String(byte[] data) {
        Base64 base64 = new Base64();
        String base64Value = new String(Base64.encode(data));
        return base64Value;
    }

    public byte[] uTF8EncodeString(String data) {
        try {
            return data.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public String uTF8DecodeString(byte[] data) {
        // Malformed UTF-8 sequences are replaced with the Unicode replacement character rather
        // than throwing.
        return new String(data, Charset.forName("UTF-8"));
    }

    public boolean onMobileDevice() {
        return true;
    }

    public boolean requiresPermissionForNotifications() {
        return false;
    }

    public void askIfCanSendNotificationsToUser() {
    }

    public String uRLStringByAddingPercentEncoding(String urlString) {
        return urlString;
    }

    public long getNativeDataSize(byte[] data) {
        return data.length;
    }

    public String getDownloadsPath(String authToken) {
        return "";
    }

    public InputStream getStringInputStream(String str)
    {
        try
        {
            // The stream holds the UTF-8 bytes of the string; an encoding failure is rethrown
            // unchecked.
            return new ByteArrayInputStream(str.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }

    public InputStream getFileInputStream(String filePath)
    {
        try
        {
            // A missing or unreadable file becomes a RuntimeException wrapping the
            // FileNotFoundException; the caller owns and closes the stream.
            return new FileInputStream(filePath);
        }
        catch (FileNotFoundException e)
        {
            throw new RuntimeException(e);
        }
    }

    public InputStream getSequenceInputStream(ArrayList list) {
        // Streams are read in list order, and each one is closed when it runs out. Every element
        // must be an InputStream, or reading fails with a ClassCastException.
        return new SequenceInputStream(Collections.enumeration(list));
    }

    public long lengthOfBytesUsingUTF8Encoding(String str)
    {
        try
        {
            // Counts encoded bytes, not characters: "ab" gives 2 and "é" also gives 2.
            return str.getBytes("UTF-8").length;
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }

    public byte[] appendNativeData(byte[] currentData, byte[] stream) {
        return null;
    }

    public byte[] appendStringToNativeData(byte[] data, String string) {
        return null;
    }

    public void writeFile(String path, InputStream data)
    {
        FileOutputStream fos = null;
        try
        {
            // Creates the file or truncates an existing one; I/O errors are rethrown unchecked,
            // and the output stream is closed either way.
            fos = new FileOutputStream(path);
            StreamUtility.copyStreams(data, fos);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            StreamUtility.close(fos);
        }
    }

    public long tryParseLong(String data)
    {
        try
        {
            // Unparsable input and null both give 0, so a real "0" cannot be told apart from a
            // failure.
            return Long.parseLong(data);
        }
        catch (NumberFormatException e)
        {
            System.err.println(e.getMessage());
            e.printStackTrace();
            return 0;
        }
    }

    public String encodeMSOfficeNativeAppUrl(String pre, String annotationUri)
    {
        annotationUri = pre + annotationUri;

        return annotationUri;
    }


    public String getFileNameWithDate(String path){
        String filename = getFileNameWithoutExtension(path);
        String extenstion = getFileExtension(path);
        // Dots stand in for colons in the time, and the time is local. "notes.txt" becomes
        // "notes_<timestamp>.txt", "archive" becomes "archive_<timestamp>", and a null path gives
        // just "_<timestamp>".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH.mm.ss");
        Date date = new Date();
        return filename+"_"+dateFormat.format(date)+extenstion;
    }

    public String getFileNameWithoutExtension(String path) {
        if (path == null)
            return "";
        // Keeps everything before the last dot: "a.tar.gz" gives "a.tar".
        return path.substring(0, indexOfFileExtension(path));
    }

    public String getFileExtension(String path) {
        if (path == null)
            return "";

        // The result keeps its leading dot: "a.tar.gz" gives ".gz", and a path with no extension
        // gives an empty string.
        return path.substring(indexOfFileExtension(path), path.length());
    }

    /**
     * Returns the index of the last dot, or the path length when there is no dot or the only dot
     * is at index 0. So ".bashrc" has no extension, and "a.tar.gz" gives 5.
     */
    public int indexOfFileExtension(String path) {

        if (path == null)
            return -1;

        int extIndex = path.lastIndexOf('.');

        if (extIndex <= 0)
        {
            return path.length();
        }

        return extIndex;
    }

    public String decodeEncodeOpenFileUrl(String path) {
        return path;
    }
}
