/*
 * Static helpers that each build one platform object (resources loader, profiling trigger builder,
 * close guard, class loader) or perform a single cache lookup.
 */
package com.google.android.gms.common.util;

import android.content.res.loader.ResourcesLoader;
import android.os.ProfilingTrigger;
import android.util.CloseGuard;

import dalvik.system.DelegateLastClassLoader;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final class zzc$$ExternalSyntheticApiModelOutline0 {
    public static ResourcesLoader m() {
        return new ResourcesLoader();
    }

    /**
     * The int goes unchanged to the builder as its trigger type.
     */
    public static ProfilingTrigger.Builder m(int i) {
        return new ProfilingTrigger.Builder(i);
    }

    public static CloseGuard m_2() {
        return new CloseGuard();
    }

    /**
     * The loader searches its own dex path before delegating to the given parent.
     */
    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    /**
     * Returns the cache's result for cls as a plain Object.
     */
    public static Object m(ClassValueCtorCache$cache$1 classValueCtorCache$cache$1, Class cls) {
        return classValueCtorCache$cache$1.get(cls);
    }

    public static void m_3() {}

    public static void m$1() {}
}
