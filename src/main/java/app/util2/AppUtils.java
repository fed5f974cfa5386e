/*
 * Reads integer settings from XML config and turns them into boolean flags, and also offers a
 * network check, a quiet sleep and a routine that ends every task and process of the app.
 * getIntConfig prefers the map held by SdkManager and falls back to an XML file in the app's files
 * directory. Each flag method goes through isConfigTrue and getIntConfig, so an empty or
 * non-numeric value yields -1, which counts as enabled.
 */
package app.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.splash.overlay.XmlValueMap;
import app.stats.report.SdkManager;
import app.util3.LogUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppUtils {
    private static final String tag=null;

    /**
     * Parses the named value as an int, giving -1 when no map can be found, the value is empty, or
     * parsing fails; for example "12" gives 12, while "abc" and "" give -1.
     */
    public static int getIntConfig(String name){
        XmlValueMap map= SdkManager.getSharedInstance().getSecondaryConfig();
        // The file is read only when SdkManager has no map. A null or empty result leaves map
        // null, which makes the method return -1.
        if (null==map){
            // fall back to the config file stored in the app's files directory
            String value1= readXmlValue(StringDecoder.decode(new byte[]{}, 143));
            if (value1!=null && value1.length()>0){
                map=XmlValueMap.parse2(value1);
            }
        }
        if (null!=map){
            String value=map.get(name,"");
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 17)+name+StringDecryptor.decryptString(new byte[]{}, 46)+value);
            if (TextUtils.isEmpty(value)) return -1;
            try {
                return Integer.parseInt(value);
            }catch (Exception e){
                return -1;
            }
        }else {
            return -1;
        }

    }

    /**
     * The callback runs first on the calling thread, because killAppProcesses ends the process and
     * nothing after it runs.
     */
    public static void exitApp(Activity activity, Runnable callback){
        if (null!=callback) callback.run();
        killAppProcesses(activity);
    }

    /**
     * Returns the text of the first element with the given tag anywhere under the root. It returns
     * null when the file is missing, unreadable or malformed, or when no such element exists,
     * because every exception is swallowed.
     */
    private static String readXmlValue(String nodeName){
        String configPath= SdkManager.getSharedInstance().getActiveContext().getFilesDir().getAbsolutePath()+ File.separator+StringDecoder.decode(new byte[]{}, 225);
        File file=new File(configPath);
        DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
        // refuse DOCTYPE declarations where the parser supports it
        try{
            // A parser that lacks this feature throws ParserConfigurationException, which is
            // ignored so parsing continues with default settings.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }catch (ParserConfigurationException ignored){}
        String value=null;
        try{
            FileInputStream fis=new FileInputStream(file);
            DocumentBuilder db=dbf.newDocumentBuilder();
            Document document=db.parse(fis);
            Element rootElement=document.getDocumentElement();
            NodeList childNodes=rootElement.getElementsByTagName(nodeName);
            Element child=(Element) childNodes.item(0);
            if (null!=child){
                value=child.getTextContent();
            }
        }catch (Exception e){}
        return value;
    }

    public static boolean isFlagOneEnabled(){
        boolean ret=isConfigTrue(StringDecoder.decode(new byte[]{}, 233));
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 253), StringDecoder.decode(new byte[]{}, 82)+ret);
        return ret;
    }

    public static boolean isFlagTwoEnabled() {
        boolean ret=isConfigTrue(StringDecryptor.decryptString(new byte[]{}, 56));
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 34), StringDecryptor.decryptString(new byte[]{}, 42)+ret);
        return ret;
    }

    public static boolean isFlagThreeEnabled() {
        boolean ret=isConfigTrue(StringDecryptor.decryptString(new byte[]{}, 219));
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 30), StringDecryptor.decryptString(new byte[]{}, 67)+ret);
        return ret;
    }

    public static boolean isFlagFourEnabled() {
        boolean ret=isConfigTrue(StringDecryptor.decryptString(new byte[]{}, 80));
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 139), StringDecryptor.decryptString(new byte[]{}, 159)+ret);
        return ret;
    }

    /**
     * Only an exact 0 gives false; the -1 used for missing or bad values, and every other number,
     * give true.
     */
    private static boolean isConfigTrue(String mkey){
        int ret=getIntConfig(mkey);
        return ret!=0;
    }

    /**
     * Returns false for a null activity or when there is no active network; otherwise it reports
     * whether the active network is available.
     */
    public static boolean isNetworkAvailable(Activity activity){
        if (null==activity) return false;
        ConnectivityManager connectivity= (ConnectivityManager) activity.getSystemService(StringDecoder.decode(new byte[]{}, 50));
        NetworkInfo info=connectivity.getActiveNetworkInfo();
        if (null!=info)
            return info.isAvailable();
        return false;
    }

    /**
     * An interruption ends the sleep early and only prints the stack trace.
     */
    public static void sleepQuietly(int time){
        try {
            Thread.sleep(time);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }

    // removes all app tasks, kills the other processes of the app, then the own process
    public static void killAppProcesses(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(StringDecryptor.decryptString(new byte[]{}, 7));

        // getAppTasks exists only from Lollipop, so older versions go straight to killing
        // processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
            if (appTasks != null) {
                for (ActivityManager.AppTask task : appTasks) {
                    LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 99), StringDecryptor.decryptString(new byte[]{}, 212) + task.getTaskInfo());
                    task.finishAndRemoveTask();
                }
            }
        }

        List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
        // The own pid is skipped so the other processes die first, and the own process is killed
        // last, after its activity is finished.
        for (ActivityManager.RunningAppProcessInfo app : pids) {
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 65), StringDecryptor.decryptString(new byte[]{}, 226) + app.processName);
            if (app.pid != android.os.Process.myPid()) {
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 155), StringDecryptor.decryptString(new byte[]{}, 5) + app.processName);
                android.os.Process.killProcess(app.pid);
            }
        }

        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }

        // If killProcess on the own pid returns, System.exit(0) then ends the VM.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
