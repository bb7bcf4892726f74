package com.lanvevio.splayer.modules.movie.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.view.playerview.CommonPlayerView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailJobTest {

    /** The host's default network is mobile data; the user here is on Wi-Fi. */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** The host has no EGL, so no GL thread ever gets a surface: do what it would do once the window shows. */
    private static void surfaceShown(GLSurfaceView view) throws Exception {
        Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) f.get(view);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
    }

    @Test
    public void detailPageShowsTheMovieAndPlaysItInline() throws Exception {
        MovieDetailActivity detail = detail("101");
        // on Wi-Fi neither the mobile-data prompt's 继续播放 nor 重播 shows
        assertFalse(AppHost.texts(detail).contains("继续播放") || AppHost.texts(detail).contains("重播"));
        // 简介 slides the intro over the page, 关闭 slides it away
        View intro = detail.findViewById(R.id.intro_layout);
        assertEquals(View.GONE, intro.getVisibility());
        AppHost.tap(detail, detail.findViewById(R.id.id_recycler_view).findViewById(R.id.intro));
        AppHost.settle(detail, 2);
        assertEquals(View.VISIBLE, intro.getVisibility());
        assertEquals(0f, intro.getTranslationY(), 0f);
        AppHost.tap(detail, intro.findViewById(R.id.close_view));
        AppHost.settle(detail, 2);
        assertEquals(View.GONE, intro.getVisibility());
        String title = AppHost.catalog("movies", "title").get(AppHost.catalog("movies", "id").indexOf("101"));
        assertTrue(AppHost.texts(detail).contains(title));
        CommonPlayerView player = detail.findViewById(R.id.player_view);
        surfaceShown(detail.findViewById(R.id.gl_view));
        AppHost.settle(detail, 10);
        assertTrue(player.isPlayerReady());
        // the progress the user sees moves on
        TextView progress = detail.findViewById(R.id.text_progress);
        String before = progress.getText().toString();
        AppHost.settle(detail, 10);
        assertTrue(progress.getText().toString().contains("/"));
        assertNotEquals(before, progress.getText().toString());
        assertFalse(AppHost.texts(detail).contains("继续播放") || AppHost.texts(detail).contains("重播"));
    }

    private static int drawn(Drawable d) {
        return Shadows.shadowOf(d).getCreatedFromResId();
    }

    private static MovieDetailActivity detail(String id) throws Exception {
        onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("id", id);
        return AppHost.launch(MovieDetailActivity.class, intent);
    }

    @Test
    public void likeFavouriteAndFollowAreStoredAndShownOnTheNextVisit() throws Exception {
        AppHost.register();
        MovieDetailActivity first = detail("105");
        first.findViewById(R.id.click_like).performClick();
        first.findViewById(R.id.click_collect).performClick();
        first.findViewById(R.id.podcast_follow).performClick();
        AppHost.settle(first, 10);
        first.finish();

        MovieDetailActivity again = detail("105");
        assertEquals(R.drawable.btn_praise_focus, drawn(((ImageView) again.findViewById(R.id.click_like)).getDrawable()));
        assertEquals(R.drawable.btn_collect_focus, drawn(((ImageView) again.findViewById(R.id.click_collect)).getDrawable()));
        assertEquals(R.drawable.bo_btn_attention_line_s_gray, drawn(again.findViewById(R.id.podcast_follow).getBackground()));
    }

    /** The row of the comment list that shows the given comment. */
    private static View commentRow(Activity screen, String text) {
        RecyclerView list = screen.findViewById(screen instanceof MovieDetailActivity ? R.id.id_recycler_view : R.id.comment_recycleview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.comment_content);
            if (content != null && text.contentEquals(content.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no comment " + text + " in " + AppHost.texts(screen));
    }

    private static MovieCommentActivity comments(String movieId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieCommentActivity.class)
                .putExtra("movie_id", movieId).putExtra("type", MovieCommentActivity.TYPE_MOVIE);
        return AppHost.launch(MovieCommentActivity.class, intent);
    }

    @Test
    public void commentReplyLikeAndReportAreStoredByTheServer() throws Exception {
        AppHost.register();
        String text = "Nice reef " + System.nanoTime();
        MovieCommentActivity screen = comments("107");
        post(screen, text);
        commentRow(screen, text);
        // the day's second comment (its task done already) shows when sent too
        post(screen, text + " again");
        commentRow(screen, text + " again");

        // from the server: like it, report it, open its replies
        screen = comments("107");
        commentRow(screen, text).findViewById(R.id.reply_praise).performClick();
        AppHost.settle(screen, 3);
        AppHost.tap(screen, commentRow(screen, text).findViewById(R.id.reply_menu));
        AppHost.tap(screen, ShadowDialog.getLatestDialog().findViewById(R.id.menu_report));
        // the confirmation asks its question, its choices a finger's size
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.report);
        ViewGroup box = (ViewGroup) confirm.getParent();
        assertEquals("真的要举报这条评论吗?", ((TextView) box.getChildAt(0)).getText().toString());
        float finger = 48 * screen.getResources().getDisplayMetrics().density;
        assertTrue(confirm.getHeight() >= finger && box.findViewById(R.id.cancel).getHeight() >= finger);
        AppHost.tap(screen, confirm);
        AppHost.settle(screen, 3);
        assertEquals(screen.getString(R.string.report_message), ShadowToast.getTextOfLatestToast());
        // the reporter no longer sees its text
        commentRow(screen, screen.getString(R.string.comment_error)).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        ReplyCommentsActivity replies = AppHost.launch(ReplyCommentsActivity.class, next);
        String reply = "Thanks " + System.nanoTime();
        ((EditText) replies.findViewById(R.id.user_comment)).setText(reply);
        replies.findViewById(R.id.add_comment).performClick();
        AppHost.settle(replies, 5);
        assertTrue(AppHost.texts(replies).toString(), AppHost.texts(replies).contains(reply));

        // the reporter no longer sees the text of the comment
        screen = comments("107");
        View row = commentRow(screen, screen.getString(R.string.comment_error));
        assertEquals("1", ((TextView) row.findViewById(R.id.reply_praise_count)).getText().toString());
        TextView shownReply = row.findViewById(R.id.reply_layout).findViewById(R.id.reply_comment);
        assertEquals(reply, shownReply.getText().toString());

        // on a film's detail page, after posting a comment, a reply to an older one goes to the comment tapped
        MovieDetailActivity detail = detail("106");
        for (String comment : new String[]{"Older " + text, "Newer " + text}) {
            AppHost.tap(detail, detail.findViewById(R.id.comment_edit1).findViewById(R.id.comment_edittext));
            send(detail, comment);
        }
        AppHost.tap(detail, commentRow(detail, "Older " + text));
        send(detail, reply);
        assertEquals(reply, firstReply(commentRow(detail, "Older " + text)));
        assertEquals(reply, firstReply(commentRow(comments("106"), "Older " + text)));

        // the liked comment stands under 热门评论, the list under 最新评论
        List<String> shown = AppHost.texts(detail("107"));
        assertTrue(shown.toString(), shown.indexOf("热门评论") < shown.indexOf("最新评论") && shown.indexOf("热门评论") >= 0);

        // a comment just posted on the comment page carries its server id (the id after 101's
        // first row is 102's comment here), so a reply to the new row lands under it
        post(comments("101"), "First " + text);
        post(comments("102"), "Other " + text);
        MovieCommentActivity page = comments("101");
        post(page, "Second " + text);
        // the row's menu: a touch on 回复 opens the replies, whose head comment spans the page to wrap across it
        AppHost.tap(page, commentRow(page, "Second " + text).findViewById(R.id.reply_menu));
        Dialog menu = ShadowDialog.getLatestDialog();
        AppHost.tap(page, menu.findViewById(R.id.menu_reply));
        replies = AppHost.launch(ReplyCommentsActivity.class, Shadows.shadowOf(page).getNextStartedActivity());
        assertEquals(replies.findViewById(R.id.comment_recycleview).getWidth(), replies.findViewById(R.id.parent_layout).getWidth());
        ((EditText) replies.findViewById(R.id.user_comment)).setText(reply);
        AppHost.tap(replies, replies.findViewById(R.id.add_comment));
        AppHost.settle(replies, 5);
        assertEquals(reply, firstReply(commentRow(comments("101"), "Second " + text)));
    }

    /** A finger scrolls a film's comments to their end; pulled further up there, the next page comes in. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFingerScrollsTheCommentsToTheEndAndPullsUpTheNextPage() throws Exception {
        AppHost.register();
        MovieCommentActivity page = comments("108");
        for (int i = 1; i <= 21; i++) post(page, "Row " + i); // a page is 20
        page = comments("108");
        RecyclerView list = page.findViewById(R.id.comment_recycleview);
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) AppHost.drag(page, list, -600);
        assertFalse(list.canScrollVertically(1));
        assertEquals(20, list.getAdapter().getItemCount());
        AppHost.drag(page, list, -900);
        AppHost.settle(page, 5);
        assertEquals(21, list.getAdapter().getItemCount());
    }

    /** Types the comment into the comment page's box and sends it. */
    private static void post(MovieCommentActivity page, String text) throws Exception {
        ((EditText) page.findViewById(R.id.user_comment)).setText(text);
        AppHost.tap(page, page.findViewById(R.id.add_comment));
        AppHost.settle(page, 5);
    }

    /** Types the text into the comment box the page opened and sends it. */
    private static void send(Activity page, String text) throws Exception {
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_edittext)).setText(text);
        AppHost.tap(page, box.findViewById(R.id.add_comment));
        AppHost.settle(page, 5);
    }

    private static String firstReply(View row) {
        TextView reply = row.findViewById(R.id.reply_layout).findViewById(R.id.reply_comment);
        return reply == null ? null : reply.getText().toString();
    }
}
