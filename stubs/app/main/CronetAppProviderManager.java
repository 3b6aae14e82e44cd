// Stand-in for the outside network SDK's holder of the app-info provider.
package app.main;

public final class CronetAppProviderManager {
    private static final CronetAppProviderManager INSTANCE = new CronetAppProviderManager();
    private volatile CronetDepend provider;

    public static CronetAppProviderManager getInstance() {
        return INSTANCE;
    }

    public void setProvider(CronetDepend provider) {
        this.provider = provider;
    }

    public CronetDepend getProvider() {
        return provider;
    }
}
