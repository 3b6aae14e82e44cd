/*
 * Looks up service implementations by interface, first from providers stored in bindings and
 * otherwise from ServiceLoaderHelper. One instance, created lazily by the holder class, is shared
 * process-wide. bindings is a public concurrent map, and bind itself only constructs a
 * ServiceBinding around this manager.
 */
package com.bytedance.ttgame.framework.module.spi;

import app.main.ServiceBinding;
import app.main.ServiceProvider;
import app.main.ServiceLoaderHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {

    /**
     * Class initialization creates INSTANCE on the first get call, and the JVM guarantees this
     * happens only once even under concurrent access.
     */
    static final class InstanceHolder {
        private static final ServiceManager INSTANCE = new ServiceManager();

        private InstanceHolder() {
        }
    }

    public final ConcurrentHashMap<Class<?>, Set<ServiceProvider<?>>> bindings =
            new ConcurrentHashMap<>();

    /**
     * Calls onRelease on every service loaded from this class's loader that implements
     * IReleasable. Providers in bindings are not consulted.
     */
    public void onRelease() {
        for (Object serviceInstance : ServiceLoaderHelper.loadAll(getClass().getClassLoader())) {
            if (IReleasable.class.isAssignableFrom(serviceInstance.getClass())) {
                ((IReleasable) serviceInstance).onRelease();
            }
        }
    }

    public <T> T getService(Class<T> serviceInterface) {
        return getService(serviceInterface, false);
    }

    public <T> T getService(Class<T> serviceInterface, boolean isDynamic) {
        Set<ServiceProvider<?>> providers = bindings.get(serviceInterface);
        // Uses the first provider in the set's iteration order. isDynamic set to true skips
        // bindings and goes straight to the loader, and the method returns null when the loader
        // yields nothing.
        if (null != providers && !providers.isEmpty() && !isDynamic) {
            return (T) ((ServiceProvider<?>) providers.toArray()[0]).get();
        } else {
            Iterator<T> iterator = ServiceLoaderHelper.load(serviceInterface);
            if (iterator.hasNext()) {
                return iterator.next();
            } else {
                return null;
            }
        }
    }

    public <T> Set<T> getServices(Class<T> serviceInterface) {
        Set<ServiceProvider<?>> providers = bindings.get(serviceInterface);
        // Bound providers take priority over the loader. Either branch returns a new synchronized,
        // insertion-ordered set, so equal instances collapse into one entry.
        if (null != providers && !providers.isEmpty()) {
            Set<T> result = Collections.synchronizedSet(new LinkedHashSet<>());
            for (ServiceProvider<?> provider : providers) {
                result.add((T) provider.get());
            }
            return result;
        } else {
            Iterator<T> iterator = ServiceLoaderHelper.load(serviceInterface);
            Set<T> result = Collections.synchronizedSet(new LinkedHashSet<>());
            while (iterator.hasNext()) {
                result.add(iterator.next());
            }
            return result;
        }
    }

    public <T> ServiceBinding bind(Class<T> serviceInterface, ServiceProvider<T> provider) {
        return new ServiceBinding<T>(this, serviceInterface, provider);
    }

    private ServiceManager() {
    }

    public static ServiceManager get() {
        return ServiceManager.InstanceHolder.INSTANCE;
    }


}
