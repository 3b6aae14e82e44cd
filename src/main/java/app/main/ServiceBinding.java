/*
 * Registers a provider for a service class in the manager's bindings, keeping providers per class
 * in an insertion-ordered synchronized set, and can swap the provider for a SynchronizedService
 * wrapper.
 */
package app.main;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ServiceBinding<T> {

  ServiceManager serviceManager;
  Class<T>  serviceClass;
  ServiceProvider<T> service;

  public ServiceBinding(ServiceManager serviceManager, Class<T> serviceClass, ServiceProvider<T> service) {
    this.serviceManager = serviceManager;
    this.serviceClass = serviceClass;
    this.service = service;

    if(serviceManager.bindings.get(serviceClass) == null){
	  Set<ServiceProvider<?>> set = Collections.synchronizedSet(new LinkedHashSet<>());
	  set.add(service);
	  serviceManager.bindings.put(serviceClass, set);
	}else{
	  // Set semantics drop a provider already registered for this class.
	  serviceManager.bindings.get(serviceClass).add(service);
	}
  }

  public ServiceBinding<T> wrapService(){
	  Set<ServiceProvider<?>> providers = serviceManager.bindings.get(serviceClass);
  	  // Repeated calls wrap only once; the wrapper is re-added, so it moves to the end of the
  	  // set's order.
  	  if(!(service instanceof SynchronizedService)){
  	  	providers.remove(service);
  	  	service = new SynchronizedService<T>(service);
  	  	providers.add(service);
  	  }
  	  return this;
  }
}
