/*
 * Pairs the balance figures with a list of FeaturedEntity ads; balance and adv are null when not
 * set.
 */
package com.lanvevio.ientitybase.entity.live;

import com.lanvevio.ientitybase.entity.FeaturedEntity;

import java.util.List;

/**
 * The user's balance, with the ads of the recharge page.
 */
public class LiveResponseUserBalance {
    private BalanceDetails balance;
    private List<FeaturedEntity> adv;

    public BalanceDetails getBalance() {
        return balance;
    }

    public List<FeaturedEntity> getAdv() {
        return adv;
    }

    /**
     * account and beam are separate int counters that default to 0 when not set.
     */
    public static class BalanceDetails {
        private int account;
        private int beam;

        public int getAccount() {
            return account;
        }

        public int getBeam() {
            return beam;
        }
    }
}
