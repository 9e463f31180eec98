package com.my.freight;

import android.app.Application;

import com.my.freight.common.util.Constant;
import com.my.freight.common.util.PreManager;

/**
 * Sets the application context and the stored user data that every screen reads through Constant.
 */
public class FreightApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Constant.mContext = this;
        Constant.mPreManager = PreManager.instance(this);
    }
}
