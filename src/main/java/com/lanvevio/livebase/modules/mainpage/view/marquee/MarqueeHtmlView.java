/*
 * Shows a marquee message given as HTML, including inline images fetched through Universal Image
 * Loader. setData resets per-message state, renders the HTML and hides the text. The image getter
 * starts a load for each img tag. On the first completion for a source, it stores a drawable sized
 * to the text height, renders again with that drawable and reveals the text. The listener is
 * notified once per message, and touches pass through the view.
 */
package com.lanvevio.livebase.modules.mainpage.view.marquee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ientitybase.bobochat.ChatroomBroadcastEntity;
import com.lanvevio.livebase.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 跑马灯支持HTML的标签控件
 */
public class MarqueeHtmlView extends LinearLayout {

    private Context mContext;
    private View parent;
    private TextView textView;
    /**
     * Holds the loaded drawables keyed by img source. The map is cleared on each setData, so a new
     * message loads its images afresh.
     */
    private final Map<String, BitmapDrawable> drawables = new HashMap<>();
    private ChatroomBroadcastEntity mEntity;
    /**
     * Set after the first successful load for the current entity, so the listener is notified
     * only once.
     */
    private boolean isLoadingFinish = false;
    private OnViewLoadingFinishListener onViewLoadingFinishListener;
    /**
     * Pixel height that every inline image is scaled to, taken from the sp14 dimension at
     * construction.
     */
    private int contentHeight;

    private static final int SEND_MARQUEE_MESSAGE = 100;

    private Handler mHandler = new InnerHandler(this);

    /**
     * fromHtml calls this synchronously for each img tag. It returns whatever drawable is loaded
     * so far and starts an asynchronous load. On completion the text is rendered again, which
     * calls this again and now gets the loaded drawable. Each img source keeps its own drawable.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {


        @Override
        public Drawable getDrawable(final String source) {
            LogUtil.i("marquee", "source=" + source);
            ImageLoader.getInstance().loadImage(source, new
                    ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View
                                view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View
                                view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View
                                view, Bitmap loadedImage) {
                            LogUtil.i("marquee", "成功");
                            try {
                                // Only the first completion per source renders; completions
                                // triggered by the re-render are ignored.
                                if (!drawables.containsKey(source)) {
                                    BitmapDrawable drawable = new BitmapDrawable
                                            (getResources(), loadedImage);
                                    // 按图片宽高比缩放到文字高度
                                    float ratio =
                                            (float) drawable
                                            .getIntrinsicWidth() /
                                            drawable
                                            .getIntrinsicHeight();
                                    // Scaling keeps the aspect ratio: a 60x30 bitmap with
                                    // contentHeight 42 gets bounds 84x42.
                                    drawable.setBounds(0, 0,
                                            (int) (contentHeight * ratio),
                                            contentHeight);
                                    drawables.put(source, drawable);

                                    // Re-rendering calls the getter again for every tag. It now
                                    // finds the stored drawables and starts fresh loads, and the
                                    // containsKey check above skips their completions.
                                    textView.setText(Html.fromHtml
                                            (mEntity.getSrc(),
                                                    imageGetter, null));
                                    textView.setVisibility(View.VISIBLE);
                                    // Requires a listener registered through
                                    // setOnViewLoadingFinishListener before any image completes.
                                    if (!isLoadingFinish) {
                                        onViewLoadingFinishListener
                                                .onViewLoadingFinish();
                                    }
                                }
                                // The flag is set even when the source was already stored, so
                                // after one completion no later image fires the listener until
                                // setData resets the flag.
                                isLoadingFinish = true;
                            } catch (Exception e) {
                                // Failures in rendering or in the listener are logged here and do
                                // not propagate into the image loader's callback.
                                LogUtil.e("marquee", "marquee view loading " +
                                        "photo error");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View
                                view) {
                        }
                    });
            // Returns null for a source whose load has not completed yet. The asynchronous load
            // started above fills the map later.
            return drawables.get(source);
        }
    };

    public MarqueeHtmlView(Context context) {
        super(context);
        mContext = context;
        contentHeight = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.sp14);
        init();
    }

    private void init() {
        parent = LayoutInflater.from(mContext).inflate(
                R.layout.live_layout_live_marquee_webview,
                this, true);
        textView = (TextView) parent.findViewById(R.id.marquee_text);
    }

    public void setData(ChatroomBroadcastEntity entity) {
        // Resetting the flag and clearing the map before rendering lets the new message's first
        // completion notify the listener again.
        isLoadingFinish = false;
        drawables.clear();
        this.mEntity = entity;
        textView.setText(Html.fromHtml(entity.getSrc(), imageGetter, null));
        // The text stays hidden until an image completion or a SEND_MARQUEE_MESSAGE message makes
        // it visible.
        textView.setVisibility(View.GONE);
    }

    public void setOnViewLoadingFinishListener(OnViewLoadingFinishListener
                                                       listener) {
        onViewLoadingFinishListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false means neither this view nor its children receive or consume touches, so
        // the gesture goes back to the parent.
        return false;
    }


    /**
     * Holds the view only through a weak reference, so a queued message does not keep the view
     * reachable.
     */
    private static class InnerHandler extends Handler{

        private final WeakReference<MarqueeHtmlView> mWeakReference;

        public InnerHandler(MarqueeHtmlView view) {
            mWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            MarqueeHtmlView view = mWeakReference.get();
            // Does what a first image completion does, revealing the text and notifying the
            // listener, but without consulting isLoadingFinish.
            if (msg.what == SEND_MARQUEE_MESSAGE){
                view.textView.setVisibility(VISIBLE);
                view.onViewLoadingFinishListener
                        .onViewLoadingFinish();
            }
        }
    }
}
