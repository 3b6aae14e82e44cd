/*
 * Implementers receive a single callback, onRelease, with no arguments or result.
 */
package com.bytedance.ttgame.framework.module.spi;

public interface IReleasable {
    void onRelease();
}
