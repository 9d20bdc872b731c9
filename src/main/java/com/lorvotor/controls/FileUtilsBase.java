/*
 * Base for FileUtils that holds the log tag, error logging and the cache directory lookup, plus
 * copying an Android content URI into a new temp file in that directory.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtilsBase
{
	public static String LOG_TAG = "FileUtils";
	protected static void logError(String message, Exception e)
	{
		Log.e(LOG_TAG, message, e);
	}
	
	/**
	 * Creates the temp file before opening the URI and copies through FileUtils.copyToFile, which
	 * closes the file stream; the input is closed here, and the absolute path of the copy is
	 * returned.
	 */
	public static String writeDocumentToFileFromUri(Context context, Uri sourceUri, String filePrefix) 
			throws IOException
	{
		InputStream inputStream = null;
		String destinationPath = null;
		try
		{
			File destinationFile = FileUtils.createTempFile(filePrefix);
			destinationPath = destinationFile.getAbsolutePath();
			
			inputStream = context.getContentResolver().openInputStream(sourceUri);
			FileUtils.copyToFile(inputStream, destinationPath);
		}
		finally
		{
			if( null != inputStream )
				inputStream.close();
		}
		return destinationPath;
	}
		
	protected static File getCacheDir()
    {
		Context context = ContextHelper.getActivityContext(null);
		return context.getCacheDir();
    }
}
