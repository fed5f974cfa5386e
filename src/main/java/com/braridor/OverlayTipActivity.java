/*
 * Shows a text tip in a window pinned to the top of the screen. The window closes when its close
 * view is tapped or when a touch lands outside it, and outside touches still reach the windows
 * behind it. onCreate sets the orientation from SplashOverlayConfig, then places the window, then
 * inflates the layout, reads the tip text from the intent and restyles the text view in landscape.
 * getStatusBarHeight gives the vertical offset, onTouchEvent handles the outside close, and a
 * boolean preference is saved as true once the text is set.
 */
package com.braridor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jh.app.vivo.R;

import app.splash.overlay.SplashOverlayConfig;
import app.util3.LogUtil;
import app.util3.PrefsStore;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.dispatch.toast.DensityUtils;

/**
 * 在窗口顶部显示提示文字的界面，点击关闭按钮或触摸窗口外部时关闭。
 */
public class OverlayTipActivity extends Activity {
    public TextView tv;
    public String info;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is applied in every case except an app targeting API 28 or above running on
        // API 26 or 27, where only a debug line is logged.
        int tar = getApplicationInfo().targetSdkVersion;
        int sOrit = SplashOverlayConfig.getInstance().getOrientation();
        if (tar >= 28) {
            if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
                LogUtil.debug(StringDecryptor.decrypt(new byte[]{}, 18), StringDecoder.decode(new byte[]{}, 27));
            } else {
                setRequestedOrientation(sOrit);
            }
        } else {
            setRequestedOrientation(sOrit);
        }

        // 允许窗口外的触摸事件传递给其后的窗口
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // 接收窗口外部的触摸事件（ACTION_OUTSIDE）
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        //-------------布局设置---------------------
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        // Window attributes are changed before super.onCreate and setContentView, so the first
        // layout already uses top gravity and the offset.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.horizontalMargin = 0f;
        // Only the exact landscape constant gets full width and no offset; every other value,
        // including sensor or reverse landscape, is lowered by the status bar height.
        if (sOrit == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.verticalMargin = 0f;
            lp.y = 0;
        } else {
            lp.y = getStatusBarHeight();
        }
        win.setAttributes(lp);
        //-------------------------------------

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm0);
        findViewById(R.id.fkd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // If the extra is absent, info is null and the text view shows empty text.
        info = getIntent().getStringExtra(StringDecryptor.decrypt(new byte[]{}, 127));
        tv = (TextView) findViewById(R.id.vbf);
        if (sOrit == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 85), StringDecryptor.decrypt(new byte[]{}, 193));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv.setGravity(Gravity.LEFT);
            // These params replace the view's own, so its parent must be a RelativeLayout; margins
            // go through dp2px so they follow screen density.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtils.dp2px(this, 10);
            params.rightMargin = DensityUtils.dp2px(this, 10);
            params.topMargin = DensityUtils.dp2px(this, 2);
            tv.setLayoutParams(params);
        }
        tv.setText(info);

        PrefsStore.saveBoolean(StringDecoder.decode(new byte[]{}, 183), StringDecryptor.decrypt(new byte[]{}, 125), true);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE only arrives because FLAG_WATCH_OUTSIDE_TOUCH was set; returning true
        // consumes it after finishing.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }


    public int getStatusBarHeight() {
        int result = 0;
        try {
            // An id of 0 means the lookup found nothing and the result stays 0; any exception
            // falls back to 30 dp instead.
            int resourceId = getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 193),
                    StringDecryptor.decrypt(new byte[]{}, 109),
                    StringDecryptor.decrypt(new byte[]{}, 120));
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            result = DensityUtils.dp2px(this, 30);
        }
        return result;
    }

}
