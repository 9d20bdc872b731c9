package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Holds an input stream that is either opened from a file path or supplied by the caller.
 */
public class NativeStreamableResource {

	private static final ILogger logger =
			LoggerFactory.getInstance().getLogger("NativeStreamableResource");

	// region Public properties

	private final String _filePath;

	public String getFilePath() {
		return this._filePath;
	}

	private InputStream _stream;

	public InputStream getStream() {
		return this._stream;
	}

	// endRegion

	private final boolean _deleteFileOnFinish;

	// region Constructors

	protected NativeStreamableResource(String filePath, boolean deleteOnFinish) {
		this._filePath = filePath;
		this._deleteFileOnFinish = deleteOnFinish;
	}

	/**
	 * finish closes any non-null stream, including one supplied here.
	 */
	protected NativeStreamableResource(InputStream externallyManagedStream) {
		this._stream = externallyManagedStream;
		this._filePath = null;
		this._deleteFileOnFinish = false; /* There is no file path, so there is no file to delete */
	}

	// endRegion

	// region Initializing

	protected boolean open(final DataLayerErrorBlock error) {
		try {
			this._stream = new ResettableFileInputStream(this._filePath);
		}
		catch (IOException e) {
			error.invoke(ReportPlusError.createError(e));
			return false;
		}
		return true;
	}

	// endRegion

	// region Disposing

	public void finish() {
		// The stream is closed before the file is deleted. If close throws, the delete is skipped
		// and the failure is only logged.
		try {
			if (this._stream != null) {
				this._stream.close();
			}

			if (this._deleteFileOnFinish){
				if(Files.exists(Paths.get(this._filePath))){
					Files.delete(Paths.get(this._filePath));
				}
			}
		}
		catch (IOException e) {
			logger.info("Delete file failed: {}", ReportPlusError.createError(e));
			// NOTE: not much we can do at this point to handle
		}
	}

	// endRegion

	// region Static Methods

	public static NativeStreamableResource create(String filePath, boolean deleteOnFinish, DataLayerErrorBlock error) {
		// On success, the caller must call finish to close the stream and, if requested, delete
		// the file.
		NativeStreamableResource streamableResource = new NativeStreamableResource(filePath, deleteOnFinish);

		if (streamableResource.open(error)) {
			return streamableResource;
		}

		// NOTE: any error is already reported by the open() method
		return null;
	}

	/**
	 * No file is opened, so this overload never fails or reports an error.
	 */
	public static NativeStreamableResource create(InputStream externallyManagedStream) {
		NativeStreamableResource streamableResource = new NativeStreamableResource(externallyManagedStream);
		return streamableResource;
	}

	// endRegion
}
