package com.social.agent.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import app.common.ApiResponse;
import app.common.ResultCallback;

/**
 * A social platform (login, share, invite, user info, mini programs) that {@code SocialManager} loads by the
 * class name its config gives, creates with the no-argument constructor and hands the game's activity lifecycle.
 */
public interface SocialAgent {

    /** The platform type that callers ask for (1 to 4). */
    int getType();

    /** Sets the agent up; it calls {@code onReady} when it can be used. */
    void init(Context context, Runnable onReady);

    boolean isInited();

    boolean isSupport();

    void login(ResultCallback callback);

    void login(int loginType, ResultCallback callback);

    void logout();

    boolean isLogined();

    ApiResponse getLoginResult();

    void updateUserInfo(ResultCallback callback);

    void updateUserInfo(ResultCallback callback, int infoType);

    ApiResponse getUserInfo();

    void setUserInfo(HashMap<String, String> userInfo);

    void share(HashMap<String, String> data, ResultCallback callback);

    void shareWithDialog(HashMap<String, String> data, ResultCallback callback);

    void invite(HashMap<String, String> data, ResultCallback callback);

    boolean inviteEnable();

    void askPeopleForSomething(int requestCode, String[] permissions, String title, String reason, ResultCallback callback);

    void openApplication();

    void launchMiniProgram(String arguments, String userData);

    void openWxCustomer(String companyId, String url, ResultCallback callback);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);
}
