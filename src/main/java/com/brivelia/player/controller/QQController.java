package com.brivelia.player.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.dev.common.util.TaskExecutor;
import com.xw.app.main.R;

/**
 * Panel that shows a QR code for PlayerParser.getQrUrl, with a loading animation until the image
 * is laid out. It hides after 10 s or on most navigation keys.
 */
public final class QQController extends BaseController {
    Context context;

    ImageView qrView;
    private android.widget.ImageView runView;
    private android.widget.ImageView loadingView;
    AnimationDrawable runAnimation;
    Bitmap qrBitmap;

    boolean running = false;
    Handler handler = new QQHideHandler(this);

    /**
     * running is cleared first, so a load still in progress drops its result. The auto-hide
     * message is cancelled and the bitmap taken off the view and recycled.
     */
    @Override
    public final void onHide() {
        //隐藏的情况
        running = false;
        if (handler != null) {
            handler.removeMessages(1);
        }
        stopAnimation();
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            // the view lets go of the code first: shown again, it draws before the new code arrives
            qrView.setImageBitmap(null);
            qrBitmap.recycle();
            qrBitmap = null;
        }
        getHost().resetLastId();
    }

    @Override
    public final void onShown() {
        //显示
        running = true;
        // Any earlier pending hide is cancelled, so each show restarts the 10 s countdown.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10000L);
        // Only after createView has run. loadingView is assumed set whenever runView is.
        if (runView != null && runAnimation != null) {
            runView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            // The animation is started from a post 100 ms later, not directly.
            runView.postDelayed(new QQAnimationStarter(this), 100L);
        }
        // The URL is fetched off the main thread. The bitmap is built after posting back through
        // ThreadHelper.post.
        TaskExecutor.execute(new QQLoadRunnable(this));
    }

    @Override
    public final void onDestroy() {
    }

    public QQController(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected final View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ly_qq, null);
        qrView = view.findViewById(R.id.qq_qrcode);//二维码
        runView = view.findViewById(R.id.img_run);// 进度动画
        // The img_run drawable in the layout must be an AnimationDrawable or this cast fails.
        runAnimation = (AnimationDrawable) runView.getDrawable();
        loadingView = view.findViewById(R.id.img_loading);
        return view;
    }

    /**
     * On ACTION_DOWN, up, down, left, right, center, enter and back close the panel and
     * consume the event.
     */
    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        //按键事件
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) ||
                (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) ||
                (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) ||
                event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event
                .getKeyCode() == KeyEvent.KEYCODE_BACK
        )) {
            getHost().hide();
            return true;
        }
        return super.onKeyEvent(event);
    }

    /**
     * Can be called repeatedly. Does nothing before createView has set runAnimation.
     */
    final void stopAnimation() {
        if (runAnimation != null) {
            runAnimation.stop();
            runView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }
}
