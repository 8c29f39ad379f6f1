package com.privovan.epubreader.helper;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This abstract class is subclassed for reacting to reading a number of bytes from an InputStream.
 * E.g. in case you wish to create a progress bar when reading an input stream.
 *
 */
public abstract class  ObservableInputStream extends FilterInputStream {

    public ObservableInputStream(InputStream in) {
        super(in);
    }

    /**
     * Subclass override in order to modify reading behaveour. Call super method to continue as usual.
     */
    @Override
    public int read() throws IOException {
        // Starts at 1 so onBeforeRead is told that one byte is about to be read.
        int result = 1;
        try {
            onBeforeRead(result);
            result = super.read();
            // super.read() returns the byte value, not a count, so it is reported as 1, or -1 at
            // end of stream.
            onAfterRead(result == -1? -1: 1);
        } catch (IOException e) {
            // The default onReadError rethrows. If a subclass returns normally instead, the read
            // reports end of stream.
            onReadError(e);
            result = -1;
        }
        return result;
    }
    
    @Override
    public int read(byte[] b) throws IOException {
    	int result;
        try {            
            // A null array is announced as 0 bytes. The following in.read then throws
            // NullPointerException, which is not caught here.
            int maxBytesToRead = (b == null? 0: b.length);
            onBeforeRead(maxBytesToRead);            
            // Calls in.read directly because FilterInputStream.read(byte[]) delegates to
            // read(byte[],int,int), which would fire both hooks a second time.
            result = in.read(b);
            onAfterRead(result);            
        } catch (IOException e) {
            onReadError(e);
            result = -1;
        }        
    	return result;
    }
    
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
    	int result;
        try {            
            onBeforeRead(len);            
            result = in.read(b, off, len);
            onAfterRead(result);            
        } catch (IOException e) {
            onReadError(e);
            result = -1;
        }
        return result;
    }    
    
    @Override
    public long skip(long n) throws IOException {
        long result;
        try {
            // Skipped bytes are not passed to onAfterRead. If onReadError returns normally, the
            // skip reports 0.
            result = in.skip(n);
        } catch (IOException e) {
            onReadError(e);
            result = 0;
        }
        return result;
    }
    
    @Override
    public int available() throws IOException {
        int result = 0;
        try {
            result = super.available();
        } catch (IOException e) {
            onReadError(e);
            result = 0;
        }
        return result;
    }
    
    @Override
    public void close() throws IOException {
        try {
            super.close();
        } catch (IOException e) {
            onReadError(e);
        }
    }
    
    @Override
    public synchronized void mark(int readlimit) {
    	super.mark(readlimit);
    }
    
    /**
     * Bytes read again after reset are reported to onAfterRead a second time.
     */
    @Override
    public synchronized void reset() throws IOException {
        try {
            super.reset();
        } catch (IOException e) {
            onReadError(e);
        }
    }
    
    @Override
    public boolean markSupported() {
        return super.markSupported();
    }

    /**
     * Override in order to do something when an IOException occurs while reading from this stream. Default implementation will simply rethrow the error.    
     */
    protected void onReadError(IOException ioe) throws IOException {
        throw ioe;
    }

    /**
     * Tells this input stream that we're about to read maxBytesToRead number of bytes.
     * Subclasses should throw an IOException if subsequent calls to the underlying inputstreams read() methods would lead to such an exception
     * @param maxBytesToRead maximum number of bytes we're about to read
     */
    protected void onBeforeRead(int maxBytesToRead) throws IOException {
        // subclass override
    }

    /**
     * After every call to the underlying read methods, this method is invoked with the number of bytes read.
     * @param numberOfBytesRead the amount that ended up in the buffer (1 for a single-byte read) - or -1 if no bytes were able to be read
     */
    protected void onAfterRead(int numberOfBytesRead) throws IOException {
        // subclass override
    }

}
