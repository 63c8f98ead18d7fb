/*
 * Carries a page's local-cache write (key, value, overwrite and persistence flags) and, in
 * GetDataReq, a read by key with its callback name.
 */
package com.lanvifen.ekwplugins.data;

/* 对于本地缓存的操作 */
public class EkwH5CacheReqData {

	public String key;
	public String value;
	public boolean cover = true; // 覆盖操作
	public boolean persistent = false; // 是否持久保存

	public static class GetDataReq {
		public String key = null;
		public String callBack;
	}
}
