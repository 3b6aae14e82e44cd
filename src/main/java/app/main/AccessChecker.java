package app.main;

/**
 * A chain link that lets a call on only when check passes.
 */
public abstract class AccessChecker<T> implements ChainHandler<T> {

  protected abstract boolean check(T api, AccessInfo info);

  @Override
  public boolean handle(T request, AccessInfo accessInfo, HandlerChain<T> handlerChain) {
    // Short-circuits: a failed check stops the chain, and the later links never run.
    return check(request, accessInfo) && handlerChain.proceed(request, accessInfo);
  }
}
