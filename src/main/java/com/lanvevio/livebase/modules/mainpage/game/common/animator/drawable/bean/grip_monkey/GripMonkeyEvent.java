/*
 * Event codes for the grip monkey game; each constant carries an integer from -1 to 5.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey;

public enum GripMonkeyEvent {

    NONE(-1),
    INIT(0),
    CREATE_MONKEY(1),
    GRIP_MONKEY(2),
    HOOK_ACCELERATE(3),
    HOOK_DECELERATE(4),
    CHANGE_DURING_TIME(5);

    private int event;

    private GripMonkeyEvent(int event){
        this.event = event;
    }

    public int getEvent(){
        return event;
    }

    /**
     * Turns a code back into its constant. Any code outside 0 to 5, including -1, maps to NONE.
     * This method overloads the enum's own valueOf(String).
     */
    public static GripMonkeyEvent valueOf(int event){
        switch (event){
            case 0:
                return INIT;
            case 1:
                return CREATE_MONKEY;
            case 2:
                return GRIP_MONKEY;
            case 3:
                return HOOK_ACCELERATE;
            case 4:
                return HOOK_DECELERATE;
            case 5:
                return CHANGE_DURING_TIME;
            default:
                return NONE;
        }
    }
}
