/*
 * Overlay that shows one kind of game tip at a time. Callers configure a single KingTipsEntity
 * through the chainable type, tips and result methods, then call update(). update() makes the
 * layout visible and applies the one action matching the type: fading in a normal tip, showing a
 * result tip, shading all but one of three shapes, or hiding one part. The layout starts hidden,
 * and hide() hides it together with every part.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingTipsEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingTipsEnum;

import java.util.ArrayList;
import java.util.List;

public class TipsViewLayout extends FrameLayout {
    private KingTipsEntity mTipsEntity;
    private Context mContext;

    View shape1;
    View shape2;
    View shape3;
    private TextView normalTips;
    private TextView resultTips;

    private View tipsShadeLayout;

    /**
     * Kept in shape_1 to shape_3 order, so a result of 0, 1 or 2 picks one shape.
     */
    List<View> shapeList = new ArrayList<>();

    public TipsViewLayout(Context context) {
        this(context, null);
    }

    public TipsViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts as NONE, so calling update() before any type call hides the layout again.
        this.mTipsEntity = new KingTipsEntity(KingTipsEnum.NONE);
        this.mContext = context;
        init();

    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_shape_view_layout, this, true);
        setUpView(view);
        this.setVisibility(GONE);
    }

    private void setUpView(View view) {
        tipsShadeLayout = view.findViewById(R.id.tips_shade_layout);
        shape1 = view.findViewById(R.id.shape_1);
        shape2 = view.findViewById(R.id.shape_2);
        shape3 = view.findViewById(R.id.shape_3);
        shapeList.add(shape1);
        shapeList.add(shape2);
        shapeList.add(shape3);
        normalTips = (TextView) view.findViewById(R.id.normal_tips);
        resultTips = (TextView) view.findViewById(R.id.result_tips);
    }

    private void doTips() {
        switch (mTipsEntity.getType()) {
            case NONE:
                setVisibility(GONE);
                break;
            case NORMAL_TIPS:
                // Fades the normal tip in over 1500 ms after its text is set.
                ObjectAnimator animator = ObjectAnimator.ofFloat(normalTips, "alpha", 0f, 1f);
                animator.setDuration(1500);
                normalTips.setVisibility(VISIBLE);
                normalTips.setText(mTipsEntity.getTips());
                animator.start();
                break;
            case RESULT_TIPS:
                resultTips.setVisibility(VISIBLE);
                resultTips.setText(mTipsEntity.getTips());
                break;
            // Shades all three shapes, then clears the one at the result index; a result outside 0
            // to 2 throws IndexOutOfBoundsException.
            case SHAPE3:
                tipsShadeLayout.setVisibility(VISIBLE);
                for(View shape:shapeList){
                    shape.setBackgroundColor(mContext.getResources().getColor(R.color.color38));
                }
                shapeList.get(mTipsEntity.getResult()).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                break;
            // Clears all shading but leaves the shade layout's visibility unchanged.
            case SHAPE3_NOTHING:
                for(View shape:shapeList){
                    shape.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
                break;
            // Each hide case hides only its own part; the layout itself stays visible.
            case HIDE_NORMAL_TIPS:
                normalTips.setVisibility(View.GONE);
                break;
            case HIDE_RESULT_TIPS:
                resultTips.setVisibility(View.GONE);
                break;
            case HIDE_SHAPE3:
                tipsShadeLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void update() {
        // Visibility is set before doTips so that the NONE case's GONE takes effect.
        setVisibility(VISIBLE);
        doTips();
    }

    /**
     * Unlike the NONE type, this also hides each tip and the shade layout.
     */
    public void hide() {
        setVisibility(GONE);
        normalTips.setVisibility(View.GONE);
        resultTips.setVisibility(View.GONE);
        tipsShadeLayout.setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }


    /**
     * Changes take effect only on the next update().
     */
    public TipsViewLayout type(KingTipsEnum kTipsEnum) {
        this.mTipsEntity.type(kTipsEnum);
        return this;
    }

    public TipsViewLayout tips(String tips) {
        this.mTipsEntity.tips(tips);
        return this;
    }


    public TipsViewLayout result(int result) {
        this.mTipsEntity.result(result);
        return this;
    }
}
