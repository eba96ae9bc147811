/*
 * FrameLayout that switches between three children: an error view, a progress view, and a content
 * child. The constructor inflates the error and progress layouts, taken from the view_error and
 * view_progress attributes or the library's default layouts, and adds them itself. The content
 * child must carry the id android.R.id.content; each show method looks it up on first use, then
 * makes exactly one of the three visible and sets the other two to GONE.
 */
package com.zaltatro.android.dclib.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.android.dclib.R;

public class ProgressLayout  extends FrameLayout {

    int errorResId;
    int progressResId;

    View error;
    View progress;
    View content;
    public ProgressLayout(@NonNull Context context) {
        this(context, null);
    }

    public ProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
       this(context, attrs, -1);
    }

    public ProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Theme-aware attribute lookup, so values set on the tag and style defaults both apply;
        // recycle releases the TypedArray once both ids are read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressLayout,defStyleAttr,0);
        errorResId =  typedArray.getResourceId(R.styleable.ProgressLayout_view_error,R.layout.layout_error);
        progressResId =  typedArray.getResourceId(R.styleable.ProgressLayout_view_progress,R.layout.layout_progress);
        typedArray.recycle();
        // attachToRoot is false, so inflate returns the inflated view itself, which addView then
        // attaches.
        error = LayoutInflater.from(context).inflate(errorResId,this,false);
        progress = LayoutInflater.from(context).inflate(progressResId,this,false);
        addView(error);
        addView(progress);
    }


    public void showError()
    {
        if(content == null)
        {
            // Looked up lazily because children declared inside this layout in XML are not yet
            // attached when the constructor runs.
            content =  findViewById(android.R.id.content);
        }
        content.setVisibility(GONE);
        progress.setVisibility(GONE);
        error.setVisibility(VISIBLE);
    }

    public void showProgress()
    {
        if(content == null)
        {
            content =  findViewById(android.R.id.content);
        }
        content.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        error.setVisibility(GONE);
    }

    public void showContent()
    {
        if(content == null)
        {
            content =  findViewById(android.R.id.content);
        }
        content.setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        error.setVisibility(GONE);
    }

}
