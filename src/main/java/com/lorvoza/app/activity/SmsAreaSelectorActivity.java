/*
 * Single-screen chooser: on start it asks the presenter for the area list and shows one text row
 * per area. On a tap it returns that area's code and number length and finishes.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.SmsAreaListBean;
import com.lorvoza.app.model.SmsAreaModel;
import com.lorvoza.app.presenter.SmsAreaPresenter;
import com.lorvoza.app.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import unnamed.SmsListContract;
import unnamed.ToastUtil;

/**
 * Picks the area of the login phone number; returns its code and number length to the caller.
 */
public class SmsAreaSelectorActivity extends BaseActivity<SmsAreaPresenter, SmsAreaModel> implements SmsListContract.View2 {

    /**
     * Request code used by startForResult; callers match it in onActivityResult.
     */
    public static final int START_FOR_RESULT_CODE = 114;
    /**
     * Returned as the result code instead of RESULT_OK, so callers must test resultCode against
     * this value.
     */
    public static final int RESULT_CODE = 1140;
    public static final String AREA_CODE = "area_code";
    public static final String AREA_NUM_LEN = "area_num_len";

    private final List<SmsAreaListBean.Area> areas = new ArrayList<>();

    public static void startForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SmsAreaSelectorActivity.class), START_FOR_RESULT_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_area;
    }

    @Override
    protected void initPresenter() {
        ((TitleBarView) findViewById(R.id.titlebar)).setTitleBarText("选择区号");
        mPresenter.setVM(this, mModel);
        mPresenter.getSmsList();
    }

    @Override
    public void onGetSmsList(BaseBean smsListBean) {
        // On a non-200 reply only the message is shown; the list gets no adapter and nothing is
        // returned.
        if (smsListBean.getResultCode() != 200) {
            ToastUtil.show(smsListBean.getErrorMsg());
            return;
        }
        areas.addAll(((SmsAreaListBean) smsListBean).getResult());
        List<String> names = new ArrayList<>();
        for (SmsAreaListBean.Area area : areas) {
            // Row text is the name, two spaces, then the code.
            names.add(area.getName() + "  " + area.getArea_code());
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(AREA_CODE, areas.get(position).getArea_code());
                data.putExtra(AREA_NUM_LEN, areas.get(position).getNum_len());
                // Both extras are set together, and the caller reads them with AREA_CODE and
                // AREA_NUM_LEN.
                setResult(RESULT_CODE, data);
                finish();
            }
        });
    }
}
