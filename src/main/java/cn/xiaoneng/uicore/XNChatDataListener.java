package cn.xiaoneng.uicore;

import cn.xiaoneng.coreapi.XNSDKCoreListener;

//定义给上层提供的接口
public interface XNChatDataListener extends XNSDKCoreListener {
}
