/*
 * Controls an overlay that shows a red envelope, first as a closed face with an open button and
 * then as an opened face with the amount. bind fills in the amount and shows the overlay closed.
 * Tapping open plays a chain of three animations that swaps the faces. The close button and hide
 * remove the overlay with GONE. The root passed in must contain the closed and opened layouts, the
 * open image, the three texts and the close button, since the constructor looks each one up once
 * and uses it.
 */
package com.pritatra.easylife.ui.mine;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.RedEnvelopeInfo;
import com.pritatra.easylife.utils.FlipAnimation;

public final class RedEnvelopeView {

    private View rootView;

    private View closedView;

    private View openedView;

    private ImageView openButton;

    private TextView titleText;

    private TextView descText;

    private TextView amountText;

    private Button closeButton;

    private RedEnvelopeInfo redEnvelope;

    /**
     * Taken from the root view and used to load the two scale animations.
     */
    private Context context;

    public RedEnvelopeView(View rootView) {
        context = rootView.getContext();
        this.rootView = rootView;
        closedView = this.rootView.findViewById(R.id.RelativeLayout_Closed);
        openedView = this.rootView.findViewById(R.id.RelativeLayout_Opened);
        openButton = (ImageView) this.rootView.findViewById(R.id.ImageView_Open);
        titleText = (TextView) this.rootView.findViewById(R.id.TextView_Packet_Title);
        descText = (TextView) this.rootView.findViewById(R.id.TextView_Packet_Desc);
        amountText = (TextView) this.rootView.findViewById(R.id.TextView_Packet_Amount);
        closeButton = (Button) this.rootView.findViewById(R.id.Button_Close);

        // swallow clicks so they do not reach the views underneath
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedEnvelopeView.this.rootView.setVisibility(View.GONE);
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing leftover animations lets a repeated tap restart the sequence from a
                // known state. The opened face stays hidden until the sequence reaches it.
                closedView.clearAnimation();
                openedView.clearAnimation();

                openedView.setVisibility(View.INVISIBLE);

                // Step one is a 300 ms flip of the open button itself; the envelope faces are
                // untouched until it ends.
                FlipAnimation flipAnim = new FlipAnimation();
                flipAnim.setRepeatCount(0);
                flipAnim.setDuration(300);
                flipAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                flipAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Step two scales the closed face out. The faces are swapped only in its
                        // end callback, so the opened face never shows while the closed face is
                        // still visible.
                        Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.packet_scale_out);
                        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Step three: INVISIBLE rather than GONE keeps the closed face's
                                // layout space, and then the opened face scales in.
                                closedView.setVisibility(View.INVISIBLE);
                                openedView.setVisibility(View.VISIBLE);
                                Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.packet_scale_in);
                                scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                openedView.startAnimation(scaleAnim);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        closedView.startAnimation(scaleAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                openButton.startAnimation(flipAnim);
            }
        });
    }

    public final void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Each code from 1 to 4 selects a fixed title and description pair. Codes 1 and 3 share a
     * title but differ in description, and any other value leaves the text as it was. Title and
     * description are set apart from bind.
     */
    public final void showRewardText(int i) {
        if (i == 3) {
            titleText.setText("首单完成，红包到账");
            descText.setText("完成普通单首单奖励 \n可获得随机红包奖励");
        } else if (i == 2) {
            titleText.setText("领取奖励，红包到账");
            descText.setText("成功邀请好友完成首单奖励 \n可获得随机红包奖励");
        } else if (i == 1) {
            titleText.setText("首单完成，红包到账");
            descText.setText("接受好友邀请完成首单奖励 \n可获得随机红包奖励");
        } else if (i == 4) {
            titleText.setText("10单完成，红包到账");
            descText.setText("完成普通单10单获得红包奖励");
        }
    }

    /**
     * Resets to the closed face on every call, so rebinding after an earlier opening starts over.
     * The amount is shown as its string form followed by 元, e.g. 5 becomes "5元".
     */
    public final void bind(RedEnvelopeInfo redEnvelope) {
        this.redEnvelope = redEnvelope;
        rootView.setVisibility(View.VISIBLE);
        closedView.setVisibility(View.VISIBLE);
        openedView.setVisibility(View.INVISIBLE);
        amountText.setText(redEnvelope.getAmount() + "元");
    }
}
