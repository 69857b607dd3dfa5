package com.jallelia.gliterphotoframe.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the earning section's fragments.
 */
public class BaseFragment extends Fragment {

    /** The activity hosting this fragment; throws while the fragment is not attached. */
    public FragmentActivity requireHostActivity() {
        return requireActivity();
    }

    /**
     * Callbacks that may arrive after the fragment has left its activity check this before they
     * touch views or the context.
     */
    public boolean isHostAttached() {
        return isAdded();
    }
}
