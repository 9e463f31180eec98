package shared.freight.core.base.util;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import shared.freight.core.base.model.MessageEntity;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;

/**
 * Keeps the carrier's message records on the platform, where the message centre reads them:
 * through the message form (formId 1510111, MsgRecord) it marks a message read and records a
 * pushed one. Each change posts MessageEvent(610), on which the unread counts are loaded again.
 */
public class MessageReadHelper {

    private static final String UPSERT_URL = "https://app.freight.example/v1/app/model/doUpsert";
    public static final int MESSAGE_FORM = 1510111;
    private static MessageReadHelper instance;

    private final Context context;

    private MessageReadHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MessageReadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MessageReadHelper(context);
        }
        return instance;
    }

    /** Marks the message read; nothing for a message without an id. */
    public void markRead(Long id) {
        if (id == null) {
            return;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("msgId", id);
        record.put("isRead", 1);
        upsert(record);
    }

    /** Records a message built from a push, unread. */
    public void save(MessageEntity message) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("title", message.getTitle());
        record.put("content", message.getContent());
        record.put("detail", message.getDetail());
        record.put("isRead", message.isIsread() ? 1 : 0);
        record.put("createTime", message.getPushTime() == null ? null
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(message.getPushTime())));
        record.put("msgType", message.getMsgType());
        record.put("pushType", message.getPushType());
        upsert(record);
    }

    private void upsert(Map<String, Object> record) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("msgRecord", record);
        HttpParams params = new HttpParams();
        params.put("formId", MESSAGE_FORM);
        params.put("json", JsonUtil.toJson(bean));
        OkGo.<ApiResponse<Object>>post(UPSERT_URL).params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(context, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                        EventBus.getDefault().post(new MessageEvent(610));
                    }
                });
    }
}
