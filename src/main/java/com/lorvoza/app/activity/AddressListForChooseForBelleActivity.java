/*
 * Shows a screen for picking contacts: it loads the top-level contact list through the presenter,
 * splits the items into people and departments, sorts the people by pinyin on a background
 * AsyncTask, and then lists people first and departments after. Tapping a person toggles its
 * checkbox and adds or removes a matching entry in the inherited selected-contacts adapter.
 * Tapping a department either opens LinkManForChoseForBelleActivity with the department's child
 * list, or fetches the department's members and opens that screen with the response. The
 * departmentId field tells onChoseContractsGet whether a response belongs to a top-level load or
 * to a department fetch. Token-error result codes are handed to AppLauncher, and onJwtRefresh
 * reloads the top level.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsForBelleBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.model.ChoseContactsForBelleModel;
import com.lorvoza.app.presenter.ChoseContactsForBellePresenter;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContractSelectAdapter;
import unnamed.SelectContractPageContract;
import unnamed.JwtRefreshListener;
import unnamed.JwtRefreshManager;
import unnamed.AppLauncher;
import unnamed.ContactPinyinIndexer;
import unnamed.AppPrefs;
import unnamed.ToastUtil;
import unnamed.SelectionState;

/**
 * 选择联系人页面
 */
public class AddressListForChooseForBelleActivity extends TransmitBaseActivity<ChoseContactsForBellePresenter,ChoseContactsForBelleModel> implements SelectContractPageContract.SelectContractPageView,JwtRefreshListener {
    /**
     * These two values are compared with ContractsItem.getObj_type(); splitContracts drops items
     * of any other type, so such items show only until the sort finishes.
     */
    private final int departmentType = 1;//默认类型：部门
    private final int personType = 2;//默认类型：人
    @BindView(R.id.ll_nonet)
    LinearLayout mllNoNet;
    @BindView(R.id.ll_nodata)
    LinearLayout mllNoData;
    @BindView(R.id.lv_linkman)
    ListView mListView;
    @BindView(R.id.swipe_ly)
    SwipeRefreshLayout mSwipRefreshLayout;
    @BindView(R.id.ll_search)
    LinearLayout mllSearch;//底部搜索框
    @BindView(R.id.btn_clickload)
    Button mBtnRefresh;//重连按钮
    @BindView(R.id.titlebar)
    TitleBarView mTitleBarView;

    /**
     * The adapter is bound to this list and it is cleared and refilled in place; it holds the
     * server order first, and later the sorted people followed by the departments.
     */
    private List<ContractsItem> displayedItems = new ArrayList<>();//显示的联系人,包括部门
    private List<ContractsItem> persons = new ArrayList<>();//人员
    private List<ContractsItem> departments = new ArrayList<>();//部门

    private ContractSelectAdapter contractAdapter;//通讯录列表的适配器

    /**
     * Read from SelectionState once, when the activity is constructed.
     */
    private IMMessage pendingMessage = SelectionState.getCurrentMessage();//该发送的消息
    /**
     * -1 means a top-level load. It holds a department id only while that department's members are
     * being fetched, and it is reset after every response.
     */
    private int departmentId = -1;
    /**
     * The key is written by start and read back, with a default of 0, on every presenter request
     * and every LinkMan screen start.
     */
    public static String WITH_HELPER = "with_helper";
    /**
     * Set from the tapped department just before its members are fetched.
     */
    private String group;//群名称


    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list_for_choose;
    }

    @Override
    protected void setPresenter() {
        mPresenter.setVM(this,mModel);
    }

    /**
     * 入口方法，启动该Activity
     * @param from
     * @param helper
     */
    public static void start(Activity from,int helper){
        // The helper value travels under WITH_HELPER and is forwarded unchanged on each request
        // this screen makes.
        Intent intent = new Intent();
        intent.putExtra(WITH_HELPER,helper);
        intent.setClass(from,AddressListForChooseForBelleActivity.class);
        from.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and cleared in onDestroy; the callback reloads the top-level list.
        JwtRefreshManager.getInstance().setListener(this);//设置监听
        initViews();
        loadContracts();
    }

    protected void initViews(){
        mTitleBarView.setBackIcon(R.drawable.back);
        mTitleBarView.setTitleBarText(R.string.chose_contracter);
        mTitleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                onBackPressed();
            }

            @Override
            public void menuListener(View v) {
                //不需要menu，所以不需要设置

            }

            @Override
            public void menu2Listener(View v) {
                //不需要menu，所以不需要设置

            }
        });

        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContracts();
            }
        });

        mSwipRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        mSwipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContracts();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // A tap on a position outside the current list is ignored.
                if(displayedItems == null || displayedItems.size() <= position){
                    return;
                }

                if(displayedItems.get(position).getObj_type() == personType){
                    //选择联系人
                    CheckBox cb_choose = (CheckBox) view.findViewById(R.id.cb_check);
                    // A disabled checkbox means the contact cannot be toggled, so neither the
                    // checkbox nor the selection changes.
                    if(cb_choose.isEnabled()){
                        cb_choose.setChecked(!cb_choose.isChecked());
                    }else{
                        return;
                    }
                    /**
                     刷新选择后底部已选联系人及头像
                     */
                    ContractsItem item = SelectionState.createContact(displayedItems.get(position).getAccid(),displayedItems.get(position).getName_cn(),displayedItems.get(position).getAvatar_path(), SelectionState.MODE_CONTACT);
                    if (cb_choose.isChecked()) {
                        selectedContractersAdapter.addContract(item);
                    } else {
                        selectedContractersAdapter.removeContract(item);
                    }

                }else if (displayedItems.get(position).getObj_type() == departmentType){
                    //选择部门，进下一级

                    if(displayedItems.get(position).getChild() != null && displayedItems.get(position).getChild().size() >0){
                        LinkManForChoseForBelleActivity.start(AddressListForChooseForBelleActivity.this,displayedItems.get(position).getChild(),getIntent().getIntExtra(WITH_HELPER,0));
                    }else{
                        group = displayedItems.get(position).getGroup();
                        departmentId = displayedItems.get(position).getDepartment_id();
                        // The user id is read from prefs with a default of -1 and passed through
                        // String.valueOf and parseInt, so a stored value that is not numeric
                        // throws NumberFormatException.
                        mPresenter.getChoseContracts(displayedItems.get(position).getDepartment_id(),Integer.parseInt(String.valueOf(AppPrefs.getPref("user_id", -1))),getIntent().getIntExtra(WITH_HELPER,0),true);
                    }
                }
            }
        });

        mllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMSearchContractForBelleActivity.start(AddressListForChooseForBelleActivity.this);
            }
        });
        refreshGridView(true);
    }

    private void loadContracts() {
        if (pendingMessage == null){
            // -1 asks for the top level, and it uses the same user id and helper value as a
            // department fetch.
            mPresenter.getChoseContracts(-1,Integer.parseInt(String.valueOf(AppPrefs.getPref("user_id", -1))),getIntent().getIntExtra(WITH_HELPER,0),false);
        }else{
            mPresenter.getChoseContracts(-1,Integer.parseInt(String.valueOf(AppPrefs.getPref("user_id", -1))),getIntent().getIntExtra(WITH_HELPER,0),false);
        }
    }

    @Override
    public void onChoseContractsGet(BaseBean baseBean) {
        if (mSwipRefreshLayout != null) {
            mSwipRefreshLayout.setRefreshing(false);
        }
        // Any failure clears departmentId at once, so after a failed department fetch the next
        // successful response is treated as a top-level load.
        if (baseBean.getResultCode() != 200) {
            departmentId = -1;
        }
        switch (baseBean.getResultCode()){
            case 200://联系人已经加载出来，则不加载转圈
                List<ContractsItem> childList = ((ContractsForBelleBean)baseBean).getResult().getData();//数据
                //进入部门时，打开新的列表页显示部门成员
                if (departmentId == -1) {
                    // Top-level response: the list shows the raw items until the background sort
                    // replaces them.
                    displayedItems.clear();
                    displayedItems.addAll(childList);
                    // The adapter is null on the first load until the first sort has finished.
                    if (contractAdapter != null) {
                        contractAdapter.notifyDataSetChanged();
                    }
                    // The choice uses the unsorted count, which includes departments; for example,
                    // 0 items shows the empty view and 3 items shows the list and the search bar.
                    if(displayedItems.size() > 0){
                        setViewState(2);
                    }else{
                        setViewState(0);
                    }
                    splitContracts();
                } else {
                    // Department response: the members go to a new screen and this screen's list
                    // stays as it was.
                    ArrayList<ContractsItem> list = new ArrayList<>();
                    list.addAll(childList);
                    LinkManForChoseForBelleActivity.start(AddressListForChooseForBelleActivity.this,list,getIntent().getIntExtra(WITH_HELPER,0));
                }
                // Reset so that the next response is treated as a top-level load unless another
                // department is tapped.
                departmentId = -1;
                break;
            case 400:
            case 600:
                ToastUtil.show(baseBean.getErrorMsg());
                // State 1 hides the list and shows the no-network view with its reload button.
                setViewState(1);
                break;
            case 2200:
            case 2201:
            case 2202:
            case 2203:
                // The list state is left unchanged here; the reload happens in onJwtRefresh.
                AppLauncher.sendAddressListJwtRefresh(AddressListForChooseForBelleActivity.this,baseBean.getResultCode());
                break;
            default:
                // Other codes only show the message; the view state stays as it was.
                ToastUtil.show(baseBean.getErrorMsg());
                break;
        }
    }
    /**
     * doInBackground sorts off the main thread and onPostExecute rebuilds the list on the main
     * thread.
     */
    private class ContractsLoadTask extends AsyncTask<List<ContractsItem>, Void, List<ContractsItem>> {

        @Override
        protected List<ContractsItem> doInBackground(List<ContractsItem>... contractsList) {
            return sortContracts(contractsList);
        }

        @Override
        protected void onPostExecute(List<ContractsItem> sortedRecentContracts) {
            showContracts(sortedRecentContracts);
        }

        /**
         * 排序联系人
         * @param contractsList
         * @return
         */
        protected List<ContractsItem> sortContracts(List<ContractsItem> ... contractsList){

            // Only the first argument is sorted; splitContracts always passes exactly one list.
            List<ContractsItem> personList = ContactPinyinIndexer.sortContacts(contractsList[0]);//根据拼音排序

            return personList;
        }

        /**
         * 显示排好序后的联系人列表
         * @param displayContracts
         */
        protected void showContracts(List<ContractsItem> displayContracts){
            super.onPostExecute(displayContracts);
            persons.clear();
            persons.addAll(displayContracts);

            // People first, then departments; splitContracts fills departments before it starts
            // the task, so that list is ready here.
            displayedItems.clear();
            displayedItems.addAll(persons);//先放入人员
            displayedItems.addAll(departments);//后放入部门

            //1.绑定adapter
            contractAdapter = new ContractSelectAdapter(AddressListForChooseForBelleActivity.this, displayedItems);
            mListView.setAdapter(contractAdapter);
            contractAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 拆分联系人列表：部门，人员
     */
    private void splitContracts() {

        List<ContractsItem> personList = new ArrayList<>();
        // Departments are replaced right away, while persons is refilled only when the task
        // finishes.
        departments.clear();

        // For example, items [department A, person B, type-3 item C] give departments [A] and
        // personList [B], and C is dropped.
        for(int i = 0;i<displayedItems.size();i++){
            if(displayedItems.get(i).getObj_type() == departmentType){
                departments.add(displayedItems.get(i));
            }else if(displayedItems.get(i).getObj_type() == personType){
                personList.add(displayedItems.get(i));
            }
        }

        // Each call starts a separate task.
        new ContractsLoadTask().execute(personList);//异步排序

    }

    /**
     * 页面加载状态
     * @param state
     */
    private void setViewState(int state){
        // State 2 shows data, 0 shows no data and 1 shows no network; any other value changes
        // nothing.
        if(state == 2){//有数据
            mSwipRefreshLayout.setVisibility(View.VISIBLE);
            mllNoData.setVisibility(View.GONE);
            mllNoNet.setVisibility(View.GONE);
            mllSearch.setVisibility(View.VISIBLE);

        }else if(state == 0){//无数据
            mSwipRefreshLayout.setVisibility(View.GONE);
            mllNoData.setVisibility(View.VISIBLE);
            mllNoNet.setVisibility(View.GONE);
            mllSearch.setVisibility(View.GONE);
        }else if(state == 1){//无网络
            mSwipRefreshLayout.setVisibility(View.GONE);
            mllNoData.setVisibility(View.GONE);
            mllNoNet.setVisibility(View.VISIBLE);
            mllSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    /**
     * 刷新联系人列表
     */
    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        // The adapter exists only once the sort has finished.
        if (contractAdapter != null) {
            // Redraws the rows so their checkboxes match the selection after it changes elsewhere.
            contractAdapter.notifyDataSetChanged();
        }
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }

    @Override
    public void onJwtRefresh() {
        // Called through JwtRefreshManager after a token-error code was handed to AppLauncher.
        loadContracts();
    }

    @Override
    protected void onDestroy() {
        // Cleared before the activity is torn down so that the manager no longer calls back into
        // this instance.
        JwtRefreshManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    protected void onRemove() {
        // Redraws the rows after a removal; nothing is redrawn before the first sort.
        if (contractAdapter != null) {
            contractAdapter.notifyDataSetChanged();
        }
    }
}
