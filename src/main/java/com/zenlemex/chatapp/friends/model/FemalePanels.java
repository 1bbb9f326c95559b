package com.zenlemex.chatapp.friends.model;

import java.util.ArrayList;

/** The match page's panels for a female user: statistics, task guide, safety warnings; none for others. */
public class FemalePanels {
    public Statistics statistics;
    public Guide guide;
    public ArrayList<String> warnings;
}
