// Stand-in for the smarteist auto image slider's IndicatorAnimationType (library not served): the indicator's
// animation kind. The stand-in slider keeps it and draws plain dots.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
