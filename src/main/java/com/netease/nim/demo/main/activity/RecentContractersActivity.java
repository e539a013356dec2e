/*
 * Shows the recent one-to-one chat partners as a checkable list and feeds checked entries into the
 * selection held by the TransmitBaseActivity base class. onCreate builds the views and list
 * adapter first. initData then queries recent sessions, fetches user profiles for the P2P
 * contacts, filters them and converts them into recentContracters, and redraws the adapter.
 * Tapping a row toggles its checkbox and adds or removes a matching item in the inherited
 * selectedContractersAdapter, while the address-list row opens a full address list instead. When
 * the base class reports a selection change, both adapters and the grid are redrawn.
 */
package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.AddressListForChooseActivity;
import com.lorvoza.app.activity.AddressListForChooseForBelleActivity;
import com.lorvoza.app.activity.TransmitBaseActivity;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.RecentContractsAdapter;
import unnamed.SelectionState;

public class RecentContractersActivity extends TransmitBaseActivity {


    private LinearLayout mllAddressList;
    private ListView mlvRecentContracters;

    TitleBarView mTitleBar;
    /**
     * Backing list shared by reference with the adapter; initData clears and refills it in place,
     * so the adapter shows the new rows after notifyDataSetChanged without being recreated.
     */
    List<ContractsItem> recentContracters = new ArrayList<>();
    RecentContractsAdapter adapter;

    /**
     * Base-class hook that redraws the rows after a removal so they match the current selection;
     * the null check covers a call made before initView has created the adapter.
     */
    @Override
    protected void onRemove() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Carries with_helper in the intent so the address-list row can pass the same value on to
     * AddressListForChooseForBelleActivity.
     */
    public static final void start(Context context, int with_helper) {
        Intent intent = new Intent();
        intent.putExtra(AddressListForChooseForBelleActivity.WITH_HELPER, with_helper);
        intent.setClass(context, RecentContractersActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recent_contracters;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because the query callback calls
        // adapter.notifyDataSetChanged() and the adapter is only created in initView.
        initView();
        initData();
    }

    @Override
    protected void setPresenter() {

    }

    /**
     * Chains two asynchronous SDK calls: recent sessions first, then profiles for their P2P
     * contacts. A non-200 code, a null list, no P2P sessions, an empty profile list, or a profile
     * failure or exception all leave the current list untouched, since both failure callbacks are
     * empty.
     */
    private void initData() {
        //获取最近会话列表并展示
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        if (code == 200 && recents != null) {
                            List<String> accids = new ArrayList<>();
                            for (int i = 0; i < recents.size(); i++) {
                                // Team and other session types are skipped, so only single-user
                                // accounts go to fetchUserInfo; for example, 3 sessions of which 1
                                // is a team yield 2 accids.
                                if (recents.get(i).getSessionType() == SessionTypeEnum.P2P) {
                                    accids.add(recents.get(i).getContactId());
                                }
                            }
                            if (accids != null && accids.size() > 0) {
                                NIMClient.getService(UserService.class).fetchUserInfo(accids).setCallback(new RequestCallback<List<NimUserInfo>>() {
                                    @Override
                                    public void onSuccess(List<NimUserInfo> nimUserInfos) {
                                        if (nimUserInfos != null && nimUserInfos.size() > 0) {
                                            // An explicit Iterator is used so that entries can be
                                            // removed while looping; removing inside a for-each
                                            // over the same list would throw
                                            // ConcurrentModificationException.
                                            Iterator<NimUserInfo> iterator = nimUserInfos.iterator();
                                            while (iterator.hasNext()) {
                                                NimUserInfo nimUserInfo = iterator.next();
                                                Map<String, Object> extensionMap = nimUserInfo.getExtensionMap();
                                                if (extensionMap != null) {
                                                    // Profiles whose extension map holds a "type" of 2
                                                    // or 3 are dropped; profiles with no extension map,
                                                    // or without that key, are kept.
                                                    if (extensionMap.containsKey("type")) {
                                                        int type = (Integer) extensionMap.get("type");
                                                        if (type == 2 || type == 3) {
                                                            iterator.remove();
                                                        }
                                                    }
                                                }
                                            }
                                            // Cleared only after a non-empty profile response, so
                                            // the previous rows stay visible if the fetch returns
                                            // nothing; if every profile was filtered out above,
                                            // the list ends up empty and is redrawn that way.
                                            recentContracters.clear();
                                            for (NimUserInfo info : nimUserInfos) {
                                                // Company text comes from the extension map when
                                                // present and otherwise stays an empty string, never
                                                // null.
                                                String company = "";
                                                if (info.getExtensionMap() != null) {
                                                    if (info.getExtensionMap().get("company") != null)
                                                        company = String.valueOf(info.getExtensionMap().get("company"));
                                                }
                                                ContractsItem item = SelectionState.createContactWithCompany(info.getAccount(), info.getName(), info.getAvatar(), company, SelectionState.MODE_CONTACT);
                                                recentContracters.add(item);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onFailed(int i) {

                                    }

                                    @Override
                                    public void onException(Throwable throwable) {

                                    }
                                });
                            }

                        }
                    }
                });
    }

    private void initView() {
        mTitleBar = (TitleBarView) findViewById(com.netease.nim.demo.R.id.titlebar);
        mTitleBar.setTitleBarText(getResources().getString(com.netease.nim.demo.R.string.chose_contracter));
        mTitleBar.setBackIcon(com.netease.nim.demo.R.drawable.back);
        mTitleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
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
        mllAddressList = (LinearLayout) findViewById(R.id.ll_address_list);
        mllAddressList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra read here was placed by start(); 0 is passed on when the activity was
                // launched without it.
                if (AppConfig.useExtendedAddressList()) {
                    AddressListForChooseForBelleActivity.start(RecentContractersActivity.this, getIntent().getIntExtra(AddressListForChooseForBelleActivity.WITH_HELPER, 0));
                } else {
                    AddressListForChooseActivity.start(RecentContractersActivity.this);
                }
            }
        });
        mlvRecentContracters = (ListView) findViewById(R.id.lv_recentcontracters);
        mlvRecentContracters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's checkbox is toggled by hand on a row tap, and a disabled checkbox
                // makes the tap do nothing.
                CheckBox cb = (CheckBox) view.findViewById(com.netease.nim.demo.R.id.cb_check);
                if(cb.isEnabled()){
                    cb.setChecked(!cb.isChecked());
                    // A fresh item, built without the company, is made from the row data on each
                    // tap rather than reusing the stored row object; the list has no header views,
                    // so i indexes recentContracters directly.
                    ContractsItem item = SelectionState.createContact(
                            recentContracters.get(i).getAccid(),
                            recentContracters.get(i).getName_cn(), recentContracters.get(i).getAvatar_path(), SelectionState.MODE_CONTACT);
                    if (cb.isChecked()) {
                        selectedContractersAdapter.addContract(item);
                    } else {
                        selectedContractersAdapter.removeContract(item);
                    }

                }

            }
        });

        adapter = new RecentContractsAdapter(this, recentContracters);
        mlvRecentContracters.setAdapter(adapter);

        refreshGridView(true);
    }


    /**
     * Runs when the shared selection changes elsewhere, so the checkbox states in this list and
     * the selected-items adapter are redrawn together, then the grid is refreshed with the same
     * argument initView uses.
     */
    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        adapter.notifyDataSetChanged();
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);

    }



}
