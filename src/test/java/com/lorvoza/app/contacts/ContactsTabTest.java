/*
 * Tests the standard edition's contacts tab: favourites and groups in order, and removing a
 * favourite. It also covers loading when the main screen opens on the tab, and reloading on a
 * broadcast and after a failed connection. The remaining tests drill down into departments and
 * search. Each test signs in as LZ1001 first, and rows are compared as exact ordered lists through
 * Screens.
 */
package com.lorvoza.app.contacts;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.ContractsActivity;
import com.lorvoza.app.activity.LinkManActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.activity.SearchContractActivity;
import com.lorvoza.app.fragment.MainContactsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.BackendServer;
import unnamed.ServerConfig;

import static com.lorvoza.app.contacts.Screens.app;
import static com.lorvoza.app.contacts.Screens.choose;
import static com.lorvoza.app.contacts.Screens.click;
import static com.lorvoza.app.contacts.Screens.contactsTab;
import static com.lorvoza.app.contacts.Screens.longClick;
import static com.lorvoza.app.contacts.Screens.next;
import static com.lorvoza.app.contacts.Screens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab of the standard edition, its drill-down and its search. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest extends AppTestSupport {

    @Before
    public void signIn() {
        Screens.signIn(server);
    }

    @Test
    public void tabListsFavouritesSortedThenGroupsAndRemovesOne() {
        ListView list = contactsTab();
        waitForRows(list, "陈美玲", "王强", "罗沃萨科技有限公司");
        // The long-click listener is called directly with the row's position, and the dialog item
        // is then chosen by its text.
        longClick(list, "陈美玲");
        choose("移除收藏联系人");
        waitForRows(list, "王强", "罗沃萨科技有限公司");
        // Only 1003 stays in the server's favourites for LZ1001.
        assertEquals(Arrays.asList(1003), server.contacts().favourites("LZ1001"));
    }

    @Test
    public void tabLoadsWhenTheScreenOpensOnItAndReloadsOnRefreshData() {
        // The position extra 1 opens the main screen on the contacts tab without tapping the tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("position", 1)).setup().get();
        ListView list = main.findViewById(R.id.lv_linkman);
        waitForRows(list, "陈美玲", "王强", "罗沃萨科技有限公司");
        server.contacts().follow("LZ1001", 1005);
        // The refresh broadcast is sent locally; the list must then show the newly followed 1005.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MainContactsFragment.REFRESH_ACTION));
        waitForRows(list, "陈美玲", "王强", "赵磊", "罗沃萨科技有限公司");
    }

    @Test
    public void tabShowsTheNoNetworkViewAndReloadsOnRetry() {
        // Starting on port 0 and stopping at once leaves a URL where nothing listens, so the tab's
        // load fails.
        BackendServer gone = BackendServer.start(0);
        String goneUrl = gone.url();
        gone.stop();
        ServerConfig.getInstance().changeHost(goneUrl);
        ListView list = contactsTab();
        // Looked up from the list upward, so the contacts tab's own no-network view is found.
        View noNet = Screens.near(list, R.id.ll_nonet);
        waitFor(() -> noNet.isShown());
        // The real host is restored before the retry, so the retry reaches the server.
        ServerConfig.getInstance().changeHost(server.url());
        Screens.near(list, R.id.btn_clickload).performClick();
        waitForRows(list, "陈美玲", "王强", "罗沃萨科技有限公司");
        assertEquals(View.GONE, noNet.getVisibility());
    }

    @Test
    public void drillDownGoesThroughDepartmentsToAPersonAndRemovesAFavouriteOnce() {
        // addPerson returns the new person's id, which is checked against the card's user_id at
        // the end.
        int zengXiao = server.contacts().addPerson("曾晓", "市场部");
        ListView list = contactsTab();
        waitForRows(list, "陈美玲", "王强", "罗沃萨科技有限公司");
        click(list, "罗沃萨科技有限公司");
        ListView departments = next(ContractsActivity.class).findViewById(R.id.lv_man);
        waitForRows(departments, "研发中心", "产品部", "市场部", "香港分公司", "人力资源部");
        click(departments, "市场部");
        ListView people = next(ContractsActivity.class).findViewById(R.id.lv_man);
        waitForRows(people, "王强", "曾晓");
        longClick(people, "王强");
        choose("移除收藏联系人");
        // Removing a favourite from the department's people updates that list and the tab's list,
        // while the department list stays the same.
        waitForRows(people, "曾晓");
        waitForRows(departments, "研发中心", "产品部", "市场部", "香港分公司", "人力资源部");
        waitForRows(list, "陈美玲", "罗沃萨科技有限公司");
        click(people, "曾晓");
        assertEquals(zengXiao, shadowOf(app).getNextStartedActivity().getIntExtra("user_id", 0));
    }

    @Test
    public void searchFindsAPersonAndOpensTheCard() {
        ListView list = contactsTab();
        waitForRows(list, "陈美玲", "王强", "罗沃萨科技有限公司");
        Screens.openSearch(list);
        SearchContractActivity search = next(SearchContractActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("na");
        ListView found = search.findViewById(R.id.lv_contracts);
        waitForRows(found, "李娜");
        click(found, "李娜");
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(LinkManActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1002, card.getIntExtra("user_id", 0));
    }
}
