/*
 * Shows the user's bank cards in a paged, swipeable list and routes add, detail and delete taps to
 * account-opening, binding, editing or unbinding. loadPage posts a paged search, and the response
 * is handled against the shared cards list, which the adapter and the refresh layout also hold.
 * Pull-to-refresh, load-more, a successful unbind and a MessageEvent with code 201 all lead back
 * to loadPage. A delete passes the tapped card through confirmDialog's data slot to unbindCard.
 * initListeners uses the adapter that initViews creates, so initViews must run first.
 */
package com.my.freight.fragment.driver;

import android.app.Dialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.we.swipe.helper.WeSwipe;

import com.my.freight.R;
import com.my.freight.activity.BankCardAddActivity;
import com.my.freight.adapter.BankCardAdapter;
import com.my.freight.common.util.Constant;
import com.my.freight.common.view.MySmartRefreshLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import shared.freight.core.base.listener.DataCallback;
import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.widget.dialog.ConfirmDialog2;
import utils.PageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BandBankFragment extends BaseFragment implements DataCallback {
    @BindView(R.id.rlv_bank_card)
    public RecyclerView mRecyclerView;
    @BindView(R.id.srf)
    public MySmartRefreshLayout mRefreshLayout;

    /**
     * One list instance is shared with the adapter, bindAdapter and PageLoader, so it must be
     * mutated in place, never reassigned. Each entry is read as holding a "Bankcard" map and a
     * "CarrierAccount" map.
     */
    public List<DataMap<String, Object>> cards = new ArrayList<DataMap<String, Object>>();
    public BankCardAdapter adapter;
    /**
     * Carries the card awaiting deletion: onDelete stores it with setData and the confirm listener
     * reads it back with getData.
     */
    public ConfirmDialog2 confirmDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_bank;
    }

    /**
     * Runs on the main thread. Only code 201 reloads the list, through autoRefresh; every other
     * code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if (event.getCode() == 201)
            mRefreshLayout.autoRefresh();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initData() {
        // The first load always starts at offset 0.
        loadPage(0);
    }

    @Override
    public void onDataLoaded(DataMap<String, Object> data, boolean isUpward, boolean isUser) {

    }

    @Override
    public void initViews() {
        setLoadStatus(LoadStatus.NORMAL_STATUS, mRecyclerView);
        WeSwipe.attach(mRecyclerView).setType(2);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BankCardAdapter(getContext(), cards);
        mRecyclerView.setAdapter(adapter);

        // Ties the shared list and adapter to the refresh layout, which supplies the paging
        // offsets passed to loadPage.
        mRefreshLayout.bindAdapter(cards, adapter);
        confirmDialog = new ConfirmDialog2(getActivity())
                .setConfirmText("确定")
                .setTitleText("删除银行卡")
                .setContentText("是否确认删除银行卡？")
                .setOnConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean right) {
                        // This is the bCard that onDelete stored just before show(). It is cast
                        // unchecked back to a DataMap.
                        DataMap<String, Object> bCard = (DataMap<String, Object>) confirmDialog.getData();
                        DataMap<String, Object> card = bCard.getMap("Bankcard");
                        if (right) {
                            // Status is checked again at confirm time, so only cards in status 30
                            // or 40 are unbound. If the user declines (right is false), nothing
                            // happens.
                            if (card.getInteger("cardStatus") == 30 || card.getInteger("cardStatus") == 40) {
                                unbindCard(card);
                            }
                        }
                    }
                });
    }


    @Override
    public void initListeners() {
        super.initListeners();
        mRefreshLayout.setOnMyRefreshLoadMoreListener(new MySmartRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout, int start) {
                loadPage(start);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout, int start) {
                loadPage(start);
            }
        });
        adapter.setOnDelClickListener(new BankCardAdapter.OnDelClickListener() {
            @Override
            public void onAdd() {
                // With no cards, vaccount status 0 starts card binding in mode 3 and status 30
                // starts account opening. Any other status, or a null vaccount, does nothing. With
                // cards, only the first is checked: cardStatus 30 opens an account, and anything
                // else shows a toast refusing a repeat add.
                if (cards.size() == 0 && Constant.mPreManager.getVaccount() != null && Constant.mPreManager.getVaccount().getInteger("status") == 0) {
                    BankCardAddActivity.startBindCard(getActivity(), "", 3);
                } else if (cards.size() == 0 && Constant.mPreManager.getVaccount() != null && Constant.mPreManager.getVaccount().getInteger("status") == 30) {
                    BankCardAddActivity.startOpenAccount(getActivity());
                } else if (cards != null && cards.size() > 0) {
                    DataMap<String, Object> card = cards.get(0);
                    if (card.getMap("Bankcard").getInteger("cardStatus") == 30) {
                        BankCardAddActivity.startOpenAccount(getActivity());
                    } else {
                        showToastMessage("开户还未成功，请勿重复添加");
                    }
                }
            }

            @Override
            public void onDetail(DataMap<String, Object> bCard) {
                DataMap<String, Object> account = bCard.getMap("CarrierAccount");
                // accountStatus 0 or 40 reopens the binding flow with the card serialized to JSON.
                // Every other status opens the edit screen instead.
                int code = account.getInteger("accountStatus");
                if (code == 0 || code == 40) {
                    BankCardAddActivity.startBindCard(getActivity(), JsonUtil.toJson(bCard), 3);
                } else {
                    BankCardAddActivity.startEditCard(getActivity(), JsonUtil.toJson(bCard));
                }
            }

            @Override
            public void onDelete(DataMap<String, Object> bCard) {
                // At least two cards must exist before one can be deleted. Status 30 or 40 asks
                // for confirmation and status 15 shows an under-review toast. Any other status is
                // silently ignored.
                if (cards.size() > 1) {
                    DataMap<String, Object> card = bCard.getMap("Bankcard");
                    if (card.getInteger("cardStatus") == 30 || card.getInteger("cardStatus") == 40) {
                        confirmDialog.setData(bCard);
                        confirmDialog.show();
                    } else if (card.getInteger("cardStatus") == 15)
                        showToastMessage("审核中不允许删除");
                } else {
                    showToastMessage("仅剩一张银行卡，不允许删除");
                }
            }

            @Override
            public void onSelect(DataMap<String, Object> bCard) {

            }
        });

    }

    /**
     * Sends the card's bindingTxSn and bankAccountNumber with the same formId as the list query.
     * On success it shows the server's message and triggers a refresh, so the removed card leaves
     * the list. Errors and failures fall through to JsonCallback's default handling.
     */
    public void unbindCard(DataMap<String, Object> card) {
        HttpParams params = new HttpParams();
        params.put("bindingTxSn", card.getString("bindingTxSn"));
        params.put("bankAccountNumber", card.getString("bankAccountNumber"));
        params.put("formId", 1080331);

        OkGo.<ApiResponse<Object>>
                post("https://api.freight.example/v1/app/act/unbind")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String desc) {
                        showToastMessage(desc);
                        mRefreshLayout.autoRefresh();
                    }

                    @Override
                    public void onError(String desc) {
                        super.onError(desc);
                    }

                    @Override
                    public void onFail(int code, String desc) {
                        super.onFail(code, desc);
                    }
                });
    }

    /**
     * start is the row offset supplied by the refresh layout (0 on the first load), and length is
     * its page size. An id number longer than 10 characters is sent as code; otherwise code is
     * "0".
     */
    public final void loadPage(int start) {
        HttpParams params = new HttpParams();
        params.put("start", start);
        params.put("length", mRefreshLayout.getPageNum());
        if (Constant.mPreManager.getIdNumber().length() > 10) {
            params.put("code", Constant.mPreManager.getIdNumber());
        } else {
            params.put("code", "0");
        }

        params.put("formId", 1080331);
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>
                post("https://api.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String desc) {
                        // Hands the page response, the refresh layout and the shared cards list to
                        // PageLoader, which applies the result on the fragment's behalf.
                        new PageLoader<List<DataMap<String, Object>>>().handlePageResult(getActivity(), response, mRefreshLayout, null, cards);
                    }

                    @Override
                    public void onError(String desc) {
                        // Stops both refresh and load-more spinners and shows the content, so the
                        // list is never left stuck in a loading state after an error.
                        mRefreshLayout.finishRefreshAndLoad();
                        statusLayout.showContent();
                    }

                    @Override
                    public void onFail(int code, String desc) {
                        // A failure takes the same recovery path as an error: the spinners stop
                        // and the content is shown.
                        mRefreshLayout.finishRefreshAndLoad();
                        statusLayout.showContent();
                    }
                });
    }
}
