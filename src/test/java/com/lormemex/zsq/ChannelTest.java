package com.lormemex.zsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.app.keshi.ProductListView;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.category.CategoryGoodsView;
import com.lormemex.zsq.net.category.CategoryListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The channel screens from Caotao's codes. Their category and goods requests stop at the hidden
 * addresses; the server-shaped answers are handed to the fetchers the screens made.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * One goods row. The checks use endsWith because the shown title may carry something before
     * it.
     */
    static final String GOODS = "[{\"id\":\"1\",\"good_title\":\"半价纸巾\",\"good_price\":20,\"coupon_price\":5}]";

    @Before
    public void fresh() {
        Host.fresh();
    }

    /**
     * Opens the channel the way a zsqgn link does, through the link router.
     */
    static Activity open(String code) {
        return LinksTest.follow(LinksTest.route("zsqgn://open?gn=" + code));
    }

    /**
     * The first view of that type anywhere in the window, which is the first tab's page.
     */
    static <V extends View> V page(Activity a, Class<V> type) {
        return LinksTest.find(a.getWindow().getDecorView(), type).get(0);
    }

    /** The goods title the page's list shows. */
    static String shownGoods(View page) {
        // The first row that has a biaoti. Null when nothing is bound yet.
        RecyclerView list = LinksTest.find(page, RecyclerView.class).get(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.biaoti);
            if (title != null) return title.getText().toString();
        }
        return null;
    }

    /**
     * Answers through the page's private loader field, then idles so the posted binding runs.
     */
    static void answer(Object page, String loader, String json, int request) throws Exception {
        ((ResponseListener) SearchTest.field(page, loader)).onTextResult(json, "", request);
        Host.idle(500);
    }

    @Test
    public void dayHalfShowsItsRoundsAndTheFirstRoundsGoods() throws Exception {
        Activitymrbj mrbj = (Activitymrbj) open("MRBJ");
        assertEquals("每日半价", LinksTest.text(mrbj, R.id.biaoti));
        mrbj.roundLoader.onTextResult("{\"data\":[{\"id\":\"08\",\"title\":\"08:00\"},{\"id\":\"20\",\"title\":\"20:00\"}]}", "", 1);
        Host.idle(500);
        assertEquals("[08:00, 20:00]", LinksTest.tabTitles(mrbj).toString());
        CategoryListView first = page(mrbj, CategoryListView.class);
        // The first tab's page takes the first round's id.
        assertEquals("08", first.categoryId);
        // Round lists answer under "list". The activity categories at 299 answer under "data".
        answer(first, "loader", "{\"data\":{\"list\":" + GOODS + ",\"cac_id\":\"c1\"}}", 2);
        assertTrue(shownGoods(first).endsWith("半价纸巾"));
    }

    @Test
    public void discountOnDiscountAndRushShowTheirActivityCategories() throws Exception {
        Activityjrzsz jrzsz = (Activityjrzsz) open("JRZSZ");
        assertEquals("今日折上折", LinksTest.text(jrzsz, R.id.biaoti));
        jrzsz.categoryLoader.onTextResult("{\"data\":[{\"id\":\"-1\",\"title\":\"精选\"},{\"id\":\"6\",\"title\":\"食品\"}]}", "", 1);
        Host.idle(500);
        assertEquals("[精选, 食品]", LinksTest.tabTitles(jrzsz).toString());
        CategoryGoodsView mixed = page(jrzsz, CategoryGoodsView.class);
        answer(mixed, "dataLoader", "{\"data\":{\"data\":" + GOODS + ",\"cac_id\":\"c1\"}}", 2);
        assertTrue(shownGoods(mixed).endsWith("半价纸巾"));

        Activityssfqb ssfqb = (Activityssfqb) open("SSFQB"); // type 1: a list with the round's countdown
        assertEquals("实时疯抢", LinksTest.text(ssfqb, R.id.biaoti));
        ssfqb.categoryLoader.onTextResult("{\"data\":[{\"id\":\"0\",\"title\":\"全部\"}]}", "", 1);
        Host.idle(500);
        CategoryGoodsView rush = page(ssfqb, CategoryGoodsView.class);
        answer(rush, "dataLoader", "{\"data\":{\"data\":{\"data\":" + GOODS + ",\"server_time\":1000,\"deadline\":1590},\"cac_id\":\"c1\"}}", 2);
        assertTrue(shownGoods(rush).endsWith("半价纸巾"));
        // The countdown is the first row of the rush list.
        View countdown = LinksTest.find(rush, RecyclerView.class).get(0).getChildAt(0);
        // the ten minutes left start at the first bind; a later layout may come a second on
        String left = LinksTest.find(countdown, TextView.class).get(0).getText().toString();
        assertTrue(left, left.matches("距下次更新 (10:00|09:5\\d)"));
    }

    @Test
    public void nineNineGoodsPageFillsTheScreenBelowItsTabs() throws Exception {
        Activity nine = open("JKJBY"); // built from the stored categories; its category request stops last
        assertEquals("9.9包邮", LinksTest.text(nine, R.id.biaoti));
        ProductListView first = page(nine, ProductListView.class);
        // recommends is empty, so the first row is the goods.
        answer(first, "loader", "{\"data\":{\"recommends\":[],\"goods\":" + GOODS + ",\"cac_id\":\"c1\"}}", 2);
        ViewPager pager = page(nine, ViewPager.class);
        // The pager must fill the space under the tabs instead of collapsing to its content.
        assertTrue(pager.getHeight() > nine.getWindow().getDecorView().getHeight() / 2);
        assertTrue(shownGoods(first).endsWith("半价纸巾"));
    }
}
