/*
 * Follows the debug deep link from intent resolution to the info screen, then to the app page and
 * a recommended card. The link must resolve to LightAppInfoActivity, which loads the app's name,
 * developer and version. Its open button starts the app page with the debug extras. Its recommend
 * button puts a card in SelectionState and starts the contact picker, and returning the picker's
 * result with one contact forwards that card over the local IM server.
 */
package com.lorvoza.app.workbench;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.LightAppInfoActivity;
import com.lorvoza.app.activity.TransmitActivity;
import com.netease.nim.demo.session.extension.CardAttachment;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.List;

import unnamed.SelectionState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The debug deep link epp-contoso://debug?…: app info, try it, recommend it to a contact. */
@RunWith(RobolectricTestRunner.class)
public class LightAppInfoTest extends WorkbenchTestSupport {

    @Test
    public void debugLinkShowsInfoOpensThePageAndRecommendsACard() throws Exception {
        login();
        LocalImServer.get().login(new LoginInfo("user1", "token-user1"));
        String appUrl = server.url() + "lightapp/203/index.html";
        // The empty uuid parameter is part of the link, and the page's uri_scheme_debug extra must
        // equal this exact string.
        Uri link = Uri.parse("epp-contoso://debug?app_id=203&type=1&uuid=&app_url=" + URLEncoder.encode(appUrl, "UTF-8"));
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        // Resolving through the package manager checks that the manifest's intent filter matches
        // the scheme, not just that the activity exists.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(LightAppInfoActivity.class.getName(), target.activityInfo.name);

        LightAppInfoActivity info = Robolectric.buildActivity(LightAppInfoActivity.class, view).setup().get();
        TextView name = info.findViewById(R.id.tv_name);
        // The name is loaded asynchronously from the test server; the other fields are read only
        // after it appears.
        waitFor(() -> "考勤".equals(name.getText().toString()));
        assertEquals("开发者 罗沃萨开放平台", ((TextView) info.findViewById(R.id.tv_creator)).getText().toString());
        assertEquals("V1.0.0", ((TextView) info.findViewById(R.id.tv_version)).getText().toString());

        info.findViewById(R.id.tv_open).performClick();
        Intent page = shadowOf(info).getNextStartedActivity();
        assertEquals(AppPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("from_debug", page.getStringExtra("from"));
        // appId is passed as a string here, unlike the int extra_app_id the about screen takes.
        assertEquals("203", page.getStringExtra("appId"));
        assertEquals(appUrl, page.getStringExtra("appUrl"));
        assertEquals(link.toString(), page.getStringExtra("uri_scheme_debug"));

        info.findViewById(R.id.tv_recommend).performClick();
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (picker[0] = startedForResult(info, TransmitActivity.class)) != null);
        assertEquals(0, picker[0].requestCode);
        CardAttachment card = (CardAttachment) SelectionState.getCurrentMessage().getAttachment();
        // The card carries a short link, which the test server maps back to the full deep link.
        assertEquals(link.toString(), server.workbench().shortLinkTarget(card.getUrl()));

        // The picker returns user2; the card is forwarded to them.
        SelectionState.addItem(SelectionState.createContact("user2", "李娜", "", SelectionState.MODE_CONTACT));
        shadowOf(info).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent());
        List<IMMessage> sent = LocalImServer.get().queryMessages("user2", SessionTypeEnum.P2P);
        assertEquals(1, sent.size());
        assertEquals("考勤", ((CardAttachment) sent.get(0).getAttachment()).getApp_name());
    }
}
