package uc.ucsafebox.ui;

import java.util.List;

final class OptimizeKeepRunnable implements Runnable{
	private OptimizeHandler owner;
	private final List componentEntries;
	
	OptimizeKeepRunnable(OptimizeHandler owner, List componentEntries){
		this.owner = owner;
		this.componentEntries = componentEntries;
	}
	
	public final void run(){
		// This applies with true and posts dismissTask only after applyBootSetting returns.
		OptimizeBootAppActivity.applyBootSetting(componentEntries, true);
		owner.activity.handler.post(owner.activity.dismissTask);
	}
}
