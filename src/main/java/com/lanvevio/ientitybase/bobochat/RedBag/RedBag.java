/*
 * Wraps one red-bag entity with a local obtained flag, and uses the entity's target type to decide
 * whether the bag is kept, announced or broadcast for the current user. Identity is the packet id
 * alone, so a List or hash collection treats two wrappers with the same id as one bag even when
 * their amounts differ. The manager relies on this to find a stored bag and merge a newer state
 * into it.
 */
package com.lanvevio.ientitybase.bobochat.RedBag;

public class RedBag {

    /**
     * The manager swaps this field in place when a newer state of the same packet arrives, so
     * holders of the wrapper see the update.
     */
    public RedBagEnity enity = new RedBagEnity();

    private boolean obtained = false;

    public RedBag(RedBagEnity enity) {
        this.enity = enity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RedBag info = (RedBag) o;

        if (enity.getPacket_id() != (info.enity.getPacket_id())) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return enity.getPacket_id();
    }

    /**
     * All-rooms bags match any room, and room and person bags match when to_id equals roomId;
     * userId is not read, and unknown types give false.
     */
    private boolean isToCurrentRoomOrId(String roomId, String userId) {
        switch (enity.getTo_type()) {
            case RedBagManger.TYPE_TO_ALL_ROOMS:
                return true;
            case RedBagManger.TYPE_TO_SOMEROOM:
            case RedBagManger.TYPE_TO_SOMEONE:
                if (enity.getTo_id().equals(roomId)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Person bags and unknown types give false; a room bag gives true only when to_id differs from
     * userId, e.g. to_id "r1" and user "u1" gives true.
     */
    public boolean needToBroadcast(String userId) {
        switch (enity.getTo_type()) {
            case RedBagManger.TYPE_TO_ALL_ROOMS:
                return true;
            case RedBagManger.TYPE_TO_SOMEROOM:
                if (!enity.getTo_id().equals(userId)) return true;
                break;
            case RedBagManger.TYPE_TO_SOMEONE:
                return false;
        }
        return false;
    }

    /**
     * Once setObtained has run this stays false, so a bag is announced only until this user claims
     * it.
     */
    public boolean needToInform(String roomId, String userId) {
        if (enity == null || isObatained()) {
            return false;
        }
        if (isToCurrentRoomOrId(roomId, userId)) {
            return true;
        }
        return false;
    }

    /**
     * Only person bags are filtered. The user id must equal one entry of the comma-separated to_user
     * list, so a null or empty list rejects every user.
     */
    public boolean isRegistalbe(String userid) {
        switch (enity.getTo_type()) {
            case RedBagManger.TYPE_TO_SOMEONE:
                if (enity.getTo_user() == null || !RedBagManger.isRecipient(enity.getTo_user(), userid)) {
                    return false;
                }
                break;
        }
        return true;
    }


    public boolean isObatained() {
        return obtained;
    }

    public void setObtained() {
        this.obtained = true;
    }
}
