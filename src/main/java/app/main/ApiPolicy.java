/*
 * Abstract access policy whose subclasses decide whether a key is public or is allowed a named
 * privilege; entries is a concurrent map for subclasses to use.
 */
package app.main;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ApiPolicy<T, B> {

    protected Map<T, B> entries;

    public ApiPolicy() {
        super();
        this.entries = new ConcurrentHashMap<>();
    }


    public abstract boolean isPublic(T key);

    public abstract boolean isProtected(T key, String privilege);
}
