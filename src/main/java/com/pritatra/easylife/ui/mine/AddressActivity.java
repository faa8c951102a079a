/*
 * Lets the user pick a region through three chained list dialogs and type a detailed address, then
 * returns both to the caller as a result. onCreate seeds placeCode, placeName and address from the
 * launching intent or, after recreation, from the saved bundle, and onSaveInstanceState writes the
 * same keys back. The dialog chain in showProvinceDialog builds placeName step by step and sets
 * placeCode only at the last pick. The OK handler in onClick finishes only when placeCode and the
 * address text are both non-blank.
 */
package com.pritatra.easylife.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.bean.AreaInfo;
import com.pritatra.easylife.data.bean.AreaInfoDao;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_address)
public class AddressActivity extends BaseActivity {
    @ViewInject(R.id.TextView_Place)
    private TextView placeView;
    @ViewInject(R.id.EditText_Content)
    private EditText addressEdit;

    /**
     * Code of the chosen last-level area; when it is null or blank there is no complete pick, and
     * OK is refused.
     */
    String placeCode;
    /**
     * Text shown in placeView, built by appending each level's name with a single space between
     * them.
     */
    String placeName;

    private String address;

    /**
     * The per-level names and ids are fields because the anonymous dialog listeners assign them,
     * which they could not do with local variables.
     */
    String cityName;
    String cityId;
    String districtName;
    private String provinceName;
    private String provinceId;

    AreaInfoDao areaInfoDao = new AreaInfoDao();

    @Event({R.id.TextView_OK, R.id.LinearLayout_Place})
    private void onClick(View view) {
        if (view.getId() == R.id.TextView_OK) {
            // Checked before the address text, so a missing region is reported first.
            if (StringUtils.isBlank(placeCode)) {
                ToastUtils.showToast(this, "请选择所在地区");
                return;
            }
            // The result carries the live edit text, not the value loaded in onCreate.
            address = addressEdit.getText().toString();
            if (StringUtils.isBlank(address)) {
                ToastUtils.showToast(this, "请输入详细地址");
                return;
            }
            // The extras use the same keys that onCreate reads from the launching intent, so a
            // caller can pass a previous result straight back in.
            Intent intent = new Intent();
            intent.putExtra("place_code", placeCode);
            intent.putExtra("place_name", placeName);
            intent.putExtra("address", address);
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.LinearLayout_Place) {
            showProvinceDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placeCode = getIntent().getStringExtra("place_code");
        placeName = getIntent().getStringExtra("place_name");
        address = getIntent().getStringExtra("address");
        // A saved bundle overrides the intent, so a recreated screen shows the in-progress values
        // rather than the ones it was launched with.
        if (savedInstanceState != null) {
            placeCode = savedInstanceState.getString("place_code");
            placeName = savedInstanceState.getString("place_name");
            address = savedInstanceState.getString("address");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!StringUtils.isBlank(placeName)) {
            placeView.setText(placeName);
        }
        if (!StringUtils.isBlank(address)) {
            addressEdit.setText(address);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("place_code", placeCode);
        outState.putString("place_name", placeName);
        // The address is read from the EditText because the address field is only refreshed when
        // OK is pressed.
        outState.putString("address", addressEdit.getText().toString());
    }

    // Province, then city, then district; each pick opens the next list
    private void showProvinceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<AreaInfo> provinces = areaInfoDao.queryByType("2");
        final String[] provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinceNames.length; i++) {
            provinceNames[i] = provinces.get(i).getName();
        }
        builder.setItems(provinceNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                provinceName = provinceNames[which];
                provinceId = provinces.get(which).getArea_id();
                placeName = (provinceName);
                // Clearing placeCode at the first pick means an abandoned chain leaves OK blocked,
                // even though placeName now holds the province. For example, cancelling the city
                // list has this effect.
                placeCode = null;

                // An empty area id ends the chain here, and placeCode stays null.
                if (!TextUtils.isEmpty(provinceId)) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(
                            AddressActivity.this);
                    final List<AreaInfo> cities = areaInfoDao.query(
                            "3", provinceId);
                    final String[] cityNames = new String[cities.size()];
                    for (int i = 0; i < cityNames.length; i++) {
                        cityNames[i] = cities.get(i).getName();
                    }
                    builder2.setItems(cityNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cityName = cityNames[which];
                            cityId = cities.get(which).getArea_id();
                            // Appends to the name set at the province pick; for example, province
                            // "A" then city "B" gives "A B".
                            placeName = (placeName + " " + cityName);
                            if (!TextUtils.isEmpty(cityId)) {
                                AlertDialog.Builder builder3 = new AlertDialog.Builder(
                                        AddressActivity.this);
                                final List<AreaInfo> districts = areaInfoDao
                                        .query("4", cityId);
                                final String[] districtNames = new String[districts
                                        .size()];
                                for (int i = 0; i < districtNames.length; i++) {
                                    districtNames[i] = districts.get(i)
                                            .getName();
                                }
                                builder3.setItems(districtNames,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                districtName = districtNames[which];
                                                // Only this step sets placeCode, and it uses getCode
                                                // rather than getArea_id, so the returned code is
                                                // the district's code field.
                                                placeCode = districts.get(which).getCode();
                                                placeName = (placeName + " " + districtName);
                                                // placeView is updated only here, so until a
                                                // district is chosen it keeps showing the previous
                                                // selection.
                                                placeView.setText(placeName);
                                            }
                                        });
                                builder3.create().show();
                            }
                        }
                    });
                    builder2.create().show();
                }
            }
        });
        builder.create().show();
    }
}
