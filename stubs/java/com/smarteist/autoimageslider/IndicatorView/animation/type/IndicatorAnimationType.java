// Stand-in for the smarteist auto image slider's IndicatorAnimationType (library not served): the indicator's
// animation kind. The stand-in slider keeps it and draws plain dots.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    /**
     * Only WORM; the library's enum has more kinds.
     */
    WORM
}
