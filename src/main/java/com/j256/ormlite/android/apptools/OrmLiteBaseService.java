package com.j256.ormlite.android.apptools;

import android.app.Service;
import android.content.Context;

import e.i.a.a.c.a_2;
import e.i.a.a.c.b_2;

public abstract class OrmLiteBaseService<H extends b_2> extends Service {

	public volatile H a;
	
	public volatile boolean b = false;
	public volatile boolean c = false;

	
	public H a(Context context) {
		H helper = (H) a_2.b(context);
		return helper;
	}


	public void b(H helper) {
		a_2.f();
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
