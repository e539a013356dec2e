/*
 * A paged contact search: each text change restarts at page 1, scrolling until the footer row is
 * in view asks for the next page, and onSearchDataReceived either replaces the rows (page 1) or
 * appends them (later pages). The fields page, hasMore and loading are shared by the scroll
 * listener, loadNextPage, search and the result handler, and keep these requests in step. Result
 * codes 2200–2203 are handed to AppLauncher. onJwtRefresh, reached through the listener registered
 * with JwtRefreshManager while the fragment is resumed, repeats the last request. Rows open
 * LinkManActivity, and the cancel button finishes the host activity.
 */
package com.lorvoza.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.LinkManActivity;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.SearchContractBean;
import com.lorvoza.app.entity.SearchContractItem;
import com.lorvoza.app.model.SearchContractsForBelleModel;
import com.lorvoza.app.presenter.SearchContractsForBellePresenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLauncher;
import unnamed.JwtRefreshListener;
import unnamed.JwtRefreshManager;
import unnamed.ScrollImageController;
import unnamed.SearchContractsAdapter;
import unnamed.SearchDataContract;
import unnamed.ToastUtil;

/**
 * 搜索人脉界面
 */

public class SearchContractFragmentForBelle extends BaseFragment<SearchContractsForBellePresenter,SearchContractsForBelleModel> implements SearchDataContract.View2 ,JwtRefreshListener {

    private EditText searchEdit;
    private TextView cancelView;
    private LinearLayout noNetLayout;
    private LinearLayout noDataLayout;
    private Button reloadButton;
    private ListView contractList;

    private List<SearchContractItem> contracts = new ArrayList<>();
    private SearchContractsAdapter adapter;
    private TextView footerView;

    /**
     * This 1-based page is sent with every request. It is raised before a next-page request and
     * lowered again when that request fails with 400 or an unlisted code, so the next scroll asks
     * for the same page.
     */
    private int page = 1;
    /**
     * hasMore is set by each page-1 answer (a full page of 20), loading while a request is out, so
     * the footer coming into view asks for the next page once and only after a full first page.
     */
    private boolean hasMore = false;
    /**
     * Set true by search and false at the top of onSearchDataReceived, whatever the result code.
     */
    private boolean loading = false;

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the shared refresh manager so that onJwtRefresh can re-run
        // the search; again on each return, as a card opened from here registers itself.
        JwtRefreshManager.getInstance().setListener(this);
    }

    @Override
    public void onDestroy() {
        // Clears the manager's listener so it no longer holds this fragment after it is destroyed.
        JwtRefreshManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_contract;
    }

    @Override
    protected void initViews() {

        // Inflated without a parent and kept so its text can switch between the loading and the
        // end-of-results messages.
        footerView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.footer_text_layout,null);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Resetting hasMore before the new page-1 answer stops a footer scroll from
                // requesting page 2 while the new query is still unanswered.
                page = 1;
                hasMore = false;
                search();
            }
        });

        cancelView = (TextView) rootView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
        noNetLayout = (LinearLayout) rootView.findViewById(R.id.ll_nonet);
        reloadButton = (Button) rootView.findViewById(R.id.btn_clickload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the request with the current text and current page, so after a network
                // failure it retries the same page.
                search();
            }
        });

        contractList = (ListView) rootView.findViewById(R.id.lv_contracts);
        contractList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                // Image requests are paused only while the list flings and resumed on any other
                // state.
                if (scrollState == SCROLL_STATE_FLING) {
                    ScrollImageController.getInstance().pauseRequests();
                }else {
                    ScrollImageController.getInstance().resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // totalItemCount includes the footer row, so this holds whenever the footer is
                // visible. For example, 20 rows plus the footer give 21, and with first 12 and 9
                // visible the sum is 21. onScroll fires repeatedly, so loadNextPage's guard keeps
                // this to one request.
                if (totalItemCount !=0 && totalItemCount==(firstVisibleItem + visibleItemCount)) {

                    loadNextPage();
                }

            }
        });

        adapter = new SearchContractsAdapter(getActivity(),contracts);
        contractList.setAdapter(adapter);
        contractList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The footer sits at position contracts.size(), so a tap on it is ignored here.
                if (position >= contracts.size()) {
                    return;
                }
                //查看人脉详情
                Intent intent = new Intent(getActivity(),LinkManActivity.class);
                intent.putExtra("user_id",contracts.get(position).getUser_id());
                startActivity(intent);
            }
        });

        contractList.addFooterView(footerView);
    }

    private void loadNextPage() {
        // Runs only after a full first page and while no request is out; page is raised before
        // search so the request carries the new number.
        if (hasMore && !loading) {
            page++;
            search();
            footerView.setText("加载中...");
        }
    }

    private void search() {
        loading = true;
        presenter.getSearchContract(searchEdit.getText().toString(),page);
    }

    @Override
    protected void initData() {

        presenter.setVM(this,model);

    }

    @Override
    public void onSearchDataReceived(BaseBean mBaseBean) {
        loading = false;
        switch (mBaseBean.getResultCode()){

            case 200 : {
                SearchContractBean searchBean = (SearchContractBean) mBaseBean;
                // A page-1 answer replaces all rows and scrolls back to the top, because it
                // belongs to a new query.
                if (page == 1) {
                    contractList.smoothScrollToPosition(0);
                    contracts.clear();
                    contracts.addAll(searchBean.getResult());
                    // Example: 20 results leave paging on, while 7 results turn it off and show
                    // the no-more footer at once.
                    hasMore = searchBean.getResult().size() >= 20;
                    if (!hasMore) {
                        footerView.setText("没有更多了～");
                    }
                    if (contracts.size() == 0) {
                        showState(0);
                    } else {
                        showState(2);
                    }
                } else {
                    contracts.addAll(searchBean.getResult());
                    // A later page with fewer than 20 results ends paging; exactly 20 keeps it on,
                    // and the following page may then come back empty.
                    if (searchBean.getResult().size() < 20 ) {
                        hasMore = false;
                        footerView.setText("没有更多了～");
                    }
                }
                adapter.notifyDataSetChanged();
            } break;

            case 400 : {
                // Undoes the increment from loadNextPage so that page matches the last page that
                // actually loaded.
                if (page > 1) {
                    page--;
                }
                showState(0);
            } break;

            case 600 : {
                showState(1);
            } break;

            // Four codes fall through to one handler; page is left unchanged, so the repeat from
            // onJwtRefresh asks for the same page.
            case 2200 : ;
            case 2201 : ;
            case 2202 : ;
            case 2203 : {
                AppLauncher.sendAddressListJwtRefresh(getContext(),mBaseBean.getResultCode());
            } break;

            default : {
                if (page > 1) {
                    page--;
                }
                // Unlisted codes also roll back the page and show the server's error message
                // without changing the panels.
                ToastUtil.show(mBaseBean.getErrorMsg());
            }break;

        }
    }

    /**
     * 显示状态0：无结果，1：无网络，2：列表
     * @param state
     */
    private void showState(int state) {

        // A state outside 0–2 changes no visibility.
        if (state == 0) {
            contractList.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }else if (state == 1) {
            contractList.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }else if (state == 2) {
            contractList.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onJwtRefresh() {

        // Neither page nor hasMore is reset, so this repeats exactly the request that was answered
        // with 2200–2203.
        search();
    }
}
