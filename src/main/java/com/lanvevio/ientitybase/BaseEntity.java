package com.lanvevio.ientitybase;

/**
 * Common base of the list row entities. Subclasses may keep their own id and override both
 * accessors. The field is transient so that a subclass's own JSON "id" field does not clash
 * with it when Gson parses the subclass.
 */
public class BaseEntity {
    private transient int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
