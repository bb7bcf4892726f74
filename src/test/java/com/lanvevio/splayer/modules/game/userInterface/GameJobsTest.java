package com.lanvevio.splayer.modules.game.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.base.util.StoragePathUtils;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.downloadinfo.GameDownloadInfo;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.downloadlist.DownloadListActivity;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /** F5: the game centre shows the catalogue's games and classes; a class opens its own list. */
    @Test
    public void gameCentreListsGamesAndAClassOpensItsGames() throws Exception {
        GameMainActivity main = AppHost.launch(GameMainActivity.class, new Intent());
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.containsAll(AppHost.catalog("games", "name")));
        AppHost.tap(main, main.findViewById(R.id.iv_right));
        assertEquals(GameSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the top banner's card opens its game
        AppHost.tap(main, find(main.findViewById(R.id.recycler_game_fragment), R.id.id_layout_banner_item));
        assertEquals(202, shadowOf(main).getNextStartedActivity().getIntExtra("gameId", 0));
        // The class row shows the first two letters of each class; tap "Puzzle".
        RecyclerView classes = (RecyclerView) find(main.findViewById(R.id.recycler_game_fragment), R.id.recycler_classify);
        assertEquals("Pu", ((TextView) classes.getChildAt(1).findViewById(R.id.game_type)).getText().toString());
        classes.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(52, next.getIntExtra("classid", 0));

        GameTabListActivity list = AppHost.launch(GameTabListActivity.class, next);
        // the list opens on the tapped class's tab, which shows its game
        assertEquals(1, ((ViewPager) list.findViewById(R.id.id_view_pager)).getCurrentItem());
        assertTrue(AppHost.texts(list).contains("Cube Path"));
        // the class list and the game's page give the game one size
        String size = AppHost.texts(list).stream().filter(t -> t.startsWith("大小：")).findFirst().get().substring(3);
        GameDetailsActivity detail = AppHost.launch(GameDetailsActivity.class, new Intent().putExtra("gameId", 202));
        assertEquals("(" + size + ")", ((TextView) detail.findViewById(R.id.game_size)).getText().toString());
        // Shooting gives no background: its tab's header shows the placeholder, full width under the title bar
        AppHost.tap(list, ((ViewGroup) ((ViewGroup) list.findViewById(R.id.id_tab_layout)).getChildAt(0)).getChildAt(0));
        View bar = list.findViewById(R.id.title_bar), header = list.findViewById(R.id.top_bg);
        assertTrue(header.isShown() && header.getTop() == bar.getBottom());
        assertTrue(header.getWidth() == bar.getWidth() && header.getHeight() > bar.getHeight());

        // the centre's second banner is the catalogue's game topic: its page has the title in the top bar,
        // lists the topic's games from the stand-in, and its bridge opens a game
        RecyclerView rows = main.findViewById(R.id.recycler_game_fragment);
        rows.scrollToPosition(2);
        AppHost.settle(main, 1);
        View card = rows.findViewHolderForAdapterPosition(2).itemView;
        String topic = AppHost.catalog("gameTopics", "title").get(0);
        assertEquals(topic, ((TextView) card.findViewById(R.id.game_name)).getText().toString());
        AppHost.tap(main, card.findViewById(R.id.id_layout_banner_item));
        GameTopicListWebView page = AppHost.launch(GameTopicListWebView.class, shadowOf(main).getNextStartedActivity());
        TextView title = page.findViewById(R.id.title_white);
        assertTrue(title.getText().toString().equals(topic) && title.isShown() && AppHost.atTop(title));
        String html = new String(new URL(shadowOf(page.mWebView).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.indexOf("wst.invokeGameDetail('202')") < html.indexOf("Cube Path")
                && html.indexOf("Cube Path") < html.indexOf("wst.invokeGameDetail('201')") && html.contains("Star Blaster"));
        ((GameTopicListWebView) shadowOf(page.mWebView).getJavascriptInterface("wst")).invokeGameDetail("202");
        assertEquals(202, shadowOf(page).getNextStartedActivity().getIntExtra("gameId", 0));
    }

    /** F5: a class's list rebuilt by the system (the phone turned) shows its games again. */
    @Test
    public void classListRebuiltAfterTheScreenTurnsShowsItsGames() throws Exception {
        AppHost.startServer();
        ActivityController<GameTabListActivity> turned = Robolectric.buildActivity(GameTabListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameTabListActivity.class).putExtra("classid", 52)).setup();
        AppHost.settle(turned.get(), 20);
        GameTabListActivity list = turned.recreate().get();
        AppHost.settle(list, 20);
        assertTrue(AppHost.texts(list).contains("Cube Path"));
        turned.pause().stop().destroy();
    }

    /** F6: a signed-in user likes a game and comments on it; the comment is on the page next time. */
    @Test
    public void gameDetailTakesALikeAndAComment() throws Exception {
        AppHost.register();
        Intent open = new Intent().putExtra("gameId", 202);
        GameDetailsActivity detail = AppHost.launch(GameDetailsActivity.class, open);
        assertTrue(AppHost.texts(detail).contains("Cube Path"));
        // no comment yet: 暂无评论 in comment_empty, the first comment's like and reply hidden with it
        assertTrue(detail.findViewById(R.id.comment_empty).isShown() && AppHost.texts(detail).contains("暂无评论"));
        assertFalse(detail.findViewById(R.id.praise_icon).isShown() || detail.findViewById(R.id.reply_num_icon).isShown());
        // back and 下载列表 in the title bar at the top of the screen
        View bar = detail.findViewById(R.id.title_bar_layout);
        assertTrue(AppHost.atTop(bar) && detail.findViewById(R.id.back).getParent() == bar);
        assertEquals(bar, detail.findViewById(R.id.btn_download_list).getParent());
        AppHost.tap(detail, detail.findViewById(R.id.btn_download_list));
        assertEquals(DownloadListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        TextView likes = detail.findViewById(R.id.praise_count);
        int before = Integer.parseInt(likes.getText().toString());
        AppHost.tap(detail, detail.findViewById(R.id.add_praise));
        AppHost.settle(detail, 10);
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        // 全部 opens the whole description, with the game's version
        AppHost.tap(detail, detail.findViewById(R.id.btn_show_game_detail));
        assertEquals("收起", ((TextView) detail.findViewById(R.id.text_show_desc_detail)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.game_version).getVisibility());

        String comment = "Nice maze " + new Random().nextInt(100000);
        AppHost.tap(detail, detail.findViewById(R.id.add_comment));
        AppHost.settle(detail, 2);
        ((EditText) detail.findViewById(R.id.user_comment)).setText(comment);
        AppHost.tap(detail, detail.findViewById(R.id.send_comment));
        AppHost.settle(detail, 10);

        GameDetailsActivity again = AppHost.launch(GameDetailsActivity.class, open);
        assertTrue(AppHost.texts(again).contains(comment));
        assertEquals(String.valueOf(before + 1), ((TextView) again.findViewById(R.id.praise_count)).getText().toString());
        // the first comment's avatar, name, text, time, like and reply are in comment_layout
        View first = again.findViewById(R.id.comment_layout);
        for (int id : new int[]{R.id.icon, R.id.name, R.id.comment_content, R.id.comment_time, R.id.praise_icon, R.id.reply_num_icon}) {
            assertTrue(first.findViewById(id).isShown() && first.findViewById(id) == again.findViewById(id));
        }
        assertFalse(again.findViewById(R.id.comment_empty).isShown());
        AppHost.tap(again, again.findViewById(R.id.back));
        assertTrue(again.isFinishing());
    }

    /** F6: a comment sent while offline is not posted, so the typed text stays in the box. */
    @Test
    public void commentSentOfflineStaysInTheBox() throws Exception {
        AppHost.register();
        GameDetailsActivity detail = AppHost.launch(GameDetailsActivity.class, new Intent().putExtra("gameId", 202));
        AppHost.tap(detail, detail.findViewById(R.id.add_comment));
        AppHost.settle(detail, 2);
        EditText box = detail.findViewById(R.id.user_comment);
        box.setText("Nice maze");
        shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppHost.tap(detail, detail.findViewById(R.id.send_comment));
        assertEquals("Nice maze", box.getText().toString());
    }

    /**
     * D3: on Wi-Fi the download button fetches the game's package; tapped again it hands the
     * file to the system installer (which the host has no real one of).
     */
    @Test
    public void gameDownloadFetchesThePackageAndStartsTheInstaller() throws Exception {
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StoragePathUtils.getSettinsDir()).mkdirs();
        ShadowStatFs.registerStats(new File(StoragePathUtils.getSettinsDir()).getAbsolutePath(), 100_000, 50_000, 50_000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);

        // The download engine outlives a test: a download of this game left by another starts over.
        GameDownloadInfo left = DownloadManager.getGameDownload().getFileInfoById(201);
        if (left != null) DownloadManager.getGameDownload().removeDownload(left);
        GameDownloadInfo info = null;
        GameDetailsActivity detail = AppHost.launch(GameDetailsActivity.class, new Intent().putExtra("gameId", 201));
        assertEquals("下载", ((TextView) detail.findViewById(R.id.button_download)).getText().toString());
        AppHost.tap(detail, detail.findViewById(R.id.game_download_button));
        for (int i = 0; i < 20 && info == null; i++) {
            AppHost.settle(detail, 5);
            GameDownloadInfo row = DownloadManager.getGameDownload().getFileInfoById(201);
            if (row != null && row.getDownloadState() == DownloadState.SUCCESS) info = row;
        }
        assertTrue(info != null);
        assertTrue(new File(info.getFileSavePath()).length() > 0);

        AppHost.tap(detail, detail.findViewById(R.id.game_download_button));
        AppHost.settle(detail, 2);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** F7: a search for a word finds the game whose name has it, and its row opens the game. */
    @Test
    public void gameSearchFindsTheGameByName() throws Exception {
        GameSearchActivity search = AppHost.launch(GameSearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.search_editText)).setText("cube");
        AppHost.settle(search, 5);
        search.findViewById(R.id.game_search).performClick();
        AppHost.settle(search, 10);
        RecyclerView results = search.findViewById(R.id.search_result_rv);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertTrue(AppHost.texts(search).contains("Cube Path"));
        assertFalse(AppHost.texts(search).contains("Star Blaster"));
        results.getChildAt(0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(202, next.getIntExtra("gameId", 0));
    }

    /** F8: a coupon code gives the user its game, which then is in the user's game orders. */
    @Test
    public void couponRedeemsAGameThatShowsInTheOrders() throws Exception {
        AppHost.register();
        GameExchangeActivity exchange = AppHost.launch(GameExchangeActivity.class, new Intent());
        ((EditText) exchange.findViewById(R.id.edit_exchange_code)).setText("G-STAR-01");
        AppHost.tap(exchange, exchange.findViewById(R.id.exchange_game));
        AppHost.settle(exchange, 10);
        assertTrue(AppHost.texts(exchange).contains("Star Blaster"));
        // the code field went with edit_layout; the result's 订单列表 leads back to the orders
        assertFalse(exchange.findViewById(R.id.edit_exchange_code).isShown());
        assertEquals(exchange.findViewById(R.id.result_layout), exchange.findViewById(R.id.goback_order_list).getParent());
        AppHost.tap(exchange, exchange.findViewById(R.id.goback_order_list));
        assertTrue(exchange.isFinishing());

        GameOrderListActivity orders = AppHost.launch(GameOrderListActivity.class, new Intent());
        assertTrue(AppHost.texts(orders).contains("Star Blaster"));
    }

    /** The first view with the id in the tree under root. */
    private static View find(View root, int id) {
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
