/*
 * Shows a list of people or groups handed over through a shared holder and opens a one-to-one or
 * team chat when a row is tapped. The title picks both the adapter and the tap action. When the
 * screen is started with a search name and the first page holds 20 items, scrolling to the bottom
 * asks the directory search for the next page, appends the results and updates the footer text.
 * Certain result codes hand off to a token refresh flow, and the refresh callback reruns the load.
 * The activity registers itself as the refresh listener in onCreate and clears it in onDestroy.
 */
package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.DataHolder;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.ApiModelDialogSubscriber;
import unnamed.AppLauncher;
import unnamed.ImageLoaderHelper;
import unnamed.JwtRefreshListener;
import unnamed.JwtRefreshManager;
import unnamed.RxSchedulers;
import unnamed.ScrollImageController;
import unnamed.ToastUtil;

public class MoreContractsActivity extends BaseActivity implements JwtRefreshListener {

    /**
     * Backing data for both adapters and the click handler; paging appends to it in place, so the
     * adapters see new rows after notifyDataSetChanged.
     */
    private ArrayList<ContractsItem> list;
    private ListView listView;
    private ContractAdapter contractAdapter;
    /**
     * DATA is the key into the shared DataHolder, while TITLE and SEARCH_NAME are intent extra
     * keys.
     */
    private static String DATA = "DATA";
    private static String TITLE = "TITLE";
    private static String SEARCH_NAME = "search_name";
    private String title;
    /**
     * Starts at 1 because the list passed in counts as the first page; the scroll trigger adds one
     * before each load, so the first request asks for page 2.
     */
    private int pageIndex = 1;
    private String searchName;
    /**
     * Paging runs only while hasMore is true and loading is false; loading blocks a second request
     * while one is in flight.
     */
    private boolean hasMore = false;
    private boolean loading = false;
    private TextView mFooterTextView;

    @Override
    protected void initPresenter() {

    }

    /**
     * The list goes through the process-wide DataHolder instead of the intent, so it is not
     * serialized. The search name is what later enables paging.
     */
    public static void start(Context context, String title, String searchName, ArrayList<ContractsItem> data) {
        Intent intent = new Intent();
        DataHolder.getInstance().save(DATA, data);
        intent.putExtra(TITLE, title);
        intent.putExtra(SEARCH_NAME, searchName);
        intent.setClass(context, MoreContractsActivity.class);
        context.startActivity(intent);
    }

    /**
     * No search name is stored here, so the extra reads back as null, hasMore stays false and the
     * list never pages.
     */
    public static void start(Context context, String title, ArrayList<ContractsItem> data) {
        Intent intent = new Intent();
        DataHolder.getInstance().save(DATA, data);
        intent.putExtra(TITLE, title);
        intent.setClass(context, MoreContractsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_contracts;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen to be called back after a token refresh, so a failed page load can
        // be retried.
        JwtRefreshManager.getInstance().setListener(this);
        list = (ArrayList<ContractsItem>) DataHolder.getInstance().retrieve(DATA);
        // The holder is empty when the screen is recreated in a new process; an empty list is shown.
        if (list == null) {
            list = new ArrayList<>();
        }
        title = getIntent().getStringExtra(TITLE);
        searchName = getIntent().getStringExtra(SEARCH_NAME);
        // a full first page of search results means more may follow
        if (!TextUtils.isEmpty(searchName) && list.size() == 20) {
            hasMore = true;
        }

        // The footer is inflated without a parent and stays as the last row of the list, showing
        // the loading or end-of-list text.
        mFooterTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.footer_text_layout, null, false);

        TitleBarView titleBarView = (TitleBarView) findViewById(com.netease.nim.demo.R.id.titlebar);
        titleBarView.setTitleBarText(title);
        titleBarView.setBackIcon(com.netease.nim.demo.R.drawable.back);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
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

        TextView tvTitle = (TextView) findViewById(com.netease.nim.demo.R.id.tv_title);
        tvTitle.setText(title);
        listView = (ListView) findViewById(R.id.lv_content);
        listView.addFooterView(mFooterTextView);
        // The title must be non-null here because equals is called on it; either of the two titles
        // gives person rows, and any other title gives group rows.
        if (title.equals("联系人") || "应用消息".equals(title)) {
            contractAdapter = new ContractAdapter();
            listView.setAdapter(contractAdapter);
        } else {
            GroupAdapter groupAdapter = new GroupAdapter();
            listView.setAdapter(groupAdapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position list.size(), so this check ignores taps on it.
                if (position < list.size()) {
                    if (title.equals("联系人") || "应用消息".equals(title)) {
                        SessionHelper.startP2PSession(MoreContractsActivity.this, list.get(position).getAccid(), (IMMessage) null);
                    } else {
                        SessionHelper.startTeamSession(MoreContractsActivity.this, list.get(position).getAccid());
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image requests pause during a fling and resume on any other scroll state, so
                // images are not loaded for rows that flash past.
                if (scrollState == SCROLL_STATE_FLING) {
                    ScrollImageController.getInstance().pauseRequests();
                } else {
                    ScrollImageController.getInstance().resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is the last row, footer included. Example: 20
                // items plus the footer give a total of 21; with first 15 and 6 visible, 15+6 =
                // 21, so page 2 loads. An empty list (total 0) never triggers.
                if (hasMore && !loading && totalItemCount != 0 && totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    pageIndex = pageIndex + 1;
                    loadMore();
                }
            }
        });
    }

    /**
     * Row views cached on each recycled row through setTag; tvJob is filled only by
     * ContractAdapter.
     */
    class ViewHolder1 {
        HeadImageView ivIcon;
        TextView tvTitle;
        TextView tvJob;
    }

    /**
     * Group rows treat each item's accid as a team id, both here and in the click handler.
     */
    class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder1();
                convertView = LayoutInflater.from(MoreContractsActivity.this).inflate(com.netease.nim.demo.R.layout.item_group, null, false);
                viewHolder.ivIcon = (HeadImageView) convertView.findViewById(com.netease.nim.demo.R.id.iv_icon);
                viewHolder.tvTitle = (TextView) convertView.findViewById(com.netease.nim.demo.R.id.tv_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder1) convertView.getTag();
            }
            // The team comes from the local cache by that id, and the icon is loaded from whatever
            // the cache returns.
            Team team = TeamDataCache.getInstance().getTeamById(list.get(position).getAccid());
            viewHolder.ivIcon.loadTeamIconByTeam(team);
            viewHolder.tvTitle.setText(list.get(position).getName_cn());
            return convertView;
        }
    }

    class ContractAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder1();
                convertView = LayoutInflater.from(MoreContractsActivity.this).inflate(com.netease.nim.demo.R.layout.item_contract, null, false);
                viewHolder.ivIcon = (HeadImageView) convertView.findViewById(com.netease.nim.demo.R.id.iv_icon);
                viewHolder.tvTitle = (TextView) convertView.findViewById(com.netease.nim.demo.R.id.tv_title);
                viewHolder.tvJob = (TextView) convertView.findViewById(com.netease.nim.demo.R.id.tv_job);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder1) convertView.getTag();
            }
            ImageLoaderHelper.displayImage(viewHolder.ivIcon, list.get(position).getAvatar_path(), com.netease.nim.demo.R.drawable.default_icon);
            // The display name is the Chinese name alone, or "cn(english)" when an English name is
            // present.
            if (TextUtils.isEmpty(list.get(position).getName_english())) {
                viewHolder.tvTitle.setText(list.get(position).getName_cn());
            } else {
                viewHolder.tvTitle.setText(list.get(position).getName_cn() + "(" + list.get(position).getName_english() + ")");
            }
            // Joins the non-empty parts of company, department and title with "/". Example:
            // company "A", empty department and title "T" give "A/T"; only department "D" and
            // title "T" give "D/T"; only a title gives "T"; all empty gives "".
            String job = "";
            if (!TextUtils.isEmpty(list.get(position).getCompany())) {
                job = job + list.get(position).getCompany();
                if (!TextUtils.isEmpty(list.get(position).getDepartment())) {
                    job = job + "/" + list.get(position).getDepartment();
                    if (!TextUtils.isEmpty(list.get(position).getTitle())) {
                        job = job + "/" + list.get(position).getTitle();
                    }
                } else {
                    if (!TextUtils.isEmpty(list.get(position).getTitle())) {
                        job = job + "/" + list.get(position).getTitle();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(list.get(position).getDepartment())) {
                    job = job + list.get(position).getDepartment();
                    if (!TextUtils.isEmpty(list.get(position).getTitle())) {
                        job = job + "/" + list.get(position).getTitle();
                    }
                } else {
                    if (!TextUtils.isEmpty(list.get(position).getTitle())) {
                        job = job + list.get(position).getTitle();
                    }
                }
            }
            viewHolder.tvJob.setText(job);
            return convertView;
        }
    }

    /**
     * Requests the page in pageIndex for searchName. The flag is set before the call and cleared
     * when the answer arrives, whatever its code.
     */
    private void loadMore() {
        loading = true;
        mFooterTextView.setText("加载中...");
        // The answer is handled on the main thread, where the list and footer live.
        ApiClient.getInstance().directorySearch(searchName, pageIndex, 1, 1)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiModelDialogSubscriber<ContractsBean>(MoreContractsActivity.this, new ContractsBean(), false) {
                    @Override
                    protected void _onNext(BaseBean t) {
                        loading = false;
                        switch (t.getResultCode()) {
                            case 200:
                                ContractsBean contractsBean = (ContractsBean) t;
                                // Fewer than 20 results marks the last page. Example: 7 results
                                // turn paging off and show the end text, and the 7 results are
                                // still appended.
                                if (contractsBean.getResult().size() < 20) {
                                    hasMore = false;
                                    mFooterTextView.setText("没有更多啦～");
                                }
                                list.addAll(contractsBean.getResult());
                                // Only the person adapter is refreshed here.
                                contractAdapter.notifyDataSetChanged();
                                break;
                            // These codes are passed with the code to the token refresh flow.
                            // pageIndex is not changed, so onJwtRefresh asks for the same page
                            // again.
                            case 2200:
                            case 2201:
                            case 2202:
                            case 2203:
                                AppLauncher.sendAddressListJwtRefresh(MoreContractsActivity.this, t.getResultCode());
                                break;
                            default:
                                // Any other code shows the server's error message, and the page is
                                // not appended.
                                ToastUtil.show(t.getErrorMsg());
                                break;
                        }
                    }
                });
    }

    @Override
    public void onJwtRefresh() {
        // Retries with the current pageIndex, which is the page that was rejected before.
        loadMore();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so refresh callbacks stop reaching this screen after it is
        // destroyed.
        JwtRefreshManager.getInstance().setListener(null);
        super.onDestroy();
    }
}
