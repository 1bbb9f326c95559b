/*
 * Supplies device attributes (model, manufacturer, platform API level and a device identifier)
 * through a three-level lookup: the in-memory field, then CacheStore, then a fresh read from Build
 * or DeviceIdentifierReader. Every getter first asks CollectControl whether its item is enabled
 * and returns an empty string when it is not, even if a value is already held. A freshly read
 * value is written back to both the field and the cache, so later calls stop at the first level.
 * setSdkVersion shares the sdkVersion field and cache entry with getSdkVersion.
 */
package cn.jiguang.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.cache.CacheKey;
import cn.jiguang.cache.CacheStore;
import cn.jiguang.collect.CollectControl;
import cn.jiguang.identifier.DeviceIdentifierReader;

import java.util.Locale;

/**
 * 设备信息，如：设备型号、制造商、SDK版本、设备标识等
 */
public class DeviceInfo {

    private static DeviceInfo defaultInstance = new DeviceInfo();

    /**
     * 设备信息单例类
     */
    private static final class Holder {
        /**
         * Holder is initialized by the JVM only when getInstance first touches it, so the instance
         * is created lazily.
         */
        private static final DeviceInfo INSTANCE = new DeviceInfo();
    }

    private DeviceInfo() {
    }

    /**
     * 获取设备信息单例类
     *
     * @return 设备信息单例类实例对象
     */
    public static DeviceInfo getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 设备型号信息
     */
    private String model;

    /**
     * 设备制造商信息
     */
    private String manufacturer;

    /**
     * 手机SDK版本信息
     */
    private String sdkVersion;

    /**
     * 设备标识信息
     */
    private String deviceIdentifier;

    /**
     * 获取设备型号信息
     * 首先读取成员变量，为空则读取本地缓存，仍为空且允许采集时重新获取设备型号。
     * 开关关闭时返回空字符串。
     *
     * @param context 上下文
     * @return 设备型号信息，如：WAS-AL00
     */
    public String getModel(Context context) {
        // There are two gates. isEnabled decides whether any value, including a stored one, is
        // returned. canCollect only decides whether a missing value may be read fresh. For
        // example, if the item is enabled, collection is not allowed and the cache is empty, the
        // result is "".
        if (CollectControl.getInstance().isEnabled(2009)) {
            if (!TextUtils.isEmpty(model)) {
                return model;
            }
            // This overwrites the field with whatever the cache holds. If that is null or empty,
            // the method falls through to a fresh read.
            model = CacheStore.get(context, CacheKey.model());
            if (!TextUtils.isEmpty(model)) {
                return model;
            }
            if (CollectControl.getInstance().canCollect(2009)) {
                model = String.format(Locale.ENGLISH, Build.MODEL);
                // Persisting the value lets a new DeviceInfo lifetime reuse it from the cache
                // instead of Build.
                CacheStore.put(context, new CacheKey[]{CacheKey.model().set(model)});
                return model;
            }
        }
        // This is reached when the item is disabled, or when nothing is stored and collection is
        // not allowed.
        return "";
    }

    /**
     * 设置手机SDK版本信息
     *
     * @param context 上下文对象实例
     * @param value   SDK版本
     */
    public void setSdkVersion(Context context, String value) {
        // No switch is checked here. The value goes straight into the field and the cache, and
        // getSdkVersion returns it from then on while item 2011 is enabled.
        sdkVersion = value;
        CacheStore.put(context, new CacheKey[]{CacheKey.sdkVersion().set(sdkVersion)});
    }

    /**
     * 获取设备制造商信息
     * 首先读取成员变量，为空则读取本地缓存，仍为空且允许采集时重新获取设备制造商。
     * 开关关闭时返回空字符串。
     *
     * @param context 上下文
     * @return 设备制造商信息，如：Huawei
     */
    public String getManufacturer(Context context) {
        if (CollectControl.getInstance().isEnabled(2008)) {
            if (!TextUtils.isEmpty(manufacturer)) {
                return manufacturer;
            }
            manufacturer = CacheStore.get(context, CacheKey.manufacturer());
            if (!TextUtils.isEmpty(manufacturer)) {
                return manufacturer;
            }

            if (CollectControl.getInstance().canCollect(2008)) {
                manufacturer = String.format(Locale.ENGLISH, Build.MANUFACTURER);
                CacheStore.put(context, new CacheKey[]{CacheKey.manufacturer().set(manufacturer)});
                return manufacturer;
            }
        }
        return "";
    }

    /**
     * 获取手机SDK版本信息
     * 首先读取成员变量，为空则读取本地缓存，仍为空且允许采集时重新获取手机SDK版本。
     * 开关关闭时返回空字符串。
     *
     * @param context 上下文
     * @return 手机SDK版本信息，如：22
     */
    public String getSdkVersion(Context context) {
        if (CollectControl.getInstance().isEnabled(2011)) {
            if (!TextUtils.isEmpty(sdkVersion)) {
                return sdkVersion;
            }
            sdkVersion = CacheStore.get(context, CacheKey.sdkVersion());
            if (!TextUtils.isEmpty(sdkVersion)) {
                return sdkVersion;
            }
            if (CollectControl.getInstance().canCollect(2011)) {
                // The API level is stored as decimal text, for example 22 becomes "22".
                sdkVersion = Integer.toString(Build.VERSION.SDK_INT);
                CacheStore.put(context, new CacheKey[]{CacheKey.sdkVersion().set(sdkVersion)});
                return sdkVersion;
            }
        }
        return "";
    }

    /**
     * 获取设备标识信息
     * 首先读取成员变量，为空则读取本地缓存，仍为空且允许采集时重新获取设备标识。
     * 开关关闭时返回空字符串。
     *
     * @param context 上下文
     * @return 设备标识信息
     */
    public String getDeviceIdentifier(Context context) {
        if (CollectControl.getInstance().isEnabled(1019)) {
            if (!TextUtils.isEmpty(deviceIdentifier)) {
                return deviceIdentifier;
            }
            deviceIdentifier = CacheStore.get(context, CacheKey.deviceIdentifier());
            if (!TextUtils.isEmpty(deviceIdentifier)) {
                return deviceIdentifier;
            }
            if (CollectControl.getInstance().canCollect(1019)) {
                // Whatever the reader returns is cached. If that is empty, the next call finds
                // nothing usable and retries the cache and then the reader.
                deviceIdentifier = DeviceIdentifierReader.read(context);
                CacheStore.put(context, new CacheKey[]{CacheKey.deviceIdentifier().set(deviceIdentifier)});
                return deviceIdentifier;
            }
        }
        return "";
    }

}
