/*
 * Builds a horizontal paging bar: a previous image button, a scrollable row of numbered page
 * labels, and a next image button. The two buttons set the supplied ViewGallery's animations and
 * step it backward or forward, while tapping a label calls selectPage. selectPage restyles the old
 * and new labels, stores the 1-based selectedPage and notifies the OnPageSelectedListener.
 * Selection is refused while no listener is set, or while the listener reports edit or delete
 * mode. After a size change, onLayout scrolls the selected label into view. Button images are
 * decoded once, at construction, from embedded Base64 strings into state-list drawables.
 */
package com.esri.core.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The children are added in a fixed order: previous button, weighted scroll view, next button.
 * This keeps the scroll view between the buttons, where it takes all remaining width.
 */
public class PagingWidget extends LinearLayout
{
    /**
     * Base64 bitmap data for the previous button. createSelectorDrawable passes it to
     * decodeBitmapDrawable in the constructor.
     */
    private static final String previousButtonImage = "iVBORw0KGgoAAAANSUhEUgAAAC0AAAAtCAYAAAA6GuKaAAAE/UlEQVRYCdWZy28bRRzHba9feZhEro2oSdVIlWjTSu2lPG5FgkMqeiEFKiFxgP+hJySIELeqf0GrihPqK5yQeEhwIaXicYFDKUhRLsgH542DvfFr+fyWHXdjrePx7nqjjjSancfOfOa3v+/M7G7csqzY0xYSTxuw8CYjhDZ2d3dP8WTPx+Px46QmYz/I5XKPSLeG4YgKOrG1tTW3t7e3ANxbhmGcAfrfVqt1v9ls3s3n8w8p39EFjwI6uba2Vuh0Oh+kUqk30+n0bDKZjJHPAfweE5lYX183C4XCD0C3dcBHDZ0Q4Ha7/RGwFzOZzAxpDEvHsHQM+CSuMm+aZqxcLq+USqWyDvgohWjgEqcBvuoAl0iTApxIJOwoFmciOeIJrs8DnD5MSxs7Ozvn8NnLgC5ks9kZXKMLLGBY2AZnEnExOJPT4bXbjMI9bNEJMBa9ghVnAbZdQizsDg74JtB/Uf6Y2HTX97sOG3qf6ASYaAMLYG9AjCa+/ROT+oKn8Udvfb98mNBKdB+LDwPxvLKwF7AIEejvqbuJi3zdD9CrPCxoEd0cfvk+wPNY96jy4T7AJm0V8DJgdS+4fmVhQA8UnXtwLLyJhX9xLCxr87q7Xuc6KLS26ATGAf6Zy88clxjKwmpCQaBt0TkusTBIdACbYmEH+I4C8JP6hXaLbt5Zh/uuEiI6lw8PJTqvSfmBjlR0YUBHLrqg0IciuiDQBqe14mGILgj0Myj/QzaON6IWnV/o3Pb29lmAXyOWNHe6G6zDywzoax32AnWX7T92uWuc62q1mm40GkeAfRboDDD2kdKjqWweLd5GVmnzJ/VD73RefXqVDYTmxbMB7AbHygpxz+ssIR3LWkw0cKPjtVrtBYoKXgOGUaazTlenp6d/r9fr3zFglniM2O++MeouAS2bSZwJf0u+Rgw19Bu8d5B/cJNPHasvYPFZL4tLmRxHAX6dF9YkVk9NTU3d6+0saN5YXFzU6cOamJioA/I3ILJdlwDMu8HVtaRMSoyRx7+LxAYrzir5ls5AOm10LS19dSYnJx/z6JeAlxfSd4GbAbLbhwMsb9ni33nueRkRx3hKTZ7SMvlQxNkdUKg0Qnt8fPw3vhTB0sgiUHGVo8Bm1L0KXNyE6zzwr/KJQN5aLcAfkAYGHxZa2NpY/BE75DUgxoC7eJDFcY0x4C/Jtw1CKOL0Ay2Dd4rFItxrnzCBumPxfeJUFhdXcUJo4uz2qHoeIm0DXsFVbuHjJj5+BYufEFgVesBluXwJt7L4JhJjVfmSvK8dMwi0sLnFaTniPAZst98ecCXOeBBxdjsXAp/BLc4xx1VkSex+4uoFR5wX8HFZAn2JMwxomWtQcX5DH9quEha0gPsSJxZPsAEZfKNekk50wsADk04nrja2ONnGRZyfs3uu4Aqu6icfHmVVQQOy1r9Cu8sbGxunaKhlxLChBdAWJ6nsnLcBWgV83xbu9nHA80zgJBMV6JR0MChozWxQJx71w4jTYoOy5FTo0Y9n0SgsrQayxck6fg2f/QqLl70sjtWrrO8rpL9yY0PdfGBKR+oAP6rUqFQqz3HQus4361XgGfL/wHUTF7rDWf0CJQZRiyEuDSMICSw+h0XfRnjvcLQ9yZjyd2uJsrvkfySv/XcrKmixi8EWfhrAF4ny9lMD+iEilP+Im9JAN0QJrZhEcBI7qmDYdFSrx0Ec4o+BfPI/XsQXCcjF/5UAAAAASUVORK5CYII=";
    /**
     * Base64 bitmap data for the next button, decoded the same way as the previous button's image.
     */
    private static final String nextButtonImage = "iVBORw0KGgoAAAANSUhEUgAAAC0AAAAtCAYAAAA6GuKaAAAFMElEQVRYCdWZS28bVRiGx/dLbJqaFOQqCY6CVGDDquXWqlXZlIRNUwRSVhSy4gd0B4suA/wAJIRYgVpoKrEIbGADGxQ2IFQCAtXEVhLZiZTgJL5n+nzWHGvqjJOZ8UxQj3R8xjNnZp555/3Od44d0HVde9RK8FEDFt6wU+jt7e2T+/v7zwWDwVd4S3HO/5fvv2QymWW2206v56a/U+gTjUbjhd3d3TcjkcgbgUAg1Wq1fqd+zb6FsbGxe0DsuwFxck7AgadDxWLxAhd/LxaLXaWGUVsDWKvVavlqtbrAQ3yYy+XK9PFVcbvQodXV1dPtdvujZDJ5hfpYNBrVgOxA1+v1FtBF1F4E+ObExISA+6a43UCM4tuz8Xh8kpoWYFFZajgc1kT1RCKRHRoamgL2xsrKyrO0IaovxS60FgqFdGADeDkgsKKyFBN4DPBR3sIMb2R2bW3teQ77Am43EFvpdPpPQP8CMkeb6RAbHwqc/XK9HPWtvb09rVAoNPwITrtKN1Op1D1UXsAmP1NrBm+3UeDYR0PtSeosQXo9n88/QSdPFbcbiAouwau/Qp3jAaaURdRBaWU0MkaUTnCi+LfsvsmoUqL1JDjt2kN4pFTx9k+y0Ww2NcAvAy4JplvkQejTCU52ZqmvMapUCc7PxsfHPUlATqEFrmyAB1A8hC3OUi09Tt8YdRT1Z1C8RnDeyWazv7JvoHHcDTT37IB/B3QEIB2Pn+sH7kdwuoUW8D0UvwW4BjRsgYvUh6wiwck+TYKTMkmdRfE4wTlQ5rQ7eshNLQvg3wD2CR7/QYKwtwi0JCBjVBklAc3Q5wPAT9G6uv8gSiu+Yw9OL6AFvjc4xeMn1VNJK1YRxSkDB6dX0AIj4G6CU3eaOV15Sgj7lE5wcuxzgnMJj/uSOb1UuvscEpyMKg2Cs22VOc3ByUljfL/K9DbK9vvUre6F+mx4rbS6jQTnj9RPAV+0UlzAOa6mtacZXV5dX1+XmWFaXaRf6xe03G8DqGXmIXms0rIaDlVwMuWN8UZO0ffxSqUiih9a/IQeIZGcYU35FMB9bWgoXge6xExygylw41BiDvoFndza2jrPyn0ONae5z0OZsgeqBfgq9fvh4eHfOFbpOX7ga18FDvR0sKNcLr8uc2l8eomlWHeV03sJsQzWKfA27rI9z/H/evtYffcaOinAjBxvA3yOGpeEIt4VG5iLAfw3o8YtwL/EGrYXw15Cj2xubp5ntLjOWlGAM2oBbAHcArQI8G0eZAFgmWfbXiB4BT0iHuZnhDkmRJdE4UOA6wCvYQlZun1hADuaX3sBnRSFDeBpVJYVTT9LiMICvEg778QSZmsNDI2Hp7HEO6LwEcASdEVD4Xn6bzixhFfQ3aAzPBw/RGEBlqC7TSuWsB10Zli17VZpCboLDoKuIKMEN3UcdArU3LqBVkH3roOgu4vCMqz9L6vxxHEHnVlhte1I6VKpNEXikKC7fFxBp0DNrV3oMAo/DfA10vKLMg4fV9CZYdW23QlThBnbM4CegfeoTHffCLo7hodtZzoFdVRrV2lZlAbJcjrgOnMJMvOBuYTKdJ4GndUD2FW6gS2WgP0H2IoFcG+m+4ObOUrNVnB998lsy2YNkaovUmVW1uScTmFbZxp6H/t8vLOz8yQ7Q1S713TVz+lPvSfw68soLf9uXUOJFMG5TGqWTPcVHhaFPfdwr+JOoeX8DMrK/4gv0SZ5gALKLuF3+TvOP0uYyN1Am07vLNfkB7yDP+KZe3m8bXv06HNf361gdd8HKQaG1EFfBTgAAAAASUVORK5CYII=";

    ImageButton previousButton = null;
    ImageButton nextButton = null;
    /**
     * 1-based number of the highlighted label, or -1 before any selection. The matching child
     * index in pageContainer is selectedPage - 1.
     */
    int selectedPage = -1;
    HorizontalScrollView scrollView;

    /**
     * Holds one TextView per page in creation order, so child i shows the text i + 1. It is the
     * single child of scrollView.
     */
    LinearLayout pageContainer;
    /**
     * Stays null until setOnPageSelectedListener is called. While it is null, selectPage never
     * selects anything.
     */
    private OnPageSelectedListener pageSelectedListener = null;

    /**
     * Kept in step with the view background by setWidgetBackgroundColor.
     */
    int widgetBackgroundColor = Color.BLACK;
    /**
     * ARGB color given to each label created by addPage. setWidgetTextColor replaces it and
     * recolors existing labels.
     */
    int widgetTextColor = 0xFFE6E4E3;

    /**
     * Label text sizes in dip. The selected label switches to the larger size and bold type, which
     * changes its width.
     */
    private static final int unselectedTextSize = 23;
    private static final int selectedTextSize = 30;

    /**
     * viewGallery is captured by both button click listeners, so it must outlive this widget's
     * use.
     */
    public PagingWidget(Context context, final ViewGallery viewGallery)
    {
        super(context);

        scrollView = new HorizontalScrollView(context);

        this.setGravity(Gravity.CENTER);
        this.setBackgroundColor(widgetBackgroundColor);

        // previous button
        previousButton = new ImageButton(context);
        Drawable previousDrawable = createSelectorDrawable(previousButtonImage);
        previousButton.setImageDrawable(previousDrawable);
        // Clears the default button background so only the selector drawable's own layers are
        // drawn.
        previousButton.setBackgroundDrawable(null);
        previousButton.setAdjustViewBounds(true);
        previousButton.setPadding(10, 5, 10, 5);
        previousButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The in and out animations are set on every click, before showPrevious. This is
                // needed because the next button sets different animations on the same gallery.
                viewGallery.setInAnimation(ViewGallery.getPreviousInAnimation());
                viewGallery.setOutAnimation(ViewGallery.getPreviousOutAnimation());
                viewGallery.showPrevious();
                
            }
        });
        
        // horizontal scroll view
        scrollView.setHorizontalScrollBarEnabled(false);
        // Stretches the page container to at least the viewport width, so its centered gravity can
        // center a short row of labels.
        scrollView.setFillViewport(true);
        
        // page container
        pageContainer = new LinearLayout(context);
        pageContainer.setPadding(10, 0, 10, 0);
        pageContainer.setGravity(Gravity.CENTER);
        
        // A HorizontalScrollView takes a single direct child, so all labels go into pageContainer
        // rather than into the scroll view itself.
        scrollView.addView(pageContainer);

        // next button
        nextButton = new ImageButton(context);
        Drawable nextDrawable = createSelectorDrawable(nextButtonImage);
        nextButton.setImageDrawable(nextDrawable);
        nextButton.setBackgroundDrawable(null);
        nextButton.setAdjustViewBounds(true);
        nextButton.setPadding(10, 5, 10, 5);
        nextButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Mirrors the previous button: the animations are set before showNext so this
                // transition uses the next-direction pair.
                viewGallery.setInAnimation(ViewGallery.getNextInAnimation());
                viewGallery.setOutAnimation(ViewGallery.getNextOutAnimation());
                viewGallery.showNext();
                
            }
        });
        
        // add views to container
        LayoutParams leftButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftButtonParams.setMargins(10, 12, 5, 10);
        leftButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(previousButton, leftButtonParams);
        // Zero width with weight 1 gives the scroll view all horizontal space left over after both
        // wrap-content buttons.
        addView(scrollView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        LayoutParams rightButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightButtonParams.setMargins(5, 12, 10, 10);
        rightButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(nextButton, rightButtonParams);

        selectPage(1);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // Runs only when the bounds changed, for example after selectPage's requestLayout widens
        // the newly enlarged label.
        if (changed && pageContainer != null && scrollView != null)
        {
            if ( selectedPage >= 0)
            {
                // getChildAt returns null for an out-of-range index, and the null check below
                // covers that case.
                View selectedView = pageContainer.getChildAt(selectedPage - 1);

                if (selectedView != null)
                {
                    Rect rec = new Rect(selectedView.getLeft(), selectedView.getTop(),
                            selectedView.getRight(), selectedView.getBottom());
                    // The true argument asks the scroll view to jump immediately rather than
                    // scroll smoothly.
                    scrollView.requestChildRectangleOnScreen(selectedView, rec, true);
                }
            }
        }
    }
    
    /**
     * Selects the page in the paging widget by highlighting the TextView
     * 
     * @param pageNum
     *          The page index in the paging widget
     *          
     * @return
     *          true if the page was newly selected, false otherwise
     */
    public final boolean selectPage(int pageNum)
    {
        boolean success = false;
        
        // The gate is checked before the range check. Without a listener, or in edit or delete
        // mode, every call returns false and nothing changes.
        if (pageSelectedListener == null || pageSelectedListener.isEditMode() || pageSelectedListener.isDeleteMode())
        {
            return success;
        }
        else if (pageNum > 0 && pageNum <= pageContainer.getChildCount())
        {
            // Reselecting the current page returns false and does not call execute again.
            if (selectedPage != pageNum)
            {
                // The -1 case means no earlier label exists to restore, so only the new label is
                // styled.
                if (selectedPage != -1)
                {
                    // The cast relies on every pageContainer child being a TextView, which addPage
                    // is the only code shown adding.
                    TextView tv = (TextView) pageContainer.getChildAt(selectedPage - 1);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unselectedTextSize);
                    tv.setTypeface(Typeface.DEFAULT);
                    tv.setSelected(false);
                }

                // Example: with 5 pages and page 2 selected, selectPage(4) restores child 1,
                // enlarges and bolds child 3, stores 4, calls execute(4) and returns true.
                TextView tv = (TextView) pageContainer.getChildAt(pageNum - 1);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedTextSize);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setSelected(true);
                
                // The layout pass runs later, so selectedPage is already updated when onLayout
                // reads it to scroll the new label into view.
                this.requestLayout();
                selectedPage = pageNum;
                this.postInvalidate();

                // The listener is called last, after the widget state has been updated.
                this.pageSelectedListener.execute(selectedPage);
                success = true;
            }

        }

        return success;
        
    }

    /**
     * Adds a page to the paging widget
     */
    public final void addPage()
    {
        // page number label
        TextView tv = new TextView(this.getContext());
        tv.setPadding(14, 0, 14, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unselectedTextSize);
        tv.setMinWidth(35);
        tv.setGravity(Gravity.CENTER);

        // The number is computed before the label is added. With 3 labels present, the new label
        // reads "4" and lands at index 3. The number is final so the click listener can capture
        // it.
        final int pageNumber = pageContainer.getChildCount() + 1;
        tv.setText(String.valueOf(pageNumber));
        tv.setTextColor(widgetTextColor);
        
        OnClickListener pageClickListener = new OnClickListener()
        {
            public void onClick(View v)
            {
                // A tap on the already selected label does nothing.
                if (selectedPage != pageNumber)
                {
                    selectPage(pageNumber);
                }
            }
        };

        tv.setOnClickListener(pageClickListener);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        pageContainer.addView(tv, layoutParams);

        // The first page is selected automatically, but only if the listener gate in selectPage
        // passes. The listener therefore has to be set before the first addPage for that selection
        // to take effect.
        if (pageNumber == 1)
        {
            selectPage(pageNumber);
        }

    }

    /**
     * Scrolls the horizontal scrollview by the width of the selected page, or to the opposite end
     * when the first or last page is selected
     * 
     * @param direction
     *          The direction of motion to scroll
     *          
     */
    public final void scrollByDirection(int direction)
    {
        if(scrollView != null)
        {
            // Directions other than FOCUS_LEFT and FOCUS_RIGHT are ignored.
            if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT)
            {
                // The edge cases are checked before stepping: on page 1, FOCUS_RIGHT scrolls fully
                // to the left end, and on the last page, FOCUS_LEFT scrolls fully to the right
                // end.
                if (selectedPage == 1 && direction == FOCUS_RIGHT)
                {
                    scrollView.fullScroll(FOCUS_LEFT);
                }
                else if (selectedPage == pageContainer.getChildCount() && direction == FOCUS_LEFT)
                {
                    scrollView.fullScroll(FOCUS_RIGHT);
                }
                else
                {
                    View pageView = pageContainer.getChildAt(selectedPage - 1);
                    // The step is the selected label's width. Example: for a 60-pixel-wide label,
                    // FOCUS_LEFT gives scrollBy(-60, 0) and FOCUS_RIGHT gives scrollBy(60, 0).
                    int scrollShift = direction == FOCUS_LEFT ? -pageView.getWidth() : pageView.getWidth();

                    scrollView.scrollBy(scrollShift, 0);
                }
            }
        }
    }


    /**
     * Gets the OnPageSelectedListener for the paging widget
     * 
     * @return
     *          OnPageSelectedListener for the paging widget
     */
    private OnPageSelectedListener getPageSelectedListener()
    {
        return pageSelectedListener;
    }
    
    /**
     * Sets the OnPageSelectedListener for the paging widget
     * 
     * @param onPageSelectedListener
     *          OnPageSelectedListener for the paging widget
     */
    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener)
    {
        this.pageSelectedListener = onPageSelectedListener;
    }

    /**
     * Gets the total page count
     * 
     * @return
     *          total page count from 1 to n
     */
    public final int getPageCount()
    {
        return pageContainer.getChildCount();
    }

    /**
     * Sets the background color of the paging widget
     * 
     * @param color
     *          Color used to set as background for paging widget
     */
    public void setWidgetBackgroundColor(int color)
    {
        // Stores the color as well as applying it, keeping widgetBackgroundColor in step with the
        // view.
        this.widgetBackgroundColor = color;
        this.setBackgroundColor(color);
    }

    /**
     * Sets the text color of the page numbers in the paging widget
     * 
     * @param color
     *          Color used to set as the text color of the paging widget
     */
    public void setWidgetTextColor(int color)
    {
        this.widgetTextColor = color;

        // Existing labels are recolored here. Labels added later pick up the color from
        // widgetTextColor in addPage.
        for (int index = 0; index < pageContainer.getChildCount(); index++ )
        {
            View view = pageContainer.getChildAt(index);
            if (view instanceof TextView)
            {
                TextView textView = (TextView) view;
                textView.setTextColor(color);
            }
        }
    }

    /**
     * isEditMode and isDeleteMode are queried on every selectPage call, and a true result blocks
     * selection. execute receives the 1-based page number only after a successful change.
     */
    public interface OnPageSelectedListener
    {
        /**
         * Whether in edit mode or not
         * 
         * @return
         *          edit mode or not
         */
        boolean isEditMode();

        /**
         * Whether in delete mode or not
         * 
         * @return
         *          delete mode or not
         */
        boolean isDeleteMode();

        /**
         * The specific page index selected
         * 
         * @param pageNumber
         *          The page index to select
         */
        void execute(int pageNumber);
    }

    /**
     * Creates a selector drawable based on two different drawables derived from a Base64 string
     * 
     * @param selectorImageStr
     *          Base64 string used for generating the bitmap that will be the foreground of the selector drawable
     *          
     * @return
     *          StateListDrawable object created from static color drawables and an image derived from a Base64 string  
     */
    private static Drawable createSelectorDrawable(String selectorImageStr)
    {
        Drawable selectorDrawable = null;
        // Returns null for a null or empty string, without building any drawable.
        if (selectorImageStr != null && !"".equals(selectorImageStr))
        {
            // gradient selector background
            GradientDrawable unselectedBackground = new GradientDrawable();
            unselectedBackground.setColor(Color.TRANSPARENT);
            unselectedBackground.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // The large corner radius rounds the background shape behind the button image.
            unselectedBackground.setCornerRadius(100F);

            // gradient selected background
            GradientDrawable selectedBackground = new GradientDrawable();
            selectedBackground.setColor(0xFFE19D00);
            selectedBackground.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            selectedBackground.setCornerRadius(100F);

            // foreground
            Drawable foreground = decodeBitmapDrawable(selectorImageStr);

            // layer drawables
            LayerDrawable layerUnselected = new LayerDrawable(new Drawable[]{unselectedBackground, foreground});
            LayerDrawable layerSelected = new LayerDrawable(new Drawable[]{selectedBackground, foreground});

            // add padding to each level to distinguish them at a glance
            for (int i = 0; i < layerUnselected.getNumberOfLayers(); i++ )
            {
                // The inset grows with layer index: the background is inset 3 pixels per side and
                // the image 6, so the image sits inside the background.
                int padding = 3 * (i + 1);
                layerUnselected.setLayerInset(i, padding, padding, padding, padding);
                layerSelected.setLayerInset(i, padding, padding, padding, padding);
            }

            // create state list drawable
            // order of definition matters here, start from more specific to less specific
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, layerSelected);
            states.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, layerSelected);
            states.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused}, layerSelected);
            states.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, layerSelected);
            states.addState(new int[]{android.R.attr.state_checked}, layerUnselected);
            states.addState(new int[]{-android.R.attr.state_checked}, layerUnselected);

            selectorDrawable = states;
        }

        return selectorDrawable;
    }
    
    /**
     * Creates a bitmap drawable based on base64 string
     * 
     * @param selectorImageStr
     *          Base64 string used for generating the bitmap drawable 
     *          
     * @return
     *          BitmapDrawable object created from the Base64 string
     */
    private static Drawable decodeBitmapDrawable(String selectorImageStr)
    {
        BitmapDrawable foreground = null;

        if (selectorImageStr != null && !"".equals(selectorImageStr))
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            byte[] bmp;

            // Base64.decode throws IllegalArgumentException on malformed input. No exception is
            // caught here, so the failure propagates to the constructor.
            bmp = Base64.decode(selectorImageStr, Base64.DEFAULT);

            if (bmp != null)
            {
                // decodeByteArray returns null when the bytes cannot be decoded as an image. In
                // that case the method returns null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bmp, 0, bmp.length, options);
                if (bitmap != null)
                {
                    foreground = new BitmapDrawable(bitmap);
                }
            }
        }

        return foreground;

    }

}
