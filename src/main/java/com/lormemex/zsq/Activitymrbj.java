/*
 * Subclass of Activityjrzsz that keeps its layout and tab handling but swaps the data source and
 * page type. The instance initializer replaces the title, loadCategories uses a DayHalfFetcher,
 * and newPage builds a CategoryListView for each round.
 */
package com.lormemex.zsq;

import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.net.category.CategoryListView;
import com.lormemex.zsq.net.category.DayHalfFetcher;

import org.json.JSONArray;

//每日半价（功能码 MRBJ）：半价场次（dayHalfCate）做标签，每场一页 CategoryListView（场次 0 开头的顶上是每日半价图）
public class Activitymrbj extends Activityjrzsz {

    DayHalfFetcher roundLoader;

    {
        title = "每日半价";
    }

    @Override
    void loadCategories() {
        // As in the parent class, only onList produces tabs; the cacId callbacks do nothing.
        roundLoader = new DayHalfFetcher("", new DayHalfFetcher.DayHalfCallback() {
            @Override
            public void onList(JSONArray list) {
                showCategories(list);
            }

            @Override
            public void onListAndCacId(JSONArray list, String cacId) {
            }

            @Override
            public void onListAndCacIdTtl(JSONArray list, String cacId, int ttlSeconds) {
            }
        });
        roundLoader.loadCategories();
    }

    @Override
    Okjingdongrongqi newPage(String round) {
        return new CategoryListView(this, round, false);
    }
}
