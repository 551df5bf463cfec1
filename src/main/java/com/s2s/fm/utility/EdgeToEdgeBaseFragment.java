package com.s2s.fm.utility;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments shown inside the edge-to-edge activities; the window itself is set up by
 * the hosting activity.
 */
public abstract class EdgeToEdgeBaseFragment extends Fragment {
}
