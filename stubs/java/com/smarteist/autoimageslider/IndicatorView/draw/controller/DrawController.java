// Stand-in for the smarteist auto image slider's DrawController (library not served): only its click listener,
// which the stand-in SliderView calls when one of its indicator dots is tapped.
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
