/*
 * Runs handlers in the order they were added: each proceed call hands the request to the next
 * handler, which returns its own answer or calls proceed again. Past the last handler the chain
 * returns defaultResult, which the no-argument constructor sets to false.
 */
package app.main;

import java.util.ArrayList;
import java.util.List;

public class HandlerChain<T> {
    private static final boolean DEBUG = false;
    private List<ChainHandler> handlers;
    /**
     * Position shared across calls; reset it before running another request, or proceed starts
     * where the last run stopped.
     */
    private int index;
    private final boolean defaultResult;

    public void reset() {
        this.index = 0;
    }

    public HandlerChain() {
        this.defaultResult = false;
        this.handlers = new ArrayList<>();
        this.index = 0;
    }

    public HandlerChain(boolean defaultResult) {
        this.defaultResult = defaultResult;
        this.handlers = new ArrayList<>();
        this.index = 0;
    }

    public HandlerChain addHandler(ChainHandler handler) {
        this.handlers.add(handler);
        return this;
    }

    public boolean proceed(T request, AccessInfo accessInfo) {
        // 所有处理器都已走完，返回默认结果
        if (index == handlers.size()) {
            return defaultResult;
        }
        return handlers.get(index++).handle(request, accessInfo, this);
    }

}
