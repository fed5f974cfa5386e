package app.splash.overlay;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.stats.report.SdkManager;
import app.util3.LogUtil;
import app.util3.UiThread;

// used to set the colors for links and to handle click events
public class LinkSpan extends ClickableSpan {

    public final String url;
    public final int color;

    public LinkSpan(SplashOverlayConfig config, String url, int color) {
        this.url = url;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        SdkManager sdk = SdkManager.getSharedInstance();
        Activity activity = sdk.getTopActivity();

        // logging whether we know where to send the user
        String message = StringDecryptor.decryptString(new byte[]{}, 36) + url + StringDecoder.decode(new byte[]{}, 248) + activity;
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 106), message);

        if (activity == null) {
            // wait a bit and hope the top activity is valid after some processing
            UiThread.postDelayed3(new LinkSpanRetry(this), 500L);
        } else {
            SplashOverlayConfig.openUrl(activity, url);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
