/*
 * Pages through contact search results. Text changes restart at page 1, and reaching the bottom
 * requests the next page, which is appended under a footer row showing loading or end text.
 * Requests go through loadContracts, which sets loading and sends the text, pageIndex and a flag:
 * 0 when SelectionState had no current message, 1 otherwise. onSearchDataReceived clears loading
 * and updates hasMore, the list and the panels. Codes 2200 to 2203 go to AppLauncher, and the
 * JwtRefreshManager listener registered in onCreate and cleared in onDestroy calls onJwtRefresh to
 * resend the request.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.model.SearchContractsForBelleModel;
import com.lorvoza.app.presenter.SearchContractsForBellePresenter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContractSearchAdapter;
import unnamed.SearchDataContract;
import unnamed.JwtRefreshListener;
import unnamed.JwtRefreshManager;
import unnamed.AppLauncher;
import unnamed.ToastUtil;
import unnamed.SelectionState;
import unnamed.ScrollImageController;

/**
 * Acts as the presenter's SearchDataContract.View2 and as the JwtRefreshListener.
 */
public class IMSearchContractForBelleActivity extends TransmitBaseActivity<SearchContractsForBellePresenter, SearchContractsForBelleModel> implements SearchDataContract.View2, JwtRefreshListener {
    @BindView(R.id.et_search)
    EditText mEdittext;
    @BindView(R.id.cancel)
    TextView mCancel;
    @BindView(R.id.lv_contracts)
    ListView mListView;
    @BindView(R.id.ll_nodata)
    LinearLayout mNodata;
    @BindView(R.id.ll_nonet)
    LinearLayout mNoNet;
    @BindView(R.id.btn_clickload)
    Button mBtnRefresh;
    private ContractSearchAdapter contractAdapter;
    /**
     * Holds every loaded page in order. Positions past its end belong to the footer row.
     */
    private List<ContractsItem> contracts = new ArrayList<>();
    public IMMessage imMessage = SelectionState.getCurrentMessage();
    /**
     * Footer row under the list. Its text switches between the loading message and the
     * end-of-results message.
     */
    private TextView footerView;
    /**
     * Starts at 1 and is reset to 1 on every text change. hasMore is set by each page-1 answer (a
     * full page of 20) and cleared by a short page; loading holds footer-triggered loads while a
     * request is out.
     */
    private int pageIndex = 1;
    private boolean hasMore = false;
    private boolean loading = false;

    public static void start(Activity activity) {
        Intent it = new Intent();
        it.setClass(activity, IMSearchContractForBelleActivity.class);
        activity.startActivity(it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_im_search_contract;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before setupViews can send a request, and cleared again in onDestroy.
        JwtRefreshManager.getInstance().setListener(this);
        setupViews();
    }

    protected void setupViews() {
        // Inflated without a parent because addFooterView attaches it to the list.
        footerView = (TextView) LayoutInflater.from(this).inflate(R.layout.footer_text_layout, null, false);
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // New text restarts at page 1, so the answer replaces the list instead of being
                // appended. hasMore is set again when page 1 arrives.
                pageIndex = 1;
                loadContracts();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMSearchContractForBelleActivity.this.onBackPressed();
            }
        });
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry resends using the current pageIndex, not page 1.
                loadContracts();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
                // Flinging pauses ScrollImageController requests, and every other scroll state
                // resumes them.
                if (scrollState == SCROLL_STATE_FLING) {
                    ScrollImageController.getInstance().pauseRequests();
                } else {
                    ScrollImageController.getInstance().resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断是否滚到最底部
                if (hasMore && !loading && totalItemCount != 0 && totalItemCount == firstVisibleItem + visibleItemCount) {
                    // Runs when the last row, the footer, is visible. For example, 20 contacts
                    // plus the footer give totalItemCount 21; with firstVisibleItem 12 and 9
                    // visible rows, page 2 is requested. loading blocks repeats from further
                    // onScroll calls until the answer arrives.
                    pageIndex++;
                    showLoadingFooter();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position contracts.size(), so clicks on it are ignored.
                if (position < contracts.size()) {
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                    if (checkBox.isEnabled()) {
                        checkBox.setChecked(!checkBox.isChecked());
                        // Builds a contact item from the row's getAccid, getName_cn and
                        // getAvatar_path values. The new checked state adds it to or removes it
                        // from the selection.
                        ContractsItem item = SelectionState.createContact(contracts.get(position).getAccid(), contracts.get(position).getName_cn(), contracts.get(position).getAvatar_path(), SelectionState.MODE_CONTACT);
                        if (checkBox.isChecked()) {
                            selectedContractersAdapter.addContract(item);
                        } else {
                            selectedContractersAdapter.removeContract(item);
                        }
                    }
                }
            }
        });
        contractAdapter = new ContractSearchAdapter(this);
        mListView.setAdapter(contractAdapter);
        // The footer counts toward totalItemCount in onScroll, which is why the bottom test
        // matches when the footer shows.
        mListView.addFooterView(footerView);
        refreshGridView(true);
    }


    /**
     * 显示加载footer
     */
    private void showLoadingFooter() {
        // The footer shows the loading text before the request goes out.
        footerView.setText("加载中...");
        loadContracts();
    }

    /**
     * 加载通讯录
     */
    private void loadContracts() {
        // Set before sending so onScroll cannot start another page while this one is pending;
        // every answer code clears it.
        loading = true;
        if (imMessage == null) {
            // Flag 0 without a current message and 1 with one, as in the other search screen.
            mPresenter.getSearchContract(mEdittext.getText().toString(), pageIndex, 0);
        } else {
            mPresenter.getSearchContract(mEdittext.getText().toString(), pageIndex ,1);
        }
    }

    private void showState(int state) {
        if (state == 0) {
            mListView.setVisibility(View.GONE);
            mNoNet.setVisibility(View.GONE);
            mNodata.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            mListView.setVisibility(View.GONE);
            mNoNet.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
        } else if (state == 2) {
            mListView.setVisibility(View.VISIBLE);
            mNoNet.setVisibility(View.GONE);
            mNodata.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRemove() {
        contractAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        contractAdapter.notifyDataSetChanged();
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }

    @Override
    public void onSearchDataReceived(BaseBean response) {
        // Cleared for every result code, including errors and refresh codes, so scrolling can
        // request again.
        loading = false;
        switch (response.getResultCode()) {
            case 200:
                ContractsBean contractsItemList = (ContractsBean) response;
                // Page 1 sets hasMore, replaces the list and chooses between the no-data and
                // results panels.
                if (pageIndex == 1) {
                    // The page size is 20. For example, 13 page-1 results set hasMore false and
                    // show the end text at once.
                    hasMore = contractsItemList.getResult().size() >= 20;
                    if (!hasMore) {
                        footerView.setText("没有更多啦～");
                    }
                    contracts.clear();
                    contracts.addAll(contractsItemList.getResult());
                    if (contracts.size() == 0) {
                        showState(0);
                    } else {
                        showState(2);
                    }
                    contractAdapter.setItems(contracts);
                } else {
                    // A later page shorter than 20 ends paging. Results are appended, and the
                    // whole list is passed to setItems again.
                    if (contractsItemList.getResult().size() < 20) {
                        hasMore = false;
                        footerView.setText("没有更多啦～");
                    }
                    contracts.addAll(contractsItemList.getResult());
                    contractAdapter.setItems(contracts);
                }
                break;
            case 600:
                // Shows the no-network panel and leaves pageIndex as it is.
                showState(1);
                break;
            case 400:
                // Undoes the pageIndex++ from onScroll so the same page can be requested again;
                // page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showState(0);
                break;
            case 2200:
            case 2201:
            case 2202:
            case 2203:
                // pageIndex is left unchanged here, so onJwtRefresh resends the same page.
                AppLauncher.sendAddressListJwtRefresh(this, response.getResultCode());
                break;
            default:
                // Unlisted codes also step pageIndex back and show the server's error message.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtil.show(response.getErrorMsg());
                break;
        }
    }

    /**
     * 请求jwt返回
     */
    @Override
    public void onJwtRefresh() {
        // Resends with the current text, pageIndex and flag.
        loadContracts();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before destruction, matching the registration in onCreate.
        JwtRefreshManager.getInstance().setListener(null);
        super.onDestroy();
    }
}
