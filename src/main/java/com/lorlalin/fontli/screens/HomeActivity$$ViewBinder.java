/*
 * Connects HomeActivity's layout to its fields and click handlers, and undoes that connection on
 * request. bind looks up each view by id through the Finder, casts it to the field's type and
 * assigns it on the target. For clickable views it installs a DebouncingOnClickListener that
 * forwards to the matching HomeActivity method. Each clickable view is also kept in a
 * BindingHolder, which bind returns; the first unbind call nulls the fields and detaches those
 * listeners, and a second call throws.
 */
package com.lorlalin.fontli.screens;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.clans.fab.FloatingActionButton;
import com.lorlalin.fontli.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {

    /**
     * Each required lookup fails if the id is not in source, and the description string passed
     * with it names the field or method that needed the view. Fields are assigned one by one in
     * this order, so a missing view stops binding part way, with earlier fields already set.
     */
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The holder is created first so that each clickable view can be recorded as soon as it is
        // found.
        HomeActivity$$ViewBinder.BindingHolder<T> viewHolder = createHolder(target);
        // castView checks the found view against the field's type, here ViewPager, before the
        // assignment.
        target.viewPager = (ViewPager)finder.castView((View) finder.findRequiredView(source, R.id.viewPager, "field \'viewPager\'"), R.id.viewPager, "field \'viewPager\'");
        target.tabLayout = (TabLayout)finder.castView((View) finder.findRequiredView(source, R.id.tabLayout, "field \'tabLayout\'"), R.id.tabLayout, "field \'tabLayout\'");
        target.titleTextView = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.titleTextView, "field \'titleTextView\'"), R.id.titleTextView, "field \'titleTextView\'");
        target.toolbar = (Toolbar)finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field \'toolbar\'"), R.id.toolbar, "field \'toolbar\'");

        View notification;
        // One lookup serves both the txtNotification field and the viewNotifications click
        // handler, so the description names both.
        notification = (View) finder.findRequiredView(source, R.id.txt_notification, "field \'txtNotification\' and method \'viewNotifications\'");
        target.txtNotification = (TextView)finder.castView(notification, R.id.txt_notification, "field \'txtNotification\'");
        // Kept in the holder so that unbind can remove this listener later.
        viewHolder.notificationView = notification;
        // The clicked view reaches doClick as p0 and is passed on to viewNotifications;
        // DebouncingOnClickListener drops repeat clicks that arrive in the same frame.
        notification.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.viewNotifications(p0);
            }
        });

        // No cast is needed because cameraActionButton is declared as a plain View.
        target.cameraActionButton = (View)finder.findRequiredView(source, R.id.camera_action_button, "field \'cameraActionButton\'");
        target.deepTypesFab = (FloatingActionButton)finder.castView((View) finder.findRequiredView(source, R.id.deeptypes_fab, "field 'deepTypesFab'"), R.id.deeptypes_fab, "field 'deepTypesFab'");
        target.tutorialScreen = (FrameLayout)finder.castView((View) finder.findRequiredView(source, R.id.tutorialScreen, "field 'tutorialScreen'"), R.id.tutorialScreen, "field 'tutorialScreen'");
        target.tutorialScreen1 = (RelativeLayout)finder.castView((View) finder.findRequiredView(source, R.id.screen1, "field 'tutorialScreen1'"), R.id.screen1, "field 'tutorialScreen1'");
        target.tutorialScreen2 = (LinearLayout)finder.castView((View) finder.findRequiredView(source, R.id.screen2, "field 'tutorialScreen2'"), R.id.screen2, "field 'tutorialScreen2'");
        target.step1 = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.step_1_desc, "field 'step1'"), R.id.step_1_desc, "field 'step1'");
        target.step2 = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.step_2_desc, "field 'step2'"), R.id.step_2_desc, "field 'step2'");
        target.step3 = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.step_3_desc, "field 'step3'"), R.id.step_3_desc, "field 'step3'");
        target.step4 = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.step_4_desc, "field 'step4'"), R.id.step_4_desc, "field 'step4'");
        target.homeLayout = (RelativeLayout)finder.castView((View) finder.findRequiredView(source, R.id.homeLayout, "field 'homeLayout'"), R.id.homeLayout, "field 'homeLayout'");

        View view;
        // These five views have click handlers but no fields. view is reused for each lookup,
        // while the holder keeps its own reference to every one.
        view = viewHolder.page1SkipView = (View)finder.findRequiredView(source, R.id.text5, "method \'onPage1SkipPressed\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // The handler takes no argument, so the clicked view p0 is ignored.
                target.onPage1SkipPressed();
            }
        });
        view = viewHolder.page1SeeMoreView = (View)finder.findRequiredView(source, R.id.text4, "method \'onPage1SeeMorePressed\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onPage1SeeMorePressed();
            }
        });
        view = viewHolder.page2SkipView = (View)finder.findRequiredView(source, R.id.skip2_btn, "method \'onPage2SkipPressed\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onPage2SkipPressed();
            }
        });
        view = viewHolder.tryNowView = (View)finder.findRequiredView(source, R.id.try_now_btn, "method \'onTryNowPressed\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onTryNowPressed();
            }
        });
        view = viewHolder.searchView = (View)finder.findRequiredView(source, R.id.img_search, "method \'onSearchClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onSearchClick();
            }
        });
        // The returned holder is the caller's only handle for undoing these bindings.
        return viewHolder;
    }

    /**
     * Subclasses can override this to return a different BindingHolder.
     */
    protected BindingHolder<T> createHolder(T target) {
        return new BindingHolder<>(target);
    }

    /**
     * Holds the target and the six views that were given listeners. A null target marks a holder
     * that has already been unbound.
     */
    protected static class BindingHolder<T extends HomeActivity> implements Unbinder {
        View notificationView;
        View page1SkipView;
        View page1SeeMoreView;
        View page2SkipView;
        View tryNowView;
        View searchView;
        private T target;

        protected BindingHolder(T target) {
            this.target = target;
        }

        @Override public void unbind() {
            T target = this.target;
            // A null target means unbind has already run, so calling it twice is an error.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling every bound field drops the activity's references to its views.
            target.viewPager = null;
            target.tabLayout = null;
            target.titleTextView = null;
            target.toolbar = null;
            target.txtNotification = null;
            target.cameraActionButton = null;
            target.deepTypesFab = null;
            target.tutorialScreen = null;
            target.tutorialScreen1 = null;
            target.tutorialScreen2 = null;
            target.step1 = null;
            target.step2 = null;
            target.step3 = null;
            target.step4 = null;
            target.homeLayout = null;

            // Each listener is removed before the reference is dropped. These views are non-null
            // here because bind used required lookups for all of them.
            notificationView.setOnClickListener(null);
            notificationView = null;
            page1SkipView.setOnClickListener(null);
            page1SkipView = null;
            page1SeeMoreView.setOnClickListener(null);
            page1SeeMoreView = null;
            page2SkipView.setOnClickListener(null);
            page2SkipView = null;
            tryNowView.setOnClickListener(null);
            tryNowView = null;
            searchView.setOnClickListener(null);
            searchView = null;

            // Cleared last, so that a second unbind hits the check above.
            this.target = null;
        }
    }
}
