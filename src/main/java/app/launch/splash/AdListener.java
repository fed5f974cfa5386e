/*
 * Declares one large callback contract with no default or static methods, so any implementer must
 * supply a body for every member. The members fall into plain getters and setters, positional
 * report methods that take long runs of same-typed arguments, lifecycle hooks keyed by a
 * LifecycleOwner, and void requests whose results can only come back through an SdkCallbacks
 * callback. Several report methods differ from a sibling by a single argument, and the comments
 * below mark these pairs so callers pick the right variant.
 */
package app.launch.splash;

import android.content.Context;
import android.view.MotionEvent;

import androidx.lifecycle.LifecycleOwner;

import app.launch.core.model.Payload;
import app.version.listener.IconAgent;

import java.io.BufferedInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface AdListener {
    /**
     * Takes thirteen positional arguments, eight Strings and five ints, so swapping two of the
     * same type still compiles and callers must keep the declared order. submitRecordWithParams
     * takes the same list with a HashMap in place of tag.
     */
    void submitRecord(int code, String name, String type, String title, String desc, int x, int y, int width,
            int height, String tag, String data, String extra, String source);

    String getText();

    void applyText(String text);

    void setState(boolean enabled, String message);

    void sendEvent(String name, String type, String key, String value, String extra, int code);

    void setMode(int mode);

    void trackEvent(String name, String type, String key, String value);

    void setItemScale(String key, int index, float scale);

    String queryValue(String key);

    void postMessage(String message);

    /**
     * Price is an int here, while reportPayment and reportPurchase take doubles, so a fractional
     * price must be converted before it can be passed. submitItem is this same list without the
     * trailing data argument.
     */
    void submitOrder(String id, int count, String name, String desc, int price, String currency, String extra,
            String tag, String data);

    void setSize(int width, int height);

    void refresh();

    String getTextById(int id);

    void reset();

    String getLabel();

    void clear();

    String lookup(String key);

    /**
     * The list's element type is the raw Map, so entries carry no key or value types and callers
     * get no compile-time checks on them.
     */
    Object invoke(String name, List<Map> args);

    /**
     * The parameter is typed as HashMap rather than Map, so a caller holding another Map
     * implementation must copy it into a HashMap first. The other HashMap parameters in this
     * interface carry the same requirement.
     */
    void logEvent(String name, HashMap<String, String> params, int value);

    void updateEntry(String key, int index, String value);

    void setLevel(int level);

    String readValue(String key, String defaultValue);

    void show();

    void hide();

    void start();

    void open(String target);

    void reportPayment(String id, int count, double amount, int type);

    void setUser(String user);

    String getTitle();

    void stop();

    String getSummary();

    String getValue();

    boolean isReady();

    void setStep(int step);

    void putValue(String key, String value);

    void setRange(int start, int end);

    void setPosition(int x, int y);

    void sendMessage(String target, String message);

    boolean contains(String key);

    /**
     * Coordinates are doubles here but ints in setPosition and setOrigin, so fractional positions
     * can be passed only through this method.
     */
    void updateCoordinates(double x, double y, int mode);

    boolean isEnabled(int id);

    /**
     * Returns void, so any result reaches the caller only through the ResultCallback. requestById,
     * fetchById and loadById follow the same pattern.
     */
    void request(String name, String params, SdkCallbacks.ResultCallback callback);

    void showMessage(String message);

    void logEventById(int id, HashMap<String, String> params);

    void requestById(int id, SdkCallbacks.ResultCallback callback);

    void setTextById(int id, String text);

    void setCount(int count);

    void setName(String name);

    void reportError(String type, String message, String detail);

    void setProgress(String key, String label, float progress);

    void pause();

    void setAttribute(String name, String value);

    void resume();

    int getCount();

    String getInfo();

    boolean isActive();

    void setIconAgent(IconAgent agent);

    void cancel();

    boolean isVisible();

    boolean hasKey(String key);

    void setTag(String tag);

    void close();

    String getData();

    void reportPurchase(double price, String currency, int count, double total, int type);

    void setParams(HashMap<String, String> params);

    void release();

    int getLevel();

    void reload();

    void setSource(String source);

    void setType(int type);

    String getDescription();

    void saveValue(String key, String value);

    int getMode();

    int getState();

    void setTitle(String title);

    void setDescription(String description);

    boolean isAvailable(String name);

    String formatRange(int start, int end);

    void destroy();

    void setStateCallback(SdkCallbacks.StateCallback callback);

    String getTag();

    void sendPayload(String type, String key, String value, String extra);

    void setExtra(String extra);

    void setRatio(String key, String label, float ratio);

    void setBounds(String key, int left, int top, int right, int bottom);

    void load(String path);

    String getName();

    void log(String message);

    void setIndex(int index);

    boolean isLoaded();

    boolean isRunning();

    void remove(String key);

    /**
     * Declares the two checked exceptions that java.lang.reflect.Method.invoke throws, so every
     * call site must catch or rethrow IllegalAccessException and InvocationTargetException.
     * checkReflected has the same throws clause.
     */
    String getReflectedValue() throws IllegalAccessException, InvocationTargetException;

    void setEventCallback(SdkCallbacks.EventCallback callback);

    void setKey(String key);

    void updateValue(String key, String value);

    void setPath(String path);

    String combine(String first, String second);

    void restart();

    void setId(String id);

    boolean isFinished();

    void schedule(boolean repeat, long delay);

    void submitItem(String id, int count, String name, String desc, int price, String currency, String extra,
            String tag);

    void putExtra(String key, String value);

    void prepare();

    String getVersion();

    void notifyById(int id, String message);

    void setEnabled(boolean enabled);

    void setProperty(String name, String value);

    void setContent(String content);

    void finish();

    void resize(int width, int height);

    void setStatus(String status);

    void notifyChange(String key, String value);

    String encode(String text);

    void update();

    void storeValue(String key, String value);

    String getStatus();

    void setScale(int index, float scale);

    boolean isValid(String value);

    void initialize();

    void showById(int id, String text);

    void setMessage(String message);

    void setWeight(String key, float weight);

    void resetState();

    void setCategory(String category);

    void reportScore(int id, String name, String type, float score, int rank);

    int getIndex();

    String getUrl();

    void fetchById(int id, SdkCallbacks.ResultCallback callback);

    boolean isConnected();

    void setToken(String token);

    void setAccount(String account);

    void setGroup(String group);

    /**
     * Takes nine positional arguments, six of them Strings, with the ints x and y placed between
     * extra and tag, so the order must be matched exactly.
     */
    void submitInfo(String id, String name, int level, String role, String server, String extra, int x, int y,
            String tag);

    void setItem(String key, int row, int column, String value);

    String getPath();

    int getType();

    void sendWithParams(String name, HashMap<String, String> params);

    void attach(Context context);

    int getWidth();

    void submitParams(HashMap<String, String> params, String name, int code, String type, int value);

    void dismiss();

    /**
     * Takes twelve positional arguments. count, price, type, level and flag are all ints, so
     * transposing any two of them still compiles.
     */
    void submitDetails(String id, int count, String name, int price, String currency, int type, String title,
            String desc, int level, String tag, String extra, int flag);

    void openView();

    void setCode(String code);

    void exit();

    void goBack();

    void putInt(String key, int value);

    void sync();

    void setDelay(int delay);

    void setPlacement(String key, int x, int y, int size);

    void setEntry(String key, int first, int second, String value);

    void loadAll();

    void clearAll();

    void d(String tag, String message);

    /**
     * Unlike View.dispatchTouchEvent, this returns void, so an implementation cannot report
     * whether it consumed the event.
     */
    void dispatchTouchEvent(MotionEvent event);

    String getAppKey();

    String getAppName();

    String getChannel();

    String getImsi();

    String getIp();

    String getLanguage();

    String getOaid();

    boolean isAdReady(String key);

    void next();

    void setCell(int row, int column, String value);

    void setHeader(String name, String value);

    /**
     * Returns the concrete HashMap type, so every implementation must produce a HashMap, and
     * callers may rely on HashMap-specific methods.
     */
    HashMap<String, String> getParams();

    void track(String event);

    void previous();

    void flush();

    void clearCache();

    void setLabel(String label);

    void setLayout(String key, int x, int y, int width, int height, int gravity);

    boolean isEmpty();

    void addItem(String item);

    void setVisible(boolean visible);

    void appendValue(String key, String value);

    /**
     * Takes the concrete BufferedInputStream, so a caller holding a plain InputStream must wrap it
     * first.
     */
    String readStream(BufferedInputStream stream);

    void hideAll();

    void showAll();

    void removeItem(String item);

    int getHeight();

    void stopAll();

    boolean handlePayload(Payload payload);

    void setFlag(boolean flag, String name);

    String getMessage();

    void startAll();

    void pauseAll();

    void resumeAll();

    void replaceValue(String oldValue, String newValue);

    void setDebug(boolean debug);

    void putFlag(String key, String value, boolean flag);

    void setLink(String link);

    void notifyReady();

    void notifyText(String text);

    void reconnect();

    void setPrefix(String prefix);

    void setMeta(String key, String value);

    void invalidate();

    void putAll(HashMap<String, String> values);

    void setOffset(String key, int x, int y, int z);

    void setSuffix(String suffix);

    int getInt(String key);

    String getKey();

    void setValue(String value);

    /**
     * submitParamsById takes this same list with a HashMap in place of currency.
     */
    void submitEntry(int id, String name, int count, int price, int type, String currency, String title,
            String extra);

    long getTime();

    String getId();

    void setNote(String note);

    void detach();

    void setHint(String hint);

    String getHint();

    void setIndexedText(int index, String text, int flags);

    void print(String text);

    void run();

    void setOption(String name, String value);

    String format(String pattern, String value);

    void cleanup();

    void loadById(int id, SdkCallbacks.ResultCallback callback);

    String getToken();

    void setRecord(int id, int type, int value, String extra);

    void putEntry(String group, String key, String value, String extra);

    void enable();

    void setSession(String session);

    void setLimit(int limit);

    void disable();

    void setAction(String action);

    void setExtras(HashMap<String, String> extras);

    void setTarget(String target);

    void confirm();

    boolean checkReflected() throws IllegalAccessException, InvocationTargetException;

    void retry();

    void reportItem(String id, String name, String type, float price, String currency, String title, String extra);

    String formatById(int id, String text);

    int getSize();

    void halt();

    /**
     * These six hooks share names and parameter types with androidx DefaultLifecycleObserver, but
     * the interface does not extend it. A Lifecycle therefore calls them only if the
     * implementation also implements that observer interface; otherwise they must be called by
     * hand.
     */
    void onCreate(LifecycleOwner owner);

    void onDestroy(LifecycleOwner owner);

    void onPause(LifecycleOwner owner);

    void onResume(LifecycleOwner owner);

    void onStart(LifecycleOwner owner);

    void onStop(LifecycleOwner owner);

    void setStyle(String style);

    void notifyDone();

    /**
     * The argument positions match submitRecord; only the tenth argument changes from the String
     * tag to a HashMap.
     */
    void submitRecordWithParams(int code, String name, String type, String title, String desc, int x, int y,
            int width, int height, HashMap<String, String> params, String data, String extra, String source);

    boolean exists(String name);

    void notifyFailed();

    void setError(String error);

    void submitFields(String id, String name, String type, String value, String extra);

    void suspend();

    void wake();

    void setAuto(boolean enabled);

    String getResult();

    String getContent();

    String translate(String text);

    String getCode();

    void submitParamsById(int id, String name, int count, int price, int type, HashMap<String, String> params,
            String title, String extra);

    String getCategory();

    void setMapping(String from, String to);

    void reportPair(String key, String value);

    void setStage(String stage);

    void setLimits(int min, int max);

    void setOrigin(int x, int y);

    void setScene(String scene);

    void setTopic(String topic);

    void setSubject(String subject);

    void begin();

    void setReferrer(String referrer);

    String getStage();

    void setTimeout(long timeout);

    void end();

    int getStep();

    void abort();

    int getLimit();

    void putNested(String group, String key, String value);

    void setPage(String page);

    void complete();

    void setScreen(String screen);

    int indexOf(String key);

    void setFlags(int flags);

    void putIndexed(String key, int index, String value);

    /**
     * submitDetailsById is this list plus a trailing data String.
     */
    void submitEvent(int id, int type, String name, String desc, int value, String title, String extra,
            String tag);

    boolean check(String key, int value);

    void setVersion(String version);

    String getScene();

    void reportAmount(String id, int count, double amount);

    String getAction();

    void setField(String field);

    boolean isPaused();

    void setAlias(String name, String alias);

    String getAccount();

    void setSlot(int id, int x, int y, String value);

    void setItemWeight(String key, int index, float weight);

    void setUri(String uri);

    void reportValue(String key, int type, double value);

    boolean isInitialized();

    void updateProperty(String name, String value);

    String decode(String text);

    void tick();

    String getNameById(int id);

    String normalize(String text);

    void setAmount(double amount, int type);

    String getSession();

    void shutdown();

    void putRecord(String table, String key, String value, String extra);

    void setFilter(String filter);

    void notifyStart();

    void setKeyword(String keyword);

    String resolve(String key);

    String convert(String text);

    void setItemValue(String key, int index, float value);

    boolean isSupported();

    void submitDetailsById(int id, int type, String name, String desc, int value, String title, String extra,
            String tag, String data);

    void setInput(String input);
}
