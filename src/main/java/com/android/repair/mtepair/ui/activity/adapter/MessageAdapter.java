/*
 * Supplies chat rows from a list of Chatmessage. The list is kept by reference, so changes made to
 * it show on the next redraw. getView inflates a new row on every call and does not reuse
 * convertView. A message whose sender equals the stored user's xingming gets the chat_myself
 * layout and that user's avatar. Any other message gets chat_service and the launcher icon.
 */
package com.android.repair.mtepair.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.Chatmessage;
import com.android.repair.mtepair.utils.ImageLoaders;

import java.util.ArrayList;

/**
 * Chat list adapter. Each row's layout and avatar depend on whether the message's sender equals the
 * current user's xingming.
 */
public class MessageAdapter extends BaseAdapter {
    Context                 context;
    ArrayList<Chatmessage>  list;
    LayoutInflater          layoutInflater;

    public MessageAdapter(Context context, ArrayList<Chatmessage> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null and 0 for every position, so rows cannot be looked up through these
        // methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {        
        View view = null;

        // Holds the lookups for this call only; it is not attached to the view as a tag.
        Item item = new Item();

        Chatmessage chatmessage = list.get(position);
        // Needs a stored user and a non-null sender, since equals is called on getFrom().
        if (chatmessage.getFrom().equals(AppGlobal.mUser.xingming)) {
            view = LayoutInflater.from(context).inflate(R.layout.chat_myself, null);
            item.chatimage = (ImageView) view.findViewById(R.id.chatm_image);
            item.chattext = (Button) view.findViewById(R.id.chatm_message);
        } else {
            view = layoutInflater.inflate(R.layout.chat_service, null);
            item.chatimage = (ImageView) view.findViewById(R.id.chats_image);
            item.chattext = (Button) view.findViewById(R.id.chats_message);
        }

        if (chatmessage.getFrom().equals(AppGlobal.mUser.xingming)) {
            // The URL is HTTP_ROOT plus the stored touxiang path, built even when that path is
            // empty.
            ImageLoaders.getInstance().displayImage(item.chatimage, AppCst.HTTP_ROOT + AppGlobal.mUser.touxiang);
        } else {
            item.chatimage.setImageResource(R.drawable.ic_launcher);
        }
        item.chattext.setText(chatmessage.getMsgtext());
        return view;
    }

    private class Item {
        public ImageView chatimage;
        public Button    chattext;
    }
}
