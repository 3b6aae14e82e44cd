/*
 * Singleton holding one object per class, keyed by canonical class name: put stores it and get
 * returns it cast to the requested type.
 */
package app.main;

import java.util.HashMap;
import java.util.Map;

public class InstanceCache{
   private final Map<String,Object> cache = new HashMap<>();
   private static InstanceCache instance;

   private InstanceCache() {
   }

   public static InstanceCache getInstance() {
      if (instance == null) {
         synchronized (InstanceCache.class) {
            if (instance == null) instance = new InstanceCache();
         }
      }
      return instance;
   }

   @SuppressWarnings("unchecked")
   public <T> T  get(Class<T> clazz) {
      // Classes without a canonical name, such as anonymous ones, all map to the null key and so
      // share one entry; a miss returns null.
      Object ret = cache.get(clazz.getCanonicalName());
      if (null != ret)  return  (T)ret;
      cache.put(clazz.getCanonicalName(),ret);
      return  (T)ret;
   }

   public <T> void put(Class<T> clazz,Object obj)
   {
      cache.put(clazz.getCanonicalName(),obj);
   }
}
