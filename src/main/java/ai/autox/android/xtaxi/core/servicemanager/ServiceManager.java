/*
 * Single shared registry that maps service interfaces to implementation objects and shares
 * MutableLiveData by string key. Services are either registered explicitly or created on first
 * lookup through a factory class found by name. A LifeCycleService gets init when added and unInit
 * when removed. A second map holds services tied to a LifecycleOwner and drops them when that
 * owner is destroyed. Live data lives in a DataContainer ViewModel, fetched from a given owner or
 * reached through a weak reference recorded at registration.
 */
package ai.autox.android.xtaxi.core.servicemanager;

import ai.autox.android.xtaxi.core.BuildConfig;
import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.core.apt.LifeCycleService;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ServiceManager {
  private static final String TAG = "ServiceManager";

  // Keyed by interface class; entries stay until unregisterService removes them.
  private final Map<Class, Object> instanceManager = new ConcurrentHashMap<>();
  private final Map<Class, Object> lifeCycleInstanceManager = new ConcurrentHashMap<>();

  //registered owners and their containers, used by the owner-less getLiveData lookups
  private final Map<String, Class<? extends ViewModelStoreOwner>> viewModelStoreOwnerMap = new ConcurrentHashMap<>();
  private final Map<String, WeakReference<DataContainer>> dataContainerMap = new ConcurrentHashMap<>();

  public static final ServiceManager getInstance() {
    return ServiceManager.InstanceHolder.instance;
  }

  // The same instance, for callers that read it as a field.
  public static final ServiceManager instance = getInstance();

  // Returns false for a null argument, a non-interface key, or an implementation not assignable to
  // the key. A new registration replaces any earlier one for the same key without calling unInit
  // on the old object.
  public <T> boolean registerService(Class<T> interfaceCls, T implInstance) {
    if (interfaceCls == null || implInstance == null || !interfaceCls.isInterface()
        || !interfaceCls.isAssignableFrom(implInstance.getClass())) {
      return false;
    }
    instanceManager.put(interfaceCls, implInstance);
    if (implInstance instanceof LifeCycleService) {
      ((LifeCycleService) implInstance).init();
    }
    return true;
  }

  // Returns the removed implementation, or null if there was none. unInit runs only after the
  // entry is gone.
  public <T> T unregisterService(Class<T> interfaceCls) {
    T implInstance = (T) instanceManager.remove(interfaceCls);
    if (implInstance instanceof LifeCycleService) {
      ((LifeCycleService) implInstance).unInit();
    }
    return implInstance;
  }

  // If creation fails, null is returned and nothing is cached, so the next call tries again.
  public <T> T getService(final Class<T> interfaceCls) {
    T implInstance = (T) instanceManager.get(interfaceCls);
    if (implInstance == null) {
      implInstance = createServiceImpl(interfaceCls);
      if (implInstance != null) {
        instanceManager.put(interfaceCls, implInstance);
        if (implInstance instanceof LifeCycleService) {
          ((LifeCycleService) implInstance).init();
        }
      }
    }
    return implInstance;
  }


  // Derives the factory name from the interface, so com.example.Foo loads
  // com.example.Foo_CreateFactory. Any reflection or factory failure is caught and yields null,
  // with a stack trace only in debug builds.
  private <T> T createServiceImpl(Class<T> interfaceCls) {
    String pkgName = "";
    String canonicalName = interfaceCls.getCanonicalName();
    String implName = interfaceCls.getSimpleName();
    int lastIndex = canonicalName.lastIndexOf('.');
    if (lastIndex != -1) {
      pkgName = canonicalName.substring(0, lastIndex);
    }
    T implInstance = null;

    //the generated <Interface>_CreateFactory class lives in the interface's package
    StringBuilder className = new StringBuilder(
        pkgName.length() + implName.length() + 1 + "_CreateFactory".length());
    className.append(pkgName).append('.').append(implName).append("_CreateFactory");

    String targetImplCanonicalName = className.toString();
    try {
      CreateFactoryAbility<T> createFactoryAbility = (CreateFactoryAbility<T>) Class.forName(
          targetImplCanonicalName).newInstance();
      implInstance = createFactoryAbility.createImplInstance();
    } catch (Exception e) {
      if (BuildConfig.DEBUG) {
        e.printStackTrace();
      }
    }
    return implInstance;
  }

  // The lookup ignores the owner, so once any owner has caused creation, later callers share that
  // instance, which is bound to the first owner's lifecycle. With a null owner nothing is created.
  public <T> T getService(final Class<T> interfaceCls, LifecycleOwner lifecycleOwner) {
    T implInstance = (T) lifeCycleInstanceManager.get(interfaceCls);

    if (implInstance == null && lifecycleOwner != null) {
      implInstance = createServiceImpl(interfaceCls);
      if (implInstance != null) {
        lifeCycleInstanceManager.put(interfaceCls, implInstance);
        if (implInstance instanceof LifeCycleService) {
          ((LifeCycleService) implInstance).init();
        }
        // When the creating owner is destroyed, the entry is dropped and unInit runs.
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
          @Override
          public void onDestroy(LifecycleOwner owner) {
            T implInstance = (T) lifeCycleInstanceManager.remove(interfaceCls);
            if (implInstance instanceof LifeCycleService) {
              ((LifeCycleService) implInstance).unInit();
            }
          }
        });
      }
    }

    return implInstance;
  }

  // Only the first registration of a key takes effect while its container is alive and its owner
  // not destroyed. The container is held weakly, so owner-less lookups return null once it is
  // collected.
  public void registerLiveData(String key, ViewModelStoreOwner viewModelStoreOwner) {
    WeakReference<DataContainer> existing = dataContainerMap.get(key);
    if (viewModelStoreOwnerMap.containsKey(key) && existing != null && existing.get() != null) {
      return;
    }
    viewModelStoreOwnerMap.put(key, viewModelStoreOwner.getClass());
    // The provider returns the owner's existing DataContainer, so several keys registered by one
    // owner share one container.
    DataContainer dataContainer = new ViewModelProvider(viewModelStoreOwner).get(
        DataContainer.class);
    WeakReference<DataContainer> reference = new WeakReference<>(dataContainer);
    dataContainerMap.put(key, reference);
    if (viewModelStoreOwner instanceof LifecycleOwner) {
      ((LifecycleOwner) viewModelStoreOwner).getLifecycle().addObserver(new DefaultLifecycleObserver() {
        @Override
        public void onDestroy(LifecycleOwner owner) {
          // The two-argument remove deletes only if this reference is still stored, so a stale
          // owner's destroy leaves a newer registration alone.
          if (dataContainerMap.remove(key, reference)) {
            viewModelStoreOwnerMap.remove(key);
          }
        }
      });
    }
  }

  // Uses the owner's container directly, bypassing the registry; with no owner it returns null.
  public <T> MutableLiveData<T> getLiveData(String key, ViewModelStoreOwner viewModelStoreOwner) {
    if (viewModelStoreOwner != null) {
      DataContainer dataContainer = new ViewModelProvider(viewModelStoreOwner).get(
          DataContainer.class);
      return dataContainer.getLiveData(key);
    }
    return null;
  }

  // If the weak container has been collected, the entry is cleared and null is returned. The key
  // stays in viewModelStoreOwnerMap, but registerLiveData can still take it over, because its skip
  // check also needs a live container.
  public <T> MutableLiveData<T> getLiveData(String key) {
    if (viewModelStoreOwnerMap.containsKey(key)) {
      WeakReference<DataContainer> weakReference = dataContainerMap.get(key);
      DataContainer dataContainer = weakReference == null ? null : weakReference.get();

      if (dataContainer == null) {
        dataContainerMap.remove(key);
        return null;
      }

      return dataContainer.getLiveData(key);
    }

    return null;
  }

  // Does the same lookup as the one-argument form; type only fixes T and is never checked.
  public <T> MutableLiveData<T> getLiveData(String key, Class<T> type) {
    if (viewModelStoreOwnerMap.containsKey(key)) {
      WeakReference<DataContainer> weakReference = dataContainerMap.get(key);
      DataContainer dataContainer = weakReference == null ? null : weakReference.get();

      if (dataContainer == null) {
        dataContainerMap.remove(key);
        return null;
      }

      return dataContainer.getLiveData(key);
    }

    return null;
  }

  private static final class InstanceHolder {
    private static final ServiceManager instance = new ServiceManager();
  }
}
