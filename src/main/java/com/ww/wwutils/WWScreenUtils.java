/*
 * Scales view sizes, margins, padding and text sizes in proportion to screen width, taking a
 * 1080-pixel-wide design as the reference. setScale stores the ratio in a static factor that the
 * scaling methods read. It must run before any scaling, or the factor stays 1 and nothing changes.
 * initScale walks a view tree, picks the layout-params type from each parent's class, and passes
 * each child to the text-size and layout scaling methods. Views are tagged once scaled so repeat
 * calls leave them alone, and the layout tag and font tag are kept separate.
 */
package com.ww.wwutils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.android.R;

public class WWScreenUtils {

    /**
     * One factor shared by all scaling; it stays 1 until setScale runs.
     */
    private static float sScale = 1;

    public static final int BASE_SCREEN_WIDTH = 1080;
    public static final int BASE_SCREEN_HEIGHT = 1920;
    /**
     * Type codes for scaleProcess. Each picks the LayoutParams subclass the view's params are cast
     * to, so it must match the parent's layout class or the cast throws ClassCastException.
     */
    public static final int LAYOUT_PARAMS_TYPE_LINEAR_LAYOUT = 0;
    public static final int LAYOUT_PARAMS_TYPE_RELATIVE_LAYOUT = 1;
    public static final int LAYOUT_PARAMS_TYPE_FRAME_LAYOUT = 2;
    public static final int LAYOUT_PARAMS_TYPE_VIEWGROUP = 3;

    /************************************
     * content = new int[] {
     * width,0
     * height,1
     * topmargin,2
     * leftmargin,3
     * bottommargin,4
     * rightmargin,5
     *  paddingTop,6
     *  paddingLeft,7
     *  paddingBottom,8
     *  paddingRight9
     * }
     */
    public static final int LAYOUT_PARAMS_COUNT = 10;
    public static final int LAYOUT_PARAMS_WIDTH = 0;
    public static final int LAYOUT_PARAMS_HEIGHT = 1;
    public static final int LAYOUT_PARAMS_TOP_MARGIN = 2;
    public static final int LAYOUT_PARAMS_LEFT_MARGIN = 3;
    public static final int LAYOUT_PARAMS_BOTTOM_MARGIN = 4;
    public static final int LAYOUT_PARAMS_RIGHT_MARGIN = 5;

    public static final int LAYOUT_PARAMS_TOP_PADDING = 6;
    public static final int LAYOUT_PARAMS_LEFT_PADDING = 7;
    public static final int LAYOUT_PARAMS_RIGHT_PADDING = 9;
    public static final int LAYOUT_PARAMS_BOTTOM_PADDING = 8;

    public static void setScale(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Example: a 1440-pixel-wide display gives 1440 / 1080 = 1.333 and a 540-pixel one gives
        // 0.5. The float cast keeps the integer division from truncating.
        sScale = screenWidth / (float) BASE_SCREEN_WIDTH;
    }

    /*******
     * @param view
     * @param type 0 linear 1 relative 2 frame 3 other
     */
    //处理布局文件中配置的宽高位置进行屏幕适配
    @SuppressWarnings("unused")
    public static int[] scaleProcess(View view, int type) {
        // Returns null both for a missing view and for one already scaled, so a null result does
        // not by itself signal an error.
        if (view == null) {
            return null;
        }
        // A true Boolean under is_scale_tag marks a view whose layout was already scaled. Without
        // this check, a second pass would resize the view again.
        Object objFlag = view.getTag(R.id.is_scale_tag);
        boolean isScaled = false;
        if (objFlag instanceof Boolean) {
            isScaled = (boolean) objFlag;
            if (isScaled == true) {
                return null;
            }
        }
        // Holds the values from before scaling. The three margin-aware types fill width, height
        // and the four margins, the plain ViewGroup type fills only width and height, and the
        // padding slots stay 0.
        int[] originLayoutParams = new int[LAYOUT_PARAMS_COUNT];
        switch (type) {
            case LAYOUT_PARAMS_TYPE_LINEAR_LAYOUT:
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) view.getLayoutParams();
                originLayoutParams[LAYOUT_PARAMS_WIDTH] = llp.width;
                originLayoutParams[LAYOUT_PARAMS_HEIGHT] = llp.height;
                originLayoutParams[LAYOUT_PARAMS_TOP_MARGIN] = llp.topMargin;
                originLayoutParams[LAYOUT_PARAMS_LEFT_MARGIN] = llp.leftMargin;
                originLayoutParams[LAYOUT_PARAMS_BOTTOM_MARGIN] = llp.bottomMargin;
                originLayoutParams[LAYOUT_PARAMS_RIGHT_MARGIN] = llp.rightMargin;
                // Only positive sizes are scaled, because MATCH_PARENT and WRAP_CONTENT are
                // negative constants that must pass through unchanged. At scale 0.5, a width of
                // 101 becomes ceil(50.5) = 51.
                if (llp.width > 0) {
                    llp.width = (int) Math.ceil(llp.width * sScale);
                }
                if (llp.height > 0) {
                    llp.height = (int) Math.ceil(llp.height * sScale);
                }
                // Margins are scaled whatever their sign. Math.ceil rounds toward positive
                // infinity, so a margin of -9 at scale 0.5 becomes ceil(-4.5) = -4.
                llp.topMargin = (int) Math.ceil(llp.topMargin * sScale);
                llp.leftMargin = (int) Math.ceil(llp.leftMargin * sScale);
                llp.bottomMargin = (int) Math.ceil(llp.bottomMargin * sScale);
                llp.rightMargin = (int) Math.ceil(llp.rightMargin * sScale);
                view.setLayoutParams(llp);

                // Padding is read from the view, not the params, and rounded up the same way
                // through getScalePxValue.
                view.setPadding(getScalePxValue(view.getPaddingLeft()), getScalePxValue(view.getPaddingTop()),
                        getScalePxValue(view.getPaddingRight()), getScalePxValue(view.getPaddingBottom()));
                break;
            case LAYOUT_PARAMS_TYPE_RELATIVE_LAYOUT:
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                originLayoutParams[LAYOUT_PARAMS_WIDTH] = rlp.width;
                originLayoutParams[LAYOUT_PARAMS_HEIGHT] = rlp.height;
                originLayoutParams[LAYOUT_PARAMS_TOP_MARGIN] = rlp.topMargin;
                originLayoutParams[LAYOUT_PARAMS_LEFT_MARGIN] = rlp.leftMargin;
                originLayoutParams[LAYOUT_PARAMS_BOTTOM_MARGIN] = rlp.bottomMargin;
                originLayoutParams[LAYOUT_PARAMS_RIGHT_MARGIN] = rlp.rightMargin;
                if (rlp.width > 0) {
                    rlp.width = (int) Math.ceil(rlp.width * sScale);
                }
                if (rlp.height > 0) {
                    rlp.height = (int) Math.ceil(rlp.height * sScale);
                }
                rlp.topMargin = (int) Math.ceil(rlp.topMargin * sScale);
                rlp.leftMargin = (int) Math.ceil(rlp.leftMargin * sScale);
                rlp.bottomMargin = (int) Math.ceil(rlp.bottomMargin * sScale);
                rlp.rightMargin = (int) Math.ceil(rlp.rightMargin * sScale);
                view.setLayoutParams(rlp);

                view.setPadding(getScalePxValue(view.getPaddingLeft()), getScalePxValue(view.getPaddingTop()),
                        getScalePxValue(view.getPaddingRight()), getScalePxValue(view.getPaddingBottom()));
                break;
            case LAYOUT_PARAMS_TYPE_FRAME_LAYOUT:
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) view.getLayoutParams();
                originLayoutParams[LAYOUT_PARAMS_WIDTH] = flp.width;
                originLayoutParams[LAYOUT_PARAMS_HEIGHT] = flp.height;
                originLayoutParams[LAYOUT_PARAMS_TOP_MARGIN] = flp.topMargin;
                originLayoutParams[LAYOUT_PARAMS_LEFT_MARGIN] = flp.leftMargin;
                originLayoutParams[LAYOUT_PARAMS_BOTTOM_MARGIN] = flp.bottomMargin;
                originLayoutParams[LAYOUT_PARAMS_RIGHT_MARGIN] = flp.rightMargin;
                if (flp.width > 0) {
                    flp.width = (int) Math.ceil(flp.width * sScale);
                }
                if (flp.height > 0) {
                    flp.height = (int) Math.ceil(flp.height * sScale);
                }
                flp.topMargin = (int) Math.ceil(flp.topMargin * sScale);
                flp.leftMargin = (int) Math.ceil(flp.leftMargin * sScale);
                flp.bottomMargin = (int) Math.ceil(flp.bottomMargin * sScale);
                flp.rightMargin = (int) Math.ceil(flp.rightMargin * sScale);
                view.setLayoutParams(flp);

                view.setPadding(getScalePxValue(view.getPaddingLeft()), getScalePxValue(view.getPaddingTop()),
                        getScalePxValue(view.getPaddingRight()), getScalePxValue(view.getPaddingBottom()));
                break;
            // Plain params carry no margins, so this type scales only width, height and padding.
            case LAYOUT_PARAMS_TYPE_VIEWGROUP:
                ViewGroup.LayoutParams vlp = view.getLayoutParams();
                originLayoutParams[LAYOUT_PARAMS_WIDTH] = vlp.width;
                originLayoutParams[LAYOUT_PARAMS_HEIGHT] = vlp.height;
                if (vlp.width > 0) {
                    vlp.width = (int) Math.ceil(vlp.width * sScale);
                }
                if (vlp.height > 0) {
                    vlp.height = (int) Math.ceil(vlp.height * sScale);
                }
                view.setLayoutParams(vlp);

                view.setPadding(getScalePxValue(view.getPaddingLeft()), getScalePxValue(view.getPaddingTop()),
                        getScalePxValue(view.getPaddingRight()), getScalePxValue(view.getPaddingBottom()));
                break;
            default:

                // An unknown type changes nothing but still reaches the tagging step, so every
                // later call for that view returns null.
                break;
        }

        view.setTag(R.id.is_scale_tag, true);

        return originLayoutParams;
    }

    public static void scaleProcessButton(Button view) {
        if (view == null) {
            return;
        }
        // This guard uses a different tag from the layout guard, so font scaling and layout
        // scaling each happen once, independently.
        Object objFlag = view.getTag(R.id.is_scale_fontsize_tag);
        boolean isScaled = false;
        if (objFlag instanceof Boolean) {
            isScaled = (boolean) objFlag;
            if (isScaled == true) {
                return;
            }
        }
        // getTextSize is in pixels, so the product is applied with COMPLEX_UNIT_PX; using sp here
        // would multiply by the display density a second time. Example: 42 px at scale 0.5 becomes
        // 21 px.
        float textSize = view.getTextSize();
        textSize = textSize * sScale;
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        view.setTag(R.id.is_scale_fontsize_tag, true);
    }

    public static void scaleProcessTextView(TextView view) {
        if (view == null) {
            return;
        }
        Object objFlag = view.getTag(R.id.is_scale_fontsize_tag);
        boolean isScaled = false;
        if (objFlag instanceof Boolean) {
            isScaled = (boolean) objFlag;
            if (isScaled == true) {
                return;
            }
        }
        float textSize = view.getTextSize();
        textSize = textSize * sScale;
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        view.setTag(R.id.is_scale_fontsize_tag, true);
    }

    /**
     * Scales layout first and font size second, each under its own guard. The returned array can
     * be null while the text size is still scaled on this call.
     */
    public static int[] scaleProcessTextView(TextView view, int type) {
        if (view == null) {
            return null;
        }
        int[] result = scaleProcess(view, type);
        scaleProcessTextView(view);
        return result;
    }

    /**
     * Scales one value and rounds up, matching scaleProcess; at scale 0.5, 45 becomes ceil(22.5) =
     * 23.
     */
    public static int getScalePxValue(int dp) {
        return (int) Math.ceil(dp * sScale);
    }

    /**
     * The same product without rounding, for callers that need fractional pixels.
     */
    public static float getScalePxValueFloat(int dp) {
        return dp * sScale;
    }

    @SuppressWarnings("unused")
    public static void initScale(View v) {
        // A ViewGroup passed in is not scaled itself; only its descendants are, through
        // sacleViewGroup.
        if (v == null) return;
        if (v instanceof ViewGroup) {
            sacleViewGroup((ViewGroup) v);
        } else {
            ViewGroup.LayoutParams layoutParam = v.getLayoutParams();
            // The three LayoutParams subclasses are tested first. The ViewGroup.LayoutParams test
            // matches every params object, so it must come last.
            if (layoutParam instanceof LinearLayout.LayoutParams) {
                scaleView(v, WWScreenUtils.LAYOUT_PARAMS_TYPE_LINEAR_LAYOUT);
            } else if (layoutParam instanceof RelativeLayout.LayoutParams) {
                scaleView(v, WWScreenUtils.LAYOUT_PARAMS_TYPE_RELATIVE_LAYOUT);
            } else if (layoutParam instanceof FrameLayout.LayoutParams) {
                scaleView(v, WWScreenUtils.LAYOUT_PARAMS_TYPE_FRAME_LAYOUT);
            } else if (layoutParam instanceof ViewGroup.LayoutParams) {
                scaleView(v, WWScreenUtils.LAYOUT_PARAMS_TYPE_VIEWGROUP);
            }
        }
    }

    private static void sacleViewGroup(ViewGroup vg) {
        int layoutType = -1;
        // A group with the fl_inner id is skipped together with its whole subtree.
        if (vg.getId() == R.id.fl_inner) {
            return;
        }
        // The type comes from the parent's class, because a child's params follow its parent's
        // layout. A group of any other class ends the walk, and its children stay unscaled.
        if (vg instanceof LinearLayout) {
            layoutType = WWScreenUtils.LAYOUT_PARAMS_TYPE_LINEAR_LAYOUT;
        } else if (vg instanceof RelativeLayout) {
            layoutType = WWScreenUtils.LAYOUT_PARAMS_TYPE_RELATIVE_LAYOUT;
        } else if (vg instanceof FrameLayout) {
            layoutType = WWScreenUtils.LAYOUT_PARAMS_TYPE_FRAME_LAYOUT;
        } else {
            return;
        }

        for (int i = 0; i < vg.getChildCount(); i++) {
            View childView = vg.getChildAt(i);
            // A nested group has its own children scaled first, and is then scaled itself as a
            // child of this group.
            if (childView instanceof ViewGroup) {
                sacleViewGroup((ViewGroup) childView);
            }
            scaleView(childView, layoutType);
        }
    }

    private static void scaleView(View view, int layoutType) {
        if (view instanceof TextView) {
            scaleProcessTextView((TextView) view);
        } else if (view instanceof Button) {
            scaleProcessButton((Button) view);
        }
        scaleProcess(view, layoutType);
    }
}
