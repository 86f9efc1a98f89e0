// Stand-in for RongCloud IMKit (not served): io.rong.imkit.fragment.ConversationListFragment, the
// conversation list a layout holds. There is no IM service here, so it shows an empty view.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class ConversationListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    // The conversation types to list; with no IM service there are none to filter.
    public void setUri(Uri uri) {
    }
}
