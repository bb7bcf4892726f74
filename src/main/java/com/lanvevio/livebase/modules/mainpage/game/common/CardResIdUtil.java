/*
 * Maps card ranks and suits to display data: getCardNumber turns a 0-based index into a rank
 * label, and getCardColor turns a suit plus a rank label into a text color resource and a card
 * drawable resource. The labels in cardNumber are the same strings getCardColor switches on, so a
 * label from getCardNumber can be passed straight in. Invalid input never throws; both methods
 * fall back to default values.
 */
package com.lanvevio.livebase.modules.mainpage.game.common;

import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.gameenum.CardColorEnum;

public class CardResIdUtil {

    /**
     * Rank labels in ascending order, where index 0 is "2" and index 12 is "A"; the case labels in
     * getCardColor must stay in step with these strings.
     */
    public static final String[] cardNumber = new String[] {"2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"};
    /**
     * Returns the label at index, for example 8 gives "10"; any index below 0 or above 12 gives
     * "0", which getCardColor does not match and so maps to its default.
     */
    public static String getCardNumber(int index) {
        if(index>=0 && index < cardNumber.length) {
            return cardNumber[index];
        } else {
            return "0";
        }
    }

    /**
     * Returns a new two-element array each call, element 0 a color resource id and element 1 a
     * drawable resource id; the color argument is the rank label, not a suit.
     */
    public static int[] getCardColor(CardColorEnum cardColorEnum, String color) {
        // Default result, returned for null arguments and for any label outside the case list,
        // such as "0" or a lowercase "j", since string switches are case sensitive.
        int [] temp = {R.color.black, R.drawable.live_pic_heitao};
        if(cardColorEnum == null || color == null) {
            return temp;
        }
        switch (color){
            case "2" :
            case "3" :
            case "4" :
            case "5" :
            case "6" :
            case "7" :
            case "8" :
            case "9" :
            case "10" :
            case "A" :
                // Ranks 2 to 10 and A share one drawable per suit; HEARTS and CLUBS get
                // R.color.color39 while SPADES and DIAMONDS get R.color.black40, neither of which
                // is the default R.color.black.
                switch (cardColorEnum){
                    case HEARTS:
                        temp[0] = R.color.color39;
                        temp[1] = R.drawable.live_pic_hongtao;
                        break;
                    case SPADES:
                        temp[0] = R.color.black40;
                        temp[1] = R.drawable.live_pic_heitao;
                        break;
                    case CLUBS:
                        temp[0] = R.color.color39;
                        temp[1] = R.drawable.live_pic_meihua;
                        break;
                    case DIAMONDS:
                        temp[0] = R.color.black40;
                        temp[1] = R.drawable.live_pic_fangpian;
                        break;
                }
                break;
            // J, Q and K each pick a rank-specific drawable per suit, with the same suit-to-color
            // split as the number cards.
            case "J":
                switch (cardColorEnum){
                    case HEARTS:
                        temp[0] = R.color.color39;
                        temp[1] = R.drawable.live_pic_hongtaoj;
                        break;
                    case SPADES:
                        temp[0] = R.color.black40;
                        temp[1] = R.drawable.live_pic_heitaoj;
                        break;
                    case CLUBS:
                        temp[0] = R.color.color39;
                        temp[1] = R.drawable.live_pic_meihuaj;
                        break;
                    case DIAMONDS:
                        temp[0] = R.color.black40;
                        temp[1] = R.drawable.live_pic_fangpianj;
                        break;
                }
                break;
            case "Q" :
                switch (cardColorEnum){
                    case HEARTS:
                        temp[0] = R.color.color39;
                        temp[1] = R.drawable.live_pic_hongtaoq;
                        break;
                    case SPADES:
                        temp[0] = R.color.black40;
                        temp[1] = R.drawable.live_pic_heitaoq;
                        break;
                    case CLUBS:
                        temp[0] = R.color.color39;
                        temp[1] = R.drawable.live_pic_meihuaq;
                        break;
                    case DIAMONDS:
                        temp[0] = R.color.black40;
                        temp[1] = R.drawable.live_pic_fangpianq;
                        break;
                }
                break;
            case "K" :
                switch (cardColorEnum){
                    case HEARTS:
                        temp[0] = R.color.color39;
                        temp[1] = R.drawable.live_pic_hongtaok;
                        break;
                    case SPADES:
                        temp[0] = R.color.black40;
                        temp[1] = R.drawable.live_pic_heitaok;
                        break;
                    case CLUBS:
                        temp[0] = R.color.color39;
                        temp[1] = R.drawable.live_pic_meihuak;
                        break;
                    case DIAMONDS:
                        temp[0] = R.color.black40;
                        temp[1] = R.drawable.live_pic_fangpiank;
                        break;
                }
                break;
        }
        return temp;
    }


}
