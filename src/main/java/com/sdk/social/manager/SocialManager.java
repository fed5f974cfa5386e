/*
 * Process-wide hub that loads social-platform agents and routes calls to them by integer type.
 * init runs once: it reads agent class names from asset files named by a config value, loads each
 * class reflectively, and adds each agent to the list only when that agent's own init signals
 * completion; it then reads a default type from another XML asset. Activity lifecycle calls are
 * fanned out to every listed agent, and activityOnCreate runs init first so the list is filled
 * before the first fan-out. Most user actions are posted through UiThread.post4 and resolve their
 * agent only when they run, via getAgent. Separate state holds wxAppid with callbacks waiting for
 * it, plus listeners for mini-program and app-launch results.
 */
package com.sdk.social.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.social.agent.api.SocialAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.common.ApiResponse;
import app.common.LogListener;
import app.common.ResultCallback;
import app.common.StringCallback;
import app.config.facade.ConfigManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.stats.report.SdkManager;
import app.util3.AssetLoader;
import app.util3.LogUtil;
import app.util3.UiThread;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SocialManager {

    /**
     * Singleton created on the first getInstance call; the tasks and anonymous runnables in this
     * package reach the manager through getInstance rather than through a passed reference.
     */
    private static SocialManager instance = null;

    // 代理组
    private List<SocialAgent> agents = new ArrayList<SocialAgent>();
    // 是否初始化过
    private boolean inited = false;

    /**
     * Type used by getDefaultAgent: 0 until init runs, then 1 unless the default-type asset names
     * one of the four recognised values.
     */
    private int defaultType = 0;

    /**
     * volatile, so a value stored by setWxAppid is visible to registerWxConfigCallback on another
     * thread without taking a lock.
     */
    private volatile String wxAppid;

    /**
     * Callbacks waiting for wxAppid. registerWxConfigCallback creates this list lazily and
     * notifyWxConfigCallbacks drains it; the copy-on-write list lets the drain loop remove entries
     * while it iterates.
     */
    private CopyOnWriteArrayList<StringCallback> wxConfigCallbacks;

    /**
     * Listeners for mini-program and app-launch results; the list is created on first registration
     * and nothing in this class removes entries.
     */
    private List<LogListener> miniProgramCallbacks;

    //预定义代理类名字
    private final static List<String> agentClassNames = new ArrayList<String>() {
        {

            // Built-in entry. loadAgentClassNames clears this static list before reading assets
            // whenever it gets a non-null context, so this entry survives only when that context
            // is null.
            add("GM");
        }
    };

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }

        return instance;
    }

    // activity delegate
    public void activityOnActivityResult(Activity activity, int requestCode,
            int resultCode,
            Intent data) {
        // Forwards to every agent currently in the list. Before init, or before agents finish
        // their own init, the list may be empty and the call reaches nobody.
        for (SocialAgent agent : agents) {
            agent.onActivityResult(activity, requestCode,
                    resultCode,
                    data
            );
        }
    }

    public void activityOnConfigurationChanged(Activity activity,
            Configuration newConfig) {
        for (SocialAgent agent : agents) {
            agent.onConfigurationChanged(activity,
                    newConfig
            );
        }
    }

    /**
     * Ensures init has run before forwarding onCreate, because init is what fills the agent list;
     * repeat calls return early from init.
     */
    public void activityOnCreate(Activity activity) {
        // 在每次调用时候确保初始化
        this.init();
        //逐个执行代理的OnCreate
        for (SocialAgent agent : agents) {
            agent.onCreate(activity);
        }
    }

    /**
     * Agents stay in the list after onDestroy, and the inited flag keeps later onCreate calls from
     * loading them a second time.
     */
    public void activityOnDestroy(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onDestroy(activity);
        }
    }

    public void activityOnNewIntent(Activity activity, Intent intent) {
        for (SocialAgent agent : agents) {
            agent.onNewIntent(activity,
                    intent
            );
        }
    }

    public void activityOnPause(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onPause(activity);
        }
    }

    public void activityOnRestart(Activity activity) {

        for (SocialAgent agent : agents) {
            agent.onRestart(activity);
        }
    }

    public void activityOnResume(Activity activity) {

        for (SocialAgent agent : agents) {
            agent.onResume(activity);
        }
    }

    public void activityOnSaveInstanceState(Activity activity,
            Bundle outState) {

        for (SocialAgent agent : agents) {
            agent.onSaveInstanceState(activity,
                    outState
            );
        }
    }

    public void activityOnStop(Activity activity) {

        for (SocialAgent agent : agents) {
            agent.onStop(activity);
        }
    }

    public void activityonStart(Activity activity) {

        for (SocialAgent agent : agents) {
            agent.onStart(activity);
        }
    }

    /**
     * 获取代理
     *
     * @param agentType 代理类型
     */
    public SocialAgent getAgent(int agentType) {
        // Linear scan that returns the first agent whose getType equals agentType, so when two
        // agents report the same type the one added earlier wins; it returns null when none match.
        for (SocialAgent agent : agents) {
            if (agent.getType() == agentType) {
                return agent;
            }
        }
        return null;
    }

    /**
     * Resolves defaultType, which is still 0 before init. For example, with no default asset, init
     * leaves defaultType at 1, so this returns the type-1 agent if one was added.
     */
    public SocialAgent getDefaultAgent() {
        return getAgent(defaultType);
    }

    /**
     * Replaces the contents of agentClassNames with class names listed in assets. A config key
     * resolved through ConfigManager gives the asset name, AssetLoader.loadAll returns the
     * matching contents as strings, and each string is parsed as XML; the text of the first
     * element with the decoded tag name becomes one class name. A null context leaves the list
     * untouched.
     */
    private void loadAgentClassNames(Context context) {
        LogUtil.i(StringDecoder.decode(new byte[]{}, 213), StringDecryptor.decrypt(new byte[]{}, 108));
        if (context == null) {
            return;
        }
        agentClassNames.clear();
        try {
            //读取清单文件并配置代理
            String allAgentName = ConfigManager.getShared().resolveValue(StringDecryptor.decrypt(new byte[]{}, 72));
            LogUtil.i(StringDecoder.decode(new byte[]{}, 162), StringDecryptor.decrypt(new byte[]{}, 200) + allAgentName);
            List<String> contents = AssetLoader.loadAll(context, allAgentName);
            LogUtil.i(StringDecoder.decode(new byte[]{}, 15), StringDecryptor.decrypt(new byte[]{}, 77) + contents);
            // Returning here leaves the list cleared, so init loads no agents at all.
            if (contents == null || contents.size() == 0) {
                LogUtil.i(StringDecoder.decode(new byte[]{}, 86), StringDecoder.decode(new byte[]{}, 135));
                return;
            }
            for (String content : contents) {
                // Each asset string gets its own parser, and only the first matching element per
                // asset is used, so one asset yields at most one class name.
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
                Document doc = builder.parse(bais);
                Element rootEl = doc.getDocumentElement();
                if(rootEl != null) {
                    LogUtil.i(StringDecryptor.decrypt(new byte[]{}, 197), StringDecoder.decode(new byte[]{}, 247));
                    NodeList list = rootEl.getElementsByTagName(StringDecoder.decode(new byte[]{}, 251));
                    // item(0) is null when the tag is absent, so such an asset adds no name.
                    Element el = (Element) list.item(0);
                    if (el != null) {
                        agentClassNames.add(el.getTextContent());
                        LogUtil.i(StringDecoder.decode(new byte[]{}, 230), StringDecryptor.decrypt(new byte[]{}, 157) + el.getTextContent());
                    }
                }
            }
        } catch (IOException e) {
            // A checked I/O or parse failure is printed and ends the loop, but names gathered from
            // earlier assets stay in the list.
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Any other throwable is logged and rethrown out of init, which by then has already
            // set inited, so loading is not attempted again.
            LogUtil.i(StringDecoder.decode(new byte[]{}, 54), StringDecoder.decode(new byte[]{}, 209));
            throw e;
        }
        LogUtil.i(StringDecryptor.decrypt(new byte[]{}, 40), StringDecoder.decode(new byte[]{}, 225));
    }

    /**
     * 根据名称加载代理
     */
    private void loadAgent(String agentClass) {
        // Loads agentClass through this class's class loader and instantiates it with the
        // no-argument constructor, but only when the class is a SocialAgent subtype; other classes
        // are skipped without a log.
        String log = StringDecryptor.decrypt(new byte[]{}, 237) + agentClass;
        LogUtil.i(StringDecryptor.decrypt(new byte[]{}, 184), log);
        if (agentClass == null) {
            return;
        }
        Class<?> superClass = SocialAgent.class;
        ClassLoader cLoader = this.getClass()
                .getClassLoader();
        // Every Exception here is swallowed, including a missing class, an inaccessible
        // constructor or agent init throwing, so a bad name simply yields no agent.
        try {
            Class<?> clazz = cLoader.loadClass(agentClass);
            // 如果是SocialAgent的继承类
            if (superClass.isAssignableFrom(clazz)) {
                final SocialAgent agent = (SocialAgent) clazz.newInstance();
                LogUtil.i(StringDecryptor.decrypt(new byte[]{}, 10), StringDecryptor.decrypt(new byte[]{}, 5));
                //初始化代理，在初始化完成后添加到组里
                agent.init(SdkManager.getSharedInstance().getActiveContext(), new Runnable() {

                    @Override
                    public void run() {
                        String log = StringDecryptor.decrypt(new byte[]{}, 109) + agentClass;
                        LogUtil.i(StringDecoder.decode(new byte[]{}, 188), log);
                        // The agent joins the list only when its init runs this completion
                        // runnable. Until then getAgent cannot find it and lifecycle fan-outs skip
                        // it; if the runnable never runs, the agent is never added.
                        agents.add(agent);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化
     */
    public void init() {
        // Guarded by this object's monitor and the inited flag so that loading happens once.
        // inited is set before loading begins, so a failure part-way through is not retried.
        synchronized (this) {
            if (inited) {
                return;
            }
            inited = true;
            //加载预定义的和清单文件定义的代理
            loadAgentClassNames(SdkManager.getSharedInstance().getActiveContext());
            // List order decides the order in which loads start, but positions in the agent list
            // follow the order in which each agent's init completes.
            for (String className : agentClassNames) {
                loadAgent(className);
            }
            //读取默认类型
            defaultType = 1;

            try {
                // Reads a second XML asset; the text of its first element with the decoded tag
                // name holds the default type.
                InputStream stream = SdkManager.getSharedInstance().getActiveContext().getAssets().open(StringDecryptor.decrypt(new byte[]{}, 114));

                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                Document doc = builder.parse(stream);

                Element rootEl = doc.getDocumentElement();
                if (rootEl != null) {
                    NodeList list = rootEl.getElementsByTagName(StringDecryptor.decrypt(new byte[]{}, 123));
                    Element el = (Element) list.item(0);
                    if (el != null) {
                        String typeValue = el.getTextContent();

                        // Case-insensitive match of that text against four decoded names, mapping
                        // them to types 1 to 4; for example, a value matching the third name sets
                        // defaultType to 3.
                        if (typeValue.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 114))) {
                            defaultType = 1;
                        } else if (typeValue.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 102))) {
                            defaultType = 2;
                        } else if (typeValue.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 0))) {
                            defaultType = 3;
                        } else if (typeValue.equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, 199))) {
                            defaultType = 4;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 登录
     *
     * @param type 代理类型
     */
    public void login(int type) {
        // Defers to a LoginTask posted through UiThread.post4, so the agent is resolved only when
        // the task runs; LoginCallback only logs the result and nothing is returned to the caller.
        UiThread.post4(new LoginTask(this, type));
    }

    /**
     * 登录
     *
     * @param type   代理类型
     * @param action 登录类型
     */
    public void login(int type, int action) {
        // Same as login(int), but the action is passed to the agent's two-argument login through
        // LoginWithTypeTask.
        UiThread.post4(new LoginWithTypeTask(this, type, action));
    }

    /**
     * 分享
     */
    public void share(HashMap<String, String> data) {
        // The posted runnable ends silently for a null map or a missing first key. The agent type
        // is read with Integer.parseInt under another decoded key, so an absent or non-numeric
        // value throws on the posted thread.
        UiThread.post4(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    return;
                }
                if (data.get(StringDecryptor.decrypt(new byte[]{}, 248)) == null) {
                    return;
                }

                SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt(data.get(StringDecryptor.decrypt(new byte[]{}, 18))));
                if (agent != null) {
                    // The outcome is only logged, with the response message appended to a decoded
                    // prefix; a null response is ignored.
                    agent.share(data, new ResultCallback() {
                        @Override
                        public void onResult(ApiResponse rr) {
                            if (rr != null) {
                                LogUtil.i("SocialManager", new StringBuilder().append(StringDecoder.decode(new byte[]{}, 244))
                                        .append(rr.getMessage()).toString());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 分享
     */
    public void share(HashMap<String, String> data, final ResultCallback resultCallback) {
        // Like share(data), but hands resultCallback to the agent; when validation fails or no
        // agent matches, resultCallback is never called.
        UiThread.post4(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    return;
                }
                if (data.get(StringDecoder.decode(new byte[]{}, 144)) == null) {
                    return;
                }
                SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt(data.get(StringDecryptor.decrypt(new byte[]{}, 157))));
                if (agent != null) {
                    agent.share(data, resultCallback);
                }
            }
        });
    }

    /**
     * 带菜单的分享
     */
    public void shareWithDialog(HashMap<String, String> data) {
        // Same checks and type lookup as share(data), but calls the agent's shareWithDialog and
        // only logs the response message.
        UiThread.post4(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    return;
                }
                if (data.get(StringDecoder.decode(new byte[]{}, 217)) == null) {
                    return;
                }
                SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt(data.get(StringDecryptor.decrypt(new byte[]{}, 166))));
                if (agent != null) {
                    agent.shareWithDialog(data, new ResultCallback() {
                        @Override
                        public void onResult(ApiResponse rr) {
                            if (rr != null) {
                                LogUtil.i("SocialManager", new StringBuilder().append(StringDecryptor.decrypt(new byte[]{}, 125))
                                        .append(rr.getMessage()).toString());
                            }
                        }
                    });
                }
            }
        });
    }

    public void invite(HashMap<String, String> data) {
        // Same validation and agent lookup as share; an empty callback receives the agent's result
        // and drops it.
        UiThread.post4(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    return;
                }
                if (data.get(StringDecryptor.decrypt(new byte[]{}, 158)) == null) {
                    return;
                }
                SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt(data.get(StringDecoder.decode(new byte[]{}, 133))));
                if (agent != null) {
                    agent.invite(data, new ResultCallback() {
                        @Override
                        public void onResult(ApiResponse rr) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, unlike the posted actions. It returns false for a
     * null map, a missing key or no matching agent, and otherwise returns the agent's inviteEnable
     * value; a non-numeric type still throws from parseInt.
     */
    public Boolean inviteEnable(HashMap<String, String> data) {
        Boolean result = false;
        if (data == null) {
            return result;
        }
        if (data.get(StringDecoder.decode(new byte[]{}, 12)) == null) {
            return result;
        }
        SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt(data.get(StringDecoder.decode(new byte[]{}, 63))));
        if (agent != null) {
            return agent.inviteEnable();
        }
        return result;
    }

    /**
     * 带菜单的分享
     */
    public void shareWithDialog(HashMap<String, String> data, ResultCallback resultCallback) {
        // Passes resultCallback through to the agent; it is not called when validation fails or no
        // agent matches.
        UiThread.post4(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    return;
                }
                if (data.get(StringDecryptor.decrypt(new byte[]{}, 1)) == null) {
                    return;
                }
                SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt(data.get(StringDecryptor.decrypt(new byte[]{}, 31))));
                if (agent != null) {
                    agent.shareWithDialog(data, resultCallback);
                }
            }
        });
    }

    /**
     * 登出
     */
    public void logout(final int platform) {
        // Posted; an unknown platform is ignored.
        UiThread.post4(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(platform);
                if (agent != null) {
                    agent.logout();
                }
            }
        });
    }

    /**
     * 登录
     */
    public void login(final int platform, final ResultCallback resultCallback) {
        // Unlike the other login overloads, this one reports back to the caller: the agent's login
        // receives resultCallback, and with no matching agent resultCallback receives null
        // directly, so it must handle a null response.
        UiThread.post4(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(platform);
                if (agent != null) {
                    agent.login(resultCallback);
                } else {
                    resultCallback.onResult(null);
                }
            }
        });
    }

    /**
     * Posted; this is a no-op when no agent has the given type.
     */
    public void openApplication(final int type) {
        UiThread.post4(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(type);
                if (agent != null) {
                    agent.openApplication();
                }
            }
        });
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(final int platform, final int action) {
        // UpdateUserInfoTask chooses the call by action: 0 uses the plain refresh and any other
        // value uses the typed one. Either way the results are only logged.
        UiThread.post4(new UpdateUserInfoTask(this, platform, action));
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(final int platform, final ResultCallback resultCallback) {
        // Like login(platform, callback): with no matching agent, resultCallback receives null.
        UiThread.post4(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(platform);
                if (agent != null) {
                    agent.updateUserInfo(resultCallback);
                } else {
                    resultCallback.onResult(null);
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    public HashMap<String, String> getUserInfo(final int platform) {
        // Synchronous. It copies the agent's current response into a new map and returns null when
        // the agent is missing or returns no response.
        SocialAgent agent = SocialManager.getInstance().getAgent(platform);
        if (agent != null) {
            ApiResponse rr = agent.getUserInfo();
            if (rr != null) {
                HashMap<String, String> userInfo = new HashMap<>();
                rr.fillData(userInfo);
                return userInfo;
            }
        }
        return null;
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(final int platform, final HashMap<String, String> userInfo) {
        // Synchronous pass-through; the user info is dropped when no agent matches.
        SocialAgent agent = SocialManager.getInstance().getAgent(platform);
        if (agent != null) {
            agent.setUserInfo(userInfo);
        }
    }

    /**
     * Synchronous call to the source agent, not posted. The result map is only logged, so the
     * caller gets no outcome from this method.
     */
    public void askPeopleForSomething(int requestCode, String[] permissions, String title, String reason, final int source) {
        SocialAgent agent = SocialManager.getInstance().getAgent(source);
        if (agent != null) {
            agent.askPeopleForSomething(requestCode,permissions,title,reason, new ResultCallback() {
                @Override
                public void onResult(ApiResponse rr) {
                    HashMap<String, String> result = new HashMap<>();
                    rr.fillData(result);
                    LogUtil.i("SocialManager", "permission result " + result);
                }
            });
        }
    }

    /**
     * Calls back at once when wxAppid is already non-empty and otherwise queues the callback until
     * setWxAppid runs. The list is created before the null check, so even a null registration
     * initialises it.
     */
    public void registerWxConfigCallback(StringCallback stringCallback){
        if(wxConfigCallbacks == null){
            wxConfigCallbacks = new CopyOnWriteArrayList<>();
        }

        if(stringCallback == null){
            return;
        }
        if(!TextUtils.isEmpty(wxAppid)) {
            stringCallback.onResult(wxAppid);
        } else {
            wxConfigCallbacks.add(stringCallback);
        }
    }

    /**
     * Delivers wxAppid to each queued callback and removes it after its call, so each registration
     * fires once. This holds the class lock, not the instance lock used by init. A null or empty
     * id is still delivered, since only registration checks for emptiness; an empty queue only
     * logs.
     */
    private void notifyWxConfigCallbacks(){
        synchronized (SocialManager.class){
            if(wxConfigCallbacks == null || wxConfigCallbacks.size() == 0){
                LogUtil.e(StringDecoder.decode(new byte[]{}, 134), StringDecryptor.decrypt(new byte[]{}, 199));
                return;
            }
            for(StringCallback stringCallback:wxConfigCallbacks){
                stringCallback.onResult(wxAppid);
                wxConfigCallbacks.remove(stringCallback);
            }
        }
    }

    /**
     * Stores the id before notifying so queued callbacks receive the new value; later
     * registrations are answered immediately if the id is non-empty.
     */
    public void setWxAppid(String wxAppid) {
        this.wxAppid = wxAppid;
        notifyWxConfigCallbacks();
    }

    /**
     * Null listeners are not stored, and a listener added twice is notified twice.
     */
    public void registerMiniProgramCallbacks(LogListener callback){
        if(miniProgramCallbacks == null){
            miniProgramCallbacks = new ArrayList<>();
        }
        if(callback != null){
            miniProgramCallbacks.add(callback);
        }
    }

    /**
     * Calls onEvent on each registered listener in registration order; does nothing before the
     * first registration.
     */
    public void dispatchLaunchMiniProgramResult(int errorCode,String token,String userId){
        if(miniProgramCallbacks == null || miniProgramCallbacks.isEmpty()){
            return;
        }
        for(LogListener listener : miniProgramCallbacks){
            if(listener == null){
                continue;
            }
            listener.onEvent(errorCode,token,userId);
        }
    }

    /**
     * Sends app-launch results to the same listeners, through onLog instead of onEvent.
     */
    public void dispatchLaunchAppResult(String extraData, int appPlatform, String instanceId, String appId){
        if(miniProgramCallbacks == null || miniProgramCallbacks.isEmpty()){
            return;
        }
        for(LogListener listener : miniProgramCallbacks){
            if(listener == null){
                continue;
            }
            listener.onLog(extraData,appPlatform,instanceId,appId);
        }
    }

    /**
     * Synchronous. Returns null when the agent is missing or has no response, and otherwise a
     * fresh map filled from that response.
     */
    public HashMap<String,String> getLoginResult(int appPlatform){
        SocialAgent agent = SocialManager.getInstance().getAgent(appPlatform);
        if(agent != null){
            ApiResponse apiResponse = agent.getLoginResult();
            if(apiResponse != null){
                HashMap<String, String> loginResult = new HashMap<>();
                apiResponse.fillData(loginResult);
                return loginResult;
            }
        }
        return null;
    }

    /**
     * @param appPlatform 平台类型
     */
    public boolean isLogined(int appPlatform){
        // Returns false when no agent has this type, so false does not tell an absent agent apart
        // from one that is not logged in.
        SocialAgent agent = SocialManager.getInstance().getAgent(appPlatform);
        if(agent != null){
            return agent.isLogined();
        }
        return false;
    }

    /**
     * Same lookup as isLogined, so an absent agent also reads as not inited.
     */
    public boolean isInited(int appPlatform){
        SocialAgent agent = SocialManager.getInstance().getAgent(appPlatform);
        if(agent != null){
            return agent.isInited();
        }
        return false;
    }

    /**
     * @param appPlatform 平台类型
     */
    public boolean isSupportSocialAgent(int appPlatform){
        // An absent agent reads as unsupported, the same as an agent that reports no support.
        SocialAgent agent = SocialManager.getInstance().getAgent(appPlatform);
        if(agent != null){
            return agent.isSupport();
        }
        return false;
    }

    /**
     * When userData is non-empty and contains one decoded substring, every occurrence of a
     * separately decoded substring is removed before the agent receives the data.
     */
    public void launchMiniProgram(int appPlatform,String arguments,String userData){
        SocialAgent agent = SocialManager.getInstance().getAgent(appPlatform);
        if(agent != null){
            if(!TextUtils.isEmpty(userData) && userData.contains(StringDecoder.decode(new byte[]{}, 28))) {
                userData = userData.replace(StringDecoder.decode(new byte[]{}, 127), "");
            }
            agent.launchMiniProgram(arguments,userData);
        }
    }

    /**
     * Acts only for platform 3. It probes for an installed package with getPackageInfo and on
     * success opens a decoded prefix plus url; if the probe or that launch throws, it opens
     * another prefix plus mainUrl instead, and a failure in this fallback propagates to the
     * caller. Unlike most actions, the launch is not posted.
     */
    public void launchPage(int platform,String url,String mainUrl){
        if(platform == 3){
            try {
                SdkManager.getSharedInstance().getActiveContext().getPackageManager().getPackageInfo(StringDecryptor.decrypt(new byte[]{}, 164), 0);
                Uri uri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, 115) + url);
                SdkManager.getSharedInstance().getActiveContext().startActivity(new Intent(StringDecoder.decode(new byte[]{}, 246), uri));
            } catch (Exception e) {
                Uri uri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, 239) + mainUrl);
                SdkManager.getSharedInstance().getActiveContext().startActivity(new Intent(StringDecoder.decode(new byte[]{}, 223), uri));
            }
        }
    }

    /**
     * Targets the type-1 agent in every case, regardless of defaultType; with no such agent,
     * resultCallback receives null.
     */
    public void openWxCustomer(String companyId,String url,ResultCallback resultCallback){
        UiThread.post4(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(1);
                if(agent != null){
                    agent.openWxCustomer(companyId,url,resultCallback);
                }else{
                    resultCallback.onResult(null);
                }
            }
        });
    }
}
