/*
 * Holds one global, static selection session for picking contacts, team members or messages,
 * shared by every caller. Each select method first calls reset, which clears all collections, the
 * listener list and the enabled flag and increments session. It then sets MODE to a literal from 0
 * to 4 and seeds the state for that mode. Listeners must therefore be added after the select call;
 * they are notified on each add, each remove and each finished team-member fetch.
 */
package unnamed;

import com.lorvoza.app.entity.ContractsItem;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionState {
    /**
     * The select methods set MODE with the literals 0 to 4 and do not read these two fields.
     */
    public static int MODE_CONTACT = 0; //联系人模式
    public static int MODE_TEAM = 1;  //选择群成员模式

    private static int MODE = -1;

    /**
     * selectedItems is keyed by accid while selectedList keeps insertion order. addItem writes
     * both, so the list can hold an accid more than once while the map keeps one entry for it.
     */
    private static Map<String, ContractsItem> selectedItems = new HashMap<String, ContractsItem>();

    private static List<ContractsItem> selectedList = new ArrayList<>();

    /**
     * Every put in this class stores a null value, so only the keys, the accids, carry
     * information.
     */
    private static Map<String, ContractsItem> checkedAccids = new HashMap<String, ContractsItem>();

    private static List<SelectionListener> listeners = new ArrayList<SelectionListener>();

    /**
     * 当前选取所用的TeamId
     */
    private static String teamId;

    private static String selectedAccid;

    /**
     * Incremented by each reset; fetchTeamMembers compares against it to drop replies that belong
     * to an earlier selection.
     */
    private static int session = 0;

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        SelectionState.enabled = enabled;
    }

    private static IMMessage currentMessage;

    private static IMMessage pendingMessage;

    public static void selectAccid(String accid) {
        SelectionState.reset();
        SelectionState.MODE = 0;

        checkedAccids.put(accid, null);
    }

    public static void selectTeam(String teamId) {
        SelectionState.reset();
        SelectionState.MODE = 1;

        SelectionState.teamId = teamId;
        SelectionState.fetchTeamMembers();
    }

    public static void selectContact(String accid) {
        SelectionState.reset();
        SelectionState.MODE = 2;
        SelectionState.selectedAccid = accid;
        checkedAccids.put(accid, null);
    }

    public static void selectMessage(IMMessage message) {
        SelectionState.reset();
        SelectionState.MODE = 3;

        SelectionState.currentMessage = message;
    }

    public static void selectMessageForward(IMMessage message) {
        SelectionState.reset();
        SelectionState.MODE = 4;

        SelectionState.currentMessage = message;
    }

    public static List<String> getAvatarPaths() {
        List<String> avatarPaths = new ArrayList<>();
        List<ContractsItem> selectsList = getSelectedList();
        for (ContractsItem contractsItem : selectsList) {
            avatarPaths.add(contractsItem.getAvatar_path());
        }
        return avatarPaths;
    }

    public static IMMessage getPendingMessage() {
        return pendingMessage;
    }

    public static void setPendingMessage(IMMessage pendingMessage) {
        SelectionState.pendingMessage = pendingMessage;
    }

    /**
     * Needs currentMessage set by selectMessage or selectMessageForward; after reset it is null
     * and this call throws NullPointerException. Non-text messages give an empty string.
     */
    public static String getTextContent() {
        return currentMessage.getMsgType() == MsgTypeEnum.text ? currentMessage.getContent() : "";
    }

    public static void addListener(SelectionListener selectionListener) {
        listeners.add(selectionListener);
    }

    public static void removeListener(SelectionListener selectionListener) {
        listeners.remove(selectionListener);
    }

    public static int getMode() {
        return MODE;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter the shared selection
     * without notifying listeners.
     */
    public static Map<String, ContractsItem> getSelectedItems() {
        return selectedItems;
    }

    public static String getSelectedAccid() {
        return selectedAccid;
    }

    public static Map<String, ContractsItem> getCheckedAccids() {
        return checkedAccids;
    }

    public static String getTeamId() {
        return teamId;
    }

    public static IMMessage getCurrentMessage() {
        return currentMessage;
    }

    public static List<ContractsItem> getSelectedList() {
        return selectedList;
    }

    public static void removeItem(ContractsItem item) {
        selectedItems.remove(item.getAccid());
        // Backwards, so removing one entry does not skip a duplicate right after it.
        for (int index = selectedList.size() - 1; index >= 0; index--) {
            ContractsItem temp = selectedList.get(index);
            if (item.getAccid().equals(temp.getAccid())) {
                selectedList.remove(index);
            }
        }
        notifyListeners();
    }

    public static void removeAccid(String accid) {
        selectedItems.remove(accid);
        // Listeners are notified even when no entry matched.
        for (int index = selectedList.size() - 1; index >= 0; index--) {
            if (accid.equals(selectedList.get(index).getAccid())) {
                selectedList.remove(index);
            }
        }
        notifyListeners();
    }

    public static void addItem(ContractsItem item) {
        // In mode 3 the list is capped at 9: with 9 or more items, listeners get onSelectedMax and
        // the item is not added. Other modes have no limit and accept duplicates.
        if (SelectionState.getMode() == 3 && selectedList.size() >= 9) {
            for (SelectionListener listener : listeners) {
                listener.onSelectedMax();
            }
        } else {
            selectedItems.put(item.getAccid(), item);
            selectedList.add(item);
            notifyListeners();
        }
    }

    /**
     * Built from selectedList, so an accid appears as many times as its item was added.
     */
    public static ArrayList<String> getSelectedAccids() {
        ArrayList<String> accidList = new ArrayList<>();
        List<ContractsItem> list = getSelectedList();
        for (ContractsItem contractsItem : list) {
            accidList.add(contractsItem.getAccid());
        }
        return accidList;
    }

    public static ContractsItem createContact(String accid, String name, String url, int obj_type) {
        ContractsItem contractsItem = new ContractsItem();
        contractsItem.setAvatar_path(url);
        contractsItem.setName_cn(name);
        contractsItem.setAccid(accid);
        contractsItem.setObj_type(obj_type);
        return contractsItem;
    }

    public static ContractsItem createContactWithCompany(String accid, String name, String url, String company,
                                                         int obj_type) {
        ContractsItem contractsItem = new ContractsItem();
        contractsItem.setAvatar_path(url);
        contractsItem.setName_cn(name);
        contractsItem.setAccid(accid);
        contractsItem.setCompany(company);
        contractsItem.setObj_type(obj_type);
        return contractsItem;
    }

    private static void fetchTeamMembers() {
        // selectTeam's reset has just incremented session, for example to 5, and the reply is
        // checked against that 5. If another select resets first, session becomes 6 and the late
        // reply is ignored instead of filling the new selection with team members.
        final int fetchSession = session;
        TeamDataCache.getInstance().fetchTeamMemberList(SelectionState.teamId, new SimpleCallback<List<TeamMember>>() {
            public void onResult(boolean success, List<TeamMember> result) {
                if (fetchSession != session) {
                    return;
                }
                // A null result adds no accids but still notifies listeners; the success flag is
                // not checked.
                if (result != null) {
                    for (TeamMember member : result) {
                        checkedAccids.put(member.getAccount(), null);
                    }
                }

                notifyListeners();
            }
        });
    }

    private static void notifyListeners() {
        for (SelectionListener listener : listeners) {
            listener.onSelectedDataChanged();
        }
    }

    public static void reset() {
        currentMessage = null;
        teamId = null;
        selectedItems.clear();
        selectedList.clear();
        checkedAccids.clear();
        MODE = -1;
        selectedAccid = null;
        pendingMessage = null;
        // Listeners are cleared too, so each screen must register again after a new selection
        // starts.
        listeners.clear();
        enabled = false;
        session++;
    }
}
