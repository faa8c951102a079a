/*
 * Base for the app's activities. On creation it can make the status bar translucent and tinted
 * with dark icons, then injects views through xUtils, sets the content root to fit system windows
 * and pushes the activity onto ActivityStackManager; onDestroy passes it back there. It wraps
 * PictureSelector for single-image camera and gallery picks, and onActivityResult sends both
 * results through handleMediaResult to the onImagesSelected hook. MobclickAgent session tracking
 * follows onResume and onPause.
 */
package com.pritatra.easylife.ui.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.statusbar.tint.StatusBarTintController;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pritatra.easylife.global.ActivityStackManager;
import com.pritatra.easylife.utils.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Hook for subclasses; the default ignores the selected images.
     */
    protected void onImagesSelected(List<LocalMedia> medias) {
    }

    /**
     * Subclasses return false to skip every status bar change in onCreate.
     */
    protected boolean isImmersiveEnabled() {
        return true;
    }

    /**
     * isFromCamera tells the two sources apart; the default drops it and forwards only the list.
     */
    protected void handleMediaResult(List<LocalMedia> medias, boolean isFromCamera) {
        onImagesSelected(medias);
    }


    /**
     * Request code 909 must match its case in onActivityResult, or the captured image is never
     * delivered.
     */
    public final void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .previewImage(true)
                .compress(true)
                .compressMode(2)
                .forResult(909);
    }

    /**
     * Request code 188 must likewise match onActivityResult; at most one image is picked, and the
     * grid also offers a camera entry.
     */
    public final void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(1)
                .previewImage(true)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .compressMode(2)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK (for example a cancelled pick) and unknown request codes
        // are ignored, so the hooks only receive completed selections.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 909:
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    handleMediaResult(images, true);
                    break;
                case 188: // 图片选择结果回调
                    List<LocalMedia> images2 = PictureSelector.obtainMultipleResult(data);
                    handleMediaResult(images2, false);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersiveEnabled()) {
            // FLAG_TRANSLUCENT_STATUS exists from API 19, so below that the status bar is left
            // unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(params);

                StatusBarTintController tintController = new StatusBarTintController(this);
                tintController.enableTint();
                tintController.applyTint();
            }

            //状态栏背景为白色时，字体颜色应设为深色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtils.setDarkStatusBar(this)
                    && !StatusBarUtils.setMeizuDarkStatusBar(getWindow())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // setSystemUiVisibility replaces the earlier visibility flags;
                    // LAYOUT_FULLSCREEN lets the content extend under the translucent bar.
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }

        // Injection must follow super.onCreate: it sets the @ContentView layout and fills the
        // @ViewInject fields and @Event handlers that subclasses use after super.onCreate.
        x.view().inject(this);

        ViewGroup contentGroup = (ViewGroup) findViewById(android.R.id.content);
        // Child 0 of android.R.id.content is the layout set by injection; fitting system windows
        // pads it so content isn't drawn under the translucent bar.
        View rootView = contentGroup.getChildAt(0);
        if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            rootView.setFitsSystemWindows(true);
        }

        // Paired with finishActivity in onDestroy, so every created activity is also handed back
        // to the stack manager.
        ActivityStackManager.getInstance().pushActivity(this);

        MobclickAgent.enableEncrypt(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy and matched with the push in onCreate.
        ActivityStackManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
