/*
 * Collects the strings the native side uses to call into page JavaScript: templates that wrap an
 * event name and its arguments in a bridgeClass.toJsEvent call, plus the event names for
 * navigation, audio, cache, system info, page loading, proxying and phone lookups. Their %s
 * placeholders take, in order, the values to insert; JS_EVENT_SOURCE instead takes the name of a
 * window object whose showSource receives the page body's HTML.
 */
package com.lanvifen.ekwplugins.config;

/* 本地JS事件配置 */
public class LocalJsConfig {

	//[PLUGIN]公用类型值与函数拼凑的字符串
	public static final String JS_EVENT_STR_FORMAT = "javascript:bridgeClass.toJsEvent('%s','%s');";
	/**
	 * Passes only the event name.
	 */
	public static final String JS_EVENT_FORMAT_ONE = "javascript:bridgeClass.toJsEvent('%s');";
	/**
	 * Unlike JS_EVENT_STR_FORMAT, the second placeholder is not quoted, so JSON text lands as an
	 * object literal: toJsEvent('playStatus',{"a":1}).
	 */
	public static final String JS_EVENT_JSON_FORMAT = "javascript:bridgeClass.toJsEvent('%s',%s);";

	//[EVENT]返回父页面
	public static final String JS_EVENT_GO_BACK = "goback";

	//[EVENT]返回后通知刷新
	public static final String JS_EVENT_NOTIFY_REFRESH = "gobackCB";

	//[EVENT]设置导航条
	public static final String JS_EVENT_SET_NAVI_BAR = "setNaviBar";

	//[EVENT]h5获取原生内容显示-系统信息
	public static final String JS_EVENT_GETSYSINFO = "getSysInfo";

	//[EVENT]获取本地音频地址
	public static final String JS_EVENT_FETCH_LOCAL_AUDIO = "fetchLocalAudioSrc";

	//[EVENT]播放音频
	public static final String JS_EVENT_PLAY_AUDIO = "playAudio";

	//[EVENT]获取音频播放状态
	public static final String JS_EVENT_PLAY_STATUS = "playStatus";

	//[EVENT]设置(本地)缓存
	public static final String JS_EVENT_SET_CACHE = "setLocalCache";

	//[EVENT]获取(本地)缓存
	public static final String JS_EVENT_GET_CACHE = "getLocalCache";

	//[EVENT]h5页面加载失败
	public static final String JS_HTML_LOAD_FAILED = "html_failure";

	//[EVENT]获取页面SOURCE
	public static final String JS_EVENT_SOURCE = "javascript:window.%s.showSource(document.getElementsByTagName('body')[0].innerHTML);";

	//[EVENT]浏览其他页面
	public static final String JS_EVENT_OPENVIEW = "openView";

	//[EVENT]登录过期
	public static final String JS_EVENT_LOGIN_EXPIRE = "ek_login_failed";

	//[EVENT]网络代理
	public static final String JS_EVENT_PROXY = "proxy";

	//[EVENT]打开手机通讯录
	public static final String JS_EVENT_OPEN_ADDRESS_BOOK = "addressBook";

	//[EVENT]查询手机号所在地
	public static final String JS_EVENT_SEARCH_PHONE_LOCATION = "queryLocation";
}
