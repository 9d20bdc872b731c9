package com.lorvotor.standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Part of the stand-in for the app's own server (see StandInServer): its documents, kept in a
 * folder, one JSON file a document at FOLDER/TYPE/ID.json, and the bytes of stored files at
 * FOLDER/TYPE/ID/NAME. Ids and names are URL-encoded into file names. A folder of documents laid
 * out this way is served as it is.
 */
public class DocumentStore
{
	private final File _folder;

	public DocumentStore(File folder)
	{
		_folder = folder;
	}

	public File getFolder()
	{
		return _folder;
	}

	/** The document of type with id, or null. */
	public synchronized JsonObject get(String type, String id)
	{
		File file = file(type, id, ".json");
		return file.isFile() ? JsonParser.parseString(read(file)).getAsJsonObject() : null;
	}

	/** Stores doc under its "id" (a new id when it has none) and returns the id. */
	public synchronized String put(String type, JsonObject doc)
	{
		if (!doc.has("id"))
		{
			doc.addProperty("id", UUID.randomUUID().toString());
		}
		String id = doc.get("id").getAsString();
		write(file(type, id, ".json"), new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(doc).getBytes(StandardCharsets.UTF_8));
		return id;
	}

	/** Removes the document and its stored files; true when there was one. */
	public synchronized boolean delete(String type, String id)
	{
		File files = file(type, id, "");
		if (files.isDirectory())
		{
			for (File file : files.listFiles())
			{
				file.delete();
			}
			files.delete();
		}
		return file(type, id, ".json").delete();
	}

	/** Every document of type, in the order of their ids. */
	public synchronized List<JsonObject> list(String type)
	{
		List<JsonObject> docs = new ArrayList<JsonObject>();
		String[] names = new File(_folder, encode(type)).list();
		if (names != null)
		{
			Arrays.sort(names);
			for (String name : names)
			{
				if (name.endsWith(".json"))
				{
					docs.add(get(type, URLDecoder.decode(name.substring(0, name.length() - 5), StandardCharsets.UTF_8)));
				}
			}
		}
		return docs;
	}

	/** The bytes stored as name for the document of type with id, or null. */
	public synchronized byte[] getBytes(String type, String id, String name)
	{
		File file = new File(file(type, id, ""), encode(name));
		try
		{
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public synchronized void putBytes(String type, String id, String name, byte[] bytes)
	{
		write(new File(file(type, id, ""), encode(name)), bytes);
	}

	private File file(String type, String id, String extension)
	{
		return new File(new File(_folder, encode(type)), encode(id) + extension);
	}

	private static String encode(String name)
	{
		return URLEncoder.encode(name, StandardCharsets.UTF_8);
	}

	private static String read(File file)
	{
		try
		{
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private static void write(File file, byte[] bytes)
	{
		try
		{
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), bytes);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
