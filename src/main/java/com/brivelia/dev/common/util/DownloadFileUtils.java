/*
 * Starts background file downloads and offers small helpers to create, read and rewrite files.
 * download checks its arguments and the network state on the calling thread, then hands a
 * JarDownloadTask to TaskExecutor, which reports to the DownloadListener via JarDownloadCallback.
 * writeString and readString pair up: writeString replaces a file with the platform-default bytes
 * of a string, and readString decodes the file's bytes the same way.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.http.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DownloadFileUtils {

	public static boolean enabled;

	/**
	 * A missing context, url or file name returns silently without calling the listener; only the
	 * no-network case calls onFailure, and it does so before any task is queued.
	 */
	public static void download(final Context context, final String url, final String fileName, final DownloadListener listener) {
		
		if(context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName))
			return ;
		
		if(!NetworkUtils.isNetworkAvailable(context)) {
			if(listener != null) {
				listener.onFailure();
			}
			return ;
		}
		
		TaskExecutor.execute(new JarDownloadTask(context, fileName, url, listener));
	}
	
    
    /**
     * Returns the file named zipName under the directory from Utils.setupFinalRootDir, creating it
     * empty when absent. Returns null if the file still does not exist or any step throws.
     */
    public static File createSdFile(Context context, String zipName) {
        try {
            File file = new File(Utils.setupFinalRootDir(context), zipName);
            if(!exists(file)) {
                file.createNewFile();
            }
            if(exists(file)) {
                Log.d("zip","SdCardFile file is create");
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static boolean exists(final File file) {
		return file != null && file.exists();
	}
    
    /**
     * Returns null both for a missing file and for a read error, and an empty file gives an empty
     * string. A null file throws NullPointerException, which neither catch handles.
     */
    public static String readString(final File sdFile)
    {
        FileInputStream inStream = null;
        try
        {
        	if (!sdFile.exists())
        		return null;
        	
            inStream = new FileInputStream(sdFile);
            byte[] tempbytes = new byte[1024];
            int byteread = 0;
            ByteArrayOutputStream strBuffer = new ByteArrayOutputStream();
            while ((byteread = inStream.read(tempbytes, 0, tempbytes.length)) != -1)
            {
            	strBuffer.write(tempbytes, 0, byteread);
            }
            return strBuffer.toString();
        }
        catch (FileNotFoundException e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        catch (IOException e)
        {
        	ThrowableExtension.printStackTrace(e);
        }finally {
        	FileIoUtils.closeQuietly(inStream);
		}
        return null;
    }
    
    /**
     * A null or empty string leaves the file untouched. Otherwise the old file is deleted and
     * recreated before writing, so a failed write can leave an empty file; errors are printed, not
     * thrown.
     */
    public static void writeString(final String str, final File sdFile)
    {
    	if (TextUtils.isEmpty(str))
    		return;
    	
    	FileOutputStream outStream = null;
        try
        {
        	if (sdFile.exists()) {
        		sdFile.delete();
        	}
        	  
            sdFile.createNewFile();
            outStream = new FileOutputStream(sdFile);
            outStream.write(str.getBytes());
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }finally {
        	FileIoUtils.closeQuietly(outStream);
		}
    }
    
    /**
     * Receives the HTTP download's events through JarDownloadCallback; download also calls
     * onFailure directly when no network is available.
     */
    public interface DownloadListener {
    	
    	void onStart();
    	
    	void onSuccess();
    	
    	void onFailure();
    	
    	void onProgress(final long progress);
    }
}
