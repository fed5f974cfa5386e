/*
 * Base class for configured modules that EventManager.loadModule initializes with the Application.
 */
package app.events;

import android.app.Application;

public abstract class ModuleInit {
    public abstract boolean init(Application application);
}
