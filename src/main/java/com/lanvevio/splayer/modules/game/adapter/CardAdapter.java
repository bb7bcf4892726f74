/*
 * Describes a card source: base elevation, the card at each position, and the card count.
 */
package com.lanvevio.splayer.modules.game.adapter;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    /**
     * Multiplier applied to the base elevation to set each card's maximum elevation in
     * instantiateItem.
     */
    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
