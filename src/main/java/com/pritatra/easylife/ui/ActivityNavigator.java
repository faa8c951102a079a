/*
 * Static helpers that start the app's screens with explicit Intents. Each method builds an Intent
 * for one Activity class, stores its arguments as extras under fixed string keys, and passes it to
 * Context.startActivity. The target screen must read the same key with the matching type, so
 * renaming a key or changing a value's type here must be mirrored in that Activity. No Intent
 * flags are set, so the Context is expected to be an Activity. Object arguments go through the
 * Parcelable or Serializable overloads of putExtra, so their classes must implement one of those
 * interfaces.
 */
package com.pritatra.easylife.ui;

import android.content.Context;
import android.content.Intent;

import com.pritatra.easylife.data.entity.file.PhotoPagerInfo;
import com.pritatra.easylife.data.entity.job.JobDetailInfo;
import com.pritatra.easylife.data.entity.job.JobListInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamInfo;
import com.pritatra.easylife.data.entity.product.DocInfo;
import com.pritatra.easylife.data.entity.product.ProductTypeInfo;
import com.pritatra.easylife.data.entity.train.CommentInfo;
import com.pritatra.easylife.data.entity.train.TrainInfo;
import com.pritatra.easylife.ui.brand.DocDetailActivity;
import com.pritatra.easylife.ui.brand.DocListActivity;
import com.pritatra.easylife.ui.brand.TrainCommentActivity;
import com.pritatra.easylife.ui.brand.TrainDetailActivity;
import com.pritatra.easylife.ui.brand.TrainListActivity;
import com.pritatra.easylife.ui.h5.BaseH5Activity;
import com.pritatra.easylife.ui.job.JobDetailActivity;
import com.pritatra.easylife.ui.job.JobExtraActivity;
import com.pritatra.easylife.ui.job.JobGadgetEditActivity;
import com.pritatra.easylife.ui.job.JobProgressActivity;
import com.pritatra.easylife.ui.job.JobServiceEditActivity;
import com.pritatra.easylife.ui.job.JobServiceOrderEditActivity;
import com.pritatra.easylife.ui.map.MapActivity;
import com.pritatra.easylife.ui.mine.BaseTestDetailActivity;
import com.pritatra.easylife.ui.photo.PhotoPagerActivity;
import com.pritatra.easylife.ui.product.ProductDetailActivity;
import com.pritatra.easylife.ui.product.ProductListActivity;

/**
 * Activity页面跳转代理类
 */
public final class ActivityNavigator {

    /**
     * The list type is stored as an int extra, so the receiver must read train_type with
     * getIntExtra rather than a String getter.
     */
    public static void openTrainList(Context context, int type) {
        Intent intent = new Intent(context, TrainListActivity.class);
        intent.putExtra("train_type", type);
        context.startActivity(intent);
    }

    /**
     * Both the pager data object and an int index are sent. The index is not checked against the
     * pager data here, so the caller must supply a position that fits it.
     */
    public static void openPhotoPager(Context context, PhotoPagerInfo pagerInfo, int index) {
        Intent intent = new Intent(context, PhotoPagerActivity.class);
        intent.putExtra("pager_info", pagerInfo);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * Uses the order_info key, the same key as openJobDetail, but with a JobDetailInfo rather than
     * a JobListInfo, so each receiving screen casts that extra to its own type.
     */
    public static void openJobExtra(Context context, JobDetailInfo jobDetailInfo) {
        Intent intent = new Intent(context, JobExtraActivity.class);
        intent.putExtra("order_info", jobDetailInfo);
        context.startActivity(intent);
    }

    /**
     * canOp is sent as a boolean under order_op, next to the list item.
     */
    public static void openJobDetail(Context context, JobListInfo jobListInfo, boolean canOp) {
        Intent intent = new Intent(context, JobDetailActivity.class);
        intent.putExtra("order_info", jobListInfo);
        intent.putExtra("order_op", canOp);
        context.startActivity(intent);
    }

    public static void openExamDetail(Context context, ExamInfo examInfo) {
        Intent intent = new Intent(context, BaseTestDetailActivity.class);
        intent.putExtra("exam_info", examInfo);
        context.startActivity(intent);
    }

    public static void openDocDetail(Context context, DocInfo docInfo) {
        Intent intent = new Intent(context, DocDetailActivity.class);
        intent.putExtra("doc_info", docInfo);
        // The cast selects the String overload of putExtra; a bare null would match several
        // overloads and would not compile. DocDetailActivity therefore finds doc_title present but
        // null.
        intent.putExtra("doc_title", (String) null);
        context.startActivity(intent);
    }

    public static void openProductList(Context context, ProductTypeInfo typeInfo) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("product_type", typeInfo);
        context.startActivity(intent);
    }

    public static void openTrainDetail(Context context, TrainInfo trainInfo) {
        Intent intent = new Intent(context, TrainDetailActivity.class);
        intent.putExtra("train_info", trainInfo);
        context.startActivity(intent);
    }

    /**
     * Starts any Activity class with no extras, for screens that need no arguments. The raw Class
     * parameter accepts any class, and startActivity throws at runtime if it is not a declared
     * Activity.
     */
    public static void openActivity(Context context, Class cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void openProductDetail(Context context, String productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("product_id", productId);
        context.startActivity(intent);
    }

    public static void openTrainComment(Context context, String trainId, CommentInfo commentInfo) {
        Intent intent = new Intent(context, TrainCommentActivity.class);
        intent.putExtra("train_id", trainId);
        intent.putExtra("train_comment", commentInfo);
        context.startActivity(intent);
    }

    public static void openJobServiceEdit(Context context, String orderId, String serviceId) {
        Intent intent = new Intent(context, JobServiceEditActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("service_id", serviceId);
        context.startActivity(intent);
    }

    /**
     * order_type is an int extra, and openJobServiceOrderEdit uses the same key, while the id
     * arguments are Strings.
     */
    public static void openJobGadgetEdit(Context context, String orderId, String gadgetId, int orderType) {
        Intent intent = new Intent(context, JobGadgetEditActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("gadget_id", gadgetId);
        intent.putExtra("order_type", orderType);
        context.startActivity(intent);
    }

    public static void openJobProgress(Context context, JobDetailInfo jobDetailInfo) {
        Intent intent = new Intent(context, JobProgressActivity.class);
        intent.putExtra("job_info", jobDetailInfo);
        context.startActivity(intent);
    }

    /**
     * title may be null, as QuickLoginActivity passes it. It is stored under title either way.
     */
    public static void openH5Page(Context context, String title, String url) {
        Intent intent = new Intent(context, BaseH5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openJobServiceOrderEdit(Context context, String orderId, String serviceId, int orderType) {
        Intent intent = new Intent(context, JobServiceOrderEditActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("order_type", orderType);
        context.startActivity(intent);
    }

    public static void openMap(Context context, String address, String lalng) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("address", address);
        // The coordinate string is stored under latlng, not under the parameter's spelling, and
        // receivers must use that key.
        intent.putExtra("latlng", lalng);
        context.startActivity(intent);
    }

    public static void openDocList(Context context, String id, String title) {
        Intent intent = new Intent(context, DocListActivity.class);
        intent.putExtra("doc_id", id);
        // doc_type is fixed at 0 here, so this helper always opens the list in that mode; only the
        // id and title come from the caller.
        intent.putExtra("doc_type", 0);
        intent.putExtra("doc_title", title);
        context.startActivity(intent);
    }
}
