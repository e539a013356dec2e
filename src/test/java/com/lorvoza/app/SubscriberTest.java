/*
 * Checks how the request subscriber turns a JSON reply into the bean it hands to _onNext, and how
 * JsonUtils.fromJson treats bad input. Each test builds a fresh anonymous subscriber through
 * subscriber(). That call clears the shared received field, and _onNext then fills it, so every
 * assertion reads only the latest reply. Replies go straight into onNext as parsed JsonObjects and
 * failures into onError. Robolectric's shadows record the activities started and control the
 * network state.
 */
package com.lorvoza.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvoza.app.activity.TokenOffActivity;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ImInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import unnamed.ApiModelDialogSubscriber;
import unnamed.JsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules every request rests on: how the one subscriber maps a reply's error_code, and the
 * JSON helper on bad input.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriberTest {

    /**
     * The bean the last subscriber passed to _onNext, or null when nothing was delivered; the
     * expired-token test relies on that null.
     */
    private BaseBean received;

    /**
     * Clearing received before each build lets one test feed several replies in a row without a
     * stale bean passing the next assertion.
     */
    private ApiModelDialogSubscriber<ImInfoBean> subscriber() {
        received = null;
        // The ImInfoBean given here is the model the reply is read into, which is why the success
        // test can cast the delivered bean back to ImInfoBean.
        return new ApiModelDialogSubscriber<ImInfoBean>(RuntimeEnvironment.getApplication(), new ImInfoBean(), false) {
            @Override
            protected void _onNext(BaseBean data) {
                received = data;
            }
        };
    }

    /**
     * Gson's parser throws on malformed text and getAsJsonObject throws when the top level is not
     * an object, so every reply literal here must be a valid JSON object.
     */
    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    @Test
    public void successParsesTheWholeReplyIntoTheModel() {
        // error_code 0 comes back as result code 200, and the nested result object is read into
        // the bean's result.
        subscriber().onNext(json("{\"error_code\":0,\"message\":\"\",\"result\":{\"accid\":\"user1\",\"token\":\"t\",\"can_talk\":1}}"));
        assertEquals(200, received.getResultCode());
        assertEquals("user1", ((ImInfoBean) received).getResult().getAccid());
    }

    @Test
    public void errorCodesKeepOrFoldTheirCode() {
        // 2106 and 2201 keep their own value as the result code, while 2102 is folded into 400; in
        // both kinds the message becomes the error text.
        subscriber().onNext(json("{\"error_code\":2106,\"message\":\"no permission\"}"));
        assertEquals(2106, received.getResultCode());
        assertEquals("no permission", received.getErrorMsg());
        subscriber().onNext(json("{\"error_code\":2201,\"message\":\"jwt expired\"}"));
        assertEquals(2201, received.getResultCode());
        subscriber().onNext(json("{\"error_code\":2102,\"message\":\"wrong code\"}"));
        assertEquals(400, received.getResultCode());
        assertEquals("wrong code", received.getErrorMsg());
    }

    @Test
    public void expiredTokenOpensTokenOffAndDeliversNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // 2007 never reaches _onNext. Instead the subscriber starts TokenOffActivity, which the
        // shadow application records as the next started activity.
        subscriber().onNext(json("{\"error_code\":2007,\"message\":\"token expired\"}"));
        assertNull(received);
        assertEquals(TokenOffActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failuresGive400OnlineAnd600Offline() {
        // With Robolectric's default active network, an IOException gives 400.
        subscriber().onError(new IOException("refused"));
        assertEquals(400, received.getResultCode());
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the same kind of failure give 600, so the code is
        // chosen by connectivity at the time of the error, not by the exception message.
        shadowOf(manager).setActiveNetworkInfo(null);
        subscriber().onError(new IOException("offline"));
        assertEquals(600, received.getResultCode());
    }

    @Test
    public void jsonHelperReturnsNullOnBadInput() {
        // Empty and malformed text both yield null rather than throwing, while a partial object
        // still maps its result.accid field.
        assertNull(JsonUtils.fromJson("", ImInfoBean.class));
        assertNull(JsonUtils.fromJson("{not json", ImInfoBean.class));
        assertEquals("user1", JsonUtils.fromJson("{\"result\":{\"accid\":\"user1\"}}", ImInfoBean.class).getResult().getAccid());
    }
}
