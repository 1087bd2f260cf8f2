/*
 * Runs one-tap optimization on its own thread for an Optimizer, reading and writing that
 * Optimizer's package-private fields. It records the running-app count and the score and sends
 * message 1. It then kills running launcher apps that are on neither the built-in nor the user
 * whitelist, waits half a second, and rescans processes and memory. It sends message 2 with the
 * new count and used memory, then message 3 with score, memory and a summary text. Each message is
 * sent only while a handler is set and the Optimizer is not cancelled.
 */
package uc.ucsafebox.core.optimize;

import android.content.res.Resources;
import android.os.Bundle;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.Logger;
import uc.ucsafebox.core.apps.AppManager;

/**
 * 一键优化：结束非白名单的运行应用，重新扫描并回报结果。
 */
final class OptimizeThread extends Thread {
	
	private Optimizer optimizer;

	OptimizeThread(Optimizer _optimizer) {
		super();
		this.optimizer = _optimizer;
	}
	
	@Override
	public final void run() {
		// 确保已设置 OptimizeHelper
		if (optimizer.helper == null) {
			Logger.logError(this.getClass().getName() + " Have you set a Optimize Helper?");
			return;
		}
		
		// 1. 记录运行中应用总数和初始分数
		optimizer.totalCount = optimizer.helper.getRunningAppCount();
		// getScore uses boot figures from the helper's earlier scans; this thread never rescans
		// boot apps, so any score gain comes from memory.
		optimizer.initialScore = optimizer.helper.getScore();
		if (optimizer.handler != null && optimizer.cancelled == false)
			optimizer.handler.obtainMessage(1, null).sendToTarget();
		
		// 2. 获取进程表
        String[] runPackages = optimizer.helper.getProcessNames();
        String[] wls = Whitelist.getDefaultWhitelist();
        // The user's whitelist (the apps left unchecked on the running-apps screen) is kept too.
        String[] userWls = new Whitelist().loadWhitelist();
        // 移除白名单
        if (runPackages != null && wls != null) {
        	for (int i = 0; i < runPackages.length; ++i)
        		for (String wl : wls)
        			if (runPackages[i].equals(wl))
        				runPackages[i] = "";
        	// The user whitelist is applied only inside this block, so it is skipped whenever the
        	// default whitelist or the process list is null.
        	for (int i = 0; i < runPackages.length; ++i)
        		for (String wl : userWls)
        			if (runPackages[i].equals(wl))
        				runPackages[i] = "";
        	
            // 3. 结束进程
	        AppManager.killPackages(runPackages);
        }
        
        // 4. 再次检查进程表
        try {
			// The pause gives killed processes time to exit before the rescan; an interrupt from
			// Optimizer.stop only cuts the wait short, and the later messages are then suppressed
			// by the cancelled flag.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        
        optimizer.helper.scanRunningProcesses();
        optimizer.helper.scanMemory();
        
    	Bundle msgParams = null;
	    msgParams = new Bundle();
		msgParams.putInt("running_app_count", optimizer.helper.getRunningAppCount());
		msgParams.putLong("running_app_demand_men", optimizer.helper.getUsedMemory());
    	if (optimizer.handler != null && optimizer.cancelled == false)
    		optimizer.handler.obtainMessage(2, msgParams).sendToTarget();
		
		// 5. 发送刷新信息
		msgParams = new Bundle();
		msgParams.putInt("scan_score", optimizer.helper.getScore());
		msgParams.putLong("avail_memory", optimizer.helper.getAvailMemory());
		msgParams.putLong("total_memory", optimizer.helper.getTotalMemory());
		
		Resources resources = AppState.appContext.getResources();
		StringBuilder sb = new StringBuilder();
		// Apps closed equals the count before minus the count after, floored at 0 if more launcher
		// apps are running now.
		int killedCount = optimizer.totalCount - optimizer.helper.getRunningAppCount();
		if (killedCount < 0)
			killedCount = 0;
		sb.append(resources.getString(R.string.optimize_close));
		sb.append(killedCount);
		sb.append(resources.getString(R.string.optimize_number_count));
		sb.append(resources.getString(R.string.optimize_application));
		sb.append("，");
		
		// The initial score serves as the divisor, and 0 is replaced by 1; from 40 to 50 the text
		// reports (50 − 40) × 100 / 40 = 25 percent.
		int finalScore = optimizer.initialScore;
		if (finalScore == 0)
			finalScore = 1;
		finalScore = (int)(((float)optimizer.helper.getScore() - (float)optimizer.initialScore) * 100 / (float)finalScore);
		// An unchanged or lower score reports no improvement instead of a negative percentage.
		if (finalScore <= 0) {
			sb.append(resources.getString(R.string.optimize_no_performance_promotion));
		} else {
			sb.append(resources.getString(R.string.optimize_performance_promotion));
			sb.append(finalScore + "% 。");
		}
		String statusText = sb.toString();
		msgParams.putString("scan_result", statusText);
		if (optimizer.handler != null && optimizer.cancelled == false)
			optimizer.handler.obtainMessage(3, msgParams).sendToTarget();
	}
}
