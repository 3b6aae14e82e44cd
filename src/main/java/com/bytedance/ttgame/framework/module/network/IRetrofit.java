package com.bytedance.ttgame.framework.module.network;

/**
 * A client for one base URL; create gives an implementation of an annotated API interface.
 */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
