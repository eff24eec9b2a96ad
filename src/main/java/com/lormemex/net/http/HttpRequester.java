/*
 * Sends one HTTP GET or POST per instance through HttpClient, decodes the body, and hands the text
 * plus cookies or a caller tag to a ResponseListener. Each constructor stores the request settings
 * and at once either skips the request with a toast, when hasProxyOrVpn reports a VPN interface or
 * system proxy, or calls sendPost or sendGet. The response callbacks undo gzip and apply the
 * charset variants, then store body and cookies in HttpCacheDatabase under a key built from the
 * token and request URL. They swap in the latest stored body when the status is 400 or more or the
 * body is empty. Results go through callbackHandler, which reposts the listener call onto
 * mainHandler's looper.
 */
package com.lormemex.net.http;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormemex.zsq.database.HttpCacheDatabase;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsqdlb.toos.Md5Util;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.AppContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class HttpRequester
{
/**
 * Copied into Message.what and passed back as the third argument of onTextResult, so one listener
 * can tell its requests apart.
 */
int callbackWhat;
String url;
int sourceType;
/**
 * Parallel arrays given to HttpClient as they are; index i of headerNames pairs with index i of
 * headerValues.
 */
String[] headerNames;
String[] headerValues;
/**
 * POST body; it is also turned into a String and appended to the URL to build the cache key, and
 * new String(params) there requires it to be non-null.
 */
byte[] params;

String method;
boolean cacheable;
/**
 * Either a Java charset name or one of the markers GBKK, GBKKU, GBKKUU, which choose both the
 * decoder and the backslash cleanup in the response callbacks.
 */
String charset;
/**
 * When non-null it replaces the cookie string in the second slot of the result; the tag-taking
 * constructors turn an empty string into null.
 */
String tag = null;
ResponseListener listener;
/**
 * Age limit passed to getRecentBrowseRecord by the cache readers.
 */
int cacheAge;

/**
 * Static, so it binds to the Looper of whichever thread first loads this class, and listener calls
 * run on that thread.
 */
private static Handler mainHandler = new Handler();


/**
 * The VPN check and the proxy check both run only when RemoteConfig.isFzbEnabled() is true;
 * otherwise the method answers false at once. An exception while scanning interfaces is printed,
 * and the proxy check still runs.
 */
public boolean hasProxyOrVpn()
{
	try
	{
		//判断是否连接了VPN
		if(!RemoteConfig.isFzbEnabled())
		{
			return false;
		}
		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
		
		 if (networkInterfaces != null)
        {
            // Interfaces that are down or have no addresses are skipped before the name test.
            for (NetworkInterface intf : Collections.list(networkInterfaces)) {

                // 过滤掉down状态或者无IP的接口
                if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                    continue;
                }


                // 核心判断：VPN通常使用这些接口名
                String interfaceName = intf.getName();
                // Only the exact names tun0 and ppp0 count; any other interface name, even if up,
                // does not make this return true.
                if ("tun0".equals(interfaceName) || "ppp0".equals(interfaceName)) {
                    return true;
                }

               
            }

        }
	}
	catch (Throwable e)
	{
		e.printStackTrace();
	}
	
	
	 // On API 14 and later the proxy comes from the http.proxyHost and http.proxyPort system
	 // properties, and before that from android.net.Proxy.
	 boolean isICSOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	 String proxyAddress;
	 int proxyPort;

	 if (isICSOrLater) {
	 proxyAddress = System.getProperty("http.proxyHost");
	 String portStr = System.getProperty("http.proxyPort");
	 // An unset port property becomes -1, which the final test treats as no proxy.
	 proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
	 } else {
	 proxyAddress = android.net.Proxy.getHost(AppContext.getContext());
	 proxyPort = android.net.Proxy.getPort(AppContext.getContext());
	 }
	 
	// Both a non-empty host and a port other than -1 are needed; a host set without a port, for
	// example, gives false.
	return !TextUtils.isEmpty(proxyAddress) && proxyPort != -1;
	
}


	/**
	 * Starts the request from inside the constructor, so every field the callbacks read is
	 * assigned first. callbackHandler and useCache come from field initializers, which Java runs
	 * before this body, so they are ready too.
	 */
	public HttpRequester(final int callbackWhat, String url_, byte[] params, String[] headerNames, String[] headerValues, String charset, int sourceType, ResponseListener listener, String  method, boolean cacheable,int... l)
	{
		this.callbackWhat = callbackWhat;
		// The URL is stored after 文本操作.子文本替换 with the two domain suffixes, and every later step,
		// including the cache key, uses the stored value.
		this.url = 文本操作.子文本替换(url_,".legacy-api.example",".current-api.example");
		this.sourceType = sourceType;
		this.headerNames = headerNames;
		this.headerValues = headerValues;
		this.params = params;
		this.listener = listener;
		this.method=method;
		this.cacheable=cacheable;
		this.charset=charset;

		if (l != null)
		{
			if (l.length > 0) cacheAge = l[0] ;
		}
		// 始终直接请求网络，不读取缓存
		cacheAge = 0;
		
		if (cacheAge > 0)
		{
			// 如果有缓存
			if (this.method.equals("POST"))
			{
				new Thread(new PostCacheReader()).start();
			}
			else
			{
				new Thread(new CacheReader()).start();
			}
		}
		else
		{
			// When a VPN or proxy is seen, no request is made and the listener is never called.
			// Toast.makeText needs a thread with a Looper, so the constructor must run on such a
			// thread; duration 1 is Toast.LENGTH_LONG.
			if(hasProxyOrVpn()==false)
			{
				// 直接进入网络请求
				if (this.method.equals("POST"))
				{
					sendPost(this.url);
				}
				else
				{
					sendGet(this.url);
				}
			}
			else
			{
				//检测到VPN或者代理不执行接口访问
				Toast.makeText(AppContext.getContext(),"连接服务器失败",1).show();
			}
			
		}
	}
/**
 * Field initializer that keeps the cache fallback on for the two constructors that do not take
 * this flag.
 */
boolean useCache=true;
	/**
	 * Only this constructor lets the caller turn off the cache fallback; with false, error and
	 * empty responses return the network text as it is, and failures return empty strings.
	 */
	public HttpRequester(int callbackWhat, String url_, byte[] params, String[] headerNames, String[] headerValues, String charset, int sourceType, ResponseListener listener, String  method, boolean cacheable, String tag, boolean useCache)
	{
		this.useCache =useCache;
        this.callbackWhat = callbackWhat;
        this.url = 文本操作.子文本替换(url_,".legacy-api.example",".current-api.example");
        this.sourceType = sourceType;
        this.headerNames = headerNames;
        this.headerValues = headerValues;
        this.params = params;
        this.listener = listener;
        this.method=method;
        this.cacheable=cacheable;
        this.charset=charset;
        this.tag = tag;
        // An empty tag is treated like no tag, so the second result slot carries cookies instead.
        if(this.tag!=null&&this.tag.length()==0)this.tag=null ;
        cacheAge = 0;

        if (cacheAge > 0)
        {
            // 如果有缓存
            if (this.method.equals("POST"))
            {
                new Thread(new PostCacheReader()).start();
            }
            else
            {
                new Thread(new CacheReader()).start();
            }
        }
        else
        {
        	if(hasProxyOrVpn()==false)
			{
			
            // 直接进入网络请求
            if (this.method.equals("POST"))
            {
                sendPost(this.url);
            }
            else
            {
                sendGet(this.url);
            }
			}
			else
			{
				Toast.makeText(AppContext.getContext(),"连接服务器失败",1).show();
			}
		}
	}

	/**
	 * Same flow as the first constructor, with a tag that replaces cookies in the result.
	 */
	public HttpRequester(int callbackWhat, String url_, byte[] params, String[] headerNames, String[] headerValues, String charset, int sourceType, ResponseListener listener, String  method, boolean cacheable, String tag,int... l)
	{
		this.callbackWhat = callbackWhat;
		this.url = 文本操作.子文本替换(url_,".legacy-api.example",".current-api.example");
		this.sourceType = sourceType;
		this.headerNames = headerNames;
		this.headerValues = headerValues;
		this.params = params;
		this.listener = listener;
		this.method=method;
		this.cacheable=cacheable;
		this.charset=charset;
		this.tag = tag;
		if(this.tag!=null&&this.tag.length()==0)this.tag=null ;

		if (l != null)
		{
			if (l.length > 0) cacheAge = l[0] ;
		}
		// 始终直接请求网络，不读取缓存
		cacheAge = 0;
		
		if (cacheAge > 0)
		{
			// 如果有缓存
			if (this.method.equals("POST"))
			{
				new Thread(new PostCacheReader()).start();
			}
			else
			{
				new Thread(new CacheReader()).start();
			}
		}
		else
		{
			
			if(hasProxyOrVpn()==false)
			{
			
				// 直接进入网络请求
				if (this.method.equals("POST"))
				{
					sendPost(this.url);
				}
				else
				{
					sendGet(this.url);
				}
			
			}
			else
			{
				Toast.makeText(AppContext.getContext(),"连接服务器失败",1).show();
			}
		}
	}
	
	/**
	 * Substitutes aft for bef. For example, with zong "x--y", bef "--" and aft "-", the match at 1
	 * gives "x-y" and now_idx 1+1-2+1 = 1; no "--" is found from 1, so "x-y" is returned. The
	 * callbacks use it to collapse or remove backslashes.
	 */
	public static String replaceAllText(String zong, String bef, String aft)
	{
		int _nn = bef.length();
		int now_idx = 0;
		if (zong.indexOf(bef) > -1)
		{
			while (zong.indexOf(bef, now_idx) > -1)
			{
				int zong_length = zong.length();
				if (zong.indexOf(bef) == 0)
				{
					zong = aft + zong.substring(_nn, zong_length);
				}
				else
				{
					int hahaa = zong.indexOf(bef);
					zong = zong.substring(0, hahaa) + aft
						+ zong.substring(hahaa + _nn, zong_length);
					now_idx =
					(hahaa + aft.length() - _nn) + 1;
				}
			}
		}
		return zong;
	}
	
	/**
	 * Posts params to url and reports the outcome through callbackHandler from either onResponse2
	 * or onFailure2.
	 */
	public void sendPost(String url)
	{

		HttpClient client = HttpClient.getInstance();
		client.post(url, headerNames, headerValues, params, charset, new HttpClient.ResponseCallback() {

					@Override
					public void onResponse2(Call call, Response response) throws IOException
					{
						String text = "";
						String _cookie = "";
						try
						{
							InputStream inStream=response.body().byteStream();
							 try {
								 Headers responseHeaders = response.headers();
								 // Keeps only the name=value part of each Set-Cookie header and
								 // ends each with a semicolon, so "sid=abc; Path=/" becomes
								 // "sid=abc;". Any error here resets the cookies to empty instead
								 // of failing the response.
								 for (String setCookieString : responseHeaders.values("Set-Cookie")) {
									_cookie += setCookieString.split(";")[0]+";";

								 }
							 } catch (Exception e) {
								 e.printStackTrace();
								 _cookie = "";
							 }

							// Any Content-Encoding value containing gzip switches the stream to
							// GZIPInputStream before the reader is built.
							boolean gzipped = false;
							try {
								Headers responseHeaders = response.headers();
								List<String> contentEncodingHeaders = responseHeaders.values("Content-Encoding");
								for (int i = 0; i < contentEncodingHeaders.size(); i++) {
									String encoding = contentEncodingHeaders.get(i);
									if (encoding.contains("gzip")) {
										gzipped = true;
										break; // 找到后即可退出循环
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
								if(gzipped){
									inStream = new GZIPInputStream(inStream);
								}

							// GBKK decodes as GBK, GBKKU and GBKKUU as UTF-8, and any other value
							// is used as a charset name; an unknown name throws, is caught below
							// and leaves text empty.
							InputStreamReader inputReader1 = null;
							if (charset.equals("GBKK")) {
								inputReader1 = new InputStreamReader(inStream, "GBK");
							} else if (charset.equals("GBKKU")) {
								inputReader1 = new InputStreamReader(inStream, "utf-8");
							} else if (charset.equals("GBKKUU")) {
								inputReader1 = new InputStreamReader(inStream, "utf-8");
							} else {
								inputReader1 = new InputStreamReader(inStream, charset);
							}
						
							BufferedReader bufReader1=new BufferedReader(inputReader1);
							StringBuffer sBuf=new StringBuffer();
							String line;
							// readLine drops line breaks, so the body reaches the listener with
							// its lines joined directly.
							while ((line = bufReader1.readLine()) != null) {
								sBuf.append(line);
							}
							inStream.close();
							text=sBuf.toString();
							
							// GBKK and GBKKU collapse each doubled backslash to one; GBKKUU
							// removes every backslash.
							if(charset.equals("GBKK")||charset.equals("GBKKU"))text=replaceAllText(text,"\\\\","\\");
							if(charset.equals("GBKKUU"))text=replaceAllText(text,"\\","");

							String fullUrl = response.request().url().toString()+(response.request().url().toString().contains("?")?"":"?")+new String(params);
							Uri uri=Uri.parse(fullUrl);
							String requestUrl=HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri, fullUrl);
							//写入缓存的地方
							if (text.length() > 0) {
								// The write runs on its own thread and is keyed by the hash of
								// token plus requestUrl, the same key the reads below use.
								CacheWriter writer= new CacheWriter(
										(AppConfig.getToken()+requestUrl).hashCode(), text.getBytes(), _cookie.getBytes(),AppConfig.getToken(),uri.toString(),response.code());
								//处理缓存写入
								new Thread(writer).start();
								// On a status of 400 or more, text becomes the first field of the
								// latest record for this key, decoded with Md5Util.stringToBytes;
								// if that lookup throws, the catch keeps the network text.
								if(response.code()>=400&&useCache) {
									byte[] s = Md5Util.stringToBytes(HttpCacheDatabase.getInstance(AppContext.getContext()).getLatestBrowseRecord((AppConfig.getToken()+requestUrl).hashCode())[0]);
									text=new String(s);
								}

							}
							else if(useCache)
							{
								//处理从缓存读取的情况
								byte[] s = Md5Util.stringToBytes(HttpCacheDatabase.getInstance(AppContext.getContext()).getLatestBrowseRecord((AppConfig.getToken()+requestUrl).hashCode())[0]);
								text=new String(s);
							}
							
							
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						Message msg = new Message();
						msg.what = callbackWhat;
						String[] ss = new String[2];
						ss[0] = text;
						// The listener receives the body first, then the tag if one was given,
						// otherwise the cookie string.
						ss[1] = tag==null?_cookie:tag;
						msg.obj = ss;
						callbackHandler.dispatchMessage(msg);
					}

					// With no response and useCache on, the latest record for the same key is read
					// back; its first field goes in the first result slot, and its second field or
					// the tag goes in the second. A decode error leaves that slot empty.
					@Override
					public void onFailure2(Call call, IOException e) {
						String t = "";
						String _cookie = "";
						if(useCache) {
							String fullUrl = HttpRequester.this.url + (HttpRequester.this.url.contains("?") ? "" : "?") + new String(params);
							Uri uri = Uri.parse(fullUrl);
							String requestUrl = HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri, fullUrl);
							String[] s = 	HttpCacheDatabase.getInstance(AppContext.getContext()).getLatestBrowseRecord((AppConfig.getToken()+requestUrl).hashCode());
						try{    _cookie = new String(Md5Util.stringToBytes( s[0]));}catch (Exception e1){e1.printStackTrace();}

						try{    t = new String(Md5Util.stringToBytes( s[1]));}catch (Exception e1){e1.printStackTrace();}}
						
						Message msg = new Message();
						msg.what = callbackWhat;
						String[] ss = new String[2];
						ss[0] = _cookie;
						ss[1] =  tag==null?t:tag;
						msg.obj = ss;
						callbackHandler.dispatchMessage(msg);
					}

				});

	}
	
	/**
	 * Same decoding, caching and fallback as sendPost, but the cache key is built from the request
	 * URL alone, with no body.
	 */
	public void sendGet(final String url)
	{

		HttpClient client = HttpClient.getInstance();
		client.get(url, headerNames, headerValues, new HttpClient.ResponseCallback() {

			@Override
			public void onResponse2(Call call, Response response) throws IOException
			{
				String text = "";
				String _cookie = "";
				try
				{
					InputStream inStream=response.body().byteStream();
					try
					{
						Headers responseHeaders = response.headers();
						for (String setCookieString : responseHeaders.values("Set-Cookie")) {
							_cookie += setCookieString.split(";")[0]+";";

						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						_cookie = "";
					}

					boolean gzipped = false;
					try {
						Headers responseHeaders = response.headers();
						List<String> contentEncodingHeaders = responseHeaders.values("Content-Encoding");
						for (int i = 0; i < contentEncodingHeaders.size(); i++) {
							String encoding = contentEncodingHeaders.get(i);
							if (encoding.contains("gzip")) {
								gzipped = true;
								break; // 找到后即可退出循环
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(gzipped){
						inStream = new GZIPInputStream(inStream);
					}


					InputStreamReader inputReader1 = null;
					if (charset.equals("GBKK")) {
						inputReader1 = new InputStreamReader(inStream, "GBK");
					} else if (charset.equals("GBKKU")) {
						inputReader1 = new InputStreamReader(inStream, "utf-8");
					} else if (charset.equals("GBKKUU")) {
						inputReader1 = new InputStreamReader(inStream, "utf-8");
					} else {
						inputReader1 = new InputStreamReader(inStream, charset);
					}

					BufferedReader bufReader1=new BufferedReader(inputReader1);
					StringBuffer sBuf=new StringBuffer();
					String line;
					while ((line = bufReader1.readLine()) != null) {
						sBuf.append(line);
					}
					inStream.close();
					text=sBuf.toString();

					if(charset.equals("GBKK")||charset.equals("GBKKU"))text=replaceAllText(text,"\\\\","\\");
					if(charset.equals("GBKKUU"))text=replaceAllText(text,"\\","");
					// An HttpUrl is passed to strsso here, where sendPost passes an android Uri.
					HttpUrl uri=response.request().url();

					String fullUrl = uri.toString();

					String requestUrl=HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri, fullUrl);
					// 详情接口未返回调用成功时按失败处理
					int code = response.code();
					// A detail endpoint whose text lacks the success phrase is given code 601, so
					// it takes the cache fallback below even with a 200 status; the cache row
					// itself still stores response.code().
					if(requestUrl.contains("mtop.taobao.detail.getdetail")&&!text.contains("调用成功"))
					{
						code=601;
					}
					//写入缓存的地方
					if (text.length() > 0) {
						CacheWriter writer = new CacheWriter(
								(AppConfig.getToken() + requestUrl).hashCode(), text.getBytes(), _cookie.getBytes(),AppConfig.getToken(),uri.toString(), response.code());

						//处理缓存写入
						new Thread(writer).start();

						// Uses the possibly adjusted code, so both real errors and the 601 case
						// read the latest stored body when useCache is on.
						if(code>=400&&useCache) {
							byte[] s = Md5Util.stringToBytes(HttpCacheDatabase.getInstance(AppContext.getContext()).getLatestBrowseRecord((AppConfig.getToken()+requestUrl).hashCode())[0]);
							text=new String(s);
						}


					}
					else if(useCache)
					{
						//处理从缓存读取的情况
						byte[] s = Md5Util.stringToBytes(HttpCacheDatabase.getInstance(AppContext.getContext()).getLatestBrowseRecord((AppConfig.getToken()+requestUrl).hashCode())[0]);
						text=new String(s);
					}

				}

				catch (Exception e)
				{
					e.printStackTrace();
				}



				Message msg = new Message();
				msg.what = callbackWhat;
				String[] ss = new String[2];
				ss[0] = text;
				ss[1] = tag==null?_cookie:tag;
				msg.obj = ss;
				callbackHandler.dispatchMessage(msg);
			}

			// Reads the latest record for the GET key built from the stored url; as in sendPost,
			// the first field fills the first slot, and the second field or the tag fills the
			// second.
			@Override
			public void onFailure2(Call call, IOException e) {

				String t = "";
				String _cookie = "";
				if(useCache) {
					Uri uri = Uri.parse(HttpRequester.this.url);
					String fullUrl = HttpRequester.this.url;
					String requestUrl = HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri, fullUrl);
					String[] s = HttpCacheDatabase.getInstance(AppContext.getContext()).getLatestBrowseRecord((AppConfig.getToken() + requestUrl).hashCode());
					try {
						_cookie = new String(Md5Util.stringToBytes(s[0]));
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					try {
						t = new String(Md5Util.stringToBytes(s[1]));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				String text_ =t;


				String cookie_ =_cookie;
				Message msg = new Message();
				msg.what = callbackWhat;
				String[] ss = new String[2];
				ss[0] = cookie_;
				ss[1] =  tag==null?text_:tag;
				msg.obj = ss;
				callbackHandler.dispatchMessage(msg);
			}

		});
	}
	
	/**
	 * Runs on its own thread and looks up a record within cacheAge under the key sendPost writes.
	 * The record is used only when its decoded first field is over 100 characters; otherwise a
	 * live POST is sent from this thread.
	 */
	public class PostCacheReader implements Runnable
	{
		
		@Override
		public void run()
		{
			
			String s = "";
			String _cookie = "";
			String fullUrl = url+(url.contains("?")?"":"?")+new String(params);
			Uri uri=Uri.parse(fullUrl);
			String requestUrl=HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri, fullUrl);

			// r[0] is decoded as the body and r[1] as the cookies; a decode error leaves that
			// value empty, which sends the request to the network.
			String[] r=HttpCacheDatabase.getInstance(AppContext.getContext()).getRecentBrowseRecord((AppConfig.getToken()+requestUrl).hashCode(), cacheAge);

			try{    s = new String(Md5Util.stringToBytes( r[0]));}catch (Exception e){e.printStackTrace();}

			try{    _cookie = new String(Md5Util.stringToBytes( r[1]));}catch (Exception e){e.printStackTrace();}
			
			if (s.length() > 100)
			{
				
				Message msg = new Message();
				msg.what = callbackWhat;
				String[] ss = new String[2];
				ss[0] = s;
				ss[1] =  tag==null?_cookie:tag;
				msg.obj = ss;
				callbackHandler.dispatchMessage(msg);
			}
			else
			{
				sendPost(url);
			}
		}
	}
	
	/**
	 * GET counterpart of PostCacheReader, keyed by url without a body.
	 */
	public class CacheReader implements Runnable
	{
		
		@Override
		public void run()
		{
			String s = "";
			String _cookie = "";
			Uri uri=Uri.parse(url);
			String requestUrl=HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri, url);
			String[] r=HttpCacheDatabase.getInstance(AppContext.getContext()).getRecentBrowseRecord((AppConfig.getToken()+requestUrl).hashCode(), cacheAge);

			try{    s = new String(Md5Util.stringToBytes( r[0]));}catch (Exception e){e.printStackTrace();}

			try{    _cookie = new String(Md5Util.stringToBytes( r[1]));}catch (Exception e){e.printStackTrace();}

			if (s.length() > 100)
			{
				
				Message msg = new Message();
				msg.what = callbackWhat;
				String[] ss = new String[2];
				ss[0] = s;
				ss[1] =  tag==null?_cookie:tag;
				msg.obj = ss;
				callbackHandler.dispatchMessage(msg);
			}
			else
			{
				sendGet(url);
			}
		}
	}

	/**
	 * Holds one response for saveBrowseRecord; its tag field receives the token, not the request
	 * tag.
	 */
	public class CacheWriter implements Runnable
	{
		int key;
		byte[] text,_cookie;
		String tag,url;
		int code;
		public CacheWriter(int key, byte[] text, byte[] _cookie, String tag, String url, int code)
		{
		
			this.key=key;
			this.text = text;
			this._cookie = _cookie;
			this.tag = tag;
			this.url = url;
			this.code=code;
		}
		
		@Override
		public void run()
		{
			// Body and cookies are both stored as strings produced by Md5Util.encodeBytes, which
			// the readers reverse with Md5Util.stringToBytes.
			String text_ = Md5Util.encodeBytes(text);
			
			String cookie_ = Md5Util.encodeBytes(_cookie);

			HttpCacheDatabase.getInstance(AppContext.getContext()).saveBrowseRecord(key, text_,
					cookie_, tag, url, code);
		}
	}
	
	/**
	 * Called directly from network and reader threads rather than through sendMessage;
	 * super.dispatchMessage runs the default handling, then the listener call is posted to
	 * mainHandler.
	 */
	Handler callbackHandler = new Handler() {

		@Override
		public void dispatchMessage(final Message msg) {
			super.dispatchMessage(msg);

			// Any exception from the cast or the listener is printed and dropped, so a failing
			// listener does not stop the looper.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						String[] r = (String[]) msg.obj;

						listener.onTextResult(r[0],r[1], msg.what);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}

	};
}
