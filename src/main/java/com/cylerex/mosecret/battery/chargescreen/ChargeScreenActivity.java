/*
 * Shows a full-screen window over the lock screen that holds two swipeable pages: a battery status
 * fragment at index 0 and a charging view at index 1. onCreate sets the window flags, builds the
 * page array, clears any fragments the manager already holds, and then attaches a pager adapter
 * that reads from that array. Swiping to page 0 finishes the activity, and each resume reapplies
 * immersive system UI flags one second later.
 */
package com.cylerex.mosecret.battery.chargescreen;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.mosecret.R;
import com.cylerex.mosecret.ThreadManager;
import com.cylerex.mosecret.battery.view.BatteryStatusFragment;
import com.cylerex.mosecret.home.BaseActivity;
import com.cylerex.mosecret.settings.SettingsHelper;

public class ChargeScreenActivity
  extends BaseActivity
  implements ViewPager.OnPageChangeListener
{
  private static final String TAG = "ChargeScreenActivity";
  private ViewPager viewPager;
  /**
   * Fixed at two entries, and the adapter's getCount returns this length, so adding a page means
   * growing the array and filling the new slot in setupPages.
   */
  private ChargePage[] pages = new ChargePage[2];
  
  private void setupPages()
  {
    ChargePage statusPage = new ChargePage();
    statusPage.title = "type_0";
    statusPage.fragment = new BatteryStatusFragment();
    pages[0] = statusPage;
    ChargePage chargingPage = new ChargePage();
    chargingPage.title = "type_1";
    chargingPage.fragment = new ChargingViewFragment();
    pages[1] = chargingPage;
    FragmentManager manager = getSupportFragmentManager();
    try
    {
      // Every fragment the manager already holds, such as ones restored from saved state, is
      // removed here, because FragmentPagerAdapter reattaches existing fragments by tag instead of
      // asking getItem for the new ones. Any exception from the transaction is swallowed.
      FragmentTransaction transaction = manager.beginTransaction();
      if (manager.getFragments() != null)
      {
        for (Fragment fragment : manager.getFragments()) {
          transaction.remove(fragment);
        }
      }
      transaction.commit();
      return;
    } catch (Exception e) {}
  }
  
  @Override
  protected boolean isLockScreenAllowed()
  {
    return false;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = getWindow();
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    // The keyguard is dismissed only when this setting is off. Otherwise the window still shows
    // above the lock screen but leaves it locked.
    if (!SettingsHelper.isEnabled(this, false)) {
      window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }
    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    setContentView(R.layout.activity_charging_screen);
    // Must run before the adapter is set, since getItem reads from pages.
    setupPages();
    viewPager = findViewById(R.id.battery_viewpager);
    viewPager.setAdapter(new ChargePagerAdapter(getSupportFragmentManager()));
    viewPager.setOffscreenPageLimit(1);
    // Opening on index 1 places page 0 to the left, so a single swipe back selects it and closes
    // the screen. The offscreen limit of 1 keeps both pages alive.
    viewPager.setCurrentItem(1);
    viewPager.addOnPageChangeListener(this);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // These flags hide the status and navigation bars in sticky immersive mode, and are applied
    // 1000 ms after each resume.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      ThreadManager.getMainHandler().postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                  | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                  | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
      }, 1000L);
    }
  }
  
  @Override
  public void onPageScrollStateChanged(int state) {}
  
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  @Override
  public void onPageSelected(int position)
  {
    // Swiping to the first page closes the charge screen
    if (position == 0) {
      // finish is posted 250 ms later on the main handler rather than called inside the selection
      // callback.
      ThreadManager.getMainHandler().postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          finish();
        }
      }, 250L);
    }
  }
  
  class ChargePage
  {
    BaseChargeFragment fragment;
    String title;
    
    ChargePage() {}
  }
  
  class ChargePagerAdapter
    extends FragmentPagerAdapter
  {
    public ChargePagerAdapter(FragmentManager manager)
    {
      super(manager);
    }
    
    @Override
    public Fragment getItem(int position)
    {
      return pages[position].fragment;
    }
    
    @Override
    public int getCount()
    {
      return pages.length;
    }
    
    @Override
    public CharSequence getPageTitle(int position)
    {
      return pages[position].title;
    }
  }
}
