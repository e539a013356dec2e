/*
 * Shows the user's teams from the NIM TeamService as a checkable list and feeds the picks into the
 * selection adapter inherited from TransmitBaseActivity. setupViews wires up the title bar and the
 * row clicks, binds a RecentContractAdapter to the contracts list, and then asks TeamService for
 * teams asynchronously. The callback refills that same list in place and notifies the adapter. A
 * row tap flips the row's checkbox and, based on the new state, adds or removes a team-mode
 * ContractsItem built from that row's data. onRemove and onSelectedDataChanged redraw the list
 * when the selection changes.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

import unnamed.RecentContractAdapter;
import unnamed.SelectionState;

public class TeamListForChoseActivity extends TransmitBaseActivity{
    private BaseAdapter teamAdapter;
    @BindView(R.id.listview)
    ListView listView;
    /**
     * Backing list shared by reference with teamAdapter. loadTeams changes it in place, so
     * assigning a new list here would leave the adapter showing the old rows.
     */
    private List<ContractsItem> contracts = new ArrayList<>();

    public TeamListForChoseActivity() {
    }

    /**
     * Launches the screen without extras, because the team list is fetched by the activity itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TeamListForChoseActivity.class);
        context.startActivity(intent);
    }



    /**
     * 进来后立即显示
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    protected void setPresenter() {
    }

    private void setupViews() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleBarText("选择群组");
        titleBarView.setBackIcon(R.drawable.back);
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checkbox belongs to the tapped row view. A disabled box marks a row that
                // cannot be toggled, and the tap is then ignored.
                CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_check);
                if (!cb_check.isEnabled()) {
                    return;
                }
                // The box is flipped first so the branch below reads the state the user just
                // chose: a newly checked box adds the item and a newly unchecked box removes it.
                cb_check.setChecked(!cb_check.isChecked());

                // A fresh item is built on each tap from the row's getAccid, getName_cn and
                // getAvatar_path values, tagged MODE_TEAM.
                ContractsItem contactItem = SelectionState.createContact(contracts.get(position).getAccid(), contracts.get(position)
                        .getName_cn(), contracts.get(position).getAvatar_path(), SelectionState.MODE_TEAM);

                if (cb_check.isChecked()) {
                    selectedContractersAdapter.addContract(contactItem);

                } else {
                    selectedContractersAdapter.removeContract(contactItem);

                }

            }
        });

        // Created before the query starts, so teamAdapter is non-null by the time the callback
        // calls notifyDataSetChanged on it.
        teamAdapter = new RecentContractAdapter(this, contracts);


        listView.setAdapter(teamAdapter);

        // Asynchronous. The list stays empty until onSuccess arrives, and on failure or exception
        // it stays as it was, with only a toast shown.
        NIMClient.getService(TeamService.class).queryTeamList()
                .setCallback(new RequestCallback<List<Team>>() {
                        @Override
                        public void onSuccess(List<Team> o) {
                            loadTeams(o);
                        }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(TeamListForChoseActivity.this, "获取群组列表失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(TeamListForChoseActivity.this, "获取群组列表失败", Toast.LENGTH_SHORT).show();
                    }
                    public void loadTeams(List<Team> teamList) {
                        // Clearing before refilling keeps a repeated success callback from
                        // duplicating rows.
                        contracts.clear();
                        for (Team team : teamList) {



                          // Each team becomes one row, with its id, name and icon filling the
                          // accid, name and avatar slots, in the order the SDK returned them.
                          contracts.add(SelectionState.createContact(team.getId(),team.getName(),team.getIcon(),SelectionState.MODE_TEAM));
                        }

                        teamAdapter.notifyDataSetChanged();
                    }
                });


        // Runs right after the query is issued, not after it completes, so the loaded teams are
        // not yet in the list at this point.
        refreshGridView(true);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_list_for_chose;
    }

    /**
     * 移除一项之后的操作
     */
    @Override
    protected void onRemove() {
        // Redraws the team rows after an item is removed so they are rebuilt from the current
        // data.
        teamAdapter.notifyDataSetChanged();

    }

    /**
     * 选中一项数据之后的操作
     */
    @Override
    public void onSelectedDataChanged() {
        // Runs the base handling first, then redraws both the team rows and the selected-items
        // adapter before refreshing the grid.
        super.onSelectedDataChanged();
        teamAdapter.notifyDataSetChanged();
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }

}
