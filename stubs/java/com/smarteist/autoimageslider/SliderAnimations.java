// Stand-in for the smarteist auto image slider's SliderAnimations (library not served): the page transformation kind.
// The stand-in SliderView keeps it and switches pages without animation.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * Only SIMPLETRANSFORMATION; the library lists many more.
     */
    SIMPLETRANSFORMATION
}
