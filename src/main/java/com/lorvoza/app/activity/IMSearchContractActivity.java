/*
 * Searches contacts as the user types and lets the user tick results into a selection held by the
 * base activity's selectedContractersAdapter. Every text change, IME send or Enter, and
 * refresh-button tap sends the whole query text to mPresenter. The flag argument is 0 when
 * SelectionState had no current message and 1 otherwise. Answers come back through
 * onSearchDataReceived, which refills the contracts list and picks one of three panels through
 * showState. Ticking a row adds or removes a contact item, and onSelectedDataChanged redraws both
 * adapters and the grid.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.lorvoza.app.model.IMSearchContractsModel;
import com.lorvoza.app.presenter.IMSearchContractsPresenter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContractSearchAdapter;
import unnamed.SearchContract;
import unnamed.SelectionState;

/**
 * Receives search answers as SearchContract.SearchView. mPresenter, mModel,
 * selectedContractersAdapter and refreshGridView are not declared here, so they come from
 * TransmitBaseActivity.
 */
public class IMSearchContractActivity extends TransmitBaseActivity<IMSearchContractsPresenter, IMSearchContractsModel> implements SearchContract.SearchView {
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
     * Backing list for the adapter, so ListView positions index straight into it on item clicks.
     * Each 200 answer clears and refills it.
     */
    private List<ContractsItem> contracts = new ArrayList<>();
    /**
     * Read once when the activity instance is created. Null selects search flag 0 and non-null
     * selects flag 1 for every request.
     */
    public IMMessage imMessage = SelectionState.getCurrentMessage();

    /**
     * Launches with a bare Intent; the screen reads no extras.
     */
    public static void start(Activity activity) {
        Intent it = new Intent();
        it.setClass(activity, IMSearchContractActivity.class);
        activity.startActivity(it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_im_search_contract;
    }

    /**
     * Does nothing here; setPresenter is where this view and mModel are handed to mPresenter.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews uses the bound view fields and mPresenter, so it runs after super.onCreate.
        setupViews();
    }

    protected void setupViews() {
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends a request with the full current text, not only the changed
                // range.
                if (imMessage == null) {
                    mPresenter.postGetSearchContract(mEdittext.getText().toString(),0);
                } else {
                    mPresenter.postGetSearchContract(mEdittext.getText().toString(),1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME send action or an Enter key event. event is null for plain IME
                // actions, hence the null check. Returning true consumes the action, and anything
                // else is passed on.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (imMessage == null) {
                        mPresenter.postGetSearchContract(mEdittext.getText().toString(),0);
                    } else {
                        mPresenter.postGetSearchContract(mEdittext.getText().toString(),1);
                    }
                    return true;
                }

                return false;
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMSearchContractActivity.this.onBackPressed();
            }
        });
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button repeats the current query under the same flag rule.
                if (imMessage == null) {
                    mPresenter.postGetSearchContract(mEdittext.getText().toString(),0);
                } else {
                    mPresenter.postGetSearchContract(mEdittext.getText().toString(),1);
                }

            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll-state change hides the soft keyboard, so results are not covered
                // while browsing.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row click toggles the check box itself. A disabled box leaves both the row
                // and the selection untouched.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                if (checkBox.isEnabled()) {
                    checkBox.setChecked(!checkBox.isChecked());
                    // Builds a new contact item from the row's getAccid, getName_cn and
                    // getAvatar_path values in MODE_CONTACT. The new checked state decides whether
                    // it is added to or removed from the selection.
                    ContractsItem item = SelectionState.createContact(contracts.get(position).getAccid(), contracts.get(position).getName_cn(), contracts.get(position).getAvatar_path(), SelectionState.MODE_CONTACT);
                    if (checkBox.isChecked()) {
                        selectedContractersAdapter.addContract(item);
                    } else {
                        selectedContractersAdapter.removeContract(item);
                    }
                }
            }
        });
        // The adapter starts empty, and setItems fills it when the first 200 answer arrives.
        contractAdapter = new ContractSearchAdapter(this);
        mListView.setAdapter(contractAdapter);
        refreshGridView(true);
    }

    @Override
    public void onSearchDataReceived(BaseBean response) {
        // Code 200 carries results, 600 shows the no-network panel and 400 the no-data panel. Any
        // other code leaves the screen as it was.
        switch (response.getResultCode()) {
            case 200:
                // The cast relies on a 200 answer being a ContractsBean.
                ContractsBean contractsItemList = (ContractsBean) response;
                contracts.clear();
                contracts.addAll(contractsItemList.getResult());
                // An empty result list shows the no-data panel in place of an empty list.
                if (contracts.size() == 0) {
                    showState(0);
                } else {
                    showState(2);
                }
                contractAdapter.setItems(contracts);
                break;
            case 600:
                showState(1);
                break;
            case 400:
                showState(0);
                break;
            default:
                break;
        }
    }

    /**
     * 0 shows only the no-data panel, 1 only the no-network panel and 2 only the list. Any other
     * value changes nothing.
     */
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
        // Redraws the result rows when the base activity reports a removal.
        contractAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setPresenter() {
        mPresenter.setVM(this, mModel);
    }

    /**
     * After the base class handles the change, this redraws the result rows, the selected list and
     * the grid.
     */
    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        contractAdapter.notifyDataSetChanged();
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }
}
