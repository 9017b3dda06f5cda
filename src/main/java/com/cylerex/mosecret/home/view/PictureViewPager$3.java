package com.cylerex.mosecret.home.view;

class PictureViewPager$3 implements Runnable {
    PictureViewPager$3(PictureViewPager pager) {
      this.pager = pager;
    }

    @Override
    public void run() {
       this.pager.setScrollState(0);
       this.pager.populate();
    }

    final PictureViewPager pager;
 }
