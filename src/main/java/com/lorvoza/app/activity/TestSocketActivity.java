/*
 * Socket.IO chat test screen. It takes the socket held by BaseApplication, registers listeners for
 * connection and new message events, connects, and appends each incoming message to a
 * RecyclerView. The socket client calls listeners off the UI thread, so each one posts its work
 * with runOnUiThread. As a result, the connected flag and the messages list are only touched on
 * the UI thread. onDestroy disconnects and removes the same listener instances, because the socket
 * comes from the application object rather than the activity.
 */
package com.lorvoza.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;

import java.util.ArrayList;
import java.util.List;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class TestSocketActivity extends BaseActivity {


    private RecyclerView messageList;
    private RecyclerView.Adapter messageAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_testsocket;
    }

    @Override
    protected void initPresenter() {
    }

    private Socket socket;
    private boolean connected = false;
    private String userName = "testname";


    /**
     * The adapter holds this same list instance, so adding to it and calling notifyItemInserted is
     * what shows a new row.
     */
    private List<Message2> messages = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageList = (RecyclerView) findViewById(R.id.messages);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageAdapter2(messages);
        messageList.setAdapter(messageAdapter);

        // Listeners are attached before connect so the connect event cannot fire unobserved.
        socket = BaseApplication.getInstance().getSocket();
        socket.on("connect", onConnectListener);
        socket.on("disconnect", onDisconnectListener);
        socket.on("connect_error", onConnectErrorListener);
        // A timeout is reported through the same listener and toast as a connection error.
        socket.on("connect_timeout", onConnectErrorListener);
        socket.on("new message", onNewMessageListener);
        socket.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        socket.disconnect();
        // off only removes the exact listener objects given to on, which is why the listeners are
        // kept in fields rather than created inline.
        socket.off("connect", onConnectListener);
        socket.off("disconnect", onDisconnectListener);
        socket.off("connect_error", onConnectErrorListener);
        socket.off("connect_timeout", onConnectErrorListener);
        socket.off("new message", onNewMessageListener);
    }


    /**
     * Field initializers run during construction, before onCreate, so these listeners already
     * exist when they are registered.
     */
    private Emitter.Listener onConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag makes "add user" go out once per connection. Disconnect resets it,
                    // so a later connect announces the user again.
                    if (!connected) {
                        if (null != userName) {
                            socket.emit("add user", userName);
                        }
                        Toast.makeText(getApplicationContext(),
                                "建立连接成功", Toast.LENGTH_LONG).show();
                        connected = true;
                    }
                }
            });
        }
    };

    private Emitter.Listener onDisconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connected = false;
                    Toast.makeText(getApplicationContext(),
                            "断开连接", Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    private Emitter.Listener onConnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Error connecting", Toast.LENGTH_LONG).show();
                }
            });
        }
    };


    private Emitter.Listener onNewMessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first argument is read as a JSONObject. If it has no message string,
                    // getString throws and the event is dropped without adding a row.
                    JSONObject data = (JSONObject) args[0];
                    String message;
                    try {
                        message = data.getString("message");
                    } catch (JSONException e) {
                        return;
                    }

                    Message2 newmessage = new Message2();
                    newmessage.setText(message);

                    messages.add(newmessage);
                    // The new item sits at the last index, for example index 2 when the list grows
                    // to three, and only that row is bound.
                    messageAdapter.notifyItemInserted(messages.size() - 1);
                    // Scrolls to the newest row so incoming messages stay in view.
                    messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            });
        }
    };

    /**
     * Plain holder for one message's text.
     */
    static class Message2 {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Raw RecyclerView.Adapter. onCreateViewHolder always returns a MessageViewHolder, so the cast
     * in onBindViewHolder holds.
     */
    static class MessageAdapter2 extends RecyclerView.Adapter {
        class MessageViewHolder extends RecyclerView.ViewHolder {

            private TextView textView;

            public MessageViewHolder(View view) {
                super(view);
                // Each row inflated from activity_testsocket_item must contain a TextView with id
                // tv.
                textView = (TextView) view.findViewById(R.id.tv);
            }

            public void setText(String text) {
                textView.setText(text);
            }
        }


        /**
         * The initial empty list is replaced by the constructor argument, so the adapter reads the
         * activity's messages list directly.
         */
        private List<Message2> items = new ArrayList<>();

        public MessageAdapter2(List<Message2> list) {
            items = list;
        }

        public MessageViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_testsocket_item, parent, false);
            return new MessageViewHolder(view);
        }

        public void bindMessage(MessageViewHolder holder, int position) {
            Message2 item = items.get(position);
            holder.setText(item.getText());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMessage((MessageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
            return newViewHolder(parent, viewtype);
        }
    }
}
