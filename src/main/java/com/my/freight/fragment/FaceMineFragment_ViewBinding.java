/*
 * Connects a FaceMineFragment to the views inside its inflated layout and routes that screen's
 * clicks back to it. The constructor writes the views it finds by id into the fragment's fields.
 * For every clickable view it also stores the view here and installs a listener that calls the
 * fragment's onViewClicked. unbind reverses this: it clears the fragment's fields, then detaches
 * and forgets each stored view. The constructor must run once with the layout root before unbind
 * is called, and unbind may be called only once.
 */
package com.my.freight.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.CircleImage;
import com.my.freight.common.view.PersonRowView;
import com.my.freight.common.view.originView.MyTextView;

public class FaceMineFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value is how unbind detects that it has
     * already run.
     */
    public FaceMineFragment target;

    /**
     * Each clickable view is kept so unbind can remove its listener. For tv_account_book and
     * tv_replace_mine the fields here are the only references, since the fragment gets no field
     * for those two views.
     */
    public View ivQrView;
    public View tvIdmsgMineView;
    public View tvMycarMineView;
    public View tvCommentMineView;
    public View tvCarsourceMineView;
    public View tvBankListView;
    public View tvContractPacketView;
    public View tvAttestationMineView;
    public View tvBelongMineView;
    public View tvSettingMineView;
    public View tvTextMineView;
    public View tvAccountBookView;
    public View tvReplaceMineView;

    public FaceMineFragment_ViewBinding(final FaceMineFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent from source or
        // the view has a different type. The quoted description goes into the exception message,
        // so a layout missing any one of these ids makes the whole bind fail.
        target.rlTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_layout, "field 'rlTopLayout'", RelativeLayout.class);
        target.ivHeadPerson = Utils.findRequiredViewAsType(source, R.id.iv_head_person, "field 'ivHeadPerson'", CircleImage.class);
        target.tvNamePerson = Utils.findRequiredViewAsType(source, R.id.tv_name_person, "field 'tvNamePerson'", TextView.class);
        target.tvTelephonePerson = Utils.findRequiredViewAsType(source, R.id.tv_telephone_person, "field 'tvTelephonePerson'", TextView.class);
        // tvStatusPerson is looked up as a CheckBox, so the view under tv_status_person must be a
        // CheckBox or a subclass of it.
        target.tvStatusPerson = Utils.findRequiredViewAsType(source, R.id.tv_status_person, "field 'tvStatusPerson'", CheckBox.class);
        View view;
        // Clickable views are found as plain Views and then cast. The same instance therefore
        // fills the fragment field, is stored here for unbind, and carries the listener.
        view = Utils.findRequiredView(source, R.id.iv_qr, "field 'ivQr' and method 'onViewClicked'");
        target.ivQr = Utils.castView(view, R.id.iv_qr, "field 'ivQr'", ImageView.class);
        ivQrView = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
        // pending, so a quick double tap reaches the fragment only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view forwards to the same onViewClicked and passes the tapped
                // view, so the fragment has to tell the sources apart by that argument.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_idmsg_mine, "field 'tvIdmsgMine' and method 'onViewClicked'");
        target.tvIdmsgMine = Utils.castView(view, R.id.tv_idmsg_mine, "field 'tvIdmsgMine'", MyTextView.class);
        tvIdmsgMineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mycar_mine, "field 'tvMycarMine' and method 'onViewClicked'");
        target.tvMycarMine = Utils.castView(view, R.id.tv_mycar_mine, "field 'tvMycarMine'", MyTextView.class);
        tvMycarMineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_comment_mine, "field 'tvCommentMine' and method 'onViewClicked'");
        target.tvCommentMine = Utils.castView(view, R.id.tv_comment_mine, "field 'tvCommentMine'", MyTextView.class);
        tvCommentMineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_carsource_mine, "field 'tvCarsourceMine' and method 'onViewClicked'");
        target.tvCarsourceMine = Utils.castView(view, R.id.tv_carsource_mine, "field 'tvCarsourceMine'", MyTextView.class);
        tvCarsourceMineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bank_list, "field 'tvBankList' and method 'onViewClicked'");
        // From this row onward the cast is to PersonRowView rather than MyTextView. If a row's
        // class changes in the layout, the class here must change with it or castView throws.
        target.tvBankList = Utils.castView(view, R.id.tv_bank_list, "field 'tvBankList'", PersonRowView.class);
        tvBankListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_contract_packet, "field 'tvContractPacket' and method 'onViewClicked'");
        target.tvContractPacket = Utils.castView(view, R.id.tv_contract_packet, "field 'tvContractPacket'", PersonRowView.class);
        tvContractPacketView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_attestation_mine, "field 'tvAttestationMine' and method 'onViewClicked'");
        target.tvAttestationMine = Utils.castView(view, R.id.tv_attestation_mine, "field 'tvAttestationMine'", PersonRowView.class);
        tvAttestationMineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_belong_mine, "field 'tvBelongMine' and method 'onViewClicked'");
        target.tvBelongMine = Utils.castView(view, R.id.tv_belong_mine, "field 'tvBelongMine'", PersonRowView.class);
        tvBelongMineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_setting_mine, "field 'tvSettingMine' and method 'onViewClicked'");
        target.tvSettingMine = Utils.castView(view, R.id.tv_setting_mine, "field 'tvSettingMine'", PersonRowView.class);
        tvSettingMineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_text_mine, "field 'tvTextMine' and method 'onViewClicked'");
        target.tvTextMine = Utils.castView(view, R.id.tv_text_mine, "field 'tvTextMine'", PersonRowView.class);
        tvTextMineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Only the click is wired here, and no fragment field is written. If the fragment used
        // this view directly, it would have to find the view itself.
        view = Utils.findRequiredView(source, R.id.tv_account_book, "method 'onViewClicked'");
        tvAccountBookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_replace_mine, "method 'onViewClicked'");
        tvReplaceMineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // target is copied to a local and the field is cleared before any other work. A second
        // call then throws instead of nulling fields twice.
        FaceMineFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing every fragment field that the constructor set means the fragment no longer
        // points at views from a layout that is being discarded.
        target.rlTopLayout = null;
        target.ivHeadPerson = null;
        target.tvNamePerson = null;
        target.tvTelephonePerson = null;
        target.tvStatusPerson = null;
        target.ivQr = null;
        target.tvIdmsgMine = null;
        target.tvMycarMine = null;
        target.tvCommentMine = null;
        target.tvCarsourceMine = null;
        target.tvBankList = null;
        target.tvContractPacket = null;
        target.tvAttestationMine = null;
        target.tvBelongMine = null;
        target.tvSettingMine = null;
        target.tvTextMine = null;

        // Each anonymous listener captured the final target. Removing the listeners therefore
        // breaks the path from these views back to the fragment, and the stored fields are cleared
        // afterwards.
        ivQrView.setOnClickListener(null);
        ivQrView = null;
        tvIdmsgMineView.setOnClickListener(null);
        tvIdmsgMineView = null;
        tvMycarMineView.setOnClickListener(null);
        tvMycarMineView = null;
        tvCommentMineView.setOnClickListener(null);
        tvCommentMineView = null;
        tvCarsourceMineView.setOnClickListener(null);
        tvCarsourceMineView = null;
        tvBankListView.setOnClickListener(null);
        tvBankListView = null;
        tvContractPacketView.setOnClickListener(null);
        tvContractPacketView = null;
        tvAttestationMineView.setOnClickListener(null);
        tvAttestationMineView = null;
        tvBelongMineView.setOnClickListener(null);
        tvBelongMineView = null;
        tvSettingMineView.setOnClickListener(null);
        tvSettingMineView = null;
        tvTextMineView.setOnClickListener(null);
        tvTextMineView = null;
        tvAccountBookView.setOnClickListener(null);
        tvAccountBookView = null;
        tvReplaceMineView.setOnClickListener(null);
        tvReplaceMineView = null;
    }
}
