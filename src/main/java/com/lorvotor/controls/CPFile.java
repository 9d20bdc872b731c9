/*
 * Plain holder for a file's name, path, MIME type, size, arbitrary data and URL, each with a
 * setter that returns the value it stored. It also checks whether the MIME type names an image in
 * an accepted format.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPFile{

	public String setName(String value){ _name = value;return value;}
	public String getName(){ return _name;}
	private String _name;

	public String setPath(String value) {_path = value; return value; }
	public String getPath(){ return _path;}
	private String _path;

	public String setMimeType(String value) {_mimeType = value; return value; }
	public String getMimeType(){ return _mimeType;}
	private String _mimeType;

	public long setSize(long value) {_size = value; return value; }
	public long getSize(){ return _size;}
	private long _size;

	public Object setData(Object value) {_data = value; return value; }
	public Object getData(){ return _data;}
	private Object _data;

	public String setURL(String value) {_uRL = value; return value; }
	public String getURL(){ return _uRL;}
	private String _uRL;

	public boolean isUploadableImage()
	{
		// Both tests use the MIME string only: it must start with "image" and end with one of the
		// listed suffixes. For example, "image/png" passes, "image/svg+xml" fails, and a null MIME
		// type returns false.
		if(this.getMimeType() != null && NativeStringUtility.startsWith(this.getMimeType(), "image"))
		{
			ArrayList acceptedImageTypes = ArrayUtility.toList(new String[] { "jpeg", "jpg", "bmp", "gif", "png" });
			for (Object acceptedImageType : acceptedImageTypes)
			{
				if (NativeStringUtility.endsWith(this.getMimeType(), (String)acceptedImageType))
					return true;
			}
		}
		return false;
	}
}
