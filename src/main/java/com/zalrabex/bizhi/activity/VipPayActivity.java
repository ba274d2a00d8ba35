/*
 * Runs a VIP purchase through four requests that share onSuccess and are told apart by code.
 * onCreate fetches the plans and pay types and fills two radio groups, keeping each entry's JSON
 * as the button's tag. Pay reads the checked tags and places an order; a good order stores
 * outTradeNo and opens the pay page in ProgressWebActivity. When the screen resumes with an order
 * number, it queries that order and closes on payState "1". This class replaces SubmitActivity's
 * onSuccess, but network failures still go to its onFailure.
 */
package com.zalrabex.bizhi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;
import com.zalrabex.bizhi.widgets.DialogMaker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Open VIP: pick a plan and a pay type, place the order, pay on its page, then on coming back
 * ask whether it was paid.
 */
public class VipPayActivity extends SubmitActivity implements View.OnClickListener {

    private RadioGroup rg_specs, rg_pay_types;
    private TextView tv_pay_state;
    /**
     * Set at pay time and read in doInBackground. outTradeNo stays null until an order succeeds,
     * which keeps onResume from querying before then.
     */
    private String specsId, specsName, configId, outTradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);
        rg_specs = findViewById(R.id.rg_specs);
        rg_pay_types = findViewById(R.id.rg_pay_types);
        tv_pay_state = findViewById(R.id.tv_pay_state);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // Both lists load at once; each answer fills its own group, so the order of their answers
        // doesn't matter.
        request(SealHttpAction.REQUEST_CODE_RECHARGES);
        request(SealHttpAction.REQUEST_CODE_getPayTypeList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_pay:
                RadioButton specs = findViewById(rg_specs.getCheckedRadioButtonId());
                RadioButton payType = findViewById(rg_pay_types.getCheckedRadioButtonId());
                // Each group checks its first entry when filled, so this message appears only if a
                // list failed to load or came back empty.
                if (specs == null || payType == null) {
                    Toast.makeText(this, "请选择会员套餐和支付方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The tag is the plan's JSON, stored by addChoices.
                JSONObject plan = (JSONObject) specs.getTag();
                specsId = plan.optString("specsId");
                specsName = plan.optString("specsName");
                configId = ((JSONObject) payType.getTag()).optString("configId");
                DialogMaker.showProgressDialog(this, "正在下单...");
                request(SealHttpAction.REQUEST_CODE_PAY);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume after an order, including the return from the pay page. The first
        // onResume after onCreate skips it because no order exists yet.
        if (outTradeNo != null) {
            DialogMaker.showProgressDialog(this, "正在查询...");
            request(SealHttpAction.REQUEST_CODE_QUERY);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_RECHARGES:
                return action.getPaySpecs();
            case SealHttpAction.REQUEST_CODE_getPayTypeList:
                return action.getPayTypeList();
            case SealHttpAction.REQUEST_CODE_PAY:
                return action.startPay(specsId, configId, specsName, getPackageName());
            case SealHttpAction.REQUEST_CODE_QUERY:
                return action.queryOrder(outTradeNo);
        }
        // Unknown codes return null, which onSuccess parses as an empty object.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // A null result becomes "{}", so ok is false instead of the parse throwing.
            JSONObject json = new JSONObject(result == null ? "{}" : (String) result);
            boolean ok = "200".equals(json.optString("code"));
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_RECHARGES:
                    // A failed list answer leaves its group empty, with no message shown.
                    if (ok) addChoices(rg_specs, json.getJSONArray("data"), "specsName", "specsMoney");
                    break;
                case SealHttpAction.REQUEST_CODE_getPayTypeList:
                    if (ok) addChoices(rg_pay_types, json.getJSONArray("data"), "payName", null);
                    break;
                case SealHttpAction.REQUEST_CODE_PAY:
                    // Only the pay and query calls show the dialog, so only they dismiss it; the
                    // list loads have none.
                    DialogMaker.dismissProgressDialog();
                    if (ok) {
                        JSONObject order = json.getJSONObject("data");
                        // Saved before the pay page opens, so the next onResume queries this
                        // order.
                        outTradeNo = order.getString("outTradeNo");
                        ProgressWebActivity.start(this, "支付", order.getString("payUrl"));
                    } else {
                        Toast.makeText(this, "下单失败 " + json.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SealHttpAction.REQUEST_CODE_QUERY:
                    DialogMaker.dismissProgressDialog();
                    // Counts as paid only when code is 200 and payState is "1". Any other state
                    // shows the unfinished notice and keeps the order number, so the next resume
                    // queries again.
                    if (ok && "1".equals(json.getJSONObject("data").optString("payState"))) {
                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        tv_pay_state.setVisibility(View.VISIBLE);
                        tv_pay_state.setText("支付未完成");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One radio button per entry, the entry kept as the tag; the first one is checked.
     */
    private void addChoices(RadioGroup group, JSONArray data, String nameKey, String priceKey) throws Exception {
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            RadioButton button = new RadioButton(this);
            // A generated id is what lets group.check select this button by id.
            button.setId(View.generateViewId());
            // For example, name "Month" with price "30" shows "Month  ¥30"; pay types pass a null
            // priceKey and show only the name.
            button.setText(item.getString(nameKey) + (priceKey == null ? "" : "  ¥" + item.getString(priceKey)));
            button.setTag(item);
            group.addView(button);
            // Checking the first button gives a default choice, so pay works without a tap.
            if (i == 0) group.check(button.getId());
        }
    }
}
