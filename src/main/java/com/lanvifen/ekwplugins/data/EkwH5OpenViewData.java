/*
 * Describes a page's request to open another view: target URL, callback, intent and page data
 * maps, navigation bar colour, transition, full-screen and native title-bar options.
 */
package com.lanvifen.ekwplugins.data;

import java.util.Map;

/* 浏览其他页面 */
public class EkwH5OpenViewData {

	public String url;
	public String callBack;

	public Map<String, String> intentData;
	public Map<String, String> data;

	public EkwColorData naviBarColor;
	public boolean      needRefresh;
	public boolean      retain = true;
	public String       anim = "none";  // 过渡方式
	public boolean      fullScreen;

	public boolean      localTitleBar;  // 是否本地TitleBar
	public int          titleBarHeight; // 本地TitleBar高度
	public String       title;
}
