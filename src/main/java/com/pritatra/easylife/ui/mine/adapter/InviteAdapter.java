/*
 * Lists invited users by phone and status, shows an animated red packet on rows whose status is 4,
 * and lets a tap on such a row claim it. The adapter is the click listener for every row and finds
 * the tapped invite through the row's tag, which binding sets. A claim shows a progress dialog and
 * calls the receive request. On success it marks the invite as status 5, passes the result to the
 * listener from setListener, redraws, and posts a RedEnvelopeEvent on the default event bus.
 */
package com.pritatra.easylife.ui.mine.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.account.InvitedInfo;
import com.pritatra.easylife.data.entity.account.RedEnvelopeInfoResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.event.RedEnvelopeEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.mine.RedEnvelopeView;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class InviteAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<InvitedInfo> invites;
    /**
     * Receives the details of a claimed packet. It must be set before any claim succeeds, because
     * the success path calls it without a null check.
     */
    private RedEnvelopeView listener;

    public InviteAdapter(Context context) {
        this.context = context;
    }

    static final class InviteViewHolder extends RecyclerView.ViewHolder {
        private TextView phoneView;
        private TextView statusView;
        private ImageView packetView;

        public InviteViewHolder(View itemView) {
            super(itemView);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            packetView = (ImageView) itemView.findViewById(R.id.ImageView_Red_Packet);
        }
    }

    private void scanInvites() {
        if (invites != null && !invites.isEmpty()) {
            for (InvitedInfo invitedInfo : invites) {
            }
        }
    }

    public void clear() {
        if (invites != null) {
            invites.clear();
        }
        notifyDataSetChanged();
    }

    public void setListener(RedEnvelopeView listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference, so clear and addInvites later change that same list.
     */
    public void setInvites(List<InvitedInfo> invites) {
        this.invites = invites;
        scanInvites();
        notifyDataSetChanged();
    }

    public void addInvites(List<InvitedInfo> invites) {
        if (this.invites == null) {
            this.invites = new ArrayList<InvitedInfo>();
        }
        if (invites != null) {
            this.invites.addAll(invites);
        }
        scanInvites();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return invites != null ? invites.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteViewHolder inviteHolder = (InviteViewHolder) holder;
        InvitedInfo invite = invites.get(position);
        // The click handler reads the invite from this tag, so the tag must be set on every bind,
        // including for recycled rows.
        inviteHolder.itemView.setTag(invite);
        inviteHolder.phoneView.setText(invite.getMobile());
        inviteHolder.statusView.setText(invite.getStatusTitle());
        // The packet image's drawable must be an AnimationDrawable for either cast to work.
        // Stopping it on hidden rows keeps a recycled view from animating after its row changes
        // status.
        if (invite.getStatus() == 4) {
            inviteHolder.packetView.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) inviteHolder.packetView.getDrawable();
            animationDrawable.start();
        } else {
            inviteHolder.packetView.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) inviteHolder.packetView.getDrawable();
            animationDrawable.stop();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_invite, parent, false);
        // One listener serves all rows, and it identifies the row by the tag, not by the position
        // at creation time.
        view.setOnClickListener(this);
        return new InviteViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        final InvitedInfo invite = (InvitedInfo) v.getTag();
        if (invite.getStatus() == 4) {
            final Dialog dialog = ProgressDialog.show(context, "", "获取红包信息");
            final UserInfo user = UserSession.getInstance().getUserInfo();
            // Sends the invite id, the current user's servant id and the fixed value 2. The user
            // session must hold a user, or the getServantId call fails.
            ApiRequests.receiveRedEnvelope(invite.getId(), user.getServantId(), 2, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    RedEnvelopeInfoResponse rsp = (RedEnvelopeInfoResponse) data;
                    dialog.dismiss();
                    // Setting the local status to 5 hides the packet on rebind, so a later tap on
                    // the same row sends no request. On a failed response, a toast appears only
                    // when the message is not blank.
                    if (rsp.isSuccessfull()) {
                        invite.setStatus(5);
                        listener.bind(rsp.getResult());
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new RedEnvelopeEvent());
                    } else {
                        if (!StringUtils.isBlank(rsp.getMsg())) {
                            ToastUtils.showToast(context, rsp.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(ErrorType type, String error) {
                    // The dialog is dismissed on both outcomes before any toast is shown.
                    dialog.dismiss();
                    ToastUtils.showToast(context, error);
                }
            });
        }
    }
}
