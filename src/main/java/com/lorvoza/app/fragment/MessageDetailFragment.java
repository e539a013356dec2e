/*
 * Shows one message's title, time and content from a MsgItem passed in the arguments under "bean",
 * hiding each view whose text is empty. All setup happens in onViewCreated once the views are
 * bound; initViews and initData stay empty.
 */
package com.lorvoza.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.MsgItem;
import com.lorvoza.app.widget.TitleBarView;

import unnamed.DateUtils;
import unnamed.StringUtils;

public class MessageDetailFragment extends BaseFragment {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.content)
    TextView content;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msgdetail;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setTitleBarText(R.string.message_detail);
        titleBar.setBackIcon(R.drawable.back);
        titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                // The back icon simply forwards to the host activity's back handling.
                getActivity().onBackPressed();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {

            }
        });

        // The fragment must be created with an arguments Bundle; if it holds no "bean", the three
        // views keep whatever the layout gives them.
        MsgItem bean = (MsgItem) getArguments().getParcelable("bean");
        if (bean != null) {
            // Visibility is set in both branches, so each view is shown or hidden by nothing but
            // whether its own field is empty.
            if (StringUtils.isEmpty(bean.getMessage())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(bean.getMessage());
            }

            if (StringUtils.isEmpty(bean.getCtime())) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                // The raw ctime string is formatted for display by DateUtils.
                time.setText(DateUtils.formatChatTime(getActivity(), bean.getCtime()));
            }

            if (StringUtils.isEmpty(bean.getContent())) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(bean.getContent());
            }
        }
    }

    @Override
    protected void initData() {

    }
}
