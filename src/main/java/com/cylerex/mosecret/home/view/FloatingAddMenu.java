/*
 * Floating add button that opens a menu of three entries, for adding an album, a video or an
 * image, over a dimming background view. Tapping the button toggles the menu. Tapping an entry
 * closes the menu and then calls the matching OnAddItemClickListener method, and tapping the
 * background only closes it. Opening first checks storage permissions through the activity given
 * to init and requests them instead when they are missing. isOpened tracks the menu state, and
 * while mIsCloseAnimating is set both opening and closing are refused.
 */
package com.cylerex.mosecret.home.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cylerex.mosecret.PermissionConstants;
import com.cylerex.mosecret.R;
import com.cylerex.mosecret.home.BaseActivity;

public class FloatingAddMenu extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    private LinearLayout mAddNewAlbumView;
    private LinearLayout mAddVideoView;
    private  LinearLayout mAddImageView;
    private FloatingActionButton mBtnAdd;
    private boolean isOpened = false;
    View mView_bg;
    LinearLayout mLlAdd;
    private Context mContext;
    private OnAddItemClickListener mAddItemClickListener;

    private BaseActivity mActivity;

    public interface OnAddItemClickListener {

        void onAddVideo();

        void onAddImage();

        void onAddAlbum();
    }

    public FloatingAddMenu(Context context) {
        super(context);
    }

    public FloatingAddMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public FloatingAddMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Without this call mActivity stays null and openMenu skips the permission check.
     */
    public void init(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated with this view as root, so the menu views become its children; they must exist
        // before setListener looks them up.
        LayoutInflater.from(mContext).inflate(R.layout.addbtn_view, this);
        mView_bg = findViewById(R.id.view_bg);
        mLlAdd = findViewById(R.id.addLl);
        mAddNewAlbumView = findViewById(R.id.ma_add_new_album_ll);
        mAddVideoView = findViewById(R.id.ma_add_new_vid_ll);
        mAddImageView = findViewById(R.id.ma_add_new_image_ll);
        mBtnAdd = findViewById(R.id.btn_add);
        setListener();
    }

    private void setListener() {
        mBtnAdd.setOnClickListener(this);
        mAddNewAlbumView.setOnClickListener(this);
        mAddVideoView.setOnClickListener(this);
        mAddImageView.setOnClickListener(this);
        // Entries also get a touch listener, which swaps to the pressed icons and leaves the event
        // for the click listener.
        mAddNewAlbumView.setOnTouchListener(this);
        mAddVideoView.setOnTouchListener(this);
        mAddImageView.setOnTouchListener(this);
        mView_bg.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // The touched entry is found by id, and its last child is taken as the icon button, so
        // each entry layout must end with an ImageButton or the cast fails. ACTION_DOWN sets the
        // pressed icon and ACTION_UP restores the normal one.
        LinearLayout ll = findViewById(v.getId());
        ImageButton imageButton = (ImageButton) ll.getChildAt(ll.getChildCount() - 1);
        int id = imageButton.getId();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下在item内
                if (id == R.id.btn_addalbum) {
                    imageButton.setImageResource(R.mipmap.main_img_add_aibum_press);
                } else if (id == R.id.btn_addvideo) {
                    imageButton.setImageResource(R.mipmap.main_img_add_video_press);
                } else if (id == R.id.btn_addimage) {
                    imageButton.setImageResource(R.mipmap.main_img_add_img_press);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (id == R.id.btn_addalbum) {
                    imageButton.setImageResource(R.mipmap.main_img_add_aibum);
                } else if (id == R.id.btn_addvideo) {
                    imageButton.setImageResource(R.mipmap.main_img_add_video);
                } else if (id == R.id.btn_addimage) {
                    imageButton.setImageResource(R.mipmap.main_img_add_img);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    /**
     * Does nothing if called before onFinishInflate has found the entry.
     */
    public void setAddAlbumGone() {
        if (mAddNewAlbumView != null) {
            mAddNewAlbumView.setVisibility(GONE);
        }
    }


    public void setAddItemClickListener(OnAddItemClickListener addItemClickListener) {
        mAddItemClickListener = addItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // The menu is closed before the listener is called; with no listener set, tapping an entry
        // only closes the menu.
        switch (view.getId()) {
            case R.id.btn_add:
                if (!isOpened) {
                    openMenu();
                } else {
                    closeMenu();
                }
                break;
            case R.id.ma_add_new_album_ll:
                closeMenu();
                if (mAddItemClickListener != null) {
                    mAddItemClickListener.onAddAlbum();
                }
                break;
            case R.id.ma_add_new_vid_ll:
                closeMenu();
                if (mAddItemClickListener != null) {
                    mAddItemClickListener.onAddVideo();
                }
                break;
            case R.id.ma_add_new_image_ll:
                closeMenu();
                if (mAddItemClickListener != null) {
                    mAddItemClickListener.onAddImage();
                }
                break;
            case R.id.view_bg:
                closeMenu();
                break;
        }
    }

    public boolean isMenuOpen() {
        return isOpened;
    }

    private void openMenu() {

        // If storage permissions are missing, the method only requests them and returns, leaving
        // the menu closed.
        if (mActivity != null && !mActivity.hasPermissions(PermissionConstants.STORAGE_PERMISSIONS)) {
            mActivity.requestPermissions(PermissionConstants.STORAGE_PERMISSIONS);
            return;
        }

        if (mIsCloseAnimating) {
            return;
        }
        mView_bg.setVisibility(View.VISIBLE);
        mLlAdd.setVisibility(View.VISIBLE);
        // The button turns from 0 to -135 degrees in 300 ms while the background and entry list
        // fade in over 500 ms, both driven by one shared AlphaAnimation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBtnAdd, "rotation", 0, -135);
        animator.setDuration(300);
        animator.start();
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        mView_bg.startAnimation(animation);
        mLlAdd.startAnimation(animation);
        isOpened = true;
    }

    /**
     * Package-visible flag; while it is true, openMenu and closeMenu return at once. Nothing in
     * this class sets it.
     */
    boolean mIsCloseAnimating;

    /**
     * Starts the reverse rotation and a 500 ms fade-out; this method does not set the views to
     * GONE.
     */
    public void closeMenu() {
        if (mIsCloseAnimating) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBtnAdd, "rotation", -135, 0);
        animator.setDuration(300);
        animator.start();

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        mView_bg.startAnimation(animation);
        mLlAdd.startAnimation(animation);
        // The listener is attached right after startAnimation, before the animation runs on a
        // later frame, so it still receives the callbacks.
        animation.setAnimationListener(new CloseMenuAnimationListener(this));

        // isOpened turns false at once, before the fade ends, so a button tap during the fade goes
        // to openMenu.
        isOpened = false;
    }

}
