/*
 * Shows the signed-in user's invite code and invite reward summary, and lets them share or copy an
 * invite link. Each time, the link is built from inviteUrlPrefix plus the servant id of the
 * UserInfo held by UserSession. It is then passed to WeChatShare.shareWebpage or copied to the
 * clipboard. onCreate fills in the invite code at once, then asks ApiRequests.getInvitedNum for
 * the counts. When the response reports success, those counts fill the summary text, the reward
 * description and the dot indicator.
 */
package com.pritatra.easylife.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.account.InvitedNumInfo;
import com.pritatra.easylife.data.entity.account.InvitedNumResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.wxapi.WeChatShare;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_invite_friends)
public class InviteFriendsActivity extends BaseActivity
{

    @ViewInject(R.id.TextView_Invite_Code)
    TextView inviteCodeView;

    @ViewInject(R.id.TextView_Invited_Count)
    TextView invitedCountView;

    @ViewInject(R.id.ImageView_Dot)
    ImageView dotView;

    @ViewInject(R.id.TextView_Reward_Content)
    TextView rewardContentView;

    /**
     * Title and body shared by both share buttons; the two share branches pass exactly the same
     * texts.
     */
    private String shareTitle = "闲不下来想赚钱？加入安家帮，在家接单！";
    private String shareContent = "好友送你一个红包，快来领取！只要你会卫浴、水电等安装，我们让你闲不下来。";
    /**
     * The success callback in onCreate replaces the {num}, {count} and {amount} placeholders, and
     * the line break puts the reward total on a second line.
     */
    private String inviteMessageTemplate = "您已邀请 {num} 人，领取 {count} 个红包 \n累计获得红包奖励 {amount} 元";
    private String rulesUrl = "http://wx.app.example/inviteRule";
    private String inviteUrlPrefix = "http://wx.app.example/invite/";

    /**
     * One handler serves all six views and branches on the clicked view's id; the invited-count
     * text and the record text both open the invite detail list.
     */
    @Event({R.id.TextView_Pyq_Share, R.id.TextView_Wx_Share, R.id.TextView_Link,
            R.id.TextView_Invited_Count, R.id.TextView_Record, R.id.TextView_Rules})
    private void onClick(View v)
    {
        if (v.getId() == R.id.TextView_Pyq_Share)
        {
            // The launcher icon is decoded again on each tap and passed as the shared page's
            // thumbnail.
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            UserInfo userInfo = UserSession.getInstance().getUserInfo();

            String url = inviteUrlPrefix + userInfo.getServantId();
            // The final true is the only argument that differs from the chat-share branch below,
            // which passes false.
            WeChatShare.shareWebpage(InviteFriendsActivity.this, url, shareTitle, shareContent, icon, true);
        }
        else if (v.getId() == R.id.TextView_Wx_Share)
        {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            String url = inviteUrlPrefix + userInfo.getServantId();
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            WeChatShare.shareWebpage(InviteFriendsActivity.this, url, shareTitle, shareContent, icon, false);
        }
        else if (v.getId() == R.id.TextView_Link)
        {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            String url = inviteUrlPrefix + userInfo.getServantId();
            // The app name is the clipboard label; the toast is the only feedback, since nothing
            // else on screen changes after copying.
            PhoneUtils.copyToClipboard(this, getString(R.string.app_name), url);
            ToastUtils.showToast(InviteFriendsActivity.this, "已复制");
        }
        else if (v.getId() == R.id.TextView_Invited_Count || v.getId() == R.id.TextView_Record)
        {
            Intent intent = new Intent(this, InviteFriendsDetailActivity.class);
            startActivity(intent);
        }
        else if (v.getId() == R.id.TextView_Rules)
        {
            ActivityNavigator.openH5Page(this, "奖励规则", rulesUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        final UserInfo userInfo = UserSession.getInstance().getUserInfo();
        inviteCodeView.setText(userInfo.getInviteCode());
        // INVISIBLE rather than GONE keeps the text's space in the layout, so nothing shifts when
        // the count arrives; it stays hidden if the request fails or reports no success.
        invitedCountView.setVisibility(View.INVISIBLE);

        ApiRequests.getInvitedNum(userInfo.getServantId(), new RequestCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                InvitedNumResponse response = (InvitedNumResponse) data;
                if (response.isSuccessfull())
                {
                    InvitedNumInfo invitedNumInfo = response.getResult();
                    invitedCountView.setVisibility(View.VISIBLE);
                    // Example: 3 invited, 2 envelopes received and an amount of 15.5 put 3, 2 and
                    // 15.5 in place of the three placeholders; the "" + prefix turns each value
                    // into a string whatever its type.
                    String content = inviteMessageTemplate.replace("{num}", "" + invitedNumInfo.getMyInvitedNum())
                            .replace("{count}", "" + invitedNumInfo.getReceiveRedEnvelopeNum())
                            .replace("{amount}", "" + invitedNumInfo.getReceiveRedEnvelopeAmount());
                    invitedCountView.setText(content);
                    rewardContentView.setText(invitedNumInfo.getRedEnvelopeDesc());

                    // The dot marks envelopes not yet received; a count of 0 or less hides it.
                    if (invitedNumInfo.getUnReceiveRedEnvelopeNum() > 0)
                    {
                        dotView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        dotView.setVisibility(View.GONE);
                    }
                }
            }

            // Failures are ignored, so the count text stays invisible and the dot stays hidden.
            @Override
            public void onFailure(ErrorType errorType, String msg)
            {

            }
        });

        // This runs right after the request is started and hides the dot; the success callback is
        // what shows it, and only when unreceived envelopes exist.
        dotView.setVisibility(View.GONE);
    }

}
