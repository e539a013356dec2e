/*
 * Shared base for the screens that pick forward targets or team members. It holds the strip of
 * chosen targets and the confirm button, and SelectionState drives both. onCreate registers the
 * screen as a SelectionState listener and pushes it onto TransmitActivityStack, and onDestroy
 * undoes both. The confirm button acts on SelectionState.getMode(). Modes 0 to 2 invite members or
 * create a team, then reset the state and close every stacked screen. Modes 3 and 4 open a send
 * dialog whose callback closes them. Subclasses provide onRemove and setPresenter.
 */
package com.lorvoza.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;
import com.lorvoza.app.widget.MultiTranSendMessageDialog;
import com.netease.nim.demo.team.TeamCreateHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.ArrayList;
import java.util.List;

import unnamed.TransmitActivityStack;
import unnamed.MessageForwarder;
import unnamed.SelectedContractsAdapter;
import unnamed.SelectionListener;
import unnamed.SelectionState;
import unnamed.ToastUtil;

public abstract class TransmitBaseActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity implements SelectionListener {

    //Grid View
    @BindView(R.id.contact_select_area_grid)
    GridView mGridView;
    @BindView(R.id.contact_select_area)
    HorizontalScrollView mScrollView;
    @BindView(R.id.btnSelect)
    Button btnSelect;
    public SelectedContractsAdapter selectedContractersAdapter;

    public T mPresenter;
    public E mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push onto TransmitActivityStack lets finishAll close every screen of this flow at
        // once.
        SelectionState.addListener(this);
        TransmitActivityStack.getInstance().push(this);
        // The presenter and model BaseActivity built from type arguments 0 and 1 (the presenter
        // already holds this Context), typed for subclasses, which can use them here.
        mPresenter = (T) super.mPresenter;
        mModel = (E) super.mModel;
        // setPresenter runs after the typed fields are set, so subclasses can use them in it.
        setPresenter();
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (SelectionState.getMode()) {
                    // Mode 1 adds the selected accounts to the existing team from getTeamId.
                    case 1: {
                        inviteMembers(SelectionState.getTeamId(), SelectionState.getSelectedAccids());
                        SelectionState.reset();
                        TransmitActivityStack.getInstance().finishAll();
                        break;
                    }
                    // Mode 2 appends getSelectedAccid to the selected accounts before creating the
                    // team. Example: selected a and b plus c gives a team of a, b and c.
                    case 2: {
                        List<String> accids = SelectionState.getSelectedAccids();
                        accids.add(SelectionState.getSelectedAccid());
                        creatTeam(accids);
                        SelectionState.reset();
                        TransmitActivityStack.getInstance().finishAll();
                        break;
                    }
                    // Mode 0 creates a team from the selected accounts only.
                    case 0: {
                        List<String> accids = SelectionState.getSelectedAccids();
                        creatTeam(accids);
                        SelectionState.reset();
                        TransmitActivityStack.getInstance().finishAll();
                        break;
                    }
                    case 3:
                        // Mode 3 sets RESULT_OK on the stacked TransmitActivity after sending, so
                        // its starter's onActivityResult sees success, then closes every stacked
                        // screen.
                        new MultiTranSendMessageDialog(TransmitBaseActivity.this, new MultiTranSendMessageDialog.SendListener() {
                            @Override
                            public void onSent() {
                                if (TransmitActivityStack.getInstance().getTransmitActivity() != null) {
                                    TransmitActivityStack.getInstance().getTransmitActivity().setResult(RESULT_OK, new Intent());
                                }
                                TransmitActivityStack.getInstance().finishAll();
                            }
                        }).show();
                        break;
                    case 4:
                        // Mode 4 forwards through MessageForwarder with the given label, then
                        // closes every stacked screen.
                        new MultiTranSendMessageDialog(TransmitBaseActivity.this, new MultiTranSendMessageDialog.SendListener() {
                            @Override
                            public void onSent() {
                                MessageForwarder.forwardMessage("文件分享");
                                TransmitActivityStack.getInstance().finishAll();
                            }
                        }).show();
                        break;
                }
            }
        });
        selectedContractersAdapter = new SelectedContractsAdapter(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // onRemove runs before the account at that position leaves SelectionState. The
                // refresh does not scroll, so the strip stays where the user tapped.
                onRemove();
                SelectionState.removeAccid(SelectionState.getSelectedList().get(position).getAccid());
                refreshGridView(false);
            }
        });
        mGridView.setAdapter(selectedContractersAdapter);
    }

    public void refreshGridView(boolean scrollToEnd) {
        // Each selected item gets one column, and the grid is sized at dp44 per item with dp40
        // columns and dp4 spacing. So 3 items give a 3-column grid 3 × dp44 wide, which grows
        // sideways inside the HorizontalScrollView instead of wrapping into rows.
        int numColumns = SelectionState.getSelectedList().size();
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.dp40);
        int gridviewWidth = numColumns * (getResources().getDimensionPixelSize(R.dimen.dp44));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dp4));
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(SelectionState.getSelectedList().size());
        if (scrollToEnd) {
            // The scroll is posted so it runs after the current pass, once the grid has taken its
            // new width.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(mGridView.getWidth(), 0);
                }
            });
        }
        btnSelect.setText("确定(" + SelectionState.getSelectedList().size() + ")");
        // The button shows the count and is disabled when nothing is selected.
        if (SelectionState.getSelectedList().size() > 0) {
            btnSelect.setEnabled(true);
        } else {
            btnSelect.setEnabled(false);
        }
    }

    @Override
    public void onSelectedDataChanged() {
    }

    @Override
    public void onSelectedMax() {
        // Called by SelectionState when the selection is full; the toast text names a limit of
        // nine people or groups.
        ToastUtil.show("最多可一次转发给9个人或群组");
    }

    protected abstract void onRemove();


    private void inviteMembers(String teamId, final ArrayList<String> selectedAccounts) {

        NIMClient.getService(TeamService.class).addMembers(teamId, selectedAccounts).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                showInviteSuccess((List<String>) param);
            }

            @Override
            public void onFailed(int code) {
                // Failure code 810 is reported with the success string, while every other code is
                // shown as a failure.
                if (code == 810) {
                    ToastUtil.showResource(R.string.team_invite_members_success);
                } else {
                    ToastUtil.show("invite members failed, code=" + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.show("invite members failed");
            }


            // The list of invited accounts is ignored; only a fixed toast is shown.
            public void showInviteSuccess(List<String> invites) {
                ToastUtil.show("添加群成员成功");
            }
        });
    }

    private void creatTeam(List<String> accids) {
        TeamCreateHelper.createAdvancedTeam(this, accids);

    }


    @Override
    protected void onDestroy() {
        // Unregistering and leaving the stack stops listener broadcasts and finishAll from
        // reaching a destroyed screen.
        if (this != null) {
            SelectionState.removeListener(this);
            TransmitActivityStack.getInstance().removeActivity(this);
        }
        super.onDestroy();
    }

    protected abstract void setPresenter();

    @Override
    protected void initPresenter() {

    }
}
