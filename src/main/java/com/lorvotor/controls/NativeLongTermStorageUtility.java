/*
 * Persists string values as one file per key under a DATA folder inside the app's files directory.
 * getRootPath builds that folder path and creates the folder if it is missing, getFileForKey maps
 * a key to DATA/<key>.data, and save, load and delete all go through it; clear deletes the
 * folder's files and then the folder. Without an application context from UIApplication the root
 * path is null.
 */
package com.lorvotor.controls;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NativeLongTermStorageUtility extends NativeLongTermStorageUtilityBase {
	private static void ensureDirectory(final String dirName) {
		File d = new File(dirName);
		if(d.exists() == false)
			d.mkdirs();
	}
	
	private static String getRootPath() {
		File dir = NativeLongTermStorageUtilityBase.getApplicationRootDirectory();
		if(dir != null) {
			String rootDirPath = dir.getAbsolutePath() + File.separator + "DATA" + File.separator;
			ensureDirectory(rootDirPath);
			return rootDirPath;
		}		
		
		return null;
	}
	
	protected static File getFileForKey(final String key) {
		String dirName = getRootPath();
		if(dirName != null) {
			// The key is used verbatim as the file name, e.g. key "session" maps to
			// <files>/DATA/session.data.
			String fileName = dirName + key + ".data";
			return new File(fileName);
		}
		return null;
	}
	
	public static void saveItemForKey(final String key, final String value) {
		FileOutputStream fos = null;
		try {
			File f = getFileForKey(key);
			if(f != null && value != null) {
				// FileOutputStream truncates, so a save replaces the whole previous value; a null
				// value leaves any existing file untouched.
				fos = new FileOutputStream(f);			
				fos.write(value.getBytes());
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
    }
    
    /**
     * Any failure, including a missing file or no application context, yields null instead of an
     * exception.
     */
    public static String loadItemForKey(final String key) {
        String value = null;
        try {        	
        	InputStream inStream = new BufferedInputStream(new FileInputStream(getFileForKey(key)), 16384);
            inStream.mark(16384);
            byte[] bytes = readFileIntoStream(inStream);
            if (bytes != null) {
              value = new String(bytes, "UTF-8");
            }
        }  catch (final Exception ex) {}
        
        return value;               
    }
    
    /**
     * Copies the stream in 1 KB chunks into memory. The array is taken in the finally block, so a
     * read error still returns the bytes read before it.
     */
    private static byte[] readFileIntoStream(final InputStream s) throws IOException {
        byte[] b = null;  
        ByteArrayOutputStream outStream = null;
        InputStream inStream = null;
        try {
        	inStream = new BufferedInputStream(s, 16384);
            inStream.mark(16384);
            outStream = new ByteArrayOutputStream();
            byte read[] = new byte[1024];
            int howmuch = 0;
            while ((howmuch = inStream.read(read)) != -1) {
                outStream.write(read, 0, howmuch);
            }            
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != inStream) {
                // Closing this wrapper also closes the stream passed in, so loadItemForKey does
                // not close its own.
                inStream.close();
            }
            if (null != outStream) {
                outStream.flush();
                outStream.close();
                b = outStream.toByteArray();
            }            
        }

        return b;
    }
    public static void deleteItemForKey(final String key) {    	
		File f = getFileForKey(key);
		if(f.exists()) {
			f.delete();
		}	
    }
	
    public static void clear() {
    	File parentFolder = new File(getRootPath());
    	if(parentFolder.exists()) {
    		File[] children = parentFolder.listFiles();
    		if(children != null) {
    			for(File child : children) {
    				// Files are deleted one by one first because File.delete cannot remove a
    				// folder that still has contents.
    				child.delete();
    			}
    		}
    		parentFolder.delete();
    	}    	
    }
}
