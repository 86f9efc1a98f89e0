/*
 * Wraps FragmentTransaction calls for two cases: swapping a fragment into a container, and showing
 * a DialogFragment. Both use the fragment's class name as its tag. replace uses that tag to detect
 * an earlier instance and pop it before committing. Both commit with commitAllowingStateLoss, so
 * they do not throw after the host's state has been saved, but the change can be lost if that
 * state is restored.
 */
package com.tallalia.amazingcircle.utils;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 专门用于处理 Fragment
 */
public class FragmentHelper {

    /**
     * 替换页面
     *
     * @param containViewID  指定容器的id
     * @param fragment       切换页面的 Fragment
     * @param fragmentManger FragmentManager
     */
    public static void replace(@IdRes int containViewID,
                               @NonNull Fragment fragment,
                               @NonNull FragmentManager fragmentManger,
                               @Nullable Pair<View, String>... sharedElements) {
        // Delegates without adding to the back stack.
        replace(containViewID, fragment, fragmentManger, false, sharedElements);
    }

    public static void replace(@IdRes int containViewID,
                               @NonNull Fragment fragment,
                               @NonNull FragmentManager fragmentManger,
                               boolean isAddToBackStack,
                               @Nullable Pair<View, String>... sharedElements) {
        Preconditions.checkNotNull(fragmentManger);
        Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManger
                .beginTransaction();
        // The varargs array is null only when a caller passes null explicitly; with no shared
        // elements it is empty.
        if (sharedElements != null) {
            for (Pair<View, String> sharedElement : sharedElements) {
                transaction.addSharedElement(sharedElement.first, sharedElement.second);
            }
        }
        // Tags are class names, so at most one tagged fragment per class is looked up here, and a
        // new instance of the same class matches the old one.
        Fragment addingFragment = fragmentManger.findFragmentByTag(fragment.getClass().getName());
        if (addingFragment != null) {
            // Pops the top back-stack entry once before the new replace; the pop is queued, not
            // run immediately, and it pops whatever is on top, not necessarily the matched
            // fragment.
            fragmentManger.popBackStack();
        }
        transaction.replace(containViewID, fragment, fragment.getClass().getName());
        //指定Activity 的 replace 的回退
        //对于 Fragment 中的回退，用 Fragment  tag 处理
        if (isAddToBackStack) {
            // A null name means the entry can only be popped by position, not by name.
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void showDialog(@NonNull DialogFragment fragment,
                                  @NonNull FragmentManager fragmentManager) {
        String tag = fragment.getClass().getName();
        // Guards only against adding this same instance twice; a second instance of the same class
        // is still added under the same tag.
        if (!fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Adding with no container id makes the DialogFragment show as a dialog rather than
            // inside a layout.
            fragmentTransaction.add(fragment, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
