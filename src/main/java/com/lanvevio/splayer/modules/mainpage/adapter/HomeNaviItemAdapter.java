/*
 * Supplies navigation entries to a list-style view through BaseAdapter, using the caller's list as
 * given. getView reuses a row and its cached NaviHolder when one is passed in, then fills in the
 * title and icon. A click sends an analytics event with the entry's title and then hands the entry
 * to ClickEventUtils. A null entry produces a blank row with no click handler.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.imageloader.GlideLoadImageUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeNaviItemAdapter extends BaseAdapter {

    Context mContext;
    List<FeaturedEntity> naviList = new ArrayList<>();

    class NaviHolder {
        TextView mTvTitle;
        ImageView imageView;
    }

    public HomeNaviItemAdapter(Context ctx, List<FeaturedEntity> list) {
        mContext = ctx;
        // The list is kept by reference and not copied, so later changes by the caller show up on
        // the next getCount and getView calls.
        naviList = list;
    }

    @Override
    public int getCount() {
        return naviList.size();
    }

    @Override
    public Object getItem(int position) {
        return naviList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when entries are reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NaviHolder holder = null;
        View navi = convertView;
        // Only a freshly inflated row looks up its views; recycled rows take the holder back from
        // their tag.
        if (navi == null) {
            holder = new NaviHolder();
            navi = LayoutInflater.from(mContext)
                    .inflate(R.layout.home_page_navi_item, parent, false);
            holder.imageView = (ImageView) navi.findViewById(R.id.id_navi_icon);
            holder.mTvTitle = (TextView) navi.findViewById(R.id.id_tv_title);
            navi.setTag(holder);
        } else {
            holder = (NaviHolder) navi.getTag();
        }

        // A recycled row may still carry a pending image load, an image and a click handler from
        // its earlier binding. Each of these is cleared so nothing stale appears on a null entry
        // or fires from it.
        if (naviList.isEmpty() || naviList.get(position) == null) {
            holder.mTvTitle.setText("");
            ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
            holder.imageView.setImageDrawable(null);
            navi.setOnClickListener(null);
            return navi;
        }

        if (!StringUtil.isBlank(naviList.get(position).getTitle())) {
            holder.mTvTitle.setText(naviList.get(position).getTitle());
        }else {
            holder.mTvTitle.setText("");
        }

        // GIF images are loaded with Glide, everything else with ImageLoader
        String url = naviList.get(position).getImage();
        // GIF URLs go through Glide with the home_pic_green placeholder, and all other URLs go
        // through ImageLoader.
        if (StringUtil.isGifImgUrl(url)) {
            GlideLoadImageUtil.GlideLoadImage(R.drawable.home_pic_green, mContext, url, holder.imageView, 10);
        } else {
            ImageLoader.getInstance().displayImage(
                    url,
                    holder.imageView,
                    ImageOptions.getDefaultImageOption(true, true)
                   );
        }

        navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry's title is sent as the "title" attribute of the "home_navigation"
                // analytics event and is logged as well.
                Map<String, String> map = new HashMap<String, String>();
                map.put("title",naviList.get(position).getTitle());
                MobclickAgent.onEvent(AppContext.mContext, "home_navigation",map);
                LogUtil.i("umeng","title = "+map.get("title"));
                if (naviList.get(position) != null) {
                    // ClickEventUtils decides what the click does from the entry's contents.
                    ClickEventUtils.setCommonClickEvent(mContext, naviList.get(position));
                }
            }
        });

        return navi;
    }

}
