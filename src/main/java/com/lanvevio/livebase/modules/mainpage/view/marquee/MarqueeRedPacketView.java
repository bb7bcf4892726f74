/*
 * Builds one marquee row announcing a red packet sent in an anchor's room. The row has a level
 * badge and a message in which the sender and anchor nicknames are red. It measures itself after
 * inflation and again after each setData, and it keeps the last entity for getEntity.
 */
package com.lanvevio.livebase.modules.mainpage.view.marquee;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ientitybase.bobochat.ChatroomBroadcastEntity;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.util.UserLevelIcon;

public class MarqueeRedPacketView extends LinearLayout {

    private Context mContext;
    private View parent;
    private TextView mTextMessage;
    /**
     * Separate span objects are used because re-attaching one span to a Spannable moves it instead
     * of coloring a second range.
     */
    ForegroundColorSpan colorSpanRed1 = new ForegroundColorSpan(Color
            .parseColor("#ff2951"));
    ForegroundColorSpan colorSpanRed2 = new ForegroundColorSpan(Color
            .parseColor("#ff2951"));
    private ChatroomBroadcastEntity mEntity;
    private TextView mTvLevel;

    public MarqueeRedPacketView(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }

    private void init(Context context) {
        parent = LayoutInflater.from(mContext).inflate(
                R.layout.live_layout_live_marquee, this, true);

        mTvLevel = (TextView) parent.findViewById
                (R.id.id_text_user_level);
        mTextMessage = (TextView) parent.findViewById
                (R.id.id_text_message);
        measure(0, 0);
    }


    public void setData(ChatroomBroadcastEntity entity) {
        this.mEntity = entity;
        LogUtil.i("marquee", "from=" + entity.getUserNickname() + " anchor" +
                "=" + entity.getAnchorNickname() + " num=" + entity
                .getNumber() + " lvl=" + entity.getLevel());

        int levelIconResId = UserLevelIcon.getUserLevelIcon(entity.getLevel());
        int dp10 = mContext.getResources().getDimensionPixelOffset(R
                .dimen.dp10);
        int dp6 = dp10;

        // 选取用户等级的适当大小
        if (entity.getLevel() < 10) {
            dp6 = dp10;
        } else {
            // From level 10 up, the 6dp value is used. The badge's right padding is half the
            // chosen value.
            dp6 = mContext.getResources().getDimensionPixelOffset(R
                    .dimen.dp6);
        }

        // 等级图标
        mTvLevel.setPadding(0, 0, dp6 / 2, 0);

        // 跑马灯文字内容
        SpannableStringBuilder spanContent = new SpannableStringBuilder();
        spanContent.append(entity.getUserNickname());
        // With nickname "Ann" and anchor "Bo", the spans are [0, 3) and [4, 6), since "在" is one
        // character.
        int start1 = spanContent.length();
        spanContent.append("在");
        int start2 = spanContent.length();
        spanContent.append(entity.getAnchorNickname());
        int end2 = spanContent.length();
        spanContent.append("直播间发了");
        spanContent.append("个大红包，点击前往抢红包了~~");
        spanContent.setSpan(colorSpanRed1, 0, start1, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(colorSpanRed2, start2, end2, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextMessage.setText(spanContent);

        mTvLevel.setBackground(mContext.getResources()
                .getDrawable(levelIconResId));
        mTvLevel.setText(entity.getLevel() + "");
        // Re-measuring with UNSPECIFIED specs updates the measured size to fit the new text.
        measure(0, 0);
    }

    /**
     * Returns the entity from the latest setData, or null before the first call.
     */
    public ChatroomBroadcastEntity getEntity() {
        return mEntity;
    }
}
