package com.cloud.tmc.miniutils.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

import shared.platform.mini.core.context.AppContextHolder;
import shared.platform.mini.utils.ui.BooleanConsumer;
import shared.platform.mini.utils.ui.UiHandlerUtils;

/**
 * Runnable that applies destLocale to the app resources and reports on consumer whether it
 * stuck. It reposts itself on the main handler as a copy carrying the next attempt number.
 */
public class LocaleUpdateRunnable implements Runnable {
  public final Locale destLocale;

  public final int attempt;

  public final BooleanConsumer consumer;

  public LocaleUpdateRunnable(final Locale destLocale, final int attempt, final BooleanConsumer consumer) {
    this.destLocale = destLocale;
    this.attempt = attempt;
    this.consumer = consumer;
  }

  // Applies the locale, then re-checks every 16 ms until it took effect or 20 attempts are used up
  @Override
  public void run() {
    Locale paramLocale = this.destLocale;
    // Starting from index 0, there are at most 20 runs. The 20th run computes 20, which is not <
    // 20, so it gives up and reports false.
    final int index = this.attempt + 1;
    final Resources resources = AppContextHolder.instance.getAppContext().getResources();
    final Configuration configuration = resources.getConfiguration();
    // This is read before setLocale, so the comparison below sees the locale left by an earlier
    // run, not the one written now. The first run succeeds only if the locale was already in
    // place.
    Locale localLocale = AppContextHolder.instance.getLocale(configuration);
    configuration.setLocale(paramLocale);
    AppContextHolder.instance.getAppContext().getResources().updateConfiguration(configuration, resources.getDisplayMetrics());
    // With no consumer, the locale is applied once and never retried.
    if (this.consumer != null) {
      final boolean b = UiHandlerUtils.isEqual(paramLocale.getLanguage(), localLocale.getLanguage()) && UiHandlerUtils.isEqual(paramLocale.getCountry(), localLocale.getCountry());
      if (b) {
        this.consumer.accept(true);
      } else if (index < 20) {
        paramLocale = this.destLocale;
        final BooleanConsumer consumer = this.consumer;
        final LocaleUpdateRunnable retry = new LocaleUpdateRunnable(paramLocale, index, consumer);
        UiHandlerUtils.mainHandler.postDelayed(retry, 16L);
      } else {
        Log.e("LanguageUtils", "appLocal didn't update.");
        this.consumer.accept(false);
      }
    }
  }
}
