package com.lanvevio.ientitybase.eventbus;

/**
 * Follow (ADD) or unfollow (DELETE) of an up master. The user id and avatar are stored on the
 * shared constant, so the last set wins for every user of it.
 */
public enum UpMasterEvent {
    ADD,
    DELETE;

    private String userId;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    /**
     * Returns this for chaining.
     */
    public UpMasterEvent setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns this for chaining.
     */
    public UpMasterEvent setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }
}
