/*
 * Builds its layout in code: a ColorPanelView preview above four labelled sliders for alpha, red,
 * green and blue. The dialog listens to every slider and repaints the preview from getColor, which
 * combines the four current slider values. The colour is therefore read from the sliders each time
 * rather than stored in a field.
 */
package com.elreNia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elreNia.util.ResolutionUtils;

/**
 * Dialog that lets the user pick a colour with four sliders, alpha, red, green and blue, and
 * shows the colour picked above them.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    private ColorPanelView colorPanel;
    private LinearLayout alphaRow;
    private SeekBar alpha, red, green, blue;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = ResolutionUtils.convertDipToPixels(16, context);
        layout.setPadding(padding, padding, padding, padding);

        colorPanel = new ColorPanelView(context);
        layout.addView(colorPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResolutionUtils.convertDipToPixels(48, context)));

        alpha = addSlider(context, layout, "A", Color.alpha(initialColor));
        // The row holding the alpha slider is kept so that setAlphaSliderVisible can hide its
        // label and slider together.
        alphaRow = (LinearLayout) alpha.getParent();
        red = addSlider(context, layout, "R", Color.red(initialColor));
        green = addSlider(context, layout, "G", Color.green(initialColor));
        blue = addSlider(context, layout, "B", Color.blue(initialColor));

        // setProgress in addSlider ran before the listener was attached, so no callback painted
        // the preview; this call sets its first colour.
        colorPanel.setColor(getColor());
        setView(layout);
    }

    private SeekBar addSlider(Context context, LinearLayout layout, String label, int value) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        TextView text = new TextView(context);
        text.setText(label);
        row.addView(text, new LinearLayout.LayoutParams(ResolutionUtils.convertDipToPixels(24, context),
                LinearLayout.LayoutParams.WRAP_CONTENT));

        SeekBar seekBar = new SeekBar(context);
        // 255 is the top of an 8-bit channel, so a slider's progress can go straight into
        // Color.argb.
        seekBar.setMax(255);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(this);
        // Width 0 with weight 1 lets the slider take all the width left after the 24 dp label.
        row.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        layout.addView(row);
        return seekBar;
    }

    /**
     * With the alpha slider hidden the colour keeps the alpha it was opened with.
     */
    public void setAlphaSliderVisible(boolean visible) {
        alphaRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getColor() {
        // For example, sliders at 255, 255, 0 and 0 give opaque red, 0xFFFF0000.
        return Color.argb(alpha.getProgress(), red.getProgress(), green.getProgress(), blue.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        colorPanel.setColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
