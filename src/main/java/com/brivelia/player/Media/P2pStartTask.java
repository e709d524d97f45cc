/*
 * Starts P2P playback of a URL for the VideoView. The core is created when the view has none, then
 * given the URL. A 5 second timeout message (what 10) is then scheduled on the view's handler,
 * where VideoViewMessageHandler acts on it.
 */
package com.brivelia.player.Media;

import android.util.Log;

import com.zalmemex.engine2.TVCore;

final class P2pStartTask implements Runnable {
	final VideoView view;
	
	final String path;
	final String url;
	P2pStartTask(VideoView view, String path, String url) {
		this.view = view; 
		this.path = path;
		this.url = url;
	}

	@Override
	public final void run() {
		if (view.mTvCore == null) {
			view.loadP2p();
			view.mTvCore = TVCore.a(view);
		}
		// Checked again because creation may yield null; in that case nothing starts and no
		// timeout is armed.
		if (view.mTvCore != null) {
			view.mTvCore.a(url);
			Log.d("VideoView", "mTvCore start = " + view.mTvCore + " url = " + url);
			// Removing earlier what-10 messages first keeps a single timeout pending when the task
			// runs again.
			view.mHandler.removeMessages(10);
			view.mHandler.sendMessageDelayed(view.mHandler.obtainMessage(10, "p2p解析超时，使用其他源进行播放！"), 5000L);
		}
	}
}
