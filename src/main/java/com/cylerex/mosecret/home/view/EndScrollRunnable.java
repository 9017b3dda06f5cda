/*
 * Resets the PictureViewPager's scroll state to 0, then repopulates its pages when run.
 */
package com.cylerex.mosecret.home.view;

class EndScrollRunnable implements Runnable {
    EndScrollRunnable(PictureViewPager pager) {
      this.pager = pager;
    }

    @Override
    public void run() {
       this.pager.setScrollState(0);
       this.pager.populate();
    }

    final PictureViewPager pager;
 }
