/*
 * Reads and writes whole files as strings, and locates a storage file. It prefers a VST folder on
 * mounted external storage and falls back to the app cache directory. Both string helpers use the
 * platform default charset, so text round-trips only under the same device settings.
 * getStorageFile creates the directory and the empty file as needed and returns null rather than
 * throwing.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils
{
    /**
     * Skips empty input; otherwise deletes any existing file and creates a new one before writing
     * the bytes, printing errors instead of throwing.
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
            e.printStackTrace();
        }finally {
        	FileIoUtils.closeQuietly(outStream);
		}
    }

    /**
     * Collects the file in 1 KB reads and decodes it once at the end, so multi-byte characters
     * split across chunks stay intact. Returns null for a missing file or an I/O error.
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
            e.printStackTrace();
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        }
        finally
        {
            FileIoUtils.closeQuietly(inStream);
        }
        
        return null;
    }
    
    public static boolean exists(final File file) {
		return file != null && file.exists();
	}
    
    /**
     * External storage counts only when its state is MEDIA_MOUNTED and the VST folder exists after
     * mkdirs; the folder is then chmod'ed recursively. Otherwise the cache dir is used. If even
     * that cannot be created, the IllegalArgumentException thrown here is caught below and the
     * method returns null.
     */
    public static File getStorageFile(Context context, String fileName) {
        try {
            File file = null;
            boolean exist = false;
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                file = new File(Environment.getExternalStorageDirectory(), "VST");
                if(!file.exists()) {
                    file.mkdirs();
                }
                if(file.exists()) {
                	exist = true;                	
                	FileIoUtils.chmodRecursive(file);
                }
            }
            if(!exist) {
                file = context.getCacheDir();
                if(!file.exists()) {
                    file.mkdirs();
                }
                if(!file.exists()) {
                    throw new IllegalArgumentException("您的设备不支持缓存目录的创建，会影响你的使用体验！！！");
                }
            }

            // The file is created empty if absent and is returned only if it exists afterwards.
            File res = new File(file.getAbsolutePath(), fileName);
            if(!exists(res)) {
                res.createNewFile();
            }
            if(exists(res)) {
            	return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
