/*
 * Wraps a LottieView as a native view in a virtual-view template, so an ad template can show an
 * animated gesture hint and report taps, slides and shakes. Template attributes reach the
 * setAttribute overloads and are stored in fields. onParseValueFinished packs those fields into an
 * AdModel2 with an AdStyle, starts a one-time background download of the resource, and creates a
 * ShakeManager for native-style types. bind must run after that. It loads the animation, sets
 * looping, installs a touch listener that tells taps from slides, and for interactive types
 * attaches a TouchHelper. The `type` field set during parsing drives every later branch.
 */
package com.vivo.mobilead.unified.base.animation;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdModel2;
import com.vivo.ad.model.AdStyle;
import com.vivo.ad.model.AdTemplate;
import com.vivo.ad.view.LottieView;
import com.vivo.ad.view.ShakeAnimListener;
import com.vivo.ad.view.ShakeManager;
import com.vivo.advv.TextUtils;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.lottie.TextDelegate;
import com.vivo.mobilead.net.DownloadRequest;
import com.vivo.mobilead.net.HttpRequest;
import com.vivo.mobilead.net.RequestException;
import com.vivo.mobilead.unified.base.vaf.AnimListener;
import com.vivo.mobilead.unified.base.vaf.TouchHelper;
import com.vivo.mobilead.unified.base.vaf.VafUtils;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class LottieAnimView extends NativeViewBase {
    private LottieView lottieView;
    private ShakeManager shakeManager;
    private int sourceAttrId;
    private int nameAttrId;
    private int loopAttrId;
    private int delayAttrId;
    private int radiusAttrId;
    private int paddingAttrId;
    private int widthAttrId;
    private int templateAttrId;
    private int shakeAttrId;
    private int speedAttrId;
    private String source;
    /**
     * Stays -1 until an int value arrives on the source key; isNativeStyle, isInteractive,
     * isClickableType and the touch listener all branch on it.
     */
    private int type = -1;
    /**
     * These defaults go into AdStyle unchanged when the template does not supply the matching
     * attribute.
     */
    private long delayTime = 500;
    private long durationTime = 500;
    private float cornerRadius = 10;
    private float padding = 15;
    private float width = 10;
    private float shakeSpeed = 5;
    private float shakeDistance = 5;
    private AnimListener animListener;
    private AdTemplate templateModel;
    /**
     * Set the first time onParseValueFinished runs, so the background resource download is started
     * at most once per view instance even if parsing finishes again.
     */
    private boolean started;
    /**
     * Only bind creates this, and only for interactive types with a description view; while it is
     * null, getScore returns 0 and the touch listener records no points.
     */
    private TouchHelper touchHelper;
    private AdModel2 adModel;


    /**
     * Factory the template engine calls to create a fresh LottieAnimView for each matching node.
     */
    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new LottieAnimView(context, viewCache);
        }
    }

    public LottieAnimView(VafContext context, ViewCache viewCache) {
        // Assigning __mNative makes the base class treat the LottieView as this node's real
        // Android view for layout and drawing.
        super(context, viewCache);
        lottieView = new LottieView(context.forViewConstruction());
        __mNative = lottieView;

        // Each attribute name is resolved once to an int id here; the setAttribute overloads
        // compare incoming keys against these ids, and when two ids are equal the first matching
        // branch wins.
        StringLoader loader = context.getStringLoader();
        sourceAttrId = loader.getStringId(StringDecryptor.decryptString(new byte[]{}, 43), false);
        nameAttrId = loader.getStringId(StringDecryptor.decryptString(new byte[]{}, 207), false);
        loopAttrId = loader.getStringId(StringDecryptor.decryptString(new byte[]{}, 85), false);
        delayAttrId = loader.getStringId(StringDecryptor.decryptString(new byte[]{}, 23), false);
        radiusAttrId = loader.getStringId(StringDecryptor.decryptString(new byte[]{}, 128), false);
        paddingAttrId = loader.getStringId(StringDecryptor.decryptString(new byte[]{}, 191), false);
        widthAttrId = loader.getStringId(StringDecryptor.decryptString(new byte[]{}, 3), false);
        templateAttrId = loader.getStringId(StringDecryptor.decryptString(new byte[]{}, 207), false);
        shakeAttrId = loader.getStringId(StringDecoder.decodeString(new byte[]{}, 183), false);
        speedAttrId = loader.getStringId(StringDecoder.decodeString(new byte[]{}, 152), false);
    }

    @Override
    public boolean setAttribute(int key, int value) {
        // The base class gets first chance at every key; only keys it rejects fall through, and
        // returning false tells the caller this view did not handle the key either.
        boolean result = super.setAttribute(key, value);
        if(result) return true;

        if (key == sourceAttrId) {
            // An int value on the loop key is stored as delayTime, and one on the delay key is
            // stored as durationTime; both reach AdStyle and ShakeManager under those field names.
            this.type = value;
        } else if (key == loopAttrId) {
            this.delayTime = value;
        } else if (key == delayAttrId) {
            this.durationTime = value;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean setAttribute(int key, float value) {
        boolean result = super.setAttribute(key, value);
        if (result) return true;

        // Width arrives here in dp and is converted with Utils.dp2px, while setPXAttribute keeps
        // raw pixels and the setRPAttribute overloads use rp2px, so the three paths all leave
        // width in pixels.
        if (key == radiusAttrId) {
            this.cornerRadius = value;
        } else if (key == paddingAttrId) {
            this.padding = value;
        } else if (key == widthAttrId) {
            this.width = Utils.dp2px(value);
        } else if (key == speedAttrId){
            this.shakeDistance = value;
        }else if (key == shakeAttrId){
            this.shakeSpeed = value;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean setAttribute(int key, String value) {
        boolean result = super.setAttribute(key, value);
        if (result) return true;

        // Expression values are stored in mViewCache for later evaluation, and the last argument
        // matches the handling overload: 0 for keys the int overload takes, 1 for float keys, 2
        // for name, which is kept as a string. A literal value on the other keys is accepted with
        // true but not stored.
        if (key == sourceAttrId) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, sourceAttrId, value, 0);
            }
        } else if (key == nameAttrId) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, nameAttrId, value, 2);
            } else {
                // A literal name becomes the animation source, used later as the key for the
                // cached file path in bind.
                this.source = value;
            }
        } else if (key == loopAttrId) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, loopAttrId, value, 0);
            }
        } else if (key == delayAttrId) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, delayAttrId, value, 0);
            }
        } else if (key == radiusAttrId) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, radiusAttrId, value, 1);
            }
        } else if (key == paddingAttrId) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, paddingAttrId, value, 1);
            }
        } else if (key == templateAttrId) {
            // The parsed template is kept, yet false is returned, so the caller still sees this
            // key as unhandled.
            templateModel = loadTemplate(value);
            return false;
        } else if (key == shakeAttrId){
            if (Utils.isEL(value)){
                mViewCache.put(this, shakeAttrId, value, 1);
            }
        }else if (key == speedAttrId){
            if (Utils.isEL(value)){
                mViewCache.put(this, speedAttrId, value, 1);
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean setPXAttribute(int key, int value) {
        if (super.setPXAttribute(key, value)) {
            return true;
        }
        // Pixel values are stored as-is, with no conversion.
        if (key == widthAttrId) {
            this.width = value;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean setRPAttribute(int key, int value) {
        if (super.setRPAttribute(key, value)) {
            return true;
        }
        if (key == widthAttrId) {
            // rp units go through rp2px so width is in pixels like the other setters leave it.
            this.width = rp2px(value);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean setRPAttribute(int key, float value) {
        if (super.setRPAttribute(key, value)) {
            return true;
        }
        if (key == widthAttrId) {
            this.width = rp2px(value);
        } else {
            return false;
        }
        return true;
    }

    private AdTemplate loadTemplate(String value) {
        // VafUtils.parseMargins turns the string into an AdTemplate; a null result just means no
        // hit-test rectangle for taps.
        return VafUtils.parseMargins(mContext, value);
    }

    @Override
    public void onParseValueFinished(float scaleFactor) {
        // Runs once all attributes are parsed and builds a new AdModel2 each call, replacing
        // this.adModel, which the background task and bind read.
        super.onParseValueFinished(scaleFactor);
        AdModel2 adModel = new AdModel2();
        adModel.setType(type);
        adModel.setSource(source);
        if (templateModel != null) {
            // The template rectangle is scaled here, so the tap hit test in the touch listener
            // compares against scaled coordinates.
            templateModel.applyScale(mScaleFactor);
            adModel.setTemplate(templateModel);
        }
        AdStyle adStyle = new AdStyle();
        adStyle.setScaleFactor(mScaleFactor);
        adStyle.setPadding(padding);
        adStyle.setDelay(delayTime);
        adStyle.setCornerRadius(cornerRadius);
        adStyle.setDuration(durationTime);
        adStyle.setWidth(width);
        adStyle.setShakeSpeed(shakeSpeed);
        adStyle.setShakeDistance(shakeDistance);
        adModel.setStyle(adStyle);
        this.adModel = adModel;
        if(!started) {
            started = true;
            ThreadUtils2.runInBackground(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    // Reads the model through the static accessor when the task runs on the
                    // background thread, so it sees the model assigned at that time and stops if
                    // there is none.
                    AdModel2 adModel = getAdModel(LottieAnimView.this);
                    if(adModel == null) {
                        return;
                    }
                    String videoUrl = adModel.getResourceUrl();
                    // Downloads only when the URL is non-empty and ImageCache does not already
                    // hold it in secondary storage; a RequestException is ignored, so parsing
                    // never fails because of the download.
                    if(adModel != null && !TextUtils.isEmpty(videoUrl) && !ImageCache.getInstance().containsSecondary(videoUrl)){
                        DownloadRequest request = new DownloadRequest(videoUrl, null);
                        HttpRequest httpRequest = new HttpRequest(request);
                        try {
                            httpRequest.execute();
                        } catch (RequestException e) {
                        }
                    }
                }
            });
        }
        
        lottieView.setType(adModel.getType());

        // Only native-style types get a ShakeManager; for other types it stays null, startShake
        // and stopShake do nothing, and getValueX, getValueY and getValueZ return 0. shakeDistance
        // is not passed here; bind uses it as the TouchHelper threshold.
        if(isNativeStyle()){
            shakeManager = new ShakeManager(mContext.forViewConstruction());
            shakeManager.setWidth(adStyle.getWidth());
            shakeManager.setShakeSpeed(adStyle.getShakeSpeed());
            shakeManager.setCornerRadius(adStyle.getCornerRadius());
            shakeManager.setDelay(adStyle.getDelay());
            shakeManager.setDuration(adStyle.getDuration());
            shakeManager.setPadding(adStyle.getPadding());
            lottieView.setShakeManager(shakeManager);
        }
    }

    private int getType() {
        return type;
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    /**
     * Always returns 0, whether or not a ShakeManager exists.
     */
    public int startShake(){
        if (shakeManager != null){
            shakeManager.startShake();
        }
        return 0;
    }

    public int stopShake(){
        if (shakeManager != null){
            shakeManager.stopShake();
        }
        return 0;
    }

    public double getScore(){
        double score = 0;
        if (touchHelper != null){
            // The score is the slide angle TouchHelper computes from the touch points gathered so
            // far.
            score = touchHelper.getAngle();
        }
        return score;
    }

    public String getSource() {
        return source;
    }

    public boolean isNativeStyle() {
        // All three type checks delegate to AdModel2 static helpers on the parsed type, so before
        // the source key is parsed they see -1.
        return AdModel2.isNativeStyle(type);
    }

    public boolean isInteractive() {
        return AdModel2.isInteractive(type);
    }

    public boolean isClickableType() {
        return AdModel2.isClickableType(type);
    }

    /**
     * Expects onParseValueFinished to have run: without it this.adModel and shakeManager are null,
     * the animation always loops, and no shake listener is set.
     */
    public void bind(final AdModel adModel, final ViewBase descriptionBind) {
        if (adModel == null) {
            return;
        }
        try {
            // The animation loads from the local file that ImageCache maps to the source, which is
            // normally the file the background download saved.
            lottieView.loadAnimation(ImageCache.getInstance().getSecondaryPath(mContext.forViewConstruction(), source), source);
            //类型为7时只播放一次,不循环
            if(this.adModel != null && this.adModel.getType() == 7) {
                lottieView.loop(false);
            } else {
                lottieView.loop(true);
            }

            if(shakeManager != null) {
                // The shake listener gets the LottieView, this view and the AnimListener so a
                // detected shake can drive the animation and be reported.
                shakeManager.setShakeListener(new ShakeAnimListener(mContext.forViewConstruction(), shakeManager, lottieView, null, this, animListener, false));
            }

            final TextDelegate textDelegate = new TextDelegate(lottieView);
            lottieView.setTextDelegate(textDelegate);
            // The TextDelegate is installed with text caching on, so text layers in the animation
            // can be replaced.
            textDelegate.setCacheText(true);

            lottieView.setOnTouchListener(new View.OnTouchListener() {
                public float downX;
                public float downY;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // For type 5, and for type 3 unless the bound ad's interact type is 2,
                    // returning false leaves touches unconsumed so they reach other handlers.
                    if (LottieAnimView.getTypeOf(LottieAnimView.this) == 5
                            || (LottieAnimView.getTypeOf(LottieAnimView.this) == 3
                            && adModel.getInteractType() != 2)) {
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Raw screen coordinates are kept for the down point, and the TouchHelper
                        // trail is reset so each gesture's angle uses only its own points.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        if (LottieAnimView.getTouchHelper(LottieAnimView.this) != null) {
                            LottieAnimView.getTouchHelper(LottieAnimView.this).reset();
                            LottieAnimView.getTouchHelper(LottieAnimView.this).addPoint(new Pair<>(downX, downY));
                        }
                        // Consuming ACTION_DOWN is what makes the view receive the following MOVE
                        // and UP events.
                        return true;
                    }else if (event.getAction() == MotionEvent.ACTION_UP) {
                        float upX = event.getRawX();
                        float upY = event.getRawY();
                        if (LottieAnimView.getTouchHelper(LottieAnimView.this) != null) {
                            LottieAnimView.getTouchHelper(LottieAnimView.this).addPoint(new Pair<>(upX, upY));
                        }

                        double deltaX = Math.pow(upX - downX, 2);
                        double deltaY = Math.pow(upY - downY, 2);
                        // Euclidean distance between the down and up points decides slide or tap;
                        // for example, down (100,100) and up (118,124) gives sqrt(324+576)=30,
                        // above 24, so a slide, while up (110,110) gives about 14.1, so a tap.
                        double distances = Math.sqrt(deltaX + deltaY);
                        if(distances > 24.0) {
                            //此时为滑动操作
                            if(!isInteractive()) {
                                return true;
                            }
                            if (LottieAnimView.getTouchHelper(LottieAnimView.this) != null) {
                                // The angle comes from the trail of points recorded on down, move
                                // and up, and isValidSlide decides whether it counts as a slide.
                                double angle = LottieAnimView.getTouchHelper(LottieAnimView.this).getAngle();
                                boolean isAction = LottieAnimView.getTouchHelper(LottieAnimView.this).isValidSlide(angle);
                                if (isAction) {
                                    // Types 1 and 2 report direction 1, every other type reports
                                    // -1.
                                    int slideDirection = (LottieAnimView.getTypeOf(LottieAnimView.this) == 1
                                            || LottieAnimView.getTypeOf(LottieAnimView.this) == 2) ? 1 : -1;
                                    if (LottieAnimView.getAnimListener(LottieAnimView.this) != null) {
                                        LottieAnimView.getAnimListener(LottieAnimView.this).reportSlideTrack(
                                                LottieAnimView.this, isAutoDL(),
                                                VafUtils.getActionParamValue(LottieAnimView.this),
                                                slideDirection, angle, (int) event.getRawX() ,(int) event.getRawY(),
                                                (int) event.getX(), (int) event.getY());
                                        return true;
                                    }
                                }
                            }
                        }else {
                            // Taps on non-clickable types are consumed but not reported.
                            if(!isClickableType()) {
                                return true;
                            }
                            if(getTemplateModel(LottieAnimView.this) != null) {
                                float x = event.getX();
                                float y = event.getY();
                                // A tap in local coordinates counts only inside the template
                                // rectangle and within the measured size; for example, with top 20
                                // and height 50, y must lie between 20 and 70 and not exceed the
                                // measured height.
                                if (y < getTemplateModel(LottieAnimView.this).getTop()
                                        || y > getComMeasuredHeight()
                                        || y > getTemplateModel(LottieAnimView.this).getHeight() + getTemplateModel(LottieAnimView.this).getTop()
                                        || x < getTemplateModel(LottieAnimView.this).getLeft()
                                        || x > getComMeasuredWidth()
                                        || x > getTemplateModel(LottieAnimView.this).getWidth() + getTemplateModel(LottieAnimView.this).getLeft()) {
                                    return true;
                                }
                            }

                            // The click is reported with raw screen and view-local coordinates,
                            // plus the auto-download flag and the action parameter.
                            if (LottieAnimView.getAnimListener(LottieAnimView.this) != null) {
                                LottieAnimView.getAnimListener(LottieAnimView.this).reportClickTrack(
                                        LottieAnimView.this, isAutoDL(),
                                        VafUtils.getActionParamValue(LottieAnimView.this),
                                        (int) event.getRawX() ,(int) event.getRawY(),
                                        (int) event.getX(), (int) event.getY());
                            }
                            return true;
                        }
                    }else if (event.getAction() == MotionEvent.ACTION_MOVE){
                        // Each move point extends the trail that getAngle later reads on
                        // ACTION_UP.
                        float moveX = event.getRawX();
                        float moveY = event.getRawY();
                        if (LottieAnimView.getTouchHelper(LottieAnimView.this) != null){
                            LottieAnimView.getTouchHelper(LottieAnimView.this).addPoint(new Pair<>(moveX, moveY));
                        }
                    }
                    // Other actions, and slides that are not reported, are still consumed here.
                    return true;
                }
            });

            /**
             * 如果是可滑动类型动画,则创建滑动计算类对象
             */
            if(isInteractive()){
                // The TouchHelper listens on the description view's native view rather than the
                // LottieView, so slides there are measured and reported through the same
                // AnimListener.
                if(descriptionBind != null){
                    View bindView = descriptionBind.getNativeView();
                    TouchHelper touchHelper = new TouchHelper(this, bindView, adModel);
                    touchHelper.setAutoDL(isAutoDL());
                    touchHelper.setActionParam(VafUtils.getActionParamValue(this));
                    touchHelper.setType(type);
                    if(this.adModel != null) {
                        AdStyle adStyle = this.adModel.getStyle();
                        if(adStyle != null){
                            // The slide threshold is shakeDistance scaled by mScaleFactor; with
                            // the default 5 and a factor of 2, the threshold is 10.
                            touchHelper.setDistanceThreshold(adStyle.getShakeDistance() * mScaleFactor);
                        }
                    }
                    if(bindView != null){
                        bindView.setOnTouchListener(touchHelper);
                    }
                    touchHelper.setAnimListener(animListener);
                    this.touchHelper = touchHelper;
                } else{
                    //如果如果不满足,是不需要显示的,则做隐藏
                    setVisibility(2);
                }
            }

            // Non-interactive types never use the description view, so it is hidden.
            if(!isInteractive()){
                if(descriptionBind != null){
                    descriptionBind.setVisibility(2);
                }
            }
            // Marks the ad as bound only when every step above completed without an exception.
            adModel.setAnimBound(true);

        } catch (Exception e) {
            //如果如果不满足,是不需要显示的,则做隐藏
            if(descriptionBind != null){
                descriptionBind.setVisibility(2);
            }
            // Any exception during binding hides this view and the description view, and the ad is
            // not marked as bound.
            setVisibility(2);
        }
    }


    public void pause() {
        // pause, resume and release forward straight to the LottieView; none of them changes the
        // shake or touch state.
        lottieView.pauseAnimation();
    }

    public void resume() {
        lottieView.resumeAnimation();
    }

    public void release() {
        lottieView.release();
    }

    /**
     * These static accessors let the anonymous listeners and background task read the view's
     * private state.
     */
    public static AdModel2 getAdModel(LottieAnimView lottieAnimView) {
        return lottieAnimView.adModel;
    }

    public static int getTypeOf(LottieAnimView lottieAnimView) {
        return lottieAnimView.getType();
    }

    public static TouchHelper getTouchHelper(LottieAnimView lottieAnimView) {
        return lottieAnimView.touchHelper;
    }

    public static AnimListener getAnimListener(LottieAnimView lottieAnimView) {
        return lottieAnimView.animListener;
    }

    public static AdTemplate getTemplateModel(LottieAnimView lottieAnimView){
        return lottieAnimView.templateModel;
    }

    /** The phone's last acceleration on the x, y and z axes during a shake animation, for the ad's report. */
    public double getValueX() {
        return shakeManager == null ? 0 : shakeManager.getValueX();
    }

    /**
     * Like getValueX, returns 0 when the type did not create a ShakeManager.
     */
    public double getValueY() {
        return shakeManager == null ? 0 : shakeManager.getValueY();
    }

    public double getValueZ() {
        return shakeManager == null ? 0 : shakeManager.getValueZ();
    }
}
