/*
 * Wraps java.io file and folder operations behind string paths. Many methods hand back the java.io
 * result directly, so failure shows up as false, zero or null instead of an exception. The methods
 * that open streams catch IOException, log it or print it, and return null or false.
 * createUniqueTempDir finds the system temp folder once, caches it in a static field, and then
 * makes a new UUID-named subfolder on each call.
 */
package com.lorvotor.controls;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Scanner;
import java.util.UUID;

public class NativeFileUtility extends NativeFileUtilityBase
{
    /**
     * Parent folder of a probe temp file, found by the first createUniqueTempDir call and reused
     * afterwards; null until then.
     */
    private static String tempDirPath = null;

    public static String getParentPath(String path)
    {
        // A path with no parent, such as a bare "a.txt", gets a null parent file and throws
        // NullPointerException.
        return new File(path).getParentFile().getAbsolutePath();
    }

    public static String getUserHomePath()
    {
        return System.getProperty("user.home");
    }

    public static String getTempFilePath(String name)
    {
        return new File(System.getProperty("java.io.tmpdir"), name).getAbsolutePath();
    }

    public static boolean deleteFile(String path)
    {
        return new File(path).delete();
    }
    public static boolean deleteDirectory(String path)
    {

        return FileUtils.deleteDirectoryRecursive(new File(path));
    }

    public static boolean fileExists(String path)
    {
        return new File(path).exists();
    }

    public static long getFileSize(String path)
    {
        return new File(path).length();
    }

    public static String renameFile(String oldPath, String newPath)
    {
        try
        {
            // Only the old file's folder is kept, and newPath is treated as a name inside it, so
            // renaming "/d/a.txt" to "b.txt" targets "/d/b.txt". A path with no parent throws here
            // and ends in the catch, which returns null.
            String parent = getParentPath(oldPath);
            newPath = parent + "/" + newPath;
            new File(oldPath).renameTo(new File(newPath));
            return newPath;
        }
        catch (Exception e)
        {
	    final ILogger logger = LoggerFactory.getInstance().getLogger("NativeFileUtility");
            logger.error("Could not rename file: {}", e);
            return null;
        }
    }

    public static boolean createDirectory(String path)
    {
        // mkdirs returns false when the folder already exists, as well as on failure.
        return new File(path).mkdirs();
    }

    public static boolean moveFile(String oldPath, String newPath)
    {
        return new File(oldPath).renameTo(new File(newPath));
    }

    public static String createUniqueTempDir()
    {
        if (tempDirPath == null)
        {
            File tempDir = null;
            try
            {
                // A throwaway temp file reveals the system temp folder, and it is deleted right
                // after its parent is recorded.
                tempDir = File.createTempFile("tmp", null);
            }
            catch (IOException e)
            {
                System.err.println("Unable to create unique temp dir because " + e);
                e.printStackTrace();
                return null;
            }

            tempDirPath = tempDir.getParent();
            tempDir.delete();
        }

        // With a temp folder of /tmp this makes /tmp/temp/<random UUID>, and mkdirs creates the
        // temp subfolder too on first use.
        String newDir = tempDirPath + "/temp/" + UUID.randomUUID().toString();
        if (!new File(newDir).mkdirs())
        {
            return null;
        }

        return newDir;
    }

    public static String extractFileName(String filePath)
    {
        return new File(filePath).getName();
    }

    public static byte[] readFile(String path)
    {
        // Reads the whole file by asking for its full length starting at offset zero.
        return readFile(path, 0, getFileSize(path));
    }

    public static byte[] readFile(String path, long offset, long count)
    {
        RandomAccessFile randomAccessFile = null;
        try
        {
            randomAccessFile = new RandomAccessFile(path, "r");
            // The buffer holds the smaller of the bytes left after the offset and the count, so a
            // 100-byte file with offset 40 and count 100 gives 60 bytes.
            byte[] bytes = new byte[(int)Math.min(randomAccessFile.length() - offset, count)];

            randomAccessFile.seek(offset);
            randomAccessFile.read(bytes);

            return bytes;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Closing in finally covers both the return and the error path.
            StreamUtility.close(randomAccessFile);
        }

        return null;
    }

    public static boolean saveStringToFile(String path, String data)
    {
        // FileWriter truncates an existing file, so the data replaces the old content.
        try (FileWriter fw = new FileWriter(path); BufferedWriter bw = new BufferedWriter(fw))
        {
            bw.write(data);
        }
        catch (IOException e)
        {
	    final ILogger logger = LoggerFactory.getInstance().getLogger("NativeFileUtility");
            logger.error("Could NOT save string to file: {}", e);
            return false;
        }

        return true;
    }

    public static String readStringFromFile(String path)
    {
        try (Scanner scanner = new Scanner(new File(path)))
        {
            // \Z matches only at the end of input, so next() returns the whole content as one
            // token. An empty file gives empty text.
            scanner.useDelimiter("\\Z");
            return scanner.hasNext() ? scanner.next() : "";
        }
        catch (IOException e)
        {
	    final ILogger logger = LoggerFactory.getInstance().getLogger("NativeFileUtility");
            logger.error("Could read string from file: {}", e);
            return null;
        }

    }

    public static void readStringFromFile(CPFile file, StringBlock loaded)
    {
        // Nothing is read when no callback is given, and the callback gets null when reading
        // fails.
        if (loaded != null)
        {
            loaded.invoke(readStringFromFile(file.getPath()));
        }

    }


    public static long getDirectorySize(String filePath)
    {
        return FileUtils.sizeOfDirectory(filePath);
    }

    public static void enumerateFiles(String folderPath, final String extension, StringBlock nextFile)
    {
        File folder = new File(folderPath);

        File[] files = folder.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                // A null extension accepts every entry, subfolders included; otherwise the match
                // is a case-sensitive test on the end of the name.
                return extension == null || file.getName().endsWith(extension);
            }
        });

        // listFiles gives null when the path is not a readable folder, and then no callback is
        // made.
        if (files == null)
            return;

        for (File file : files)
        {
            nextFile.invoke(file.getPath());
        }
    }

}
