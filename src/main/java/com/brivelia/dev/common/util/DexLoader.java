/*
 * Copies a packaged jar from the app's assets into a private app directory named after the key,
 * then loads a class from it through DexFile and builds an instance with its Context constructor.
 * The constructor derives every file and directory name from the key, so init and loadClass find
 * the same jar only when both run on a loader built with the same key. init has to run before
 * loadClass, because loadClass reads the jar that init writes; if that jar is missing or loading
 * fails, loadClass returns null. Two helpers follow the same clear-then-write pattern: one fetches
 * the jar over HTTP with retries, the other reads version and library fields from a JSON reply.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.net.HttpClient;

import dalvik.system.DexFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class DexLoader {
	private static final String TAG = "DexLoader";

    private static final boolean ENABLE_NET = false;

    private static String URL = "%s/api/live_analytic";
    private String mKey;

    private final String PREFER_DEX;
    private final String KEY_VERSION;
    private final String KEY_LIBRARY;
    private final String ODEX_NAME;
    private final String DEXLIB_NAME;
    private final String JAR_NAME;

    /**
     * Names are plain concatenations: key "abc" gives directory "abcLib", jar "abc.jar" and
     * optimized output "abcOdex", and KEY_LIBRARY and DEXLIB_NAME come out equal.
     */
    public DexLoader(String key) {
        mKey = key;
        PREFER_DEX = mKey + "PreferDex";
        KEY_VERSION = mKey + "Version";
        KEY_LIBRARY = mKey + "Lib";
        ODEX_NAME = mKey + "Odex";
        DEXLIB_NAME = mKey + "Lib";
        JAR_NAME = mKey + ".jar";
    }

	public void init(Context context) {
        LogUtil.i(TAG, "ENABLE_NET:" + ENABLE_NET);
        // The asset name and the written file name are both JAR_NAME; the copy's boolean result is
        // not checked here, so a failed copy shows up only later as a null from loadClass.
        downloadFromAsset(context, JAR_NAME, DEXLIB_NAME, JAR_NAME);
	}

	/**
	 * Hook for subclasses that runs after the dex is opened and before the requested class is
	 * resolved; the base version does nothing.
	 */
	protected void loadExtraClass(DexFile df, Context ctx) {
	}

	/**
	 * Opens the jar written by init and puts the optimized output in the Odex file beside it. It
	 * resolves className with the app class loader as parent and calls the public (Context)
	 * constructor. Any exception, including a missing class or constructor, is printed and yields
	 * null.
	 */
	public Object loadClass(Context context, String className) {
        Object instance = null;
		File base = context.getDir(DEXLIB_NAME, Context.MODE_PRIVATE);
		final File jarFile = new File(base, JAR_NAME);
		final File odexFile = new File(base, ODEX_NAME);

		try {
            LogUtil.i(TAG, "loadClass:" + className);
            DexFile df = DexFile.loadDex(
					jarFile.getAbsolutePath(),
					odexFile.getAbsolutePath(), 0);

            loadExtraClass(df, context);
			Class<?> clz = df.loadClass(className,
					context.getClassLoader());
			Constructor<?> con = clz
					.getConstructor(new Class[] { Context.class });
			instance = con.newInstance(new Object[] { context });
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return instance;
	}

    /**
     * Hands the target directory to Utils.deleteFile before writing, then streams the named asset
     * into it in 8 KB chunks. Returns true only if the whole copy finished; both streams are
     * closed in finally even when open or read throws.
     */
    private static boolean downloadFromAsset(Context context, String jarName, String dirName, String tmpJarName){
        File dex = context.getDir(dirName, Context.MODE_PRIVATE);
        File libfile = new File(dex, tmpJarName);
        Utils.deleteFile(dex, false);

        boolean result = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(jarName);
            os = new FileOutputStream(libfile);
            byte[] buf = new byte[8192];
            int read;
            while ((read = is.read(buf)) != -1) {
                os.write(buf, 0, read);
            }
            result = true;
        } catch (final IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            FileIoUtils.closeQuietly(is);
            FileIoUtils.closeQuietly(os);
        }

        return result;
    }

    /**
     * Makes at most three attempts and stops at the first one Utils.downloadFileFromNet reports as
     * successful; returns false when all three fail.
     */
    private static boolean downloadFromNet(Context context, String url, String dirName, String tmpJarName) {
        File dex = context.getDir(dirName, Context.MODE_PRIVATE);
        File libfile = new File(dex, tmpJarName);
        Utils.deleteFile(dex, false);

        boolean result = false;
        for (int i = 0; i < 3; i++) {
            if (Utils.downloadFileFromNet(libfile, url)) {
                LogUtil.i(TAG, "jar file size =" + libfile.length());
                result = true;
                break;
            }
        }
        return result;
    }


	/**
	 * Reads the whole response body as UTF-8 text, parses it as a JSON object and stores its
	 * version under verKey and its library under libKey. A null body or any failure returns an
	 * empty Bundle, so callers must check that the keys are present.
	 */
	private static Bundle getLatestJarInfo(String url, String verKey, String libKey) {
        LogUtil.i(TAG, "getLatestJarInfo:" + url);
        Bundle ret = new Bundle();
		try {
            ResponseBody body = HttpClient.getInstance().getResponseBody(url, null);

            if(body == null) {
                Log.d(TAG, "getLatestJarInfo error");
                return ret;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(body.byteStream(), "UTF-8"));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			String result = sb.toString();
			JSONObject obj = new JSONObject(result);
			// optLong gives 0 when version is absent, while getString throws when library is
			// absent; the throw lands in the catch and leaves the Bundle empty.
			long version = obj.optLong("version");
			String library = obj.getString("library");
            System.out.println("getLatestJarInfo  " + version + "," + library);
            ret.putLong(verKey, version);
            ret.putString(libKey, library);
		} catch (final Exception e) {
			ThrowableExtension.printStackTrace(e);
        }
        return ret;
	}
}
