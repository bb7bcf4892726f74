/*
 * Page-mode enum whose constants each hold one shared, mutable page number, defaulting to zero.
 */
package com.lanvevio.ientitybase.eventbus;

public enum PageEvent {
    VIEW,
    EDIT,
    SELECT_ALL,
    DELETE;

    private int mPage;

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        this.mPage = page;
    }
}
