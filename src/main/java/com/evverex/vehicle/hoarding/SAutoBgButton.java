/*
 * A button that draws its pressed and disabled looks from its one background image. Any background
 * set through setBackgroundDrawable is wrapped in a one-layer LayerDrawable. That layer reacts to
 * view state changes by darkening on press and lowering its opacity when disabled.
 */
package com.evverex.vehicle.hoarding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class SAutoBgButton extends AppCompatButton {
    public SAutoBgButton(Context context) {
        super(context);
    }

    public SAutoBgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SAutoBgButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // wrap the background so pressed and disabled states are drawn automatically
        SAutoBgButtonBackgroundDrawable bd = new SAutoBgButtonBackgroundDrawable(d);
        super.setBackgroundDrawable(bd);
    }

    protected class SAutoBgButtonBackgroundDrawable extends LayerDrawable {

        /**
         * Multiplies each colour channel by the light-gray component 0xCC (204/255) and adds 1; a
         * full 255 channel becomes 255 * 204 / 255 + 1 = 205, which darkens the pressed look
         * slightly.
         */
        protected ColorFilter _pressedFilter = new LightingColorFilter(Color.LTGRAY, 1);
        /**
         * Alpha 100 of 255 is about 39% opacity; an enabled button is drawn at full 255.
         */
        protected int _disabledAlpha = 100;

        public SAutoBgButtonBackgroundDrawable(Drawable d) {
            super(new Drawable[]{d});
        }

        @Override
        protected boolean onStateChange(int[] states) {
            boolean enabled = false;
            boolean pressed = false;
            for (int state : states)
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;
            mutate();
            setAlpha(255);
            // Pressed and enabled gets the darkening filter, disabled gets no filter at reduced
            // alpha, and enabled but not pressed is drawn plain.
            if (enabled && pressed) {
                setColorFilter(_pressedFilter);
            } else if (!enabled) {
                setColorFilter(null);
                setAlpha(_disabledAlpha);
            } else {
                setColorFilter(null);
            }
            invalidateSelf();
            // invalidateSelf has already asked for a redraw, and the parent's result reports
            // whether the child layer itself changed.
            return super.onStateChange(states);
        }

        @Override
        public boolean isStateful() {
            return true;
        }
    }
}
