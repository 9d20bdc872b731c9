/*
 * Builds HTTP requests against S3 for listing buckets, listing objects under a prefix and
 * downloading one object. Every request starts from requestBuilder, which asks the shared
 * AmazonClient for an "s3" builder and points it at a region-qualified URL. Object listing is
 * paged: each XML response is parsed into maps holding Key, Name and IsFolder, appended to one
 * list shared across pages, and while a continuation token comes back and the list has not passed
 * the limit, a follow-up request is built and swapped into the same RequestWrapper. Listing errors
 * pass through processError, which names the bucket's region on a 301.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class S3Client {

    /**
     * Map keys written by objectV2 and read back by objectName, key and isFolder.
     */
    private static String OBJECT_IS_FOLDER = "IsFolder";
    private static String OBJECT_KEY = "Key";
    private static String OBJECT_NAME = "Name";

    private AmazonClient amazonClient;

    public S3Client(AmazonClient amazonClient) {
        this.amazonClient = amazonClient;
    }

    /**
     * Uses the URL with no bucket, and hands the success block an ArrayList of bucket name strings
     * built by bucketNames; errors go straight to errorBlock.
     */
    public Request listBuckets(final ObjectBlock successBlock, final CloudErrorBlock errorBlock) {
        HttpRequestBuilder requestBuilder = requestBuilder(null);
        return requestBuilder
                .setResponseType(SessionResponseType.XML)
                .setSuccessHandler(new ObjectBlock() {
                    @Override
                    public void invoke(Object param) {
                        successBlock.invoke(bucketNames(param));
                    }
                })
                .setErrorHandler(errorBlock)
                .build();
    }

    /**
     * maxObjects becomes the total limit and maxKeys is 0, so no max-keys parameter is sent and
     * the server's default page size applies.
     */
    public Request listObjects(String bucket, String prefix, int maxObjects, final ObjectBlock successBlock, final CloudErrorBlock errorBlock) {
        return listObjectsPage(bucket, prefix, maxObjects, 0, successBlock, errorBlock);
    }

    /**
     * Returns the wrapper rather than the first request because each later page replaces the
     * wrapped request; the first request is only built here, not executed.
     */
    public Request listObjectsPage(final String bucket, final String prefix, final int limit, final int maxKeys, final ObjectBlock successBlock, final CloudErrorBlock errorBlock) {
        final RequestWrapper requestWrapper = new RequestWrapper();
        final ArrayList objects = new ArrayList();
        requestWrapper.setRequest(listObjects(bucket, prefix, limit, maxKeys, null, objects, requestWrapper, successBlock, errorBlock));
        return requestWrapper;
    }

    /**
     * Each page request carries the prefix, page size and token; the error path uses
     * setRequestErrorBlock so processError can read the failed request's status code and headers.
     */
    private Request listObjects(final String bucket, final String prefix, final int limit, final int maxKeys, final String continuationToken, final ArrayList objects, final RequestWrapper requestWrapper, final ObjectBlock successBlock, final CloudErrorBlock errorBlock) {
        final S3Client strongMe = this;
        return requestBuilder(bucket)
                .appendStringToURL(listObjectsQueryString(prefix, maxKeys, continuationToken))
                .setResponseType(SessionResponseType.XML)
                .setSuccessHandler(new ObjectBlock() {
                    @Override
                    public void invoke(Object param) {
                        strongMe.listObjects_Response(bucket, prefix, limit, maxKeys, objects, requestWrapper, successBlock, errorBlock, param);
                    }
                })
                .setRequestErrorBlock(new RequestErrorBlock() {
                    @Override
                    public void invoke(RequestBase request, CloudError error) {
                        processError((GenericRequest) request, error, errorBlock);
                    }
                })
                .build();
    }

    /**
     * Example: a 301 with header x-amz-bucket-region "eu-west-1" becomes "Please use region
     * eu-west-1 to access this bucket"; other statuses, or a 301 without that header, reach
     * errorBlock unchanged.
     */
    private static void processError(GenericRequest request, CloudError error, CloudErrorBlock errorBlock) {
        if (request.getResponseStatusCode() == 301) {
            String location = (String) request.getResponseHeaders().get("x-amz-bucket-region");
            if (location != null) {
                error.setErrorMessage("Please use region " + location + " to access this bucket");
            }
        }
        errorBlock.invoke(error);
    }

    private void listObjects_Response(final String bucket, final String prefix, final int limit, final int maxKeys, final ArrayList objects, final RequestWrapper requestWrapper, final ObjectBlock successBlock, final CloudErrorBlock errorBlock, Object param) {
        ArrayUtility.addToCPReadOnlyList(objects, objectsV2(param, prefix));
        String continuationToken = nextContinuationToken(param);
        // A null token marks the last page. The check is strictly greater than limit and whole
        // pages are appended, so with limit 100 and exactly 100 collected another page is fetched,
        // and the result can exceed the limit.
        if (continuationToken == null || objects.size() > limit) {
            successBlock.invoke(objects);
        } else {
            // The new request is stored in the wrapper before executing it, so the handle the
            // caller holds always refers to the page in flight.
            requestWrapper.setRequest(listObjects(bucket, prefix, limit, maxKeys, continuationToken, objects, requestWrapper, successBlock, errorBlock));
            requestWrapper.getRequest().execute();
        }
    }

    public Request getObject(String bucket, String file, FileDownloadedBlock fileDownloadedBlock, CloudErrorBlock errorBlock) {
        HttpRequestBuilder requestBuilder = requestBuilder(bucket);
        return requestBuilder
                .appendStringToURL(file)
                .setFileDownloadedHandler(fileDownloadedBlock)
                .setErrorHandler(errorBlock)
                .build();
    }

    /**
     * Reads the Name child text of each child under the first Buckets element; with no Buckets
     * element the list is empty.
     */
    private static ArrayList bucketNames(Object param) {
        NativeXmlElementProxy buckets = ((NativeXmlProxy)param).findFirstElementByName("Buckets");
        ArrayList buckets_result = new ArrayList();
        if (buckets != null) {
            ArrayList buckets_children = buckets.getChildNodes();
            for (int bucket_i = 0; bucket_i < buckets_children.size(); bucket_i++) {
                NativeXmlElementProxy bucket = (NativeXmlElementProxy)buckets_children.get(bucket_i);
                NativeXmlElementProxy name = bucket.findFirstChildByName("Name");
                String name_value = name.getElementText();
                buckets_result.add(name_value);
            }
        }
        return buckets_result;
    }

    /**
     * Because the listing uses a "/" delimiter, the root's children mix Contents (files) and
     * CommonPrefixes (subfolders) with other elements, for which objectV2 returns null.
     */
    private static ArrayList objectsV2(Object param, final String prefix) {
        ArrayList objects = ArrayUtility.map(
                ((NativeXmlProxy)param).getXmlRootElement().getChildNodes(),
                new ObjectForObjectBlock() {
                    @Override
                    public Object invoke(Object object) {
                        return objectV2((NativeXmlElementProxy)object, prefix);
                    }
                }, true);
        return objects;
    }

    /**
     * Example with prefix "reports/": Contents key "reports/a.csv" gives name "a.csv";
     * CommonPrefixes "reports/q1/" gives "q1" with IsFolder true; a key equal to the prefix itself
     * gives an empty name and is dropped.
     */
    private static HashMap objectV2(NativeXmlElementProxy object, String prefix) {
        String key = null;
        boolean isFolder = false;
        String kind = object.getElementName();
        HashMap object_map = new HashMap();

        if ("Contents".equals(kind)) {
            NativeXmlElementProxy key_element = object.findFirstChildByName("Key");
            key = key_element.getElementText();
        } else if ("CommonPrefixes".equals(kind)) {
            NativeXmlElementProxy prefix_element = object.findFirstChildByName("Prefix");
            key = prefix_element.getElementText();
            isFolder = true;
        }

        if (key == null)
            return null;

        // Cuts the first prefix.length() characters off the key, which relies on every listed key
        // starting with the requested prefix.
        String name = NativeStringUtility.substringToIndex(key, (prefix != null) ? prefix.length() : 0, key.length());

        // need to remove the "/" in case of folders
        if (NativeStringUtility.endsWith(name, "/") && key.length() > 0) {
            name = NativeStringUtility.substringToIndex(name, 0, name.length() - 1);
        }

        if (CPStringUtility.isNullOrEmpty(name))
            return null;

        object_map.put(OBJECT_KEY, key);
        object_map.put(OBJECT_NAME, name);
        object_map.put(OBJECT_IS_FOLDER, isFolder);

        return object_map;
    }

    /**
     * A missing element yields null, which ends pagination in listObjects_Response.
     */
    private static String nextContinuationToken(Object param) {
        NativeXmlProxy obj = (NativeXmlProxy)param;
        NativeXmlElementProxy proxy = obj.findFirstElementByName("NextContinuationToken");
        if (proxy == null)
            return null;
        return proxy.getElementText();
    }

    private HttpRequestBuilder requestBuilder(String bucket) {        
        HttpRequestBuilder builder = amazonClient.createRequestBuilder("s3");        
        return builder.setURL(s3Url(bucket, amazonClient.getRegion()));
    }

    private static String s3Url(String bucket, String region) {
        String url = (bucket != null) ? "https://" + bucket + "." : "https://";
        url += "s3." + region + ".amazonaws.com/";
        return url;
    }

    /**
     * delimiter=%2F and list-type=2 are always sent, so one folder level comes back with deeper
     * paths folded into CommonPrefixes. Example: prefix "docs", no token, 50 gives
     * "?delimiter=%2F&list-type=2&prefix=docs&max-keys=50"; 0 or less omits max-keys.
     */
    private static String listObjectsQueryString(String prefix, int maxObjects, String continuationToken) {
        boolean noPrefix = CPStringUtility.isNullOrEmpty(prefix);
        String qs = "?delimiter=%2F&list-type=2";
        qs = noPrefix ? qs : qs + "&prefix=" + AWS4Signer.urlEncode(prefix, false);
        if (continuationToken != null) {
            qs = qs + "&continuation-token=" + AWS4Signer.urlEncode(continuationToken, false);
        }
        qs = (maxObjects > 0)? qs + "&max-keys=" + maxObjects : qs;

        return qs;
    }

    public static String objectName(HashMap object) {
        return (String)object.get(OBJECT_NAME);
    }

    public static String key(HashMap object) {
        return (String)object.get(OBJECT_KEY);
    }

    /**
     * Unboxes the flag that objectV2 sets on every map it returns.
     */
    public static boolean isFolder(HashMap object) {
        return (Boolean) object.get(OBJECT_IS_FOLDER);
    }

}
