package com.belvitra.assistant.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the platform's own TabHost run (its tab views in the TabWidget, tab clicks switching pages)
 * in place of Robolectric's legacy TabHost shadow; named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The platform's own tab spec, for the same reason. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
