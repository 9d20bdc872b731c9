package com.lorvotor.reportplus.datalayer.engine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Wraps RandomAccessFile so reset can seek back any distance, with no read limit.
 */
public class ResettableFileInputStream extends InputStream {

    private RandomAccessFile randomAccess;
    private long markedPosition = -1;

    public ResettableFileInputStream(final File file) throws IOException {
        randomAccess = new RandomAccessFile(file, "r");
    }

    public ResettableFileInputStream(final String path) throws IOException {
        randomAccess = new RandomAccessFile(path, "r");
    }

    public int read() throws IOException {
        return randomAccess.read();
    }

    public int read(final byte[] bytes, final int off, final int len) throws IOException {
        return randomAccess.read(bytes, off, len);
    }

    public int read(final byte[] bytes) throws IOException {
        return randomAccess.read(bytes);
    }

    public long skip(final long skippedBytes) throws IOException {
        final long len = randomAccess.length();
        final long position = randomAccess.getFilePointer();
        long toBeSkipped = skippedBytes;
        // Skips are clamped at end of file. At position 90 in a 100-byte file, skip(50) moves to
        // 100 and returns 10.
        if (position + skippedBytes > len) {
            toBeSkipped = len - position;
        }
        randomAccess.seek(position + toBeSkipped);

        return toBeSkipped;
    }

    public int available() throws IOException {
        return (int) (randomAccess.length() - randomAccess.getFilePointer());
    }

    public void close() throws IOException {
        randomAccess.close();
    }

    /**
     * readlimit is ignored, so the mark never expires. If the position can't be read, the previous
     * mark is kept.
     */
    public void mark(final int readlimit) {
        try {
            markedPosition = randomAccess.getFilePointer();
        } catch (IOException e) {
            e.printStackTrace();  
        }
    }

    /**
     * Reposition the stream to the point marked as the most recent {@link #mark(int)} or to the beginning of the file if mark is not set.
     */
    public void reset() throws IOException {
        if (markedPosition < 0) {
            //no mark at all
            randomAccess.seek(0);
        } else {
            randomAccess.seek(markedPosition);
        }
    }
    
    /**
     * Reposition the stream to the point marked as the most recent
     * {@link #mark(int)} or to the beginning of the file if mark is
     * not set.
     * @param clearMark If true, clears the mark point.
     */
    public void reset(boolean clearMark) throws IOException {
    	// Clearing the mark makes the reset go to the start of the file.
    	if (clearMark == true) {
    		markedPosition = -1;
    	}
    	
    	this.reset();
    }

    public boolean markSupported() {
        return true;
    }
    
}
