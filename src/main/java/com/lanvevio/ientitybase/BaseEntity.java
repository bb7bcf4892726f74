package com.lanvevio.ientitybase;

/**
 * Common base of the list row entities. Subclasses may keep their own id and override both
 * accessors.
 */
public class BaseEntity {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
