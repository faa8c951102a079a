/*
 * Lists the students of one training class, each row showing avatar, name, a sign-in mark and
 * icons for authentication, exam and order status. Each of three buttons opens the detail for its
 * status: auth opens TrainAuthActivity with the student, exam opens an H5 page whose query is
 * built from the student's servant id with campusId and classId, and order opens
 * TrainOrderActivity. classId, campusId and orderId are fixed at construction and shared by every
 * row. A button whose status counts as not submitted shows a toast instead.
 */
package com.pritatra.easylife.ui.brand.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.train.TrainStudent;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.brand.TrainAuthActivity;
import com.pritatra.easylife.ui.brand.TrainOrderActivity;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.QueryUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class TrainStudentAdapter extends RecyclerView.Adapter
{
	private Context									 context;
	private List<TrainStudent>			 students;
	/**
	 * One default avatar covers empty URI, failure and loading, cached in memory and on disk.
	 */
	private DisplayImageOptions	 avatarOptions	= new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.ic_default_avatar).showImageOnFail(R.mipmap.ic_default_avatar)
		                             				.showImageOnLoading(R.mipmap.ic_default_avatar).cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * These three ids are used only by the exam and order button handlers.
	 */
	private String									 classId;
	private String									 campusId;
	private String									 orderId;

	public TrainStudentAdapter(Context context,String classId,String campusId,String orderId)
	{
		this.context = context;
		this.classId = classId;
		this.campusId = campusId;
		this.orderId = orderId;
	}

	/**
	 * Keeps the given list reference and redraws; null shows zero rows.
	 */
	public void setStudents(List<TrainStudent> students)
	{
		this.students = students;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount()
	{
		return students != null ? students.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		StudentViewHolder studentHolder = (StudentViewHolder) holder;
		// Stored on the holder first because all three button listeners read it at click time.
		studentHolder.student = students.get(position);
		String url = ImageUtils.toImageUrl(studentHolder.student.getAvatar());
		ImageLoader.getInstance().displayImage(url, studentHolder.avatarView, avatarOptions);
		studentHolder.nameView.setText(studentHolder.student.getName());
		// Selected only for authStatus 3, and examStatusView only for examStatus 1.
		studentHolder.authStatusView.setSelected(studentHolder.student.getAuthStatus() == 3);
		studentHolder.examStatusView.setSelected(studentHolder.student.getExamStatus() == 1);

		studentHolder.examStatusView.setVisibility(View.INVISIBLE);

		if(studentHolder.student.getSignStatus() == 1)
		{
			studentHolder.signInIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			studentHolder.signInIcon.setVisibility(View.GONE);
		}

		// Each icon is made VISIBLE before its branch so a recycled row hidden earlier reappears;
		// unmatched statuses use INVISIBLE, which keeps the icon's space in the layout.
		studentHolder.examIcon.setVisibility(View.VISIBLE);
		if(studentHolder.student.getExamStatus() == 1)
		{
			studentHolder.examIcon.setImageResource(R.mipmap.ic_stu_auth_ok);
		}
		else if(studentHolder.student.getExamStatus() == 2)
		{
			studentHolder.examIcon.setImageResource(R.mipmap.ic_stu_auth_failure);
		}
		else
		{
			studentHolder.examIcon.setVisibility(View.INVISIBLE);
		}

		studentHolder.orderIcon.setVisibility(View.VISIBLE);
		// Order status maps 1 to ok, 3 to in-progress, 4 to failure; any other value, such as 2,
		// hides the icon.
		if(studentHolder.student.getOrderStatus() == 1)
		{
			studentHolder.orderIcon.setImageResource(R.mipmap.ic_stu_auth_ok);
		}
		else if(studentHolder.student.getOrderStatus() == 3)
		{
			studentHolder.orderIcon.setImageResource(R.mipmap.ic_stu_auth_ing);
		}
		else if(studentHolder.student.getOrderStatus() == 4)
		{
			studentHolder.orderIcon.setImageResource(R.mipmap.ic_stu_auth_failure);
		}
		else
		{
			studentHolder.orderIcon.setVisibility(View.INVISIBLE);
		}

		studentHolder.authIcon.setVisibility(View.VISIBLE);
		// Auth status maps 1 to in-progress, 2 to failure, 3 to ok.
		if(studentHolder.student.getAuthStatus() == 1)
		{
			studentHolder.authIcon.setImageResource(R.mipmap.ic_stu_auth_ing);
		}
		else if(studentHolder.student.getAuthStatus() == 2)
		{
			studentHolder.authIcon.setImageResource(R.mipmap.ic_stu_auth_failure);
		}
		else if(studentHolder.student.getAuthStatus() == 3)
		{
			studentHolder.authIcon.setImageResource(R.mipmap.ic_stu_auth_ok);
		}
		else
		{
			studentHolder.authIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Inflating against the parent without attaching gives the row the parent's layout params.
		View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_train_student, parent, false);
		return new StudentViewHolder(itemView);
	}

	final class StudentViewHolder extends RecyclerView.ViewHolder
	{
		CircleAvatarView	avatarView;

		ImageView					signInIcon;

		TextView					nameView;

		TextView					authStatusView;
		TextView					examStatusView;

		TextView					authButton;

		TextView					examButton;

		TextView					orderButton;

		ImageView					authIcon;
		ImageView					examIcon;
		ImageView					orderIcon;

		TrainStudent			student;

		public StudentViewHolder(View itemView)
		{
			super(itemView);
			avatarView = (CircleAvatarView) itemView.findViewById(R.id.avatar);
			signInIcon = (ImageView) itemView.findViewById(R.id.ImageView_SignIn);
			nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
			authStatusView = (TextView) itemView.findViewById(R.id.TextView_Status_Auth);
			examStatusView = (TextView) itemView.findViewById(R.id.TextView_Status_Test);
			authButton = (TextView) itemView.findViewById(R.id.TextView_Auth);
			examButton = (TextView) itemView.findViewById(R.id.TextView_Test);
			orderButton = (TextView) itemView.findViewById(R.id.TextView_Scene);
			authIcon = (ImageView)itemView.findViewById(R.id.ImageView_Auth);
			examIcon = (ImageView)itemView.findViewById(R.id.ImageView_Test);
			orderIcon = (ImageView)itemView.findViewById(R.id.ImageView_Scene);

			authButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Statuses 1 to 3 open the auth screen; any other value, such as 0, only shows
					// a toast. Passing the student as an extra requires TrainStudent to be
					// Serializable or Parcelable.
					if(student.getAuthStatus() == 1 || student.getAuthStatus() == 2 || student.getAuthStatus() == 3) // 审核中  审核失败  审核成功
					{
						Intent intent = new Intent(context, TrainAuthActivity.class);
						intent.putExtra("user_info", student);
						context.startActivity(intent);
					}
					else
					{
						ToastUtils.showToast(context,"还未提交");
					}


				}
			});

			examButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Only exam statuses 1 and 2 open the page, the same two that show an exam
					// icon.
					if(student.getExamStatus() == 1 || student.getExamStatus() == 2) //答题完成   答题失败
					{
						// The query takes the servant id first, then campusId, then classId.
						String paramStr = QueryUtils.buildQueryString(student.getServantId(),campusId,classId);
						String url = "http://m.train-portal.example/train/exam/parse?"+paramStr;
						ActivityNavigator.openH5Page(context,null, url);
					}
					else
					{
						ToastUtils.showToast(context,"还未提交");
					}

				}
			});

			orderButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Accepts the same statuses, 1, 3 and 4, that give the order icon an image.
					if(student.getOrderStatus() ==1 || student.getOrderStatus() ==3 || student.getOrderStatus() ==4)
					{
						Intent intent = new Intent(context, TrainOrderActivity.class);
						// The order id comes from the constructor and is the same for every
						// student; the auditing flag is always true from this list.
						intent.putExtra("order_id",orderId);
						intent.putExtra("order_servant_id",student.getServantId());
						intent.putExtra("order_auditing",true);
						context.startActivity(intent);
					}
					else
					{
						ToastUtils.showToast(context,"还未提交");
					}
				}
			});

		}

	}
}
