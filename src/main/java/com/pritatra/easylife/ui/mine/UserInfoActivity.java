/*
 * Shows and edits the signed-in servant's profile: avatar, name, age, mobile, place, address, job,
 * skill, vehicle and service areas. onCreate copies the session's UserInfo into local fields and
 * lists, and showUserInfo paints them again on every resume. Click handlers either run a chain of
 * local area dialogs or start other screens with request codes 1 to 4, and onActivityResult turns
 * each answer into a server update. Every update goes through an ApiRequests call behind a
 * progress dialog and, on success, posts UserInfoUpdatedEvent on the default EventBus.
 */
package com.pritatra.easylife.ui.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.bean.AreaInfo;
import com.pritatra.easylife.data.bean.AreaInfoDao;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.JobEntry;
import com.pritatra.easylife.data.entity.account.SkillEntry;
import com.pritatra.easylife.data.entity.account.UserCoverage;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.account.VehicleEntry;
import com.pritatra.easylife.data.event.UserInfoUpdatedEvent;
import com.pritatra.easylife.global.ImageUploadTask;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户信息
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.User_Avatar)
    CircleAvatarView avatarView;

    @ViewInject(R.id.TextView_Name)
    private TextView nameView;
    @ViewInject(R.id.TextView_Age)
    private TextView ageView;
    @ViewInject(R.id.TextView_Mobile)
    private TextView mobileView;
    @ViewInject(R.id.TextView_Place)
    TextView placeView;
    @ViewInject(R.id.TextView_Address)
    private TextView addressView;
    @ViewInject(R.id.TextView_Job)
    private TextView jobView;
    @ViewInject(R.id.TextView_Skill)
    private TextView skillView;
    @ViewInject(R.id.TextView_Vehicle)
    private TextView vehicleView;
    @ViewInject(R.id.TextView_Area)
    private TextView areaView;

    /**
     * Display text of the chosen place. The picker chain builds it as city, then " district", then
     * " street", so a full pick reads like "CityA DistrictB StreetC". The address screen result
     * (request code 1) replaces it whole.
     */
    String placeName;

    /**
     * Free-text street address. It starts from the session and is later set by the address screen
     * or the input screen.
     */
    private String address;

    /**
     * Current selections. onCreate always replaces them with non-null lists copied from the
     * session, and a request code 3 result replaces one list with whatever the selector returned.
     */
    private List<JobEntry> jobs;
    private List<SkillEntry> skills;
    private List<VehicleEntry> vehicles;
    private List<UserCoverage> coverages;

    /**
     * Local area table. Lookups by code, by type, and by type plus parent id drive both the
     * displayed names and the picker dialogs.
     */
    AreaInfoDao areaInfoDao = new AreaInfoDao();

    /**
     * Avatar path relative to the fixed image host; the full URL is that host prefix followed by
     * this value.
     */
    String avatarUrl;
    /**
     * Set by the first picker level to the code of the chosen type "2" area, and sent as
     * provinceCode.
     */
    String provinceCode;
    /**
     * Set by the second picker level to the code of the chosen type "3" area, and sent as
     * cityCode.
     */
    String cityCode;
    /**
     * Area id of the chosen second-level entry, used as the parent id when listing the type "4"
     * entries.
     */
    String districtId;
    private String cityId;

    /**
     * Code of the user's place, set by the last picker level, the address screen, or the session
     * at start. openAreaPicker needs it before it can open.
     */
    String placeCode;

    String streetName;

    String districtName;

    private String cityName;

    /**
     * Uses the same default avatar for an empty URL, a failed load and while loading, with memory
     * and disk caching.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.ic_default_avatar)
            .showImageOnFail(R.mipmap.ic_default_avatar)
            .showImageOnLoading(R.mipmap.ic_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * 打开选择界面
     * @param viewId
     */
    private void openSelector(int viewId){
        // Maps the tapped row to a selector type: 1 for job, 2 for skill, 3 for vehicle, and 0 for
        // any other id. It also collects the ids already chosen so the list screen can mark them.
        ArrayList<String> ids = new ArrayList<>();
        int type = 0;
        if(viewId == R.id.LinearLayout_Job){
            type = 1;
            if(jobs != null){
                for (JobEntry jobEntry : jobs){
                    ids.add(jobEntry.getId());
                }
            }
        } else if(viewId == R.id.LinearLayout_Skill){
            type = 2;
            if(skills != null){
                for(SkillEntry skillEntry : skills){
                    ids.add(skillEntry.getId());
                }
            }
        } else if(viewId == R.id.LinearLayout_Vehicle){
            type = 3;
            if(vehicles != null){
                for(VehicleEntry vehicleEntry : vehicles){
                    ids.add(vehicleEntry.getId());
                }
            }
        }

        // JobListActivity serves all three types; it answers under request code 3 with the same
        // "type" and a parcelable "selecteds" list, which onActivityResult reads.
        Intent intent = new Intent(this, JobListActivity.class);
        intent.putExtra("selecteds", ids);
        intent.putExtra("type", type);
        startActivityForResult(intent, 3);
    }

    /**
     * 修改用户资料
     * @param args
     */
    private void submitUserInfo(Map<String, Object> args){
        // Adds the servant id and token to the caller's own map, so callers pass only the changed
        // fields; for example, the avatar path ends up sending avatar, id and token.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        args.put("id", userInfo.getServantId());
        args.put("token", userInfo.getToken());
        final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
        ApiRequests.modifyServant(args, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The progress dialog is dismissed in both callbacks. A reply that arrives but is
                // not successful shows the server's message rather than the network error text.
                BaseHttpResponse response = (BaseHttpResponse)result;
                dialog.dismiss();
                if(response.isSuccessfull()){
                    ToastUtils.showToast(UserInfoActivity.this, R.string.data_submit_success);
                    EventBus.getDefault().post(new UserInfoUpdatedEvent());
                } else {
                    ToastUtils.showToast(UserInfoActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(UserInfoActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(){
        // Paints everything from the session and the local fields, but sets a view only when its
        // text is non-blank, so it never clears a view that already shows something.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        ImageLoader.getInstance().displayImage("http://avatar-cdn.example/" + userInfo.getAvatar(), avatarView, imageOptions);
        if (!StringUtils.isBlank(userInfo.getRealName())) {
            nameView.setText(userInfo.getRealName());
        }

        if(!StringUtils.isBlank(userInfo.getAge())){
            // The age is shown with the "岁" suffix appended, e.g. "30" becomes "30岁".
            ageView.setText(userInfo.getAge() + "岁");
        }

        if (!StringUtils.isBlank(userInfo.getMobile())) {
            mobileView.setText(userInfo.getMobile());
        }

        if (!StringUtils.isBlank(placeName)) {
            placeView.setText(placeName);
        }

        if (!StringUtils.isBlank(address)) {
            addressView.setText(address);
        }

        // Each job name is followed by a space, so two jobs give e.g. "Plumber Driver " with a
        // trailing space; skills and vehicles below are built the same way.
        String job = "";
        if(jobs != null){
            for(JobEntry jobEntry : jobs){
                job += jobEntry.getName() + " ";
            }
        }

        if(!StringUtils.isBlank(job)){
            jobView.setText(job);
        }

        String skill = "";
        if(skills != null){
            for(SkillEntry skillEntry : skills){
                skill += skillEntry.getName() + " ";
            }
        }

        if(!StringUtils.isBlank(skill)){
            skillView.setText(skill);
        }

        String vehicle = "";
        if(vehicles != null){
            for(VehicleEntry vehicleEntry : vehicles){
                vehicle += vehicleEntry.getName() + " ";
            }
        }

        if(!StringUtils.isBlank(vehicle)){
            vehicleView.setText(vehicle);
        }

        // Coverage names come from looking up each area code in the local table, and codes with no
        // match are skipped. Each found name gets a leading "|".
        String area = "";
        if(coverages != null) {
            for (UserCoverage userCoverage : coverages) {
                List<AreaInfo> areaInfos = areaInfoDao.queryByCode(userCoverage.getAreaCode());
                if(areaInfos != null && areaInfos.size() > 0) {
                    area += "|" + areaInfos.get(0).getName();
                }
            }
        }

        if(!StringUtils.isBlank(area)){
            // Drops the leading separator: codes for A and B build "|A|B", which is shown as
            // "A|B".
            areaView.setText(area.substring(1));
        }
    }

    /**
     * 选择地区
     */
    private void showCityPicker(){
        // First of three chained dialogs. Choosing an item resets placeName to that item's name
        // and, when the item has an area id, opens initDistrict with it. Each level stores a code
        // and appends to placeName, and only the last level submits. Dismissing any dialog leaves
        // the fields set so far changed but sends nothing.
        AlertDialog.Builder cityDialogBuilder = new AlertDialog.Builder(this);
        final List<AreaInfo> cities = areaInfoDao.queryByType("2");
        final String[] cityNames = new String[cities.size()];
        for (int i = 0; i < cityNames.length; i++){
            cityNames[i] = cities.get(i).getName();
        }
        cityDialogBuilder.setItems(cityNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cityName = cityNames[which];
                cityId = cities.get(which).getArea_id();
                placeName = cityName;

                provinceCode = cities.get(which).getCode();

                // Without an area id the chain stops here: placeName holds only the city name and
                // nothing is submitted.
                if(!TextUtils.isEmpty(cityId)){
                    initDistrict(cityId);
                }
            }
        });

        cityDialogBuilder.create().show();
    }

    /**
     * 初始化区
     * @param provinceId 上级地区Id
     */
    private void initDistrict(String provinceId){
        // Lists the type "3" areas whose parent is provinceId. The chosen name is appended after a
        // space, and its area id opens the street list.
        AlertDialog.Builder districtDialogBuilder = new AlertDialog.Builder(this);
        final List<AreaInfo> districts = areaInfoDao.query("3", provinceId);
        final String[] distrctNames = new String[districts.size()];
        for (int i = 0; i < distrctNames.length; i++){
            distrctNames[i] = districts.get(i).getName();
        }
        districtDialogBuilder.setItems(distrctNames, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                districtName = distrctNames[which];
                districtId = districts.get(which).getArea_id();
                placeName += " " + districtName;

                cityCode = districts.get(which).getCode();

                if(!TextUtils.isEmpty(districtId)){
                    initStreet(districtId);
                }
            }
        });
        districtDialogBuilder.create().show();
    }

    /**
     * 初始化街道
     * @param districtId 区Id
     */
    private void initStreet(String districtId){
        // Lists the type "4" areas under the chosen district. Choosing one completes placeName,
        // shows it, and submits the place and area codes, cityCode and provinceCode in one
        // request.
        AlertDialog.Builder streetDialogBuilder = new AlertDialog.Builder(this);
        final List<AreaInfo> streets = areaInfoDao.query("4", districtId);
        final String[] streetNames = new String[streets.size()];
        for (int i = 0; i < streetNames.length; i++){
            streetNames[i] = streets.get(i).getName();
        }
        streetDialogBuilder.setItems(streetNames, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                streetName = streetNames[which];
                placeCode = streets.get(which).getCode();
                placeName += " " + streetName;

                placeView.setText(placeName);

                Map<String, Object> args = new HashMap<>();
                args.put("placeCode", placeCode);
                // placeCode and areaCode both carry the chosen street's code.
                args.put("areaCode", placeCode);
                args.put("cityCode", cityCode);
                args.put("provinceCode", provinceCode);
                submitUserInfo(args);
            }
        });
        streetDialogBuilder.create().show();
    }

    /**
     * 刷新选择结果
     */
    private void refreshSelectionViews(){
        // Unlike showUserInfo, this clears each view when its text is blank, so removing every
        // selection empties the row.
        String job = "";
        if(jobs != null){
            for(JobEntry jobEntry : jobs){
                job += jobEntry.getName() + " ";
            }
        }

        if(!StringUtils.isBlank(job)){
            jobView.setText(job);
        } else {
            jobView.setText(null);
        }

        String skill = "";
        if(skills != null){
            for(SkillEntry skillEntry : skills){
                skill += skillEntry.getName() + " ";
            }
        }

        if(!StringUtils.isBlank(skill)){
            skillView.setText(skill);
        } else {
            skillView.setText(null);
        }

        String vehicle = "";
        if(vehicles != null){
            for(VehicleEntry vehicleEntry : vehicles){
                vehicle += vehicleEntry.getName() + " ";
            }
        }

        if(!StringUtils.isBlank(vehicle)){
            vehicleView.setText(vehicle);
        } else {
            vehicleView.setText(null);
        }

        // Service areas here come from each coverage's stored place name rather than a table
        // lookup. Names A and B become "|A|B" and then "A|B". The size check keeps substring(1)
        // away from an empty string.
        String place = "";
        if(coverages != null && coverages.size() > 0) {
            for (UserCoverage userCoverage : coverages) {
                place += "|" + userCoverage.getPlaceName();
            }

            place = place.substring(1);
        }

        if(!StringUtils.isBlank(place)){
            areaView.setText(place);
        } else {
            areaView.setText(null);
        }
    }

    /**
     * 打开服务范围选择器
     */
    private void openAreaPicker(){
        // Collects the current coverage area codes so the list screen can pre-select them.
        ArrayList<String> codes = new ArrayList<>();
        if(coverages != null) {
            for (UserCoverage userPlace : coverages) {
                codes.add(userPlace.getAreaCode());
            }
        }

        if(placeCode != null){
            // The list is scoped by the parent id of the area that placeCode refers to. If
            // placeCode has no match in the local table, nothing opens and no message is shown.
            List<AreaInfo> areaInfos = areaInfoDao.queryByCode(placeCode);
            if(areaInfos != null && areaInfos.size() > 0){
                AreaInfo areaInfo = areaInfos.get(0);
                Intent intent = new Intent(this, AreaListActivity.class);
                intent.putExtra("city_code", areaInfo.getParentid());
                intent.putExtra("selected_codes", codes);
                startActivityForResult(intent, 4);
            }

        } else {
            ToastUtils.showToast(this, "请先选择区域");
        }
    }

    /**
     * xUtils binds this method as the click handler for every listed id.
     */
    @Event({R.id.LinearLayout_Place, R.id.LinearLayout_Job, R.id.LinearLayout_Skill,
            R.id.LinearLayout_Vehicle, R.id.LinearLayout_Avatar, R.id.LinearLayout_Mobile,
            R.id.LinearLayout_Address, R.id.LinearLayout_Area, 2131296470,
            2131296394, 2131296277})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.LinearLayout_Place:
                showCityPicker();
                break;
            case R.id.LinearLayout_Job:
                openSelector(R.id.LinearLayout_Job);
                break;
            case R.id.LinearLayout_Skill:
                openSelector(R.id.LinearLayout_Skill);
                break;
            case R.id.LinearLayout_Vehicle:
                openSelector(R.id.LinearLayout_Vehicle);
                break;
            case R.id.LinearLayout_Avatar:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // In the avatar choice, index 0 calls openCamera and index 1 calls openGallery;
                // both are inherited rather than defined here.
                builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openCamera();
                        } else if (which == 1) {
                            openGallery();
                        }
                    }
                });
                Dialog addImgDialog = builder.create();
                addImgDialog.setCancelable(true);
                addImgDialog.show();
                break;
            case R.id.LinearLayout_Mobile:
                Intent intent = new Intent(this, ChangeMobileActivity.class);
                startActivity(intent);
                break;
            case R.id.LinearLayout_Address:
                // A blank place means no region has been chosen yet. A toast asks for one, and the
                // address screen still opens with the current place code, name and address.
                if(StringUtils.isBlank(placeName)){
                    ToastUtils.showToast(this, "请选择所在地区");
                    // Without a place, the address screen picks the place and the address together
                    // and answers with request code 1.
                    Intent addressIntent = new Intent(this, AddressActivity.class);
                    addressIntent.putExtra("place_code", placeCode);
                    addressIntent.putExtra("place_name", placeName);
                    addressIntent.putExtra("address", address);
                    startActivityForResult(addressIntent, 1);
                } else {
                    // With a place set, the row's own id travels as "type" to the input screen.
                    // The title comes from the row's first child only when that child is exactly a
                    // TextView, so a subclass of TextView starts nothing. A request code 2 result
                    // carrying the same type updates the address.
                    int type = v.getId();
                    ViewGroup viewGroup = (ViewGroup) findViewById(type);
                    View view = viewGroup.getChildAt(0);
                    if(view.getClass() == TextView.class) {
                        TextView textView = (TextView) view;
                        String title = textView.getText().toString();
                        Intent intent2 = new Intent(this, InputActivity.class);
                        intent2.putExtra("title", title);
                        intent2.putExtra("content", "");
                        intent2.putExtra("type", type);
                        startActivityForResult(intent2, 2);
                    }
                }
                break;
            case R.id.LinearLayout_Area:
                openAreaPicker();
                break;
        }
    }

    /**
     * Uses only the first picked image and uploads it with the session token and servant id. The
     * result map is keyed by the local absolute path. Only when the map holds exactly one entry
     * does the avatar change on screen and get submitted; any other size leaves it unchanged.
     */
    @Override
    protected final void onImagesSelected(List<LocalMedia> localMedias) {
        super.onImagesSelected(localMedias);
        if (localMedias.size() != 0) {
            LocalMedia localMedia = localMedias.get(0);
            final String absolutePath = new File(localMedia.getPath()).getAbsolutePath();
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            new ImageUploadTask(UserInfoActivity.this, absolutePath, new ImageUploadTask.UploadListener() {
                @Override
                public void onUploadFinished(Map<String, String> resultMap) {
                    if (resultMap.size() == 1) {
                        avatarUrl = resultMap.get(absolutePath);
                        String imageUrl = "http://avatar-cdn.example/" + avatarUrl;
                        ImageLoader.getInstance().displayImage(imageUrl, avatarView, imageOptions);
                        Map<String, Object> args = new HashMap<>();
                        args.put("avatar", avatarUrl);
                        submitUserInfo(args);
                    }
                }
            }).startUpload(userInfo.getToken(), userInfo.getServantId());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens return without touching any state. Request codes are 1 for the address
        // screen, 2 for the input screen, 3 for the job, skill and vehicle selector, and 4 for the
        // service-area list.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            //接受选择地址界面的结果
            placeCode = data.getStringExtra("place_code");
            placeName = data.getStringExtra("place_name");
            address = data.getStringExtra("address");
            placeView.setText(placeName);
            addressView.setText(address);

            // placeCode and address are sent together. The views above already show the new
            // values, whatever the server answers.
            Map<String, Object> args = new HashMap<>();
            args.put("placeCode", placeCode);
            args.put("address", address);
            submitUserInfo(args);
        } else if(requestCode == 2){
            //接受输入结果
            String content = data.getStringExtra("content");
            int type = data.getIntExtra("type", 0);
            // Only an input result typed as the address row is applied; any other type is ignored.
            if(type == R.id.LinearLayout_Address){
                address = content;
                addressView.setText(address);

                Map<String, Object> map = new HashMap<>();
                map.put("address", address);
                submitUserInfo(map);
            }
        } else if(requestCode == 3){
            //接受选择界面的结果
            int type = data.getIntExtra("type", 0);
            if(type == 1){
                //工种
                jobs = data.getParcelableArrayListExtra("selecteds");
                // Only the first selected job id is sent, or null when the list is empty or
                // missing. The whole list is kept locally for display.
                List<String> jobIds = new ArrayList<>();
                if(jobs != null){
                    for(JobEntry jobEntry : jobs){
                        jobIds.add(jobEntry.getId());
                    }
                }
                String jobId = null;
                if(jobIds.size() > 0){
                    jobId = jobIds.get(0);
                }
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                final Dialog dialog = DialogUtils.showProgressDialog(UserInfoActivity.this, R.string.submiting_data);
                ApiRequests.modifyServantJob(userInfo.getServantId(), jobId, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        BaseHttpResponse response = (BaseHttpResponse)result;
                        dialog.dismiss();
                        if(response.isSuccessfull()){
                            ToastUtils.showToast(UserInfoActivity.this, R.string.data_submit_success);
                            EventBus.getDefault().post(new UserInfoUpdatedEvent());
                        } else {
                            ToastUtils.showToast(UserInfoActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        dialog.dismiss();
                        ToastUtils.showToast(UserInfoActivity.this, R.string.network_err_info);
                    }
                });
            } else if(type == 2){
                //技能
                skills = data.getParcelableArrayListExtra("selecteds");
                // All selected skill ids are sent as a list, unlike jobs and vehicles, which send
                // a single id.
                List<String> skillIds = new ArrayList<>();
                if(skills != null){
                    for(SkillEntry skillEntry : skills){
                        skillIds.add(skillEntry.getId());
                    }
                }
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                final Dialog dialog = DialogUtils.showProgressDialog(UserInfoActivity.this, R.string.submiting_data);
                ApiRequests.modifyServantSkill(userInfo.getServantId(), skillIds, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        BaseHttpResponse response = (BaseHttpResponse)result;
                        dialog.dismiss();
                        if(response.isSuccessfull()){
                            ToastUtils.showToast(UserInfoActivity.this, R.string.data_submit_success);
                            EventBus.getDefault().post(new UserInfoUpdatedEvent());
                        } else {
                            ToastUtils.showToast(UserInfoActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        dialog.dismiss();
                        ToastUtils.showToast(UserInfoActivity.this, R.string.network_err_info);
                    }
                });
            } else if(type == 3){
                //车型
                vehicles = data.getParcelableArrayListExtra("selecteds");
                List<String> vehicleIds = new ArrayList<>();
                if(vehicles != null){
                    for(VehicleEntry vehicleEntry : vehicles){
                        vehicleIds.add(vehicleEntry.getId());
                    }
                }
                // As with jobs, only the first vehicle id is sent, and null when none is selected.
                String vehicleId = null;
                if(vehicleIds.size() > 0) {
                    vehicleId = vehicleIds.get(0);
                }

                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                final Dialog dialog = DialogUtils.showProgressDialog(UserInfoActivity.this, R.string.submiting_data);
                ApiRequests.modifyServantVehicle(userInfo.getServantId(), vehicleId, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        BaseHttpResponse response = (BaseHttpResponse)result;
                        dialog.dismiss();
                        if(response.isSuccessfull()){
                            ToastUtils.showToast(UserInfoActivity.this, R.string.data_submit_success);
                            EventBus.getDefault().post(new UserInfoUpdatedEvent());
                        } else {
                            ToastUtils.showToast(UserInfoActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        dialog.dismiss();
                        ToastUtils.showToast(UserInfoActivity.this, R.string.network_err_info);
                    }
                });
            }

            // Runs right after the request is issued, so the rows show the new selection before
            // the server replies, and whatever it replies.
            refreshSelectionViews();
        } else if(requestCode == 4){
            //接受选择服务范围界面的结果
            List<String> codes = data.getStringArrayListExtra("selected_codes");
            // Rebuilds coverages from the returned codes. Each code's name and area code come from
            // the local table, while the city and province codes come from the session's user, not
            // from the picked area.
            coverages.clear();
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            for (String code : codes){
                AreaInfo areaInfo = areaInfoDao.queryByCode(code).get(0);
                UserCoverage coverage = new UserCoverage();
                coverage.setPlaceName(areaInfo.getName());
                coverage.setAreaCode(areaInfo.getCode());
                coverage.setCityCode(userInfo.getCityCode());
                coverage.setProvinceCode(userInfo.getProvinceCode());
                // New entries carry no coverage id, and the whole list is sent in one request.
                coverage.setServantCoverageId(null);
                coverages.add(coverage);
            }

            UserInfo servant = UserSession.getInstance().getUserInfo();
            final Dialog dialog = DialogUtils.showProgressDialog(UserInfoActivity.this, R.string.submiting_data);
            ApiRequests.modifyServantCoverage(servant.getServantId(), coverages, new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    BaseHttpResponse response = (BaseHttpResponse)result;
                    dialog.dismiss();
                    if(response.isSuccessfull()){
                        ToastUtils.showToast(UserInfoActivity.this, R.string.data_submit_success);
                        EventBus.getDefault().post(new UserInfoUpdatedEvent());
                    } else {
                        ToastUtils.showToast(UserInfoActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    dialog.dismiss();
                    ToastUtils.showToast(UserInfoActivity.this, R.string.network_err_info);
                }
            });

            // As for request code 3, the area row shows the new list before the server replies.
            refreshSelectionViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Seeds local state from the session.
        avatarUrl = userInfo.getAvatar();

        placeCode = userInfo.getPlaceCode();

        placeName = userInfo.getPlaceName();

        address = userInfo.getAddress();

        // The lists are copied into new ArrayLists, so later clear or replace calls leave the
        // session's own lists untouched, and all four start out non-null.
        jobs = new ArrayList<>();
        if(userInfo.getServantJobList() != null) {
            jobs.addAll(userInfo.getServantJobList());
        }

        skills = new ArrayList<>();
        if(userInfo.getServantSkillList() != null) {
            skills.addAll(userInfo.getServantSkillList());
        }

        vehicles = new ArrayList<>();
        if(userInfo.getServantVehicleList() != null) {
            vehicles.addAll(userInfo.getServantVehicleList());
        }

        coverages = new ArrayList<>();
        if(userInfo.getServantCoverageVoList() != null) {
            coverages.addAll(userInfo.getServantCoverageVoList());
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        // The toolbar's back arrow just finishes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints from the session on every resume, e.g. when returning from another screen.
        // Because showUserInfo skips blank values, this never empties a row.
        showUserInfo();
    }

}
