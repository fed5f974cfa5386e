/*
 * On the TaskExecutor, runs fetchConfig for every name registered in ConfigLoader.instances,
 * through that name's loader. It then calls the listener, which must be set before the pass ends.
 */
package app.cache;

import app.ads.limit.ConfigLoader;
import app.task.TaskExecutor;
import app.version.listener.FinishListener;

/** Applies every cached limit config in the background, then tells its listener. */
public class ConfigCache {
    private static final ConfigCache INSTANCE = new ConfigCache();
    private FinishListener listener;

    public static ConfigCache getInstance() {
        return INSTANCE;
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (String name : ConfigLoader.instances.keySet()) {
                    ConfigLoader.lookup(name).fetchConfig(name);
                }
                // The listener is read only when the loop is done, so one set after start but
                // before the end is still told.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }
}
