package uc.ucsafebox.ui;

import java.util.List;

final class OptimizeRemoveRunnable implements Runnable{
	private OptimizeHandler owner;
	private final List componentEntries;
	
	OptimizeRemoveRunnable(OptimizeHandler owner, List componentEntries){
		this.owner = owner;
		this.componentEntries = componentEntries;
	}
	
	public final void run(){
		// This applies with false and posts dismissTask only after applyBootSetting returns.
		OptimizeBootAppActivity.applyBootSetting(componentEntries, false);
		owner.activity.handler.post(owner.activity.dismissTask);
	}
}
