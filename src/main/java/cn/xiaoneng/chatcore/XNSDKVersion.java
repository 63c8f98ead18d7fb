/*
 * Holds the SDK version string as a compile-time constant.
 */
package cn.xiaoneng.chatcore;

public class XNSDKVersion {
	public static final  String XNSDK_VERSION = "2.6.0";
}
