/*
 * Checks how DeviceInfo reads, collects and caches device values. getModel is expected to return
 * "" while collect switch 2009 is off or collection auth is off. With both on, it returns
 * Build.MODEL and stores it in CacheStore. A cached manufacturer is returned as stored, a
 * generated device identifier is non-empty and cached, and setSdkVersion both returns the value
 * and caches it.
 */
package cn.jiguang.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Build;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.cache.CacheKey;
import cn.jiguang.cache.CacheStore;
import cn.jiguang.collect.CollectControl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void readsCacheCollectsAndCachesBehindSwitches() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfo info = DeviceInfo.getInstance();

        // Both gates are checked one at a time: the switch is turned back on before auth is turned
        // off, so each "" result comes from a single gate.
        CollectControl.getInstance().setEnabled(2009, false);
        assertEquals("", info.getModel(context));
        CollectControl.getInstance().setEnabled(2009, true);
        JCollectionAuth.setAuth(context, false);
        assertEquals("", info.getModel(context));
        JCollectionAuth.setAuth(context, true);
        assertEquals(Build.MODEL, info.getModel(context));
        assertEquals(Build.MODEL, CacheStore.get(context, CacheKey.model()));

        // The value is written straight into the cache, so "Acme" can only come from the cache and
        // not from Build.
        CacheStore.put(context, new CacheKey[]{CacheKey.manufacturer().set("Acme")});
        assertEquals("Acme", info.getManufacturer(context));

        String id = info.getDeviceIdentifier(context);
        assertFalse(id.isEmpty());
        assertEquals(id, CacheStore.get(context, CacheKey.deviceIdentifier()));

        info.setSdkVersion(context, "99");
        assertEquals("99", info.getSdkVersion(context));
        assertEquals("99", CacheStore.get(context, CacheKey.sdkVersion()));
    }
}
