/*
 * Shows an agreement prompt and records the user's accept or refuse choice through ConsentManager,
 * then informs its callback and finishes. onCreate builds the main view: text lines revealed by
 * configured tags, an age-rating image picked by the age mode, and a description whose clickable
 * ranges open documents through RemoteConfig. Clicks are routed by view tag in onClick. Depending
 * on the remote agreement code, closing or refusing either refuses at once or first shows a
 * confirmation dialog, and the main view stays hidden while that dialog is up. Accepting may post
 * an age notice dialog onto the top activity after this activity has finished.
 */
package com.renvatec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.jh.zpfkjl.vivo.R;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import consent.ConsentManager;
import consent.ui.CenteredDialog;
import app.splash.overlay.SplashOverlayConfig;
import app.config.remote.RemoteConfig;
import app.stats.report.SdkManager;
import app.stats.report.StatsLogger;
import app.dispatch.toast.DensityUtils;
import app.util3.AndroidUtils;
import app.util3.LogUtil;
import app.util3.UiThread;

public class AgreementDialogActivity extends FragmentActivity implements OnClickListener {
    private final String TAG = StringDecoder.decode(new byte[]{}, 217);
    /**
     * Age mode copied from SplashOverlayConfig in onCreate; it picks the age image there and picks
     * the link that onClick opens for that image.
     */
    public int flag = 0;
    /**
     * Read from the launching intent in onCreate, with 0 when the extra is absent, and passed to
     * every RemoteConfig open call made from the description links.
     */
    public int companyIndex = 0;
    private Button closeBtn;
    private Button nagativeBtn;
    private Button positiveBtn;
    private ImageView ageAppropriateTips;
    private View rootView = null;
    /**
     * Rebuilt on each showCancelDialog call; its button listeners read this field, so they always
     * act on the most recently created confirmation dialog.
     */
    private Dialog cancelDialog;
    /**
     * Built on the context passed to showAgeDialog, not on this activity, because the age notice
     * appears after this activity has finished.
     */
    private Dialog mLimitDialog;

    /**
     * Delay in milliseconds (1.5 s) between accepting and showing the age notice, giving finish()
     * time to take effect before the top activity is looked up.
     */
    private static final long DELAYED_SHOW_AGE_TIP = 1500;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击屏幕外的地方为无效，防止关闭弹窗
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the prompt cannot be left without pressing one of its buttons; all
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;//不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons carry integer tags (set in onCreate: 1 close, 2 agree, 3 refuse);
        // an untagged view is checked against the age image id below.
        if (v.getTag() != null) {
            int clickPosition = (int) v.getTag();
            switch (clickPosition) {
                case 1:
                    StatsLogger.logEvent(StringDecoder.decode(new byte[]{}, 177));
                    int agreementFlag = getAgreementFlag();
                    // Close button: codes 2, 3, 5 and 6 ask for confirmation first, and any other
                    // code refuses at once. A remote code of -1 becomes 6 in getAgreementFlag, so
                    // it also asks.
                    if (agreementFlag == 2 || agreementFlag == 3 || agreementFlag == 5 || agreementFlag == 6) {
                        showCancelDialog(agreementFlag);
                    } else {
                        closeDialog();
                    }
                    break;
                case 2://同意
                    StatsLogger.logEvent(StringDecoder.decode(new byte[]{}, 238));
                    // Consent is stored before the callback runs, and the callback is optional.
                    // The same accept sequence is repeated by the confirmation dialog's yes
                    // button.
                    ConsentManager.getInstance(AgreementDialogActivity.this).saveConsent();
                    if (ConsentManager.getInstance(this).callback != null) {
                        ConsentManager.getInstance(this).callback.onAccepted();
                    }
                    // The runnable fires 1.5 s later, after finish(), so it targets whatever
                    // SdkManager then reports as the top activity; if that is null, showAgeDialog
                    // does nothing.
                    if (enableEighteenAgeLimit()) {
                        UiThread.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAgeDialog(SdkManager.getSharedInstance().getTopActivity());
                            }
                        }, DELAYED_SHOW_AGE_TIP);
                    }
                    finish();
                    break;
                case 3://拒绝
                    StatsLogger.logEvent(StringDecoder.decode(new byte[]{}, 118));
                    int agreementFlag0 = getAgreementFlag();
                    // Refuse button: only codes 5 and 6 ask for confirmation. The button is
                    // visible only for 4, 5 and 6, so code 4 refuses immediately.
                    if (agreementFlag0 == 5 || agreementFlag0 == 6) {
                        showCancelDialog(agreementFlag0);
                    } else {
                        closeDialog();
                    }
                    break;
                default:
                    break;
            }

        } else {
            // The age image opens the link configured for the current age mode; an empty or null
            // link leaves the tap with no effect.
            if (v.getId() == R.id.e2x) {
                String link = SplashOverlayConfig.getInstance().getLinkFor(this, flag);
                if (!TextUtils.isEmpty(link)) {
                    SplashOverlayConfig.getInstance().openLink(this, link);
                }
            }
        }
    }

    /**
     * Shared refusal path: clears stored consent, notifies onRefused if a callback is set, and
     * finishes. It is used by the close and refuse buttons and by the confirmation dialog's no
     * button.
     */
    private void closeDialog() {
        ConsentManager.getInstance(this).clearConsent();
        if (ConsentManager.getInstance(this).callback != null) {
            ConsentManager.getInstance(this).callback.onRefused();
        }
        finish();
    }

    /**
     * agType is the agreement code. Yes accepts exactly like the agree button. No refuses for
     * codes 3 and 6 and otherwise returns to the main view. The close icon always returns to the
     * main view.
     */
    private void showCancelDialog(int agType) {
        StatsLogger.logEvent(StringDecryptor.decryptString(new byte[]{}, 61));
        cancelDialog = createMyDialog(this, "", getString(R.string.n_i), getString(R.string.ygl),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsLogger.logEvent(StringDecoder.decode(new byte[]{}, 53));
                        cancelDialog.cancel();
                        ConsentManager.getInstance(AgreementDialogActivity.this).saveConsent();
                        if (ConsentManager.getInstance(AgreementDialogActivity.this).callback != null) {
                            ConsentManager.getInstance(AgreementDialogActivity.this).callback.onAccepted();
                        }
                        if (enableEighteenAgeLimit()) {
                            UiThread.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showAgeDialog(SdkManager.getSharedInstance().getTopActivity());
                                }
                            }, DELAYED_SHOW_AGE_TIP);
                        }
                        finish();
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsLogger.logEvent(StringDecryptor.decryptString(new byte[]{}, 10));
                        if (agType == 3 || agType == 6) {
                            closeDialog();
                        } else {
                            cancelDialog.cancel();
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsLogger.logEvent(StringDecoder.decode(new byte[]{}, 20));
                        cancelDialog.cancel();
                        rootView.setVisibility(View.VISIBLE);
                    }
                });
        // Cancelling by back or by an outside touch is blocked, so only the three controls end the
        // dialog; each of them restores the main view or finishes.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        // INVISIBLE rather than GONE keeps the main layout's size, so the window does not resize
        // while the confirmation is showing.
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the confirmation dialog from a fixed layout and fills its text with the
     * cancel-variant description (dialogType 1); a null listener leaves that control without a
     * handler.
     */
    private Dialog createMyDialog(final Context context, String msg,
                                  String yes, String no,
                                  OnClickListener onYesOnclickListener, OnClickListener onNoOnclickListener,
                                  OnClickListener onCloseListener) {
        final Dialog dialog = new CenteredDialog(context, 330f, -2f, R.layout.fxy, R.style.tir);
        dialog.setContentView(R.layout.fxy);
        TextView tipsTv = dialog.findViewById(R.id.zkf);
        Button yesBtn = (Button) dialog.findViewById(R.id.btn_positive);
        Button noBtn = (Button) dialog.findViewById(R.id.btn_negative);
        ImageView closeImg = (AppCompatImageView) dialog.findViewById(R.id.ys7);
        // A movement method is needed for the ClickableSpan ranges in the text to receive taps.
        tipsTv.setMovementMethod(LinkMovementMethod.getInstance());
        tipsTv.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        yesBtn.setText(yes);
        noBtn.setText(no);
        if (onYesOnclickListener != null) {
            yesBtn.setOnClickListener(onYesOnclickListener);
        }
        if (onNoOnclickListener != null) {
            noBtn.setOnClickListener(onNoOnclickListener);
        }
        if (onCloseListener != null) {
            closeImg.setOnClickListener(onCloseListener);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ApplicationInfo applicationInfo = getApplicationInfo();
        // Orientation is skipped only when the target SDK is 28 or higher and the device runs API
        // 26 or 27; every other combination applies the configured orientation.
        if (applicationInfo.targetSdkVersion >= 28 && Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            // 在 Android 8.0/8.1 上不设置屏幕方向
            LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 191),
                    StringDecryptor.decryptString(new byte[]{}, 220));
        } else {
            setRequestedOrientation(SplashOverlayConfig.getInstance().getOrientation());
        }
        // The config is attached to this activity before the framework onCreate and before any
        // view lookups below.
        SplashOverlayConfig.getInstance().attach(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wb_protocol_dialog);
        rootView = findViewById(R.id.fkp);
        // The window spans the screen width, wraps its content height and is centred.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        TextView tv_1 = (TextView) findViewById(R.id.ieu);
        TextView tv_2 = (TextView) findViewById(R.id.p6m);
        TextView tv_5 = (TextView) findViewById(R.id.xf_);

        // All three lines start hidden, and each is revealed only by a matching tag; with a null
        // or empty tag array, only tv_2 is shown.
        tv_1.setVisibility(View.GONE);
        tv_2.setVisibility(View.GONE);
        tv_5.setVisibility(View.GONE);

        String[] tags = SplashOverlayConfig.getInstance().getTags();
        if (null != tags && tags.length > 0) {
            // Every tag is tested against all three substrings, so a single tag can reveal more
            // than one line, and repeated matches simply set the same text again.
            for (int i = 0; i < SplashOverlayConfig.getInstance().getTags().length; i++) {
                String tag = SplashOverlayConfig.getInstance().getTags()[i];
                if (tag.contains(StringDecoder.decode(new byte[]{}, 140))) {
                    tv_2.setVisibility(View.VISIBLE);
                    tv_2.setText(getResources().getString(R.string.fj2) + getResources().getString(R.string.o7c));
                }
                if (tag.contains(StringDecoder.decode(new byte[]{}, 133))) {
                    tv_1.setVisibility(View.VISIBLE);
                    tv_1.setText(getResources().getString(R.string.j09) + getResources().getString(R.string.gjg));
                }
                if (tag.contains(StringDecryptor.decryptString(new byte[]{}, 56))) {
                    tv_5.setVisibility(View.VISIBLE);
                    tv_5.setText(getResources().getString(R.string.ous) + getResources().getString(R.string.vbg));
                }
            }
        } else {
            tv_2.setVisibility(View.VISIBLE);
            tv_2.setText(getResources().getString(R.string.fj2) + getResources().getString(R.string.o7c));
        }
        companyIndex = getIntent().getIntExtra(StringDecryptor.decryptString(new byte[]{}, 175), 0);

        TextView tipsTv = (TextView) findViewById(R.id.d2k);
        tipsTv.setMovementMethod(LinkMovementMethod.getInstance());
        tipsTv.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);
        closeBtn = (Button) findViewById(R.id.oa2);
        // These tags are the values onClick switches on.
        closeBtn.setTag(1);
        nagativeBtn = (Button) findViewById(R.id.dop);
        nagativeBtn.setTag(3);
        positiveBtn = (Button) findViewById(R.id.suw);
        positiveBtn.setTag(2);
        ageAppropriateTips = (ImageView) findViewById(R.id.e2x);

        LogUtil.debug(StringDecoder.decode(new byte[]{}, 17),
                StringDecoder.decode(new byte[]{}, 28) + SplashOverlayConfig.getInstance().getAgeMode());
        // Modes 1 to 3 each show their own image; any other value hides the image, though the
        // image still has a click listener.
        flag = SplashOverlayConfig.getInstance().getAgeMode();
        switch (flag) {
            case 1:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.ty8));
                break;
            case 2:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.uwx));
                break;
            case 3:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.dcu));
                break;
            default:
                ageAppropriateTips.setVisibility(View.GONE);
                break;
        }
        closeBtn.setOnClickListener(this);
        nagativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        ageAppropriateTips.setOnClickListener(this);

        int agreementFlag = getAgreementFlag();
        // The refuse button appears only for codes 4, 5 and 6, and a remote -1 counts as 6.
        if (agreementFlag == 4 || agreementFlag == 5 || agreementFlag == 6) {
            nagativeBtn.setVisibility(View.VISIBLE);
        } else {
            nagativeBtn.setVisibility(View.GONE);
        }
        AndroidUtils.setImmersiveMode(this);
        StatsLogger.logEvent(StringDecoder.decode(new byte[]{}, 150));
    }

    /**
     * Returns the remote code unchanged, except that -1 maps to 6. Code 6 gets the strictest flow:
     * a visible refuse button, confirmation on both close and refuse, and refusal when that
     * dialog's no is pressed.
     */
    private int getAgreementFlag() {
        int code = RemoteConfig.obtain().getCode();
        if (code == -1) {
            return 6;
        }
        return code;
    }

    // 构建协议说明文字，并为链接部分设置颜色和点击事件
    private SpannableStringBuilder createSpannableString(int dialogType) {
        // Character offsets into the introduce text. For the main view (type 0) the ranges are
        // 7–13, 14–20 and 21–29; for the cancel view (type 1) they are 2–6, 7–11 and 12–18. The
        // chosen string resource must be at least that long, because setSpan throws when an end
        // offset passes the text length.
        int _companyName_index1 = 0;
        int _default_ts_index = 0;
        int _companyName_index2 = 0;
        int _link_length = 6;
        int _companyName_length2 = 8;
        String _companyName = SplashOverlayConfig.getInstance().getCompanyName();
        // Chooses the wording by whether a company name is configured; the cancel branch below
        // swaps in its own pair of strings on the same condition.
        String introduce = TextUtils.isEmpty(_companyName) ? getResources().getString(R.string.jew) : getResources().getString(R.string.zdc);
        if (dialogType == 1) {// cancel dialog
            _companyName_index1 = 2;
            _default_ts_index = 7;
            _companyName_index2 = 12;
            _link_length = 4;
            _companyName_length2 = 6;
            introduce = TextUtils.isEmpty(_companyName) ? getResources().getString(R.string.z7) : getResources().getString(R.string.qbv);
        } else {
            _companyName_index1 = 7;
            _default_ts_index = 14;
            _companyName_index2 = 21;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(introduce);

        // Without a company name only the first two ranges are coloured; the third range gets no
        // colour and, further down, no click handler.
        if (TextUtils.isEmpty(_companyName)) {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 127))),
                    _companyName_index1, _companyName_index1 + _link_length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 215))),
                    _default_ts_index, _default_ts_index + _link_length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 170))),
                    _companyName_index1, _companyName_index1 + _link_length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 185))),
                    _default_ts_index, _default_ts_index + _link_length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 112))),
                    _companyName_index2, _companyName_index2 + _companyName_length2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The first range opens the alternate document for companyIndex. updateDrawState sets the
        // link colour and removes the default underline so the range matches its colour span.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                StatsLogger.logEvent(StringDecoder.decode(new byte[]{}, 84));
                RemoteConfig.obtain().openAlt(AgreementDialogActivity.this, companyIndex);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 165)));
                ds.setUnderlineText(false);
            }
        }, _companyName_index1, _companyName_index1 + _link_length, 0);

        // The second range opens the default document; here the open call runs before the event is
        // logged.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                RemoteConfig.obtain().openDefault(AgreementDialogActivity.this, companyIndex);
                StatsLogger.logEvent(StringDecryptor.decryptString(new byte[]{}, 131));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 165)));
                ds.setUnderlineText(false);
            }
        }, _default_ts_index, _default_ts_index + _link_length, 0);

        // The third range covers the company-name part and opens the primary document, but only
        // when a company name is configured.
        if (!TextUtils.isEmpty(_companyName)) {
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    RemoteConfig.obtain().openPrimary(AgreementDialogActivity.this, companyIndex);
                    StatsLogger.logEvent(StringDecoder.decode(new byte[]{}, 140));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 151)));
                    ds.setUnderlineText(false);
                }
            }, _companyName_index2, _companyName_index2 + _companyName_length2, 0);
        }

        return ssb;
    }

    /**
     * 是否使能年龄段提示
     */
    private boolean enableEighteenAgeLimit() {
        // Reads a configuration value and compares its lower-cased form with a fixed tag; a
        // missing or empty value disables the age notice.
        final String AGE_KEY = StringDecryptor.decryptString(new byte[]{}, 98);
        final String AGE_SUPPORT_TAG = StringDecoder.decode(new byte[]{}, 35);
        String ret = SplashOverlayConfig.getInstance().getValue(AGE_KEY);
        if (TextUtils.isEmpty(ret)) {
            return false;
        }

        // toLowerCase uses the default locale, so the comparison follows the device's locale
        // rules.
        return ret.toLowerCase().equals(AGE_SUPPORT_TAG);
    }

    /**
     * Does nothing for a null context, which happens when no top activity is available. Otherwise
     * it shows a 300 dp wide notice that can only be closed with its OK button.
     */
    private void showAgeDialog(final Context context) {
        if (context == null) {
            return;
        }
        mLimitDialog = new Dialog(context, R.style.p59);
        View contentView = LayoutInflater.from(context).inflate(R.layout.clp, null);
        TextView okBtn = (TextView) contentView.findViewById(R.id.ku4);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLimitDialog.cancel();
            }
        });

        mLimitDialog.setContentView(contentView);
        mLimitDialog.setCancelable(false);
        mLimitDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mLimitDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is converted from dp for the target context, so the notice keeps the same
        // physical size on every screen density.
        lp.width = DensityUtils.dpToPx(context, 300f); // 宽度

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        mLimitDialog.show();
    }
}
