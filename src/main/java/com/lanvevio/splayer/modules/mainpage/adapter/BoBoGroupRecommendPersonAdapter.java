/*
 * Binds recommended users to rows showing an avatar, a nickname, up to two tags and a follow
 * button, and wires each row's clicks. A follow tap either sends the user to login, does nothing,
 * refuses self-follow, or records analytics and posts a follow request. A successful request marks
 * the entity followed and restyles the button if the row still shows that entity. A tap elsewhere
 * on the row opens that user's MyCenterActivity with the USER_ID extra and records the same
 * analytics event.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class BoBoGroupRecommendPersonAdapter extends RecyclerView.Adapter<BoBoGroupRecommendPersonAdapter.PersonRecommendHolder> {

    /**
     * The activity is also cast to BaseMvpView as the request host, so it must implement that type
     * or a follow tap throws ClassCastException.
     */
    private Activity mActivity;

    private LayoutInflater mLayoutInflater;

    /**
     * The caller's list is held as given; a null list shows zero rows.
     */
    private List<RecommendEntity> data;

    private OnFollowListener listener;

    public BoBoGroupRecommendPersonAdapter(Activity activity, List<RecommendEntity> data) {
        mActivity = activity;
        this.mLayoutInflater = LayoutInflater.from(activity);
        this.data = data;
    }

    @Override
    public PersonRecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonRecommendHolder(
                mLayoutInflater.inflate(R.layout.bobo_group_fragment_person_recommend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PersonRecommendHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(data.get(position).getAvatar(), holder.head);

        holder.name.setText(data.get(position).getNickname());

        // With null tags, both tag views are hidden, as with an empty tag list.
        if (data.get(position).getTags() != null) {
            // Two or more tags show the first two. Exactly one shows tag1 and hides tag2 with
            // GONE. None keeps both INVISIBLE, so they still take space.
            if (data.get(position).getTags().size() > 1) {
                holder.tag1.setVisibility(View.VISIBLE);
                holder.tag2.setVisibility(View.VISIBLE);
                // Only the first two tags are shown.
                holder.tag1.setText("#" + data.get(position).getTags().get(0).getLabel());
                holder.tag2.setText("#" + data.get(position).getTags().get(1).getLabel());
            } else if (data.get(position).getTags().size() > 0) {
                holder.tag1.setVisibility(View.VISIBLE);
                holder.tag2.setVisibility(View.GONE);
                holder.tag1.setText("#" + data.get(position).getTags().get(0).getLabel());
            } else {
                holder.tag1.setVisibility(View.INVISIBLE);
                holder.tag2.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tag1.setVisibility(View.INVISIBLE);
            holder.tag2.setVisibility(View.INVISIBLE);
        }


        // The button look is reset from the entity on every bind, so a recycled row never keeps
        // the previous entity's followed style.
        if (data.get(position).isFollow()){
            holder.follow.setEnabled(false);

            holder.follow.setBackground(mActivity.getResources().getDrawable(R.drawable.bo_btn_attention_line_s));

        }else {
            holder.follow.setEnabled(true);

            holder.follow.setBackground(mActivity.getResources().getDrawable(R.drawable.bo_btn_attention_line_n));
        }

        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When not logged in, the listener gets the row's user id before the login screen
                // opens, and no request is sent.
                if (!UserConstant.isLogin()){
                    if (listener != null){
                        listener.OnFollow(data.get(position).getUserid());
                    }
                    mActivity.startActivity(new Intent(mActivity, LoginActivity.class));

                    return ;
                }

                // A tap on an already followed user does nothing, backing up the disabled button.
                if (data.get(position).isFollow()){
                    return ;
                }

                // Following oneself is refused with a toast before any analytics or request.
                if (UserConstant.getUserId().equals(data.get(position).getUserid())){
                    ToastUtil.showToast(AppContext.mContext, "播主不能关注自己");

                    return ;
                }

                //添加百度统计
                HashMap<String, String> map = new HashMap<>();
                map.put("title", data.get(position).getNickname());
                map.put("position", "关注");
                // The same map feeds both analytics calls, tagging the event with the nickname and
                // the button label.
                StatService.onEvent(mActivity, "bo_group_recommend_upmaster", "label_bo_group", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));

                //添加友盟统计
                MobclickAgent.onEvent(mActivity, "bo_group_recommend_upmaster", map) ;
                LogUtil.i("umeng", "title = " + map.get("title") + "     position = " + map.get("position"));

                Map<String, String> requestField = new HashMap<>();
                requestField.put("userid", UserConstant.getUserId());
                requestField.put("sessid", UserConstant.getSeesionId());
                requestField.put("follow_userid", data.get(position).getUserid());

                // Kept so the callback updates this entity, whatever position it holds by then.
                final RecommendEntity item = data.get(position);

                HttpRequest.instance().addUgcFollow(requestField, new Action1<RetrofitResponse<Object>>() {
                    @Override
                    public void call(RetrofitResponse<Object> objectRetrofitResponse) {
                        // Only a response whose header status is 200 counts as success; anything
                        // else changes nothing.
                        if (objectRetrofitResponse != null && objectRetrofitResponse.getHeader() != null && objectRetrofitResponse.getHeader().getRetStatus() == 200) {
                            ToastUtil.showToast(AppContext.mContext, "关注成功");

                            item.setFollow(true);

                            // The holder may have been rebound to another row while the request
                            // ran, so the button is restyled only when its current position still
                            // maps to this same entity object. Otherwise the next bind picks up
                            // the new follow flag.
                            int current = holder.getAdapterPosition();
                            if (current != RecyclerView.NO_POSITION && current < data.size() && data.get(current) == item) {
                                holder.follow.setEnabled(false);

                                holder.follow.setBackground(mActivity.getResources().getDrawable(R.drawable.bo_btn_attention_line_s));
                            }
                        }
                    }
                }, (BaseMvpView) mActivity);
            }
        });

        // The touch listener gives a press effect, and the click opens the user's profile.
        holder.parent.setOnTouchListener(new ClickEffectTouchEvent());

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MyCenterActivity.class).putExtra("USER_ID", data.get(position).getUserid()));

                //添加百度统计
                HashMap<String, String> map = new HashMap<>();
                map.put("title", data.get(position).getNickname());
                map.put("position", "头像");
                StatService.onEvent(mActivity, "bo_group_recommend_upmaster", "label_bo_group", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));

                //添加友盟统计
                MobclickAgent.onEvent(mActivity, "bo_group_recommend_upmaster", map) ;
                LogUtil.i("umeng", "title = " + map.get("title") + "     position = " + map.get("position"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class PersonRecommendHolder extends RecyclerView.ViewHolder {
        View parent;
        ImageView head;
        TextView name;
        View follow;
        TextView tag1;
        TextView tag2;

        public PersonRecommendHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent_layout);
            head = (ImageView) itemView.findViewById(R.id.image_head);
            name = (TextView) itemView.findViewById(R.id.name);
            follow = itemView.findViewById(R.id.follow);

            // The follow button's press effect shrinks it to 0.9 scale.
            follow.setOnTouchListener(new ClickEffectTouchEvent().minScale(0.9F));

            tag1 = (TextView) itemView.findViewById(R.id.tag_1);
            tag2 = (TextView) itemView.findViewById(R.id.tag_2);
        }
    }

    public interface OnFollowListener {
        void OnFollow(String followId);
    }

    /**
     * Returns the adapter so the call can be chained after construction.
     */
    public BoBoGroupRecommendPersonAdapter setOnFollowListener(OnFollowListener listener) {
        this.listener = listener;

        return this;
    }

}
