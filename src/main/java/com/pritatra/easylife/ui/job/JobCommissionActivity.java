/*
 * Shows the commission breakdown of an order from a list of OrderCostVoInfo passed in the intent,
 * or restored from saved state. Items are sorted by type into three sections: type 2, type 1, and
 * every other type as subsidies. Each section builds a name string and a value string with one
 * line per item, so the two text views line up row by row. A section with no value text is hidden.
 * A total sums the per-unit amounts and adds the xinAmount total as a separate figure when it is
 * at least 0.01. A null or empty list hides the whole cost layout.
 */
package com.pritatra.easylife.ui.job;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.OrderCostVoInfo;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_commission)
public class JobCommissionActivity extends BaseActivity {

    @ViewInject(R.id.LinearLayout_Job_Cost)
    private LinearLayout jobCostLayout;
    @ViewInject(R.id.RelativeLayout_Service)
    private RelativeLayout serviceLayout;
    @ViewInject(R.id.TextView_Service)
    private TextView serviceText;
    @ViewInject(R.id.TextView_Service_Value)
    private TextView serviceValueText;
    @ViewInject(R.id.RelativeLayout_Parts)
    private RelativeLayout partsLayout;
    @ViewInject(R.id.TextView_Parts)
    private TextView partsText;
    @ViewInject(R.id.TextView_Parts_Value)
    private TextView partsValueText;
    @ViewInject(R.id.RelativeLayout_Subsidy)
    private RelativeLayout subsidyLayout;
    @ViewInject(R.id.TextView_Subsidy)
    private TextView subsidyText;
    @ViewInject(R.id.TextView_Subsidy_Value)
    private TextView subsidyValueText;
    @ViewInject(R.id.TextView_Cost_Total)
    private TextView totalText;

    /**
     * Read from the intent extra or from saved state, and written back in onSaveInstanceState.
     */
    private ArrayList<OrderCostVoInfo> costList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        costList = intent.getParcelableArrayListExtra("order_cost");
        if (savedInstanceState != null) {
            costList = savedInstanceState.getParcelableArrayList("order_cost");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //处理物品数据
        jobCostLayout.setVisibility(View.VISIBLE);
        if(costList !=null&& costList.size()>0){
            jobCostLayout.setVisibility(View.VISIBLE);

            // Gives at least one integer digit and exactly two decimals; for example, 0.5 prints
            // as "0.50" and 37.5 as "37.50".
            DecimalFormat format = new DecimalFormat("#0.00");
            String serviceName = "";
            String serviceValue = "";
            String partsName = "";
            String partsValue = "";
            double serviceTotal = 0;
            double partsTotal = 0;
            String subsidyName = "";
            String subsidyValue = "";
            double subsidyTotalCom =  0;
            double subsidyTotalXin =  0;

            for (OrderCostVoInfo info : costList) {
                String costName = info.getName();
                // The line total is number times commision. For example, number 3 and commision
                // 12.5 give 37.5, shown as "x3" beside "37.50 元".
                double costTotal = info.getNumber() * info.getCommision();

                if (info.getType() == 2) {//收费服务
                    // Each item appends one line to both the name and value strings, which keeps
                    // the two columns aligned.
                    serviceName += costName + " x" + info.getNumber() + "\n";
                    serviceValue += format.format(costTotal) + " 元\n";
                    serviceTotal += costTotal;
                } else if (info.getType() == 1) {//零配件服务
                    partsName += costName + " x" + info.getNumber() + "\n";
                    partsValue += format.format(costTotal) + " 元\n";
                    partsTotal += costTotal;
                } else {//补助
                    // Subsidies use commision directly, not multiplied by number, and carry a
                    // second amount in xinAmount.
                    double myCost = info.getCommision();
                    double xinCost = info.getXinAmount();
                    subsidyName +=  costName + "\n" ;

                    // Amounts within 0.001 of zero count as absent. Commision 5 with xinAmount 0
                    // gives "5.00 元", and two zero amounts give an empty line so the value column
                    // stays aligned with the names.
                    if(Math.abs(myCost)>0.001 && Math.abs(xinCost)>0.001){
                        subsidyValue += format.format(myCost) + " 元 " + format.format(xinCost) + " 心币\n";
                    }else if(Math.abs(xinCost)>0.001){
                        subsidyValue += format.format(xinCost) + " 心币" + "\n" ;
                    }else if(Math.abs(myCost)>0.001){
                        subsidyValue += format.format(myCost) + " 元\n";
                    }else{
                        subsidyValue += "\n";
                    }
                    // The totals add the raw values, including amounts that the 0.001 threshold
                    // left out of the display text.
                    subsidyTotalXin+=xinCost;
                    subsidyTotalCom+=myCost;

                }
            }

            // Names and values are trimmed together because every item added a trailing newline to
            // both.
            if (serviceName.endsWith("\n")) {
                serviceName = serviceName.substring(0, serviceName.length() - 1);
                serviceValue = serviceValue.substring(0, serviceValue.length() - 1);
            }
            if (partsName.endsWith("\n")) {
                partsName = partsName.substring(0, partsName.length() - 1);
                partsValue = partsValue.substring(0, partsValue.length() - 1);
            }
            if (subsidyName.endsWith("\n")) {
                subsidyName = subsidyName.substring(0, subsidyName.length() - 1);
                // subsidy items with zero amounts add an empty value line
                if (subsidyValue.endsWith("\n")) {
                    subsidyValue = subsidyValue.substring(0, subsidyValue.length() - 1);
                }
            }

            // A section whose value text is blank after trimming is hidden, for example when no
            // item has that type.
            if (StringUtils.isBlank(serviceValue)) {
                serviceLayout.setVisibility(View.GONE);
            } else {
                serviceLayout.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isBlank(partsValue)) {
                partsLayout.setVisibility(View.GONE);
            } else {
                partsLayout.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isBlank(subsidyValue)) {
                subsidyLayout.setVisibility(View.GONE);
            } else {
                subsidyLayout.setVisibility(View.VISIBLE);
            }

            serviceText.setText(serviceName);
            serviceValueText.setText(serviceValue);
            partsText.setText(partsName);
            partsValueText.setText(partsValue);
            subsidyText.setText(subsidyName);
            subsidyValueText.setText(subsidyValue);

            // The xinAmount total is kept out of this sum. A total below 0.01, negatives included,
            // prints as "0". For example, 37.5 from services plus a 5 subsidy shows "42.50".
            double totalValue = serviceTotal+ partsTotal +subsidyTotalCom;
            String totalStr = (totalValue < 0.01) ? "0" : format.format(totalValue);

            //合计。
            if(subsidyTotalXin < 0.01){
                totalText.setText("合计：" + totalStr + " 元");
            }else{
                totalText.setText("合计：" + totalStr + " 元 + " + format.format(subsidyTotalXin) + " 心币");
            }
        }else{
            // With no cost items the whole breakdown is hidden.
            jobCostLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list must be Parcelable for this bundle. onCreate prefers this copy over the intent
        // extra.
        outState.putParcelableArrayList("order_cost", costList);
    }
}
