/*
 * Maps animation time to progress with three segments. The output holds at 0 until 15/210 of the
 * duration, then climbs steeply to 0.3 over the next tenth, then linearly to 1.
 */
package com.lanvevio.livebase.modules.mainpage.view.marquee;

import android.view.animation.Interpolator;

/**
 * 分段的插值器：开始一段保持为0，之后分两段线性变化，分界点处输出0.3
 * */
public class MarqueeInterpolator implements Interpolator
{

    float alpha;
    float start;
    float k1;
    float k2;

    public MarqueeInterpolator(){

        alpha = 15f / 210;
        start = alpha + 0.1f;
        // k1 = 0.3 / 0.1 = 3. k2 = 0.7 / 0.829 ≈ 0.845, so an input of 1 returns 1.
        k1 = 0.3f / (start - alpha);
        k2 = (1 - 0.3f) / (1 - start);
    }

	@Override
	public float getInterpolation(float input)
	{
        if(input <= alpha){
            return 0.0f;
        }

        if(input < start){

            return (k1 * (input - alpha));
        }

		return (0.3f + k2 * (input - start));
	}

}
