package com.j256.ormlite.android.apptools;

import android.app.Service;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public abstract class OrmLiteBaseService<H extends OrmLiteSqliteOpenHelper> extends Service {

	public volatile H a;
	
	public volatile boolean b = false;
	public volatile boolean c = false;

	
	public H a(Context context) {
		H helper = (H) OpenHelperManager.getHelper(context);
		return helper;
	}


	public void b(H helper) {
		OpenHelperManager.releaseHelper();
		this.a = null;
	}


	@Override
	public void onCreate() {
		// A helper is fetched only when none is set yet, so one assigned before onCreate is kept.
		if (a == null) {
			a = a(this);
			b = true;
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		b(a);
		c = true;
	}
}
