/*
 * Edits and submits the installation report for one job order. The order comes in through the
 * intent. Its customer details prefill the form, and any report already on the server then
 * replaces the form contents. The user picks a product model through brand, type and product lists
 * fetched from the server, an area through province, city and district lists from the local area
 * table, a warranty date, an install type and remarks, and attaches photos. Submitting checks the
 * fields in order, uploads photos not yet on the server, writes their keys into reportInfo and
 * sends it. reportInfo, imageUrlMap and the adapter's image list are the state these steps share.
 */
package com.pritatra.easylife.ui.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.galderel.http.upload.QiniuUploader;
import com.luck.picture.lib.entity.LocalMedia;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.api.ProductApi;
import com.pritatra.easylife.api.QiniuApi;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.JobReportSubmittedEvent;
import com.pritatra.easylife.data.bean.AreaInfo;
import com.pritatra.easylife.data.bean.AreaInfoDao;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.file.UploadFileQNResponse;
import com.pritatra.easylife.data.entity.file.UploadKeyQN;
import com.pritatra.easylife.data.entity.file.UploadKeyQNResponse;
import com.pritatra.easylife.data.entity.job.JobListInfo;
import com.pritatra.easylife.data.entity.job.JobReportInfo;
import com.pritatra.easylife.data.entity.job.JobReportResponse;
import com.pritatra.easylife.data.entity.job.OrderCustomer;
import com.pritatra.easylife.data.entity.product.BrandInfo;
import com.pritatra.easylife.data.entity.product.BrandListResponse;
import com.pritatra.easylife.data.entity.product.ProductInfo;
import com.pritatra.easylife.data.entity.product.ProductResponse;
import com.pritatra.easylife.data.entity.product.ProductTypeInfo;
import com.pritatra.easylife.data.entity.product.ProductTypeInfoResponse;
import com.pritatra.easylife.global.AsyncTask;
import com.pritatra.easylife.global.ScreenParams;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DateUtils;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Activity whose injected views are bound from activity_job_report_edit; click handling for the
 * plain fields goes through the annotated onClick method.
 */
@ContentView(R.layout.activity_job_report_edit)
public class JobReportEditActivity extends BaseActivity {

    /**
     * The report object that is sent. onCreate replaces it with the server's copy when one loads,
     * so any value set on it before that load is lost unless it is set again afterwards.
     */
    JobReportInfo reportInfo = new JobReportInfo();

    @ViewInject(R.id.ScrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.TextView_Product_Model)
    TextView productModelView;
    @ViewInject(R.id.TextView_Product_Serial)
    EditText serialNumberEdit;
    @ViewInject(R.id.EditText_Invoice)
    EditText invoiceEdit;
    @ViewInject(R.id.TextView_Guaranty_Date)
    TextView guarantyDateView;
    @ViewInject(R.id.EditText_Name)
    EditText customerNameEdit;
    @ViewInject(R.id.EditText_Mobile)
    EditText customerMobileEdit;
    @ViewInject(R.id.TextView_Area)
    TextView areaView;
    @ViewInject(R.id.EditText_Addr)
    EditText customerAddressEdit;
    @ViewInject(R.id.TextView_Install_Type)
    TextView installTypeView;
    @ViewInject(R.id.TextView_Phrase)
    TextView remarksView;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    private TimePickerView timePicker;
    /**
     * Server keys of the photos sent with the latest submit attempt.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Maps each photo entry to its server key. A local path maps to the key returned by its
     * upload, and a key loaded from the server maps to itself. An entry found here is skipped by
     * UploadTask and is drawn from the remote image host. Entries are never removed, so photos
     * uploaded by a failed attempt are not uploaded again on retry.
     */
    Map<String, String> imageUrlMap = new HashMap<>();
    AreaInfoDao areaDao = new AreaInfoDao();
    /**
     * Area id of the chosen province, used as the parent when querying cities.
     */
    private String areaId;
    /**
     * Area id of the chosen city, used as the parent when querying districts.
     */
    String streetId;
    String provinceName;
    String cityName;
    String districtName;
    JobListInfo jobInfo;
    PhotoAdapter photoAdapter;
    /**
     * Brands fetched on the first tap of the model field and reused on later taps while the list
     * is non-empty.
     */
    List<BrandInfo> brandList = new ArrayList<>();
    /**
     * The current picks in the brand, type and product chain. Fetched type and product lists are
     * cached on selectedBrand and selectedType, so the server is only asked once for each.
     */
    BrandInfo selectedBrand;
    ProductTypeInfo selectedType;
    ProductInfo selectedProduct;

    /**
     * Resizes the photo grid to fit every row and scrolls to the bottom. It is called from
     * addImage, not when a photo is removed or when setImages replaces the list.
     */
    private void updateImageGridHeight() {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Rows are count / 3 + 1, each 108 dp, and the product is cast to int. Example: 3 photos
        // plus the add button give 4 / 3 + 1 = 2 rows, and at density 2.0 that is 2 * 2 * 108 =
        // 432 px. At density 1.5 each row is 162 px.
        params.height = (int) ((photoAdapter.getItemCount() / 3 + 1) * ScreenParams.density * 108);
        recyclerView.setLayoutParams(params);
        // Scrolls down so the newly added photo and the add button stay in view.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void showImageChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The index follows the order of the add_img_choice array: entry 0 opens the
                // camera and entry 1 opens the gallery.
                if (0 == i) {
                    openCamera();
                } else if (1 == i) {
                    openGallery();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Copies a loaded report into the views. Warranty time is shown as yyyy-MM-dd.
     */
    private void fillReportView() {
        productModelView.setText(reportInfo.getMachineVersion());
        serialNumberEdit.setText(reportInfo.getSerialNumber());
        invoiceEdit.setText(reportInfo.getDebitNo());
        guarantyDateView.setText(DateUtils.formatDate(reportInfo.getWarrantyStartTime(), "yyyy-MM-dd"));
        customerNameEdit.setText(reportInfo.getCustomerName());
        customerMobileEdit.setText(reportInfo.getCustomerMobile());
        areaView.setText(reportInfo.getCustomerPlace());
        customerAddressEdit.setText(reportInfo.getCustomerAddress());
        // An install type of 1 shows the first label and any other value shows the second, which
        // matches the i + 1 stored by the install type picker.
        installTypeView.setText(1 == reportInfo.getInstallType() ? "正常安装" : "异常安装");
        remarksView.setText(reportInfo.getInstallRemarks());
        // The adapter takes this same list object, so removing a photo in the grid also changes
        // reportInfo's list. Each key maps to itself so the upload step treats it as already on
        // the server.
        List<String> images = reportInfo.getReportImgs();
        if (images != null) {
            photoAdapter.setImages(images);
            for (String url : images) {
                imageUrlMap.put(url, url);
            }
        } else {
            photoAdapter.setImages(images);
        }
    }

    /**
     * First step of the area chain. It lists type "2" areas and then opens the city picker under
     * the chosen province.
     */
    private void showAreaPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<AreaInfo> provinces = areaDao.queryByType("2");
        final String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = provinces.get(i).getName();
        }
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                provinceName = names[which];
                areaId = provinces.get(which).getArea_id();
                showCityPicker();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Lists the cached brands. When a brand has no cached types, they are fetched first and the
     * type picker opens after the fetch.
     */
    final void showBrandPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] names = new String[brandList.size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = brandList.get(i).getBrandName();
        }
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedBrand = brandList.get(which);
                if (selectedBrand.getProductTypeInfoList() != null) {
                    showProductTypePicker();
                } else {
                    loadProductTypes();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showCityPicker() {
        // Runs only after a province has been picked, because areaId is the parent id for the type
        // "3" query.
        if (!TextUtils.isEmpty(areaId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final List<AreaInfo> cities = areaDao.query("3", areaId);
            final String[] names = new String[cities.size()];
            for (int i = 0; i < names.length; ++i) {
                names[i] = cities.get(i).getName();
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cityName = names[which];
                    streetId = cities.get(which).getArea_id();
                    showDistrictPicker();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void showDistrictPicker() {
        // Lists type "4" areas under the chosen city.
        if (!TextUtils.isEmpty(streetId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final List<AreaInfo> cities = areaDao.query("4", streetId);
            final String[] names = new String[cities.size()];
            for (int i = 0; i < names.length; ++i) {
                names[i] = cities.get(i).getName();
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    districtName = names[which];
                    // Only the district's code goes into the report. The label shows all three
                    // names separated by spaces, for example "A B C" for province A, city B and
                    // district C.
                    reportInfo.setCustomerPlace(cities.get(which).getCode());
                    areaView.setText(String.format("%s %s %s", provinceName, cityName, districtName));
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void showProductTypePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Types come from the cache on selectedBrand, which showBrandPicker or loadProductTypes
        // fills before this runs.
        final List<ProductTypeInfo> infos = selectedBrand.getProductTypeInfoList();
        final String[] names = new String[infos.size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = infos.get(i).getName();
        }
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedType = infos.get(which);
                if (selectedType.getProductInfoList() != null) {
                    showProductPicker();
                } else {
                    loadProducts();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showProductPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<ProductInfo> infos = selectedType.getProductInfoList();
        final String[] names = new String[infos.size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = infos.get(i).getName();
        }
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedProduct = infos.get(which);
                // Only the product name is shown. Submit reads the model back from this view's
                // text, not from selectedProduct.
                productModelView.setText(selectedProduct.getName());
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fetches the types for selectedBrand behind a progress dialog, caches them on the brand and
     * reopens the type picker. On a network failure or an unsuccessful response nothing is cached,
     * so the next pick of that brand tries again.
     */
    private void loadProductTypes() {
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在加载产品类型数据, 请稍等");
        ProductApi.getTypeList(selectedBrand.getBrandId(), selectedBrand.getBrandName(), 0, new RequestCallback() {
            @Override
            public void onFailure(ErrorType errorType, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(JobReportEditActivity.this, R.string.network_err_info);
            }

            @Override
            public void onSuccess(Object result) {
                ProductTypeInfoResponse response = (ProductTypeInfoResponse) result;
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    selectedBrand.setProductTypeInfoList(response.getResult().getList());
                    showProductTypePicker();
                } else {
                    ToastUtils.showToast(JobReportEditActivity.this, response.getMsg());
                }
            }
        });
    }

    /**
     * Fetches the products for selectedType, caches them on the type and opens the product picker.
     * A failure leaves the cache empty, so the next pick retries.
     */
    private void loadProducts() {
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在加载产品数据, 请稍等");
        // The type id and the type's own brand id narrow the search. Integer.MAX_VALUE is passed
        // as the second argument.
        ProductApi.searchProducts(0, Integer.MAX_VALUE, null, selectedType.getTypeId(), selectedType.getBrandId(), new RequestCallback() {
            @Override
            public void onFailure(ErrorType errorType, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(JobReportEditActivity.this, R.string.network_err_info);
            }

            @Override
            public void onSuccess(Object result) {
                ProductResponse response = (ProductResponse) result;
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    selectedType.setProductInfoList(response.getResult().getList());
                    showProductPicker();
                } else {
                    ToastUtils.showToast(JobReportEditActivity.this, response.getMsg());
                }
            }
        });
    }

    @Event({R.id.TextView_Add,R.id.TextView_Guaranty_Date, R.id.TextView_Area,
            R.id.TextView_Product_Model,
            R.id.TextView_Install_Type, R.id.TextView_Phrase, R.id.TextView_Product_Serial})
    private void onClick(View v) {
        // Submit path. Each field is checked in screen order and the first empty one shows a toast
        // and stops, so nothing is sent with a blank field. Passing values are written into
        // reportInfo as they are checked.
        if (v.getId() == R.id.TextView_Add) {
            String model = productModelView.getText().toString();
            if (TextUtils.isEmpty(model)) {
                ToastUtils.showToast(this, "请输入产品型号" + ", 没有可填无");
                return;
            } else {
                reportInfo.setMachineVersion(model);
            }

            String serialNumber = serialNumberEdit.getText().toString();
            if (TextUtils.isEmpty(serialNumber)) {
                ToastUtils.showToast(this, "请输入产品序列号" + ", 没有可填无");
                return;
            } else {
                reportInfo.setSerialNumber(serialNumber);
            }

            String invoice = invoiceEdit.getText().toString();
            if (TextUtils.isEmpty(invoice)) {
                ToastUtils.showToast(this, "请输入发票号" + ", 没有可填无");
                return;
            } else {
                reportInfo.setDebitNo(invoice);
            }

            // The date and install type views are only checked for text here. Their values reach
            // reportInfo when they are picked, or when the loaded report supplies them.
            String guarantyStartDate = guarantyDateView.getText().toString();
            if (TextUtils.isEmpty(guarantyStartDate)) {
                ToastUtils.showToast(this, "请选择质保生效日期");
                return;
            }

            String name = customerNameEdit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(this, "请输入客户姓名" + ", 没有可填无");
                return;
            } else {
                reportInfo.setCustomerName(name);
            }

            String mobile = customerMobileEdit.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showToast(this, "请输入客户手机号" + ", 没有可填无");
                return;
            } else {
                reportInfo.setCustomerMobile(mobile);
            }

            String address = customerAddressEdit.getText().toString();
            if (TextUtils.isEmpty(address)) {
                ToastUtils.showToast(this, "请输入客户详细地址" + ", 没有可填无");
                return;
            } else {
                reportInfo.setCustomerAddress(address);
            }

            String installType = installTypeView.getText().toString();
            if (TextUtils.isEmpty(installType)) {
                ToastUtils.showToast(this, "请选择安装情况");
                return;
            }

            String remarks = remarksView.getText().toString();
            if (TextUtils.isEmpty(remarks)) {
                ToastUtils.showToast(this, "请输入安装备注" + ", 没有可填无");
                return;
            } else {
                reportInfo.setInstallRemarks(remarks);
            }

            // getItemCount counts the add button as well. Example: two photos give 3, which takes
            // the upload path, while an empty grid gives 1 and submits straight away.
            int count = photoAdapter.getItemCount();
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (count > 1) {// one item is the add-image button
                new UploadTask().execute(userInfo.getServantId(), userInfo.getToken());
            } else {
                // With no photos, this sends an empty imageList.
                imageList.clear();
                reportInfo.setReportImgs(imageList);
                submitReport();
            }
        } else if (v.getId() == R.id.TextView_Guaranty_Date) {
            PhoneUtils.hideKeyboard(this);
            // Opens a day-precision date picker. The listener below writes both the label and
            // reportInfo.
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            timePicker.a(new Date());
            timePicker.a();
            timePicker.d();
            timePicker.a(new TimePickerView.a() {
                @Override
                public void a(Date date) {
                    guarantyDateView.setText(DateUtils.formatDate(date.getTime(), "yyyy-MM-dd"));
                    // The full millisecond time of the picked Date is stored, while the label
                    // shows only the day.
                    reportInfo.setWarrantyStartTime(date.getTime());
                }
            });
            timePicker.b();
        } else if (v.getId() == R.id.TextView_Area) {
            showAreaPicker();
        } else if (v.getId() == R.id.TextView_Install_Type) {
            final String[] arr = getResources().getStringArray(R.array.install_type);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(arr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    installTypeView.setText(arr[i]);
                    // Array index 0 is stored as install type 1, index 1 as 2, and so on.
                    reportInfo.setInstallType(i + 1);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (v.getId() == R.id.TextView_Phrase) {
            String installType = installTypeView.getText().toString();
            Intent intent = new Intent(this, JobRemarkActivity.class);
            intent.putExtra("install_type", installType);
            // Request code 2 is the one onActivityResult checks for the remark text.
            startActivityForResult(intent, 2);
        } else if (v.getId() == R.id.TextView_Product_Model) {
            // The brand list is fetched only while the cache is empty. After a successful fetch,
            // later taps reuse it.
            if (brandList.size() > 0) {
                showBrandPicker();
            } else {
                final ProgressDialog dialog = ProgressDialog.show(this, null, "正在加载品牌数据, 请稍等");
                ProductApi.getBrandList(new RequestCallback() {
                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        dialog.dismiss();
                        ToastUtils.showToast(JobReportEditActivity.this, R.string.network_err_info);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        BrandListResponse response = (BrandListResponse) result;
                        dialog.dismiss();
                        if (response.isSuccessfull()) {
                            brandList = response.getResult().getList();
                            showBrandPicker();
                        } else {
                            ToastUtils.showToast(JobReportEditActivity.this, response.getMsg());
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.TextView_Product_Serial) {

        }
    }

    /**
     * Sends reportInfo. On success it shows a toast, posts a JobReportSubmittedEvent and a
     * JobDetailHolder event, and closes. On failure the screen stays open with its state, so the
     * user can submit again.
     */
    private void submitReport() {
        final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
        JobRequests.fillReport(reportInfo, new RequestCallback() {
            @Override
            public void onFailure(ErrorType errorType, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(JobReportEditActivity.this, R.string.network_err_info);
            }

            @Override
            public void onSuccess(Object result) {
                BaseHttpResponse response = (BaseHttpResponse) result;
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtils.showToast(JobReportEditActivity.this, R.string.data_submit_success);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new JobReportSubmittedEvent());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new JobDetailHolder());
                    finish();
                } else {
                    ToastUtils.showToast(JobReportEditActivity.this, response.getMsg());
                }
            }
        });
    }

    /**
     * Only the first selected file is added, and addImage rejects a path already in the grid.
     */
    @Override
    protected final void onImagesSelected(List<LocalMedia> files) {
        super.onImagesSelected(files);
        if (files.size() != 0) {
            LocalMedia media = files.get(0);
            File file = new File(media.getPath());
            photoAdapter.addImage(file);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the text chosen in the remark screen. It fills the view only, and submit copies it
        // into reportInfo.
        if (2 == requestCode && Activity.RESULT_OK == resultCode) {//安装备注
            String content = data.getStringExtra("content");
            remarksView.setText(content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved order from a restored state takes the place of the intent extra.
        jobInfo = getIntent().getParcelableExtra("order_info");
        if (savedInstanceState != null) {
            jobInfo = savedInstanceState.getParcelable("order_info");
        }
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Prefills the customer fields from the order. A report loaded below overwrites them.
        OrderCustomer customer = jobInfo.getOrderCustomerVo();
        customerNameEdit.setText(customer.getName());
        customerMobileEdit.setText(customer.getMobile());
        areaView.setText(jobInfo.getPlaceName());
        customerAddressEdit.setText(customer.getAddress());

        UserInfo info = UserSession.getInstance().getUserInfo();
        reportInfo.setOrderId(jobInfo.getOrderId());
        reportInfo.setServantId(info.getServantId());
        reportInfo.setCustomerId(customer.getOrderCustomerId());
        // Starts with the order's place code. Picking a district replaces it with the district
        // code.
        reportInfo.setCustomerPlace(jobInfo.getPlaceCode());

        // Three columns, which matches the count / 3 rows used by updateImageGridHeight.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PhotoAdapter(this);
        recyclerView.setAdapter(photoAdapter);

        final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.loading_data);
        // Loads any existing report for this order. On a successful response the fetched object
        // replaces reportInfo, and the order and servant ids are set on it again. On an
        // unsuccessful response the prefilled form is kept and no message is shown.
        JobRequests.getReportInfo(jobInfo.getOrderId(), new RequestCallback() {
            @Override
            public void onFailure(ErrorType errorType, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(JobReportEditActivity.this, R.string.network_err_info);
            }

            @Override
            public void onSuccess(Object result) {
                JobReportResponse response = (JobReportResponse) result;
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    reportInfo = response.getResult();
                    reportInfo.setOrderId(jobInfo.getOrderId());
                    UserInfo info = UserSession.getInstance().getUserInfo();
                    reportInfo.setServantId(info.getServantId());
                    fillReportView();
                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the order is kept across recreation. Form edits, photos and reportInfo are not
        // saved here.
        outState.putParcelable("order_info", jobInfo);
    }

    /**
     * Grid adapter for the photo entries, which are either local file paths or server keys. It
     * always adds one trailing add button, so the item count is the number of photos plus one.
     */
    final class PhotoAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private List<String> images;
        private Context context;

        public PhotoAdapter(Context context) {
            images = new ArrayList<>();
            this.context = context;
        }

        public final List<String> getImages() {
            return images;
        }

        /**
         * Duplicates are detected by absolute path. The grid is resized before the notify so the
         * new row fits.
         */
        public final void addImage(File file) {
            if (images.contains(file.getAbsolutePath())) {
                ToastUtils.showToast(JobReportEditActivity.this, "重复照片");
            } else {
                images.add(file.getAbsolutePath());
                updateImageGridHeight();
                notifyDataSetChanged();
            }
        }

        /**
         * Keeps the given list object itself, not a copy. A null argument empties the current list
         * instead.
         */
        public final void setImages(List<String> newImages) {
            if (newImages != null) {
                images = newImages;
            } else {
                images.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            return images.size() + 1;
        }

        @Override
        public final int getItemViewType(int position) {
            // The layout id doubles as the view type, and onCreateViewHolder inflates it directly.
            // Position images.size() is the last slot, which holds the add button.
            return position == images.size() ? R.layout.list_item_add_image : R.layout.list_item_submit_image;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (position < images.size()) {
                String item = images.get(position);
                // Entries in imageUrlMap load from the remote host by key, and the others load
                // from local storage. A local photo that has been uploaded therefore switches to
                // its remote copy on the next bind.
                if (imageUrlMap.containsKey(item)) {
                    String url = imageUrlMap.get(item);
                    ImageLoader.getInstance().displayImage("http://images.example/" + url, photoHolder.photoView);
                    // The close button carries its row position so the delete dialog knows which
                    // entry to remove.
                    photoHolder.closeView.setTag(position);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + item, photoHolder.photoView);
                    photoHolder.closeView.setTag(position);
                }
            }
        }

        @Override
        public final void onClick(View v) {
            if (v.getId() == R.id.ImageView_Add_Img) {
                showImageChoiceDialog();
            } else if (v.getId() == R.id.ImageView_Close) {
                AlertDialog.Builder builder = new AlertDialog.Builder(JobReportEditActivity.this);
                builder.setItems(R.array.del_img_arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (0 == which) {
                            // The Integer tag is unboxed to int, so remove(int) deletes by index
                            // and not by value. The grid height is not recalculated here.
                            int position = (Integer) v.getTag();
                            images.remove(position);
                            notifyDataSetChanged();
                        } else {
                            dialogInterface.dismiss();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is a layout id, as returned by getItemViewType.
            View view = LayoutInflater.from(context).inflate(viewType, parent, false);
            PhotoViewHolder holder = new PhotoViewHolder(view, viewType);
            if (viewType == R.layout.list_item_add_image) {
                holder.imageAddView.setOnClickListener(this);
            } else {
                holder.closeView.setOnClickListener(this);
            }
            return holder;
        }

        final class PhotoViewHolder extends RecyclerView.ViewHolder {

            ImageView imageAddView;
            ImageView photoView;
            ImageView closeView;

            public PhotoViewHolder(View itemView, int viewType) {
                super(itemView);
                if (viewType == R.layout.list_item_add_image) {
                    imageAddView = (ImageView) itemView.findViewById(R.id.ImageView_Add_Img);
                } else {
                    photoView = (ImageView) itemView.findViewById(R.id.ImageView_Photo);
                    closeView = (ImageView) itemView.findViewById(R.id.ImageView_Close);
                }
            }
        }
    }

    /**
     * Uploads the photos that are not yet on the server, then fills reportInfo with their server
     * keys and submits. It takes the servant id and the session token as its two parameters.
     */
    final class UploadTask extends AsyncTask<String, Integer, UploadKeyQNResponse> {

        private Dialog progressDialog;

        /**
         * The adapter's own list, taken in onPreExecute, so both refer to the same list object.
         */
        private List<String> pendingImages;

        /**
         * Set once any photo needs uploading. A null result with this flag set means an upload
         * step failed.
         */
        private boolean hasUploadFailed;

        @Override
        protected final UploadKeyQNResponse doInBackground(String... params) {
            String servantId = params[0];
            String token = params[1];
            // A server key loaded earlier, or a path uploaded by an earlier attempt, is skipped.
            // When every entry is skipped the flag stays false.
            for (String path : pendingImages) {
                if (imageUrlMap.containsKey(path)) {//inner had uploded
                    continue;
                }
                hasUploadFailed = true;
                // Each photo gets its own upload token. A missing or unsuccessful token response
                // ends the task with null, and photos uploaded before it keep their keys in
                // imageUrlMap.
                UploadKeyQNResponse response = QiniuApi.getUploadToken(servantId, token);
                if (response != null && response.isSuccessfull() && response.getResult() != null) {
                    UploadKeyQN key = response.getResult();
                    Map<String, String> tokenMap = new HashMap<>();
                    tokenMap.put("key", key.getKey());
                    tokenMap.put("token", key.getToken());

                    // The compressed copy is uploaded, but the map key stays the original path so
                    // the grid entry can be matched.
                    String localPath = ImageUtils.compressImage(getApplicationContext(), path);//compress to local
                    // The path's hashCode is passed as a string, along with the JPEG mime type and
                    // the upload endpoint. Any result other than an UploadFileQNResponse ends the
                    // task with null.
                    Object uploadResult = QiniuUploader.getInstance().upload(tokenMap,
                            "" + path.hashCode(),
                            new File(localPath).getAbsolutePath(), "image/jpeg",
                            "http://upload.qiniu.com/");//upload to qiniu server
                    if (uploadResult == null || !(uploadResult instanceof UploadFileQNResponse)) {
                        return null;
                    }
                    UploadFileQNResponse uploadFileResponse = (UploadFileQNResponse) uploadResult;
                    imageUrlMap.put(path, uploadFileResponse.getKey());
                } else {
                    return null;
                }
            }
            // A non-null value signals success to onPostExecute. Its content is not read.
            return new UploadKeyQNResponse();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            pendingImages = photoAdapter.getImages();
            progressDialog = DialogUtils.showProgressDialog(JobReportEditActivity.this, R.string.submiting_image);
        }

        @Override
        protected final void onPostExecute(UploadKeyQNResponse response) {
            super.onPostExecute(response);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The failure toast needs both a null result and an upload attempt.
            if (hasUploadFailed && response == null) {
                ToastUtils.showToast(JobReportEditActivity.this, R.string.image_submit_fail);
            } else {
                // Submits only when the map holds at least as many entries as there are photos.
                // This compares counts, not which paths are present, so entries left from removed
                // photos also count toward the total.
                if (imageUrlMap.size() >= pendingImages.size()) {
                    imageList.clear();
                    for (int i = 0; i < pendingImages.size(); i++) {
                        // Keys are collected in grid order, so the server receives the photos in
                        // the order they are shown.
                        String qnUrl = imageUrlMap.get(pendingImages.get(i));
                        // imageList is rebuilt on each attempt and must not hold the same key
                        // twice.
                        if (!imageList.contains(qnUrl)) {
                            imageList.add(qnUrl);
                        }
                    }
                    reportInfo.setReportImgs(imageList);
                    submitReport();
                }
            }
        }
    }

}
