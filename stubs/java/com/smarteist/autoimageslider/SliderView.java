// Stand-in for the smarteist auto image slider's SliderView (library not served): a FrameLayout that shows the
// adapter's current page with a row of indicator dots under it, and on its timer (startAutoCycle) moves to the next
// page every scroll time, always to the right. The indicator and transformation animations are taken, not drawn.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SliderView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout pageHolder;
    private final LinearLayout indicator;
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder holder;
    private int position;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private boolean cycling;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private DrawController.ClickListener indicatorClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(position);
        }
    };

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (!cycling || !autoCycle) {
                cycling = false;
                return;
            }
            // The step is always one page to the right, wrapping from the last page to the first,
            // whatever setAutoCycleDirection was given, unlike the library, which can also cycle
            // left or back and forth.
            showPage(nextPosition());
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageHolder = new FrameLayout(context);
        addView(pageHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setSliderAdapter(SliderViewAdapter sliderAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = sliderAdapter;
        holder = null;
        pageHolder.removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showPage(0);
    }

    /** Not drawn: the dots change without animation. */
    public void setIndicatorAnimation(IndicatorAnimationType animation) {
    }

    /** Not drawn: pages change without animation. */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    /** The app passes 0, to the right: the one direction this stand-in cycles in. */
    public void setAutoCycleDirection(int direction) {
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        showPage(position);
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        cycling = true;
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        indicatorClickListener = listener;
    }

    public int getCurrentPagePosition() {
        return position;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int nextPosition() {
        int count = getCount();
        return count == 0 ? 0 : (position + 1) % count;
    }

    /** Binds page p (kept within the adapter's count) into the page holder and redraws the dots. */
    private void showPage(int p) {
        int count = getCount();
        indicator.removeAllViews();
        position = Math.max(0, Math.min(p, count - 1));
        if (count == 0) {
            pageHolder.removeAllViews();
            holder = null;
            return;
        }
        if (holder == null) {
            holder = adapter.onCreateViewHolder(pageHolder);
        }
        if (holder.itemView.getParent() == null) {
            pageHolder.addView(holder.itemView);
        }
        adapter.onBindViewHolder(holder, position);
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? selectedColor : unselectedColor);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            final int page = i;
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                    if (indicatorClickListener != null) {
                        indicatorClickListener.onIndicatorClicked(page);
                    }
                }
            });
            indicator.addView(dot, params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
