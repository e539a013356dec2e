/*
 * Lets the user pick recent contacts or teams as targets for a forward. It also accepts a file
 * handed in as Intent data. onCreate wires the clicks, asks the IM SDK for recent contacts, and,
 * if a Uri is present, builds a P2P file message and registers it with SelectionState. Picked
 * targets live in SelectionState and in selectedContractersAdapter from TransmitBaseActivity,
 * while contractsItems backs the recent list. stateCallback is a static hook set before launch. It
 * is told once, in finish, whether the selection was confirmed or cancelled.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.LightUserInfoBean;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiModelSubscriber;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.RecentContractsAdapter;
import unnamed.StringUtils;
import unnamed.SelectionState;
import unnamed.UploadCancelListener;

/**
 * 转发消息选择页面
 */

public class TransmitActivity extends TransmitBaseActivity {
    @BindView(R.id.ll_person)
    LinearLayout mllPerson;
    @BindView(R.id.ll_group)
    LinearLayout mllGroup;
    @BindView(R.id.ll_search)
    LinearLayout mllSearch;
    @BindView(R.id.lv_recentcontracters)
    ListView mlvRecentContracters;
    @BindView(R.id.titlebar)
    TitleBarView mTitleBar;

    /**
     * Backs recentContractersAdapter and is filled by handleRecentContacts in the order the SDK
     * returns sessions. The list's click handler reads it by row position.
     */
    private List<ContractsItem> contractsItems = new ArrayList<ContractsItem>();
    private RecentContractsAdapter recentContractersAdapter;


    /**
     * type becomes the request code, so the caller's onActivityResult receives it back.
     */
    public static void start(Activity context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, TransmitActivity.class);
        context.startActivityForResult(intent, type);
    }


    /**
     * Static, so it can be set before the screen starts; finish() reports to it once and clears it.
     */
    private static UploadCancelListener stateCallback;

    /**
     * Replaces any earlier listener without notifying it.
     */
    public static void setStateCallBack(UploadCancelListener progressCallback) {
        stateCallback = progressCallback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initEvents creates recentContractersAdapter, which handleRecentContacts notifies, so it
        // has to come before the contact query.
        initEvents();
        loadRecentContacts();
        sendSharedFile();

    }

    private void sendSharedFile() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // The user's own account is the session id for the file message. When no account is
            // stored, the user is sent to login instead and nothing is built.
            String sessionId = Preferences.getUserAccount();
            if (!StringUtils.isEmpty(sessionId)) {
                String path = uri.getPath();
                File file = new File(path);
                // A path that resolves into the app's private data directory is dropped without
                // any message or notice.
                if (isInsideAppDataDir(file)) {
                    return;
                }
                // The file's own name becomes the display name of the file message.
                IMMessage imMessage = MessageBuilder.createFileMessage(sessionId, SessionTypeEnum.P2P, file, file.getName());
                SelectionState.selectMessageForward(imMessage);
                // Selecting starts a new session and drops the listeners, this screen's included.
                SelectionState.addListener(this);
            } else {
                LoginActivity.start(TransmitActivity.this);
            }
        }
    }

    private boolean isInsideAppDataDir(File file) {
        try {
            // Canonical paths resolve ".." segments and links, so a path that wanders into the
            // data directory through them is still caught. The separator suffix stops a sibling
            // directory such as dataDir + "-x" from matching by prefix alone.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file counts as inside, so sendSharedFile
            // skips it.
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transmit;
    }

    @Override
    public void onRemove() {
        // Called from TransmitBaseActivity's grid click just before the account leaves
        // SelectionState. The list is redrawn so its checkboxes reflect the change.
        if (recentContractersAdapter != null) {
            recentContractersAdapter.notifyDataSetChanged();
        }
    }



    private void initEvents() {
        mllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransmitSearchActivity.start(TransmitActivity.this);
            }
        });

        mTitleBar.setTitleBarText(getResources().getString(R.string.chose_contracter));
        mTitleBar.setBackIcon(R.drawable.back);
        mTitleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                onBackPressed();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {

            }
        });
        mllPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppConfig.isSpecialEdition chooses which address-book picker opens. The special
                // one also receives 1.
                if (AppConfig.isSpecialEdition()) {
                    AddressListForChooseForBelleActivity.start(TransmitActivity.this, 1);
                } else {
                    AddressListForChooseActivity.start(TransmitActivity.this);
                }
            }
        });
        mllGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamListForChoseActivity.start(TransmitActivity.this);
            }
        });
        mlvRecentContracters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's checkbox holds the state. A disabled box makes the tap do nothing.
                // Otherwise the box is toggled, and the contractsItems entry at that position is
                // added to or removed from the selected adapter to match.
                CheckBox cbChecked = (CheckBox) view.findViewById(R.id.cb_check);

                if (!cbChecked.isEnabled()) {
                    return;
                } else {
                    cbChecked.setChecked(!cbChecked.isChecked());
                    if (cbChecked.isChecked()) {
                        selectedContractersAdapter.addContract(contractsItems.get(position));
                    } else {
                        selectedContractersAdapter.removeContract(contractsItems.get(position));
                    }
                    refreshGridView(true);
                    recentContractersAdapter.notifyDataSetChanged();
                }


            }
        });
        recentContractersAdapter = new RecentContractsAdapter(this, contractsItems);
        mlvRecentContracters.setAdapter(recentContractersAdapter);
        // The first refresh sizes the chip grid and sets the button count for any selection
        // SelectionState already holds, such as the shared file's session.
        refreshGridView(true);
    }

    private void loadRecentContacts() {//最近联系人
        // The query returns asynchronously, and its result is handled in handleRecentContacts.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        handleRecentContacts(code, recents, e);
                    }
                });
    }

    /**
     * 处理最近联系人列表
     */
    private void handleRecentContacts(int code, List<RecentContact> recents, Throwable e) {
        // A non-200 code or a null list leaves the list empty without telling the user.
        if (code != 200 || recents == null) {
            return;
        }
        ContractsItem contractsItem;
        for (int i = 0, len = recents.size(); i < len; i++) {
            // A P2P contact is offered only if the user cache knows it and its extension "type" is
            // not 2.
            if (recents.get(i).getSessionType() == SessionTypeEnum.P2P) {
                NimUserInfo info = NimUserInfoCache.getInstance().getUserInfo(recents.get(i).getContactId());
                if (info == null) {
                    continue;
                }
                Map<String, Object> ext = info.getExtensionMap();
                if (ext != null && ext.containsKey("type") && ((int) ext.get("type") == 2)) {
                    continue;
                }

                // Chooses the label for the contact's company. If the user's own company is
                // unknown (empty name or id 0), a background sync starts and the contact stays
                // plain. A peer with an empty company or the same id also stays plain. Any other
                // peer carries its company name. Example: own id 5, peer id 7 with company "A"
                // gives an item labelled "A".
                if (info.getExtensionMap() != null && info.getExtensionMap().get("company") != null && info.getExtensionMap().get("company_id") != null) {
                    try {
                        String peerCompany = String.valueOf(info.getExtensionMap().get("company"));
                        int peerCompanyId = (int) info.getExtensionMap().get("company_id");

                        if (TextUtils.isEmpty(String.valueOf(AppPrefs.getPref("company", (Object) ""))) || (int) AppPrefs.getPref("company_id", Integer.valueOf(0)) == 0) {
                            syncCompanyInfo();
                            contractsItem = SelectionState.createContact(info.getAccount(), info.getName(), info.getAvatar(), SelectionState.MODE_CONTACT);
                        } else {
                            if (TextUtils.isEmpty(peerCompany) || peerCompanyId == (int) AppPrefs.getPref("company_id", Integer.valueOf(0))) {
                                contractsItem = SelectionState.createContact(info.getAccount(), info.getName(), info.getAvatar(), SelectionState.MODE_CONTACT);
                            } else {
                                contractsItem = SelectionState.createContactWithCompany(info.getAccount(), info.getName(), info.getAvatar(), String.valueOf(info.getExtensionMap().get("company")), SelectionState.MODE_CONTACT);
                            }
                        }

                    } catch (Exception e1) {
                        // A failed cast or any other error here falls back to a plain contact.
                        e1.printStackTrace();
                        contractsItem = SelectionState.createContact(info.getAccount(), info.getName(), info.getAvatar(), SelectionState.MODE_CONTACT);
                    }
                } else {
                    contractsItem = SelectionState.createContact(info.getAccount(), info.getName(), info.getAvatar(), SelectionState.MODE_CONTACT);
                }

            } else {
                // Any session that is not P2P is looked up as a team.
                Team team = TeamDataCache.getInstance().getTeamById(recents.get(i).getContactId());
                // A team no longer in the cache (e.g. one left since) is not offered.
                if (team == null) {
                    continue;
                }
                contractsItem = SelectionState.createContact(team.getId(), team.getName(), team.getIcon(), SelectionState.MODE_TEAM);
            }

            // Every path that reaches this line has assigned contractsItem, since each skip path
            // uses continue.
            contractsItems.add(contractsItem);
        }
        // A single notify after the loop redraws the list once for all added items.
        recentContractersAdapter.notifyDataSetChanged();
    }

    /**
     * This reports cancel or confirm to stateCallback, depending on SelectionState.isEnabled(),
     * once (going back also ends here), and then drops it.
     */
    @Override
    public void finish() {
        // The screen is finished before the callback runs. Clearing stateCallback afterwards means
        // a later finish has nothing left to report.
        super.finish();
        if (stateCallback != null) {
            if (!SelectionState.isEnabled()) {
                stateCallback.onCancel();
            } else {
                stateCallback.onConfirm();
            }
            stateCallback = null;
        }
    }


    private void syncCompanyInfo() {
        // The profile request starts from a new thread. A 200 result with a non-empty company
        // stores company_id and company in AppPrefs, where later runs of handleRecentContacts read
        // them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().userInfo().subscribe(new ApiModelSubscriber(new LightUserInfoBean()) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        if (baseBean.getResultCode() == 200) {
                            LightUserInfoBean lightUserInfoBean = (LightUserInfoBean) baseBean;
                            if (lightUserInfoBean.getResult() != null
                                    && !TextUtils.isEmpty(lightUserInfoBean.getResult().getCompany())) {
                                AppPrefs.putPref("company_id", Integer.valueOf(lightUserInfoBean.getResult().getCompany_id()));
                                AppPrefs.putPref("company", (Object) lightUserInfoBean.getResult().getCompany());
                            }
                        }

                    }
                });
            }
        }).start();

    }

    @Override
    public void onSelectedDataChanged() {
        // On every SelectionState change, both adapters are redrawn and the chip strip scrolls to
        // its end.
        super.onSelectedDataChanged();
        recentContractersAdapter.notifyDataSetChanged();
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }
}
