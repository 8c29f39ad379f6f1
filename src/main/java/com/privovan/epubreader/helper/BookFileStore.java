/*
 * Creates a Books folder under the app's internal files directory and publishes its absolute path
 * through the static storageDir, writes one book resource's bytes into a book directory, and opens
 * an EPUB through EpubReader after a key check. storageDir is set only by the constructor, so it
 * is null until an instance has been created. saveBytesToFile rejects any href that resolves
 * outside bookDirectory and records each CSS path in TableExpandView.defaultTableHtml. loadBook
 * logs any exception and returns null instead of throwing.
 */
package com.privovan.epubreader.helper;

import android.content.Context;

import com.privovan.epubreader.epublib.reader.EpubReader;
import com.privovan.epubreader.epublib.domain.Book;
import com.privovan.epubreader.view.activity.TableExpandView;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.crypto.AesDecryptor;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BookFileStore {
	
	public static String storageDir;
	
	public BookFileStore(Context context) {
		initStorageDir(context);
	}
	
	private void initStorageDir(Context context){
		File booksDir = new File(context.getFilesDir()+File.separator+"Books");
		if(!booksDir.exists()){
			booksDir.mkdirs();
		}
		storageDir = booksDir.getAbsolutePath();
	}

	public static void saveBytesToFile(byte[] bytes, File bookDirectory, String href, boolean isFromNetwork ,AesDecryptor deCrypt) throws Exception {
		File resourceFile = new File(bookDirectory, href);
		if (bookDirectory != null) {
			String basePath = bookDirectory.getCanonicalPath();
			String resourcePath = resourceFile.getCanonicalPath();
			// The separator is added so that a sibling folder sharing a prefix does not pass: with
			// base /x/Books/b1, the path /x/Books/b10/a resolves outside the base but would match
			// a bare startsWith on "/x/Books/b1".
			if (!resourcePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
				throw new IOException("Resource path outside book directory: " + href);
			}
		}
		if (resourceFile.getAbsolutePath().endsWith(".css")) {
			// Each CSS path is appended with a trailing "#" on every call, including when the file
			// already exists.
			TableExpandView.defaultTableHtml = TableExpandView.defaultTableHtml
					+ resourceFile.getAbsolutePath() + "#";
		}

		// An existing file is never overwritten; when isFromNetwork is true the stream still
		// creates the file, but no bytes are written to it.
		if (!resourceFile.exists()) {
			BufferedOutputStream resourceOut = new BufferedOutputStream(
					new FileOutputStream(resourceFile));
			try {
			if (!isFromNetwork) {
				ByteArrayInputStream in = new ByteArrayInputStream(bytes);
				byte[] buffer = new byte[1024];

				int n = in.read(buffer);
				while (n != -1) {
					resourceOut.write(buffer, 0, n);
					n = in.read(buffer);
				}
				in.close();
			}
			} finally {
				resourceOut.close();
			}
		}
	}
	
	public Book loadBook(String fileName,String hashedKey,boolean shouldEncrypt,boolean isFromNetwork ,String assetsPath){
		Book book = null;
		try {
			AesDecryptor   cryptoFile  = new AesDecryptor ();

            // The book is read only when no key is given or cryptoFile.indexOf(hashedKey,
            // assetsPath) returns a non-negative value; otherwise null is returned.
            if(hashedKey == null || cryptoFile.indexOf(hashedKey,assetsPath) >= 0 ) {
				book = new EpubReader().readBook(fileName,cryptoFile);
			}
		}catch (Exception e) {
            Logger.logException(e);
		}
		return book;
	}

}
