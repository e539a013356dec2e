/*
 * Tests the contacts tab when the manifest's Scheme meta-data selects the custom edition, whose
 * directory goes through the hook API with a JWT. Before each test the scheme is set and then the
 * user is signed in. tabWithJwt stores the client config and a JWT from the test server the way
 * the app stores them, then waits for the tab's rows. The tests cover drill-down, reloads when the
 * directory version or the JWT changes, search with its card, and paging counted through the
 * server's request log.
 */
package com.lorvoza.app.contacts;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.ContractsActivity;
import com.lorvoza.app.activity.LinkManActivity;
import com.lorvoza.app.activity.SearchContractActivity;

import com.netease.nim.uikit.session.activity.SessionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import server.ContactsApi;
import unnamed.AppPrefs;

import static com.lorvoza.app.contacts.Screens.app;
import static com.lorvoza.app.contacts.Screens.click;
import static com.lorvoza.app.contacts.Screens.contactsTab;
import static com.lorvoza.app.contacts.Screens.next;
import static com.lorvoza.app.contacts.Screens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab of the custom edition (Scheme epp-fabrikam): the directory on the hook API. */
@RunWith(RobolectricTestRunner.class)
public class ContactsCustomEditionTest extends AppTestSupport {

    @Before
    public void signIn() throws Exception {
        // The edition is read from meta-data, so it is set before any screen is built.
        Screens.scheme("epp-fabrikam");
        Screens.signIn(server);
    }

    private int requests(String request) {
        // Counts exact matches in the request log, such as GET epp-hook-api/directory/search.
        return Collections.frequency(server.requestLog(), request);
    }

    /** The tab, with the client config and a directory JWT stored as the app stores them. */
    private ListView tabWithJwt() {
        // Client config JSON of the form result.addresslist_info, carrying the directory app id
        // and key.
        AppPrefs.saveConfigClientConst("{\"result\":{\"addresslist_info\":{\"app_id\":" + ContactsApi.ADDRESS_LIST_APP_ID
                + ",\"app_key\":\"" + ContactsApi.ADDRESS_LIST_APP_KEY + "\"}}}");
        AppPrefs.saveJwtForAddressList(server.workbench().issueJwt("LZ1001"));
        ListView list = contactsTab();
        waitForRows(list, "陈美玲", "王强", "罗沃萨科技有限公司");
        return list;
    }

    @Test
    public void tabGetsTheDirectoryJwtThenDrillsDownByDepartment() {
        ListView list = contactsTab();
        waitForRows(list, "陈美玲", "王强", "罗沃萨科技有限公司");
        // The tab's second JWT fetch can clear the stored JWT after the rows show; it stores it again.
        waitFor(() -> !AppPrefs.getJwtForAddressList().isEmpty());
        click(list, "罗沃萨科技有限公司");
        ListView departments = next(ContractsActivity.class).findViewById(R.id.lv_man);
        waitForRows(departments, "研发中心", "产品部", "市场部", "香港分公司", "人力资源部");
        click(departments, "产品部");
        ListView people = next(ContractsActivity.class).findViewById(R.id.lv_man);
        waitForRows(people, "李娜");
        click(people, "李娜");
        // The person clicked is started as user_id 1002.
        assertEquals(1002, shadowOf(app).getNextStartedActivity().getIntExtra("user_id", 0));
    }

    @Test
    public void showingTheTabReloadsOnANewVersionAndAfterACardRenewsAnExpiredJwt() {
        ListView list = tabWithJwt();
        server.contacts().follow("LZ1001", 1005);
        server.contacts().setVersion(2);
        // Switching to tab 2 and back to 1 shows the tab again, and it must then pick up version
        // 2; the extra row is the followed 1005.
        Screens.tab(list, 2);
        Screens.tab(list, 1);
        waitForRows(list, "陈美玲", "王强", "赵磊", "罗沃萨科技有限公司");
        click(list, "王强");
        // The main screen is paused by hand before the card is built, so back can resume it later
        // as Android would.
        Screens.main.pause();
        ActivityController<LinkManActivity> card = Screens.nextScreen(LinkManActivity.class);
        waitFor(() -> Screens.find(card.get().getWindow().getDecorView(), "销售主管/市场部") != null);
        Screens.back(card, Screens.main);
        server.contacts().follow("LZ1001", 1002);
        // With the JWT expired, the next showing must renew it to load the new favourite 1002.
        server.workbench().expireJwts("LZ1001");
        Screens.tab(list, 2);
        Screens.tab(list, 1);
        waitForRows(list, "陈美玲", "李娜", "王强", "赵磊", "罗沃萨科技有限公司");
    }

    @Test
    public void searchOpensTheDirectoryCardAndSearchesOnAfterARenewedJwt() {
        ListView list = tabWithJwt();
        Screens.openSearch(list);
        Screens.main.pause();
        ActivityController<SearchContractActivity> search = Screens.nextScreen(SearchContractActivity.class);
        EditText text = search.get().findViewById(R.id.et_search);
        ListView found = search.get().findViewById(R.id.lv_contracts);
        text.setText("王");
        waitForRows(found, "王强");
        click(found, "王强");
        search.pause();
        ActivityController<LinkManActivity> card = Screens.nextScreen(LinkManActivity.class);
        waitFor(() -> Screens.find(card.get().getWindow().getDecorView(), "销售主管/市场部") != null);
        // The card's details came through the hook API's user info call.
        assertTrue(server.requestLog().contains("GET epp-hook-api/directory/get_user_info"));
        View chat = card.get().findViewById(R.id.bottom_text);
        waitFor(() -> chat.getVisibility() == View.VISIBLE);
        chat.performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("user3", shadowOf(app).getNextStartedActivity().getStringExtra(SessionActivity.EXTRA_SESSION_ID));

        Screens.back(card, search);
        // Typing again after the JWT expired must still return results.
        server.workbench().expireJwts("LZ1001");
        text.setText("李");
        waitForRows(found, "李娜");
    }

    @Test
    public void searchAsksForTheNextPageOnlyAtTheEndOfAFullPage() {
        // Twenty-five matching people. Going by the assertions below, the first page holds 20 and
        // reaching its end brings the last 5. Since that page is short, reaching the end again
        // must not ask for more.
        for (int i = 1; i <= 25; i++) {
            server.contacts().addPerson("测试员" + i, "市场部");
        }
        ListView list = tabWithJwt();
        Screens.openSearch(list);
        SearchContractActivity search = next(SearchContractActivity.class);
        ListView found = search.findViewById(R.id.lv_contracts);
        waitFor(() -> true);
        // Opening the search screen must not search by itself.
        assertEquals(0, requests("GET epp-hook-api/directory/search"));
        ((EditText) search.findViewById(R.id.et_search)).setText("测试员");
        waitFor(() -> Screens.rows(found).size() == 20);
        found.setSelection(found.getCount() - 1);
        waitFor(() -> Screens.rows(found).size() == 25);
        found.setSelection(0);
        found.setSelection(found.getCount() - 1);
        waitFor(() -> true);
        // Two searches in all: the first page and the second.
        assertEquals(2, requests("GET epp-hook-api/directory/search"));
        // The first row is still the first added person, so the second page was appended rather
        // than swapped in.
        assertEquals("测试员1", Screens.rows(found).get(0));
    }
}
