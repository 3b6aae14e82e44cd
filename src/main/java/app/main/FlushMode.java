/*
 * Source-only annotation holding two int flush modes, immediate and deferred.
 */
package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 刷新模式注解
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FlushMode {
    int MODE_IMMEDIATE = 1;

    int MODE_DEFERRED = 2;
}
