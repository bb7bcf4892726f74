/*
 * Builds and shows a popup menu with three entries: cached downloads, watch history and
 * favourites. Each showPopWindow call inflates a new layout, wires the entries, fills in the count
 * of unfinished downloads, and keeps the new window in popupWindow. Every entry calls
 * hidePopWindow after starting its screen, which dismisses that window. An optional listener set
 * through setItemClickListener receives the entry's index before the entry acts on the click.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.downloadlist.DownloadListActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.FavoirteActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.HistoryActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PopMenus {
    /**
     * These three values are the indexes passed to OnItemClickListener.onItemClick.
     */
    public static final int INDEX_CACHE = 0;
    public static final int INDEX_HISTORY = 1;
    public static final int INDEX_COLLECT = 2;


    /**
     * Holds only the window from the latest showPopWindow call; hidePopWindow dismisses that one.
     */
    private PopupWindow popupWindow;

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * May be null; every entry checks it before calling it.
     */
    private OnItemClickListener listener;

    public void showPopWindow(final View anchor, final Context context, final View parent, final String param) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_window, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        LinearLayout btnCaching = (LinearLayout) popupView.findViewById(R.id.pop_btn_caching);
        btnCaching.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(INDEX_CACHE);
                }
                // The cache entry needs no login. It reports the caller-supplied param as "title"
                // to both analytics services, then opens the download list.
                Map<String, String> args = new HashMap<>();
                args.put("title", param);
                StatService.onEvent(context, "download_list_entrance", "label_public", 1, args);
                LogUtil.i("baidu", "title = " + args.get("title"));
                MobclickAgent.onEvent(context, "download_list_entrance", args);
                LogUtil.i("umeng", "title = " + args.get("title"));
                Intent intent = new Intent(context, DownloadListActivity.class);
                context.startActivity(intent);
                hidePopWindow();
            }
        });
        TextView badgeView = (TextView) popupView.findViewById(R.id.id_text_badgeview_num);
        int downloadingNum = DownloadManager.getMovieDownload().getUnfinishedDownloadSize();
        // The badge becomes visible only for a count above zero; otherwise the layout's own
        // visibility stays. Counts above 99 are capped, so 120 shows "99+" and 5 shows "5".
        if (downloadingNum > 0) {
            badgeView.setVisibility(View.VISIBLE);
            if (downloadingNum > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(String.valueOf(downloadingNum));
            }
        }

        LinearLayout btnHistory = (LinearLayout) popupView.findViewById(R.id.pop_btn_history);
        btnHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(INDEX_HISTORY);
                }
                // History needs a login; without one, the user goes to LoginActivity instead. The
                // listener hears the index either way.
                if (!UserConstant.isLogin()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, HistoryActivity.class);
                    context.startActivity(intent);
                }
                hidePopWindow();
            }
        });

        LinearLayout btnFavorite = (LinearLayout) popupView.findViewById(R.id.pop_btn_favorites);
        btnFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(INDEX_COLLECT);
                }
                // Favourites follow the same login rule as history.
                if (!UserConstant.isLogin()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, FavoirteActivity.class);
                    context.startActivity(intent);
                }
                hidePopWindow();
            }
        });

        // Returning false lets every touch continue to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The getDrawable overload that takes a theme exists only from API 21; older devices use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_color_white_ffff, context.getTheme()));
        } else {
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_color_white_ffff));
        }

        // The x value is only logged. Placement uses a fixed 24 px from the right edge and pos[1]
        // plus 10 px from the top.
        int[] pos = calculatePopWindowPos(anchor, popupView);
        LogUtil.i("bobo", "X:" + pos[0] + ", Y " + pos[1]);
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 24, pos[1] + 10);
        popupWindow.showAsDropDown(anchor);//显示popupWindow
    }

    /**
     * 计算菜单popwindow的位置
     *
     * @param anchor          锚点view
     * @param viewOfPopWindow popwindow布局好的view
     * @return 返回int[] 坐标位置 int[0] 为x;int[1]为y
     */
    private static int[] calculatePopWindowPos(final View anchor,
                                               final View viewOfPopWindow) {
        int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchor.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchor.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = anchor.getContext().getResources()
                .getDisplayMetrics().heightPixels;
        final int screenWidth = anchor.getContext().getResources()
                .getDisplayMetrics().widthPixels;
        // Measuring with UNSPECIFIED gives the content's natural size before the window has been
        // laid out on screen.
        viewOfPopWindow.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = viewOfPopWindow.getMeasuredHeight();
        final int windowWidth = viewOfPopWindow.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1]
                - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            // In both directions the window is right-aligned, so x is the screen width minus the
            // window width.
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    public void hidePopWindow() {
        // Does nothing when showPopWindow has never run.
        if (popupWindow != null ){
            popupWindow.dismiss();
        }
    }

    /**
     * Callback for clicks on the menu items.
     */
    public interface OnItemClickListener {
        /**
         * itemIndex is one of INDEX_CACHE, INDEX_HISTORY or INDEX_COLLECT.
         */
        public void onItemClick(int itemIndex);
    }
}
