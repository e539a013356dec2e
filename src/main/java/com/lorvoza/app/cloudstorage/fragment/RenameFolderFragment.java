/*
 * Renames a file or folder named by the launching intent, inside the space and parent folder pwd
 * it gives. The field is prefilled with the current name; a file shows it without its extension.
 * On save, the entered text is checked like a new folder name. A file then gets its original
 * extension reattached before the presenter is asked to rename it. On a success reply with data 1,
 * the fragment broadcasts "action_file_operate_rename" with pwd, updates the preview's name when
 * it was opened from a preview, and finishes.
 */
package com.lorvoza.app.cloudstorage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.entity.OperateBean;
import com.lorvoza.app.cloudstorage.model.RenameFolderModel;
import com.lorvoza.app.cloudstorage.presenter.RenameFolderPresenter;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.fragment.BaseFragment;
import com.lorvoza.app.utils.sortlistview.ClearEditText;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.util.file.FileUtil;

import unnamed.KeyboardUtils;
import unnamed.RenameFolderContract.RenameFolderView;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 重命名文件夹
 */

public class RenameFolderFragment extends BaseFragment<RenameFolderPresenter, RenameFolderModel> implements RenameFolderView {
    private ClearEditText nameEdit;
    /**
     * Set from "extra_rename_file_is_from_preview". When true, a successful rename also broadcasts
     * the new full name so the preview can show it.
     */
    private boolean isFromPreview = false;
    String spaceType;
    String spaceId;
    String pwd;
    String fileName;
    /**
     * 1 means a folder. A missing extra gives 0, which is handled as a file.
     */
    int isDir;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rename_folder;
    }

    @Override
    protected void initViews() {
        setTitle(getString(R.string.rename));
        titleBar.setBackIcon(R.drawable.back);
        titleBar.setMenuText2(getString(R.string.save));

        nameEdit = (ClearEditText) rootView.findViewById(R.id.et_new_folder_name);
        // Recolors the save label that initViews set just above.
        titleBar.setMenuText2Color(getResources().getColor(R.color.color_666666));
        setListeners();
        KeyboardUtils.showKeyboard(getActivity(), nameEdit);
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
        pwd = intent.getStringExtra("extra_pwd");
        fileName = intent.getStringExtra("extra_file_name");
        isDir = intent.getIntExtra("extra_is_dir", 0);
        isFromPreview = intent.getBooleanExtra("extra_rename_file_is_from_preview", false);
        // The hint and the empty-name warning both switch on isDir, so a folder sees
        // input_folder_name and a file sees input_file_name.
        if (isDir == 1) {
            nameEdit.setHint(R.string.input_folder_name);
        } else {
            nameEdit.setHint(R.string.input_file_name);
        }

        // A file shows its name without the extension, which is reattached on save, so the
        // extension cannot be edited here; a folder shows its whole name.
        String shownName = isDir == 1 ? fileName : FileUtil.getFileNameNoEx(fileName);
        nameEdit.setText(shownName);
        // Puts the cursor at the end of the prefilled text, capped at position 40. For example, a
        // 12-character name puts it after the last character, and a 55-character name puts it at
        // 40.
        nameEdit.setSelection(shownName.length() < 40 ? shownName.length() : 40);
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
                // The text is trimmed before checking, so only spaces count as empty and show the
                // folder or file prompt.
                String newFileName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newFileName)) {
                    if (isDir == 1) {
                        ToastUtil.showResource(R.string.input_folder_name);
                    } else {
                        ToastUtil.showResource(R.string.input_file_name);
                    }
                    return;
                }
                if (!StringUtils.isValidFileName(newFileName)) {
                    ToastUtil.showResource(R.string.file_name_error);
                    return;
                }
                String newName;
                // For files the original extension is appended. Renaming "report.pdf" to "summary"
                // sends "summary.pdf", while folders and files without one send the trimmed text.
                if (isDir != 1 && !TextUtils.isEmpty(FileUtil.getExtensionName(fileName))) {
                    newName = nameEdit.getText().toString().trim() + "." + FileUtil.getExtensionName(fileName);
                } else {
                    newName = newFileName;
                }

                // Sends the old fileName together with the new name; pwd identifies the folder
                // that contains the item.
                presenter.onPostRenameFolder(spaceType, spaceId, pwd, fileName, newName);
            }
        });
    }

    @Override
    public void showRenameFolderResult(BaseBean baseBean) {
        // 400 shows the server's error text and 600 shows net_error; in both cases the screen
        // stays open with the entered name.
        switch (baseBean.getResultCode()) {
            case 200:
                OperateBean operateBean = (OperateBean) baseBean;
                if (operateBean != null && operateBean.getResult() != null && !TextUtils.isEmpty(operateBean.getResult().getMessage())) {
                    ToastUtil.show(operateBean.getResult().getMessage());
                }
                // Only data equal to 1 counts as success; any other value keeps the screen open.
                if (operateBean.getResult() != null && 1 == operateBean.getResult().getData()) {
                    Intent intent = new Intent();
                    intent.setAction("action_file_operate_rename");
                    intent.putExtra("extra_after_rename_pwd", pwd);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    if (isFromPreview) {
                        Intent intent1 = new Intent();
                        intent1.setAction("action_refrush_preview_file_name");
                        String ext = FileUtil.getExtensionName(fileName);
                        // Rebuilds the displayed name by appending the original extension when
                        // fileName has one. For example, "report.pdf" renamed to "summary" gives
                        // "summary.pdf"; with no extension, the trimmed text is used alone.
                        String s = nameEdit.getText().toString().trim() + (TextUtils.isEmpty(ext) ? "" : "." + ext);
                        intent1.putExtra("extra_file_rename", s);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);
                    }
                    // Closes the rename screen only after the broadcasts above have been sent.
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
