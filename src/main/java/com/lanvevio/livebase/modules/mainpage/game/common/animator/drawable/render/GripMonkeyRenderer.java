/*
 * Simulates and paints a claw game: a hook swings from the top centre and drops on command. It
 * grabs monkey sprites scattered over a grass band at the bottom, while a cloud sprite patrolling
 * sideways can snatch a monkey as it is pulled up. computeRender advances the hook, the cloud and
 * the monkey lifetimes by the milliseconds elapsed since its previous call, and draw paints the
 * resulting state in layers. Commands arrive through setBeanPresenter as GripMonkeyEvent values,
 * and INIT must precede CREATE_MONKEY because it builds the merged monkey bitmaps new monkeys use.
 * Monkey placement is searched on an RxJava io thread and the new monkey is added to the shared
 * synchronized list on the main thread. Catch results and seed requests go to the
 * GripMonkeyAnimatorListener, which must be registered through addCustomAnimatorListener before a
 * grab is started.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.RandomUtils;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.DrawableRenderer;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BeanPresenter;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey.GripHookBean;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey.GripMonkeyEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey.GripMonkeyEvent;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey.MonkeyBean;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey.MonsterBean;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback.AnimatorListener;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback.GripMonkeyAnimatorListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The inherited mContext, mBounds, mDuration and isInfinite are used throughout; computeRender
 * treats its renderTime argument as a fraction of mDuration and converts it to milliseconds
 * itself.
 */
public class GripMonkeyRenderer extends DrawableRenderer{
    /**
     * 默认的钩子宽度: 46dp
     */
    private final float DEFAULT_HOOK_WIDTH = DensityUtil.dip2px(mContext, 46);
    /**
     * 默认的钩子高度: 1.304 * DEFAULT_HOOK_WIDTH
     */
    private final float DEFAULT_HOOK_HEIGHT = DEFAULT_HOOK_WIDTH * 1.304F;
    /**
     * 默认的钩子头部宽度
     */
    private final float DEFAULT_HOOK_HEAD_WIDTH = DEFAULT_HOOK_WIDTH * 0.622F;
    /**
     * 默认的钩子头部高度
     */
    private final float DEFAULT_HOOK_HEAD_HEIGHT = DEFAULT_HOOK_HEAD_WIDTH * 1.3636F;
    /**
     * 默认的钩子左右爪子高度
     */
    private final float DEFAULT_HOOK_HOOK_HEIGHT = DEFAULT_HOOK_HEIGHT * 0.6F;
    /**
     * 默认的钩子爪子宽度
     */
    private final float DEFAULT_HOOK_HOOK_WIDTH = DEFAULT_HOOK_HOOK_HEIGHT * 0.55556F;
    /**
     * 默认的钩子距离猴子的距离
     */
    private final float DEFAULT_HOOK_MONKEY_DISTANCE = DEFAULT_HOOK_HEIGHT * 0.25F;

    /**
     * 默认的妖怪宽度
     */
    private final float DEFAULT_MONSTER_WIDTH  = DensityUtil.dip2px(mContext, 70);
    /**
     * 默认的妖怪高度: 0.507 * DEFAULT_MONSTER_WIDTH
     */
    private final float DEFAULT_MONSTER_HEIGHT = DEFAULT_MONSTER_WIDTH * 0.507F;

    /**
     * Merged bitmaps stay null until INIT runs initGameParam; getBeCaughtMonkey identifies a
     * monkey's type by comparing references against these six fields, so a monkey built from an
     * older merged bitmap maps to the first gray sprite.
     */
    private Bitmap monkeyGrayMerge1;

    /**
     * 默认的猴子的宽度: 48dp
     */
    private final float DEFAULT_MONKEY_MERGE_WIDTH = DensityUtil.dip2px(mContext, 48);
    /**
     * 默认的猴子的高度
     */
    private final float DEFAULT_MONKEY_MERGE_HEIGHT = DEFAULT_MONKEY_MERGE_WIDTH * 1.38F;
    /**
     * 默认的猴子的大小
     */
    private final float DEFAULT_MONKEY_WIDTH = DEFAULT_MONKEY_MERGE_WIDTH / 1.183F;
    /**
     * Like the other size fields, this is a field initialiser that runs after super(context)
     * returns, so it relies on the superclass constructor having set mContext. At a 48 dp merged
     * width the bare sprite is about 40.6 dp wide and 55.5 dp tall, taller than the 49.6 dp left
     * above the pedestal, so the pedestal drawn afterwards covers the sprite's bottom strip.
     */
    private final float DEFAULT_MONKEY_HEIGHT = DEFAULT_MONKEY_WIDTH * 1.367F;
    private final float DEFAULT_PEDESTAL_WIDTH = DEFAULT_MONKEY_MERGE_WIDTH;
    /**
     * The pedestal spans the whole merged width; 48 dp / 2.885 gives about 16.6 dp of height.
     */
    private final float DEFAULT_PEDESTAL_HEIGHT = DEFAULT_PEDESTAL_WIDTH / 2.885F;

    /**
     * The cap is drawn upright at the top centre in draw, over the pivot where the line starts.
     */
    private final float DEFAULT_PEDESTAL_TOP_WIDTH = DensityUtil.dip2px(mContext, 40);
    private final float DEFAULT_PEDESTAL_TOP_HEIGHT = DEFAULT_PEDESTAL_TOP_WIDTH * 0.15F;
    private final float DEFAULT_SEED_WIDTH = DEFAULT_MONKEY_MERGE_WIDTH * 0.183F;
    private final float DEFAULT_SEED_HEIGHT = DEFAULT_SEED_WIDTH * 1.269F;

    /**
     * Depth of the grass band measured up from the canvas bottom; setBounds turns it into
     * grassLandTop, the band new monkeys are placed in and below which the hook tip can grab.
     */
    private final float DEFAULT_GRASS_LAND_HEIGHT = DensityUtil.dp2pxDimen(mContext, R.dimen.dp150);
    /**
     * Gap added to a candidate monkey's box during placement so neighbouring monkeys keep apart.
     */
    private final int DEFAULT_MONKEY_INTERVAL = DensityUtil.dp2pxDimen(mContext,R.dimen.dp5);
    /**
     * Not final because INIT replaces both bounds with the first monkey entry's min and max
     * widths.
     */
    private int DEFAULT_MONKEY_MIN_WIDTH = DensityUtil.dp2pxDimen(mContext,R.dimen.dp30);
    private int DEFAULT_MONKEY_MAX_WIDTH = DensityUtil.dp2pxDimen(mContext,R.dimen.dp60);

    /**
     * Milliseconds for the cloud to cross its free width; speed is canvasWidth minus cloud width
     * divided by this.
     */
    private long DEFAULT_MONSTER_TIME = 2000L;
    /**
     * Period of one full swing; INIT overwrites it from hook_swing_time.
     */
    private long DEFAULT_HOOK_ROTATE_TIME = 4000L;
    private long DEFAULT_HOOK_DOWN_TIME = 3000L;
    private long DEFAULT_HOOK_UP_TIME = 3000L;
    /**
     * Up duration used after an empty grab, so with the defaults an empty hook returns faster than
     * a loaded one.
     */
    private long DEFAULT_HOOK_UP_NONE_TIME = 1000L;
    /**
     * Hook travel durations in ms per speed step; a higher index is a shorter duration, so
     * accelerating moves the step up. INIT may overwrite a prefix and always starts at index
     * length / 2, which is 3 here, 3000 ms with these values.
     */
    private final int[] hookSpeedArray = {5000, 4000, 3500, 3000, 2500, 2000, 1000 };
    /**
     * 默认抓钩两个线的宽度
     */
    private final float DEFAULT_CATCHER_LINE_WIDTH = 6F;
    private final float DEFAULT_CATCHER_LINE_HEIGHT = 16F;
    /**
     * Resting line length in px: an ascending hook goes idle once the line shrinks to this, and
     * setBounds subtracts it from the canvas height handed to GripHookBean.
     */
    private final float DEFAULT_CATCHER_LINE_HEIGHT_PX = DensityUtil.dip2px(mContext, 16f);

    private float mCatcherLineWidth;
    /**
     * Current line length from the pivot to the hook head; it grows while descending and shrinks
     * while ascending, and both draw and the hit tests locate the hook from it.
     */
    private float mCatcherLineHeight;
    /**
     * 画布宽度
     */
    private int canvasWidth;
    /**
     * 画布高度
     */
    private int canvasHeight;
    /**
     * 草地的竖直坐标
     */
    private float grassLandTop;

    private Bitmap hookHead;
    private Bitmap hookLeft;
    private Bitmap hookRight;
    private Bitmap monkeyGray1;
    private Bitmap monkeyGray2;
    private Bitmap monkeyGray3;
    private Bitmap monkeyYellow1;
    private Bitmap monkeyYellow2;
    private Bitmap monkeyYellow3;
    private Bitmap monster;
    private Bitmap seedIcon;
    private Bitmap pedestalGray;
    private Bitmap pedestalYellow;
    private Bitmap pedestalTop;
    /**
     * Bold white 12 sp paint used only for the seed price printed on each merged bitmap.
     */
    private Paint monkeyPricePaint;
    private Bitmap monkeyGrayMerge2;
    private Bitmap monkeyGrayMerge3;
    private Bitmap monkeyYellowMerge1;
    private Bitmap monkeyYellowMerge2;
    private Bitmap monkeyYellowMerge3;

    /**
     * 用来绘制线
     */
    private final Bitmap catcherLine;
    /**
     * 猴子显示时长范围
     */
    private int[][] monkeyShowDuringTime = {
            {8000, 9000}, {7000, 8000}, {6000, 7000}, {5000, 6000}, {4000, 5000}, {3000, 4000}
    };
    /**
     * Per-type [price, id] pairs with rows aligned to monkeyShowDuringTime; initGameParam turns
     * rows 0 to 2 into gray-pedestal monkeys and rows 3 to 5 into yellow ones. The price is
     * printed on the merged bitmap, and both values are copied to each spawned monkey and reported
     * on a successful catch.
     */
    private int[][] monkeyPriceId = {
            {5, 1}, {8, 2}, {15, 3}, {30, 4}, {50, 5}, {80, 6}
    };

    /**
     * Swing amplitude in degrees: the idle hook oscillates between +50 and −50, positive values
     * swinging the tip to the left.
     */
    private final int DEFAULT_HOOK_DEGREE = 50;

    /**
     * Drawn into a rectangle whose height follows the current line length.
     */
    NinePatch np;
    /**
     * Hook state as computeRender handles it: 0 idle swing, 1 descending, 2 ascending.
     */
    private GripHookBean mHookBean;
    /**
     * Cloud state: 0 patrolling, 1 shrinking the stolen monkey, 2 regrowing it without its
     * pedestal, 3 carrying it off screen.
     */
    private MonsterBean mMonsterBean;
    /**
     * 猴子
     */
    private MonkeyBean mMonkeyBean;
    /**
     * 被妖怪抓走的猴子
     */
    private MonkeyBean mMonsterMonkeyBean;
    /**
     * 绘制用的矩阵
     */
    Matrix matrix;
    /**
     * 猴子列表的最大长度
     */
    private int MONKEY_LIST_MAX_LENGTH;
    /**
     * 猴子列表
     */
    private List<MonkeyBean> mMonkeyList ;
    /**
     * 是否正在计算猴子新位置
     */
    private volatile boolean isCalculateNewPos;
    /**
     * Keeps the placement search loop running on the io thread; destroy clears it to end the loop,
     * and volatile makes that write visible across threads.
     */
    private volatile boolean isCyclicCalculate;
    /**
     * 游戏开始后的动画持续时间
     */
    private final long ANIMATION_DURATION = 60000L;
    /**
     * 用来记录上一次的动画时间，用来和下一次计算动画的时间差
     */
    private int mOldComputeRenderTime;
    /**
     * Receives seed checks, seed spending and catch results; only a listener that is a
     * GripMonkeyAnimatorListener is stored.
     */
    private GripMonkeyAnimatorListener gripMonkeyListener;

    /**
     * Creates the beans, nine-patch and monkey list first, then calls init last, because init
     * configures monkeyPricePaint and the beans created here.
     */
    public GripMonkeyRenderer(Context context) {
        super(context);

        catcherLine = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_game_grip_monkey_line);
        // Building a NinePatch from the bitmap's chunk lets draw stretch the line to any length
        // without distorting its ends.
        np = new NinePatch(catcherLine, catcherLine.getNinePatchChunk(), null);

        mHookBean = GripHookBean.newInstance();
        mMonsterBean = MonsterBean.newInstance();
        mMonkeyBean = MonkeyBean.newInstance();

        matrix = new Matrix();

        MONKEY_LIST_MAX_LENGTH = 4;
        // Synchronized because the placement search on the io thread reads size and toArray while
        // other calls add and remove monkeys.
        mMonkeyList = Collections.synchronizedList(new ArrayList<MonkeyBean>());

        isCalculateNewPos = false;
        isCyclicCalculate = true;
        mOldComputeRenderTime = 0;

        monkeyPricePaint = new Paint();

        init(context);
    }
    /**
     * Scales every fixed bitmap to its target pixel size once, marks the animation as infinite
     * with a 60 s cycle, and hands the hook and cloud bitmaps and sizes to their beans.
     */
    private void init(Context context){
        isInfinite = true;
        mCatcherLineWidth = DensityUtil.dip2px(context, 6f);
        mCatcherLineHeight = DEFAULT_CATCHER_LINE_HEIGHT_PX;

        monkeyPricePaint.setAntiAlias(true);
        monkeyPricePaint.setTextSize(DensityUtil.spToPx(mContext, 12));
        monkeyPricePaint.setColor(Color.WHITE);
        monkeyPricePaint.setTypeface(Typeface.DEFAULT_BOLD);

        hookHead = getDecodeBitmap(R.drawable.live_game_grip_monkey_head, DEFAULT_HOOK_HEAD_WIDTH, DEFAULT_HOOK_HEAD_HEIGHT);
        hookLeft = getDecodeBitmap(R.drawable.live_game_grip_monkey_hook_left, DEFAULT_HOOK_HOOK_WIDTH, DEFAULT_HOOK_HOOK_HEIGHT);
        hookRight = getDecodeBitmap(R.drawable.live_game_grip_monkey_hook_right, DEFAULT_HOOK_HOOK_WIDTH, DEFAULT_HOOK_HOOK_HEIGHT);
        monster = getDecodeBitmap(R.drawable.live_game_grip_monkey_cloud, DEFAULT_MONSTER_WIDTH, DEFAULT_MONSTER_HEIGHT);

        seedIcon = getDecodeBitmap(R.drawable.live_game_grip_monkey_seed, DEFAULT_SEED_WIDTH, DEFAULT_SEED_HEIGHT);
        pedestalGray = getDecodeBitmap(R.drawable.live_game_grip_monkey_pedestal_gray, DEFAULT_PEDESTAL_WIDTH, DEFAULT_PEDESTAL_HEIGHT);
        pedestalYellow = getDecodeBitmap(R.drawable.live_game_grip_monkey_pedestal_yellow, DEFAULT_PEDESTAL_WIDTH, DEFAULT_PEDESTAL_HEIGHT);
        pedestalTop = getDecodeBitmap(R.drawable.live_game_grip_monkey_top, DEFAULT_PEDESTAL_TOP_WIDTH, DEFAULT_PEDESTAL_TOP_HEIGHT);

        monkeyGray1 = getDecodeBitmap(R.drawable.live_game_grip_monkey1, DEFAULT_MONKEY_WIDTH, DEFAULT_MONKEY_HEIGHT);
        monkeyGray2 = getDecodeBitmap(R.drawable.live_game_grip_monkey2, DEFAULT_MONKEY_WIDTH, DEFAULT_MONKEY_HEIGHT);
        monkeyGray3 = getDecodeBitmap(R.drawable.live_game_grip_monkey3, DEFAULT_MONKEY_WIDTH, DEFAULT_MONKEY_HEIGHT);
        monkeyYellow1 = getDecodeBitmap(R.drawable.live_game_grip_monkey4, DEFAULT_MONKEY_WIDTH, DEFAULT_MONKEY_HEIGHT);
        monkeyYellow2 = getDecodeBitmap(R.drawable.live_game_grip_monkey5, DEFAULT_MONKEY_WIDTH, DEFAULT_MONKEY_HEIGHT);
        monkeyYellow3 = getDecodeBitmap(R.drawable.live_game_grip_monkey6, DEFAULT_MONKEY_WIDTH, DEFAULT_MONKEY_HEIGHT);
        mDuration = ANIMATION_DURATION;
        mHookBean.setBitmap(hookHead, hookLeft, hookRight);
        mHookBean.setWH((int) DEFAULT_HOOK_WIDTH, (int) DEFAULT_HOOK_HEIGHT);
        mHookBean.setRotateDuration(DEFAULT_HOOK_ROTATE_TIME);
        mMonsterBean.setBitmap(monster);
        mMonsterBean.setState(0);
        // The cloud flies along a fixed height 150 dp below the top.
        mMonsterBean.setTop(mContext.getResources().getDimensionPixelOffset(R.dimen.dp150));
    }

    /**
     * Draws one monkey type onto a transparent bitmap of the merged size: sprite centred at the
     * top, pedestal at the bottom, and the seed icon followed by the price text centred as a pair
     * on the pedestal. Each call returns a fresh bitmap.
     */
    private Bitmap getMergeBitmap(Bitmap bitmap, boolean isGrayPedestal, String price) {
        Bitmap bitmapMerge = Bitmap.createBitmap((int)DEFAULT_MONKEY_MERGE_WIDTH, (int)DEFAULT_MONKEY_MERGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvasMerge = new Canvas(bitmapMerge);
        canvasMerge.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Rect src = new Rect();
        Rect dst = new Rect();
    
        //绘制猴子
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // (mergedWidth − spriteWidth) / 2 leaves equal margins left and right of the sprite.
        dst.set((int)(DEFAULT_MONKEY_MERGE_WIDTH - bitmap.getWidth()) / 2, 0, (int) ((DEFAULT_MONKEY_MERGE_WIDTH + bitmap.getWidth()) / 2f), bitmap.getHeight());
        canvasMerge.drawBitmap(bitmap, src, dst, null);
        // 绘制底座
        if (isGrayPedestal) {
            src.set(0, 0, pedestalGray.getWidth(), pedestalGray.getHeight());
            // The pedestal is drawn after the sprite so it overlaps the sprite's lower edge.
            dst.set(0, (int)(DEFAULT_MONKEY_MERGE_HEIGHT - pedestalGray.getHeight()), pedestalGray.getWidth(),  (int)DEFAULT_MONKEY_MERGE_HEIGHT);
            canvasMerge.drawBitmap(pedestalGray, src, dst, null);
        } else {
            src.set(0, 0, pedestalYellow.getWidth(), pedestalYellow.getHeight());
            dst.set(0, (int)(DEFAULT_MONKEY_MERGE_HEIGHT - pedestalYellow.getHeight()), pedestalYellow.getWidth(), (int)DEFAULT_MONKEY_MERGE_HEIGHT);
            canvasMerge.drawBitmap(pedestalYellow, src, dst, null);
        }
        // 绘制种子
        Rect priceRect = new Rect();
        monkeyPricePaint.getTextBounds(price, 0, price.length(), priceRect);
        float insideInterval = 6;
        // Left edge of the icon-plus-text group, centred in the pedestal. For a 96 px pedestal, a
        // 17 px icon and 14 px text: 96 − 17 − 14 − 6 = 59, and integer division gives 29.
        int firstStart = (int) (DEFAULT_PEDESTAL_WIDTH - seedIcon.getWidth() - priceRect.width() - insideInterval) / 2;
        src.set(0, 0, seedIcon.getWidth(), seedIcon.getHeight());
        // Top and bottom are mergedHeight − (pedestalHeight ± iconHeight) / 2, which centres the
        // icon on the pedestal's middle line.
        dst.set(firstStart, (int)(DEFAULT_MONKEY_MERGE_HEIGHT - (DEFAULT_PEDESTAL_HEIGHT + seedIcon.getHeight()) / 2), seedIcon.getWidth() + firstStart, (int)(DEFAULT_MONKEY_MERGE_HEIGHT - (DEFAULT_PEDESTAL_HEIGHT - seedIcon.getHeight()) / 2));
        canvasMerge.drawBitmap(seedIcon, src, dst, null);
        // 绘制种子数字
        int y = (int) (DEFAULT_MONKEY_MERGE_HEIGHT * 2 - DEFAULT_PEDESTAL_HEIGHT + priceRect.bottom - priceRect.top - insideInterval) / 2;
        // Text starts 6 px after the icon, matching the gap counted in firstStart.
        canvasMerge.drawText(price, firstStart+ seedIcon.getWidth() + (int)insideInterval , y, monkeyPricePaint);
    
        return bitmapMerge;
    }

    /**
     * Decodes a resource as ARGB_8888 and scales it with a matrix to exactly width by height, so
     * the aspect ratio is not kept. The decoded original is recycled only when createBitmap
     * returned a different object, since Bitmap.createBitmap may hand back its source unchanged.
     */
    private Bitmap getDecodeBitmap(int resid, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap temp = BitmapFactory.decodeResource(mContext.getResources(), resid, options);
        Matrix matrix = new Matrix();
        matrix.postScale(width / temp.getWidth(), height / temp.getHeight());
        Bitmap result = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
        if (temp != null && !temp.isRecycled()) {
            if (temp != result) {
                temp.recycle();
            }
        }
        return result;
    }
    
    /**
     * Paints in layer order: free monkeys, the hook assembly in the swung frame, the pedestal cap,
     * the monkey being stolen and finally the cloud, so later items cover earlier ones.
     */
    @Override
    protected void draw(Canvas canvas) {
        // Integer division happens before widening, so an odd width rounds the centre down by half
        // a pixel.
        float centerX = mBounds.width() / 2;
        Rect src = new Rect();
        RectF dst = new RectF();
        
        // Each free monkey is its merged bitmap scaled uniformly by its ratio, which maps the
        // bitmap width to the random width chosen at placement.
        for (MonkeyBean monkeyBean : mMonkeyList) {
            if (monkeyBean.isBitmapValid()) {
                matrix.setScale(monkeyBean.getRatio(), monkeyBean.getRatio());
                matrix.postTranslate(monkeyBean.getLeft(), monkeyBean.getTop());
                canvas.drawBitmap(monkeyBean.getBitmap(), matrix , null);
            }
        }

        // 绘制抓钩线
        canvas.save();
        // Rotates the whole hook assembly about the top centre; a positive degree turns clockwise
        // on screen and swings the hook left, matching the sin(degree + 180°) tip formula used in
        // the hit tests.
        canvas.rotate(mHookBean.getDegree(), centerX, 0);
        // The line rectangle reaches 5 px past the head's top so no gap shows between them.
        dst.set(centerX - mCatcherLineWidth / 2, 0, mCatcherLineWidth / 2 + centerX, mCatcherLineHeight + 5);
        np.draw(canvas, dst);
        // 渲染左面的手
        matrix.setTranslate(centerX - DEFAULT_HOOK_WIDTH / 2, mCatcherLineHeight + DEFAULT_HOOK_HEIGHT * 0.4F);
        matrix.preRotate(-1 * mHookBean.getHookDegree(), mHookBean.getHookLeft().getWidth(), 0);
        canvas.drawBitmap(mHookBean.getHookLeft(), matrix, null);
        // 渲染手抓的猴子
        if (mMonkeyBean.getState() == 2 && mMonkeyBean.isBitmapValid()) {
            // Drawn between the claws so the right claw, painted next, overlaps the held monkey;
            // its position is in the unrotated hook frame.
            canvas.drawBitmap(mMonkeyBean.getBitmap(), mMonkeyBean.getLeft(), mMonkeyBean.getTop(), null);
        }
        // 渲染右面的手
        matrix.setTranslate(DEFAULT_HOOK_WIDTH/2 - DEFAULT_HOOK_HOOK_WIDTH + centerX, mCatcherLineHeight + DEFAULT_HOOK_HEIGHT * 0.4F);
        matrix.preRotate(mHookBean.getHookDegree(), 0, 0);
        canvas.drawBitmap(mHookBean.getHookRight(), matrix, null);
        // 渲染脑袋
        canvas.drawBitmap(mHookBean.getHead(), centerX - mHookBean.getHead().getWidth() / 2, mCatcherLineHeight, null);
        // Restoring before the cap keeps the cap upright over the pivot while the hook swings.
        canvas.restore();

        // 绘制台面
        canvas.drawBitmap(pedestalTop, centerX - pedestalTop.getWidth() / 2, 0, null);
        
        // 绘制被妖怪抓走的猴子
        switch (mMonsterBean.getState()) {
            // While shrinking or regrowing, the stolen monkey is scaled by the cloud's monkey
            // ratio about its own top-left, which computeRender moves to keep it centred above the
            // cloud.
            case 1:
            case 2:
                // 绘制缩放中的猴子
                matrix.setTranslate(mMonsterMonkeyBean.getLeft(), mMonsterMonkeyBean.getTop());
                matrix.preScale(mMonsterBean.getMonkeyRatio(), mMonsterBean.getMonkeyRatio(), 0, 0);
                canvas.drawBitmap(mMonsterMonkeyBean.getBitmap(), matrix, null);
                break;
            // The carried monkey is drawn at natural size.
            case 3:
                // 绘制猴子
                if (mMonsterMonkeyBean.isBitmapValid()) {
                    canvas.drawBitmap(mMonsterMonkeyBean.getBitmap(), mMonsterMonkeyBean.getLeft(), mMonsterMonkeyBean.getTop(), null);
                }
                break;
            default:
                break;
        }
    
        // 绘制妖怪
        canvas.drawBitmap(mMonsterBean.getBitmap(), mMonsterBean.getLeft(), mMonsterBean.getTop(), null);
        
        System.gc();
    }
    
    /**
     * Advances the simulation by the milliseconds since the previous call, in this order: hook by
     * its state, cloud by its state, then free monkey lifetimes. Does nothing while the bounds are
     * empty.
     */
    @Override
    protected void computeRender(float renderTime) {
        if (mBounds.isEmpty()) {
            return;
        }
        int time = (int) (renderTime * mDuration);
        // Elapsed ms with wrap-around: with mDuration 60000, a previous time of 59900 and a
        // current time of 100 gives (60000 + 100 − 59900) % 60000 = 200.
        int deltaTime = (int)((mDuration + time - mOldComputeRenderTime) % mDuration);
        mOldComputeRenderTime = time;

        // Idle: the swing angle is a triangle wave over the rotate duration. With 4000 ms, a
        // rotate time of 1000 gives ratio 0.25 and +50°, 2000 gives 0°, 3000 gives −50° and 4000
        // gives 0° again.
        if (mHookBean.getHookState() == 0) { // 待命
            mHookBean.setNowRotateTime(mHookBean.getNowRotateTime() + deltaTime);
            float ratio = mHookBean.getNowRotateTime() * 1.0f / mHookBean.getRotateDuration();
            //当前是第几个四分之一？
            if(ratio <= 0.25F){
                //DEFAULT_HOOK_DEGREE就是抓钩能旋转的最大角度的绝对值，单位：°
                mHookBean.setDegree(DEFAULT_HOOK_DEGREE * ratio * 4);
            } else if(ratio <= 0.75F) {
                mHookBean.setDegree((0.5f - ratio) * 4 * DEFAULT_HOOK_DEGREE);
            } else {
                mHookBean.setDegree((ratio - 1) * 4 * DEFAULT_HOOK_DEGREE);
            }
        } else if (mHookBean.getHookState() == 1) { // 下降
            // The line grows by elapsed time times the bean's down speed while the claws open at
            // the bean's degree speed.
            mCatcherLineHeight += deltaTime * mHookBean.getDownSpeed();
            mHookBean.setHookDegree(mHookBean.getHookDegree() + deltaTime * mHookBean.getHookDegreeSpeed());
            // 之前没抓到猴子时，要计算是否抓到了猴子
            int monkeyId = calculateMonkeyId();
            // calculateMonkeyId returns −1 when the tip left the canvas or reached the bottom, −2
            // to keep descending, and otherwise an index into mMonkeyList.
            if (monkeyId == -1) {
                // 未抓到猴子，改变钩子状态
                mHookBean.setHookState(2);
                // 此时设置钩子的上升速度应该为最大速度
                mHookBean.resetSpeedArrayFlag();
                // An empty hook returns with the 1000 ms duration after its speed step is reset.
                mHookBean.setUpDuration(DEFAULT_HOOK_UP_NONE_TIME);
            } else if(monkeyId >= 0 && monkeyId < mMonkeyList.size()) {
                // 抓到了猴子，改变钩子状态
                mHookBean.setHookState(2);
                // 设置猴子的初始位置
                mMonkeyBean.setBitmap(mMonkeyList.get(monkeyId).getBitmap()).setState(2)
                        .setLeft((canvasWidth - mMonkeyBean.getWidth()) / 2)
                        .setTop(mCatcherLineHeight + mHookBean.getHeight() - DEFAULT_HOOK_MONKEY_DISTANCE)
                        .setPrice(mMonkeyList.get(monkeyId).getPrice())
                        .setMonkeyId(mMonkeyList.get(monkeyId).getMonkeyId());
                // Removed only after its bitmap, price and id were copied into mMonkeyBean, which
                // follows the hook from now on.
                mMonkeyList.remove(monkeyId);
                mHookBean.resetSpeedArrayFlag();
                // Claws close to a fixed 15° around the held monkey.
                mHookBean.setHookDegree(15);
            }
        } else if (mHookBean.getHookState() == 2) { // 上升
            // The line shrinks by elapsed time times the up speed, whose duration the accelerate
            // and decelerate events may change.
            mCatcherLineHeight -= deltaTime * 1.0f * mHookBean.getUpSpeed();
            if (mMonkeyBean.getState() == 2) {
                // 计算猴子左、上位置
                mMonkeyBean.setLeft((canvasWidth - mMonkeyBean.getWidth()) / 2);
                // The held monkey is repositioned every frame in the unrotated hook frame, its top
                // DEFAULT_HOOK_MONKEY_DISTANCE, a quarter of the hook height, above the hook's
                // bottom so it hangs inside the claws.
                mMonkeyBean.setTop(mCatcherLineHeight + mHookBean.getHeight() - DEFAULT_HOOK_MONKEY_DISTANCE);

                // The cloud can steal only while patrolling. The held monkey moves to
                // mMonsterMonkeyBean, and the fresh mMonkeyBean gets state 3, so when the hook
                // reaches the top neither onCatchSuccess nor onCatchFail fires; the loss is
                // reported once the cloud leaves the screen.
                if (mMonsterBean.getState() == 0 && isCatchByMonster()) {
                    mMonkeyBean.setState(3);
                    mMonsterBean.setState(1);
                    mHookBean.setHookDegree(0);
                    mMonsterMonkeyBean = mMonkeyBean;
                    mMonkeyBean = MonkeyBean.newInstance();
                    mMonkeyBean.setState(3);
                }
            } else if (mMonkeyBean.getState() == -1) {
                // 没有抓到猴子，改变动画角度
                mHookBean.setHookDegree(mHookBean.getHookDegree() + deltaTime * mHookBean.getHookDegreeSpeed());
            }
            // 退出条件
            if (mCatcherLineHeight <= DEFAULT_CATCHER_LINE_HEIGHT_PX) {
                // Clamping to the resting length absorbs an overshoot from a large delta; the hook
                // then goes idle with its speed step reset and claws closed.
                mCatcherLineHeight = DEFAULT_CATCHER_LINE_HEIGHT_PX;
                mHookBean.setHookState(0);
                mHookBean.resetSpeedArrayFlag();
                mHookBean.setHookDegree(0);

                // 去掉所抓到的猴子
                if (mMonkeyBean.getState() == 2) {
                    // 如果抓了一个猴子，将猴子删除并通知activity
                    mMonkeyBean.setState(-1);
                    // The price is sent as a string alongside the id copied from the caught
                    // monkey.
                    gripMonkeyListener.onCatchSuccess("" + mMonkeyBean.getPrice() , mMonkeyBean.getMonkeyId());
                } else if (mMonkeyBean.getState() == -1) {
                    // 没有抓到猴子
                    gripMonkeyListener.onCatchFail();
                }
                // State −1 marks that no monkey is held, which the next return path treats as an
                // empty grab.
                mMonkeyBean.setState(-1);

                // Durations go back to the defaults that initGameParam set from the middle speed
                // step.
                mHookBean.setUpDuration(DEFAULT_HOOK_UP_TIME);
                mHookBean.setDownDuration(DEFAULT_HOOK_DOWN_TIME);
            }
        }
    
        // 改变妖怪位置
        mMonsterBean.setLeft(mMonsterBean.getLeft() + mMonsterBean.getSpeed() * deltaTime);
        // Speed is px per ms, so movement scales with elapsed time. Only a patrolling cloud
        // bounces: it reverses when its left edge is at or past 0 while moving left, or its right
        // edge at or past the canvas width while moving right.
        if (mMonsterBean.getState() == 0) {
            if (mMonsterBean.getLeft() <= 0 && mMonsterBean.getSpeed() < 0
                    || mMonsterBean.getRight() >= canvasWidth && mMonsterBean.getSpeed() > 0) {
                mMonsterBean.setSpeed(mMonsterBean.getSpeed() * -1);
            }
        } else if (mMonsterBean.getState() == 1) {
            // Shrinking and regrowing step per frame, not per millisecond: from 1 the ratio
            // reaches 0 in about ten frames, and regrowing by 0.15 from 0 passes 1 on the seventh
            // frame, where it is clamped.
            mMonsterBean.setMonkeyRatio(mMonsterBean.getMonkeyRatio() - 0.1f);
            if (mMonsterBean.getMonkeyRatio() <= 0) {
                mMonsterBean.setMonkeyRatio(0);
                mMonsterBean.setState(2);
                // At the smallest size the merged bitmap is swapped for the bare sprite, so the
                // monkey regrows without its pedestal.
                mMonsterMonkeyBean.setBitmap(getBeCaughtMonkey(mMonsterMonkeyBean.getBitmap()));
            }
        } else if (mMonsterBean.getState() == 2) {
            mMonsterBean.setMonkeyRatio(mMonsterBean.getMonkeyRatio() + 0.15f);
            if (mMonsterBean.getMonkeyRatio() >= 1.0f) {
                mMonsterBean.setMonkeyRatio(1);
                mMonsterBean.setState(3);
            }
            // Centres the scaled monkey horizontally over the cloud and raises it by two thirds of
            // its scaled height, so its lower third overlaps the cloud.
            mMonsterMonkeyBean.setLeft(mMonsterBean.getLeft() + (mMonsterBean.getWidth() - mMonsterMonkeyBean.getWidth() * mMonsterBean.getMonkeyRatio()) / 2.0f);
            mMonsterMonkeyBean.setTop(mMonsterBean.getTop() - mMonsterMonkeyBean.getHeight() * mMonsterBean.getMonkeyRatio() * 2.0f / 3f);
        } else if (mMonsterBean.getState() == 3) {
            mMonsterMonkeyBean.setLeft(mMonsterBean.getLeft() + (mMonsterBean.getWidth() - mMonsterMonkeyBean.getWidth()) / 2);
            mMonsterMonkeyBean.setTop(mMonsterBean.getTop() - mMonsterMonkeyBean.getHeight() * 2.0f / 3f);

            // While carrying, the cloud does not bounce and flies until fully off screen. Then the
            // catch is reported as failed, the direction reversed, and the cloud placed back
            // inside at the edge it left: one that exited right now moves left from canvasWidth −
            // width.
            if (mMonsterBean.getRight() <= 0 || mMonsterBean.getLeft() >= canvasWidth) {
                gripMonkeyListener.onCatchFail();
                mMonsterBean.setSpeed(mMonsterBean.getSpeed()*-1);
                mMonsterMonkeyBean.setState(-1);
                mMonsterBean.setState(0);
                if (mMonsterBean.getSpeed()<0) {
                    mMonsterBean.setLeft(canvasWidth - mMonsterBean.getWidth());
                }else {
                    mMonsterBean.setLeft(0);
                }
            }
        }
    
        // 改变猴子显示时间
        for (int i = mMonkeyList.size() - 1; i >= 0; i--) {
            // The loop runs from the end so removing an expired monkey does not skip the next one.
            mMonkeyList.get(i).setNowTime(mMonkeyList.get(i).getNowTime() + deltaTime);
            if (mMonkeyList.get(i).getNowTime() >= mMonkeyList.get(i).getDuration()){
                mMonkeyList.remove(i);
            }
        }
    }

    /**
     * 这个猴子被抓到后的图片
     */
    private Bitmap getBeCaughtMonkey(Bitmap monkeyBg){
        // Matches by reference against the six merged bitmaps; any other bitmap falls back to the
        // first gray sprite.
        if (monkeyBg == monkeyYellowMerge3){
            return monkeyYellow3;
        } else if (monkeyBg == monkeyYellowMerge2) {
            return monkeyYellow2;
        } else if (monkeyBg == monkeyYellowMerge1) {
            return monkeyYellow1;
        } else if (monkeyBg == monkeyGrayMerge3) {
            return monkeyGray3;
        } else if (monkeyBg == monkeyGrayMerge2) {
            return monkeyGray2;
        } else {
            return monkeyGray1;
        }
    }

    /**
     * Tests whether the held monkey, taken as a rectangle swung with the hook, overlaps the
     * axis-aligned cloud rectangle: a bounding-box rejection first, then a separating-axis test on
     * two edge directions of each rectangle.
     */
    private boolean isCatchByMonster() {
        // Cloud corners in the order top-left, top-right, bottom-left, bottom-right; the monkey
        // corners below use the same order.
        double[][] monsterPos = new double[4][2];
        monsterPos[0][0] = mMonsterBean.getLeft();
        monsterPos[0][1] = mMonsterBean.getTop();
        monsterPos[1][0] = mMonsterBean.getRight();
        monsterPos[1][1] = mMonsterBean.getTop();
        monsterPos[2][0] = mMonsterBean.getLeft();
        monsterPos[2][1] = mMonsterBean.getBottom();
        monsterPos[3][0] = mMonsterBean.getRight();
        monsterPos[3][1] = mMonsterBean.getBottom();

        final float cx = canvasWidth / 2;
        final float cy = 0;
        double fw = mMonkeyBean.getWidth() / 2;
        double fhTop = mMonkeyBean.getTop();
        // Each monkey corner is a distance from the pivot (cx, 0) plus an angle off the hook
        // direction; at degree 0 corner 0 resolves to (cx − width / 2, top) and corner 1 to (cx +
        // width / 2, top), the unrotated rectangle.
        double alpha1 = Math.atan(fw / fhTop);
        double fhBottom = mMonkeyBean.getBottom();
        double alpha2 = Math.atan(fw / fhBottom);
        double[][] monkeyPos = new double[4][2];
        double d1 = Math.sqrt(fhTop * fhTop + mMonkeyBean.getWidth() * mMonkeyBean.getWidth() / 4);
        double d2 = Math.sqrt(fhBottom * fhBottom + mMonkeyBean.getWidth() * mMonkeyBean.getWidth() / 4);
        monkeyPos[0][0] = cx + d1 * Math.sin(Math.toRadians(mHookBean.getDegree() + 180) + alpha1);
        monkeyPos[0][1] = cy + d1 * Math.cos(Math.toRadians(mHookBean.getDegree()) + alpha1);
        monkeyPos[1][0] = cx + d1 * Math.sin(Math.toRadians(mHookBean.getDegree() + 180) - alpha1);
        monkeyPos[1][1] = cy + d1 * Math.cos(Math.toRadians(mHookBean.getDegree()) - alpha1);
        monkeyPos[2][0] = cx + d2 * Math.sin(Math.toRadians(mHookBean.getDegree() + 180) + alpha2);
        monkeyPos[2][1] = cy + d2 * Math.cos(Math.toRadians(mHookBean.getDegree()) + alpha2);
        monkeyPos[3][0] = cx + d2 * Math.sin(Math.toRadians(mHookBean.getDegree() + 180) - alpha2);
        monkeyPos[3][1] = cy + d2 * Math.cos(Math.toRadians(mHookBean.getDegree()) - alpha2);

        // 首先画个围栏判断是否相交
        double minX = Integer.MAX_VALUE;
        double minY = Integer.MAX_VALUE;
        double maxX = 0;
        double maxY = 0;
        for (int i = 0; i < monkeyPos.length; ++i) {
            minX = Math.min(minX, monkeyPos[i][0]);
            minY = Math.min(minY, monkeyPos[i][1]);
            maxX = Math.max(maxX, monkeyPos[i][0]);
            maxY = Math.max(maxY, monkeyPos[i][1]);
        }
        // Rejects early when the monkey's bounding box and the cloud rectangle fail to overlap on
        // either axis.
        if (Math.max(minY, mMonsterBean.getTop()) >= Math.min(maxY, mMonsterBean.getBottom())
                || Math.max(minX, mMonsterBean.getLeft()) >= Math.min(maxX, mMonsterBean.getRight())) {
            return false;
        }

        // 投影到猴子的边 02
        if (!intersectCalculateOBB(monkeyPos[0][0], monkeyPos[0][1], monkeyPos[2][0], monkeyPos[2][1], monkeyPos, monsterPos)) {
            return false;
        }
        // 投影到猴子的边 01
        if (!intersectCalculateOBB(monkeyPos[0][0], monkeyPos[0][1], monkeyPos[1][0], monkeyPos[1][1], monkeyPos, monsterPos)) {
            return false;
        }
        // 投影到妖怪的边 02
        if (!intersectCalculateOBB(monsterPos[0][0], monsterPos[0][1], monsterPos[2][0], monsterPos[2][1], monkeyPos, monsterPos)) {
            return false;
        }
        // 投影到妖怪的边 01
        if (!intersectCalculateOBB(monsterPos[0][0], monsterPos[0][1], monsterPos[1][0], monsterPos[1][1], monkeyPos, monsterPos)) {
            return false;
        }
        // All four projections overlap by more than the margin, so the cloud counts as touching
        // the monkey.
        return true;
    }

    /**
     * Projects all eight corners onto the unit vector along the edge from (x2, y2) to (x1, y1) and
     * compares the two intervals. They count as overlapping only beyond a 10 px margin: monkey
     * [100, 150] against cloud [145, 200] gives 145 ≥ 150 − 10, so false despite a 5 px overlap.
     */
    private boolean intersectCalculateOBB(double x1, double y1, double x2, double y2, double[][] monkeyPos, double[][] monsterPos) {
        double xd = x1 - x2;
        double yd = y1 - y2;
        double l = Math.sqrt(xd * xd + yd * yd);
        double kx = xd / l;
        double ky = yd / l;
        double maxMonkey = -Integer.MAX_VALUE;
        double minMonkey = Integer.MAX_VALUE;
        double maxMonster = -Integer.MAX_VALUE;
        double minMonster = Integer.MAX_VALUE;
        for (int i = 0; i < 4; ++i) {
            double lo = monkeyPos[i][0] * kx + monkeyPos[i][1] * ky;
            minMonkey = Math.min(minMonkey, lo);
            maxMonkey = Math.max(maxMonkey, lo);
        }
        for (int i = 0; i < 4; ++i) {
            double lo = monsterPos[i][0] * kx + monsterPos[i][1] * ky;
            minMonster = Math.min(minMonster, lo);
            maxMonster = Math.max(maxMonster, lo);
        }
        // 两者在该轴上的投影不重叠（留 10 的余量）则不相交
        if (Math.max(minMonster, minMonkey) >= Math.min(maxMonster, maxMonkey) - 10) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否抓到猴子,-1 抓空，-2 没抓到（进度还达不到，也就是暂时不符合判定条件），0-xxx 抓到的猴子在列表中的下标
     */
    private int calculateMonkeyId() {
        final float cx = canvasWidth / 2;
        final float cy = 0;
        // The tip lies at the line length plus the hook bean's height from the pivot, along the
        // swung direction.
        float length = mCatcherLineHeight + mHookBean.getHeight();
        
        float left = (float) (cx + length * Math.sin(Math.toRadians(mHookBean.getDegree() + 180)));
        float top = (float) (cy + length * Math.cos(Math.toRadians(Math.abs(mHookBean.getDegree()))));
    
        // 抓了个寂寞
        if (left < 0 || left > canvasWidth || top >= canvasHeight - 10) {
            // A tip outside the canvas sideways, or within 10 px of the bottom, ends the descent
            // as a miss.
            return -1;
        } else if (top <= grassLandTop){
            // The tip is still above the grass band, so the hook keeps descending.
            return -2;
        }
    
        // Scans from the newest monkey backwards, so where monkeys overlap the most recently added
        // one is grabbed; edges are exclusive, so a tip exactly on a border does not count.
        for (int i = mMonkeyList.size() - 1; i >= 0; i--) {
            if (left > mMonkeyList.get(i).getLeft()
                    && left < mMonkeyList.get(i).getRight()
                    && top > mMonkeyList.get(i).getTop()
                    && top < mMonkeyList.get(i).getBottom()) {
                return i ;
            }
        }
    
        return -2;
    }
    
    @Override
    protected void reset() {
    
    }
    
    @Override
    protected void setAlpha(int alpha) {
    
    }
    
    @Override
    protected void setColorFilter(ColorFilter colorFilter) {
    
    }
    
    /**
     * Applies one command from the presenter, which must be a GripMonkeyEntity for the cast to
     * succeed.
     */
    @Override
    protected void setBeanPresenter(BeanPresenter beanPresenter) {
        // 参数变化
        GripMonkeyEntity gripMonkeyEntity = (GripMonkeyEntity) beanPresenter;
        GripMonkeyEvent event = gripMonkeyEntity.getEvent();
        switch (event) {
            case INIT:
                initGameParam(gripMonkeyEntity);
                break;
            case CHANGE_DURING_TIME:
                // Only lists of 1 to 6 entries are applied, each entry replacing the lifetime
                // range of the type at the same index while later types keep theirs.
                if (gripMonkeyEntity.getMonkey_list()!=null &&
                        gripMonkeyEntity.getMonkey_list().size()>0 &&
                        gripMonkeyEntity.getMonkey_list().size()<=6){
                    for (int i = 0; i < gripMonkeyEntity.getMonkey_list().size(); i++) {
                        monkeyShowDuringTime[i][0] = gripMonkeyEntity.getMonkey_list().get(i).getMin_show_time();
                        monkeyShowDuringTime[i][1] = gripMonkeyEntity.getMonkey_list().get(i).getMax_show_time();
                    }
                }
                break;
            case CREATE_MONKEY:
                // At most one placement search runs at a time: the flag is set here and cleared by
                // the Rx callbacks, and no monkey is requested once the list holds
                // MONKEY_LIST_MAX_LENGTH.
                if (!isCalculateNewPos && mMonkeyList.size() < MONKEY_LIST_MAX_LENGTH) {
                    isCalculateNewPos = true;
                    calculateMonkeyPos();
                }
                break;
            case GRIP_MONKEY:
                // A grab starts only from idle and only after the listener confirms enough seeds;
                // the seeds are spent before the descent begins.
                if (mHookBean.getHookState() == 0){
                    if (gripMonkeyListener.isSeedEnough(0)){
                        gripMonkeyListener.onExpendSeedChange(GripMonkeyEvent.GRIP_MONKEY);
                        mHookBean.setHookState(1);
                    } else {
                        ToastUtil.showToast(AppContext.mContext,"种子不足");
                    }
                } else {
                    // 请求猴子
                    gripMonkeyListener.onExpendSeedChange(GripMonkeyEvent.CREATE_MONKEY);
                }
                break;
            // Speed changes apply while descending, or while ascending with a monkey held; the
            // idle swing and an empty return keep their speed. The step limits are checked before
            // seeds are spent.
            case HOOK_ACCELERATE:
            case HOOK_DECELERATE:
                // 判断0不能加速减速
                if (mHookBean.getHookState() != 0 && (mHookBean.getHookState() != 2  || mMonkeyBean.getState() == 2)){
                    if (gripMonkeyListener.isSeedEnough(1)){
                        if (mHookBean.getSpeedArrayFlag() <= 0 && event == GripMonkeyEvent.HOOK_DECELERATE) {
                            ToastUtil.showToast(AppContext.mContext,"最低速度");
                            break;
                        } else if (mHookBean.getSpeedArrayFlag() >= hookSpeedArray.length - 1 && event == GripMonkeyEvent.HOOK_ACCELERATE){
                            ToastUtil.showToast(AppContext.mContext,"最高速度");
                            break;
                        }
                        gripMonkeyListener.onExpendSeedChange(GripMonkeyEvent.HOOK_ACCELERATE);
                        if (event == GripMonkeyEvent.HOOK_ACCELERATE) {
                            // Only the duration of the current direction is rewritten; the other
                            // keeps its value until the hook returns to idle. For example, step 3
                            // (3000 ms with default values) accelerated to step 4 gives 2500 ms.
                            mHookBean.setSpeedArrayFlag(mHookBean.getSpeedArrayFlag() + 1);
                            if (mHookBean.getHookState() == 1) { // 改抓钩加速
                                mHookBean.setDownDuration(hookSpeedArray[mHookBean.getSpeedArrayFlag()]);
                            } else if (mHookBean.getHookState() == 2) { // 改拉回的加速
                                mHookBean.setUpDuration(hookSpeedArray[mHookBean.getSpeedArrayFlag()]);
                            }
                        } else {
                            mHookBean.setSpeedArrayFlag(mHookBean.getSpeedArrayFlag() - 1);
                            if (mHookBean.getHookState() == 1) { // 改抓钩减速
                                mHookBean.setDownDuration(hookSpeedArray[mHookBean.getSpeedArrayFlag()]);
                            } else if (mHookBean.getHookState() == 2) { // 改拉回的减速
                                mHookBean.setUpDuration(hookSpeedArray[mHookBean.getSpeedArrayFlag()]);
                            }
                        }
                    } else {
                        ToastUtil.showToast(AppContext.mContext,"种子不足");
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initGameParam(GripMonkeyEntity gripMonkeyEntity) {
        //服务器最大显示猴子数量
        MONKEY_LIST_MAX_LENGTH = gripMonkeyEntity.getMax_show();
        // 抓钩旋转时间
        DEFAULT_HOOK_ROTATE_TIME = gripMonkeyEntity.getHook_swing_time();
        // The bean receives the new swing period at once, so an idle swing continues with the new
        // period from its current rotate time.
        mHookBean.setRotateDuration(DEFAULT_HOOK_ROTATE_TIME);
        // 妖怪移动时间
        DEFAULT_MONSTER_TIME = gripMonkeyEntity.getMonster_run_time();
        // Uses canvasWidth, so before setBounds this yields a positive speed from a zero width;
        // setBounds recomputes it with the updated cloud time.
        mMonsterBean.setSpeed(-1f * (canvasWidth * 1.0f - mMonsterBean.getWidth()) / DEFAULT_MONSTER_TIME);
        // 抓钩速度档位
        if (gripMonkeyEntity.getHook_fall_time().size() <= hookSpeedArray.length){
            // A list of at most 7 entries overwrites that many leading steps; a longer list is
            // ignored.
            for (int i = 0; i < gripMonkeyEntity.getHook_fall_time().size(); i++) {
                hookSpeedArray[i] = gripMonkeyEntity.getHook_fall_time().get(i);
            }
        }
        // 猴子配置
        if (gripMonkeyEntity.getMonkey_list()!=null &&
                gripMonkeyEntity.getMonkey_list().size()>0 &&
                gripMonkeyEntity.getMonkey_list().size()<=6){
            // Width bounds come from the first entry only, converted from dp.
            DEFAULT_MONKEY_MIN_WIDTH = DensityUtil.dip2px(mContext,gripMonkeyEntity.getMonkey_list().get(0).getMin_width());
            DEFAULT_MONKEY_MAX_WIDTH = DensityUtil.dip2px(mContext,gripMonkeyEntity.getMonkey_list().get(0).getMax_width());
            for (int i = 0; i < gripMonkeyEntity.getMonkey_list().size(); i++) {
                monkeyShowDuringTime[i][0] = gripMonkeyEntity.getMonkey_list().get(i).getMin_show_time();
                monkeyShowDuringTime[i][1] = gripMonkeyEntity.getMonkey_list().get(i).getMax_show_time();
                monkeyPriceId[i][0] = gripMonkeyEntity.getMonkey_list().get(i).getPrice();
                monkeyPriceId[i][1] = gripMonkeyEntity.getMonkey_list().get(i).getId();
            }
        }
        // Merged bitmaps are rebuilt with the current prices, gray for rows 0 to 2 and yellow for
        // rows 3 to 5; until this runs they are null, so CREATE_MONKEY must follow INIT.
        monkeyGrayMerge1 = getMergeBitmap(monkeyGray1,true, String.valueOf(monkeyPriceId[0][0]));
        monkeyGrayMerge2 = getMergeBitmap(monkeyGray2,true, String.valueOf(monkeyPriceId[1][0]));
        monkeyGrayMerge3 = getMergeBitmap(monkeyGray3,true, String.valueOf(monkeyPriceId[2][0]));
        monkeyYellowMerge1 = getMergeBitmap(monkeyYellow1,false, String.valueOf(monkeyPriceId[3][0]));
        monkeyYellowMerge2 = getMergeBitmap(monkeyYellow2,false, String.valueOf(monkeyPriceId[4][0]));
        monkeyYellowMerge3 = getMergeBitmap(monkeyYellow3,false, String.valueOf(monkeyPriceId[5][0]));
        LogUtil.i("dev_tag","w = " + monkeyGrayMerge1.getWidth() + " h = " + monkeyGrayMerge1.getHeight() + " DEFAULT_MONKEY_MERGE_WIDTH = " + DEFAULT_MONKEY_MERGE_WIDTH + " DEFAULT_MONKEY_MERGE_HEIGHT=" + DEFAULT_MONKEY_MERGE_HEIGHT);
        
        // 设置初始速度一样
        DEFAULT_HOOK_DOWN_TIME = DEFAULT_HOOK_UP_TIME = hookSpeedArray[hookSpeedArray.length / 2];
        // Both directions start at the middle speed step, index 3 of 7.
        mHookBean.setUpDuration(DEFAULT_HOOK_UP_TIME);
        mHookBean.setDownDuration(DEFAULT_HOOK_DOWN_TIME);
        // A static field, so every GripHookBean sees the same default step.
        GripHookBean.defaultSpeedArrayFlag = hookSpeedArray.length / 2;
        mHookBean.setSpeedArrayFlag(hookSpeedArray.length / 2);
    }
    
    @Override
    protected void destroy() {
        // The placement loop exits at its next check of the flag.
        isCyclicCalculate = false;
    }

    @Override
    protected void setBounds(Rect bounds) {
        LogUtil.i("dev_tag","setBounds");
        mBounds.set(bounds);
        canvasHeight = bounds.height();
        canvasWidth = bounds.width();
        // The grass band occupies the bottom DEFAULT_GRASS_LAND_HEIGHT pixels.
        grassLandTop = canvasHeight - DEFAULT_GRASS_LAND_HEIGHT;
        // The cloud starts at the right edge moving left at a speed that crosses its free width in
        // DEFAULT_MONSTER_TIME ms: a 1080 px canvas, 210 px cloud and 2000 ms give −0.435 px per
        // ms.
        mMonsterBean.setLeft(canvasWidth - mMonsterBean.getWidth());
        mMonsterBean.setSpeed(-1f * (canvasWidth * 1.0f - mMonsterBean.getWidth()) / DEFAULT_MONSTER_TIME);
        // A static field shared by every GripHookBean, holding the canvas height minus the resting
        // line length.
        GripHookBean.canvasHeight = canvasHeight - DEFAULT_CATCHER_LINE_HEIGHT_PX;
    }
    
    @Override
    protected void addCustomAnimatorListener(AnimatorListener gripMonkeyListener) {
        if (gripMonkeyListener instanceof GripMonkeyAnimatorListener) {
            this.gripMonkeyListener = (GripMonkeyAnimatorListener) gripMonkeyListener;
        }
    }
    
    /**
     * Picks one of six monkey types, copies its lifetime range and [price, id] into small arrays
     * the async callbacks capture, chooses a random size, then starts the position search. randPos
     * indexes the six-row tables directly, so only values 0 to 5 are usable.
     */
    private void calculateMonkeyPos() {
        final int[] wh = new int[2];
        final int[] during = new int[2];
        // 随机生成猴子
        int randPos = RandomUtils.getRandom(6);
        Bitmap srcMonkey = monkeyGrayMerge1;
        switch (randPos) {
            case 0:
                srcMonkey = monkeyGrayMerge1;
                break;
            case 1:
                srcMonkey = monkeyGrayMerge2;
                break;
            case 2:
                srcMonkey = monkeyGrayMerge3;
                break;
            case 3:
                srcMonkey = monkeyYellowMerge1;
                break;
            case 4:
                srcMonkey = monkeyYellowMerge2;
                break;
            case 5:
                srcMonkey = monkeyYellowMerge3;
                break;
        }
        during[0] = monkeyShowDuringTime[randPos][0];
        during[1] = monkeyShowDuringTime[randPos][1];
        final int[] price = {monkeyPriceId[randPos][0], monkeyPriceId[randPos][1]};
        getMonkeyRandomWH(srcMonkey, wh);
        getMonkeyRandomPos(srcMonkey, wh, during, price);
    }
    
    /**
     * Width is random between the configured bounds, and height keeps the merged bitmap's aspect
     * ratio: a 96×132 bitmap at width 80 gets height 110.
     */
    private void getMonkeyRandomWH(Bitmap srcMonkey, int[] wh) {
        // 随机猴子的宽度
        wh[0] = RandomUtils.getRandom(DEFAULT_MONKEY_MIN_WIDTH, DEFAULT_MONKEY_MAX_WIDTH);
        // 根据猴子的宽度先算出猴子的实际高度
        wh[1] = (int) (wh[0] * srcMonkey.getHeight() * 1.0f / srcMonkey.getWidth());
    }
    
    /**
     * Searches for a free position on the io scheduler and creates the monkey on the main thread;
     * the search result array holds [width, height, left, top].
     */
    private void getMonkeyRandomPos(final Bitmap srcMonkey, final int[] wh, final int[] during, final int[] price) {
        // 猴子的实际 left 、 top
        Observable.just(wh).map(new Func1<int[], int[]>() {
            @Override
            public int[] call(int[] wh) {
                int[] curIndex = new int[4];
                curIndex[0] = wh[0];
                curIndex[1] = wh[1];
                // 判断是否有位置可以生成
                if (mMonkeyList.size() > 0) {
                    // 随机循环计算新制定猴子的位置，不在屏幕之外，不与已经存在的猴子相交，创建好后结束开演
                    isCyclicCalculate = true;
                    // Retries random positions until one clears every existing monkey, or until
                    // the list becomes empty or destroy clears the flag.
                    while (isCyclicCalculate) {
                        if (mMonkeyList.size() == 0) {
                            isCyclicCalculate = false;
                            break;
                        }
                        // The candidate box is the monkey's width and height plus
                        // DEFAULT_MONKEY_INTERVAL on the right and bottom; the chosen left and top
                        // are also the drawn position.
                        int left = RandomUtils.getRandom(0, canvasWidth - wh[0]) - DEFAULT_MONKEY_INTERVAL;
                        int top = RandomUtils.getRandom((int)grassLandTop, canvasHeight - wh[1]) - DEFAULT_MONKEY_INTERVAL;
                        int right = left + wh[0] + DEFAULT_MONKEY_INTERVAL;
                        int bottom = top + wh[1] + DEFAULT_MONKEY_INTERVAL ;
                        boolean isIntersect = false;
                        // Scans a snapshot array taken from the synchronized list rather than
                        // indexing the live list while it may change.
                        MonkeyBean[] existing = mMonkeyList.toArray(new MonkeyBean[0]);
                        for (int i = existing.length - 1; i >= 0; i--) {
                            // Comparisons are inclusive, so boxes that merely touch count as
                            // overlapping.
                            if (Math.min(right, existing[i].getRight()) >= Math.max(left, existing[i].getLeft())
                                    && Math.min(bottom, existing[i].getBottom()) >= Math.max(top, existing[i].getTop())){
                                isIntersect = true;
                                break;
                            }
                        }
                        if (!isIntersect) {
                            // 抓钩伸入草地时，还要判断是否与抓钩线相交
                            if (mCatcherLineHeight + mHookBean.getHeight() > grassLandTop) {
                                // Only when the hook reaches into the grass band is the box also
                                // checked against the hook line.
                                if (!isRectValid(left, top, right, bottom)) {
                                    isIntersect = true;
                                }
                            }
                        }
                        if (!isIntersect) { // 如果没有相交，则退出计算
                            curIndex[2] = left;
                            curIndex[3] = top;
                            isCyclicCalculate = false;
                        }
                    }
                }
                if (mMonkeyList.size() == 0) {
                    // An empty list, whether at start or emptied during the search, skips every
                    // check and takes any random spot in the grass band.
                    curIndex[2] = RandomUtils.getRandom(0, canvasWidth - wh[0]);
                    curIndex[3] = RandomUtils.getRandom((int)grassLandTop, canvasHeight - wh[1]);
                }
                return curIndex;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<int[]>() {
                    @Override
                    public void call(final int[] xy) {
                        // 切换到主线程生成猴子
                        final MonkeyBean monkeyBean = MonkeyBean.newInstance();
                        // The ratio scales the merged bitmap to the chosen width in draw; state 1
                        // marks a monkey standing on the grass.
                        monkeyBean.setLeft(xy[2]).setTop(xy[3]).setBitmap(srcMonkey)
                                .setRatio(xy[0] * 1.0f / srcMonkey.getWidth())
                                .setDuration(RandomUtils.getRandom(during[0], during[1])).setState(1)
                                .setPrice(price[0]).setMonkeyId(price[1]);
                        monkeyBean.setWidth(xy[0]).setHeight(xy[1]);
                        mMonkeyList.add(monkeyBean);
                        // Cleared on both success and error, so the next CREATE_MONKEY can start a
                        // search.
                        isCalculateNewPos = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isCalculateNewPos = false;
                        LogUtil.e("GripMonkeyRenderer","throwable = "+throwable.toString());
                    }
                });
    }
    
    /**
     * 判断所画矩阵是否有效
     * 不在正在计算的 和 正常的钩子线的范围内
     * @param left    在矩阵最左边的x轴位置
     * @param top     最上边的y轴位置
     * @param right   最右边的x轴位置
     * @param bottom  最下边的y轴位置
     * @return true 有效 false 碰到抓取线不可画
     */
    private boolean isRectValid(int left, int top, int right, int bottom) {
        // Treats the hook as the straight line through the pivot (cx, 0) and the tip, and reports
        // the box invalid if that line crosses any of its four edges strictly between the edge's
        // ends.
        final int cx = canvasWidth / 2;
        double length = mCatcherLineHeight + mHookBean.getHeight();
        float endWidth = (float) (cx + length * Math.sin(Math.toRadians(mHookBean.getDegree() + 180)));
        float endHeight = (float) (length * Math.cos(Math.toRadians(Math.abs(mHookBean.getDegree()))));
        float deltaX = endWidth - cx;

        // 抓钩线与矩形左右边所在竖线的交点纵坐标
        float isIntersectByLeft = (left - cx) * endHeight / deltaX;
        // Example: pivot x 500 and tip (400, 600) give −100 in x per 600 in y; at a left edge of x
        // 450 the line is at y 300, so a box spanning 250 to 350 vertically is rejected.
        if (isIntersectByLeft > top && isIntersectByLeft < bottom){
            return false;
        }
        float isIntersectByRight = (right - cx) * endHeight / deltaX;
        if (isIntersectByRight > top && isIntersectByRight < bottom){
            return false;
        }
        // 抓钩线与矩形上下边所在横线的交点横坐标
        float isIntersectByTop = top * deltaX / endHeight + cx;
        // Horizontal edges use the inverse form, x = y · deltaX / endHeight + cx.
        if (isIntersectByTop > left && isIntersectByTop < right){
            return false;
        }
        float isIntersectByBottom = bottom * deltaX / endHeight + cx;
        // True only when the line also misses the bottom edge.
        return !(isIntersectByBottom > left) || !(isIntersectByBottom < right);
    }
}
