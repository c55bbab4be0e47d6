// Stand-in for the chat UI kit's EaseChatFragment: the chat screen of one conversation (argument
// "userId", optional "chatType" 2 for a group; "userName" is shown as the title). It lists the
// conversation's messages and has a text input whose send button sends through EMChatManager,
// letting the screen add attributes first (onSetMessageAttributes). Avatar, bubble and long
// clicks go to the screen's EaseChatFragmentListener. While shown it marks the conversation read
// and refreshes when a message arrives.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.syrazo.android.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Only text can be sent from this stub's input, and the listener's onExtendMenuItemClick and
 * onSetCustomChatRowProvider are never called; the EaseUI kit's chat fragment also has an extend
 * menu for images and other content and asks the listener for custom chat rows.
 */
public class EaseChatFragment extends Fragment implements EMEventListener {

    public interface EaseChatFragmentListener {
        /** Called for each message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        /** The title was clicked. */
        void onEnterToChatDetails();

        void onAvatarClick(String username, EMMessage message);

        /** @return true when the click was handled */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** @return true when the click was handled */
        boolean onExtendMenuItemClick(int itemId, View view);

        /** The screen's own chat rows, or null. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    private static final int CHATTYPE_GROUP = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private EaseChatFragmentListener chatFragmentListener;
    private String toChatUsername;
    private boolean groupChat;
    private ListView listView;
    private EditText inputView;
    private MessageAdapter adapter;

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.chatFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        toChatUsername = args == null ? null : args.getString("userId");
        groupChat = args != null && args.getInt("chatType", 1) == CHATTYPE_GROUP;
        String title = args == null ? null : args.getString("userName");

        View view = inflater.inflate(R.layout.ease_fragment_chat, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.ease_chat_title);
        titleView.setText(TextUtils.isEmpty(title) ? toChatUsername : title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onEnterToChatDetails();
                }
            }
        });
        listView = (ListView) view.findViewById(R.id.ease_chat_list);
        inputView = (EditText) view.findViewById(R.id.ease_chat_input);
        Button sendButton = (Button) view.findViewById(R.id.ease_chat_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputView.getText().toString());
            }
        });
        adapter = new MessageAdapter(inflater);
        listView.setAdapter(adapter);
        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(this);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    protected void sendTextMessage(String content) {
        if (TextUtils.isEmpty(content) || content.trim().length() == 0 || toChatUsername == null) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        message.setReceipt(toChatUsername);
        if (groupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                postRefresh();
            }

            @Override
            public void onError(int code, String error) {
                postRefresh();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        inputView.setText("");
        refresh();
    }

    /** A message arrived (on any thread). */
    @Override
    public void onEvent(EMNotifierEvent event) {
        if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
            postRefresh();
        }
    }

    private void postRefresh() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /** Reloads the conversation's messages into the list and marks them read. */
    public void refresh() {
        if (adapter == null || toChatUsername == null) {
            return;
        }
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        conversation.markAllMessagesAsRead();
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            listView.setSelection(messages.size() - 1);
        }
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private class MessageAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        MessageAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ease_row_message, parent, false);
            }
            final EMMessage message = getItem(position);
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            // A sent message sits on the right: the row is laid out right to left.
            convertView.setLayoutDirection(sent ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            View avatar = convertView.findViewById(R.id.ease_row_avatar);
            TextView content = (TextView) convertView.findViewById(R.id.ease_row_content);
            content.setBackgroundResource(sent ? R.color.sdk_bubble_sent : R.color.sdk_bubble_received);
            content.setText(digest(message));
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentListener != null) {
                        chatFragmentListener.onAvatarClick(message.getFrom(), message);
                    }
                }
            });
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentListener != null) {
                        // The returned boolean is ignored here. In EaseUI a false return lets the
                        // chat row do its own default handling of the click, such as opening an
                        // image.
                        chatFragmentListener.onMessageBubbleClick(message);
                    }
                }
            });
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (chatFragmentListener != null) {
                        chatFragmentListener.onMessageBubbleLongClick(message);
                    }
                    return true;
                }
            });
            return convertView;
        }
    }

    /** The text shown for a message. */
    static String digest(EMMessage message) {
        if (message.getBody() instanceof TextMessageBody) {
            return ((TextMessageBody) message.getBody()).getMessage();
        }
        if (message.getBody() instanceof ImageMessageBody) {
            return "[图片]";
        }
        return "";
    }
}
