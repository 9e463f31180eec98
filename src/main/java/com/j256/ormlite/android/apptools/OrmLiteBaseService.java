/*
 * Ties a database helper to the lifetime of an Android service: onCreate fetches one from
 * OpenHelperManager if none is set and marks created, and onDestroy hands it back, clears the
 * field and marks destroyed.
 */
package com.j256.ormlite.android.apptools;

import android.app.Service;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public abstract class OrmLiteBaseService<H extends OrmLiteSqliteOpenHelper> extends Service {

	public volatile H helper;
	
	public volatile boolean created = false;
	public volatile boolean destroyed = false;

	
	public H getHelperInternal(Context context) {
		// Unchecked cast, so H must match the helper class OpenHelperManager actually returns.
		return (H) OpenHelperManager.getHelper(context);
	}


	public void releaseHelper(H helper) {
		OpenHelperManager.releaseHelper();
		this.helper = null;
	}


	@Override
	public void onCreate() {
		if (helper == null) {
			helper = getHelperInternal(this);
			created = true;
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseHelper(helper);
		destroyed = true;
	}
}
