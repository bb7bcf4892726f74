/*
 * Shows a list of comment replies, each with avatar, nickname, VIP medal, content, relative time
 * and a menu button, on top of BaseRecyclerAdapter. When a reply targets another user, the content
 * is built as HTML with a grey "回复 nickname:" prefix, with user text escaped first. The menu opens
 * a bottom dialog whose reply and report actions call into the hosting ReplyCommentsActivity.
 * Those calls pass the adapter's type, so the context given to the constructor has to be that
 * activity for the menu to work.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.CommentEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.ReplyCommentsActivity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.ExchangeCenterActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.view.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 回复列表适配器
 */
public class ReplyRecycleViewAdapter extends
        BaseRecyclerAdapter<CommentEntity> {

    /**
     * Game and movie type codes; the constructor accepts any int and passes it on unchanged to the
     * activity's toRespond and toReport.
     */
    private static final int TYPE_GAME = 1;
    private static final int TYPE_MOVIE = 2;
    private Context context;
    // 类型，用来判断回复、评论游戏还是电影的类型，默认电影
    private int type = TYPE_MOVIE;

    /**
     * The given type replaces the movie default, and the image loader is set up before any avatar
     * is displayed.
     */
    public ReplyRecycleViewAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        BitmapUtil.initImageLoader(context);

    }

    // 该方法创建一个返回view的ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // 创建一个view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reply_list_item, parent, false);
        // 创建一个返回
        return new ViewHolder(view);
    }

    // 该方法绑定数据到ViewHolder上
    @Override
    public void onBind(RecyclerView.ViewHolder rholder,
            int position, final CommentEntity data) {
        // Only this class's ViewHolder is filled; other holder types are skipped.
        if (rholder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) rholder;
            // 设置数据到UI上
            PhoneNumberUtils.setUserName(data.getUserInfo().getNickname(),
                    holder.name);

            // The medal shows only for VIP authors, and a tap on it picks exchange center or login
            // by checking the login state at click time.
            boolean showMedalIcon = data.getUserInfo ().isIsbobovip ();
            holder.vipMedal.setVisibility (showMedalIcon ? View.VISIBLE : View.GONE);

            holder.vipMedal.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    if (UserConstant.isLogin ()) {
                        context.startActivity (new Intent (context, ExchangeCenterActivity.class));
                    } else {
                        context.startActivity (new Intent (context, LoginActivity.class));
                    }
                }
            });
            // A comment with no reply target shows its content as plain text after
            // StringUtil.replaceBlank.
            if (data.getUserReply() == null) {
                holder.content.setText(StringUtil.replaceBlank(data.getContent()));
            } else {
                // 用户输入的昵称和内容需转义后再作为HTML显示
                String text = "回复<font color='#a3a3a3'>"
                        + TextUtils.htmlEncode(String.valueOf(data.getUserReply().getNickname()))
                        + ":</font>" + TextUtils.htmlEncode(String.valueOf(data.getContent()));

                holder.content.setText(Html.fromHtml(text));
            }
            // The add time goes through TimeUtil.converTimeName before display.
            holder.time.setText(TimeUtil.converTimeName(data.getAddtime()));
            String url = data.getUserInfo().getAvatar();

            ImageLoader.getInstance().displayImage(url, holder.icon,
                    ImageOptions.getImgHeadImageOptions(true, true));

            // The click handler keeps this binding's comment, so the menu acts on the item that
            // was tapped.
            holder.replyMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMenu(data);
                }
            });
        }
    }

    /**
     * Caches the six item views found once by id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView content;
        public TextView time;
        public ImageView replyMenu;
        public ImageView vipMedal;

        public ViewHolder(View itemView) {
            super(itemView);
            // 获得控件对象
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            content = (TextView) itemView.findViewById(R.id.comment_content);
            time = (TextView) itemView.findViewById(R.id.comment_time);
            replyMenu = (ImageView) itemView.findViewById(R.id.reply_menu);
            vipMedal = (ImageView) itemView.findViewById (R.id.id_iv_medal);
        }

    }

    /**
     * 显示操作菜单
     */
    @SuppressWarnings("deprecation")
    public void showMenu(final CommentEntity data) {
        // A new dialog and view are built on every tap, so nothing is kept between menus.
        final Dialog dialog = new Dialog(this.context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_reply_menu, null);
        TextView report = (TextView) view.findViewById(R.id.menu_report);
        TextView reply = (TextView) view.findViewById(R.id.menu_reply);
        TextView cancle = (TextView) view.findViewById(R.id.menu_cancle);
        // The reply and report actions cast the context to ReplyCommentsActivity, so any other
        // context throws a ClassCastException when tapped. Ids are passed as strings built with ""
        // +.
        reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((ReplyCommentsActivity) context)
                        .toRespond(data.getUserInfo().getNickname(),
                                "" + data.getId(), ""
                                        + data.getUserInfo().getId(), type);
                // The menu closes only after the activity has received the reply request.
                dialog.dismiss();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((ReplyCommentsActivity) context)
                        .toReport("" + data.getId(), type);
                dialog.dismiss();
            }
        });
        // Cancel only closes the menu, with no other action.
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The content is set before the window is changed. Bottom gravity with full width and
        // wrapped height gives a sheet along the screen's bottom edge.
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
