/*
 * Handles VideoView messages, acting only on what 10, the P2P timeout scheduled by P2pStartTask.
 * For a timeout that carries text, it counts the timeout, marks P2P as unsuitable after more than
 * four, and shows the text. In every what-10 case it then reports info code -18888 to the view's
 * info listener.
 */
package com.brivelia.player.Media;

import android.os.Handler;
import android.os.Message;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.Toast;

final class VideoViewMessageHandler extends Handler {
	final VideoView view;
	VideoViewMessageHandler(VideoView view) {
		super();
		this.view = view;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if (message.what == 10) {
			// Only timeouts that carry text are counted. The counter is static, so it adds up
			// across VideoView instances; the fifth counted timeout makes it 5 > 4 and sets
			// isNotP2p.
			if (message.obj != null) {
				VideoView.sP2pTimeoutCount++;
				if(VideoView.sP2pTimeoutCount>4){
					LogUtil.e("不适合使用p2p源");
					VideoView.isNotP2p=true;
				}
				Toast.makeText(view.getContext(), message.obj.toString()).show();
			}
			// Sent even when obj is null, so the listener still learns of the timeout when no
			// toast is shown.
			if (view.mOnInfoListener != null)
				view.mOnInfoListener.onInfo(view.mPlayer, -18888, 0, null);
		}
	}
}
