/*
 * One activity serves two modes, chosen by the bigType extra. Without it, the screen lists the
 * four message types with unread counts; with it, the screen lists that type's messages. The type
 * list is built locally from the TYPES and ICONS tables, and loadCounts writes each count into the
 * matching MessageBean by index. Tapping a type starts this same activity with bigType and title
 * extras. In message mode loadMessages replaces the whole list on each load, and MessageEvent 610
 * reloads whichever mode is showing.
 */
package com.my.freight.message.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.messagelist.MessageListAdapter;
import app.messagelist.MessageTypeAdapter;
import app.messagemodel.MessageBean;
import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.MessageEntity;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.util.MessageReadHelper;

/**
 * The message centre. Opened by start (and by a push's notification) it lists the four message
 * types with their unread counts (/v1/app/msgRecord/carrier/msgTypeCount); a type opens this
 * screen again on that type's messages (form 1510111 by type), where tapping a
 * message marks it read. Counts are loaded again on resume and on MessageEvent 610.
 */
public class MessageArrayActivity extends BaseActivity {

    /**
     * Each row holds the type key sent as bigType, then two display strings for MessageBean, then
     * the key under which loadCounts finds that type's unread number. Rows and ICONS are matched
     * by index, so both must keep the same order and length.
     */
    private static final String[][] TYPES = {
            {"CARRIER_WAYBILL_INCOME", "运费收入", "运费到账通知", "carrierWaybillIncome"},
            {"CARRIER_WAYBILL_WITHDRAWAL", "提现", "提现进度通知", "carrierWaybillWithdrawal"},
            {"CARRIER_LNG_CONSUME", "加气消费", "加气消费通知", "carrierLngConsume"},
            {"CARRIER_LNG_RECHARGE", "加气充值", "加气卡充值通知", "carrierLngRecharge"}};
    private static final int[] ICONS = {R.drawable.fuel_msg_income, R.drawable.fuel_msg_withdrawal,
            R.drawable.fuel_msg_consume, R.drawable.fuel_msg_recharge};

    public List<MessageBean> types = new ArrayList<>();
    /**
     * Holds the MsgRecord map of each row from the last loadMessages. The list adapter was given
     * this same list instance, so it is cleared and refilled rather than replaced.
     */
    public List<DataMap<String, Object>> messages = new ArrayList<>();
    public MessageTypeAdapter typeAdapter;
    public MessageListAdapter listAdapter;
    /** The type shown, or null on the types list. */
    public String bigType;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MessageArrayActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fuel_activity_message_array;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
        // start passes no bigType, so it opens the types list; only a tapped type passes one.
        bigType = getIntent().getStringExtra("bigType");
        RecyclerView list = findViewById(R.id.fuel_rv_messages);
        list.setLayoutManager(new LinearLayoutManager(this));
        if (bigType == null) {
            setTitleText("消息中心");
            // types is filled in TYPES order, which loadCounts relies on when it writes counts by
            // index.
            for (int i = 0; i < TYPES.length; i++) {
                types.add(new MessageBean(TYPES[i][0], TYPES[i][1], TYPES[i][2], ICONS[i]));
            }
            typeAdapter = new MessageTypeAdapter(this, types);
            typeAdapter.setOnItemClickListener((type, title) -> startActivity(new Intent(this, MessageArrayActivity.class)
                    .putExtra("bigType", type).putExtra("title", title)));
            list.setAdapter(typeAdapter);
        } else {
            setTitleText(getIntent().getStringExtra("title"));
            listAdapter = new MessageListAdapter(this, messages);
            listAdapter.setOnItemClickListener(new MessageListAdapter.OnMessageActionListener() {
                @Override
                public void onItemClick(MessageEntity data) {
                    // Only unread messages are reported, so tapping a message that is already read
                    // sends nothing.
                    if (!data.isIsread()) {
                        MessageReadHelper.getInstance(MessageArrayActivity.this).markRead(data.getId());
                    }
                }

                @Override
                public void onItemLongClick(MessageEntity data) {
                }
            });
            list.setAdapter(listAdapter);
            // In message mode the list loads once here and again on event 610; the types list gets
            // its counts from onResume instead.
            loadMessages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are reloaded on every resume, so coming back from a type's messages shows fresh
        // numbers. In message mode typeAdapter is never created, and this call is skipped.
        if (bigType == null) {
            loadCounts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if (event.getCode() == 610) {
            // The same event refreshes whichever list this instance shows, so both a types screen
            // and a message screen below it can react to one post.
            if (bigType == null) {
                loadCounts();
            } else {
                loadMessages();
            }
        }
    }

    public void loadCounts() {
        OkGo.<ApiResponse<DataMap<String, Object>>>get("https://app.freight.example/v1/app/msgRecord/carrier/msgTypeCount")
                .params(new HttpParams())
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> counts = response.body().getData();
                        // A null data object skips the loop but still redraws. Each count is
                        // looked up by the fourth TYPES column; for example, the consume row reads
                        // carrierLngConsume.
                        for (int i = 0; i < TYPES.length && counts != null; i++) {
                            types.get(i).setUnReadNum(counts.getInteger(TYPES[i][3]));
                        }
                        typeAdapter.notifyDataSetChanged();
                    }
                });
    }

    public void loadMessages() {
        HttpParams params = new HttpParams();
        params.put("formId", MessageReadHelper.MESSAGE_FORM);
        // No start or length is sent, so each load asks for all of the type's messages in one
        // request.
        params.put("type", bigType);
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://app.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                        // Cleared first so that a reload after event 610 replaces the list instead
                        // of appending to it; a null data list leaves it empty.
                        messages.clear();
                        List<DataMap<String, Object>> rows = response.body().getData();
                        for (int i = 0; rows != null && i < rows.size(); i++) {
                            messages.add(rows.get(i).getMap("MsgRecord"));
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                });
    }
}
