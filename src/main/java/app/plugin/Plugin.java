/*
 * Base type for plugins the manager creates by class name; flags record which callbacks ran.
 */
package app.plugin;

import android.content.Context;

/**
 * 插件父类
 */
public abstract class Plugin {
    public abstract void init(Context context);
    public abstract void reInit(Context context);
    public boolean isExecInit = false;
    public boolean isExecReInit = false;
}
