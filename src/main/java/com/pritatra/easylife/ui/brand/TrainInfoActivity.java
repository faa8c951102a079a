/*
 * Shows one training's details for the signed-in user and routes taps on its rows to related
 * screens. loadTrainInfo fetches the training with the session token, stores it in trainInfo and
 * redraws every row; for a commented training outside type 2 it also fetches the comment into
 * commentInfo. The row listeners and the sign-in dialog read those two fields, so they assume a
 * load has already succeeded. trainType picks the layout: 2 shows the check, team and student
 * panels and hides the sign-in bar, while any other value shows the personal rows and hides most
 * of them until the student has signed in. The request field holds the latest call so a new load
 * or onDestroy can cancel it, and onResume reloads each time the screen returns.
 */
package com.pritatra.easylife.ui.brand;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.train.CommentInfo;
import com.pritatra.easylife.data.entity.train.CommentInfoResponse;
import com.pritatra.easylife.data.entity.train.TrainInfo;
import com.pritatra.easylife.data.entity.train.TrainInfoResponse;
import com.pritatra.easylife.data.entity.train.TrainStudent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.brand.train.CheckPanel;
import com.pritatra.easylife.ui.brand.train.TeamPanel;
import com.pritatra.easylife.ui.brand.train.TrainPanel;
import com.pritatra.easylife.utils.DateUtils;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.QueryUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 培训信息
 */
public class TrainInfoActivity extends BaseActivity {

    TextView titleView;

    ImageView coverImage;

    LinearLayout contentLayout;
    LinearLayout signInLayout;
    Button signInButton;

    private SpecialLoadingView loadingView;

    /**
     * Each row wraps the layout with the given id. Subtitles and visibilities are set only by the
     * render code in loadTrainInfo and in the sign-in success callback.
     */
    TrainPanel nameRow;
    TrainPanel cityRow;
    TrainPanel dateRow;
    TrainPanel codeRow;
    TrainPanel placeRow;
    TrainPanel detailRow;
    TrainPanel studentRow;
    TrainPanel orderRow;
    TrainPanel writtenRow;
    TrainPanel commentRow;
    TrainPanel albumRow;
    TrainPanel docRow;

    /**
     * Both this panel and the team panel are made visible only when trainType is 2.
     */
    CheckPanel checkPanel;

    TeamPanel teamPanel;

    /**
     * These are read from the launching intent, replaced by saved state after recreation, and
     * written back in onSaveInstanceState. A missing train_type extra gives 0, which takes the
     * non-2 layout.
     */
    String trainId;
    int trainType;

    /**
     * Holds the last successful train reply and is null until the first one. loadTrainInfo uses
     * that null to decide whether to show the full-screen loading and error states.
     */
    TrainInfo trainInfo;
    /**
     * Filled only by the comment fetch in loadTrainInfo and kept across reloads. Whether it is
     * null picks the comment row's label and whether that row opens for a commented training.
     */
    CommentInfo commentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_info);

        Intent intent = getIntent();
        trainId = intent.getStringExtra("train_id");
        trainType = intent.getIntExtra("train_type", 0);

        // Saved values win over the intent extras, so a recreated activity keeps the ids stored by
        // onSaveInstanceState.
        if(savedInstanceState != null) {
            trainId = savedInstanceState.getString("train_id");
            trainType = savedInstanceState.getInt("train_type");
        }

        titleView = (TextView) findViewById(R.id.TextView_Title);
        coverImage = (ImageView) findViewById(R.id.ImageView_Cover);
        contentLayout = (LinearLayout) findViewById(R.id.LinearLayout_Content);
        signInLayout = (LinearLayout) findViewById(R.id.LinearLayout_SignIn);
        signInButton = (Button) findViewById(R.id.Button_SignIn);

        loadingView = (SpecialLoadingView) findViewById(R.id.LoadingView);

        nameRow = new TrainPanel(this, R.id.RelativeLayout_Name);
        cityRow = new TrainPanel(this, R.id.RelativeLayout_City);
        dateRow = new TrainPanel(this, R.id.RelativeLayout_Date);
        codeRow = new TrainPanel(this, R.id.RelativeLayout_Code);
        placeRow = new TrainPanel(this, R.id.RelativeLayout_Place);
        detailRow = new TrainPanel(this, R.id.RelativeLayout_Detail);
        studentRow = new TrainPanel(this, R.id.RelativeLayout_Student);
        orderRow = new TrainPanel(this, R.id.RelativeLayout_Order);
        writtenRow = new TrainPanel(this, R.id.RelativeLayout_Written);
        commentRow = new TrainPanel(this, R.id.RelativeLayout_Comment);
        albumRow = new TrainPanel(this, R.id.RelativeLayout_Album);
        docRow = new TrainPanel(this, R.id.RelativeLayout_Doc);

        checkPanel = new CheckPanel(this);
        teamPanel = new TeamPanel(this);

        // Stays hidden until a train reply is rendered; loadTrainInfo shows the loading view in
        // its place.
        contentLayout.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This listener and the ones after it read trainInfo without a null check, so they rely on
        // a successful load having set it before any tap. The map target is the place name joined
        // directly to the address, plus the location value.
        placeRow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openMap(TrainInfoActivity.this, trainInfo.getPlaceName()+trainInfo.getAddress(), trainInfo
                        .getLocation());
            }
        });
        detailRow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openTrainDetail(TrainInfoActivity.this, trainInfo);
            }
        });
        orderRow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank order id only shows a toast. Otherwise the order screen opens with
                // auditing false, for the current student's servant id.
                if(StringUtils.isBlank(trainInfo.getOrderId())) {
                    ToastUtils.showToast(TrainInfoActivity.this, "模拟工单不存在");
                } else {
                    Intent intent = new Intent(TrainInfoActivity.this,
                            TrainOrderActivity.class);
                    intent.putExtra("order_id", trainInfo.getOrderId());
                    intent.putExtra("order_auditing", false);
                    intent.putExtra("order_servant_id", trainInfo.getTrainStudentVo().getServantId());
                    startActivity(intent);
                }
            }
        });
        writtenRow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainStudent student = trainInfo.getTrainStudentVo();
                // The page starts at the profile address. Exam status 1 or 2 switches to the
                // result address, and any other status keeps the profile one. The query string
                // carries the servant, exam and training ids.
                String url = "http://m.app-host.example/train/exam/profile";
                if(student.getExamStatus() == 1) {
                    url = "http://m.app-host.example/train/exam/result";
                } else if(student.getExamStatus() == 2) {
                    url = "http://m.app-host.example/train/exam/result";
                }
                String query = QueryUtils.buildQueryString(student.getServantId(), trainInfo.getExamId(),trainInfo.getTrainId());
                ActivityNavigator.openH5Page(TrainInfoActivity.this, null, url+"?"+query);
            }
        });
        albumRow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload is passed as true only for trainType 2; every other type opens the album
                // with upload false.
                boolean upload = false;
                if(trainType == 2) {
                    upload = true;
                }
                Intent intent = new Intent(TrainInfoActivity.this, TrainAlbumActivity.class);
                intent.putExtra("train_id", trainId);
                intent.putExtra("train_upload", upload);
                startActivity(intent);
            }
        });
        commentRow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 opens the full comment list. For other types the comment screen opens
                // unless the training is marked commented and the comment fetch has not yet filled
                // commentInfo. For example, isComment 1 with commentInfo null does nothing, while
                // isComment 0 opens the screen with a null commentInfo.
                if(trainType == 2) {
                    Intent intent = new Intent(TrainInfoActivity.this, TrainCommentListActivity.class);
                    intent.putExtra("train_id", trainId);
                    startActivity(intent);
                } else {
                    if((trainInfo.getIsComment() == 1 && commentInfo != null) || trainInfo.getIsComment() != 1){
                        ActivityNavigator.openTrainComment(TrainInfoActivity.this, trainId, commentInfo);
                    }
                }
            }
        });
        teamPanel.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team list is copied into an ArrayList so it can travel as a Serializable
                // extra. A null list makes the tap do nothing.
                if(trainInfo.getTrainTeamVoList()!= null){
                    ArrayList teams = new ArrayList();
                    teams.addAll(trainInfo.getTrainTeamVoList());
                    Intent intent = new Intent(TrainInfoActivity.this, TrainTeamActivity.class);
                    intent.putExtra("train_team", teams);
                    startActivity(intent);
                }
            }
        });
        studentRow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The student list receives the training, exam and order ids from trainInfo rather
                // than the saved trainId.
                Intent intent = new Intent(TrainInfoActivity.this, TrainStuActivity.class);
                intent.putExtra("train_id", trainInfo.getTrainId());
                intent.putExtra("exam_id", trainInfo.getExamId());
                intent.putExtra("order_id", trainInfo.getOrderId());
                startActivity(intent);
            }
        });
        docRow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A courseware count of 0 stops at a toast even if a list exists. Otherwise a null
                // list is sent as an empty one.
                if(trainInfo.getCoursewareNumber() == 0){
                    ToastUtils.showToast(TrainInfoActivity.this, "无课件");
                }else{
                    ArrayList courseWares = new ArrayList();
                    if(trainInfo.getCoursewareVoList()!=null){
                        courseWares.addAll(trainInfo.getCoursewareVoList());
                    }
                    Intent intent = new Intent(TrainInfoActivity.this, CoursewareListActivity.class);
                    intent.putExtra("doc_title", "课件");
                    intent.putExtra("course_ware_list", courseWares);
                    intent.putExtra("train_id", trainId);
                    startActivity(intent);
                }
            }
        });
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input field for the dialog is built in code. Only an exactly empty entry is
                // rejected, so an entry made of spaces is sent to the server as typed.
                final EditText inputServer = new EditText(TrainInfoActivity.this);
                inputServer.setTextColor(0xff434343);
                inputServer.setHintTextColor(0xff999999);
                inputServer.setTextSize(12);
                inputServer.setHint("请输入签到码（可以从培训教练处获取）");
                new AlertDialog.Builder(TrainInfoActivity.this)
                        .setTitle("签到")
                        .setView(inputServer)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String code = inputServer.getText().toString();
                                if(code.equals("")){
                                    ToastUtils.showToast(TrainInfoActivity.this,"请输入签到码！");
                                }else{
                                    // The progress dialog is dismissed in both onFailure and
                                    // onSuccess, so every reply ends it while the screen is open.
                                    final ProgressDialog loading = ProgressDialog.show(TrainInfoActivity.this, "", "签到中...");
                                    // The student is captured when the button is tapped; on
                                    // success that object is the one marked as signed.
                                    UserInfo user = UserSession.getInstance().getUserInfo();
                                    final TrainStudent student = trainInfo.getTrainStudentVo();
                                    // The returned request is not stored, so neither onDestroy nor
                                    // a new load cancels a pending sign-in.
                                    TrainOrderApi.submitTrainSign(user.getToken(),student.getServantId(), trainId, code, new RequestCallback() {
                                        @Override
                                        public void onFailure(ErrorType error, String msg) {
                                            if(TrainInfoActivity.this.isFinishing() || TrainInfoActivity.this.isDestroyed()) return;
                                            loading.dismiss();
                                            ToastUtils.showToast(TrainInfoActivity.this, R.string.network_err_info);
                                        }

                                        @Override
                                        public void onSuccess(Object result) {
                                            // The activity check runs before the cast and the
                                            // dismiss, so a reply that arrives after the screen
                                            // closes changes nothing.
                                            if(TrainInfoActivity.this.isFinishing() || TrainInfoActivity.this.isDestroyed()) return;
                                            BaseHttpResponse response = (BaseHttpResponse) result;
                                            loading.dismiss();
                                            // code 8004 is handled like a successful sign-in
                                            if(response.isSuccessfull() || 8004 == response.getCode()){
                                                ToastUtils.showToast(TrainInfoActivity.this, response.getMsg());
                                                // Marking the captured student as signed before the
                                                // redraw lets the signStatus == 1 branch below hide
                                                // the sign-in bar and show the album, comment,
                                                // order, exam and courseware rows, provided
                                                // trainInfo still holds that same student object.
                                                // The redraw that follows repeats the render code in
                                                // loadTrainInfo, so any change to one should be
                                                // mirrored in the other.
                                                student.setSignStatus(1);
                                                // This reads the student from trainInfo again and
                                                // shadows the captured one, so the branches below
                                                // test whatever trainInfo holds now.
                                                TrainStudent student = trainInfo.getTrainStudentVo();

                                                contentLayout.setVisibility(View.VISIBLE);

                                                titleView.setText(trainInfo.getName());

                                                nameRow.setSubtitle(trainInfo.getName());
                                                cityRow.setSubtitle(trainInfo.getPlaceName());
                                                dateRow.setSubtitle(DateUtils.formatDate(trainInfo.getTrainDate(), "yyyy.MM.dd"));
                                                placeRow.setSubtitle(trainInfo.getAddress());
                                                detailRow.setSubtitle("");
                                                if(student.getExamStatus() == 1) {
                                                    writtenRow.setSubtitle("已通过");
                                                } else if(student.getExamStatus() == 2) {
                                                    writtenRow.setSubtitle("未通过");
                                                } else {
                                                    writtenRow.setSubtitle("未答题");
                                                }
                                                if(student.getOrderStatus() == 1) {
                                                    orderRow.setSubtitle("已通过");
                                                } else if(student.getOrderStatus() == 3) {
                                                    orderRow.setSubtitle("已提交");
                                                } else if(student.getOrderStatus() == 2) {
                                                    orderRow.setSubtitle("未通过");
                                                } else {
                                                    orderRow.setSubtitle("未提交");
                                                }
                                                albumRow.setSubtitle(trainInfo.getImgNumber() + "张");

                                                studentRow.setSubtitle(trainInfo.getSignNumber() + "/" + trainInfo.getTotalNumber());
                                                //设置团队信息
                                                teamPanel.setTeams(trainInfo.getTrainTeamVoList());
                                                checkPanel.setInfo(trainInfo);
                                                codeRow.setSubtitle(trainInfo.getTrainNo() + "");
                                                docRow.setSubtitle(trainInfo.getCoursewareNumber() + "件");

                                                if(trainType == 2) {
                                                    checkPanel.setVisibility(View.VISIBLE);
                                                    teamPanel.setVisibility(View.VISIBLE);
                                                    studentRow.setVisibility(View.VISIBLE);

                                                    detailRow.setVisibility(View.GONE);
                                                    orderRow.setVisibility(View.GONE);
                                                    writtenRow.setVisibility(View.GONE);

                                                    codeRow.setVisibility(View.VISIBLE);
                                                    commentRow.setSubtitle(trainInfo.getCommentNumber() + "条");
                                                    signInLayout.setVisibility(View.GONE);
                                                } else {
                                                    checkPanel.setVisibility(View.GONE);
                                                    teamPanel.setVisibility(View.GONE);
                                                    studentRow.setVisibility(View.GONE);

                                                    detailRow.setVisibility(View.VISIBLE);
                                                    orderRow.setVisibility(View.VISIBLE);
                                                    writtenRow.setVisibility(View.VISIBLE);
                                                    codeRow.setVisibility(View.GONE);

                                                    signInLayout.setVisibility(View.VISIBLE);
                                                    if(student.getSignStatus() == 1){
                                                        signInLayout.setVisibility(View.GONE);
                                                        //显示所有数据
                                                        albumRow.setVisibility(View.VISIBLE);
                                                        commentRow.setVisibility(View.VISIBLE);
                                                        orderRow.setVisibility(View.VISIBLE);
                                                        writtenRow.setVisibility(View.VISIBLE);
                                                        docRow.setVisibility(View.VISIBLE);
                                                    }else{
                                                        signInLayout.setVisibility(View.VISIBLE);
                                                        //隐藏部分数据
                                                        albumRow.setVisibility(View.GONE);
                                                        commentRow.setVisibility(View.GONE);
                                                        orderRow.setVisibility(View.GONE);
                                                        writtenRow.setVisibility(View.GONE);
                                                        docRow.setVisibility(View.GONE);

                                                        if (trainInfo.getIsSignIn() == 1) {
                                                            signInButton.setEnabled(true);
                                                        } else {
                                                            signInButton.setEnabled(false);
                                                        }
                                                    }
                                                    if(StringUtils.isBlank(trainInfo.getOrderId())) {
                                                        orderRow.setVisibility(View.GONE);
                                                    }
                                                    if(StringUtils.isBlank(trainInfo.getExamId())) {
                                                        writtenRow.setVisibility(View.GONE);
                                                    }
                                                    if(commentInfo != null) {
                                                        commentRow.setSubtitle("已评价");
                                                    } else {
                                                        commentRow.setSubtitle("未评价");
                                                    }
                                                }
                                                String coverUrl = ImageUtils.toImageUrl(trainInfo.getCoverImg());
                                                ImageLoader.getInstance().displayImage(coverUrl, coverImage, displayOptions);
                                            } else {
                                                // Any other code only shows the server message;
                                                // signStatus and the screen stay as they were.
                                                ToastUtils.showToast(TrainInfoActivity.this, response.getMsg());
                                            }

                                        }
                                    });

                                }
                            }
                        })
                        .setNegativeButton("取消",null)
                        .show();

            }
        });

        // Retry reruns the whole load, which shows the loading view again as long as no train has
        // been loaded yet.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTrainInfo();
            }
        });
        // Android calls onResume right after onCreate, and that second loadTrainInfo call cancels
        // this request if it is still pending.
        loadTrainInfo();
    }

    /**
     * Instance initializers run when the activity is constructed, so these options exist before
     * onCreate. The default banner appears for an empty URL, for a failed load and while loading,
     * and images are cached in memory and on disk.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.banner_default)			//uri为空时显示图片
            .showImageOnFail(R.mipmap.banner_default)				//加载失败时显示图片
            .showImageOnLoading(R.mipmap.banner_default)				//加载页面显示
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消网络请求
        if(request != null && !request.isCanceled()){
            request.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads, so changes made on the screens opened from here show
        // up. Because trainInfo is already set by then, the old content stays visible while the
        // refresh runs.
        loadTrainInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the intent extras read in onCreate, which prefers these saved values
        // when they exist.
        outState.putString("train_id", trainId);
        outState.putInt("train_type", trainType);
    }

    /**请求网络**/
    private BaseRequest request;
    final void loadTrainInfo() {
        // A still-pending earlier call is cancelled first, so overlapping loads do not both stay
        // in flight.
        if(request != null && !request.isCanceled()){
            request.cancel();
        }
        // The full-screen loading state is used only when nothing has been loaded; a refresh keeps
        // the current content on screen.
        if(trainInfo == null) {
            contentLayout.setVisibility(View.GONE);
            loadingView.showLoading();
        }
        UserInfo user = UserSession.getInstance().getUserInfo();
        request = TrainOrderApi.getTrain(user.getToken(), user.getServantId(),trainId, new RequestCallback() {

            @Override
            public void onFailure(ErrorType error, String msg) {
                // A failure after an earlier success keeps the old content without any message.
                // The error view with its retry appears only while trainInfo is null.
                if(trainInfo == null) {
                    loadingView.showError();
                }
            }

            @Override
            public void onSuccess(Object result) {
                TrainInfoResponse response = (TrainInfoResponse) result;
                // The loading view is hidden for any reply, including a non-success one, which
                // then only shows its message.
                loadingView.setVisibility(View.GONE);
                if(response.isSuccessfull()) {
                    trainInfo = response.getResult();
                    // The comment detail is fetched only when the training is marked as commented
                    // and trainType is not 2. When trainType is 2, commentInfo stays null.
                    if(trainInfo.getIsComment() == 1 && trainType != 2){
                        UserInfo user = UserSession.getInstance().getUserInfo();
                        // The comment call replaces request, so a later load or onDestroy cancels
                        // this call instead. It runs while the rows below are drawn, so the
                        // comment row first shows the label for the previous commentInfo and
                        // switches when this reply arrives; a failed fetch leaves the label as
                        // drawn.
                        request = TrainOrderApi.getComment(user.getToken(), user.getServantId(), trainInfo.getCommentId(), new RequestCallback() {
                            @Override
                            public void onFailure(ErrorType error, String msg) {}

                            @Override
                            public void onSuccess(Object result) {
                                CommentInfoResponse response = (CommentInfoResponse) result;
                                if(response.isSuccessfull()) {
                                    commentInfo = response.getResult();
                                    // A success reply with no result still resets commentInfo to
                                    // null and sets the not-evaluated label.
                                    if(commentInfo != null) {
                                        commentRow.setSubtitle("已评价");
                                    } else {
                                        commentRow.setSubtitle("未评价");
                                    }
                                }
                            }
                        });
                    }

                    // The student record drives the exam label, the order label and the sign-in
                    // state below.
                    TrainStudent student = trainInfo.getTrainStudentVo();

                    contentLayout.setVisibility(View.VISIBLE);

                    titleView.setText(trainInfo.getName());

                    nameRow.setSubtitle(trainInfo.getName());
                    cityRow.setSubtitle(trainInfo.getPlaceName());
                    dateRow.setSubtitle(DateUtils.formatDate(trainInfo.getTrainDate(), "yyyy.MM.dd"));
                    placeRow.setSubtitle(trainInfo.getAddress());
                    detailRow.setSubtitle("");
                    // Exam status 1 and status 2 each get their own label; any other value,
                    // including 0, shows the not-answered label.
                    if(student.getExamStatus() == 1) {
                        writtenRow.setSubtitle("已通过");
                    } else if(student.getExamStatus() == 2) {
                        writtenRow.setSubtitle("未通过");
                    } else {
                        writtenRow.setSubtitle("未答题");
                    }
                    // Order status is tested as 1, then 3, then 2; any other value falls through
                    // to the not-submitted label.
                    if(student.getOrderStatus() == 1) {
                        orderRow.setSubtitle("已通过");
                    } else if(student.getOrderStatus() == 3) {
                        orderRow.setSubtitle("已提交");
                    } else if(student.getOrderStatus() == 2) {
                        orderRow.setSubtitle("未通过");
                    } else {
                        orderRow.setSubtitle("未提交");
                    }
                    // Counts are joined to unit characters. For example, imgNumber 5 gives 5张, and
                    // signNumber 12 with totalNumber 30 gives 12/30.
                    albumRow.setSubtitle(trainInfo.getImgNumber() + "张");

                    studentRow.setSubtitle(trainInfo.getSignNumber() + "/" + trainInfo.getTotalNumber());
                    //设置团队信息
                    teamPanel.setTeams(trainInfo.getTrainTeamVoList());
                    checkPanel.setInfo(trainInfo);
                    // Appending an empty string turns the train number into text for setSubtitle.
                    codeRow.setSubtitle(trainInfo.getTrainNo() + "");
                    docRow.setSubtitle(trainInfo.getCoursewareNumber() + "件");

                    // For type 2 the comment row shows a count such as 3条 instead of the evaluated
                    // label, and the sign-in bar never shows.
                    if(trainType == 2) {
                        checkPanel.setVisibility(View.VISIBLE);
                        teamPanel.setVisibility(View.VISIBLE);
                        studentRow.setVisibility(View.VISIBLE);

                        detailRow.setVisibility(View.GONE);
                        orderRow.setVisibility(View.GONE);
                        writtenRow.setVisibility(View.GONE);

                        codeRow.setVisibility(View.VISIBLE);
                        commentRow.setSubtitle(trainInfo.getCommentNumber() + "条");
                        signInLayout.setVisibility(View.GONE);
                    } else {
                        checkPanel.setVisibility(View.GONE);
                        teamPanel.setVisibility(View.GONE);
                        studentRow.setVisibility(View.GONE);

                        detailRow.setVisibility(View.VISIBLE);
                        orderRow.setVisibility(View.VISIBLE);
                        writtenRow.setVisibility(View.VISIBLE);
                        codeRow.setVisibility(View.GONE);

                        signInLayout.setVisibility(View.VISIBLE);
                        // A signed student sees every personal row and no sign-in bar. An unsigned
                        // student sees the bar and loses the album, comment, order, exam and
                        // courseware rows.
                        if(student.getSignStatus() == 1){
                            signInLayout.setVisibility(View.GONE);
                            //显示所有数据
                            albumRow.setVisibility(View.VISIBLE);
                            commentRow.setVisibility(View.VISIBLE);
                            orderRow.setVisibility(View.VISIBLE);
                            writtenRow.setVisibility(View.VISIBLE);
                            docRow.setVisibility(View.VISIBLE);
                        }else{
                            signInLayout.setVisibility(View.VISIBLE);
                            //隐藏部分数据
                            albumRow.setVisibility(View.GONE);
                            commentRow.setVisibility(View.GONE);
                            orderRow.setVisibility(View.GONE);
                            writtenRow.setVisibility(View.GONE);
                            docRow.setVisibility(View.GONE);

                            // The button is enabled only when isSignIn is 1, so the bar can show
                            // with a disabled button.
                            if (trainInfo.getIsSignIn() == 1) {
                                signInButton.setEnabled(true);
                            } else {
                                signInButton.setEnabled(false);
                            }
                        }
                        // These checks run after the sign-status branch, so a blank order id or
                        // exam id hides its row even for a signed student.
                        if(StringUtils.isBlank(trainInfo.getOrderId())) {
                            orderRow.setVisibility(View.GONE);
                        }
                        if(StringUtils.isBlank(trainInfo.getExamId())) {
                            writtenRow.setVisibility(View.GONE);
                        }
                        // The label reflects commentInfo at draw time; the comment fetch above may
                        // change it when its reply arrives.
                        if(commentInfo != null) {
                            commentRow.setSubtitle("已评价");
                        } else {
                            commentRow.setSubtitle("未评价");
                        }
                    }
                    // ImageUtils turns the cover path into a URL, and displayOptions shows the
                    // default banner for an empty URL or a failed load.
                    String coverUrl = ImageUtils.toImageUrl(trainInfo.getCoverImg());
                    ImageLoader.getInstance().displayImage(coverUrl, coverImage, displayOptions);
                } else {
                    // A non-success reply leaves trainInfo and the content on screen as they were.
                    ToastUtils.showToast(TrainInfoActivity.this, response.getMsg());
                }

            }
        });
    }

}
