package com.cylerex.mosecret.lock;

/** Holds whether the vault has been unlocked in this run. */
public class MainMgr {

    private static final MainMgr INSTANCE = new MainMgr();

    private boolean unlocked;

    public static MainMgr getInstance() {
        return INSTANCE;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
