/*
 * A contact search screen: every edit to the search box, the send/Enter key and the reload button
 * pass the box's full text to the presenter, and each answer comes back through
 * onGetSearchContract. That method refills the contracts list the adapter was built with and uses
 * showState to show exactly one of three panels: the list, the no-data layout or the no-network
 * layout. Scrolling the list hides the keyboard, tapping a row opens LinkManActivity for that
 * row's user, and cancel finishes the host activity. The listeners only call the presenter, so
 * they rely on initData having given it this view and the model.
 */
package com.lorvoza.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.lorvoza.app.model.SearchContractsModel;
import com.lorvoza.app.presenter.SearchContractsPresenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.SearchContractContract;
import unnamed.SearchContractsAdapter;

/**
 * 搜索人脉界面
 */

public class SearchContractFragment extends BaseFragment<SearchContractsPresenter,SearchContractsModel> implements SearchContractContract.View2 {

    private EditText searchEdit;
    private TextView cancelView;
    private LinearLayout noNetLayout;
    private LinearLayout noDataLayout;
    private Button reloadButton;
    private ListView contractList;

    /**
     * Filled in place with clear/addAll and never reassigned, so it stays the same object that
     * initViews hands to the adapter.
     */
    private List<SearchContractItem> contracts = new ArrayList<>();
    private SearchContractsAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_contract;
    }

    @Override
    protected void initViews() {

        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every edit, deletions included, and sends the whole text each time:
                // typing "abc" sends "a", then "ab", then "abc", and clearing the box sends an
                // empty query.
                presenter.postGetSearchContract(searchEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, hence the check; returning true
                // consumes the action, while false lets the keyboard's default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //搜索
                    presenter.postGetSearchContract(searchEdit.getText().toString());
                    return true;
                }
                return false;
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
                // Retries with whatever the box holds now, which after a failed query is usually
                // the same text.
                presenter.postGetSearchContract(searchEdit.getText().toString());
            }
        });

        contractList = (ListView) rootView.findViewById(R.id.lv_contracts);
        contractList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Fires on every scroll-state change, including the return to idle, so any
                // touch-scroll of the results dismisses the keyboard.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        adapter = new SearchContractsAdapter(getActivity(),contracts);
        contractList.setAdapter(adapter);
        contractList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //查看人脉详情
                Intent intent = new Intent(getActivity(),LinkManActivity.class);
                // The list has no header or footer, so the clicked position indexes contracts
                // directly.
                intent.putExtra("user_id",contracts.get(position).getUser_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

        presenter.setVM(this,model);

    }

    @Override
    public void onGetSearchContract(BaseBean baseBean) {

        // Any code other than 200, 400 or 600 leaves the panels and the list exactly as they were.
        switch (baseBean.getResultCode()){

            case 200 : {
                // The cast assumes that a 200 answer is always a SearchContractBean.
                SearchContractBean searchBean = (SearchContractBean) baseBean;
                contracts.clear();
                contracts.addAll(searchBean.getResult());
                // A successful search with zero results shows the no-data panel, the same as a
                // 400.
                if (contracts.size() == 0) {
                    showState(0);
                } else {
                    showState(2);
                }
                // Notified even when the list panel is hidden, so the rows match contracts as soon
                // as the list is shown again.
                adapter.notifyDataSetChanged();
            } break;

            case 400 : {
                showState(0);
            } break;

            case 600 : {
                showState(1);
            } break;


            default : break;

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
}
