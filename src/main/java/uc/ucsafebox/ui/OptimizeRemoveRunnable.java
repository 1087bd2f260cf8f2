package uc.ucsafebox.ui;

import java.util.List;

final class OptimizeRemoveRunnable implements Runnable{
	private OptimizeHandler owner;
	private final List apps;
	
	OptimizeRemoveRunnable(OptimizeHandler owner, List apps){
		this.owner = owner;
		this.apps = apps;
	}
	
	public final void run(){
		// This applies with false and posts dismissTask only after applyBootSetting returns.
		OptimizeBootAppActivity.applyBootSetting(apps, false);
		owner.activity.handler.post(owner.activity.dismissTask);
	}
}
