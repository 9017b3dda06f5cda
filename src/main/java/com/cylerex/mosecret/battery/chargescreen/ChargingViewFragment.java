/*
 * Drives a charging screen: the fragment inflates its layout, finds its views and loads a banner
 * ad once, then on each resume registers a battery callback and starts a one-second timer task,
 * and on pause tears both down. The timer, through RefreshTask on the main thread, and
 * battery-change events both call refreshBatteryStatus. That method reads level, time estimate and
 * charge state from the battery monitor manager and redraws the level bar, status text and icon.
 * While the device is charging, the helper animation and an alpha pulse on three gradient views
 * run; otherwise both are stopped. Each tick also redraws the clock and date.
 */
package com.cylerex.mosecret.battery.chargescreen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylerex.mosecret.R;
import com.cylerex.mosecret.SafeApp;
import com.cylerex.mosecret.ThreadManager;
import com.cylerex.mosecret.analytics.StatsReporter;
import com.cylerex.mosecret.battery.manager.BatteryMonitorManager;
import com.cylerex.mosecret.battery.manager.ManagerLocator;
import com.cylerex.mosecret.battery.model.BatteryChangeEvent;
import com.cylerex.mosecret.battery.model.BatteryStatusCallback;
import com.cylerex.mosecret.battery.model.ChargeTimeEstimate;
import com.cylerex.mosecret.battery.receiver.BatteryReceiver;
import com.cylerex.mosecret.battery.receiver.BatteryStateListener;
import com.cylerex.mosecret.battery.view.ChargeAd;
import com.cylerex.mosecret.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimerTask;

public class ChargingViewFragment extends BaseChargeFragment implements View.OnClickListener, BatteryStateListener {
    /**
     * Loaded once when the class is initialized, from the app singleton's resources;
     * updateDateTime indexes it with Calendar.DAY_OF_WEEK minus one, so entry 0 pairs with Sunday
     * (value 1) and entry 6 with Saturday (value 7).
     */
    public static String[] DAYS_OF_WEEK = SafeApp.getInstance().getResources().getStringArray(R.array.days_of_week);
    /**
     * Current periodic refresh; null while paused and replaced on each resume, because a cancelled
     * TimerTask cannot be scheduled again.
     */
    private RefreshTask refreshTask;
    private TextView timeText, dateText, levelText, remainTimeText, statusText;
    private ImageView batteryImage, statusIcon;
    /**
     * Created anew in each onResume, and that same instance is removed in onPause, so registration
     * stays paired across resume cycles.
     */
    private BatteryStatusCallback monitorCallback;
    private BatteryMonitorManager batteryMonitor;
    /**
     * Rebuilt on every refresh around the drawable picked for the current charge state.
     */
    private ClipDrawable batteryClip;
    private ChargeAd bannerAd;
    private View topGradientView, largeLineView, bottomGradientView;
    private ChargeScreenHelper screenHelper;
    /**
     * Non-null exactly while the pulse runs; startPulseAnimation uses it as a guard so the
     * once-per-second refresh does not restart the animation.
     */
    private AnimatorSet pulseAnimator;

    /**
     * 创建View，这里不处理任何逻辑
     * 这里的所有View控件的处理都放在onViewCreated里;
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_charging_screen, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeText = view.findViewById(R.id.csp_time_tv);
        dateText = view.findViewById(R.id.csp_date_tv);
        batteryImage = view.findViewById(R.id.csp_battery_iv);
        levelText = view.findViewById(R.id.csp_battery_level_tv);
        remainTimeText = view.findViewById(R.id.csp_battery_time_remain);
        statusText = view.findViewById(R.id.csp_battery_status);
        statusIcon = view.findViewById(R.id.csp_battery_status_icon);
        screenHelper = new ChargeScreenHelper(view);
        bannerAd = view.findViewById(R.id.banner_ad);
        topGradientView = view.findViewById(R.id.fcs_charge_gradient_v);
        // The line view lives inside the ad view's layout, so it is looked up through bannerAd
        // rather than the fragment root.
        largeLineView = bannerAd.findViewById(R.id.cal_large_line_v);
        bottomGradientView = view.findViewById(R.id.fcs_bottom_gradient_v);
        bannerAd.loadAd();
        StatsReporter.report(SafeApp.getInstance(), "n_charge_show", "screen_show");
        // Looked up once here for callback registration; refreshBatteryStatus fetches the manager
        // again itself on each call.
        batteryMonitor = (BatteryMonitorManager) ManagerLocator.getManager("battery_monitor_mgr");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events of type BATTERY_EVENT reach this fragment through onBatteryChanged, which adds
        // refreshes between timer ticks.
        monitorCallback = new BatteryStatusCallback(BatteryReceiver.BATTERY_EVENT, this);
        if (batteryMonitor != null) {
            batteryMonitor.addCallback(monitorCallback);
            refreshTask = new RefreshTask(this);
            // Zero delay draws the screen at once, then the task repeats every 1000 ms; it only
            // posts work to the main thread.
            ThreadManager.getTimer().scheduleAtFixedRate(refreshTask, 0, 1000);

        } else {
            LogUtil.error("ChargingViewFragment", "onResume monitorManager is null");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (batteryMonitor != null) {
            // Removing the callback and cancelling the task stop both refresh sources, so no new
            // refreshes start while the fragment is paused.
            batteryMonitor.removeCallback(monitorCallback);
        }
        screenHelper.stop();
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        // Drops cancelled tasks from the shared timer's queue.
        ThreadManager.getTimer().purge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.releaseAd();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reads the current local time once and writes both text views; the 12- or 24-hour style
     * follows the system setting. Example: hour 13, minute 5 shows "1:05 PM" in 12-hour mode or
     * "13:05" otherwise. Calendar.MONTH starts at 0, hence the +1 below, so January prints as 1;
     * the day is padded to two digits, the month is not.
     */
    final void updateDateTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        boolean twelveHour = !DateFormat.is24HourFormat(getContext());
        if (twelveHour) {
            String ap;
            if (hour >= 12) {
                ap = "PM";
            } else {
                ap = "AM";
            }
            // 12-hour clock: 0 and 12 are shown as 12
            int displayHour = hour % 12 == 0 ? 12 : hour % 12;
            timeText.setText(String.format(Locale.ENGLISH, "%d:%02d %s", displayHour, minute, ap));
        } else {
            timeText.setText(String.format(Locale.ENGLISH, "%d:%02d", hour, minute));
        }
        // Guards against a day-names array shorter than seven entries; when no name exists for the
        // day, only the numeric date is shown.
        if (dayOfWeek <= DAYS_OF_WEEK.length) {
            String weekDay = DAYS_OF_WEEK[dayOfWeek - 1];
            dateText.setText(String.format(Locale.ENGLISH, "%d/%d/%02d %s", year, month + 1, day, weekDay));
        } else {
            dateText.setText(String.format(Locale.ENGLISH, "%d/%d/%02d", year, month + 1, day));
        }
    }

    /**
     * Pulls every value from the battery monitor manager on each call, so it can run repeatedly
     * from both the timer and battery events; a missing manager leaves the views as they were.
     */
    final void refreshBatteryStatus() {
        //电池电量
        BatteryMonitorManager monitorManager = (BatteryMonitorManager)
                ManagerLocator.getManager("battery_monitor_mgr");
        if (monitorManager == null) {
            LogUtil.error("ChargingViewFragment", "monitorManager is null");
            return;
        }
        int level = monitorManager.getLevel();
        levelText.setText(String.valueOf(level));
        // At 100 percent or more the remaining-time estimate is not queried; otherwise its hours
        // and minutes fill the string resource, which is then parsed as HTML.
        if (level >= 100) {
            remainTimeText.setText(R.string.charge_full);
        } else {
            ChargeTimeEstimate estimate = monitorManager.getChargeTimeEstimate();
            remainTimeText.setText(Html.fromHtml(getString(R.string.charge_remain_time_tip, estimate.getHours(), estimate.getMinutes())));
        }
        //电池状态
        Drawable levelDrawable = null;
        int chargeStateStatus = monitorManager.getChargeState();
        // The normal, continuous and trickle phases have their own looks. Any other value leaves
        // levelDrawable null.
        switch (chargeStateStatus) {
            case BatteryMonitorManager.STATE_NORMAL:
                statusText.setText(R.string.charge_status_normal);
                statusIcon.setImageResource(R.mipmap.charge_normal);
                levelDrawable = getContext().getResources().getDrawable(R.drawable.csp_level_red_bg);
                break;
            case BatteryMonitorManager.STATE_CONTINUOUS:
                statusText.setText(R.string.charge_status_continuous);
                statusIcon.setImageResource(R.mipmap.charge_lianxu);
                levelDrawable = getContext().getResources().getDrawable(R.drawable.csp_level_yellow_bg);
                break;
            case BatteryMonitorManager.STATE_TRICKLE:
                statusText.setText(R.string.charge_status_trickle);
                statusIcon.setImageResource(R.mipmap.charge_juanliu);
                levelDrawable = getContext().getResources().getDrawable(R.drawable.csp_level_green_bg);
                break;
        }
        // Left gravity with horizontal clipping makes the bar fill from the left edge.
        batteryClip = new ClipDrawable(levelDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        batteryImage.setImageDrawable(batteryClip);
        // ClipDrawable levels run from 0 to 10000, so the percentage is scaled by 100: level 57
        // becomes 5700 and shows the left 57 percent of the drawable.
        batteryClip.setLevel(level * 100);
        screenHelper.setLevel(level);
        // Runs on every refresh, so the start or stop path is taken about once per second while
        // the screen is visible; the pulse guard keeps repeated starts from rebuilding the
        // animation.
        if (BatteryMonitorManager.isCharging()) {
            screenHelper.start();
            startPulseAnimation();
        } else {
            screenHelper.stop();
            stopPulseAnimation();
        }
    }


    @Override
    public void onBatteryChanged(BatteryChangeEvent event) {
        // Same battery redraw as a timer tick, but without the clock update.
        refreshBatteryStatus();
    }

    @Override
    public void onBatteryLevelChanged(BatteryChangeEvent event) {

    }

    @Override
    public void onChargeStateChanged(BatteryChangeEvent event) {

    }

    /**
     * All three animators share one alpha holder from 0.6 to 0, each lasting 2000 ms and reversing
     * forever. Each view therefore fades out over two seconds and back over two, and the views
     * stay in step because the set starts them together.
     */
    private void startPulseAnimation() {
        if (pulseAnimator != null) {
            return;
        }
        stopPulseAnimation();
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0.6f, 0.0f);
        ObjectAnimator backGradientAnimator = ObjectAnimator.ofPropertyValuesHolder(topGradientView, alphaHolder);
        backGradientAnimator.setDuration(2000);
        backGradientAnimator.setRepeatMode(ValueAnimator.REVERSE);
        backGradientAnimator.setRepeatCount(ValueAnimator.INFINITE);
        backGradientAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator largeLineAnimator = ObjectAnimator.ofPropertyValuesHolder(largeLineView, alphaHolder);
        largeLineAnimator.setDuration(2000);
        largeLineAnimator.setRepeatMode(ValueAnimator.REVERSE);
        largeLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        largeLineAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator frontGradientAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomGradientView, alphaHolder);
        frontGradientAnimator.setDuration(2000);
        frontGradientAnimator.setRepeatMode(ValueAnimator.REVERSE);
        frontGradientAnimator.setRepeatCount(ValueAnimator.INFINITE);
        frontGradientAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator = new AnimatorSet();
        pulseAnimator.playTogether(backGradientAnimator, largeLineAnimator, frontGradientAnimator);
        pulseAnimator.start();
    }

    /**
     * Ending the set and clearing the field lets the next start build a fresh set.
     */
    private void stopPulseAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.end();
            pulseAnimator = null;
        }
    }

    /**
     * Holds the fragment only weakly so the timer does not keep a destroyed fragment alive. run
     * executes on the timer's thread and posts the view updates to the main thread. There the
     * fragment and its context are checked again, because the fragment may have been released or
     * detached in between.
     */
    static class RefreshTask extends TimerTask {
        WeakReference<ChargingViewFragment> weakReference;

        RefreshTask(ChargingViewFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            if (weakReference.get() != null) {
                ThreadManager.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ChargingViewFragment fragment = weakReference.get();
                        if (fragment != null && fragment.getContext() != null) {
                            fragment.updateDateTime();
                            fragment.refreshBatteryStatus();
                        }
                    }
                });
            }
        }
    }

}
