package app.main;

/**
 * Wraps a provider so that its service is created once, on first use, and shared afterwards.
 */
public final class SynchronizedService<T> implements ServiceProvider<T> {
    private final ServiceProvider<T> provider;
    private T instance;

    public SynchronizedService(ServiceProvider<T> provider) {
        this.provider = provider;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. A null from the
     * provider is not cached, so the provider is asked again on the next call.
     */
    @Override
    public synchronized T get() {
        if (instance == null) {
            instance = provider.get();
        }
        return instance;
    }
}
