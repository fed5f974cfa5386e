/*
 * Drives one ad's app download from start through install and reports each stage. The download
 * manager's status integer and an installState of 0, 1 or 2 are shared fields that getStateCode
 * folds into one UI code, and registered DownloadView listeners get their text refreshed on the
 * main thread as these change. onStatusChanged branches on the current status to start, pause,
 * resume or install. installApk launches the system installer and then waits for the state
 * manager's callback or a 15-minute check. The callback leads to onInstallComplete, while the
 * check chooses between onInstallComplete and resetAfterFailure. Failed downloads are retried by
 * timeoutTask, which pauseOrStop schedules.
 */
package com.vivo.mobilead.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AppInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.cache.PreloadManager;
import com.vivo.mobilead.manager.ActivityStateManager;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.unified.base.view.DownloadView;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.DeviceUtils;
import com.vivo.mobilead.util.DownloadUtils;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DownloadTask {
    /**
     * Copy-on-write, so the loops posted to the main thread iterate a snapshot while other threads
     * add, remove or clear listeners.
     */
    private final CopyOnWriteArrayList<DownloadView> listeners = new CopyOnWriteArrayList<>();
    private String downloadUrl;
    private String appName;
    private String logoUrl;
    private String sourceTag;
    private AdModel adModel;
    /**
     * 190 is the value isIdle tests for and that several paths reset to; isCompletedOrPaused also
     * counts it.
     */
    private int status = 190;
    private long downloadId;
    /**
     * Counts timeoutTask runs; cancelDownload sets it back to zero.
     */
    private final AtomicInteger retryCounter = new AtomicInteger(0);
    /**
     * Each guard is set when onStatusChanged takes its branch, so a repeated call with the same
     * status does nothing; setStatusAndRefresh clears the start, pause and downloading guards, and
     * successGuard is cleared as soon as installApk returns.
     */
    private final AtomicBoolean successGuard = new AtomicBoolean(false);
    private final AtomicBoolean pauseGuard = new AtomicBoolean(false);
    private final AtomicBoolean downloadingGuard = new AtomicBoolean(false);
    private final AtomicBoolean startGuard = new AtomicBoolean(false);
    /**
     * 0 before installing or after a failed install, 1 once installApk launched the installer, 2
     * once onInstallComplete ran; getStateCode and retryOrRestore read it.
     */
    private int installState = 0;
    /**
     * Overwritten by onStatusChanged before a start or resume; sent with the resume and open
     * reports.
     */
    private int progress = 9;
    private int retryTimes = 1;
    private String clientInfo;
    /**
     * Volatile so a flag set on one thread is seen by the others; each report method returns early
     * once its flag is set.
     */
    private volatile boolean reportedOpen = false;
    private volatile boolean reportedClick = false;
    private volatile boolean reportedEnd = false;
    // Retries the download up to four times, then gives up and resets the task.
    private SafeRunnable timeoutTask = new SafeRunnable() {
        @Override
        public void safelyRun() {
            if (retryCounter.incrementAndGet() <= 4) {
                retryDownload();
            } else {
                ThreadUtils2.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        for (DownloadView listener : listeners) {
                            listener.setInstallText(StringDecoder.decode(new byte[]{}, 222));
                        }
                        showToast(sourceTag);
                    }
                });
                // Set back to idle before cancelling, so isIdle is true once retries are used up.
                status = 190;
                cancelDownload();
                listeners.clear();
                DownloadStateManager.getInstance().unregisterListener(downloadUrl);
            }
        }
    };

    /**
     * Registered by installApk under the download URL; it removes the pending 15-minute check so
     * completion is not handled a second time by delayedCheckTask.
     */
    private DownloadStateManager.StateListener installReceiver = new DownloadStateManager.StateListener() {
        @Override
        public void onStateChanged(Context context, Intent intent) {
            status = 190;
            ThreadUtils2.removeMainCallback(delayedCheckTask);
            onInstallComplete();
        }
    };

    /**
     * Posted by scheduleTimeout and runs only if not removed first; it completes the install when
     * DownloadUtils.isFileReady returns true and otherwise calls resetAfterFailure.
     */
    private Runnable delayedCheckTask = new SafeRunnable() {
        @Override
        public void safelyRun() {
            status = 190;
            ThreadUtils2.removeMainCallback(delayedCheckTask);
            DownloadStateManager.getInstance().markActive(downloadUrl);
            if (DownloadUtils.isFileReady(
                    AdContextManager.getInstance().getContext(), downloadUrl)) {
                onInstallComplete();
            } else {
                resetAfterFailure();
            }
        }
    };

    /**
     * With a null model every field keeps its default and clientInfo stays unset; with a null
     * AppInfo the name, logo, tag and URL stay null.
     */
    public DownloadTask(AdModel model) {
        if (model == null) {
            return;
        }
        adModel = model;
        AppInfo appInfo = model.getAppInfo();
        if (appInfo != null) {
            this.appName = appInfo.getAppName();
            this.logoUrl = appInfo.getLogoUrl();
            this.sourceTag = appInfo.getSourceTag();
            this.downloadUrl = appInfo.getDownloadUrl();
        }
        clientInfo = DeviceUtils.getClientInfo();
    }

    private void scheduleTimeout() {
        // 15 * 60 * 1000 = 900000 ms, so the check runs 15 minutes after the installer was
        // launched.
        ThreadUtils2.postToMainDelayed(delayedCheckTask, 15 * 60 * 1000L);
    }

    public void resumeDownload() {
        // Does nothing once the file is valid and the status is success, so a finished download is
        // not resumed.
        if (isInstalled(status)) return;
        ThreadUtils2.executeOnIoPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().resume(downloadId);
            }
        });
        AdErrorReporter.reportResume(adModel, progress, clientInfo);
    }

    public void startDownloadAsync() {
        ThreadUtils2.executeOnIoPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Runs on the IO pool; when the helper returns -1 the task falls back to
                // startDownloadTask and shows the error toast.
                downloadId = DownloadHelper.enqueueDownload(appName, downloadUrl, DownloadTask.this);
                if (downloadId != -1) {
                    resumeDownload();
                    setStatusAndRefresh(192);
                } else {
                    startDownloadTask();
                    ThreadUtils2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorToast(sourceTag);
                        }
                    });
                }
            }
        });
    }

    public void retryOrRestore() {
        // With success and installState 0 the installer is launched again; with installState 1 the
        // same check as delayedCheckTask runs at once; in any other state nothing happens.
        if (isInstalled(status) && installState == 0) {
            installApk();
        } else if (installState == 1) {
            status = 190;
            ThreadUtils2.removeMainCallback(delayedCheckTask);
            DownloadStateManager.getInstance().markActive(downloadUrl);
            if (DownloadUtils.isFileReady(AdContextManager.getInstance().getContext(), downloadUrl)) {
                onInstallComplete();
            } else {
                resetAfterFailure();
            }
        }
    }

    private void startDownloadTask() {
        try {
            ContentValues values = new ContentValues();
            // The row carries the app name, a file name built from the URL, the integer 3 and the
            // URL itself; an exception leaves downloadId unchanged.
            values.put(StringDecryptor.decryptString(new byte[]{}, 244), appName);
            values.put(StringDecoder.decode(new byte[]{}, 242), StringDecryptor.decryptString(new byte[]{}, 194));
            values.put(StringDecoder.decode(new byte[]{}, 89), DownloadHelper.buildFileName(downloadUrl));
            values.put(StringDecryptor.decryptString(new byte[]{}, 199), Integer.valueOf(3));
            values.put(StringDecoder.decode(new byte[]{}, 25), downloadUrl);
            downloadId = DownloadManager.getInstance().start(values);
        } catch (Exception e) {
        }
    }

    public void removeListener(DownloadView v) {
        if (v == null) return;
        listeners.remove(v);
    }

    public boolean isCompletedOrPaused() {
        return status == 190 || Downloads.Impl.isStatusPause(status) || Downloads.Impl.isStatusSuccess(status);
    }

    /**
     * Checks the passed status, not the field, and also needs the helper to accept the file for
     * the package name; false whenever adModel or its AppInfo is null.
     */
    public boolean isInstalled(int status) {
        boolean fileValid = false;
        if (adModel != null && adModel.getAppInfo() != null) {
            fileValid = DownloadHelper.isFileValid(AdContextManager.getInstance().getContext(), downloadUrl, adModel.getAppInfo().getPackageName());
        }
        return fileValid && Downloads.Impl.isStatusSuccess(status);
    }

    /**
     * For example success with installState 1 gives 6, an error gives 5, a pause gives 2,
     * downloading with a status other than 190 gives 3; idle, and success with an installState
     * outside 0 to 2, fall through to 1.
     */
    public int getStateCode() {
        if (Downloads.Impl.isStatusSuccess(status)) {
            if (installState == 2) return 7;
            if (installState == 1) return 6;
            if (installState == 0) return 4;
        } else {
            if (Downloads.Impl.isStatusError(status)) return 5;
            if (Downloads.Impl.isStatusPause(status)) return 2;
            if (status != 190 && Downloads.Impl.isDownloading(status)) {
                return 3;
            }
        }
        return 1;
    }

    public void installApk() {
        try {
            // Set first so isInstalled and getStateCode see success while the installer runs.
            status = 200;
            String path = DownloadHelper.getApkPath(AdContextManager.getInstance().getContext(), downloadUrl);
            ThreadUtils2.runOnMainThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    for (DownloadView listener : listeners) {
                        listener.setInstallText(StringDecryptor.decryptString(new byte[]{}, 107));
                    }
                }
            });
            AdErrorReporter.reportInstall(adModel);
            installState = 1;
            if (adModel != null && adModel.getAppInfo() != null) {
                PreloadManager.getInstance().addCacheEntry(adModel.getAppInfo().getPackageName());
                PreloadManager.getInstance().registerReceiver2();
            }
            // From API 24 a file-scheme URI passed to another app throws, so a FileProvider
            // content URI with a read grant is used; older versions get a plain file URI through
            // launchFileIntent.
            if (Build.VERSION.SDK_INT >= 24) {
                openInstaller(AdContextManager.getInstance().getContext(), path);
            } else {
                launchFileIntent(AdContextManager.getInstance().getContext(), path);
            }
            // Other registrations are cleared before this task's receiver is registered; an
            // exception earlier in the block skips registration and the timeout.
            DownloadStateManager.getInstance().clearAll();
            DownloadStateManager.getInstance().registerListener(downloadUrl, installReceiver);
            scheduleTimeout();
        } catch (Exception e) {
        }
    }

    public boolean isIdle() {
        return status == 190;
    }

    public void pauseDownload() {
        if (isInstalled(status)) return;
        ThreadUtils2.executeOnIoPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().pause(downloadId);
            }
        });
    }

    public void retryDownload() {
        ThreadUtils2.executeOnIoPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                startDownloadTask();
            }
        });
    }

    public void reportOpen() {
        if (reportedOpen) return;
        reportedOpen = true;
        AdErrorReporter.reportOpenEvent(adModel, progress, retryTimes, clientInfo);
    }

    public void reportEnd() {
        if (reportedEnd) return;
        reportedEnd = true;
        AdErrorReporter.reportDownloadEvent(adModel, 1, -1, clientInfo);
    }

    public void addListener(DownloadView v) {
        if (v == null) return;
        if (listeners.contains(v)) return;
        listeners.add(v);
    }

    public void updateStatus(final int status) {
        // The field is written before the UI update is posted, so the posted runnable never sees
        // an older value from this call.
        this.status = status;
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (DownloadView listener : listeners) {
                    listener.setInstallText(StringDecryptor.decryptString(new byte[]{}, 129));
                }
            }
        });
        AdErrorReporter.reportStatus(adModel, clientInfo);
    }

    public void onStatusChanged(int progress, int retryTimes) {
        // Branches on the stored status, not the arguments: success installs, pause resumes,
        // downloading pauses, error shows error text, anything else starts the download.
        if (Downloads.Impl.isStatusSuccess(status)) {
            if (!successGuard.get()) {
                successGuard.set(true);
                installApk();
                // installApk runs synchronously, so this guard only blocks a re-entrant call made
                // while it runs.
                successGuard.set(false);
            }
        } else if (Downloads.Impl.isStatusPause(status)) {
            if (!pauseGuard.get()) {
                pauseGuard.set(true);
                this.progress = progress;
                resumeDownload();
            }
        } else if (status != 190 && Downloads.Impl.isDownloading(status)) {
            // A progress of 14 skips pausing; downloadingGuard stays set until setStatusAndRefresh
            // clears it.
            if (progress != 14 && !downloadingGuard.get()) {
                downloadingGuard.set(true);
                pauseDownload();
            }
        } else if (Downloads.Impl.isStatusError(status)) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadView listener : listeners) {
                        listener.setInstallText(StringDecoder.decode(new byte[]{}, 42));
                    }
                }
            });
        } else if (!startGuard.get()) {
            startGuard.set(true);
            this.progress = progress;
            startDownloadAsync();
            // Stored after startDownloadAsync is posted; reportOpen later sends this value.
            this.retryTimes = retryTimes;
        }
    }

    public void resetTask(int status) {
        if (adModel != null) {
            AppInfo appInfo = adModel.getAppInfo();
            // An invalid file sends the task to pauseOrStop(495) and returns, so the passed status
            // is not stored.
            if (appInfo != null && !DownloadHelper.isFileValid(AdContextManager.getInstance().getContext(), downloadUrl, appInfo.getPackageName())) {
                pauseOrStop(495);
                return;
            }
        }
        DownloadHelper.clearCache();
        this.status = status;
        // The installer is launched only while the app is in the foreground; the download is
        // cancelled either way.
        if (ActivityStateManager.getInstance().isInForeground()) {
            installApk();
        }
        cancelDownload();
    }

    public void openInstaller(Context context, String filePath) {
        // The FileProvider authority is the app's package name plus a fixed suffix.
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + StringDecryptor.decryptString(new byte[]{}, 44),
                new File(filePath));
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 186));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri, StringDecryptor.decryptString(new byte[]{}, 27));
        context.startActivity(intent);
    }

    /**
     * installState returns to 0 so retryOrRestore can start again; clearing listeners and
     * unregistering stops further UI updates from this task.
     */
    private void resetAfterFailure() {
        installState = 0;
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (DownloadView listener : listeners) {
                    listener.setInstallText(StringDecryptor.decryptString(new byte[]{}, 168));
                }
            }
        });
        AdErrorReporter.reportInstallState(adModel, 0);
        listeners.clear();
        DownloadStateManager.getInstance().unregisterListener(downloadUrl);
    }

    public void reportClick(int triggerSource) {
        if (reportedClick) return;
        reportedClick = true;
        AdErrorReporter.reportDownloadEvent(adModel, 0, triggerSource, clientInfo);
    }

    public void setStatusAndRefresh(final int newStatus) {
        // Clearing the guards lets onStatusChanged act again on the next status.
        startGuard.set(false);
        pauseGuard.set(false);
        downloadingGuard.set(false);
        status = newStatus;
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (newStatus == 192) {
                    for (DownloadView listener : listeners) {
                        listener.setInstallText(StringDecryptor.decryptString(new byte[]{}, 38));
                    }
                } else if (Downloads.Impl.isStatusPause(status)) {
                    for (DownloadView listener : listeners) {
                        listener.setInstallText(StringDecoder.decode(new byte[]{}, 160));
                    }
                }
            }
        });
    }

    private void onInstallComplete() {
        installState = 2;
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (DownloadView listener : listeners) {
                    listener.setInstallText(StringDecoder.decode(new byte[]{}, 201));
                }
            }
        });
        ThreadUtils2.executeOnIoPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // The downloaded file is deleted on the IO pool only after the install is
                // confirmed.
                DownloadHelper.deleteDownloadedFile(downloadUrl);
            }
        });
        AdErrorReporter.reportInstallState(adModel, 1);
        listeners.clear();
        DownloadStateManager.getInstance().unregisterListener(downloadUrl);
    }

    public void showErrorToast(String name) {
        Context context = AdContextManager.getInstance().getContext();
        if (!TextUtils.isEmpty(name) && context != null) {
            Toast.makeText(context, StringDecryptor.decryptString(new byte[]{}, 177) + name, Toast.LENGTH_SHORT).show();
        }
    }

    public void cancelDownload() {
        // Resetting the counter gives the next failure a fresh run of timeoutTask retries.
        retryCounter.set(0);
        ThreadUtils2.executeOnIoPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().cancel(downloadId);
            }
        });
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                StatusNotifier.getInstance().cancelNotification();
            }
        });
    }

    public void onProgress(final long currentBytes, final long totalBytes) {
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (DownloadView listener : listeners) {
                    String s = listener.getText().toString();
                    // Overwrites the text only when the listener does not already show one
                    // particular label.
                    if (!StringDecryptor.decryptString(new byte[]{}, 188).equals(s)) {
                        listener.setInstallText(StringDecryptor.decryptString(new byte[]{}, 169));
                    }
                }
                // Skips the percentage when the total is zero or unknown to avoid dividing by
                // zero; for 512 of 2048 bytes, 51200 / 2048 = 25 percent.
                if (totalBytes <= 0) return;
                long percent = (currentBytes * 100) / totalBytes;
                StatusNotifier.getInstance().showProgress(percent, logoUrl);
            }
        });
    }

    public void pauseOrStop(final int status) {
        this.status = status;
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (DownloadView listener : listeners) {
                    listener.setInstallText(StringDecryptor.decryptString(new byte[]{}, 50));
                }
                StatusNotifier.getInstance().cancelNotification();
            }
        });
        // Cancel and delete run on the calling thread, unlike cancelDownload, which uses the IO
        // pool.
        DownloadManager.getInstance().cancel(downloadId);
        DownloadHelper.deleteDownloadedFile(downloadUrl);
        // timeoutTask runs 15000 ms later on a worker thread to retry.
        ThreadUtils2.postToWorkerDelayed(timeoutTask, 15 * 1000L);
    }

    private void launchFileIntent(Context context, String filePath) {
        Intent intent = new Intent(StringDecryptor.decryptString(new byte[]{}, 161));
        intent.setDataAndType(Uri.parse(StringDecoder.decode(new byte[]{}, 255) + filePath), StringDecoder.decode(new byte[]{}, 124));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showToast(String name) {
        Context context = AdContextManager.getInstance().getContext();
        if (!TextUtils.isEmpty(name) && context != null) {
            Toast.makeText(context, name + StringDecryptor.decryptString(new byte[]{}, 36), Toast.LENGTH_SHORT).show();
        }
    }

    // Nothing to release.
    public void release() {}
}
