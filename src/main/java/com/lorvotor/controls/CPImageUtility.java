/*
 * Holds image format constants and helpers that map a file name or an image type name to an
 * extension and test it against the five known image extensions. Turning a bitmap into file data
 * is handed to NativeImageUtility.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

public class CPImageUtility
{
	public static String jPGImageType = "JPG";
	public static String pNGImageType = "PNG";
	public static String gifImageType = "GIF";
	public static String bMPImageType = "BMP";
	static public byte[] convertImageToNativeData( Bitmap image)
	{
		return NativeImageUtility.getImageFileData(image);
	}
	
	/**
	 * Returns null for a null name, and for a name whose last dot is at index 0, such as ".png"
	 * alone, because the dot must come after the first character. Otherwise the tail from the dot
	 * is returned in lower case.
	 */
	public static String resolveExtensionForFileName( String imageFile)
	{
		if ( imageFile != null )
		{
			int x = NativeStringUtility.lastIndexOf(imageFile, ".");
			if (x > 0 && x < imageFile.length())
			{
				String s = NativeStringUtility.substring(imageFile, x, imageFile.length() - x);
				return s.toLowerCase();
			}
		}
		
		return null;
	}
	
	public static int largeThumbnailSize = 128;
	public static int uRLThumbnailSize = 32;
	public static int richTextThumbnailSize = 256;
	public static int profileImageThumbnailSize = 64;
	public static String extensionPNG = ".png";
	public static String extensionGIF = ".gif";
	public static String extensionJPEG = ".jpeg";
	public static String extensionJPG = ".jpg";
	public static String extensionBMP = ".bmp";
	
	public static boolean isImageExtension(String s)
	{
		if ( s != null )
		{
			// The input is lower-cased first, so ".PNG" matches the lower-case constants. The
			// constants carry the leading dot, so a bare "png" does not match.
			s = s.toLowerCase();
			if ( CPStringUtility.areStringsEqual(s, extensionPNG) || CPStringUtility.areStringsEqual(s, extensionGIF) ||
					CPStringUtility.areStringsEqual(s, extensionJPG) || CPStringUtility.areStringsEqual(s, extensionJPEG) ||
					CPStringUtility.areStringsEqual(s, extensionBMP))
				return true;
		}
		return false;
	}
	
	public static boolean isImageFile(String s)
	{
		// A null extension from a name with no usable dot falls through to false.
		String ext = resolveExtensionForFileName(s);
		return isImageExtension(ext);
	}
	
	public static String resolveExtensionForImageType( String _imageType)
	{
		if ( CPStringUtility.areStringsEqual(_imageType, pNGImageType))
		{
			return extensionPNG;
		}
		else if ( CPStringUtility.areStringsEqual(_imageType, gifImageType))
		{
			return extensionGIF;
		}
		else if ( CPStringUtility.areStringsEqual(_imageType, jPGImageType))
		{
			// The JPG type always maps to ".jpg", never to ".jpeg". A type name matching none of
			// the four returns null.
			return extensionJPG;
		}
		else if ( CPStringUtility.areStringsEqual(_imageType, bMPImageType))
		{
			return extensionBMP;
		}
		
		return null;
	}
}
