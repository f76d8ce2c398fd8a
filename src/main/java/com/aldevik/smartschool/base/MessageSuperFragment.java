/*
 * Fragment that shows a conversation list. initView binds the header, list, error bar and
 * empty-state text, and setUpView fills conversationList from loadConversationList and hands it to
 * MessageListview. Later reloads go through handler: what-codes 0 and 1 show or hide the
 * disconnected bar, and MSG_REFRESH reloads the list and switches between the list and the
 * no-message text. The isConflict flag is written to the saved state, and when found there it
 * stops onActivityCreated before super runs. It also blocks the refresh that normally runs when
 * the fragment becomes visible. Item clicks reach an optional listener, which must be set before
 * setUpView runs.
 */
package com.aldevik.smartschool.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.message.MessageEntity;
import com.aldevik.smartschool.view.MessageListview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表界面
 */
public class MessageSuperFragment extends MessageBaseFragment {
    private static final String TAG = "MessageSuperFragment";

    private static final int MSG_REFRESH = 2;
    /**
     * The last value passed to onHiddenChanged.
     */
    protected boolean hidden;
    protected boolean isConflict;

    private Context context;
    protected ImageView iv_im_message_pic;
    protected TextView tv_im_message_username;
    protected TextView tv_im_message_role;
    protected TextView tv_im_message_school;

    protected RelativeLayout rl_im_message_info;
    protected RelativeLayout rl_im_message_contact;
    protected MessageListview messageListview;
    protected FrameLayout errorItemContainer;
    /**
     * The same list object is handed to messageListview.init, so reloads clear and refill it in
     * place rather than replacing it.
     */
    protected List<MessageEntity> conversationList = new ArrayList<>();
    private EaseConversationListItemClickListener listItemClickListener;
    protected TextView tvNoMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        return inflater.inflate(R.layout.fragment_message_super, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A restore flagged as conflicted returns before super.onActivityCreated, so the base
        // class's work in that callback does not run.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        rl_im_message_info = (RelativeLayout) getView().findViewById(R.id.rl_im_message_info);
        iv_im_message_pic = (ImageView) getView().findViewById(R.id.iv_im_message_pic);
        tv_im_message_username = (TextView) getView().findViewById(R.id.tv_im_message_username);
        tv_im_message_role = (TextView) getView().findViewById(R.id.tv_im_message_role);
        tv_im_message_school = (TextView) getView().findViewById(R.id.tv_im_message_school);
        rl_im_message_contact = (RelativeLayout) getView().findViewById(R.id.rl_im_message_contact);
        // Cached for hideSoftKeyboard; this field is declared by the base class.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        messageListview = (MessageListview) getView().findViewById(R.id.listView);
        errorItemContainer = (FrameLayout) getView().findViewById(R.id.fl_error_item);
        tvNoMsg = (TextView) getView().findViewById(R.id.tv_no_msg);
    }

    @Override
    protected void setUpView() {
        // Clears and refills instead of reassigning, because the list view is given this exact
        // list object.
        if (conversationList != null) {
            conversationList.clear();
        }
        conversationList.addAll(loadConversationList());

        if (null == conversationList || conversationList.size() <= 0) {
            tvNoMsg.setVisibility(View.VISIBLE);
            messageListview.setVisibility(View.GONE);

        } else {
            tvNoMsg.setVisibility(View.GONE);
            messageListview.setVisibility(View.VISIBLE);
        }

        messageListview.init(conversationList);
        // The listener is read only here, so one set after setUpView is not attached until
        // setUpView runs again.
        if (listItemClickListener != null) {
            messageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MessageEntity conversation = messageListview.getItem(position);
                    listItemClickListener.onListItemClicked(conversation);
                }
            });
        }

        // Any touch on the list hides the keyboard. Returning false lets scrolling and item clicks
        // proceed.
        messageListview.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
                 hideSoftKeyboard();
                 return false;
             }
        });
    }


    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
    }

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Built with the creating thread's looper, so the view changes below run on that thread even
     * when a message is sent from elsewhere.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onConnectionDisconnected();
                    break;
                case 1:
                    onConnectionConnected();
                    break;
                case MSG_REFRESH: {
                    // Refills the same list and then calls refresh on the list view so it redraws
                    // from that list. An empty result shows tvNoMsg instead.
                    if (conversationList != null) {
                        conversationList.clear();
                        conversationList.addAll(loadConversationList());
                    }
                    if (conversationList != null && conversationList.size() > 0) {
                        tvNoMsg.setVisibility(View.GONE);
                        messageListview.setVisibility(View.VISIBLE);

                        if(messageListview!=null){
                            messageListview.refresh();
                        }
                    } else {
                        tvNoMsg.setVisibility(View.VISIBLE);
                        messageListview.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void refresh() {
        // Skips sending when a refresh is already queued, so rapid calls collapse into one reload.
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    protected List<MessageEntity> loadConversationList() {
        // Entities are carried as (time, entity) pairs so they can be sorted by time, then
        // unwrapped in sorted order. A sort failure is printed and leaves the order as built.
        List<Pair<Long, MessageEntity>> sortList = new ArrayList<Pair<Long, MessageEntity>>();

        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<MessageEntity> list = new ArrayList<MessageEntity>();

        for (Pair<Long, MessageEntity> sortItem : sortList) {
            list.add(sortItem.second);
        }

        return list;
    }

    private MessageEntity createMessageEntity(MessageEntity msgEntity){
        MessageEntity messageEntity = msgEntity;
        if(messageEntity.getMsgContent()!=null && messageEntity.getUserId()!=null){
            messageEntity.setExtModuleFlag(true);
            messageEntity.setExtModule("school_module");
        }else{
            messageEntity = null;
        }
        return messageEntity;
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, MessageEntity>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, MessageEntity>>() {
            @Override
            public int compare(final Pair<Long, MessageEntity> con1, final Pair<Long, MessageEntity> con2) {

                // Sorts descending by the Long key: a pair with key 2000 sorts before one with key
                // 1000, so the latest time comes first.
                return con1.first == con2.first ? 0 : (con2.first > con1.first ? 1 : -1);

            }

        });
    }


    protected void hideSoftKeyboard() {
        // Skipped when the window's soft input mode is STATE_HIDDEN. Also skipped when no view
        // holds focus, since hiding the keyboard needs that view's window token.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Reloads each time the fragment is shown again, unless it is in the conflict state.
        if (!hidden && !isConflict) {
            refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when true; onActivityCreated reads it back with a default of false.
        if (isConflict) {
            outState.putBoolean("isConflict", true);
        }
    }



    /**
     * 会话列表item点击listener
     */
    public interface EaseConversationListItemClickListener {
        /**
         * 会话列表item点击事件
         *
         * @param conversation 点击item所对应的会话
         */
        void onListItemClicked(MessageEntity conversation);
    }

    /**
     * 设置会话列表item点击事件
     *
     * @param listItemClickListener
     */
    public void setConversationListItemClickListener(EaseConversationListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }
}
