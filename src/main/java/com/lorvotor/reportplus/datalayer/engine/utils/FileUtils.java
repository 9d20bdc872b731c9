/*
 * Static helpers for local files used by the data layer. They write, copy, move and delete files
 * and directory trees, zip a directory into a caller's ZipOutputStream, unzip a stream into a
 * fresh temp directory, read whole files into byte arrays and parse XML into DOM documents. Many
 * helpers catch their own exceptions and signal failure only by returning null or doing nothing.
 * saveAndUnzipTempExcelFile, unzipFile, the public copy and the path-based openXmlFile let
 * IOException reach the caller.
 */
package com.lorvotor.reportplus.datalayer.engine.utils;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class FileUtils {
	
    /**
     * Bytes come from String.getBytes(), so the platform default charset applies; an IOException
     * is dropped and the caller gets no signal.
     */
    public static void saveFileContents(final String contents, final File file) {

		try {

			final FileOutputStream outputStream = new FileOutputStream(file);
			outputStream.write(contents.getBytes());
			outputStream.close();

		} catch (IOException exception) {

		}

	}

	/**
	 * Children are removed before their directory because File.delete only removes an empty
	 * directory; delete results are not checked, so anything that cannot be removed stays without
	 * notice.
	 */
	public static void deleteFileRecursive(final File file) {

		if (file.isDirectory()) {

			final File[] filesToDelete = file.listFiles();

			for (final File currentFile : filesToDelete) {

				FileUtils.deleteFileRecursive(currentFile);
			}
		}

		file.delete();
	}
	
	public static void ensureDirectory(final String directoryPath){
		
		final File directoryFile = new File(directoryPath);
		
		if (!directoryFile.exists()){
			directoryFile.mkdirs();
		}
		
	}
	
	/**
	 * File.lastModified returns 0 for a missing path, so this gives a Date at the epoch rather
	 * than null.
	 */
	public static Date lastModifiedDate(final String directoryPath){

		final File tempDir = new File(directoryPath);
		return new Date(tempDir.lastModified());
		
	}

	
	public static Boolean pathExists(final String filePath){
		
		return new File(filePath).exists(); 
	}
	
	/**
	 * Each call gets a new UUID and so its own directory under the Excel cache category, and the
	 * returned path is that directory. An IOException from unzipFile, including a rejected entry,
	 * propagates, and files already extracted stay in place.
	 */
	public static String saveAndUnzipTempExcelFile(final IDataLayerContext context, final InputStream zippedStream) throws IOException {

		String cacheUuid = NativeDataLayerUtility.newUuid();

		String inputFilesDirectoryPath = resolveTempDirectoryPath(context, EngineConstants.excelCacheCategory, cacheUuid);
		ensureDirectory(inputFilesDirectoryPath);

		File targetDirectory = new File(inputFilesDirectoryPath);

		unzipFile(zippedStream, targetDirectory);

		return inputFilesDirectoryPath;

	}
	
	public static String resolveTempDirectoryPath(final IDataLayerContext context, final String category, final String uuid) {

		return context.getFileSystem().getPathForTempDir(category, uuid);

	}

	
	/**
	 * sourceFilePath and destinationPath are joined to sourceFileName with no separator, so both
	 * must end in one, e.g. "/tmp/in/" + "a.xlsx". The source is deleted only after the copy loop
	 * finishes; any exception is swallowed, leaving the source where it was.
	 */
	public static void moveFile(final String sourceFilePath, final String sourceFileName, final String destinationPath) {

		try {

			final File destinationDirectory = new File(destinationPath);

			if (!destinationDirectory.exists()) {
				destinationDirectory.mkdirs();
			}

			final InputStream inputStream = new FileInputStream(sourceFilePath + sourceFileName);

			final OutputStream outputStream = new FileOutputStream(destinationPath + sourceFileName);

			byte[] buffer = new byte[1024];

			int length;

			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}

			inputStream.close();
			outputStream.flush();
			outputStream.close();

			final File sourceFile = new File(sourceFilePath + sourceFileName);
			sourceFile.delete();

		} catch (Exception exception) {
		}

	}

	/**
	 * Rebuilds the tree under destinationPath, recursing into subdirectories and using copyFile
	 * for files, so a file that fails to copy is skipped without notice.
	 */
	public static void copyDirectory(final String sourcePath, final String destinationPath) {

		final File sourceFile = new File(sourcePath);

		ensureDirectory(destinationPath);

		final File targetFile = new File(destinationPath);

		for (final File file : sourceFile.listFiles()) {

			if (file.isDirectory()) {

				final String targetFilePath = destinationPath + File.separator + file.getName();
				copyDirectory(file.getAbsolutePath(), targetFilePath);

			} else {

				final File targetNewFile = new File(destinationPath + File.separator + file.getName());
				copyFile(file, targetNewFile);
			}
		}
	}

	public static void copyFile(final File sourceFile, final File targetFile) {

		try {
			InputStream in = new FileInputStream(sourceFile);
			OutputStream out = new FileOutputStream(targetFile);

			// Copy the bits from input stream to output stream
			byte[] buffer = new byte[1024];
			int length;

			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}

			in.close();
			out.close();

		} catch (Exception e) {
		}
	}

	public static void addDirToArchive(final ZipOutputStream zos, final File sourceFile) {
		FileUtils.addDirToArchive(zos, sourceFile, null);
	}

	/**
	 * Entry names are relative to sourceFile and prefixed by path: with path "a", file "b.txt"
	 * becomes "a" + File.separator + "b.txt". Empty directories get an entry ending in the
	 * separator so they still appear in the archive. The caller owns zos and must finish or close
	 * it, and an IOException on one file is dropped before the loop moves on.
	 */
	public static void addDirToArchive(final ZipOutputStream zos, final File sourceFile, final String path) {

		ZipEntry zipEntry = null;
		FileInputStream zipFileInputStream = null;
		File[] files = sourceFile.listFiles();
		byte[] buffer = new byte[1024];

		for (File file : files) {
			// Ignore ReportPlusManager files
			if (!file.getName().endsWith(".rplus")) {
				try {
					if (!file.isDirectory()) { // Case file

						zipFileInputStream = new FileInputStream(file);
						String zipFilePath = (path == null ? file.getName() : path + File.separator + file.getName());
						zipEntry = new ZipEntry(zipFilePath);

						zos.putNextEntry(zipEntry);
						int len;
						while ((len = zipFileInputStream.read(buffer)) > 0) {
							zos.write(buffer, 0, len);
						}

						zos.closeEntry();
						zipFileInputStream.close();
					} else {

						if (file.listFiles().length > 0) { // Case directory with files
							String newPath = (path == null ? file.getName() : path + File.separator + file.getName());
							addDirToArchive(zos, file, newPath);
						} else { // Case Empty Directory
							String newPath = (path == null ? file.getName() : path + File.separator + file.getName()) + File.separator;
							zipEntry = new ZipEntry(newPath);
							zos.putNextEntry(zipEntry);
							zos.closeEntry();
						}

					}
				}
				catch (IOException ioe) {
					ioe.getMessage();
				}
			}
		}

	}

	public static void unzipFile(InputStream inputStream, File outputFolder) throws IOException {

		ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
		// Canonical paths resolve ".." and links, so the check below compares real locations. The
		// prefix gets a trailing separator so a sibling such as "/out2" does not pass as inside
		// "/out".
		String outputFolderPath = outputFolder.getCanonicalPath();
		String outputFolderPrefix = outputFolderPath.endsWith(File.separator) ? outputFolderPath : outputFolderPath + File.separator;
		ZipEntry zipEntry;
		while ((zipEntry = zipInputStream.getNextEntry()) != null) {
			File targetFile = new File(outputFolder, zipEntry.getName());
			String targetPath = targetFile.getCanonicalPath();
			// An entry such as "../x" resolves outside outputFolder and aborts the whole
			// extraction with an IOException; entries extracted before it remain on disk.
			if (!targetPath.equals(outputFolderPath) && !targetPath.startsWith(outputFolderPrefix)) {
				throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());
			}
			if (zipEntry.isDirectory()) {
				targetFile.mkdirs();
			} else {
				File parent = targetFile.getParentFile();
				// Parents are created for file entries because an archive need not list directory
				// entries before the files inside them.
				parent.mkdirs();
				// write file content
				OutputStream out = new FileOutputStream(targetFile);

				byte[] buf = new byte[1024];
				int len;
				// ZipInputStream.read returns -1 at the end of the current entry, so this loop
				// copies one entry only; the zip stream itself is not closed by this method.
				while ((len = zipInputStream.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.close();
			}
		}

	}

	public static byte[] readFile(File file) {

		try {

			InputStream inputStream = new FileInputStream(file);
			return readFile(inputStream);

		} catch (Exception exception) {

			return null;

		}

	}

	/**
	 * Reads the stream to its end, closes it and returns the bytes; on any exception it prints the
	 * stack trace and returns null.
	 */
	public static byte[] readFile(InputStream targetStream) {

		byte[] byteArray = null;

		try {

			final InputStream inputStream = new BufferedInputStream(targetStream, 16 * 1024);
			inputStream.mark(16 * 1024);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;

			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bos.flush();
			bos.close();
			inputStream.close();

			byteArray = bos.toByteArray();

		} catch (Exception exception) {

			exception.printStackTrace();

		}

		return byteArray;

	}

	public static Document openXmlFile(final byte[] fileContents) {

		return FileUtils.openXmlFile(new ByteArrayInputStream(fileContents));
	}

	/**
	 * Setting a feature can fail on parsers that do not support it; those failures are ignored so
	 * parsing still goes ahead. The method returns null if building the parser or parsing fails
	 * for any reason.
	 */
	public static Document openXmlFile(final InputStream fileStream) {

		Document document = null;

		try {

			final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or external DTDs
			try {
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException featureException) {
			}
			documentBuilderFactory.setXIncludeAware(false);
			final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

			document = documentBuilder.parse(fileStream);

		} catch (Exception exception) {
		}

		return document;
	}

	/**
	 * Creating dest happens before the try, so a missing directory surfaces as an IOException,
	 * while later copy errors are only printed. input is left open for the caller to close.
	 */
	public static void copy(InputStream input, File dest) throws IOException {
		OutputStream output = null;

		output = new FileOutputStream(dest);

		try {
			copy(input, output);
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void copy(InputStream input, OutputStream output) throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		// The loop runs until read returns -1; a read of 0 bytes writes nothing and tries again.
		while ((bytesRead = input.read(buffer)) >= 0) {
			output.write(buffer, 0, bytesRead);
		}
	}

	private static void copy(byte[] input, File dest) throws IOException {
		InputStream in = null;
		OutputStream output = null;

		in = new ByteArrayInputStream(input);
		output = new FileOutputStream(dest);

		try {
			copy(in, output);
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void copy(File input, OutputStream output) throws IOException {
		InputStream in = null;

		in = new FileInputStream(input);

		try {
			copy(in, output);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the document's first child node, which in DOM is the first top-level node and may be
	 * a comment or processing instruction rather than the root element. It returns null if parsing
	 * failed, and a missing file throws FileNotFoundException.
	 */
	public static Node openXmlFile(String exceptionsetPath) throws IOException {

		File fXmlFile = new File(exceptionsetPath);
		FileInputStream filestream = new FileInputStream(fXmlFile);
		Document document = FileUtils.openXmlFile(filestream);

		if (document != null) {
			return document.getFirstChild();
		}
		return null;
	}
	
}
