/*
 * Shows a read-only profile of one servant, titled with the name passed in the intent. onCreate
 * requests the servant by servantId through ApiRequests.getServant and keeps the request so
 * onDestroy can cancel it. On success it fills the basic text fields and avatar, then copies the
 * job, skill, vehicle and coverage lists, treating a null list as empty. Job, skill and vehicle
 * names are joined with spaces, and coverage area codes are turned into names through the local
 * AreaInfoDao and joined with "|". A text view is set only when its joined string is not blank, so
 * an empty list leaves the layout's text in place.
 */
package com.pritatra.easylife.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.bean.AreaInfo;
import com.pritatra.easylife.data.bean.AreaInfoDao;
import com.pritatra.easylife.data.entity.account.JobEntry;
import com.pritatra.easylife.data.entity.account.SkillEntry;
import com.pritatra.easylife.data.entity.account.UserCoverage;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.account.UserInfoResponse;
import com.pritatra.easylife.data.entity.account.VehicleEntry;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_student_info)
public class TrainStudentInfoActivity extends BaseActivity{

	@ViewInject(R.id.User_Avatar)
	private CircleAvatarView avatarView;
	@ViewInject(R.id.TextView_Name)
	private TextView nameText;
	@ViewInject(R.id.TextView_Age)
	private TextView ageText;
	@ViewInject(R.id.TextView_Mobile)
	private TextView mobileText;
	@ViewInject(R.id.TextView_Place)
	private TextView placeText;
	@ViewInject(R.id.TextView_Address)
	private TextView addressText;
	@ViewInject(R.id.TextView_Job)
	private TextView jobText;
	@ViewInject(R.id.TextView_Skill)
	private TextView skillText;
	@ViewInject(R.id.TextView_Vehicle)
	private TextView vehicleText;
	@ViewInject(R.id.TextView_Area)
	private TextView areaText;
	@ViewInject(R.id.TextView_Title)
	private TextView titleText;
	/**
	 * Read from the intent and used as the only key for the profile request.
	 */
	private String servantId;

	//网络请求
	private BaseRequest request;
	
	private UserInfo userInfo;
	private List<JobEntry> jobs;
	private List<SkillEntry> skills;
	private List<VehicleEntry> vehicles;
	private List<UserCoverage> coverages;
	private String name;
	
	/**
	 * Local lookup that maps coverage area codes to area names.
	 */
	private AreaInfoDao areaInfoDao = new AreaInfoDao();
	/**
	 * Shows the default avatar for an empty URI, a failed load and while loading, and caches
	 * avatars in memory and on disk.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.ic_default_avatar)
			.showImageOnFail(R.mipmap.ic_default_avatar)
			.showImageOnLoading(R.mipmap.ic_default_avatar).cacheInMemory(true)
			.cacheOnDisk(true).build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		servantId = intent.getStringExtra("servantId");
		name = intent.getStringExtra("name");
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		// The title is the passed name followed by the suffix, e.g. "X" gives "X的资料".
		titleText.setText(name + "的资料");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Created before the request rather than in its callback, so the callback only appends to
		// it.
		skills = new ArrayList<SkillEntry>();

		request = ApiRequests.getServant(servantId, new RequestCallback() {
			
			@Override
			public void onSuccess(Object ret) {
				UserInfoResponse userInfoRes = (UserInfoResponse) ret;
				userInfo = userInfoRes.getResult();
				//显示基本信息
				UserInfo user = userInfo;
				nameText.setText(user.getName());
				ageText.setText(user.getAge());
				placeText.setText(user.getPlaceName());
				addressText.setText(user.getAddress());
				mobileText.setText(user.getMobile());
		
				String url = "http://images.example/" + user.getAvatar();
				ImageLoader.getInstance().displayImage(url,avatarView, imageOptions);

				// Each list is built anew from the response, and a null server list leaves it
				// empty instead of null.
				jobs = new ArrayList<JobEntry>();
				if(user.getServantJobList() != null){
					jobs.addAll(user.getServantJobList());
				}
				vehicles = new ArrayList<VehicleEntry>();
				if(user.getServantVehicleList() != null){
					vehicles.addAll(user.getServantVehicleList());
				}
				coverages = new ArrayList<UserCoverage>();
				if(user.getServantCoverageVoList() != null){
					coverages.addAll(user.getServantCoverageVoList());
				}
				
				if(user.getServantSkillList()!=null){
					skills.addAll(user.getServantSkillList());
				}
				
				//显示工作、技能、车辆
				String jobName = "";
				if(jobs != null){
					// Each name gets a trailing space, e.g. two jobs "A" and "B" give "A B ".
					for(JobEntry job : jobs){
						jobName += job.getName() +" ";
					}
				}
				// An empty list yields "", which isBlank catches, so the text view keeps its
				// layout text.
				if(!StringUtils.isBlank(jobName)){
					jobText.setText(jobName);
				}
				
				String skillName = "";
				if(skills != null){
					for(SkillEntry skill : skills){
						skillName += skill.getName() + " ";
					}
				}
				if(!StringUtils.isBlank(skillName)){
					skillText.setText(skillName);
				}
				
				String vehicleName = "";
				if(vehicles != null){
					for(VehicleEntry vehicle : vehicles){
						vehicleName += vehicle.getName() + " ";
					}
				}
				if(!StringUtils.isBlank(vehicleName)){
					vehicleText.setText(vehicleName);
				}
				
				
				String area = "";
				if(coverages != null){
					for(UserCoverage coverage : coverages){
						String coverageCode = coverage.getAreaCode();
						// Only the first match for each code is used; codes with no match add
						// nothing to the string.
						List<AreaInfo> areas = areaInfoDao.queryByCode(coverageCode);
						if(areas != null && areas.size() > 0 ){
							AreaInfo info = areas.get(0);
							// Each name gets a leading "|", e.g. two matches "A" and "B" build
							// "|A|B".
							area += "|" + info.getName();
						}
					}				
				}
				if(!StringUtils.isBlank(area)){
					// Drops the leading "|", turning "|A|B" into "A|B"; the blank check guarantees
					// the string is not empty here.
					area = area.substring(1);
					areaText.setText(area);
				}
			}
			
			@Override
			public void onFailure(ErrorType type, String msg) {
				// Shows the message passed to the failure callback, and the fields stay as the
				// layout set them.
				Toast.makeText(TrainStudentInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the profile request if it is still pending when the screen closes.
		if(request != null && !request.isCanceled()){
			request.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
