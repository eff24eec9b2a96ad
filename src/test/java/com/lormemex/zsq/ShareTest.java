package com.lormemex.zsq;

import static com.lormemex.zsq.SettingsTest.answer;
import static com.lormemex.zsq.SettingsTest.click;
import static com.lormemex.zsq.SettingsTest.dialogWith;
import static com.lormemex.zsq.SettingsTest.find;
import static com.lormemex.zsq.SettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lormemex.zsq.database.ShareTemplateStore;
import com.lormemex.zsq.duihua.TemplateSelectDialog;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.sdf.zhuapp.AppContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * 生成分享 (Shengcheng) with its poster, template and share dialogs, and the template editors
 * Xiugaimuban / Xiugaimuban2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareTest {
    /**
     * The short link the share screen receives; both the poster's QR code and the {url}
     * placeholder must come out as it.
     */
    static final String SHORT_URL = "https://s.example/k7Yd";
    SettingsTest.Loopback images;
    String image;

    @Before
    public void newProcess() throws Exception {
        new SettingsTest().newProcess();
        SettingsTest.login();
        images = new SettingsTest.Loopback();
        // A plain blue picture, so the poster test can find it by counting pixels of exactly
        // Color.BLUE.
        Bitmap goods = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new Canvas(goods).drawColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        goods.compress(Bitmap.CompressFormat.PNG, 100, png);
        images.answers.put("/goods.png", png.toByteArray());
        image = images.url("/goods.png");
    }

    @After
    public void stop() {
        images.stop();
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses. A field
     * declared higher up throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * The share screen as the detail screens, Douquan, Maixc and the browser open it: their share click ends in the
     * short-link request on a hidden address (UrlShortener), whose answer they hand to GoodsDataLoader.buildGoodData.
     */
    Shengcheng shareGoods() throws Exception {
        // Price 59.9 less the 20 coupon gives the 39.9 the templates show as {endPrice}.
        // moth_amount 3000 is the sales figure passed to fillTemplate.
        JSONObject goods = new JSONObject(answer("{`data`:{`title`:`加厚抽纸 24 包`,`price`:59.9,`price_last_coupon`:39.9,"
                + "`coupon_price`:20,`coupon_condition`:20,`item_id`:`6280012`,`activityid`:``,`main_image`:`" + image + "`,"
                + "`small_images`:[`" + image + "`],`buy_tkl`:`￥AbCd1234￥`,`desc`:`柔韧不掉屑`,`istmall`:1,`moth_amount`:3000}}"));
        Intent intent = new Intent(Host.app(), Shengcheng.class);
        intent.putExtra("json", GoodsDataLoader.buildGoodData(goods, SHORT_URL).toString());
        Shengcheng share = Host.open(Shengcheng.class, intent);
        // A non-empty localPath means the poster has been drawn and saved; tests that read it or
        // the text depend on this wait.
        waitFor("the poster", () -> share.adapter.localPath.length() > 0);
        return share;
    }

    /** The text is the start followed by one of the random emoji the templates use. */
    static boolean emoji(String text, String start) {
        // The emoji is random, so any single one from EMOJI_CODES is accepted. Character.toChars
        // yields a surrogate pair for code points above U+FFFF. Anything after the start other
        // than exactly one emoji fails.
        if (!text.startsWith(start)) return false;
        String rest = text.substring(start.length());
        for (int code : Xiugaimuban.EMOJI_CODES) {
            if (rest.equals(new String(Character.toChars(code)))) return true;
        }
        return false;
    }

    @Test
    public void feedShareOpensTheShareScreen() throws Exception {
        Zhuye zhuye = SettingsTest.start();
        ViewGroup bar = (ViewGroup) zhuye.findViewById(R.id.shouye_bj_dibu);
        Host.step("tab 发现", () -> bar.getChildAt(1).performClick());
        Host.idle(500);
        click(zhuye.getWindow().getDecorView(), "营销素材");
        // the 营销素材 page as the server answers it (CopyGoodListRequest stops at its hidden address)
        Object page = ((List<?>) field(zhuye.categoryPage, "pages")).get(2);
        Object request = field(page, "loader");
        JSONArray feed = new JSONArray(answer("[{`id`:`11`,`create_time`:1700000000,`wenan`:`好物分享 邀请码#邀请码#`,`images`:[`"
                + image + "`],`goods`:[{`item_id`:`6280012`,`good_title`:`加厚抽纸`}]}]"));
        ((com.lormemex.zsq.net.api.CopyGoodListRequest.CopyGoodListListener) field(request, "listener")).onFirstPage(feed);
        View decor = zhuye.getWindow().getDecorView();
        // Lays the window out at the configured 360×640 dp screen (1080×1920 px at density 3), so
        // the page holds its row views before 分享 is clicked.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ((View) page).findViewById(R.id.fenxiang).performClick();
        Intent intent = Host.next(zhuye);
        assertEquals(Shengcheng.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("faxian", 0));
        JSONObject json = new JSONObject(intent.getStringExtra("json"));
        assertEquals(0, json.getInt("types"));
        // The #邀请码# placeholder becomes the invite code of the account SettingsTest.login signs
        // in.
        assertEquals("好物分享 邀请码ZSQ888", json.getString("good_hfwa"));

        Shengcheng share = Host.open(Shengcheng.class, intent); // stops at RedirectUrlRequest, a hidden address
        assertEquals(View.INVISIBLE, share.zongBjView.getVisibility());
        assertEquals("来自发现文案", share.templateTitleView.getText().toString());
        assertEquals("好物分享 邀请码ZSQ888", share.textEditor.getTexts());
    }

    @Test
    public void thePosterIsDrawnFromTheGoods() throws Exception {
        Shengcheng share = shareGoods();
        // Template 0 is the default when the config has no server templates. The editor's text is
        // the filled template with surrounding whitespace trimmed.
        assertEquals(TemplateSelectDialog.fillTemplate(TemplateSelectDialog.getContent(0), "加厚抽纸 24 包", "59.9", "39.9",
                "柔韧不掉屑", SHORT_URL, "￥AbCd1234￥", "3000", "20").trim(), share.textEditor.getTexts());
        File poster = new File(share.adapter.localPath);
        waitFor("the poster file", () -> poster.length() > 0);
        byte[] png = java.nio.file.Files.readAllBytes(poster.toPath());
        Bitmap drawn = BitmapFactory.decodeByteArray(png, 0, png.length);
        // the goods picture sits under the title at the template's offset, scaled to its width
        int x = share.getResources().getDisplayMetrics().widthPixels > 0 ? Math.round(36 * share.getResources().getDisplayMetrics().density) + 5 : 0;
        int blue = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            if (drawn.getPixel(x, y) == Color.BLUE) blue++;
        }
        // The picture is scaled to 252 dp, which is 756 px. Its 400×300 shape then gives 756 * 3 /
        // 4 = 567 blue rows. The tolerance of 2 absorbs rounding from scaling.
        int width = Math.round(252 * share.getResources().getDisplayMetrics().density);
        assertEquals("the picture keeps its 4:3 shape", width * 3 / 4, blue, 2);
        // the QR code on it leads to the share link
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        String qr = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(drawn.getWidth(), drawn.getHeight(), pixels)))).getText();
        assertEquals(SHORT_URL, qr);
    }

    @Test
    public void sharingOffersWeChatFirstAndCopiesTheText() throws Exception {
        // WeChat is installed: its friend-share screen takes several images (its Moments screen does not)
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // WeChat only shows in the share grid if it accepts ACTION_SEND_MULTIPLE with images,
        // which is how several pictures are sent.
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("image/*");
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(weChat, filter);
        Shengcheng share = shareGoods();
        share.findViewById(R.id.lk_share_fenxiang).performClick();
        // Consumes the permission request the share click starts; without it the next intent read
        // would be the wrong one.
        Host.next(share); // the storage permission is granted
        Host.idle(500);
        Dialog dialog = dialogWith("更多");
        assertNotNull("the share grid", dialog);
        assertNotNull(find(dialog.getWindow().getDecorView(), "发送到朋友圈"));
        click(dialog.getWindow().getDecorView(), "com.tencent.mm.ui.tools.ShareImgUI");
        Intent sent = Host.next(share);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        List<Uri> sentImages = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the poster goes out, because the goods picture starts unselected.
        assertEquals(1, sentImages.size());
        assertTrue(sentImages.get(0).toString().startsWith("content://com.lormemex.zsq.fileprovider/"));
        String text = share.textEditor.getTexts();
        // The share text travels in the Kdescription extra and is also put on the clipboard.
        assertEquals(text, sent.getStringExtra("Kdescription"));
        assertEquals(text, ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        share.findViewById(R.id.lk_share_baocun).performClick();
        assertEquals("图片以保存到<掌上券>文件夹", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.lk_share_taokouling).performClick();
        assertEquals("淘口令已复制", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.lk_rewardrules).performClick();
        assertTrue("the reward rules", org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lk_hint_close).isShown());
    }

    @Test
    public void templatesArePickedAndEditedInXiugaimuban() throws Exception {
        Shengcheng share = shareGoods();
        share.templateTitleView.performClick();
        Host.idle(300);
        Dialog pick = dialogWith("选择模板");
        assertNotNull(pick);
        View picker = pick.getWindow().getDecorView();
        for (int i = 1; i <= 6; i++) assertNotNull(find(picker, "分享模板" + i)); // the store fills in six templates
        click(picker, "分享模板2");
        click(picker, "使用");
        // Template ids are zero-based, so 分享模板2 is saved as id 1.
        assertEquals(1, TemplateSelectDialog.getSavedTemplateId());
        assertEquals("分享模板2", share.templateTitleView.getText().toString());
        assertEquals("加厚抽纸 24 包\n\n【推荐理由】柔韧不掉屑", share.textEditor.getTexts());

        share.templateTitleView.performClick();
        Host.idle(300);
        // Going up two parents reaches the row of 分享模板2, so the 编辑 clicked is that row's and not
        // another template's.
        click((View) find(picker, "分享模板2").getParent().getParent(), "编辑");
        Intent edit = Host.next(share);
        assertEquals(Xiugaimuban.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("id", -1));
        assertEquals("39.9", edit.getStringExtra("endPrice"));
        assertEquals(SHORT_URL, edit.getStringExtra("url"));
        Xiugaimuban editor = Host.open(Xiugaimuban.class, edit);
        assertEquals("分享模板2", editor.titleView.getText().toString());
        assertEquals("{title}\n{descs}", editor.contentEdit.getText().toString());

        // the title: an empty one is refused, a new one is stored
        editor.titleView.performClick();
        // An empty title must be refused with a toast and leave the stored title alone.
        editor.dialog.pageInput.setText("");
        click(editor.dialog.root, "确定");
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        editor.titleView.performClick();
        editor.dialog.pageInput.setText("抽纸专用");
        click(editor.dialog.root, "确定");
        assertEquals("抽纸专用", TemplateSelectDialog.getTitle(1));

        // 默认 puts back the default text; the preview fills the placeholders in; saving stores the template
        editor.moreView.performClick();
        assertEquals("{title}\n【原价】{price}元\n【券后价】{endPrice}元{descs}\n{urls}", editor.contentEdit.getText().toString());
        editor.contentEdit.setText("{title} 仅售{endPrice}元 {url}{emoji}");
        editor.previewSaveView.performClick();
        assertTrue(emoji(editor.dialog.messageView.getText().toString(), "加厚抽纸 24 包 仅售39.9元 " + SHORT_URL));
        click(editor.dialog.root, "保存模板");
        assertEquals("{title} 仅售{endPrice}元 {url}{emoji}", TemplateSelectDialog.getContent(1));
        assertTrue(editor.isFinishing());
        // The editor finishes with result code 2. The share screen is handed that result as it
        // would get it on return, and then re-fills its text from the saved template.
        assertEquals(2, shadowOf(editor).getResultCode());
        shadowOf(share).receiveResult(edit, 2, null);
        assertTrue(emoji(share.textEditor.getTexts(), "加厚抽纸 24 包 仅售39.9元 " + SHORT_URL));
        // Saving an edited template replaces it in place, so the store still holds exactly six.
        assertEquals(6, ShareTemplateStore.getInstance(AppContext.getContext()).getTemplates().size());
    }

    @Test
    public void theDefaultTemplateIsKeptInZsqIni() throws Exception {
        // MainActivity handles 修改分享模版 (code 14), but its list offers no such row: the screen is opened as it would
        Xiugaimuban2 editor = Host.open(Xiugaimuban2.class, new Intent(Host.app(), Xiugaimuban2.class));
        String standard = "{title}\n----原价{price}元 券后【{endPrice}元】----\n复制本段信息打开『手机TAO宝』\n即可享受超值超低下单价#淘口令#";
        assertEquals(standard, editor.edt_shape_content.getText().toString());
        editor.edt_shape_content.setText("{title} 只要{endPrice}元");
        editor.tv_preview_and_save.performClick();
        // The preview fills the template from fixed sample goods, not from the goods being shared.
        assertNotNull(find(editor.dialog.root, "【猫人】光腿神器加绒打底裤400g 只要24.60元"));
        click(editor.dialog.root, "保存模板");
        assertEquals("重新启动APP方可生效", ShadowToast.getTextOfLatestToast());
        // The default template is kept under key fxmb in zsq.ini in the cache directory. The toast
        // warns it takes effect only after a restart.
        assertEquals("{title} 只要{endPrice}元", com.lormemex.zsqdlb.toos.StorageUtil.getProperty(editor.cacheDir + "/zsq.ini", "fxmb", ""));
        Xiugaimuban2 again = Host.open(Xiugaimuban2.class, new Intent(Host.app(), Xiugaimuban2.class));
        assertEquals("{title} 只要{endPrice}元", again.edt_shape_content.getText().toString());
        // gengduo restores the built-in text even when a saved one exists.
        again.gengduo.performClick();
        assertEquals(standard, again.edt_shape_content.getText().toString());
    }

    @Test
    public void theLogFileIsSharedFromTheMineTab() throws Exception {
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(weChat);
        // The log is sent with ACTION_SEND of any type, so WeChat needs this filter to appear in
        // the chooser.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("*/*");
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(weChat, filter);
        Zhuye zhuye = SettingsTest.start();
        File log = new File(com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(zhuye, application.rootDir + "/Cache"), "Httpcs.db");
        assertTrue("the request log the app keeps", log.exists());
        ViewGroup bar = (ViewGroup) zhuye.findViewById(R.id.shouye_bj_dibu);
        Host.step("tab 我的", () -> bar.getChildAt(4).performClick());
        Host.idle(500);
        android.widget.GridView tools = (android.widget.GridView) zhuye.findViewById(R.id.fragment_mine_new_selectToolGv);
        // Position 7 in the tool grid is 意见反馈. Only a long click on it offers the log upload.
        int feedback = 7; // 意见反馈
        View item = tools.getAdapter().getView(feedback, null, tools);
        tools.getOnItemLongClickListener().onItemLongClick(tools, item, feedback, feedback);
        Dialog ask = dialogWith("是否上传日志文件？");
        assertNotNull(ask);
        click(ask.getWindow().getDecorView(), "确定");
        Dialog share = dialogWith("com.tencent.mm.ui.tools.ShareImgUI");
        assertNotNull(share);
        click(share.getWindow().getDecorView(), "com.tencent.mm.ui.tools.ShareImgUI");
        Intent sent = Host.next(zhuye);
        assertEquals(weChat, sent.getComponent());
        assertTrue(String.valueOf(sent.getExtras().get(Intent.EXTRA_STREAM)).endsWith("/Httpcs.db"));
    }

    @Test
    public void imagesArePickedInThePreview() throws Exception {
        Shengcheng share = shareGoods();
        assertEquals("0", share.adapter.items.get(0).get("xuanzhong"));
        share.datuerweiView.performClick();
        Intent preview = Host.next(share);
        assertEquals(Tuwenliulan.class.getName(), preview.getComponent().getClassName());
        assertEquals("[file://" + share.adapter.localPath + ", " + image + "]", preview.getStringArrayListExtra("img").toString());
        assertEquals("[1, 0]", preview.getStringArrayListExtra("xuanzhong").toString());
        Tuwenliulan viewer = Host.open(Tuwenliulan.class, preview);
        // Page 1 is the goods picture; page 0 is the poster, already selected.
        viewer.pager.setCurrentItem(1);
        viewer.xuanze.performClick(); // pick the goods picture too
        Host.idle(300);
        // Row 0 of the adapter is the goods picture. The poster itself is kept apart in localPath,
        // so picking page 1 in the viewer flips this row.
        assertEquals("1", share.adapter.items.get(0).get("xuanzhong"));
        viewer.fasong.performClick();
        Host.idle(500);
        Host.next(share); // the storage permission is granted
        Host.idle(500);
        assertEquals("the share dialog gets both pictures", 2, ((List<?>) field(share.shareDialog, "validPaths")).size());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void serverTemplatesArePickedWhenTheConfigHasThem() throws Exception {
        // the copy-text config as ConfigClient stores the server's answer
        com.lormemex.zsq.net.api.CopyConfig.saveWenan(answer("{`type_1`:[{`type`:1,`name`:`直播款`,`copy_text`:`{title} 直播价{endPrice}`},"
                + "{`type`:1,`name`:`日常款`,`copy_text`:`{title} 日常价{price} {url}`}]}"));
        Shengcheng share = shareGoods();
        assertEquals("直播款", share.templateTitleView.getText().toString());
        assertEquals("加厚抽纸 24 包 直播价39.9", share.textEditor.getTexts());
        share.templateTitleView.performClick();
        Host.idle(300);
        View picker = dialogWith("选择模板").getWindow().getDecorView();
        click(picker, "日常款");
        click(picker, "使用");
        assertEquals("日常款", share.templateTitleView.getText().toString());
        assertEquals("加厚抽纸 24 包 日常价59.9 " + SHORT_URL, share.textEditor.getTexts());
    }
}
