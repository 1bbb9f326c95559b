package com.zenlemex.login.model;

/** A tab of the moments page: its title and the id the server lists it by. */
public class MomentTabModel {
    public String name;
    public String id;

    /**
     * Neither value is checked; null is stored as given.
     */
    public MomentTabModel(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
