/*
 * Collects a selection form: one of three places, one of two plans, thirteen integer counts and a
 * vertical height. On Complete, it checks the choices and computes a flow value from the counts
 * and the place type. It then packs everything into a SmartSelectInfo and opens
 * SmartResultActivity with it. placeType and planType use 0 for "not chosen" and are changed only
 * by the click handler, which also redraws the matching icons. The count fields are looked up in
 * onCreate, which must run before any Complete click reads them.
 */
package com.pritatra.easylife.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.SmartSelectInfo;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_smart_select)
public class SmartSelectActivity extends BaseActivity {
    @ViewInject(R.id.ImageView_Select_Family)
    private ImageView familyIcon;

    @ViewInject(R.id.ImageView_Select_Business)
    private ImageView businessIcon;

    @ViewInject(R.id.ImageView_Select_Public)
    private ImageView publicIcon;

    @ViewInject(R.id.ImageView_Select_Independent)
    private ImageView independentIcon;

    @ViewInject(R.id.ImageView_Select_Focus)
    private ImageView focusIcon;

    @ViewInject(R.id.EditText_Vertical_Height)
    private EditText heightEditText;

    /**
     * Slot i holds the field with id EditText_Type(i+1), filled in onCreate.
     */
    private EditText[] typeEditTexts = new EditText[13];
    /**
     * Reused on every Complete click, and each slot is overwritten in order as its field is
     * parsed.
     */
    private int[] optionValues = new int[13];
    /**
     * 0 until a place row is tapped, then 1 for family, 2 for business or 3 for public.
     */
    private int placeType = 0;
    /**
     * 0 until a plan row is tapped, then 1 for independent or 2 for focus.
     */
    private int planType = 0;

    /**
     * Exactly one of the three place icons shows as active, and with placeType 0 the icons are
     * left untouched.
     */
    private void updatePlaceIcons() {
        if (placeType == 1) {
            familyIcon.setImageResource(R.drawable.ic_select_active);
            businessIcon.setImageResource(R.drawable.ic_select_normal);
            publicIcon.setImageResource(R.drawable.ic_select_normal);
        } else if (placeType == 2) {
            familyIcon.setImageResource(R.drawable.ic_select_normal);
            businessIcon.setImageResource(R.drawable.ic_select_active);
            publicIcon.setImageResource(R.drawable.ic_select_normal);
        } else if (placeType == 3) {
            familyIcon.setImageResource(R.drawable.ic_select_normal);
            businessIcon.setImageResource(R.drawable.ic_select_normal);
            publicIcon.setImageResource(R.drawable.ic_select_active);
        }
    }

    /**
     * Same scheme as the place icons, for the two plan choices.
     */
    private void updatePlanIcons() {
        if (planType == 1) {
            independentIcon.setImageResource(R.drawable.ic_select_active);
            focusIcon.setImageResource(R.drawable.ic_select_normal);
        } else if (planType == 2) {
            independentIcon.setImageResource(R.drawable.ic_select_normal);
            focusIcon.setImageResource(R.drawable.ic_select_active);
        }
    }

    /**
     * xUtils binds this private method to clicks on the five choice rows and the Complete button.
     */
    @Event({R.id.LinearLayout_Select_Family, R.id.LinearLayout_Select_Business, R.id.LinearLayout_Select_Public,
            R.id.LinearLayout_Select_Independent, R.id.LinearLayout_Select_Focus, R.id.Button_Complete})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_Select_Family:
                // Tapping the choice already selected does nothing, so icons are redrawn only on a
                // real change.
                if (placeType != 1) {
                    placeType = 1;
                    updatePlaceIcons();
                }
                break;
            case R.id.LinearLayout_Select_Business:
                if (placeType != 2) {
                    placeType = 2;
                    updatePlaceIcons();
                }
                break;
            case R.id.LinearLayout_Select_Public:
                if (placeType != 3) {
                    placeType = 3;
                    updatePlaceIcons();
                }
                break;
            case R.id.LinearLayout_Select_Independent:
                if (planType != 1) {
                    planType = 1;
                    updatePlanIcons();
                }
                break;
            case R.id.LinearLayout_Select_Focus:
                if (planType != 2) {
                    planType = 2;
                    updatePlanIcons();
                }
                break;
            case R.id.Button_Complete:
                SmartSelectInfo selectInfo = new SmartSelectInfo();
                // Checks run in a fixed order: place, then plan, then each count. The first
                // failure shows a toast and returns without starting the result screen.
                if (placeType == 0) {
                    ToastUtils.showToast(this, "请选择使用场所");
                    return;
                }
                if (planType == 0) {
                    ToastUtils.showToast(this, "请选择施工布置方案");
                    return;
                }
                selectInfo.setPlanType(planType);
                for (int i = 0; i < 13; i++) {
                    String text = typeEditTexts[i].getText().toString();
                    // An empty or blank field counts as 0, so the user can leave unused counts
                    // empty.
                    if (StringUtils.isBlank(text)) {
                        optionValues[i] = 0;
                    } else {
                        try {
                            // parseInt accepts only whole numbers in int range, so input like
                            // "2.5" or a value too large for an int fails here.
                            optionValues[i] = Integer.parseInt(text);
                        } catch (NumberFormatException e) {
                            // Slots before the bad field already hold their new values when the
                            // method returns here.
                            ToastUtils.showToast(this, "请输入有效的数量");
                            return;
                        }
                    }
                }
                selectInfo.setOptionList(optionValues);
                // weighted sum of the first ten option counts, scaled by the place type
                double flowResult = Math.sqrt(
                        optionValues[0] * 2 + optionValues[1] * 2 + optionValues[2] * 0.3
                                + optionValues[3] * 0.3 + optionValues[4] * 0.5 + optionValues[5] * 0.5
                                + optionValues[6] * 0.3 + optionValues[7] * 0.5 + optionValues[8] * 0.5
                                + optionValues[9] * 1);
                // Worked example: a value of 8 in slot 0 and zeros elsewhere give sqrt(16) = 4.
                // The family place (1) halves that to 2, and the factor of 60 makes 120. placeType
                // 0 cannot reach here because it was rejected above.
                if (placeType == 1) {
                    flowResult *= 0.5;
                } else if (placeType == 2) {
                    flowResult *= 0.7;
                } else if (placeType == 3) {
                    flowResult *= 1.0;
                }
                flowResult *= 60;
                // The "0.00" pattern always gives two decimals, so 120 becomes "120.00".
                String flow = new DecimalFormat("0.00").format(flowResult);
                selectInfo.setFlow(flow);
                String lift = heightEditText.getText().toString();
                // A blank height is stored as "0".
                if (StringUtils.isBlank(lift)) {
                    lift = "0";
                } else {
                    // Only the digits after the first dot are checked. "12.5" passes, "12.34" is
                    // rejected, and "12." passes because split drops the trailing empty part.
                    if (lift.contains(".") && lift.split("\\.").length > 1
                            && lift.split("\\.")[1].toString().length() > 1) {
                        ToastUtils.showToast(this, "垂直高度最多包含一位小数");
                        return;
                    }
                }

                // The height is stored as the text typed, without being parsed as a number.
                selectInfo.setLift(lift);

                Intent intent = new Intent(this, SmartResultActivity.class);
                // Uses the same "select_info" key that SmartResultActivity reads.
                intent.putExtra("select_info", selectInfo);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These fields are looked up by hand here, unlike the injected ones, and their order sets
        // which weight each count gets.
        typeEditTexts[0] = (EditText) findViewById(R.id.EditText_Type1);
        typeEditTexts[1] = (EditText) findViewById(R.id.EditText_Type2);
        typeEditTexts[2] = (EditText) findViewById(R.id.EditText_Type3);
        typeEditTexts[3] = (EditText) findViewById(R.id.EditText_Type4);
        typeEditTexts[4] = (EditText) findViewById(R.id.EditText_Type5);
        typeEditTexts[5] = (EditText) findViewById(R.id.EditText_Type6);
        typeEditTexts[6] = (EditText) findViewById(R.id.EditText_Type7);
        typeEditTexts[7] = (EditText) findViewById(R.id.EditText_Type8);
        typeEditTexts[8] = (EditText) findViewById(R.id.EditText_Type9);
        typeEditTexts[9] = (EditText) findViewById(R.id.EditText_Type10);
        typeEditTexts[10] = (EditText) findViewById(R.id.EditText_Type11);
        typeEditTexts[11] = (EditText) findViewById(R.id.EditText_Type12);
        typeEditTexts[12] = (EditText) findViewById(R.id.EditText_Type13);
    }
}
