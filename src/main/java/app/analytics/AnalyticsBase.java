package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public abstract class AnalyticsBase {

    /**
     * 初始化代码
     *
     * @param context the context
     */
     public abstract boolean init(Context context);


    public void setAccountId(String accountId)
    {

    }

    public abstract void setDebugMode(boolean isDebug);

    public void onPageEnd(String globalPageName) {
    }

    public void onPageStart(String globalPageName) {
    }

    public abstract void event(Context context, String evenName);

    /**
     * Event.
     *
     * @param context            the context
     * @param start_level_verify the start level verify
     * @param value              the value
     */
    public abstract void event(Context context, String start_level_verify, String value);

    /**
     * Event.
     *
     * @param context            the context
     * @param start_level_verify the start level verify
     * @param map                the map
     */
    public abstract void event(Context context, String start_level_verify, HashMap<String, String> map);

    public abstract void eventValue(Context context, String gpDownloadSuccess, HashMap<String, String> resultMap, int resultValue);

    /**
     * Sets opengl context.
     *
     * @param gl10 the gl 10
     */
    public abstract void setOpenGLContext(GL10 gl10);

    /**
     * Sets player level.
     *
     * @param playerLevel the player level
     */
    public abstract void setPlayerLevel(int playerLevel);

    /**
     * Start level.
     *
     * @param startLevelVerify the start level verify
     */
    public abstract void startLevel(String startLevelVerify);

    /**
     * Finish level.
     *
     * @param startLevelVerify the start level verify
     * @param value            the value
     */
    public abstract void finishLevel(String startLevelVerify, String value);

    /**
     * Fail level.
     *
     * @param startLevelVerify the start level verify
     * @param value            the value
     */
    public abstract void failLevel(String startLevelVerify, String value);

    /**
     * Pay.
     *
     * @param amount the amount
     * @param value  the value
     * @param source the source
     */
    public abstract void pay(double amount, double value, int source);

    /**
     * Pay.
     *
     * @param amount         the amount
     * @param currencyAmount the currency amount
     * @param number         the number
     * @param value          the value
     * @param PaymentType    the payment type
     */
    public abstract void pay(double amount, String currencyAmount, int number, double value, int PaymentType);

    /**
     * Buy.
     *
     * @param cashOut the cash out
     * @param number  the number
     * @param price   the price
     */
    public abstract void buy(String cashOut, int number, double price);

    /**
     * Use.
     *
     * @param item   the item
     * @param number the number
     * @param price  the price
     */
    public abstract void use(String item, int number, double price);

    /**
     * Bonus.
     *
     * @param bugId  the bug id
     * @param number the number
     * @param value  the value
     * @param source the source
     */
    public abstract void bonus(String bugId, int number, double value, int source);

    /**
     * Bonus.
     *
     * @param coinAmount the coin amount
     * @param source     the source
     */
    public abstract void bonus(double coinAmount, int source);

    /**
     * Sign in.
     *
     * @param accountId the account id
     * @param extra     the extra
     */
    public abstract void profileSignIn(String accountId, String extra);

    /**
     * Sign in.
     *
     * @param accountId the account id
     */
    public abstract void profileSignIn(String accountId);

    public abstract void profileSignOff();

    /**
     * Application on create.
     *
     * @param application the application
     */
    public abstract void applicationOnCreate(Application application);
    public abstract void applicationAttachBaseContext(Application base);
    /**
     * Sets first launch event.
     *
     * @param context   the context
     * @param firstData the first data
     */
    public void setFirstLaunchEvent(Context context, List<String> firstData) {

    }

    public void crashUpload(String eventName, HashMap<String, Object> params) {
    }
    /**
     * On resume.
     *
     * @param activity the activity
     */
    public abstract void onResume(Activity activity);

    /**
     * On pause.
     *
     * @param activity the activity
     */
    public abstract void onPause(Activity activity);

    /**
     * On activity result.
     *
     * @param activity    the activity
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * On destroy.
     *
     * @param activity the activity
     */
    public abstract void onDestroy(Activity activity);

    /**
     * On create.
     *
     * @param activity the activity
     */
    public abstract void onCreate(Activity activity);

    /**
     * 实时数据接口，
     *
     * @param parameterName
     * @param parameterValue
     */
    public void realTimeUpload(String parameterName, HashMap<String, Object> parameterValue) {

    }


    /**
     * 通用参数接口
     * @param parameter
     */
    public void trackCommonParameter(Map<String, Object> parameter) {

    }

    /**
     * 自定义参数接口
     * @param parameter
     */
    public void trackCustomParameter(String parameter) {

    }
}
