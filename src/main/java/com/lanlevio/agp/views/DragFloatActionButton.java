/*
 * A floating button placed in its own application window through WindowManager that can be dragged
 * around the screen or tapped. The constructor inflates the icon layout, reads display density and
 * size, builds window parameters anchored at the top-left with the button vertically centred, adds
 * the window and hides it, so show() is needed before it appears. onTouchEvent turns movement
 * larger than a third of buttonSize into a drag that moves the window with the finger; releasing a
 * drag snaps the window to the nearer side edge, while releasing without one calls the click
 * listener. remove() hides and detaches the window.
 */
package com.lanlevio.agp.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlevio.app.R;

import core.app.view.util.DensityUtil;

public class DragFloatActionButton extends RelativeLayout {
    /**
     * Keys for moveToEdge: left and right set layoutParams.x, top and bottom set layoutParams.y.
     */
    private static final int EDGE_LEFT = 0x00000000;
    private static final int EDGE_RIGHT = 0x00000001;
    private static final int EDGE_TOP = 0x00000003;
    private static final int EDGE_BOTTOM = 0x00000004;
    /**
     * 触摸点相对于按钮的坐标
     */
    private float downX;
    private float downY;
    /**
     * 触摸点相对于屏幕的坐标
     */
    private float rawX;
    private float rawY;

    /**
     * 手机屏幕的尺寸
     */
    private int screenWidth;
    private int screenHeight;

    private ImageView icon;
    /**
     * 是否是拖拽事件
     */
    private boolean dragging;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Pixel size chosen by density bucket, used for the drag threshold, right-edge snapping and
     * the starting y; the window itself is sized separately at 70 dp.
     */
    private int buttonSize;
    private View.OnClickListener clickListener;

    public DragFloatActionButton(Activity context) {
        super(context);
        View mView = LayoutInflater.from(context).inflate(R.layout.drag_float_btn, this);
        icon = mView.findViewById(R.id.ivFloatIcon);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Reading metrics needs Activity.getWindowManager(), which is why the constructor takes an
        // Activity.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDPI = dm.densityDpi;
        buttonSize = sizeForDensity(densityDPI);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // With LEFT|TOP gravity, layoutParams.x and y are offsets from the screen's top-left
        // corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = DensityUtil.dp2px(context, 70);
        layoutParams.height = DensityUtil.dp2px(context, 70);
        // Halves the free height: screenHeight 1920 and buttonSize 96 give y 912.
        layoutParams.y =  (screenHeight - buttonSize) >> 1;

        windowManager.addView(mView, layoutParams);
        hide();
    }

    /**
     * Scales 48 by the bucket factor and truncates: 36 low, 48 medium, 72 high, 96 xhigh, 108
     * above that.
     */
    private int sizeForDensity(int densityDpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return (int) (48 * 0.75);
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return 48;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return (int) (48 * 1.5);
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return 48 * 2;
        } else {
            return (int) (48 * 2.25);
        }
    }

    private void snapToEdge() {
        int[] coordinates = new int[2];
        getLocationOnScreen(coordinates);
        // Comparing the left edge with screen midpoint minus half the width amounts to comparing
        // the button's centre with the screen's centre.
        if (coordinates[0] < screenWidth / 2 - getWidth() / 2) {
            moveToEdge(EDGE_LEFT);
        } else {
            moveToEdge(EDGE_RIGHT);
        }
    }

    private void updatePosition() {
        // Subtracting the touch offset inside the view keeps the grabbed point under the finger.
        layoutParams.x = (int) (rawX - downX);
        // y is also raised by screenHeight / 25 in integer division, which is 76 px on a 1920 px
        // screen.
        layoutParams.y = (int) (rawY - downY - screenHeight / 25);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void moveToEdge(int edge) {
        switch (edge) {
            case EDGE_RIGHT:
                // Only layoutParams.x changes, so a snap keeps the vertical position from the
                // drag.
                layoutParams.x = screenWidth - buttonSize;
                break;
            case EDGE_LEFT:
                layoutParams.x = 0;
                break;
            case EDGE_BOTTOM:
                layoutParams.y = screenHeight - buttonSize;
                break;
            case EDGE_TOP:
                layoutParams.y = 0;
                break;
            default:
                break;
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void remove() {
        hide();
        windowManager.removeViewImmediate(this);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        if (!isShown()) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are refreshed before the switch so updatePosition always uses this
        // event's position.
        rawX = event.getRawX();
        rawY = event.getRawY() ;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updatePosition();
                } else {
                    float xOffset = event.getX() - downX;
                    float yOffset = event.getY() - downY;
                    // With buttonSize 96 the threshold is 32 px; smaller movement leaves dragging
                    // false so the release still counts as a click.
                    if (Math.abs(xOffset) > buttonSize / 3 || Math.abs(yOffset) > buttonSize / 3) {
                        updatePosition();
                    } else {
                        break;
                    }
                }
                // Once set, later moves skip the threshold and follow the finger directly.
                dragging = true;
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    snapToEdge();
                } else {
                    Log.d("xyc", "onTouchEvent:12 ");
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                // Clearing state here lets the next gesture start with a fresh threshold check.
                dragging = false;
                downX = 0.0f;
                downY = 0.0f;
                break;

            default:
                break;
        }
        // Returning true for every action keeps later events of the gesture coming to this view.
        return true;
    }

    public void setBackgroundImg(int resId) {
        icon.setImageDrawable(getResources().getDrawable(resId));
    }

    /**
     * 设置监听
     */
    public void setOnFloatClickListener(OnClickListener clickListener) {
        // Called on a release that was not a drag; with null, taps do nothing.
        this.clickListener = clickListener;
    }
}
