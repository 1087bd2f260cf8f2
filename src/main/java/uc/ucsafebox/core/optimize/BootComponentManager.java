/*
 * Lists the broadcast receivers and services that answer the boot-completed broadcast, and
 * switches chosen components off or on through root shell commands. queryBootComponents asks the
 * PackageManager for both kinds, disabled ones included, and wraps each one in a ComponentEntry
 * with its label, name, system-app flag and current enabled setting. addComponent collects
 * distinct component names into a pending list that both disableComponents and enableComponents
 * read. Neither of them clears the list, so the same set can be disabled and later re-enabled.
 * Each action builds one pm command per pending component and passes the whole batch to
 * RootShell.runAsRoot, returning its result.
 */
package uc.ucsafebox.core.optimize;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import uc.ucsafebox.core.apps.RootShell;

/**
 * 开机启动项的查询与禁用/启用。
 */
public final class BootComponentManager {
    /**
     * 开机启动项列表
     */
    private List bootComponents = null;

	/**
     * 待禁用或启用的组件列表
     */
	private List pendingComponents = new ArrayList();
	
	/**
     * <p>
     * 查询接收开机广播的广播接收器和服务。
     * </p>
     * @param context
     * 
     * @throws RuntimeException context 为空时
     * 
     * @return 开机启动项列表，类型为ComponentEntry。
     */
	public final List queryBootComponents(Context context) {
		// A null context fails loudly instead of yielding an empty list.
		if (context == null)
			throw new RuntimeException("Can't obtain context");
			
        // Every call starts a fresh list, so a list returned by an earlier call is not changed by
        // later queries.
        this.bootComponents = new ArrayList();
        Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
		PackageManager packageManager = context.getPackageManager();
		// GET_DISABLED_COMPONENTS keeps components that are currently disabled in the result;
		// without it they would vanish and could never be offered for re-enabling.
		List<ResolveInfo> list1 = packageManager.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS); // 广播接收
		List<ResolveInfo> list2 = packageManager.queryIntentServices(intent, PackageManager.GET_DISABLED_COMPONENTS); // 服务
		// 1. 广播接收，登记开机启动的广播接收
		if (list1 != null) {
			for (ResolveInfo resolveInfo : list1) {
				ComponentEntry componentEntry = new ComponentEntry();
				// Receiver matches carry activityInfo; the else branch covers a match that carries
				// only serviceInfo.
				if (resolveInfo.activityInfo != null) {
					componentEntry.label = resolveInfo.activityInfo.loadLabel(packageManager).toString();
					componentEntry.component = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
					// True when the FLAG_SYSTEM bit is set in the owning app's flags; other bits
					// in the mask do not matter.
					componentEntry.systemApp = (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					// This is the explicitly set state, so a component never toggled reports
					// COMPONENT_ENABLED_STATE_DEFAULT rather than its manifest value.
					componentEntry.enabledState = packageManager.getComponentEnabledSetting(componentEntry.component);
				} else {
					componentEntry.label = resolveInfo.serviceInfo.loadLabel(packageManager).toString();
					componentEntry.component = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
					componentEntry.systemApp = (resolveInfo.serviceInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					componentEntry.enabledState = packageManager.getComponentEnabledSetting(componentEntry.component);
				}
				// Receivers are added first, then services, so the list keeps that order.
				this.bootComponents.add(componentEntry);
			}
		}
		// 2. 服务，登记开机启动的服务
		if (list2 != null) {
			for (ResolveInfo resolveInfo : list2) {
				ComponentEntry componentEntry = new ComponentEntry();
				// Service matches normally carry serviceInfo, so here the else branch is the usual
				// path.
				if (resolveInfo.activityInfo != null) {
					componentEntry.label = resolveInfo.activityInfo.loadLabel(packageManager).toString();
					componentEntry.component = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
					componentEntry.systemApp = (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					componentEntry.enabledState = packageManager.getComponentEnabledSetting(componentEntry.component);
				} else {
					componentEntry.label = resolveInfo.serviceInfo.loadLabel(packageManager).toString();
					componentEntry.component = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
					componentEntry.systemApp = (resolveInfo.serviceInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					componentEntry.enabledState = packageManager.getComponentEnabledSetting(componentEntry.component);
				}
				this.bootComponents.add(componentEntry);
			}
		}
		
        // The caller gets the same list object that is held in bootComponents.
        return this.bootComponents;
	}
	
	/**
     * <p>
     * 添加一个待禁用或启用的组件。
     * </p>
     * @param component
     * 
	 */
	public final void addComponent(ComponentName component) {
		// ComponentName equality compares package and class, so adding the same component twice
		// keeps one entry; null is ignored.
		if (component != null && !this.pendingComponents.contains(component))
			this.pendingComponents.add(component);
	}
	
	/**
     * <p>
     * 禁用所有已'添加'的组件。
     * </p>
     * @return 以 root 执行禁用命令的结果。
     * 
	 */
	public final boolean disableComponents() {
		// One command per pending component; with nothing pending an empty array goes to
		// runAsRoot.
		String[] commands = new String[this.pendingComponents.size()];
		int index = 0;
		for (Object pendingComponent : this.pendingComponents) {
			ComponentName component = (ComponentName)pendingComponent;
			// For package com.example.app and class com.example.app.Boot$R this yields pm disable
			// 'com.example.app/com.example.app.Boot$R'; the single quotes stop the shell from
			// expanding $ in inner-class names.
			commands[index++] = "pm disable '" + component.getPackageName() + '/' + component.getClassName() + '\'';
		}
		return RootShell.runAsRoot(commands);
	}
	
	/**
     * <p>
     * 启用所有已'添加'的组件。
     * </p>
     * @return 以 root 执行启用命令的结果。
     * 
	 */
	public final boolean enableComponents() {
		String[] commands = new String[this.pendingComponents.size()];
		int index = 0;
		for (Object pendingComponent : this.pendingComponents) {
			ComponentName component = (ComponentName)pendingComponent;
			// Same command form as disableComponents, with enable instead of disable.
			commands[index++] = "pm enable '" + component.getPackageName() + '/' + component.getClassName() + '\'';
		}
		return RootShell.runAsRoot(commands);
	}
	
}
