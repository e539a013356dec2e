/*
 * Creates a folder inside the folder given by the launching intent's space type, space id and pwd.
 * The done button trims the typed name, rejects it if it is empty or fails
 * StringUtils.isValidFileName, and then asks the presenter to create it. On a success reply with
 * data 1, the fragment sends two broadcasts and then finishes. One,
 * "action_file_operate_new_folder", carries the parent pwd. The other,
 * "action_refrush_move_file_list", makes an open MoveFileFragment reload.
 */
package com.lorvoza.app.cloudstorage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.entity.OperateBean;
import com.lorvoza.app.cloudstorage.model.NewFolderModel;
import com.lorvoza.app.cloudstorage.presenter.NewFolderPresenter;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.fragment.BaseFragment;
import com.lorvoza.app.widget.TitleBarView;

import unnamed.CreateFolderContract.CreateFolderView;
import unnamed.KeyboardUtils;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 新建文件夹
 */

public class NewFolderFragment extends BaseFragment<NewFolderPresenter, NewFolderModel> implements CreateFolderView {

    private EditText folderNameEdit;
    String spaceType;
    String spaceId;
    String pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_folder;
    }

    @Override
    protected void initViews() {
        setTitle(getString(R.string.new_folder));
        titleBar.setBackIcon(R.drawable.back);
        titleBar.setMenuText2(getString(R.string.done));

        folderNameEdit = (EditText) rootView.findViewById(R.id.et_new_folder_name);
        // setMaxEms limits the field's width in ems, not how many characters can be typed.
        folderNameEdit.setMaxEms(40);
        setListeners();
        // Opens the soft keyboard on the name field as soon as the views are built.
        KeyboardUtils.showKeyboard(getActivity(), folderNameEdit);
    }

    @Override
    protected void initData() {
        presenter.setVM(this, model);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        spaceType = intent.getStringExtra("extra_space_type");
        spaceId = intent.getStringExtra("extra_space_id");
        // pwd is the parent folder where the new folder will be created, and it is also sent back
        // in the success broadcast.
        pwd = intent.getStringExtra("extra_pwd");
    }

    private void setListeners() {
        titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                getActivity().onBackPressed();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {
                // The name is trimmed before both checks, so a name of only spaces counts as empty
                // and shows please_input_folder_name.
                String newFileName = folderNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newFileName)) {
                    ToastUtil.showResource(R.string.please_input_folder_name);
                    return;
                }
                if (!StringUtils.isValidFileName(newFileName)) {
                    ToastUtil.showResource(R.string.file_name_error);
                    return;
                }
                presenter.onPostCreateFolder(spaceType, spaceId, pwd, newFileName);
            }
        });
    }

    @Override
    public void showCreateFolderResult(BaseBean baseBean) {
        // 400 shows the server's error text and 600 shows net_error; in both cases the screen
        // stays open so the user can try again.
        switch (baseBean.getResultCode()) {
            case 200:
                OperateBean operateBean = (OperateBean) baseBean;
                if (operateBean != null && operateBean.getResult() != null && !TextUtils.isEmpty(operateBean.getResult().getMessage())) {
                    ToastUtil.show(operateBean.getResult().getMessage());
                }
                // Only data equal to 1 counts as success; any other value leaves the screen open
                // with the typed name.
                if (operateBean.getResult() != null && 1 == operateBean.getResult().getData()) {
                    Intent intent = new Intent();
                    intent.setAction("action_file_operate_new_folder");
                    // The pwd extra tells receivers which folder gained the new entry.
                    intent.putExtra("extra_after_new_folder_pwd", pwd);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    // Reloads the destination list when this screen was opened from a move screen;
                    // if none is listening, the broadcast has no effect.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action_refrush_move_file_list"));
                    getActivity().finish();
                }
                break;
            case 400:
                ToastUtil.show(baseBean.getErrorMsg());
                break;
            case 600:
                ToastUtil.showResource(R.string.net_error);
                break;
            default:
                break;
        }
    }
}
