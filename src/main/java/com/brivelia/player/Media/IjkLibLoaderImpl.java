/*
 * Native library loader handed to the ijk player. Each named library is loaded through the system
 * library path when the plugin compatibility check passes, and otherwise from an absolute file in
 * the plugin directory. If loading throws, the view's soft-decode flag is cleared.
 */
package com.brivelia.player.Media;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.Media.ijk.IjkPluginLoader;

import java.io.File;

import tv.danmaku.ijk.media.player.IjkLibLoader;

final class IjkLibLoaderImpl implements IjkLibLoader {
	final VideoView view;
	IjkLibLoaderImpl(VideoView view) {
		this.view = view;
	}
	@Override
	public final void loadLibrary(String name) {
		try {
			if (IjkPluginLoader.isPluginCompatible(view.getContext())) {
				System.loadLibrary(name);
				LogUtil.i("IjkPlayerUtils", "IjkMediaPlayer name = " + name + " from loadLibrary");
			} else {
				// Builds the path as the plugin dir + "/lib" + name + ".so", so for name "abc" it
				// is "<dir>/libabc.so".
				String path = IjkPluginLoader.getPluginDir(ComponentContext.getContext()) + "/lib" + name + ".so";
				LogUtil.i("IjkPlayerUtils", "IjkMediaPlayer name = " + name + " path = " + path + " file exist = " + new File(path).exists());
				System.load(path);
			}
		} catch (Throwable e) {
			view.mIsSoftDecodeLoadSuccess = false;
			ThrowableExtension.printStackTrace(e);	
		}
	}
}
