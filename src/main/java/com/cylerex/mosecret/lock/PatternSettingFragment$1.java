package com.cylerex.mosecret.lock;

import java.util.List;

class PatternSettingFragment$1 implements Runnable {
    final PatternSettingFragment fragment;
    final List pattern;


    PatternSettingFragment$1(PatternSettingFragment fragment, List pattern)
    {
        this.fragment = fragment;
        this.pattern = pattern;
    }

    public void run()
    {
        this.fragment.handlePattern(this.pattern);
        return;
    }
}
