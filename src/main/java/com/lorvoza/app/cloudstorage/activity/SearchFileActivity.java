/*
 * Hosts a single file-search fragment in the shared container layout. The bundle given to `start`
 * travels as the intent's extras, and there is no `onNewIntent` override.
 */
package com.lorvoza.app.cloudstorage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.cloudstorage.fragment.SearchFileFragment;

/**
 * Description:搜索文件
 *
 */
public class SearchFileActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * The extras of `bundle` are put on the intent that opens this page.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SearchFileActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSearchFileFragment();
    }

    private void showSearchFileFragment() {
        SearchFileFragment chooseUploadFileFragment = new SearchFileFragment();
        // Each `onCreate` replaces the container's content with a new fragment, dropping any
        // fragment restored from saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, chooseUploadFileFragment).commitAllowingStateLoss();
    }

}
