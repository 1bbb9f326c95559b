// Stands in for JCore's cache key (JiGuang SDK, not served): the name a device value is cached under,
// and the value to cache with it.
package cn.jiguang.cache;

public final class CacheKey {

    final String name;
    String value;

    private CacheKey(String name) { this.name = name; }

    public static CacheKey model() { return new CacheKey("model"); }

    public static CacheKey manufacturer() { return new CacheKey("manufacturer"); }

    public static CacheKey sdkVersion() { return new CacheKey("sdk_version"); }

    public static CacheKey deviceIdentifier() { return new CacheKey("device_identifier"); }

    /** The value {@link CacheStore#put} writes under this key. */
    public CacheKey set(String value) {
        this.value = value;
        return this;
    }
}
