package com.lorlalin.fontli.models.deeptype;

import java.util.Map;

/**
 * Caches strings, used for style image paths.
 */

public class StringCache {
  private static StringCache instance;
  private Map<String, String> map;

  /**
   * Lazily created process-wide instance.
   */
  public static StringCache getInstance() {
    if (instance == null) {
      instance = new StringCache();
    }
    return instance;
  }

  public void setMap(Map<String, String> map) {
    this.map = map;
  }

  /**
   * Retrieves a string from the cache.
   * @param key to get value for
   * @return value of string
   */
  public String lookup(String key) {
    // Before setMap is called every lookup returns null.
    if (map == null) {
      return null;
    }
    return map.get(key);
  }
}
