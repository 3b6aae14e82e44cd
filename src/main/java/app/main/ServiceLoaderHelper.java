package app.main;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * java.util.ServiceLoader discovery with one shared instance per implementation class, so every
 * lookup of a service gets the same (initialised) object.
 */
public final class ServiceLoaderHelper {
    private static final ConcurrentHashMap<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private ServiceLoaderHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Iterator<T> load(Class<T> service) {
        List<T> result = new ArrayList<>();
        // The service's own class loader is used to find providers.
        for (T found : ServiceLoader.load(service, service.getClassLoader())) {
            // The first instance of each class is kept. A fresh object from a later load is
            // dropped, and the shared one is returned.
            Object shared = INSTANCES.putIfAbsent(found.getClass(), found);
            result.add(shared == null ? found : (T) shared);
        }
        return result.iterator();
    }

    /** Every service instance loaded so far. */
    public static Iterable<Object> loadAll(ClassLoader classLoader) {
        // A snapshot copy: later loads do not change the returned list.
        return new ArrayList<>(INSTANCES.values());
    }
}
