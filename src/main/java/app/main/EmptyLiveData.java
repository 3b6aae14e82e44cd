/*
 * LiveData that posts a single null when created, so observers receive null once and nothing more.
 */
package app.main;

import android.arch.lifecycle.LiveData;

/**
 *  仅提供一次空数据
 *
 */
public class EmptyLiveData extends LiveData {

private EmptyLiveData(){
    super();
    postValue(null);
}
    public static<T> LiveData<T> create() {
        return new EmptyLiveData();
    }
}
