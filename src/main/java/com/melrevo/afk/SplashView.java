/*
 * Shows a splash video over an activity's view group, with an optional solid background, and later
 * removes both. Removal comes automatically on completion or through remove. The playCompleted and
 * triggerRemove flags, held under the object's lock, let whichever of completion and remove(false)
 * comes second do the removal. pause and resume keep or restart playback across activity lifecycle
 * changes.
 */
package com.melrevo.afk;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

public class SplashView {
    private static final String TAG = "SplashView";

    private final Activity activity;
    private final ViewGroup viewGroup;
    private VideoView splashVideoView;
    private ImageView splashBackgroundView;
    private ISplashViewListener onCompletion;
    private ISplashViewListener onRemove;
    private boolean playCompleted;
    private boolean triggerRemove;
    private boolean replayOnActivityResume;
    private int    pausePosition;

    public SplashView(Activity activity, ViewGroup viewGroup) {
        this.activity = activity;
        this.viewGroup = viewGroup;
    }

    public void show(int videoId, int videoWidth, int videoHeight, String backgroundColor, boolean removeOnCompletion, boolean replayOnActivityResume, ISplashViewListener onCompletion, ISplashViewListener onRemove) {
//        播放完成的回调通知
        this.onCompletion = onCompletion;
//        被移除时的回调通知
        this.onRemove = onRemove;
//        存在背景色，建立背景View
        if(backgroundColor != null)
        {
            splashBackgroundView = new ImageView(this.activity);
            // parseColor throws IllegalArgumentException for an unrecognised colour string. The
            // background sits at elevation 5, below the video's 10.
            splashBackgroundView.setBackgroundColor(Color.parseColor(backgroundColor));
            splashBackgroundView.setZ(5);
            this.viewGroup.addView(splashBackgroundView);
        }
        this.replayOnActivityResume = replayOnActivityResume;
//        拉起Android原生播放器并播放
        this.splashVideoView = new VideoView(activity);
        // Builds an android.resource URI from the resource id, so videoId must name a resource
        // bundled in this app's package.
        Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + videoId);
        splashVideoView.setVideoURI(uri);
        splashVideoView.setOnPreparedListener(mp -> {
            setVideoLayout(splashVideoView, videoWidth, videoHeight);
        });
        // onCompletion runs before any removal and outside the lock. Without removeOnCompletion,
        // an earlier remove(false) is acted on now. Otherwise playCompleted lets a later
        // remove(false) act at once.
        splashVideoView.setOnCompletionListener(mp -> {
            if (this.onCompletion != null)
                this.onCompletion.invoke();
            synchronized (this) {
                if(removeOnCompletion)
                    doRemove();
                else if (triggerRemove)
                    doRemove();
                else
                    playCompleted = true;
            }
        });
        splashVideoView.start();
//        加在在ViewGroup上
        this.viewGroup.addView(splashVideoView);
    }

    /**
     * 重新设置视频播放view的位置与大小，根据视频原始长宽来适配
     * @param videoView 视频View
     * @param videoWidth 视频的原始宽度
     * @param videoHeight 视频的原始高度
     */
    private void setVideoLayout(VideoView videoView, int videoWidth, int videoHeight) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        final float fHeight = videoHeight;
        final float fWidth = videoWidth;

        final float h = metrics.heightPixels;
        final float w = metrics.widthPixels;
        // The cast requires the parent to supply FrameLayout.LayoutParams.
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        para.gravity = Gravity.CENTER;
        // Fits the video inside the real screen and keeps its aspect ratio. The width fills the
        // screen when the video is relatively wider, and the height fills it otherwise. Example: a
        // 1920x1080 video on a 1080x2400 screen gives 0.5625 < 2.22. The scale is then 1080/1920 =
        // 0.5625, which sizes the view at 1080 x 608 after 607.5 is rounded.
        float scale = fHeight / fWidth < h / w ? w / fWidth : h / fHeight;

        para.width = Math.round(fWidth * scale);
        para.height = Math.round(fHeight * scale);
        splashVideoView.setLayoutParams(para);
        splashVideoView.setZ(10);
        splashVideoView.setZOrderOnTop(true);
    }

    /**
     * 尝试移除界面
     */
    public synchronized void remove(boolean force) {
        // force removes at once. Otherwise removal happens now only if playback has finished, and
        // is left to the completion callback if not.
        if(force)
            doRemove();
        else if (playCompleted)
            doRemove();
        else
            triggerRemove = true;
    }

    /**
     * 移除界面
     */
    private void doRemove() {
        // Posted to the UI thread because the callers may run on other threads. onRemove fires
        // only for the call that actually took the video view down.
        activity.runOnUiThread(() -> {
            // A second removal (after removal on completion) finds the view gone and does nothing.
            if (splashVideoView == null)
                return;
            viewGroup.removeView(splashVideoView);
            splashVideoView = null;
            if (splashBackgroundView != null)
            {
                viewGroup.removeView(splashBackgroundView);
                splashBackgroundView = null;
            }
            if (onRemove != null)
                onRemove.invoke();
        });
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (splashVideoView == null)
            return;
        // With replay enabled no position is recorded. Math.max keeps the furthest position seen
        // across several pauses.
        if (!replayOnActivityResume) {
            int p = splashVideoView.getCurrentPosition();
            pausePosition = Math.max(p, pausePosition);
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        if (splashVideoView == null)
            return;
        // With replay on resume playback always restarts, else only if pause recorded a position.
        if (replayOnActivityResume || pausePosition > 0) {
            // Seeks to the recorded position before starting. In replay mode start is called
            // without a seek.
            if (!replayOnActivityResume)
                splashVideoView.seekTo(pausePosition);
            splashVideoView.start();
        }
    }
}
