package com.lormemex.zsq.net.api;

import android.content.Context;

import com.lormemex.zsq.R;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.Md5Util;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.AppContext;
import com.ut.device.UTDevice;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.toggle.ServiceToggle;

public class AppConfig {

	public static void saveLoginPhone() {
		String p = getPhone();
		if(p.length() > 0)
			StorageUtil.putString("peizhi", "lishishoujihaotsd", p);
	}
	public static void clearLoginPhone() {
		String p = getPhone();
		if(p.length() > 0) {
			StorageUtil.putString("peizhi", "lishishoujihaotsd", "");
			switchCount += 1;
		}
	}
	public static int getAgentGradeId() {
		int l = 0;
		try {
			l = getUserInfoJson().getJSONObject("user").optInt("agent_grade_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return l;
	}
	public static void saveTableIndex() {
		String tableName = "tablei"+getAgentGradeId();
		switchCount += 1;
		StorageUtil.putString("peizhi", "xingeleibie", tableName);
	}
	public static void checkTableChanged() {
		String tableName = "tablei"+getAgentGradeId();
		if(!StorageUtil.getStringOrDefault("peizhi", "xingeleibie", "tablei0").equals(tableName)) {
			switchCount += 1;
		}
		StorageUtil.putString("peizhi", "xingeleibie", tableName);
	}
	public static JSONObject getUserInfoJson() {
		JSONObject json = null;
		try {
			json = new JSONObject(StorageUtil.getString2("zhucepeizhi", "xixni"));
		} catch (JSONException e) {
			e.printStackTrace();
			json = new JSONObject();
		}
		return json;
	}
	public static int getLoginType() {
		return StorageUtil.getInt2("peizhi", "scdenglufangshi", 0);
	}
	public static void setLoginType(int login_type) {
		StorageUtil.putInt("peizhi", "scdenglufangshi", login_type);
	}
	public static String getToken() {
		return getUserInfoJson().optString("token");
	}
	public static String getNickname() {
		String s = "";
		try {
			s = getUserInfoJson().getJSONObject("data").optString("nickname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static String getNicknameWithDefault() {
		String s = "用户";
		try {
			s = getUserInfoJson().getJSONObject("data").optString("nickname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String getUserId() {
		String s = "";
		try {
			s = getUserInfoJson().getJSONObject("data").optString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static String getAvatar() {
		String s = "drawable://"+R.drawable.touxiang0;
		try {
			s = getUserInfoJson().getJSONObject("data").getString("avatar");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static String getPhone() {
		String s = "";
		try {
			s = getUserInfoJson().getJSONObject("data").optString("phone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static void setUserInfoJson(String json) {
		StorageUtil.putString("zhucepeizhi", "xixni", json);
	}
	public static void setAppInfoJson(String json) {
		StorageUtil.putString("zhucepeizhi", "appxixni", json);
	}
	public static JSONObject getAppInfoJson() {
		JSONObject json = null;
		try {
			json = new JSONObject(StorageUtil.getString2("zhucepeizhi", "appxixni"));
		} catch (JSONException e) {
			e.printStackTrace();
			json = new JSONObject();
		}
		return json;
	}
	public static boolean isLoggedIn() {
		return checkLoginState();
	}
	public static boolean isSeekTicketEnabled() {
		return ("0").equals(String.valueOf(getAppInfoJson().optInt("is_seek_ticket", 0)));
	}
	public static boolean isApplyAgentEnabled() {
		return ("0").equals(String.valueOf(getAppInfoJson().optInt("is_apply_agent", 0)));
	}
	public static boolean checkLoginState() {
		String p = getPhone();
		if (p.length()==11) {
			StorageUtil.putString("peizhi", "lishidenglushushoujihao", 文本操作.取文本左边(p, 3)+"****"+文本操作.取文本右边(p, 4));
		}
		return getToken().length() > 0 && getPhone().length() > 0;
	}
	
	public static String getInviteCode() {
		String code = "";
		try {
			code = getSelectedCode();
			if(code.length()==0)
				code = getUserInfoJson().getJSONObject("data").optString("own_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	public static String getSelectedCode() {
		String code = "";
		try {
			code = getUserInfoJson().getJSONObject("data").getJSONObject("selected_code").optString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	public static boolean isSelectedCodeTypeOne() {
		int t = 0;
		try {
			t = getUserInfoJson().getJSONObject("data").getJSONObject("selected_code").optInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return t == 1;
	}
	public static String getFormCode() {
		String code = "";
		try {
			code = getUserInfoJson().getJSONObject("data").optString("form_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	public static void setUserData(String json) {
		
		JSONObject newJson = null;
		try {
			newJson = new JSONObject(json);
			JSONObject userDatas = getUserInfoJson();
			userDatas.put("data", newJson);
			StorageUtil.putString("zhucepeizhi", "xixni", userDatas.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String getFansTotal(){
		String s = "0";
		try {
			s = getUserInfoJson().getJSONObject("data").optString("fansTotal");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static boolean isAgent(){
		boolean s = false;
		try {
			s = getUserInfoJson().getJSONObject("data").getBoolean("isAgent");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static String getWxJson(){
		String s = "";
		try {
			s = getUserInfoJson().getJSONObject("data").getJSONObject("wx").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static String getDrawMoneyTime() {
		String s = "21";
		try {
			s = getAppInfoJson().getString("draw_money_time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static String getMinShow() {
		String s = "1";
		try {
			s = getAppInfoJson().getString("min_show");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static String getLoginPhoneHistory() {
		
		return StorageUtil.getStringOrDefault("peizhi", "lishidenglushushoujihao", "");
	}
	public static String getRealName(){
		String s = "";
		try {
			s = getUserInfoJson().getJSONObject("data").getString("real_name").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static String getAlipayAccount(){
		String s = "";
		try {
			s = getUserInfoJson().getJSONObject("data").getString("alipay_account").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static boolean isCustomOpen(){
		boolean s = false;
		try {
			s = getUserInfoJson().getJSONObject("data").optInt("is_open_custom") != 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static String getContactWay(){
		String s = "";
		try {
			s = getUserInfoJson().getJSONObject("data").getString("contact_way").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public static void setNoticeJson(String json) {
		StorageUtil.putString("zhucepeizhi", "apptzxixni", json);
	}
	public static JSONObject getNoticeJson() {
		JSONObject json = null;
		try {
			json = new JSONObject(StorageUtil.getString2("zhucepeizhi", "apptzxixni"));
		} catch (JSONException e) {
			e.printStackTrace();
			json = new JSONObject();
		}
		return json;
	}
	public static boolean isOrderNoticeOn() {
		boolean r = true;
		try {
			r = !(getNoticeJson().getInt("order_notice") != 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	public static boolean isPersonalizeNoticeOn() {
		boolean r = true;
		try {
			r = !(getNoticeJson().getInt("personalize_notice") != 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	public static boolean isFansNoticeOn() {
		boolean r = true;
		try {
			r = !(getNoticeJson().getInt("fans_notice") != 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	public static boolean isAskcashNoticeOn() {
		boolean r = true;
		try {
			r = !(getNoticeJson().getInt("askcash_notice") != 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	public static boolean isHelpNoticeOn() {
		boolean r = true;
		try {
			r = !(getNoticeJson().getInt("help_notice") != 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	public static boolean isXianbaoNoticeVisible() {
		boolean r = true;
		try {
			r = !(getNoticeJson().getInt("xianbao_nocite") == 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	public static boolean isXianbaoNoticeTypeOne() {
		boolean r = true;
		try {
			r = !(getNoticeJson().getInt("xianbao_nocite") != 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	public static String getTemplateName() {
		
		switch (StorageUtil.getInt2("peizhi", "tpwapzfa", 0)) {
		case 0:
			return "默认模板";
		case 1:
			return "模板1";
		case 2:
			return "模板2";
		case 3:
			return "模板3";
		case 4:
			return "模板4";
		}
		return "默认模板";
	}
	public static boolean toggleSwitch(Context context) {
		ServiceToggle.setEnabled(context, !ServiceToggle.isEnabled(context));
		return ServiceToggle.isEnabled(context);
	}
	public static void resetSwitch(Context context) {
		ServiceToggle.reset(context);
	}
	public static int switchCount = 1;
	public static int getTemplateType() {
		
		return StorageUtil.getInt2("peizhi", "tpwapzfa", 0);
	}
	public static void setTemplateType(int choseType) {
		StorageUtil.putInt("peizhi", "tpwapzfa", choseType);
	}
	public static boolean isFanCardShown() {
		return StorageUtil.getBoolean2("peizhi", "sfkaxfancqgn", false);
	}
	public static void setFanCardShown(boolean show) {
		StorageUtil.putBoolean("peizhi", "sfkaxfancqgn", show);
	}
	public static String getRelationId() {
		String s = "";
		try {
			s = getUserInfoJson().getJSONObject("user").optString("relation_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static String getPid() {
		String s = "";
		try {
			s = getUserInfoJson().getJSONObject("user").optString("pid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public static void saveDeviceId() {
		String id = UTDevice.getUtdid(AppContext.getContext());
		if(id != null)
			StorageUtil.putString("peizhi", "UTDevice", Md5Util.md5Hex(id.getBytes()));
	}
	public static String getDeviceId(Context context) {
		String id = StorageUtil.getStringFrom(context, "peizhi", "UTDevice", "");
        if (id.length() == 0) {
            id = UTDevice.getUtdid(context);
            if(id != null)
            	id = Md5Util.md5Hex(id.getBytes());
        }
		return id;
	}
	public static boolean isXianbaoTipsEnabled() {
		return StorageUtil.getBoolean2( "peizhi", "xianbao_ts", true);
	}
	public static void setWsConnectState(boolean flag) {
		StorageUtil.putInt("peizhi", "ws_ljzt_sj", DateUtil.getTimestampSeconds());
		StorageUtil.putBoolean("peizhi", "ws_ljzt", flag);
	}
	// The stored connection state only counts if it was saved within the last 20 seconds.
	public static boolean isWsConnectRecent() {
		int saved = StorageUtil.getInt2("peizhi", "ws_ljzt_sj", 0);
		int t = DateUtil.getTimestampSeconds();
		if(t - saved > 20)
		return false;
		
		return StorageUtil.getBoolean2("peizhi", "ws_ljzt", false);

	}

	public static String getPushChannelId() {
		return isXianbaoTipsSecondary() ? "zsqxb_PUSH_NOTIFY_ID2" : "zsqxb_PUSH_NOTIFY_ID1";
	}
	public static int getPushNotifyType() {
		return isXianbaoTipsSecondary() ? 2 : 3;
	}
	public static boolean isXianbaoTipsSecondary() {
		return StorageUtil.getBoolean2( "peizhi", "xianbao_ts_jy", true);
	}
	public static void setXianbaoTips(boolean b) {
		StorageUtil.putBoolean( "peizhi", "xianbao_ts", b);
	}
	public static void setXianbaoTipsSecondary(boolean b) {
		StorageUtil.putBoolean( "peizhi", "xianbao_ts_jy", b);
	}
}
