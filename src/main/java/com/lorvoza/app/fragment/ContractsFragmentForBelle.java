/*
 * Shows one level of a contacts tree. The parent item comes from DataHolder, and its children are
 * split into groups and link men; when it has no children, a list is fetched through the presenter
 * and split the same way. Link men are sorted on an AsyncTask by ContactPinyinIndexer and listed
 * before the groups. Tapping a group stores it under the same DataHolder key and opens
 * ContractsActivity, and tapping a link man opens LinkManActivity. A confirmed removal comes back
 * as a local broadcast that this fragment's own receiver applies to the list.
 */
package com.lorvoza.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.ContractsActivity;
import com.lorvoza.app.activity.LinkManActivity;
import com.lorvoza.app.activity.SearchContractActivity;
import com.lorvoza.app.entity.AddContractBean;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsForBelleBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.DataHolder;
import com.lorvoza.app.model.MainContactsForBelleModel;
import com.lorvoza.app.presenter.MainContactsForBellePresenter;
import com.lorvoza.app.widget.LetterView;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLauncher;
import unnamed.AppPrefs;
import unnamed.ContactPinyinIndexer;
import unnamed.ContractConfigContract;
import unnamed.ContractIndexAdapter;
import unnamed.DialogUtils;
import unnamed.JwtRefreshListener;
import unnamed.JwtRefreshManager;
import unnamed.ToastUtil;

public class ContractsFragmentForBelle extends BaseFragment<MainContactsForBellePresenter, MainContactsForBelleModel> implements ContractConfigContract.ContractConfigView, JwtRefreshListener {

  /**
   * Rows backing the adapter, in display order once a sort has finished: sorted link men, then
   * groups. classifyContracts empties it while the sort runs, so clicks index into this live list.
   */
  private List<ContractsItem> items = new ArrayList<>();
  /**
   * Values of getObj_type(): 1 marks a group that opens another level and 2 a single link man.
   * classifyContracts drops items with any other value.
   */
  private final int groupType = 1;
  private final int linkManType = 2;
  private List<ContractsItem> linkManItems = new ArrayList<>();
  private List<ContractsItem> groupItems = new ArrayList<>();
  /**
   * Item whose children this screen lists, read from DataHolder key contracts_data_main in
   * onViewCreated. Its department id is what both fetch calls pass.
   */
  private ContractsItem parentItem;
  private ContractIndexAdapter adapter;

  @BindView(R.id.letterview) LetterView mLetterView;
  @BindView(R.id.tv_char) TextView mTvChar;
  @BindView(R.id.lv_man) ListView mListView;
  @BindView(R.id.ll_search) LinearLayout mllSearch;
  @BindView(R.id.ll_nodata) LinearLayout mllNodata;
  /**
   * Row index taken on the long press, read back when the removal reply arrives to build the
   * broadcast.
   */
  private int removePosition;
  private RemovePositionReceiver removeReceiver;

  /**
   * Listener registered with JwtRefreshManager in onViewCreated. It only refetches when nothing
   * has loaded yet, so a filled list is not reloaded.
   */
  @Override public void onJwtRefresh() {
    if (items == null || items.size() == 0) {
      loadContracts(parentItem.getDepartment_id(), true);
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_contracts;
  }

  @Override protected void initViews() {

    mLetterView.setTextView(mTvChar);

    mLetterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
      @Override public void onTouchingLetterChanged(String s) {
        if (adapter == null) {
          return;
        }

        if (TextUtils.isEmpty(s)) {
          return;
        }
        // 该字母首次出现的位置
        int position = adapter.getPositionForLetter(s.charAt(0));
        // -1 means no row starts with that letter, so the list stays where it is; for example,
        // touching Z with no Z names does nothing.
        if (position != -1) {
          if (mListView != null) {
            mListView.setSelection(position);
          }
        }
      }
    });

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (items.get(position).getObj_type() == linkManType) {
          Intent intent = new Intent(getActivity(), LinkManActivity.class);
          intent.putExtra("user_id", items.get(position).getUser_id());
          // The row index is passed along under the same name that RemovePositionReceiver reads
          // from its broadcasts.
          intent.putExtra("remove_position", position);
          startActivity(intent);
        } else if (items.get(position).getObj_type() == groupType) {
          Intent intent = new Intent(getActivity(), ContractsActivity.class);
          intent.putExtra("contracts_data", items.get(position).getGroup());
          // Saved under the key onViewCreated reads as its parent item, so a screen built on this
          // fragment shows this group's children next.
          DataHolder.getInstance().save("contracts_data_main", items.get(position));
          getActivity().startActivity(intent);
        }
      }
    });

    // 仅当 op_type 二进制最低位为 1 时才可移除该联系人
    mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (items.get(position).getObj_type() == linkManType) {
          // Example: op_type 5 gives "101", whose last char is '1', so the remove dialog shows.
          // op_type 6 gives "110", and the long press does nothing but still consumes the event.
          String bin = Integer.toBinaryString(items.get(position).getOp_type());
          if (bin.charAt(bin.length() - 1) == '1') {
            CustomAlertDialog alertDialog = new CustomAlertDialog(getContext());
            alertDialog.addItem("移除收藏联系人", new CustomAlertDialog.onSeparateItemClickListener() {
              @Override
              public void onClick() {
                DialogUtils.showDefaultLoadingDialog(getActivity());
                // The reply arrives in onOuterContractRemoved, which reads removePosition to name
                // the row.
                presenter.removeOuterContract(items.get(position).getUser_id());
                removePosition = position;
              }
            });
            alertDialog.show();
          }

        }
        // Always true, so a long press never also fires the item click.
        return true;
      }
    });

    mllSearch.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        getActivity().startActivity(new Intent(getActivity(), SearchContractActivity.class));
      }
    });
  }

  /**
   * Finishes the host activity, whereas the title bar's own back button set in onViewCreated calls
   * onBackPressed.
   */
  @Override public void backListener(View v) {
    super.backListener(v);
    getActivity().finish();
  }

  @Override protected void initData() {
    // Gives the presenter this view and the model; loadContracts and the remove request both go
    // through the presenter.
    presenter.setVM(this, model);

  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    JwtRefreshManager.getInstance().setListener(this);
    // Drops a receiver left from an earlier view of this fragment, so a recreated view does not
    // handle one broadcast twice.
    if (removeReceiver != null) {
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(removeReceiver);
    }
    removeReceiver = new RemovePositionReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("remove_position");
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(removeReceiver, intentFilter);


    // Expects an item to have been saved under this key before the fragment opens; the group click
    // handler saves one.
    parentItem = (ContractsItem) DataHolder.getInstance().retrieve("contracts_data_main");
    // A copy, so the sort below does not empty the parent list's own child list; none means fetch.
    items = parentItem.getChild() == null ? new ArrayList<ContractsItem>() : new ArrayList<>(parentItem.getChild());
    // The fetched list arrives in onContractsReceived, which reclassifies it.
    if (items.size() == 0) {
      loadContracts(parentItem.getDepartment_id(), true);
    }
    // A missing or empty title argument falls back to the default contract title.
    String contractsData = getArguments().getString("contracts_data");
    if (TextUtils.isEmpty(contractsData)) {
      titleBar.setTitleBarText(getString(R.string.contract));
    } else {
      titleBar.setTitleBarTextByLength(contractsData);
    }
    // Runs even when a fetch was just started: the copied children, or an empty list, are
    // classified now, and the fetched data is reclassified on arrival.
    classifyContracts();
    titleBar.setBackIcon(R.drawable.back);
    titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
      @Override public void backListener(View v) {
        getActivity().onBackPressed();
      }

      @Override public void menuListener(View v) {

      }

      @Override public void menu2Listener(View v) {

      }
    });
  }

  private void loadContracts(int departId, boolean autoLoadVersion) {
    // The user id pref defaults to -1 and is turned into text and then parsed, so it must read as
    // a whole number, or parseInt throws NumberFormatException.
    presenter.getContracts(departId, Integer.parseInt(String.valueOf(AppPrefs.getPref("user_id", -1))),autoLoadVersion);
  }

  // 1: 无数据；0: 有数据
  private void updateEmptyView(int operationType) {
    // Any value other than 0 or 1 changes nothing. The 0 branch leaves the letter view and mTvChar
    // alone; classifyContracts sets the letter view right after.
    if (1 == operationType) {
      mllNodata.setVisibility(View.VISIBLE);
      mllSearch.setVisibility(View.GONE);
      mLetterView.setVisibility(View.GONE);
      mTvChar.setVisibility(View.GONE);
      mListView.setVisibility(View.GONE);
    } else if (operationType == 0) {
      mllNodata.setVisibility(View.GONE);
      mllSearch.setVisibility(View.VISIBLE);
      mListView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Example: items [group A, man B, man C] gives groupItems [A] and linkManItems [B, C]. items
   * then stays empty until onSortFinished refills it with the sorted men followed by A.
   */
  private void classifyContracts() {
    groupItems.clear();
    linkManItems.clear();
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getObj_type() == groupType) {
        groupItems.add(items.get(i));
      } else if (items.get(i).getObj_type() == linkManType) {
        linkManItems.add(items.get(i));
      }
    }
    items.clear();
    if (linkManItems.size() == 0) {
      mLetterView.setVisibility(View.GONE);
    } else {
      mLetterView.setVisibility(View.VISIBLE);
    }

    // linkManItems itself is handed to the task, which sorts it off the main thread.
    new ContractsSortTask().execute(linkManItems);
  }

  @Override public void onContractsReceived(BaseBean bean) {
    // 200 replaces the list, and 2200 to 2203 are passed to AppLauncher for a token refresh. 400,
    // 600 and any other code show the server message.
    switch (bean.getResultCode()) {
      case 200:
        List<ContractsItem> data = ((ContractsForBelleBean) bean).getResult().getData();
        items.clear();
        items.addAll(data);
        // An empty result shows the no-data panel and hides the list, search bar and index.
        if (items.size() > 0) {
          updateEmptyView(0);
        } else {
          updateEmptyView(1);
        }
        classifyContracts();
        break;
      case 400:
      case 600:
        ToastUtil.show(bean.getErrorMsg());
        break;

      case 2200:
      case 2201:
      case 2202:
      case 2203:
        AppLauncher.sendAddressListJwtRefresh(getContext(), bean.getResultCode());
        break;
      default:
        ToastUtil.show(bean.getErrorMsg());
        break;
    }
  }

  @Override public void onAppTokenReceived(BaseBean bean) {

  }

  @Override public void onContractsVersionReceived(BaseBean bean) {

  }

  @Override public void onOuterContractRemoved(BaseBean bean) {
    DialogUtils.dismissLoadingDialog();
    // The loading dialog opened on the long press is closed first, whatever the code; only 200
    // does anything more.
    switch (bean.getResultCode()) {
      case 200:
        AddContractBean addContractBean = ((AddContractBean) bean);
        if (addContractBean != null && addContractBean.getResult() != null && !TextUtils.isEmpty(addContractBean.getResult().getMessage()))
          ToastUtil.show(addContractBean.getResult().getMessage());
        // getData() == 1 is the only case that broadcasts removePosition; this list's own receiver
        // drops the row.
        if (addContractBean != null && addContractBean.getResult() != null && addContractBean.getResult()
            .getData() == 1) {
          Intent intentRemove = new Intent();
          intentRemove.setAction("remove_position");
          intentRemove.putExtra("remove_position", removePosition);
          // Read at reply time from the current items, so it names whatever row now sits at
          // removePosition.
          intentRemove.putExtra("user_id", items.get(removePosition).getUser_id());
          LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentRemove);
        }
        return;
      default:
        return;
    }
  }

  @Override public void onConfigReceived(BaseBean bean) {

  }

  /**
   * Sorts link men on a background thread and rebuilds the adapter on the main thread, as
   * AsyncTask splits the two steps.
   */
  class ContractsSortTask extends AsyncTask<List<ContractsItem>, Void, List<ContractsItem>> {

    @Override protected List<ContractsItem> doInBackground(List<ContractsItem>... lists) {
      return sortLinkMen(lists);
    }

    @Override protected void onPostExecute(List<ContractsItem> contractsItems) {
      onSortFinished(contractsItems);
    }

    /**
     * @param params 待排序的联系人列表，只取第一个
     * @return 已排序的联系人列表
     */
    protected List<ContractsItem> sortLinkMen(List<ContractsItem>... params) {
      return ContactPinyinIndexer.sortContacts(params[0]);
    }

    protected void onSortFinished(List<ContractsItem> result) {
      super.onPostExecute(result);
      // Order of the result: sorted link men first, then groups. Replaces the list, as the sort
      // started before a fetched list may end after it.
      items.clear();
      items.addAll(result);
      items.addAll(groupItems);
      adapter = new ContractIndexAdapter(getActivity(), items);
      if (mListView != null) {
        mListView.setAdapter(adapter);
      }
    }
  }

  /**
   * Removes the row at the broadcast position. A missing extra means 0; positions at or past the
   * end, and rows of another user (another level's list), are ignored.
   */
  class RemovePositionReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      // Example: position 3 with user_id 42 removes row 3 only if there are at least 4 rows and
      // row 3's user id is 42.
      if (intent.getAction().equals("remove_position")) {
        int position = intent.getIntExtra("remove_position", 0);
        if (items.size() > position && items.get(position).getUser_id() == intent.getIntExtra("user_id", -1)) {
          items.remove(position);
          adapter.notifyDataSetChanged();
        }
      }
    }
  }

  @Override public void onDestroy() {
    // Undoes the registrations made in onViewCreated, so neither the broadcast receiver nor
    // JwtRefreshManager keeps calling a destroyed fragment.
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(removeReceiver);
    JwtRefreshManager.getInstance().setListener(null);
    super.onDestroy();
  }

}
