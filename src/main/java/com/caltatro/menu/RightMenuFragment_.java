/*
 * Stores the view returned by the parent's onCreateView so findViewById can look inside it, and
 * calls afterSetContentView_ after the parent's onViewCreated. builder() gives new instances of
 * this subclass carrying an empty argument Bundle.
 */
package com.caltatro.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class RightMenuFragment_
    extends RightMenuFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Called once the fragment's view has been created.
     */
    private void afterSetContentView_() {
    }

    /**
     * Looks up a view inside this fragment's content view.
     *
     * @param resourceId the android resource id
     */
    public View findViewById(int resourceId) {
        // Until onCreateView has stored a view, or if the parent returned none, every lookup
        // yields null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(resourceId);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();
        private FragmentBuilder_() {
        }

        public RightMenuFragment build() {
            RightMenuFragment_ fragment_ = new RightMenuFragment_();
            // The fragment is brand new here, so setting its arguments before any attach is
            // allowed.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
