/*
 * Serves as a Runnable that reports an x5Open ad event with code 2 and checks whether the package
 * stored at construction is installed. Only if it is, it reports code 3 and starts that package's
 * launch intent from the SDK's current top activity. It reports code 4 once the intent is found
 * and started.
 */
package ads.vivo;

import android.content.Context;
import android.content.Intent;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.stats.report.SdkManager;
import app.util3.LogUtil;

import com.ads.config.ids.adsId;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

public class PackageLauncher implements Runnable {
    public String packageName;

    public PackageLauncher(String packageName) {
        this.packageName = packageName;
    }

    public boolean launchApp(Context context, String packageName) {
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 46), StringDecoder.decode(new byte[]{}, 243) + packageName);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package has no launchable activity; then
        // nothing starts, nothing is reported and false is returned.
        if (intent != null) {
            context.startActivity(intent);
            AdViewHelper.reportAdEvent(adsId.x5Open, "", this.packageName, "", 4);
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        AdViewHelper.reportAdEvent(adsId.x5Open, "", packageName, "", 2);
        boolean installed = Utils.isPackageInstalled(packageName);
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 58), StringDecoder.decode(new byte[]{}, 50) + installed);
        if (installed) {
            AdViewHelper.reportAdEvent(adsId.x5Open, "", packageName, "", 3);
            SdkManager adsSdk = SdkManager.getSharedInstance();
            // The boolean result is ignored, so a package without a launch intent leaves only
            // codes 2 and 3 reported.
            launchApp(adsSdk.getTopActivity(), packageName);
        }
    }
}
