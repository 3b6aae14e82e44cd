// Stand-in for the outside network SDK's holder of the Cronet adapter.
package app.main;

public final class CronetDependManager {
    private static final CronetDependManager INSTANCE = new CronetDependManager();
    private volatile CronetDepend adapter;

    public static CronetDependManager getInstance() {
        return INSTANCE;
    }

    public void setAdapter(CronetDepend adapter) {
        this.adapter = adapter;
    }

    public CronetDepend getAdapter() {
        return adapter;
    }
}
