/*
 * Shows a rating bar and a submit button. On submit the score goes out as an evaluation system
 * message. Only when that send returns 0 is the score written into the current session's data and
 * the window closed.
 */
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.coreapi.SystemMessageBody;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.uicore.ChatSessionData;
import cn.xiaoneng.uicore.XNSDKUICore;

import com.xiaoneng.xnchatui.R;

/**
 * The visitor evaluates the current chat: a score, sent to the agent as the evaluation message.
 */
public class ValuationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_valuation);
        final RatingBar score = findViewById(R.id.xn_valuation_score);
        findViewById(R.id.xn_valuation_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemMessageBody body = new SystemMessageBody();
                body.msgsubtype = BaseMessage.MSG_TYPE_SYSTEM_EVALUATE;
                // The rating is cut to a whole number before sending, so 3.5 stars is sent as "3"
                // and stored as 3.
                body.textmsg = String.valueOf((int) score.getRating());
                // On any other result the window stays open and the session keeps its earlier
                // evaluation state, so the visitor can submit again.
                if (XNChatSDK.getInstance().sendSystemMessage(body) == 0) {
                    ChatSessionData data = XNSDKUICore.getInstance().getCurrentChatSessionData();
                    data._ealuated = true;
                    data.satis_evaluation = (int) score.getRating();
                    finish();
                }
            }
        });
    }
}
