/*
 * Shows the conversation with ChatUtil.admin as a list of Chatmessage items and passes typed text
 * to ChatUtil.sendmsg. The list chatlist is filled by getmEmMessages, which reads the Easemob
 * conversation and, once the top-of-list link moremsg has been tapped, also loads older messages
 * from its database. setadapter then builds a new MessageAdapter over chatlist. onScroll reveals
 * moremsg only when the list is at its very top, and a text watcher swaps the more button for the
 * send button while the input holds text. onCreate registers the activity with
 * NewMessageBroadcastReceiver and onDestroy removes it, while onCreate, onResume and onStop set
 * AppApplication.islook.
 */
package com.android.repair.mtepair.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.application.AppApplication;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.Chatmessage;
import com.android.repair.mtepair.receiver.NewMessageBroadcastReceiver;
import com.android.repair.mtepair.ui.activity.adapter.MessageAdapter;
import com.android.repair.mtepair.ui.view.PasteEditText;
import com.android.repair.mtepair.utils.ChatUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 会话模块
 */
public class ChatActivity extends Activity implements View.OnClickListener,
        AbsListView.OnScrollListener {

    private EMConversation conversation;
    @SuppressLint("NewApi")
    private ClipboardManager clipboard;


    private ImageView voiceCallBtn, videoCallBtn, micImage;
    public static final String COPY_IMAGE = "EASEMOBIMG";
    private ListView listView;
    private ProgressBar loadmorePB;

    private PasteEditText mEditTextContent;
    private View buttonSetModeKeyboard;
    private RelativeLayout edittext_layout;
    private View buttonSetModeVoice;
    private View buttonSend;
    private View buttonPressToSpeak;
    public static ChatActivity activityInstance = null;
    private Button btnMore;
    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private LinearLayout emojiIconContainer;
    private LinearLayout btnContainer;
    private TextView name;
    @SuppressWarnings("unused")
    private ImageView locationImgview;
    private View more;
    private ViewPager expressionViewpager;
    private InputMethodManager manager;
    private List<String> reslist;
    private Drawable[] micImages;
    private View recordingContainer;
    private TextView recordingHint;
    MediaRecorder mRecorder;
    Chatmessage mychat;
    private int position;
    public static boolean isChatShown = false;
    private TextView moremsg;
    /**
     * Set on the first tap of moremsg and never reset, so every later getmEmMessages call,
     * including the one after container_remove, also loads older messages.
     */
    boolean morem = false;
    /**
     * True when the last load of older messages found none; the moremsg listener then keeps the
     * current adapter instead of building a new one.
     */
    boolean ismore = false;
    private View container_remove;
    /**
     * True while the more panel and button container are hidden; each btn_more tap flips it.
     */
    boolean bmore = true;
    /**
     * Rebuilt by every getmEmMessages call and returned as its result, so it is a different list
     * from chatlist.
     */
    ArrayList<Chatmessage> messageList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        AppApplication.islook = true;
        NewMessageBroadcastReceiver.addactivity(this);
        initView();
        // 设置adapter
        chatlist = new ArrayList<>();
        // getmEmMessages empties chatlist and returns messageList, so after addAll chatlist holds
        // exactly the loaded messages.
        chatlist.addAll(getmEmMessages());
        setadapter();

    }

    /**
     * The list every MessageAdapter here is built on; it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<Chatmessage> chatlist;
    MessageAdapter adapter;

    protected void initView() {
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        listView = (ListView) findViewById(R.id.list);
        mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonSend = findViewById(R.id.btn_send);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        expressionViewpager = (ViewPager) findViewById(R.id.vPager);
        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        locationImgview = (ImageView) findViewById(R.id.btn_location);
        iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
        moremsg = (TextView) findViewById(R.id.moremsg);
        container_remove = findViewById(R.id.container_remove);
        btnMore = (Button) findViewById(R.id.btn_more);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        more = findViewById(R.id.more);
        edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);

        voiceCallBtn = (ImageView) findViewById(R.id.btn_voice_call);
        videoCallBtn = (ImageView) findViewById(R.id.btn_video_call);
        name = (TextView) findViewById(R.id.name);
        name.setText("客服");

        mEditTextContent.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        moremsg.setOnClickListener(this);
        listView.setOnScrollListener(this);
        container_remove.setOnClickListener(this);
        buttonSetModeVoice.setOnClickListener(this);

        // Replaces the listener set on moremsg above, so its taps run here and never reach
        // onClick.
        moremsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From here on getmEmMessages puts up to 20 older messages from the database
                // before the in-memory ones.
                morem = true;
                chatlist.addAll(getmEmMessages());
                // A new adapter is set only when older messages were found; turning off
                // stack-from-bottom leaves the view at the start, where those older messages now
                // sit.
                if (!ismore) {
                    adapter = new MessageAdapter(ChatActivity.this, chatlist);
                    listView.setAdapter(adapter);
                    listView.setStackFromBottom(false);
                }
            }
        });
        // Hides the more button and shows send while the input holds any text; clearing the field,
        // as btn_send does, brings the more button back.
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // islook is set here and in onCreate and cleared in onStop.
        AppApplication.islook = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_remove:
                // Clears the admin conversation, then rebuilds chatlist from whatever the
                // conversation holds afterwards and redraws the existing adapter.
                EMChatManager.getInstance().clearConversation(
                        ChatUtil.admin);
                chatlist.addAll(getmEmMessages());
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_set_mode_voice:
                Toast.makeText(this, "暂时无法使用", 2000).show();
                break;
            case R.id.btn_more:
                // bmore true means hidden: the first tap shows a toast and opens the panel, the
                // next tap hides it and resets bmore.
                if (!bmore) {
                    more.setVisibility(View.GONE);
                    btnContainer.setVisibility(View.GONE);
                    bmore = true;
                } else {
                    Toast.makeText(this, "暂无更多功能", 2000)
                            .show();
                    more.setVisibility(View.VISIBLE);
                    btnContainer.setVisibility(View.VISIBLE);
                    bmore = false;
                }

                break;
            case R.id.btn_send:
                // Needs a logged-in AppGlobal.mUser, whose xingming becomes the sender of this
                // local copy.
                mychat = new Chatmessage();
                mychat.setFrom(AppGlobal.mUser.xingming);
                mychat.setMsgtext(mEditTextContent.getText().toString());
                ChatUtil.sendmsg(ChatUtil.admin,
                        mychat.getMsgtext());
                // Clearing the field fires the text watcher, which swaps send back for the more
                // button.
                mEditTextContent.setText("");
                // The sent message is only appended locally; chatlist is not reloaded from the
                // conversation.
                chatlist.add(mychat);
                // 设置adapter
                setadapter();
                break;
            default:
                break;
        }
    }

    /**
     * Side effect: empties chatlist. Returns up to 20 older messages (only once morem is set),
     * followed by all messages currently in the conversation. Each text is a text body's message;
     * any other body (image, voice) shows as its body string.
     */
    public List<Chatmessage> getmEmMessages() {
        // Clearing here is why callers can write chatlist.addAll(getmEmMessages()) without ending
        // up with each message twice.
        if (chatlist.size() != 0) {
            chatlist.clear();
        }
        messageList = new ArrayList<Chatmessage>();
        EMConversation conversation = EMChatManager.getInstance().getConversation(
                ChatUtil.admin);

        List<EMMessage> list = conversation.getAllMessages();
        // The first in-memory message's id is the starting point for the database load, so an
        // empty conversation skips it even when morem is set.
        if (morem && list.size() != 0) {

            // Fetches up to 20 messages before that first one; for example, 5 in memory and 30
            // older in the database give 20 loaded plus the 5, 25 items in all.
            List<EMMessage> list2 = conversation.loadMoreMsgFromDB(list.get(0)
                    .getMsgId(), 20);
            if (list2.size() != 0) {
                for (EMMessage meg : list2) {
                    Chatmessage c = new Chatmessage();
                    c.setFrom(meg.getFrom());
                    c.setMsgtext(ChatUtil.text(meg));
                    messageList.add(c);
                }
                ismore = false;
            } else {
                Toast.makeText(this, "暂无更多消息", 2000).show();
                ismore = true;
            }

        }
        // The conversation's in-memory messages always come after any older ones loaded above.
        for (EMMessage meg : list) {

            Chatmessage c = new Chatmessage();
            c.setFrom(meg.getFrom());
            c.setMsgtext(ChatUtil.text(meg));
            messageList.add(c);
        }

        return messageList;

    }

    @Override
    protected void onStop() {
        super.onStop();
        AppApplication.islook = false;
    }

    @Override
    protected void onDestroy() {
        // 已关闭的聊天界面不再算作打开
        NewMessageBroadcastReceiver.activitys.remove(this);
        super.onDestroy();
    }

    public void setadapter() {
        adapter = new MessageAdapter(this,
                chatlist);
        listView.setAdapter(adapter);
        // Always-scroll transcript mode together with stacking from the bottom keeps the newest
        // row in view, for example after btn_send appends one.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setStackFromBottom(true);
    }

    @SuppressLint("NewApi")
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // moremsg appears only when the first row is shown with its top edge at 0; any other first
        // row hides it, and a partly scrolled first row leaves it as it was.
        if (firstVisibleItem == 0) {
            View fiView = listView.getChildAt(0);
            if (fiView != null && fiView.getTop() == 0) {
                moremsg.setVisibility(View.VISIBLE);
            }
        } else {
            moremsg.setVisibility(View.GONE);
        }

    }

    /**
     * Closes the chat; the View parameter lets it serve as a click handler.
     */
    public void back(View view) {
        finish();
    }
}
