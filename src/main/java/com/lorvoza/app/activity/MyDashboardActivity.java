/*
 * Lists the user's dashboards and switches the active one when a row is tapped. onCreate sets up
 * the adapter, then asks the presenter for the list; onGetDashboardList replaces items and
 * redraws. Tapping an unselected row shows a loading dialog and sends that row's member_type,
 * scheme and sort to setCustomApplist. On success, a local ACTION_REFRESH_MY_DASHBOARD broadcast
 * goes out and the list is reloaded, and the reload's reply closes the dialog.
 */
package com.lorvoza.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.Commands;
import com.lorvoza.app.entity.MyDashboardBean;
import com.lorvoza.app.entity.MyDashboardItem;
import com.lorvoza.app.entity.SetCustomApplistBean;
import com.lorvoza.app.entity.SetCustomeData;
import com.lorvoza.app.model.MyDashboardModel;
import com.lorvoza.app.presenter.MyDashboardPresenter;
import com.lorvoza.app.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DashboardContract;
import unnamed.DialogUtils;
import unnamed.JsonUtils;
import unnamed.ToastUtil;

public class MyDashboardActivity extends BaseActivity<MyDashboardPresenter, MyDashboardModel> implements DashboardContract.View2 {

    @BindView(R.id.listview)
    ListView mListView;

    private DashboardAdapter adapter;
    /**
     * Starts empty so the adapter shows no rows before the first reply. A reply replaces the list
     * object, and the adapter reads this field on every call, so it picks up the new one.
     */
    private List<MyDashboardItem> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_dashboard;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must come first, because the reply handler calls adapter.notifyDataSetChanged.
        loadData();
    }

    private void loadData() {
        mPresenter.getDashboardList();
    }

    private void initView() {
        TitleBarView titleBar = findViewById(R.id.titlebar);
        titleBar.setBackIcon(R.drawable.back);
        titleBar.setTitleBarText("我的仪表盘");
        titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });
        adapter = new DashboardAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row image's visibility stands for selection, as set in getView: GONE means
                // getSelected() is 0. Tapping the row that is already selected does nothing.
                ImageView iv = view.findViewById(R.id.image);
                if (iv.getVisibility() == View.GONE) {
                    DialogUtils.showDefaultLoadingDialog(MyDashboardActivity.this);
                    SetCustomeData data = new SetCustomeData(items.get(position).getMember_type(), items.get(position).getScheme(), items.get(position).getSort());
                    List<SetCustomeData> sl = new ArrayList<>();
                    sl.add(data);
                    // The payload is a JSON array that holds only the tapped row's entry.
                    String str = JsonUtils.toJsonUnescaped(sl);
                    mPresenter.setCustomApplist(str);
                }

            }
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onGetDashboardList(BaseBean baseBean) {
        // The dialog closes on every list reply. A non-200 reply keeps the rows already shown.
        DialogUtils.dismissLoadingDialog();
        if (baseBean.getResultCode() == 200) {
            items = ((MyDashboardBean) baseBean).getResult();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSetCustomApplist(BaseBean baseBean) {
        if (baseBean.getResultCode() == 200) {
            // Flag 1 means the switch was accepted, and the dialog stays open until the reload
            // below is answered in onGetDashboardList. Any other flag, or a non-200 code, closes
            // the dialog here; only the flag case shows a toast.
            if (((SetCustomApplistBean) baseBean).getResult().getFlag() == 1) {
                // 发送广播，通知我的工作台刷新
                Intent intent = new Intent(Commands.ACTION_REFRESH_MY_DASHBOARD);
                // LocalBroadcastManager delivers only to receivers registered within this app's
                // process.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                mPresenter.getDashboardList();
                ToastUtil.show("切换仪表盘成功，请到工作台查看");
            } else {
                DialogUtils.dismissLoadingDialog();
                ToastUtil.show("切换失败");
            }
        } else {
            DialogUtils.dismissLoadingDialog();
        }
    }

    /**
     * Caches a row's text and image views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView name;
        ImageView icon;
    }

    class DashboardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the layout params of the item's root are not
                // applied.
                convertView = LayoutInflater.from(MyDashboardActivity.this).inflate(R.layout.item_mydashboard, null);
                holder.name = convertView.findViewById(R.id.text);
                holder.icon = convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(items.get(position).getName());
            // Both branches set the visibility, so a recycled row never keeps the previous row's
            // state; any value other than 0 counts as selected.
            if (items.get(position).getSelected() == 0) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
