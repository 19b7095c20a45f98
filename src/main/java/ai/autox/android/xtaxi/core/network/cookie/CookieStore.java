package ai.autox.android.xtaxi.core.network.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
  /**
   * Save {@code cookie} to the list of cookies from {@code uri}
   */
  void add(HttpUrl uri, Cookie cookie);

  /**
   * Saves each cookie in the list under uri, as the single-cookie add does for one.
   */
  void add(HttpUrl uri, List<Cookie> cookies);

  /**
   * Get all cookies from {@code uri}
   */
  List<Cookie> get(HttpUrl uri);

  /**
   * Remove cookie {@code cookie} from the list of cookies from {@code uri}
   */
  boolean remove(HttpUrl uri, Cookie cookie);

  /**
   * Remove all cookies from the cookie store
   */
  boolean removeAll();
}
