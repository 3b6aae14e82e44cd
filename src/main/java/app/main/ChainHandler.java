/*
 * One step of a HandlerChain; it decides the result or calls proceed on the chain.
 */
package app.main;

public interface ChainHandler<T> {
    boolean handle(T request, AccessInfo accessInfo, HandlerChain<T> handlerChain);
}
