/*
 * Connection contract: connect, disconnect, publish with acknowledgement, and report status and
 * session id.
 */
package cn.xiaoneng.api;

/**
 * 对外接口：建立连接
 */
public interface IAPPConnection {
	// 连接服务器
	public void connect();
	//主动断开连接服务器
	public void disconnect();
	// 发送数据
	public void publishWithACK(String msg);
	//获取连接状态
	public int getConnectStatus();
	public String getSessionid();
}
