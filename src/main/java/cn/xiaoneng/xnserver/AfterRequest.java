/*
 * Callback that receives either an id with its server map or a failure message.
 */
package cn.xiaoneng.xnserver;

import java.util.Map;

public interface AfterRequest {

    void onSuccess(String siteidOrsellerid, Map<String, String> serversMap);

    void onFailed(String info);

}
