package com.lorvotor.reportplus.datalayer.providers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the JSON configurations the connectors ship with, from the class path.
 */
public class NativeConnectorsUtility
{
	/**
	 * A configuration beside this class (package com.lorvotor.reportplus.datalayer.providers).
	 */
	public static String loadResource(String name)
	{
		return loadResource(NativeConnectorsUtility.class, name);
	}

	/**
	 * A configuration beside the given class; null when there is none.
	 */
	public static String loadResource(Class<?> owner, String name)
	{
		InputStream stream = owner.getResourceAsStream(name);
		if (stream == null)
			return null;
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = stream.read(buffer)) > 0)
				out.write(buffer, 0, read);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			try { stream.close(); } catch (IOException e) { }
		}
	}
}
