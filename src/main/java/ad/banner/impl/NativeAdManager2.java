/*
 * Loads native ads through the SDK and attaches a loaded ad to the host's views. loadAD holds back
 * the first request until three seconds after SDK initialization, then loadNativeAD starts an SDK
 * load whose NativeAdLoadListener fills mNativeBeans. registerView later wraps the host view in a
 * VivoNativeAdContainer and registers the stored response with it. One video view at a time is
 * tracked in tVideoView, which closeMsg, onPause, onResume and onDestroy act on, and an activity
 * lifecycle hook resumes it when the activity recorded at registration comes back.
 */
package ad.banner.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jh.zpfkjl.vivo.R;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.ArrayList;
import java.util.List;

import ad.manager.AdInfo2;
import ad.manager.AdManager2;
import app.ad.nativead.NativeAd;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.stats.report.SdkManager;
import app.util3.LogUtil;
import app.util3.UiThread;
import ads.vivo.VivoAdInitializer;
import app.dispatch.toast.AdViewUtils;

public class NativeAdManager2 {
    /**
     * Video view of the most recently registered video ad; a later registration replaces it, and
     * closeMsg releases and clears it.
     */
    private NativeVideoView tVideoView;
    private static final String TAG = null;
    /**
     * Set during layout from the class name of the container's first child; when true, onResume
     * starts the video without pausing it first.
     */
    public boolean isQQVideo;
    /**
     * Both arrays are keyed by AdInfo2 id and left package-visible because NativeAdLoadListener
     * and NativeAdCloseCallback edit them directly.
     */
    SparseArray<NativeAd> mNativeBeans = new SparseArray<>();
    SparseArray<View> mNativeViews = new SparseArray<>();
    /**
     * Ad info for ads registered together with a media view, keyed by id and cleared by
     * clearTimeOutAd.
     */
    private SparseArray<AdInfo2> msgParams = new SparseArray<>();
    /**
     * Activity that was current at the last registerView; the lifecycle hook compares against it
     * by identity.
     */
    private Activity currentActivity;
    /**
     * Cleared by the first loadAD call so the start-up delay applies only once per manager.
     */
    private boolean isFirstTime = true;
    private int plaqueWidth = -1;
    public NativeAdManager2(  ) {

        // Each manager instance adds its own callback to the application, and of all the lifecycle
        // events only resume does anything.
        SdkManager.getSharedInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated( @NonNull Activity activity, @Nullable Bundle savedInstanceState ) {

            }

            @Override
            public void onActivityStarted( @NonNull Activity activity ) {

            }

            @Override
            public void onActivityResumed( @NonNull Activity activity ) {
                // Resume is forwarded only for the exact activity recorded by registerView;
                // another activity resuming leaves the video alone.
                if (currentActivity!= null && currentActivity == activity) {
                    NativeAdManager2.this.onResume();
                }
            }

            @Override
            public void onActivityPaused( @NonNull Activity activity ) {

            }

            @Override
            public void onActivityStopped( @NonNull Activity activity ) {

            }

            @Override
            public void onActivitySaveInstanceState( @NonNull Activity activity, @NonNull Bundle outState ) {

            }

            @Override
            public void onActivityDestroyed( @NonNull Activity activity ) {

            }
        });
    }

    final void registerView(final ViewGroup monitorView, final List<View> clickViews,
                            final AdInfo2 adInfo, final ViewGroup.LayoutParams layoutParams, final NativeAd nativeAd) {
        NativeResponse nativeResponse = (NativeResponse) nativeAd.getData();
        // Without the SDK response stored by the load listener, registration fails through adInfo
        // and no view is moved.
        if (nativeResponse == null) {
            adInfo.notifyLoadFailed(StringDecoder.decode(new byte[]{}, 115), StringDecryptor.decrypt(new byte[]{}, 21), "", "");
            return;
        }
        currentActivity = AdManager2.getManager().getCurrentActivity();
        final VivoNativeAdContainer adContainer = new VivoNativeAdContainer(SdkManager.getSharedInstance().getApplication());
        //添加到容器中
        ViewGroup parent = (ViewGroup) monitorView.getParent();
        // With a parent, the container takes the host view's slot, using the caller's layout
        // params or else the host view's own, and the host view moves inside it.
        if(parent != null){
            ViewGroup.LayoutParams param = layoutParams;
            if(param == null) {
                param = monitorView.getLayoutParams();
            }
            parent.removeView(monitorView);
            parent.addView(adContainer, param);
            adContainer.addView(monitorView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            // A detached host view is handled the other way round: its children move into the
            // container, which is then added back to it, centered. Children and params are copied
            // first because removing them while indexing would shift positions.
            ArrayList<View> views = new ArrayList<>();
            ArrayList<ViewGroup.LayoutParams> childLayoutParam = new ArrayList<>();
            for(int i = 0; i < monitorView.getChildCount(); ++i){
                views.add(monitorView.getChildAt(i));
                childLayoutParam.add(monitorView.getChildAt(i).getLayoutParams());
            }
            for(int i = 0 ; i < views.size(); ++i){
                // A child that fails to move is logged and skipped so the rest still move.
                try {
                    View view = views.get(i);
                    monitorView.removeView(view);
                    adContainer.addView(view, childLayoutParam.get(i));
                }catch (Exception e){
                    LogUtil.debug(StringDecryptor.decrypt(new byte[]{}, 98), StringDecoder.decode(new byte[]{}, 159)+e.getMessage());
                }
            }

            FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lparam.gravity = Gravity.CENTER;
            monitorView.addView(adContainer, lparam);
        }
        // Video registration is chosen by comparing the render type with a fixed constant; without
        // a media view the plain registration is the fallback.
        if (TextUtils.equals(nativeAd.getRenderType(), StringDecoder.decode(new byte[]{}, 224))) {

            final NativeVideoView videoView = (NativeVideoView) nativeAd.getMediaView();
            if (videoView != null) {
                tVideoView = videoView;
                // The listener removes itself on its first call, so the class-name check runs once
                // per registration.
                videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    
                    @Override
                    public void onGlobalLayout() {
                        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        View buttonView = adContainer.findViewById(R.id.jzg);
                        // If the first child's class name contains the fixed marker, isQQVideo
                        // becomes true; with no child or no button view the flag keeps its earlier
                        // value.
                        if (adContainer.getChildCount() > 0 && buttonView != null) {
                            ViewGroup childView = (ViewGroup) adContainer.getChildAt(0);
                            String name = childView.getClass().getName();
                            if (name.contains(StringDecryptor.decrypt(new byte[]{}, 235))) {
                                isQQVideo = true;
                            } else {
                                isQQVideo = false;
                            }
                        }
                    }
                });

                msgParams.put(adInfo.getId(), adInfo);
                nativeResponse.registerView(adContainer, adContainer, videoView);
            } else {
                nativeResponse.registerView(adContainer, adContainer);
            }
        } else {
            nativeResponse.registerView(adContainer, adContainer);
        }
    }

    /**
     * Drops every cached entry for the ad's id and detaches its stored view; removing an id that
     * is not present leaves a SparseArray unchanged.
     */
    public void clearTimeOutAd(AdInfo2 adInfo) {
        int id = adInfo.getId();
        mNativeBeans.remove(id);
        msgParams.remove(id);
        AdViewUtils.removeFromParent(mNativeViews.get(id));
        mNativeViews.remove(adInfo.getId());
    }

    /**
     * Acts on the single tracked video view whichever ad is closing: pauses, releases and forgets
     * it, then resets the flag.
     */
    public void closeMsg(AdInfo2 adInfo) {

        if (tVideoView != null) {
            tVideoView.pause();
            tVideoView.release();
            tVideoView = null;
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 188), StringDecoder.decode(new byte[]{}, 103));
        }
        isQQVideo = false;

    }


    public void loadAD(final AdInfo2 adInfo) {
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 64),StringDecryptor.decrypt(new byte[]{}, 140)+adInfo.getId()+StringDecryptor.decrypt(new byte[]{}, 109)+adInfo.getAdType());
        if (isFirstTime){
            LogUtil.debugTraced(StringDecryptor.decrypt(new byte[]{}, 236), StringDecoder.decode(new byte[]{}, 180));
            isFirstTime = false;
           // Example: if initialization finished 1200 ms ago, diff is 1200 and the load is posted
           // 1800 ms later; a diff of zero, negative, or at least 3000 loads at once.
           long diff = System.currentTimeMillis() - VivoAdInitializer.getInstance().getInitTime();
            if ( diff < 3000 && diff > 0){
                UiThread.postDelayed3(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 237));
                        loadNativeAD(adInfo);
                    }
                },3000 - diff);
                return;

            };

        }
        loadNativeAD(adInfo);
    }

    public void loadNativeAD( final AdInfo2 adInfo) {
        // When the ad's parameter under a fixed key equals a fixed value, no request is sent and
        // no listener callback follows.
        boolean excited = TextUtils.equals(adInfo.getParam(StringDecoder.decode(new byte[]{}, 210)),StringDecoder.decode(new byte[]{}, 4));
        if(excited) return;
        LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 108),StringDecoder.decode(new byte[]{}, 2)+adInfo.getId()+StringDecoder.decode(new byte[]{}, 118)+adInfo.getAdType());
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adInfo.getCodeId());
        NativeAdLoadListener listener = new NativeAdLoadListener(this,adInfo);
        // Each load creates a fresh listener and SDK ad object tied to the current top activity;
        // the listener's callbacks finish the flow.
        VivoNativeAd mAdResponse = new VivoNativeAd(SdkManager.getSharedInstance().getTopActivity(), builder.build(), listener);
        mAdResponse.loadAd();
    }

    public void onDestroy() {
        // Unlike closeMsg, this releases the view but keeps the reference in tVideoView.
        if (tVideoView != null) {
            tVideoView.release();
            isQQVideo = false;
        }
    }

    public void onPause() {
        if (tVideoView != null) {
            LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 63), StringDecryptor.decrypt(new byte[]{}, 148));
            tVideoView.pause();
        }
    }

    public void onResume() {
        if (tVideoView != null) {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 123), StringDecoder.decode(new byte[]{}, 114)+isQQVideo);
            try {
                // Unless isQQVideo is set, the video is paused before start; any player error is
                // caught and printed, so the resume hook never throws.
                if (!isQQVideo) {
                    tVideoView.pause();
                }
                tVideoView.start();
            } catch (Throwable e) {

                e.printStackTrace();
            }
        }
    }


}
