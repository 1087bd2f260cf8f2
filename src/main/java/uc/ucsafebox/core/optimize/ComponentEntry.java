/*
 * Plain holder for one boot component as filled by BootComponentManager: label, component name,
 * PackageManager enabled setting, and system-app flag.
 */
package uc.ucsafebox.core.optimize;

import android.content.ComponentName;

public final class ComponentEntry {
    public String label; // 标签
    public ComponentName component; // 组件名
    public int enabledState; // 启用/禁用状态
    public boolean systemApp; // 是否是系统的
    
    public ComponentEntry() {
    	this.label = null;
    	this.component = null;
    	this.enabledState = 0;
    	this.systemApp = false;
    }
}
