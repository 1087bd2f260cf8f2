package uc.ucsafebox.ui;

import java.util.List;

final class OptimizeKeepRunnable implements Runnable{
	private OptimizeHandler owner;
	private final List apps;
	
	OptimizeKeepRunnable(OptimizeHandler owner, List apps){
		this.owner = owner;
		this.apps = apps;
	}
	
	public final void run(){
		// This applies with true and posts dismissTask only after applyBootSetting returns.
		OptimizeBootAppActivity.applyBootSetting(apps, true);
		owner.activity.handler.post(owner.activity.dismissTask);
	}
}
