package com.lorvotor.controls;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class StreamUtility
{
	/**
	 * Closes the stream if there is one; a failure to close is ignored.
	 */
	public static void close(Closeable stream)
	{
		if (stream == null)
			return;
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Copies the rest of input to output. Neither stream is closed.
	 */
	public static void copyStreams(InputStream input, OutputStream output) throws IOException
	{
		IOUtils.copy(input, output);
	}
}
