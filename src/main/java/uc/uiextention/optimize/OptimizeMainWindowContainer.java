/*
 * Drives a four-row status panel held in a ScrollableListView that is the view's root. Row texts
 * are built from localized strings loaded once at class load, and each show method picks an icon
 * (waiting animation, notification, complete or error) and a button action before handing them to
 * the panel. showScanProgress puts a row into its waiting state, the other show methods replace it
 * with a result, hideProgress hides all four rows, and stopAnimations stops the panel's item
 * animations.
 */
package uc.uiextention.optimize;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.Date;

import uc.ucsafebox.R;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.Logger;
import uc.uibase.ItemSelectListener;
import uc.uibase.UIContainerView;
import uc.uibase.UpdateListener;

/**
 * Status panel with four rows: running apps (top), bootable apps (bottom), backup (item 3) and
 * upgrades (item 4). Each show call sets one row's icon, text and button action.
 */
public class OptimizeMainWindowContainer extends UIContainerView implements UpdateListener {

    private static final String runningAppStat;
    private static final String bootableAppStat;
    private static final String backupStat;
    private static final String upgradeStat;

    private static final String runningAppLabel;
    private static final String bootableAppLabel;
    private static final String countSuffix;
    private static final String demandMemoryLabel;
    private static final String systemMemoryLabel;
    private static final String contactLabel;
    private static final String unbackupLabel;
    private static final String needUpdateLabel;
    private static final String includeLabel;
    private static final String canUpdateLabel;
    private static final String allUpgradeLabel;
    private static final String deletedContactLabel;
    private static final String notBackupLabel;
    private static final String backupBeforeLabel;
    private static final String personalDataLabel;
    private static final String hadBackupLabel;
    private static final String yearUnit;
    private static final String monthUnit;
    private static final String dayUnit;
    private static final String hourUnit;
    private static final String minuteUnit;
    private static final String secondUnit;

    private static final float scrollBarWidth;

    static {
        Resources rs = AppState.appContext.getResources();

        runningAppStat = rs.getString(R.string.optimize_stat_running_app);
        bootableAppStat = rs.getString(R.string.optimize_stat_bootable_app);
        backupStat = rs.getString(R.string.optimize_stat_backup);
        upgradeStat = rs.getString(R.string.optimize_stat_upgrade_software);

        runningAppLabel = rs.getString(R.string.optimize_running_app);
        bootableAppLabel = rs.getString(R.string.optimize_bootable_app);
        countSuffix = rs.getString(R.string.optimize_number_count);
        demandMemoryLabel = rs.getString(R.string.optimize_demand_memory);
        systemMemoryLabel = rs.getString(R.string.optimize_system_used_memory);
        contactLabel = rs.getString(R.string.optimize_contact);
        unbackupLabel = rs.getString(R.string.optimize_unbackup);
        needUpdateLabel = rs.getString(R.string.optimize_need_to_update);
        includeLabel = rs.getString(R.string.optimize_include);
        canUpdateLabel = rs.getString(R.string.optimize_can_update_software);
        allUpgradeLabel = rs.getString(R.string.optimize_all_app_upgrade);
        notBackupLabel = rs.getString(R.string.optimize_had_not_backup);
        deletedContactLabel = rs.getString(R.string.optimize_deleted_contact);
        personalDataLabel = rs.getString(R.string.optimize_personal_data);
        backupBeforeLabel = rs.getString(R.string.optimize_backup_before);
        hadBackupLabel = rs.getString(R.string.optimize_had_backup);

        yearUnit = rs.getString(R.string.optimize_year);
        monthUnit = rs.getString(R.string.optimize_month);
        dayUnit = rs.getString(R.string.optimize_day);
        hourUnit = rs.getString(R.string.optimize_hour);
        minuteUnit = rs.getString(R.string.optimize_minute);
        secondUnit = rs.getString(R.string.optimize_second);

        scrollBarWidth = rs.getDimension(R.dimen.optimize_main_window_scroll_bar_width);
    }

    private ScrollableListView mainList = null;
    private OptimizeMainWindow statusPanel = null;
    private Drawable waitingIcon = null;
    private Drawable notificationIcon = null;
    private Drawable completeIcon = null;
    private Drawable errorIcon = null;

    private ItemSelectListener listener = null;

    public OptimizeMainWindowContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptimizeMainWindowContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        statusPanel = new OptimizeMainWindow();
        // listener is still null here, so the panel gets its real action listener only when
        // setListener is called.
        statusPanel.setActionListener(listener);

        mainList = new ScrollableListView();
        mainList.setCurrentItem(statusPanel);
        mainList.setInvalidator(this);
        setRootElement(mainList);

        Resources rs = getResources();
        // The waiting icon comes from an animation resource; it is the icon showScanProgress puts
        // on a row.
        waitingIcon = rs.getDrawable(R.anim.progress_waiting_animation);
        notificationIcon = rs.getDrawable(R.drawable.notification);
        completeIcon = rs.getDrawable(R.drawable.complete_icon);
        errorIcon = rs.getDrawable(R.drawable.icon_error);

        mainList.setScrollbar(rs.getDrawable(R.drawable.scrollbar_handle_vertical));
        mainList.setScrollbarWidth((int) scrollBarWidth);
    }

    @Override
    public final void onUpdate() {
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * Kinds 1 to 4 map to the top, bottom, third and fourth rows, each showing the waiting icon
     * and its scan label followed by "..."; any other kind does nothing.
     */
    public final void showScanProgress(int kind) {
        if (kind == 1) {
            statusPanel.setTopItem(true, waitingIcon, runningAppStat + "...", false);
        } else if (kind == 2) {
            statusPanel.setBottomItem(true, waitingIcon, bootableAppStat + "...", false);
        } else if (kind == 3) {
            statusPanel.setItem3(true, waitingIcon, backupStat + "...", false, 0);
        } else if (kind == 4) {
            statusPanel.setItem4(true, waitingIcon, upgradeStat + "...", false, 0);
        }
    }

    /**
     * Kind 1 reports contact changes awaiting backup, and kind 4 reports the age of the last
     * backup, where 0 means none. Any other kind still shows row 3, with no icon, empty text and
     * button action 0.
     */
    public final void showBackupStatus(int kind, int updateContacts, int deleteContacts, long lastBackup) {
        Drawable icon = null;
        String summary = "";
        int buttonAction = 0;

        // Example: 3 updated and 2 deleted contacts give a total of 5 followed by a bracketed note
        // of the 2 deleted ones; 3 updated and none deleted give only the not-backed-up contact
        // text.
        if (kind == 1) {
            icon = notificationIcon;
            buttonAction = 3;
            StringBuilder sb = new StringBuilder();
            if (updateContacts > 0 && deleteContacts <= 0) {
                sb.append(updateContacts).append(countSuffix).append(contactLabel).append(unbackupLabel);
            } else if (updateContacts <= 0 && deleteContacts > 0) {
                sb.append(deleteContacts).append(countSuffix).append(deletedContactLabel).append(needUpdateLabel);
            } else if (updateContacts > 0 && deleteContacts > 0) {
                sb.append(updateContacts + deleteContacts).append(countSuffix).append(contactLabel)
                        .append("(").append(includeLabel).append(deleteContacts).append(countSuffix)
                        .append(deletedContactLabel).append(")").append(needUpdateLabel);
            } else {
                // With neither count positive the summary stays empty, but the row still gets the
                // notification icon and action 3.
                Logger.logWarn(getClass().getName() + ": find backup info error. update=" + updateContacts + " delete=" + deleteContacts);
            }
            summary = sb.toString();
        } else if (kind == 4) {
            StringBuilder sb = new StringBuilder();
            // A lastBackup of 0 shows the not-backed-up text with the error icon and action 3; any
            // other value shows the age with the complete icon and action 4.
            if (lastBackup == 0) {
                icon = errorIcon;
                sb.append(notBackupLabel);
                buttonAction = 3;
            } else {
                buttonAction = 4;
                icon = completeIcon;
                sb.append(personalDataLabel);
                long now = System.currentTimeMillis();

                long offset = now - lastBackup;
                Logger.logInfo("backup offset time: " + offset + " millisecond");
                // A backup time later than now appends only the backed-up label, with no age and
                // no "before" text.
                if (offset < 0) {
                    sb.append(hadBackupLabel);
                } else {
                    // Under a day the age is truncated to one unit: 45,000 ms gives 45 seconds,
                    // 150,000 ms gives 2 minutes and 7,200,000 ms gives 2 hours.
                    if (offset > 0 && offset < 1000 * 60) sb.append(offset / 1000).append(secondUnit);
                    else if (offset >= 1000 * 60 && offset < 1000 * 60 * 60)
                        sb.append(offset / 1000 / 60).append(minuteUnit);
                    else if (offset >= 1000 * 60 * 60 && offset < 1000 * 60 * 60 * 24)
                        sb.append(offset / 1000 / 3600).append(hourUnit);
                    else {
                        // Older than a day: express the age in days, months or years
                        Calendar backupCal = Calendar.getInstance();
                        Calendar nowCal = Calendar.getInstance();
                        backupCal.setTime(new Date(lastBackup));
                        nowCal.setTime(new Date(now));
                        // For a backup in an earlier calendar year, the age is given in days if it
                        // is later than the same moment one month ago, in months if it is later
                        // than the same date one year ago, otherwise in years.
                        if (backupCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR)) {
                            // backupRangeCal is today's date one year back; set leaves its time of
                            // day at the current time taken by getInstance.
                            int year = nowCal.get(Calendar.YEAR) - 1;
                            int month = nowCal.get(Calendar.MONTH);
                            int day = nowCal.get(Calendar.DAY_OF_MONTH);
                            Calendar backupRangeCal = Calendar.getInstance();
                            backupRangeCal.set(year, month, day);
                            Calendar monthRangeCal = (Calendar) nowCal.clone();
                            // monthRangeCal is the current moment moved back one month.
                            monthRangeCal.add(Calendar.MONTH, -1);
                            if (backupCal.after(monthRangeCal)) {
                                // Days left in the backup's month plus today's day: a backup on
                                // day 20 of a 31-day month seen on day 5 of the next month gives
                                // 31 - 20 + 5 = 16 days.
                                sb.append(backupCal.getActualMaximum(Calendar.DAY_OF_MONTH) - backupCal.get(Calendar.DAY_OF_MONTH)
                                        + nowCal.get(Calendar.DAY_OF_MONTH)).append(dayUnit);
                            } else if (backupCal.after(backupRangeCal)) {
                                // getMaximum(MONTH) is 11 for a Gregorian calendar, so a backup in
                                // month 9 seen in month 1 of the next year gives 11 - 9 + 2 = 4
                                // months.
                                sb.append(nowCal.getMaximum(Calendar.MONTH) - backupCal.get(Calendar.MONTH) + (nowCal.get(Calendar.MONTH) + 1)).append(monthUnit);
                            } else {
                                // Difference of calendar years: a backup two calendar years back
                                // that lies before the one-year bound gives 2.
                                sb.append(nowCal.get(Calendar.YEAR) - backupCal.get(Calendar.YEAR)).append(yearUnit);
                            }
                        } else {
                            // Same calendar year: backupRangeCal becomes the current moment one
                            // month earlier. In January the month is set to getMaximum(MONTH) and
                            // the year lowered, so the bound falls in December of the previous
                            // year and every same-year backup lies after it.
                            int year = nowCal.get(Calendar.YEAR);
                            int month = nowCal.get(Calendar.MONTH);
                            int prevMonth;
                            if (month == 0) {
                                month = nowCal.getMaximum(Calendar.MONTH);
                                prevMonth = month;
                                year -= 1;
                            } else
                                prevMonth = month - 1;
                            int day = nowCal.get(Calendar.DAY_OF_MONTH);
                            int hour = nowCal.get(Calendar.HOUR_OF_DAY);
                            int min = nowCal.get(Calendar.MINUTE);
                            int sec = nowCal.get(Calendar.SECOND);
                            Calendar backupRangeCal = Calendar.getInstance();
                            backupRangeCal.set(year, prevMonth, day, hour, min, sec);
                            if (backupCal.after(backupRangeCal)) {
                                int backupDay = backupCal.get(Calendar.DAY_OF_MONTH)
                                        , maxDay = backupCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                                // Within the last month: in the same month the age is today's day
                                // minus the backup day, so day 3 to day 20 gives 17; across a
                                // month boundary it is the backup month's length minus the backup
                                // day plus today's day, so day 25 of a 28-day month to day 10
                                // gives 13.
                                sb.append(nowCal.get(Calendar.MONTH) == backupCal.get(Calendar.MONTH) ?
                                        nowCal.get(Calendar.DAY_OF_MONTH) - backupDay :
                                        maxDay - backupDay + nowCal.get(Calendar.DAY_OF_MONTH)).append(dayUnit);
                            } else {
                                // Older than a month in the same year, the age is the difference
                                // of month indexes: month 0 seen in month 3 gives 3 months.
                                sb.append(nowCal.get(Calendar.MONTH) - backupCal.get(Calendar.MONTH)).append(monthUnit);
                            }
                        }
                    }
                    // Every age, in any unit, is followed by the "before" label and then the
                    // backed-up label.
                    sb.append(backupBeforeLabel).append(hadBackupLabel);
                }
            }
            summary = sb.toString();
        }
        statusPanel.setItem3(true, icon, summary, true, buttonAction);
        // Re-runs onSizeChanged with the current width and height, passing 0 as the old size, once
        // the row text has changed.
        this.onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public final void showRunningAppStatus(int count, long memory) {
        StringBuilder sb = new StringBuilder();
        // Memory is divided by 1024 twice and truncated, so 52,428,800 shows as 50 followed by
        // "M".
        sb.append(runningAppLabel).append(count).append(countSuffix)
                .append(",").append(systemMemoryLabel).append((int) (memory / 1024d / 1024d)).append("M");
        Drawable icon = null;
        // A negative count is logged as an error and the row is shown with no icon.
        if (count == 0) {
            icon = completeIcon;
        } else if (count > 0) {
            icon = notificationIcon;
        } else {
            Logger.logError(getClass().getName() + ": find running app count " + count);
        }
        statusPanel.setTopItem(true, icon, sb.toString(), true);
        this.onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public final void setListener(ItemSelectListener listener) {
        statusPanel.setActionListener(listener);
    }

    public final void hideProgress() {
        // Each row gets false, a null icon and its scan label, with every trailing flag false and
        // action 0 for the two rows that take one.
        statusPanel.setTopItem(false, null, runningAppStat + "...", false);
        statusPanel.setBottomItem(false, null, bootableAppStat + "...", false);
        statusPanel.setItem3(false, null, backupStat + "...", false, 0);
        statusPanel.setItem4(false, null, upgradeStat + "...", false, 0);
    }

    public final void showUpgradeStatus(int count) {
        String summary = "";
        Drawable icon = null;
        int buttonAction = 0;

        // A count of 0 gives the all-upgraded text with action 6, and a positive count gives the
        // count text with action 5. A negative count is logged and leaves empty text, a null icon
        // and action 0.
        if (count == 0) {
            icon = completeIcon;
            buttonAction = 6;
            summary = allUpgradeLabel;
        } else if (count > 0) {
            icon = notificationIcon;
            buttonAction = 5;
            summary = new StringBuilder().append(count).append(countSuffix).append(canUpdateLabel).toString();
        } else {
            Logger.logError(getClass().getName() + ": find can be upgrade count " + count);
        }

        statusPanel.setItem4(true, icon, summary, true, buttonAction);
        this.onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public final void showBootableStatus(int count, long memory) {
        StringBuilder sb = new StringBuilder();
        // The memory part is added only for a positive count; a count of 0 shows just the count
        // with the complete icon.
        sb.append(bootableAppLabel).append(count).append(countSuffix);
        Drawable icon = null;
        if (count == 0) {
            icon = completeIcon;
        } else if (count > 0) {
            icon = notificationIcon;
            sb.append(",").append(demandMemoryLabel).append((int) (memory / 1024d / 1024d)).append("M");
        } else {
            Logger.logError(getClass().getName() + ": find bootable app count " + count);
        }
        statusPanel.setBottomItem(true, icon, sb.toString(), true);
        this.onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public final void stopAnimations() {
        statusPanel.stopItemAnimations();
    }

}
