package com.gj.basemodule.model;

/** A tab of a home page: its title and the id the server knows it by. */
public class HomeTabEntity {
    /**
     * Both fields are final, so a changed tab needs a new object.
     */
    public final String name;
    public final String id;

    public HomeTabEntity(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
