package com.zenlemex.chatapp.friends.model;

/** One item of a statistics tab: its value coloured by level (1, 2, 3), its name and explanation. */
public class StatisticsItem {
    public String value;
    /**
     * One of 1, 2 or 3; Gson leaves it 0 when the server sends none.
     */
    public int level;
    public String name;
    public String tips;
}
