package ai.autox.android.xtaxi.core.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * The LiveData surface that services hand out, with the two additions of
 * NotifyOnceAndSyncLiveData. The methods mirror LiveData's, so a LiveData subclass implements them
 * as it is and Kotlin callers keep the value property.
 */
public interface LiveDataEnhancerAbility<T> {
  T getValue();

  void setValue(T value);

  void postValue(T value);

  void observe(LifecycleOwner owner, Observer<? super T> observer);

  void observeForever(Observer<? super T> observer);

  void removeObserver(Observer<? super T> observer);

  void removeObservers(LifecycleOwner owner);

  /**
   * Observers sharing a tag are told of each value once between them; a new observer with a known
   * tag does not get the value the tag has already seen.
   */
  void observeWithNotifyOnce(LifecycleOwner owner, Observer<? super T> observer, String tag);

  /**
   * The next value set reaches no observer.
   */
  void syncDataAndNoNotify();
}
