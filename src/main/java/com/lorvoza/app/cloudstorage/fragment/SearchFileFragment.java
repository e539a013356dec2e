/*
 * Fragment that searches a cloud storage space for files by keyword and keeps a local search
 * history. Space type, id and pwd come from the host activity's intent extras in onViewCreated. A
 * search starts from the keyboard's search action or from a tapped history entry: it first records
 * the key in the history JSON held by AppPrefs, then asks the presenter to query, and the reply
 * arrives in showSearchResult. Four panels share the screen (no-history/no-data, history, file
 * list, no-network), and setVisibleLayout shows at most one of them. Tapping a result opens the
 * folder or a file preview, then finishes the host activity.
 */
package com.lorvoza.app.cloudstorage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.PreviewFileActivity;
import com.lorvoza.app.cloudstorage.activity.UserFileActivity;
import com.lorvoza.app.cloudstorage.entity.FileListBean;
import com.lorvoza.app.cloudstorage.entity.FileSearchKeyBean;
import com.lorvoza.app.cloudstorage.entity.FileSearchKeyItem;
import com.lorvoza.app.cloudstorage.model.SearchFileModel;
import com.lorvoza.app.cloudstorage.presenter.SearchFilePresenter;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.fragment.BaseFragment;
import com.lorvoza.app.utils.sortlistview.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import unnamed.AppPrefs;
import unnamed.FileListAdapter2;
import unnamed.JsonUtils;
import unnamed.KeyboardUtils;
import unnamed.SearchFileContract;
import unnamed.SearchHistoryAdapter;
import unnamed.ToastUtil;

/**
 * 搜索文件Fragment
 */
public class SearchFileFragment extends BaseFragment<SearchFilePresenter, SearchFileModel>
        implements SearchFileContract.SearchFileView {

    private Context context;
    /**
     * The host activity's own extras Bundle; item clicks write keys into this same Bundle before
     * handing it to the next screen.
     */
    private Bundle intentExtras;

    private SearchHistoryAdapter searchHistoryAdapter;
    private FileListAdapter2 fileListAdapter;
    /**
     * Backing lists given to the two adapters in onViewCreated; fileItems is cleared and refilled
     * on each result, never replaced.
     */
    private List<FileSearchKeyItem> searchKeys;
    private List<FileListBean.ResultBean.FileListItem> fileItems;

    private LinearLayout searchHistoryLayout, fileListLayout, clearHistoryLayout, noHistoryLayout, noNetLayout;
    private TextView cancelView, noDataText;
    private ClearEditText searchEditText;
    private ListView searchHistoryListView, fileListView;
    /**
     * Search context read from the intent extras; searchScope is fixed at 8 in onViewCreated and
     * sent unchanged with every search.
     */
    String spaceType, spaceId, pwd;
    int searchScope;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_file;
    }

    @Override
    protected void initViews() {
        noHistoryLayout = rootView.findViewById(R.id.ll_no_history_data);
        searchHistoryLayout = rootView.findViewById(R.id.ll_search_history);
        fileListLayout = rootView.findViewById(R.id.ll_file_list);
        clearHistoryLayout = rootView.findViewById(R.id.ll_delete_search_history);
        noNetLayout = rootView.findViewById(R.id.ll_nonet);

        cancelView = rootView.findViewById(R.id.tv_cancel);
        noDataText = rootView.findViewById(R.id.tv_nodata);
        searchEditText = rootView.findViewById(R.id.clear_et);
        fileListView = rootView.findViewById(R.id.lv_file);
        searchHistoryListView = rootView.findViewById(R.id.lv_search_history);

        // Start with every panel hidden until history or a search result picks one.
        setVisibleLayout(null);
        KeyboardUtils.showKeyboard(context, searchEditText);

        bindListeners();
    }

    /**
     * 控制显示布局
     *
     * @param view 显示的布局
     */
    private void setVisibleLayout(View view) {
        // Hides all four panels so at most one is visible afterwards; clearHistoryLayout is not
        // touched, and a null view leaves all four hidden.
        noHistoryLayout.setVisibility(View.GONE);
        searchHistoryLayout.setVisibility(View.GONE);
        fileListLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only clearing the box, or leaving only spaces, brings back the history; typing
                // text neither hides it nor starts a search.
                if (TextUtils.isEmpty(s.toString().trim())) {

                    loadSearchHistory();
                }
            }
        });


        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchKey = searchEditText.getText().toString().trim();
                // An empty key shows a hint and returns false for every IME action, leaving the
                // event unconsumed.
                if (TextUtils.isEmpty(searchKey)) {
                    ToastUtil.show(getString(R.string.input_search_file_key));
                    return false;
                }
                // 点击键盘上的搜索按钮
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning true consumes the search action; saveSearchKey both stores the key
                    // and starts the query.
                    saveSearchKey(searchKey);
                    return true;
                } else {
                    return false;
                }
            }
        });


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The file name and path written here join whatever extras the search screen was
                // opened with, since intentExtras is the activity's Bundle.
                FileListBean.ResultBean.FileListItem fileItem = fileListAdapter.getFileItem(position);
                intentExtras.putString("extra_file_name", fileItem.getFilename());

                if (fileItem.getIs_dir() == 1) {  // 当前项为文件夹
                    String path;
                    // A root parent is the separator itself, so plain joining would double it:
                    // parent "/" and name "docs" gives "/docs", parent "/a" gives "/a/docs". The
                    // folder's own path becomes the next screen's extra_pwd.
                    if (File.separator.equals(fileItem.getParentpath())) {
                        path = File.separator + fileItem.getFilename();
                    } else {
                        path = fileItem.getParentpath() + File.separator + fileItem.getFilename();
                    }
                    intentExtras.putString("extra_pwd", path);
                    UserFileActivity.start(context, intentExtras);

                } else {
                    String path;
                    // For a file, extra_pwd is the containing folder rather than the file's own
                    // path, and the key and whole item go along for the preview.
                    if (File.separator.equals(fileItem.getParentpath())) {
                        path = File.separator;
                    } else {
                        path = fileItem.getParentpath();// 文件所在文件夹路径
                    }
                    intentExtras.putString("extra_pwd", path);
                    intentExtras.putString("extra_file_key", fileItem.getKey());
                    intentExtras.putSerializable("file_list_item", fileItem);
                    PreviewFileActivity.start(context, intentExtras);
                }

                // The search screen closes after either branch, so it does not stay beneath the
                // opened screen.
                getActivity().finish();
            }
        });


        clearHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history; the adapter's current entries stay, but the history
                // panel is replaced by the no-history panel.
                AppPrefs.saveJsonForFileSearch(null);
                noDataText.setText(getString(R.string.search_file_no_history));
                setVisibleLayout(noHistoryLayout);
            }
        });

        searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileSearchKeyItem keyItem = searchHistoryAdapter.getKeyAt(position);
                String searchKey = keyItem.search_key;
                if (!TextUtils.isEmpty(searchKey)) {
                    // Setting non-empty text does not trigger a history reload in
                    // afterTextChanged; the cursor goes to the end before the search runs.
                    searchEditText.setText(searchKey);
                    searchEditText.setSelection(searchKey.length());
                    saveSearchKey(searchKey);
                }
            }
        });
    }

    /**
     * 保存搜索记录
     *
     * @param searchKey 搜索关键词
     */
    private void saveSearchKey(String searchKey) {
        FileSearchKeyBean keyBean;
        // History is a FileSearchKeyBean stored as JSON in AppPrefs, oldest entry first. With
        // nothing stored, a new one-entry list is built; otherwise every entry equal to the key is
        // removed and the key is re-added at the end, so a repeated search moves to newest without
        // a duplicate.
        if (TextUtils.isEmpty(AppPrefs.getJsonForFileSearch())) {
            keyBean = new FileSearchKeyBean();
            keyBean.searchKeys = new ArrayList<>();
            keyBean.searchKeys.add(new FileSearchKeyItem(searchKey));
        } else {
            keyBean = JsonUtils.fromJson(AppPrefs.getJsonForFileSearch(), FileSearchKeyBean.class);

            //遍历集合，更新数据
            ListIterator<FileSearchKeyItem> listIterator = keyBean.searchKeys.listIterator();
            while (listIterator.hasNext()) {
                FileSearchKeyItem keyItem = listIterator.next();
                if (searchKey.equals(keyItem.search_key)) {
                    listIterator.remove();
                }
            }
            // After the loop the iterator sits past the last element, so add appends the key at
            // the end of the list.
            listIterator.add(new FileSearchKeyItem(searchKey));

            // One removal caps the list at ten: 10 stored keys plus a new one gives 11, and
            // dropping index 0 removes the oldest. A repeated key removed above leaves the size
            // unchanged.
            if (keyBean.searchKeys != null && keyBean.searchKeys.size() > 10) {
                keyBean.searchKeys.remove(0);
            }
        }
        AppPrefs.saveJsonForFileSearch(JsonUtils.toJsonUnescaped(keyBean));

        // 搜索文件列表
        presenter.onPostSearchList(spaceType, spaceId, pwd, searchKey, searchScope);
    }


    @Override
    protected void initData() {
        presenter.setVM(this, model);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 获取intentExtras
        intentExtras = getActivity().getIntent().getExtras();
        // Requires the host activity to have been started with extras; these three values feed
        // every search request.
        spaceType = intentExtras.getString("extra_space_type");
        spaceId = intentExtras.getString("extra_space_id");
        pwd = intentExtras.getString("extra_pwd");
        searchScope = 8;


        // 初始化文件列表数据
        fileItems = new ArrayList<>();
        // The adapter holds fileItems itself, so what it shows is whatever showSearchResult puts
        // in that list before calling setItems again.
        fileListAdapter = new FileListAdapter2(context, intentExtras, true);
        fileListAdapter.setItems(fileItems);
        fileListView.setAdapter(fileListAdapter);

        // 初始化搜索记录列表
        searchKeys = new ArrayList<>();
        searchHistoryAdapter = new SearchHistoryAdapter(context, searchKeys);
        searchHistoryListView.setAdapter(searchHistoryAdapter);

        // Shows the history, or the no-history panel, as soon as the view exists.
        loadSearchHistory();

    }

    private void loadSearchHistory() {
        // A null bean, a null list and an empty list all lead to the no-history panel.
        FileSearchKeyBean searchKeyBean = JsonUtils.fromJson(AppPrefs.getJsonForFileSearch(), FileSearchKeyBean.class);
        if (searchKeyBean == null || searchKeyBean.searchKeys == null || searchKeyBean.searchKeys.size() == 0) {
            // 显示暂无搜索历史
            noDataText.setText(getString(R.string.search_file_no_history));
            setVisibleLayout(noHistoryLayout);

        } else {
            setVisibleLayout(searchHistoryLayout);
            //数据倒序
            Collections.reverse(searchKeyBean.searchKeys);
            searchHistoryAdapter.setKeys(searchKeyBean.searchKeys);
        }
    }

    @Override
    public void showSearchResult(BaseBean result) {
        // Only a 200 result is a FileListBean; the 400 and 600 results are plain BaseBeans.
        FileListBean searchResult = result instanceof FileListBean ? (FileListBean) result : null;
        // Cleared before the switch so that an empty or failed search leaves no stale files; codes
        // other than 200, 400 and 600 change no panel.
        fileItems.clear();

        switch (result.getResultCode()) {
            case 200:
                // 显示找到的文件
                if (searchResult == null || searchResult.getResult() == null || searchResult.getResult().getFile_list() == null
                        || searchResult.getResult().getFile_list().size() <= 0) {
                    // 没有找到相应的文件
                    noDataText.setText(getString(R.string.search_file_no_data));
                    setVisibleLayout(noHistoryLayout);

                } else {
                    // 找到了文件，显示文件的信息
                    fileItems.addAll(searchResult.getResult().getFile_list());
                    setVisibleLayout(fileListLayout);
                }
                break;

            case 400:
                // A 400 shows the server's error message both as a toast and in the no-history
                // panel's text.
                ToastUtil.show(result.getErrorMsg());
                noDataText.setText(result.getErrorMsg());
                setVisibleLayout(noHistoryLayout);
                break;

            case 600:
                setVisibleLayout(noNetLayout);
                ToastUtil.showResource(R.string.net_error);
                break;
        }

        // Hands the same list back so the adapter redraws with the new contents, or with none.
        fileListAdapter.setItems(fileItems);
    }
}
