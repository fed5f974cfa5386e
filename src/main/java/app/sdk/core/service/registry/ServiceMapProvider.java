package app.sdk.core.service.registry;

import android.util.SparseArray;

import java.util.HashMap;

/** Gives the service implementations, keyed by the service interface they serve. */
public interface ServiceMapProvider {
    HashMap<Class, SparseArray<Object>> getServices();
}
