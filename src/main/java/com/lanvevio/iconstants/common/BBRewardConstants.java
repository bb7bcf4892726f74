/*
 * String keys for reward data: the reward type, the paid amount, the master id and avatar, and the
 * movie id.
 */
package com.lanvevio.iconstants.common;

public class BBRewardConstants {
    /**
     * 打赏类型的key
     */
    public static final String REWARD_TYPE = "type";

    /**
     * 打赏成功的intent
     */
    public static final String ARGS_PAY_MONEY = "pay_money";
    public static final String UP_MASTER_ID = "up_master_id";
    public static final String UP_MASTER_AVATAR = "master_avatar";
    public static final String REWARD_MOVIE_ID = "reward_movie_id";

}
