package com.lorvotor.reportplus.datalayer.providers.s3;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class S3ProviderModel {

    private static String BUCKET_NAME_PROPERTY = "bucketName";
    private static String KEY_PROPERTY = "key";
    private static String AWS_ACCOUNT_ID_PROPERTY = "awsAccountId";
    private static String REGION_PROPERTY = "region";

    public static String bucketName(BaseDataSourceItem item) {
        return (String) item.getProperties().getObjectValue(BUCKET_NAME_PROPERTY);
    }

    public static String bucketName2(MetadataItem item) {
        return (String) item.getProperties().getObjectValue(BUCKET_NAME_PROPERTY);
    }

    public static String key(BaseDataSourceItem item) {
        return (String) item.getProperties().getObjectValue(KEY_PROPERTY);
    }

    public static String key2(MetadataItem item) {
        return (String) item.getProperties().getObjectValue(KEY_PROPERTY);
    }

    public static void setAWSAccount(BaseDataSource ds, String value) {
        ds.getProperties().setObjectValue(AWS_ACCOUNT_ID_PROPERTY, value);
    }

    public static String aWSAccount(BaseDataSource ds) {
        return (String) ds.getProperties().getObjectValue(AWS_ACCOUNT_ID_PROPERTY);
    }

    public static void setRegion(BaseDataSource ds, String value) {
        ds.getProperties().setObjectValue(REGION_PROPERTY, value);
    }

    public static String region(BaseDataSource ds) {
        return (String) ds.getProperties().getObjectValue(REGION_PROPERTY);
    }

    /**
     * Bucket items pass a null key here, which readers treat as the bucket root.
     */
    public static void setProperties2(MetadataItem metadataItem, String bucketName, String key) {
        metadataItem.getProperties().setObjectValue(BUCKET_NAME_PROPERTY, bucketName);
        metadataItem.getProperties().setObjectValue(KEY_PROPERTY, key);
    }

    public static void setProperties(BaseDataSourceItem dataSourceItem, String bucketName, String key) {
        dataSourceItem.getProperties().setObjectValue(BUCKET_NAME_PROPERTY, bucketName);
        dataSourceItem.getProperties().setObjectValue(KEY_PROPERTY, key);
    }

    /**
     * Groups the account id into blocks of four from the right, with any remainder as a shorter
     * leading block. For "123456789012" (12 characters) there are 3 parts and 0 extra, giving
     * "1234-5678-9012"; for "1234567890" there are 2 extra, giving "12-3456-7890".
     */
    public static String formattedAWSAccount(BaseDataSource ds) {
        String value = aWSAccount(ds);
        if (value == null) {
            return null;
        }
        int numParts = value.length() / 4, numExtra = value.length() % 4;
        String ret = NativeStringUtility.substring(value, 0, numExtra);
        // numExtra doubles as the start offset of the next block, advancing by 4 each pass; the
        // calls use the third argument of substring as a length.
        for (int i = 0; i < numParts; i++, numExtra += 4) {
            // Skips the dash before the first block when there is no remainder, so the result
            // never starts with a dash.
            if (ret.length() > 0) {
                ret = ret + "-";
            }
            ret = ret + NativeStringUtility.substring(value, numExtra, 4);
        }
        return ret;
    }

    public static String s3Path(BaseDataSourceItem item) {
        return "s3://" + bucketName(item) + "/" + key(item);
    }

    private static String bucketNameFromS3Path(String s3path) { // s3://bucket-name/folder/file
        return CPStringUtility.getURLAuthority(s3path);
    }

    private static String keyFromS3Path(String s3path) { // s3://bucket-name/folder/file
        String path = CPStringUtility.getPathFromURI(s3path);
        // A null or empty path is returned as is; otherwise the leading slash is dropped, so
        // "/folder/file" becomes "folder/file".
        if (CPStringUtility.isNullOrEmpty(path)) return path;
        return CPStringUtility.substring(path,1);
    }

    public static void setPropertiesWithS3Path(BaseDataSourceItem item, String s3path) {
        setProperties(item, bucketNameFromS3Path(s3path), keyFromS3Path(s3path));
    }
}
