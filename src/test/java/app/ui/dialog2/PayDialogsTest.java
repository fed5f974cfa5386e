/*
 * Walks the pay part's dialogs over one game activity, reading each as ShadowDialog's latest or
 * from the notice manager's field. The progress dialog from initialize closes when the platform
 * center opens, the confirm button saves a preference, and the login notice shows its title and
 * closes on confirm. The update dialog appears only when its offer has a mode; its left button
 * downloads the served file into the app's files and starts the installer on it through a content
 * URI.
 */
package app.ui.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.android.game.GameActivity;
import com.jh.zpfkjl.vivo.R;
import com.payment.PaymentBridge;
import com.vivo.unionsdk.UnionSdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import app.config.values.ConfigValues;
import app.config.values.NoticeManager;
import app.splash.overlay.SplashOverlayConfig;
import app.ui.dialog.ConfirmDialog;
import app.update.dialog.UpdateDialog;
import app.update.dialog.UpdateInfo;
import app.util3.PrefsStore;
import standin.FileServer;

/**
 * The progress, confirm, login-notice and app-update dialogs show and answer their buttons; the
 * update's button downloads the new package (from a file server on 127.0.0.1) and opens the installer on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayDialogsTest {

    @Test
    public void dialogsShowAndAnswer() throws Exception {
        ShadowLog.setLoggable("", Log.ASSERT);
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        PaymentBridge.initialize();
        Dialog progress = ShadowDialog.getLatestDialog();
        // initialize must leave a ProgressDialog showing, which openPlatformCenter then dismisses.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        PaymentBridge.openPlatformCenter();
        assertFalse(progress.isShowing());

        ConfirmDialog confirm = new ConfirmDialog(game);
        confirm.show();
        confirm.findViewById(R.id.confirm_button).performClick();
        assertFalse(confirm.isShowing());
        // The confirm click is seen only through the boolean it saves, read with a false default
        // so a missing write fails.
        assertTrue(PrefsStore.loadBoolean("", "", false));

        ConfigValues notice = new ConfigValues();
        notice.setTitle("Maintenance tonight");
        notice.setUrl("The servers restart at 2:00.");
        notice.setTotal(2);
        NoticeManager.getInstance().showNotice(notice, "{}");
        // The notice dialog is taken from NoticeManager's dialog field, not from ShadowDialog.
        Dialog noticeDialog = NoticeManager.getInstance().dialog;
        assertEquals("Maintenance tonight", ((TextView) noticeDialog.findViewById(R.id.login_notice_title)).getText());
        noticeDialog.findViewById(R.id.login_notice_confirm).performClick();
        assertFalse(noticeDialog.isShowing());

        // an update offer without its mode ("", as UpdateInfo leaves it when its map lacks the key) shows nothing
        UpdateInfo noMode = new UpdateInfo(null);
        noMode.iconUrl = "";
        // The same info serves as offer and task; after idling, the latest dialog still being the
        // notice shows that no update dialog appeared.
        UpdateDialog.startDownloadFor(new UpdateDialog(noMode), game, noMode, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(noticeDialog, ShadowDialog.getLatestDialog());

        File served = Files.createTempDirectory("update").toFile();
        // 64 KiB of zero bytes, so the saved file's length can be compared exactly at the end.
        Files.write(new File(served, "game.apk").toPath(), new byte[64 * 1024]);
        try (FileServer server = new FileServer(served)) {
            UpdateInfo offer = new UpdateInfo(null);
            // As in the refused case, iconUrl carries the mode; with a value set, the dialog is
            // shown.
            offer.iconUrl = "2";
            offer.title = "Version 2 is out";
            UpdateInfo task = new UpdateInfo(null);
            // The task supplies the download address, the offer the dialog's mode and title.
            task.url = server.url() + "game.apk";
            UpdateDialog.startDownloadFor(new UpdateDialog(offer), game, task, false);
            // The dialog is not shown within the call, so the loopers are idled until a dialog
            // other than the notice is latest.
            UnionSdkTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != noticeDialog);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("Version 2 is out", ((TextView) update.findViewById(R.id.tv_desc)).getText().toString());

            // Clears earlier started intents so the next one peeked is the installer's.
            shadowOf(game).clearNextStartedActivities();
            update.findViewById(R.id.tv_left_btn).performClick();
            assertFalse(update.isShowing());
            UnionSdkTestSupport.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
            // By the time the installer intent is started, the overlay config's updateDone is set.
            assertTrue(SplashOverlayConfig.getInstance().updateDone);
            Intent install = shadowOf(game).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer reads the file through a content URI under the app's authority, and
            // the downloaded bytes land in files/update/update.apk.
            assertEquals("content://com.jh.zpfkjl.vivo/update/update.apk", install.getDataString());
            assertEquals(64 * 1024, new File(game.getFilesDir(), "update/update.apk").length());
        }
    }
}
