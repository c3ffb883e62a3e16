/*
 * Builds a slider captcha in show: the decoded server image, a disabled bar marking a random
 * target, and a slider whose release dismisses the dialog and reports pass or fail to the
 * listener. The layout is rebuilt on every show, so verifyImage must be set first and each show
 * draws a new target.
 */
package com.baidu.game.publish.base.widget.swipecaptchaview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.Random;

/**
 * Slider captcha: the user drags the slider to the marked position under the server's image.
 */
public class SwipeCaptchaDialog extends Dialog {
    /** Releases within this distance (of 100) of the target pass. */
    private static final int TOLERANCE = 5;
    /** The server's image, base64 PNG. */
    public String verifyImage;
    public CaptchaListener captchaListener;

    public SwipeCaptchaDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot dismiss the dialog; it closes only when the slider is released.
        setCancelable(false);
    }

    @Override
    public void show() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        byte[] png = Base64.decode(verifyImage, Base64.DEFAULT);
        image.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        root.addView(image);
        // nextInt(71) gives 0..70, so the target lies in 20..90 and a window of five either side
        // stays on the 0..100 bar.
        final int target = 20 + new Random().nextInt(71);
        // A disabled bar marks the target above the slider, at the same scale.
        SeekBar mark = new SeekBar(context);
        mark.setProgress(target);
        mark.setEnabled(false);
        root.addView(mark);
        SeekBar slider = new SeekBar(context);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dismissed before the result is judged, so every release ends this captcha
                // whether or not it passes.
                dismiss();
                // The bind and rebind screens show the captcha without a listener.
                if (captchaListener == null) {
                    return;
                }
                // With target 47, releases from 42 to 52 pass and 53 fails.
                if (Math.abs(seekBar.getProgress() - target) <= TOLERANCE) {
                    captchaListener.onSuccess();
                } else {
                    captchaListener.onFailure();
                }
            }
        });
        root.addView(slider);
        setContentView(root);
        super.show();
    }

    public interface CaptchaListener {
        void onSuccess();

        void onFailure();
    }
}
