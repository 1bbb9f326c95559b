// Stands in for JCore's collection switches (JiGuang SDK, not served): one switch per data code, on unless
// switched off; a code switched off is neither read nor collected, and none is collected without JCore's
// collection consent (JCollectionAuth).
package cn.jiguang.collect;

import cn.jiguang.api.utils.JCollectionAuth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CollectControl {

    private static final CollectControl INSTANCE = new CollectControl();

    private final Map<Integer, Boolean> switches = new ConcurrentHashMap<>();

    public static CollectControl getInstance() { return INSTANCE; }

    public void setEnabled(int code, boolean enabled) { switches.put(code, enabled); }

    public boolean isEnabled(int code) {
        Boolean on = switches.get(code);
        return on == null || on;
    }

    public boolean canCollect(int code) { return isEnabled(code) && JCollectionAuth.getAuth(null); }
}
