/*
 * Delivers a result identified by a string key together with a raw HashMap of data.
 */
package app.main;

import java.util.HashMap;

public interface DataCallback {
    void onResult(String key, HashMap data);
}
