package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class S3ProviderModel
{
	// MARK: Data source
	
	private static String AWS_ACCOUNT_ID = "awsAccountId";
	private static String REGION = "region";

	public static String bucketName( BaseDataSourceItem dataSourceItem )
	{
		return (String)dataSourceItem.getProperties().getObjectValue(BUCKET_NAME);
	}

	/**
	 * Same lookup as bucketName, but for a MetadataItem. key2 and setProperties2 follow the same
	 * pattern.
	 */
	public static String bucketName2(MetadataItem dataSourceItem) {
		return (String)dataSourceItem.getProperties().getObjectValue(BUCKET_NAME);
	}

	public static String key( BaseDataSourceItem dataSourceItem )
	{
		return (String)dataSourceItem.getProperties().getObjectValue(KEY);
	}

	public static String key2( MetadataItem dataSourceItem ) {
		return (String)dataSourceItem.getProperties().getObjectValue(KEY);
	}

	public static void setAWSAccount(BaseDataSource dataSource, String value )
	{
		dataSource.getProperties().setObjectValue( AWS_ACCOUNT_ID, value);
	}
	public static String aWSAccount(BaseDataSource dataSource)
	{
		return (String)dataSource.getProperties().getObjectValue(AWS_ACCOUNT_ID);
	}
	
	public static void setRegion(BaseDataSource dataSource, String value )
	{
		dataSource.getProperties().setObjectValue( REGION, value);
	}
	public static String region(BaseDataSource dataSource)
	{
		return (String)dataSource.getProperties().getObjectValue(REGION);
	}
	
	// MARK: Metadata item
	
	private static String BUCKET_NAME = "bucketName";
	private static String KEY = "key";

	public static void setProperties2(MetadataItem metadataItem, String bucketName, String key )
	{
		metadataItem.getProperties().setObjectValue(BUCKET_NAME, bucketName);
		metadataItem.getProperties().setObjectValue(KEY, key);
	}
	public static void setProperties(BaseDataSourceItem metadataItem, String bucketName, String key )
	{
		metadataItem.getProperties().setObjectValue(BUCKET_NAME, bucketName);
		metadataItem.getProperties().setObjectValue(KEY, key);
	}

	public static String formattedAWSAccount(BaseDataSource dataSource)
	{
		String awsAccount = aWSAccount(dataSource);
		if ( awsAccount == null)
		{
			return null;
		}
		
		// AWS account format seems to be: XXXX-XXXX-XXXX, so format that way.
		
		int len = 4;

		// Any leftover characters after the whole groups of four come first. For example,
		// "1234567890" (10 characters) gives remainder 2 and multiple 2, producing "12-3456-7890".
		// A 12-character ID gives remainder 0 and "1234-5678-9012".
		int multiple = awsAccount.length() / len;
		int remainder = awsAccount.length() % len;

		String currentResult = NativeStringUtility.substring(awsAccount, 0, remainder);

		int offset = remainder;
		for (int i = 0; i < multiple; i++)
		{
			// No dash goes before the first group when the remainder was 0 and currentResult is
			// still empty. An empty account yields "".
			if (currentResult.length() > 0)
			{
				currentResult += "-";
			}

			currentResult += NativeStringUtility.substring(awsAccount, offset, len);
			offset += len;
		}

		return currentResult;
	}

	public static String s3Path(BaseDataSourceItem item)
	{
		return "s3://" + S3ProviderModel.bucketName(item) + "/" + S3ProviderModel.key(item);
	}

	private static String bucketNameFromS3Path(String s3Path)
	{
		return CPStringUtility.getURLAuthority(s3Path);
	}

	private static String keyFromS3Path(String s3Path)
	{
		String path = CPStringUtility.getPathFromURI(s3Path);
		if ( CPStringUtility.isNullOrEmpty(path))
		{
			return path;
		}

		return CPStringUtility.substring(path, 1);
	}

	public static void setPropertiesWithS3Path(BaseDataSourceItem item, String s3Path)
	{
		String bucketName = bucketNameFromS3Path(s3Path);
		String key = keyFromS3Path(s3Path);
		setProperties(item, bucketName, key);
	}
}
