package com.vivo.mobilead.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.framework.ViewManager;
import com.vivo.mobilead.unified.base.animation.LightComponent;
import com.vivo.mobilead.unified.base.animation.LottieAnimView;
import com.vivo.mobilead.unified.base.animation.NativeColorView;
import com.vivo.mobilead.unified.base.animation.NativeFrameImage;
import com.vivo.mobilead.unified.base.animation.NativeTextView;
import com.vivo.mobilead.unified.base.animation.RatingView;
import com.vivo.mobilead.unified.base.vaf.widget.ControlView;

import org.json.JSONObject;

/**
 * An ad's template laid out by the template engine: the engine (with the SDK's own widgets registered under their
 * class names) and the view that shows the template.
 */
public class AdContainer {

    private final VafContext vafContext;
    private final View view;

    public AdContainer(VafContext vafContext, View view) {
        this.vafContext = vafContext;
        this.view = view;
    }

    /** Lays out the template; null when it names a widget the engine has no builder for. */
    public static AdContainer create(Context context, JSONObject template) {
        VafContext vafContext = new VafContext(context);
        ViewManager viewManager = vafContext.getViewManager();
        viewManager.registerBuilder("NativeTextView", new NativeTextView.Builder());
        viewManager.registerBuilder("LottieAnimView", new LottieAnimView.Builder());
        viewManager.registerBuilder("NativeFrameImage", new NativeFrameImage.Builder());
        viewManager.registerBuilder("NativeColorView", new NativeColorView.Builder());
        viewManager.registerBuilder("ControlView", new ControlView.Builder());
        viewManager.registerBuilder("RatingView", new RatingView.Builder());
        viewManager.registerBuilder("LightComponent", new LightComponent.Builder());
        View view = viewManager.getContainer(template);
        return view == null ? null : new AdContainer(vafContext, view);
    }

    public View getView() {
        return view;
    }

    public VafContext getVafContext() {
        return vafContext;
    }

    /** Takes the template's view off the screen. */
    public void destroy() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
