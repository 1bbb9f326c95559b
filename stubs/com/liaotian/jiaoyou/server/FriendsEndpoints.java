/*
 * Part of the app's server stand-in (AppServer): the friends lists and the match page. Each list answers
 * what is stored in it; the female panels are stored per user (none stored: an empty answer, no panels).
 */
package com.liaotian.jiaoyou.server;

import com.zenlemex.chatapp.friends.model.FemalePanels;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;
import com.zenlemex.chatapp.friends.model.VideoDateBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FriendsEndpoints {
    public final List<FriendsUserBean> recommend = new CopyOnWriteArrayList<>();
    public final List<FriendsUserBean> vip = new CopyOnWriteArrayList<>();
    public final List<FriendsUserBean> friends = new CopyOnWriteArrayList<>();
    public final List<RecommendUserBean> recommendUsers = new CopyOnWriteArrayList<>();
    public final List<VideoDateBean> videoDate = new CopyOnWriteArrayList<>();
    /** uid -> the panels that user sees. */
    public final Map<String, FemalePanels> femalePanels = new ConcurrentHashMap<>();

    void register(AppServer server) {
        server.on("/friends/recommend", r -> recommend)
                .on("/friends/vip", r -> vip)
                .on("/friends/list", r -> friends)
                .on("/friends/recommendUsers", r -> recommendUsers)
                .on("/match/videoDate", r -> videoDate)
                .on("/match/femalePanels", r -> {
                    FemalePanels panels = femalePanels.get(String.valueOf(r.param("uid")));
                    return panels != null ? panels : new FemalePanels();
                });
    }
}
