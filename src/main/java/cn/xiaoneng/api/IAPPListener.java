/*
 * Callbacks for connection status changes, incoming publishes and publish acknowledgements.
 */
package cn.xiaoneng.api;

/**
 * 对外接口：建立连接的回调
 */
public interface IAPPListener {
	public void onConnectStatus(int status);

	public void onPublish(String msg);

	public void onPublishACK(boolean result, String msg);
}
