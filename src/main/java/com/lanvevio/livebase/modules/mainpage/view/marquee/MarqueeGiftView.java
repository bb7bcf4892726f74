/*
 * Builds one marquee row announcing a gift: a level badge and a message line. The badge's
 * background and number come from the sender's level. In the message, the sender and anchor
 * nicknames are red. setData fills both views and then measures the row, so its size is known
 * before layout.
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

public class MarqueeGiftView extends LinearLayout {

    private Context mContext;
    private View parent;
    private TextView mTextMessage;
    /**
     * Two span objects are needed because attaching one span to a Spannable a second time only
     * moves it, leaving the first name uncolored.
     */
    ForegroundColorSpan colorSpanRed1 = new ForegroundColorSpan(Color
            .parseColor("#ff2951"));
    ForegroundColorSpan colorSpanRed2 = new ForegroundColorSpan(Color
            .parseColor("#ff2951"));
    private ChatroomBroadcastEntity mEntity;
    private TextView mTvLevel;

    public MarqueeGiftView(Context context) {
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
    }


    public void setData(ChatroomBroadcastEntity entity) {
        this.mEntity = entity;
        LogUtil.i("marquee", "from=" + entity.getUserNickname() + " anchor" +
                "=" + entity.getAnchorNickname() + " num=" + entity
                .getNumber() + " gift=" + entity.getGiftname());

        int levelIconResId = UserLevelIcon
                .getUserLevelIcon(entity.getLevel());
        int dp10 = mContext.getResources().getDimensionPixelOffset(R
                .dimen.dp10);
        int dp6 = dp10;

        // 选取用户等级的适当大小
        if (entity.getLevel() < 10) {
            dp6 = dp10;
        } else {
            // From level 10 up, the 6dp value replaces 10dp. The badge then gets half the chosen
            // value as right padding, for example 5dp below level 10 and 3dp at level 12.
            dp6 = mContext.getResources().getDimensionPixelOffset(R
                    .dimen.dp6);
        }

        // 等级图标
        mTvLevel.setPadding(0, 0, dp6 / 2, 0);

        // 跑马灯文字内容
        SpannableStringBuilder spanContent = new SpannableStringBuilder();
        spanContent.append(entity.getUserNickname());
        // Offsets are taken between appends so the spans cover exactly the two names. Nickname
        // "Ann" and anchor "Bo" give [0, 3) and [6, 8), since " 给 " is three characters.
        int startBefore = spanContent.length();
        spanContent.append(" 给 ");
        int start = spanContent.length();
        spanContent.append(entity.getAnchorNickname());
        int endBefore = spanContent.length();
        spanContent.append(" 送了");
        spanContent.append(entity.getGiftname());
        spanContent.append("，点击前往围观！");
        // EXCLUSIVE_EXCLUSIVE stops the color from extending to text later inserted at either edge
        // of a name.
        spanContent.setSpan(colorSpanRed1, 0, startBefore, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(colorSpanRed2, start, endBefore, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextMessage.setText(spanContent);

        mTvLevel.setBackground(mContext.getResources()
                .getDrawable(levelIconResId));
        mTvLevel.setText(entity.getLevel() + "");

        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth and getMeasuredHeight report
        // the full content size before the row is attached.
        measure(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
