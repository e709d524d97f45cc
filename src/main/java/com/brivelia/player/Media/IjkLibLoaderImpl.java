package com.brivelia.player.Media;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.Media.ijk.IjkPluginLoader;

import java.io.File;

import tv.danmaku.ijk.media.player.IjkLibLoader;

final class IjkLibLoaderImpl implements IjkLibLoader {
	final VideoView view;
	IjkLibLoaderImpl(VideoView videoview) {
		view = videoview;
	}
	@Override
	public final void loadLibrary(String s) {
		try {
			if (IjkPluginLoader.isPluginCompatible(view.getContext())) {
				System.loadLibrary(s);
				LogUtil.i("IjkPlayerUtils", "IjkMediaPlayer s = " + s + " from loadLibrary");
			} else {
				String s2 = IjkPluginLoader.getPluginDir(ComponentContext.getContext()) + "/lib" + s + ".so";
				LogUtil.i("IjkPlayerUtils", "IjkMediaPlayer s = " + s + " s2 = " + s2 + " file exist = " + new File(s2).exists());
				System.load(s2);
			}
		} catch (Throwable e) {
			view.mIsSoftDecodeLoadSuccess = false;
			ThrowableExtension.printStackTrace(e);	
		}
	}
}
