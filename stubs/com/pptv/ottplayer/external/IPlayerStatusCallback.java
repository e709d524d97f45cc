/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): the player's status
 * and ad callbacks. Status codes: 1 preparing, 5 ready and playing, 2 failed (what/extra in the
 * MediaPlayInfo), 6 stopped.
 */
package com.pptv.ottplayer.external;

import android.graphics.Bitmap;

import com.pptv.protocols.databean.MediaPlayInfo;
import com.pptv.protocols.error.SdkError;

public interface IPlayerStatusCallback {
    void onStatus(int status, MediaPlayInfo info);

    void onEvent(int event, MediaPlayInfo info);

    void onAdCountDown(int second);

    void onAdLoadError(int type, int adType);

    void onAdFinished();

    void onAdLoading();

    void onAdStarted(int adType);

    void preparePlayImageAd(String url, Bitmap bitmap);

    void preparePlayVideoAd();

    void preparePlayVideo();

    void onDataPreparingError(SdkError error);
}
