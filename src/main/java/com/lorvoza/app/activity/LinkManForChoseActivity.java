/*
 * Lists the contacts and groups handed in by start, so the user can tick people to receive a
 * forwarded message. The list travels through the DataHolder singleton. onCreate splits it into
 * people and groups and empties selectedList, then sorts the people on a background task. After
 * that, selectedList is refilled with the sorted people followed by the groups and wrapped in a
 * fresh adapter. Ticked people go to the inherited selectedContractersAdapter, while tapping a
 * group opens another instance of this screen on that group's children.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.DataHolder;
import com.lorvoza.app.widget.LetterView;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactPinyinIndexer;
import unnamed.ContractSelectAdapter;
import unnamed.SelectionState;

public class LinkManForChoseActivity extends TransmitBaseActivity {
    /**
     * Key under which start stores the list and onCreate reads it back.
     */
    private static String dataKey = "data";

    /**
     * obj_type codes: 1 marks a group and 2 a person; splitContracts drops items with any other
     * code.
     */
    private final int groupType = 1;
    private final int personType = 2;

    @BindView(R.id.letterview)
    LetterView mLetterView;
    @BindView(R.id.lv_man)
    ListView mListView;
    @BindView(R.id.tv_char)
    TextView mTvChar;
    @BindView(R.id.ll_nodata)
    LinearLayout mllNodata;
    @BindView(R.id.ll_search)
    LinearLayout mllSearch;
    @BindView(R.id.titlebar)
    TitleBarView mTitleBarView;

    private ContractSelectAdapter contactAdapter;

    /**
     * Holds the incoming items until splitContracts clears it, and then, once sorting is done, the
     * sorted people followed by the groups. Item clicks index into it, so its order must match the
     * adapter's.
     */
    private List<ContractsItem> selectedList = new ArrayList<>();
    private List<ContractsItem> personList = new ArrayList<>();
    private List<ContractsItem> groupList = new ArrayList<>();
    private IMMessage forwardMessage;


    public static void start(Activity activity, ArrayList<ContractsItem> selectedList) {
        Intent intent = new Intent();
        intent.setClass(activity, LinkManForChoseActivity.class);
        DataHolder.getInstance().save(dataKey, selectedList);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_man_for_chose;
    }

    /**
     * Captured at construction, before onCreate, so it holds whatever message SelectionState had
     * when the screen was created.
     */
    public LinkManForChoseActivity() {
        forwardMessage = SelectionState.getCurrentMessage();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the list that start placed; a null result leaves selectedList empty and the
        // screen shows its no-data view.
        ArrayList<ContractsItem> list = (ArrayList<ContractsItem>) DataHolder.getInstance().retrieve(dataKey);
        if (list != null) {
            selectedList.addAll(list);
        }
        setupListeners();
        mTitleBarView.setTitleBarText(getString(R.string.chose_contracter));
        // Checked before splitContracts, which empties selectedList until the sort finishes.
        if (selectedList == null || selectedList.size() == 0) {
            updateEmptyView(1);
        } else {
            updateEmptyView(0);
        }

        splitContracts();

        mTitleBarView.setBackIcon(R.drawable.back);
        mTitleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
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
    }

    @Override
    protected void onRemove() {
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setPresenter() {

    }

    protected void setupListeners() {
        mLetterView.setTextView(mTvChar);
        mLetterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used, and a position of -1
                // leaves the list where it is.
                if (contactAdapter == null || TextUtils.isEmpty(s)) return;
                int position = contactAdapter.getPositionForLetter(s.charAt(0));
                if (position != -1 && mListView != null) {
                    mListView.setSelection(position);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the sort is still running selectedList is empty, so this guard ignores
                // taps until the adapter is in place.
                if (selectedList == null || selectedList.size() <= position) return;
                if (selectedList.get(position).getObj_type() == groupType) {
                    start(LinkManForChoseActivity.this, selectedList.get(position).getChild());
                } else if (selectedList.get(position).getObj_type() == personType) {
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                    // A disabled checkbox is left alone. Otherwise the tick is flipped first, and
                    // its new state decides whether the contact entry is added to or removed from
                    // the inherited adapter.
                    if (checkBox.isEnabled()) {
                        checkBox.setChecked(!checkBox.isChecked());
                        ContractsItem contact = SelectionState.createContact(selectedList.get(position).getAccid(), selectedList.get(position).getName_cn(), selectedList.get(position).getAvatar_path(), SelectionState.MODE_CONTACT);
                        if (checkBox.isChecked()) {
                            selectedContractersAdapter.addContract(contact);
                        } else {
                            selectedContractersAdapter.removeContract(contact);
                        }
                    }
                }
            }
        });
        mllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMSearchContractActivity.start(LinkManForChoseActivity.this);
            }
        });
        refreshGridView(true);
    }

    /**
     * Type 1 hides the list, the search bar, the letter index and the letter overlay behind the
     * no-data view. Type 0 shows the list and the search bar again but leaves both letter views as
     * they are.
     */
    private void updateEmptyView(int type) {
        if (1 == type) {
            mllNodata.setVisibility(View.VISIBLE);
            mllSearch.setVisibility(View.GONE);
            mLetterView.setVisibility(View.GONE);
            mTvChar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else if (0 == type) {
            mllNodata.setVisibility(View.GONE);
            mllSearch.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private void splitContracts() {
        groupList.clear();
        personList.clear();
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).getObj_type() == groupType) {
                groupList.add(selectedList.get(i));
            } else if (selectedList.get(i).getObj_type() == personType) {
                personList.add(selectedList.get(i));
            }
        }
        selectedList.clear();

        // With no people there is nothing to index, so the letter bar is hidden.
        if (personList.size() == 0) {
            mLetterView.setVisibility(View.GONE);
        }
        // The list is wrapped in an array to fill the task's varargs. Sorting runs off the main
        // thread, and the result reaches applyContracts back on it.
        new ContractsLoadTask().execute(new List[]{personList});
    }

    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        // The adapter exists only once the sort has finished.
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    class ContractsLoadTask extends AsyncTask<Object, Integer, List<ContractsItem>> {

        private ContractsLoadTask() {
        }

        @Override
        protected List<ContractsItem> doInBackground(Object[] params) {
            return (sortList((List<ContractsItem>[]) params));
        }

        @Override
        protected void onPostExecute(List<ContractsItem> result) {
            applyContracts(result);
        }

        protected List<ContractsItem> sortList(List<ContractsItem>... params) {
            return ContactPinyinIndexer.sortContacts(params[0]);
        }

        /**
         * Runs on the UI thread from onPostExecute. The sorted people come first and the groups
         * after them in their original order, and a new adapter replaces any earlier one.
         */
        protected void applyContracts(List<ContractsItem> result) {
            super.onPostExecute(result);
            selectedList.addAll(result);
            selectedList.addAll(groupList);
            contactAdapter = new ContractSelectAdapter(LinkManForChoseActivity.this, selectedList);
            mListView.setAdapter(contactAdapter);
            contactAdapter.notifyDataSetChanged();
        }
    }
}
