/*
 * File-system helpers for recursive deletion, temp files in the cache directory, stream copying,
 * zipping a directory tree and measuring directory size. Zipping walks the tree through zipFiles
 * and names entries relative to the source folder's parent. Directory sizing recurses through
 * sizeOfDirectory0 and sizeOf0 and skips symbolic links. The copy and zip-entry streams are closed
 * through close, which logs failures instead of throwing.
 */
package com.lorvotor.controls;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils extends FileUtilsBase
{
    /**
     * Returns true for a missing path, and false at the first child that cannot be deleted, so a
     * directory is deleted only after all its children are.
     */
    public static boolean deleteDirectoryRecursive(File fileOrDirectory)
    {
        if (!fileOrDirectory.exists())
            return true;
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                if (!deleteDirectoryRecursive(child))
                    return false;

        return fileOrDirectory.delete();
    }

    public static File createTempFile(String prefix) throws IOException
    {
        return createTempFile(prefix, null);
    }

    public static File createTempFile(String prefix, String suffix) throws IOException
    {
        // The file is created in the cache directory; a null suffix makes File.createTempFile use
        // ".tmp".
        return File.createTempFile(prefix, suffix, getCacheDir());
    }

    public static void copyToFile(InputStream input, String destinationPath) throws IOException
    {
        copyToFile(input, new BufferedOutputStream(new FileOutputStream(destinationPath)));
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then closes the output even on failure;
     * the input is left open for the caller to close.
     */
    private static void copyToFile(InputStream input, BufferedOutputStream output) throws IOException
    {
        final int BUFFER_SIZE = 4096;
        try
        {
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = input.read(buffer)) != -1)
                output.write(buffer, 0, n);
        }
        finally
        {
            close(output);
        }
    }

    /**
     * Null is ignored, and close failures are logged and swallowed, so a close in a finally block
     * cannot replace the exception already in flight.
     */
    public static void close(Closeable closeable)
    {
        if (null != closeable)
        {
            try
            {
                closeable.close();
            }
            catch (Exception e)
            {
                logError("Error while closing closeable: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Zipping /data/logs yields entries such as logs/a.txt, because the parent path plus a
     * separator is passed as the base and the folder name as the entry prefix.
     */
    public static void zipDirectory(String path, String zipFilePath) throws IOException
    {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));

        try
        {
            File sourceFolder = new File(path);
            zipFiles(sourceFolder.getParent() + File.separator, sourceFolder.getName(), zos);
        }
        finally
        {
            zos.close();
        }
    }

    /**
     * parentFolder stays fixed through the recursion while fileName grows by one level each call,
     * so entry names are always relative to that base.
     */
    private static void zipFiles(String parentFolder, String fileName, ZipOutputStream zos) throws IOException
    {
        File file = new File(parentFolder + fileName);
        if (file.isFile())
        {
            ZipEntry ze = new ZipEntry(fileName);
            FileInputStream in = null;
            try
            {
                in = new FileInputStream(file);
                zos.putNextEntry(ze);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1)
                    zos.write(buffer, 0, len);
            }
            finally
            {
                close(in);
            }
            // The entry is closed after the input stream, and only if writing did not throw.
            zos.closeEntry();
        }
        else
        {
            String[] fileNames = file.list();
            if (fileNames.length <= 0)
            {
                // This is empty directory, we have to create zip entry for it.
                ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
            }

            for (String childFileName : fileNames)
                zipFiles(parentFolder, fileName + File.separator + childFileName, zos);
        }
    }

    /**
     * Returns 0 when listFiles gives null, as for a plain file or an unreadable directory;
     * symbolic links among the children are skipped, not followed.
     */
    private static long sizeOfDirectory0(File directory)
    {
    	File[] childFiles = directory.listFiles();
        if (childFiles == null)
        {
            return 0;
        }
        
        long size = 0;
        for (File childFile : childFiles)
        {
            if (isSymlink(childFile)) continue;
            
            size += sizeOf0(childFile);
            // A negative total means the size overflowed
            if (size < 0)
            {
                return size;
            }
        }
        return size;
    }

    private static long sizeOf0(File file)
    {
        if (file.isDirectory())
        {
            return sizeOfDirectory0(file);
        }
        else
        {
            // Plain files contribute their length in bytes.
            return file.length();
        }
    }
    
    public static boolean isSymlink(File file)
    {
        // Null counts as not a link.
        return file != null ? Files.isSymbolicLink(file.toPath()) : false;
    }
    
    public static long sizeOfDirectory(String directoryPath)
    {
    	File directory = new File(directoryPath);
        return sizeOfDirectory0(directory);
    }

}
