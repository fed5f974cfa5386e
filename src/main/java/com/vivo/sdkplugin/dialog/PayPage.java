/*
 * Shows one of two dialogs chosen by a mode value in the page params and reports the outcome to
 * AuthManager. UserAgreementDialog opens a page in the browser or declines with code 101;
 * PayConfirmDialog either cancels with code 106 or sends a PayCommand, then runs payV2 with the
 * returned pay info and reports success or the result code. Each dialog's cancel fires a listener
 * set in onCreate that finishes the page, so every path that calls cancel also closes the page.
 * onResume clears the dialog's clickHandled flag after the user comes back, and finishes the page
 * with code 102 when a given param has a given value.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.vivo.sdkplugin.callback.PayResultHandler;
import com.vivo.sdkplugin.command.PayCommand;
import com.vivo.unionsdk.auth.AuthManager;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PayPage extends BasePage {
    /**
     * Null when onCreate meets an unknown mode; onResume checks for that before using it.
     */
    private BaseDialog dialog;

    public static class PayConfirmDialog extends BaseDialog {
        @Override
        public void onBackPressed() {
            // Dialog.onBackPressed cancels a cancelable dialog, which fires the page's cancel
            // listener and finishes it before the event is reported.
            super.onBackPressed();
            PayPage.reportEvent(getContext(), StringDecryptor.decryptString(new byte[]{}, 92), StringDecoder.decode(new byte[]{}, 145));
            AuthManager.getInstance().notifyFailed(106);
        }

        public void setupViews() {
            setTitleText(StringDecoder.decode(new byte[]{}, 56));
            setMessage(StringDecoder.decode(new byte[]{}, 221));
            setRightButtonText(StringDecoder.decode(new byte[]{}, 46)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayPage.reportEvent(PayConfirmDialog.this.getContext(), StringDecoder.decode(new byte[]{}, 145), StringDecoder.decode(new byte[]{}, 39));
                    // dismiss, not cancel, so the page stays open while the pay request runs; the
                    // result callbacks below call cancel later to finish it.
                    PayConfirmDialog.this.dismiss();
                    PayCommand payCommand = new PayCommand();
                    // The command carries the params held by AuthManager, not this page's own
                    // params.
                    payCommand.setParams(AuthManager.getInstance().getParams());
                    UnionSdkManager.getInstance().sendCommand(payCommand, new PayResultHandler() {
                        @Override
                        public void onPayInfo(VivoPayInfo vivoPayInfo) {
                            // No pay info means the request failed: report code 105 and cancel,
                            // which closes the page.
                            if (vivoPayInfo == null) {
                                AuthManager.getInstance().notifyFailed(105);
                                PayConfirmDialog.this.cancel();
                                return;
                            }
                            // The cast needs the dialog to have been built with an Activity, as
                            // PayPage.onCreate does.
                            Activity activity = (Activity) PayConfirmDialog.this.getHostContext();
                            LOG.d(StringDecryptor.decryptString(new byte[]{}, 48), StringDecryptor.decryptString(new byte[]{}, 110));
                            SdkClientManager.getInstance().getProxyClient().payV2(activity, vivoPayInfo, new VivoPayCallback() {
                                @Override
                                public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                                    // Result code 0 counts as success; any other code is passed on
                                    // unchanged as the failure code.
                                    if (resultCode == 0) {
                                        AuthManager.getInstance().notifySuccess();
                                    } else {
                                        AuthManager.getInstance().notifyFailed(resultCode);
                                    }
                                    // Cancelling a dialog that was already dismissed still fires
                                    // its cancel listener, so the page finishes after either
                                    // result.
                                    PayConfirmDialog.this.cancel();
                                }
                            });
                        }
                    }, PayConfirmDialog.this.getContext().getPackageName());
                }
            });
            setLeftButtonText(StringDecoder.decode(new byte[]{}, 17)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayPage.reportEvent(PayConfirmDialog.this.getContext(), StringDecoder.decode(new byte[]{}, 184), StringDecryptor.decryptString(new byte[]{}, 250));
                    // Cancel finishes the page first, then code 106 is reported.
                    PayConfirmDialog.this.cancel();
                    AuthManager.getInstance().notifyFailed(106);
                }
            });
            LOG.d(StringDecoder.decode(new byte[]{}, 211), StringDecryptor.decryptString(new byte[]{}, 167));
        }

        public PayConfirmDialog(Context context) {
            super(context);
            setupViews();
        }
    }

    public static class UserAgreementDialog extends BaseDialog {
        @Override
        public void onBackPressed() {
            super.onBackPressed();
            PayPage.reportEvent(getContext(), StringDecryptor.decryptString(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 25));
            AuthManager.getInstance().notifyFailed(101);
        }

        public void setupViews() {
            setTitleText(StringDecoder.decode(new byte[]{}, 225));
            setMessage(StringDecryptor.decryptString(new byte[]{}, 4));
            setRightButtonText(StringDecoder.decode(new byte[]{}, 96)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore repeated taps until the page resumes.
                    if (UserAgreementDialog.this.clickHandled) {
                        return;
                    }
                    // Set before opening the browser so a second fast tap returns early;
                    // PayPage.onResume clears it when the user comes back.
                    UserAgreementDialog.this.clickHandled = true;
                    PayPage.reportEvent(UserAgreementDialog.this.getContext(), StringDecryptor.decryptString(new byte[]{}, 199), StringDecoder.decode(new byte[]{}, 30));
                    // The dialog stays open, so the user can still accept or decline after
                    // returning.
                    Helpers.openByBrowser((Activity) UserAgreementDialog.this.getHostContext(), StringDecryptor.decryptString(new byte[]{}, 140));
                }
            });
            setLeftButtonText(StringDecoder.decode(new byte[]{}, 102)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayPage.reportEvent(UserAgreementDialog.this.getContext(), StringDecryptor.decryptString(new byte[]{}, 49), StringDecryptor.decryptString(new byte[]{}, 2));
                    // Unlike the other buttons, this reports failure 101 before cancelling.
                    AuthManager.getInstance().notifyFailed(101);
                    UserAgreementDialog.this.cancel();
                }
            });
            LOG.d(StringDecoder.decode(new byte[]{}, 112), StringDecoder.decode(new byte[]{}, 150));
        }

        public UserAgreementDialog(Context context) {
            super(context);
            setupViews();
        }
    }

    public PayPage(Activity activity, Map<String, String> map) {
        super(activity, map);
    }

    /**
     * Wraps the single value in a one-element array for ReportHelper.
     */
    public static void reportEvent(Context context, String key, String value) {
        ReportHelper.reportEvent(context, key, new String[]{value});
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.d(StringDecoder.decode(new byte[]{}, 51), StringDecoder.decode(new byte[]{}, 156));
        BaseDialog baseDialog = this.dialog;
        if (baseDialog != null) {
            // Lets the agreement button work again after the user returns from the browser.
            baseDialog.resetClickHandled();
        }
        // TextUtils.equals treats two nulls as equal and returns false when only one side is null,
        // so a missing param never matches a non-null value.
        if (TextUtils.equals(this.params.get(StringDecryptor.decryptString(new byte[]{}, 24)), StringDecoder.decode(new byte[]{}, 166))) {
            finish();
            AuthManager.getInstance().notifyFailed(102);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String mode = this.params.get(StringDecoder.decode(new byte[]{}, 163));
        LOG.d(StringDecoder.decode(new byte[]{}, 53), StringDecoder.decode(new byte[]{}, 212) + mode);
        // String.valueOf turns a null mode into the text "null", so the hash and equals checks
        // below never see null.
        String value = String.valueOf(mode);
        int choice = -1;
        int hashCode = value.hashCode();
        // The hash test only narrows the choice; equals then confirms it, because different
        // strings can share a hash. A null mode becomes "null", matches neither branch, and leaves
        // choice at -1.
        if (hashCode != 49) {
            if (hashCode == 50 && value.equals(StringDecryptor.decryptString(new byte[]{}, 139))) {
                choice = 1;
            }
        } else if (value.equals(StringDecryptor.decryptString(new byte[]{}, 143))) {
            choice = 0;
        }
        // Choice 0 builds the agreement dialog and choice 1 the pay dialog; -1 finishes the page
        // with code 107 and leaves dialog null.
        if (choice != 0) {
            if (choice != 1) {
                finish();
                AuthManager.getInstance().notifyFailed(107);
            } else {
                ReportHelper.reportEvent(this.activity, StringDecryptor.decryptString(new byte[]{}, 8), new String[0]);
                this.dialog = new PayConfirmDialog(this.activity);
            }
        } else {
            ReportHelper.reportEvent(this.activity, StringDecryptor.decryptString(new byte[]{}, 118), new String[0]);
            this.dialog = new UserAgreementDialog(this.activity);
        }
        Dialog dialog = this.dialog;
        if (dialog != null) {
            // This listener is what ties each dialog's cancel to closing the page.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    PayPage.this.finish();
                }
            });
            this.dialog.show();
        }
    }

    @Override
    public boolean onBackPressed() {
        LOG.d(StringDecoder.decode(new byte[]{}, 126), StringDecoder.decode(new byte[]{}, 233));
        // Unlike FailurePage, the result is left to the base class after logging.
        return super.onBackPressed();
    }

    @Override
    public int getScreenOrientation() {
        return 1;
    }
}
